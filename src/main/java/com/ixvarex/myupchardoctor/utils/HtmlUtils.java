/*
 * Converts an HTML string to styled text, using compact mode on API 24 and later and the
 * single-argument call below that.
 */
package com.ixvarex.myupchardoctor.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    public static Spanned parseHtml(String html) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);

        } else {

            return Html.fromHtml(html);

        }

    }

}
