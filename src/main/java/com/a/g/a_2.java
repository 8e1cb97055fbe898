/*
 * a() must run before any request, or posting a result meets a null handler.
 */
package com.a.g;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the hand-over of every request's result to the main thread.
 */
public class a_2 {

    public static Handler handler;

    public static void a() {
        handler = new Handler(Looper.getMainLooper());
    }

}
