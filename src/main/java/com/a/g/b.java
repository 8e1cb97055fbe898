/*
 * a() must run before any request. The cached pool adds threads as needed, so requests may finish
 * in any order.
 */
package com.a.g;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the queue that every request runs on, off the main thread.
 */
public class b {

    public static ExecutorService executor;

    public static void a() {
        executor = Executors.newCachedThreadPool();
    }

}
