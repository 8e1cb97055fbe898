/*
 * Each request calls exactly one overload, chosen by the argument's type.
 */
package com.a.f;

import org.json.JSONObject;

/**
 * Receives a request's answer, or its error, on the main thread.
 */
public interface g {

    void a(JSONObject response);

    void a(com.a.d.a_2 anError);

}
