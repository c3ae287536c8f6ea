/*
 * Helpers shared by the screens: the name of the app's database file, and the conversion of a
 * message's HTML to plain text with its line breaks kept.
 */
package com.zaltedex.world_gk;

import android.os.Build;
import android.text.Html;

public class AppUtils {

    public static String getDatabaseName() {
        return "world_gk.db";
    }

    /**
     * Newlines become <br /> before parsing, as in MyFirebaseMessagingService.stripHtml, so the
     * plain text keeps them.
     */
    public String htmlToText(String html) {
        String withBreaks = html.replace("\n", "<br />");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(withBreaks, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(withBreaks).toString();
        }
    }
}
