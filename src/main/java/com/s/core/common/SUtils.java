package com.s.core.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SUtils {
    /**
     * Opens the URL in whatever app handles it, usually the browser.
     */
    public static void openURL(Context context, String url) {
        // Uri.parse does no checking; startActivity throws ActivityNotFoundException when no app
        // handles the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
