package app.valdatec.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.valdatec.activities.WebActivity;

public class IntentHelper {

    /**
     * Opens source with any app that can view it. If none can, it shows a toast and then opens the
     * Play Store page for uTorrent, if an app can view that.
     */
    public static void openLink(Context ctx, String source) {
        Uri uri = Uri.parse(source);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        if(browserIntent.resolveActivity(ctx.getPackageManager()) != null)
            ctx.startActivity(browserIntent);
        else if(!source.startsWith("https://play.google.com/")) {
            ToastHelper.show(ctx, "Install uTorrent app to download torrents.");
            openLink(ctx, "https://play.google.com/store/apps/details?" +
                "id=com.utorrent.client&hl=en");
        }
    }

    public static void openInWebActivity(Context ctx, String source) {
        Intent i = new Intent(ctx, WebActivity.class);
        // WebActivity receives the address under the "url" extra.
        i.putExtra("url", source);
        ctx.startActivity(i);
    }

}
