/*
 * Runs a GET that expects a JSON object. The nested builder b collects an address and its query
 * parameters into an HttpUrl, and a() turns them into a request. a(g) runs that request through
 * the shared OkHttp client on the shared executor, then posts either the parsed object or a
 * wrapped error to the main-thread handler. The client, executor and handler are static fields
 * filled by their own a() methods, so all three must be set up before a(g) is called.
 */
package com.a.b;

import com.a.f.g;
import com.a.g.d;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET request, built by b from an address and its query parameters.
 */
public class a_2 {

    private final HttpUrl url;

    private a_2(HttpUrl url) {
        this.url = url;
    }

    /**
     * GETs the address on the request queue and hands the body, parsed as a JSON object, or the
     * error to listener on the main thread.
     */
    public void a(final g listener) {
        // The network call runs off the main thread. Because the executor is a cached pool,
        // several requests can run at once and answer in any order.
        com.a.g.b.executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                // Try-with-resources closes the response, so the body has to be read inside this
                // block.
                try (Response response = d.client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A status outside 2xx becomes an IOException so it takes the same error path
                    // as a failed connection, even when its body is JSON.
                    if(!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    // The whole body is read and parsed as an object. A JSON array or a body that
                    // is not JSON throws JSONException.
                    result = new JSONObject(response.body().string());
                } catch (IOException | JSONException e) {
                    // Both kinds of failure reach the listener as one error type that keeps the
                    // original exception as its cause.
                    result = new com.a.d.a_2(e);
                }

                // result is assigned in two branches, so it is not effectively final. This final
                // copy is what lets the runnable below capture it.
                final Object answer = result;
                com.a.g.a_2.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The runtime type picks which of the listener's two overloads runs, and
                        // exactly one runs for each request.
                        if(answer instanceof JSONObject)
                            listener.a((JSONObject) answer);
                        else
                            listener.a((com.a.d.a_2) answer);
                    }
                });
            }
        });
    }

    public static class b<T> {

        private final HttpUrl.Builder url;

        public b(String url) {
            // HttpUrl.parse gives null for an address it cannot read, so a malformed address
            // throws NullPointerException here, when the builder is created.
            this.url = HttpUrl.parse(url).newBuilder();
        }

        /**
         * Adds a query parameter, URL-encoded when the request is built.
         */
        public b<T> a(String name, String value) {
            // A name added twice appears twice in the query; the second value does not replace the
            // first.
            url.addQueryParameter(name, value);
            return this;
        }

        public a_2 a() {
            return new a_2(url.build());
        }

    }

    /**
     * A download of url into the file fileName in the folder dirPath.
     */
    public static class a_3<T> {

        private final String dirPath;
        private final String fileName;
        private final String url;

        public a_3(String dirPath, String fileName, String url) {
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.url = url;
        }

    }

}
