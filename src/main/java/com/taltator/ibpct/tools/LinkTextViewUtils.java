package com.taltator.ibpct.tools;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Map;

/**
 * Sets a text made of parts, some of them coloured or clickable. The maps are keyed by the index
 * of the part they apply to.
 */
public class LinkTextViewUtils {

    /**
     * Joins the parts and colours each part whose index the map names.
     */
    public static void colorText(TextView textView, String[] parts, Map<Integer, Integer> colorByIndex) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i] == null ? "" : parts[i]);
            Integer color = colorByIndex == null ? null : colorByIndex.get(i);
            if (color != null) {
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }

    /**
     * Joins the parts and makes each part whose index the map names clickable; the links take the
     * span's own colour.
     */
    public static void linkText(TextView textView, String[] parts, Map<Integer, ClickableSpan> spanByIndex) {
        textView.setText(link(parts, spanByIndex));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * As linkText, the clickable parts drawn in linkColor, without a tap highlight.
     */
    public static void linkText3(TextView textView, String[] parts, Map<Integer, ClickableSpan> spanByIndex, int linkColor) {
        SpannableStringBuilder builder = link(parts, spanByIndex);
        if (spanByIndex != null) {
            for (ClickableSpan span : builder.getSpans(0, builder.length(), ClickableSpan.class)) {
                builder.setSpan(new ForegroundColorSpan(linkColor), builder.getSpanStart(span), builder.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static SpannableStringBuilder link(String[] parts, Map<Integer, ClickableSpan> spanByIndex) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i] == null ? "" : parts[i]);
            ClickableSpan span = spanByIndex == null ? null : spanByIndex.get(i);
            if (span != null) {
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
