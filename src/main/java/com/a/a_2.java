/*
 * a(Context) passes the application context, not ctx itself, to d.a and then calls b.a and
 * com.a.g.a_2.a in that order. The other two methods each return a new object built from their
 * arguments.
 */
package com.a;

import android.content.Context;

import com.a.g.b;
import com.a.g.d;

public class a_2 {

    public static void a(Context ctx) {
        d.a(ctx.getApplicationContext());
        b.a();
        com.a.g.a_2.a();
    }

    public static com.a.b.a_2.b a(String url) {
        return new com.a.b.a_2.b<>(url);
    }

    public static com.a.b.a_2.a_3 download(String dirPath, String fileName, String url) {
        return new com.a.b.a_2.a_3<>(dirPath, fileName, url);
    }

}
