/*
 * a() must run before any request. The cache it sets up holds at most 1 << 20 bytes in the app's
 * cache folder, so repeated GETs of cacheable answers can be served from disk.
 */
package com.a.g;

import android.content.Context;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client that every request goes through, with its cache in the app's cache folder.
 */
public class d {

    public static OkHttpClient client;

    public static void a(Context ctx) {
        client = new OkHttpClient.Builder().cache(new Cache(ctx.getCacheDir(), 1 << 20)).build();
    }

}
