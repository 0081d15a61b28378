package com.priravan.common.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class StringUtils {

    /** Compares two strings; null sorts before any string. */
    public static int Compare(String s1, String s2) {
        // Two nulls compare as 0, so the ordering stays consistent when used as a Comparator.
        if (s1 == null) {
            return s2 == null ? 0 : -1;
        }
        return s2 == null ? 1 : s1.compareTo(s2);
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** Turns HTML markup (such as font colours) into styled text for a TextView. */
    public static CharSequence getHighLightTextByHtml(CharSequence html) {
        // A null input gives the empty string rather than null, so the result can go straight to
        // setText.
        if (html == null) {
            return "";
        }
        // The one-argument form: the app runs from API 21, before fromHtml(String, int).
        return Html.fromHtml(html.toString());
    }

    /**
     * Sets text on the view, each keys[i] found in it becoming a link in the given colour that
     * calls listeners[i].
     */
    public static void setTextHighLightWithClick(TextView textView, final int color, String text,
            String[] keys, View.OnClickListener[] listeners) {
        SpannableString span = new SpannableString(text);
        // keys and listeners are paired by index. Entries past the shorter array are ignored.
        for (int i = 0; i < keys.length && i < listeners.length; i++) {
            // Only the first occurrence of each key becomes a link. A key not found in the text is
            // skipped.
            int start = text.indexOf(keys[i]);
            if (start < 0) {
                continue;
            }
            final View.OnClickListener listener = listeners[i];
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // These settings override the default link look, so the link shows in the
                    // given colour with no underline.
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, start + keys[i].length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
