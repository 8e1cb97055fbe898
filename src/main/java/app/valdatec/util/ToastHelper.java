/*
 * Shows short toasts one at a time: each call cancels the previous toast, kept in a static field,
 * before showing the new one.
 */
package app.valdatec.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private static Toast toast;

    public static void show(Context context, CharSequence text) {
        if(toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

}
