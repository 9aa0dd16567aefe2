package com.taltator.ibpct.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Map;

/**
 * Sets a text joined from parts, colouring the parts whose index the map names.
 */
public class LinkTextViewUtils {
    public static void colorText(TextView textView, String[] parts, Map<Integer, Integer> colors) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i] == null ? "" : parts[i]);
            Integer color = colors.get(i);
            if (color != null && builder.length() > start) {
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }
}
