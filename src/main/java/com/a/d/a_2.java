/*
 * Carries a failed request's underlying exception as its cause, for listeners to inspect.
 */
package com.a.d;

/**
 * A request's error: a failed connection, a status that is not 2xx or a body that is not a JSON
 * object.
 */
public class a_2 extends Exception {

    public a_2(Throwable cause) {
        super(cause);
    }

}
