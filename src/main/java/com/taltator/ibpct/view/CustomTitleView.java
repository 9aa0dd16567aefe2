/*
 * Inflates a title bar layout into itself and exposes its back image, title text and right-hand
 * text. The back image starts out calling onBackPressed on the hosting Activity, and
 * setLeftBackClickListener replaces that handler entirely.
 */
package com.taltator.ibpct.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.ibpct.R;

/**
 * The title bar of every page: a back arrow, the title and a text action on the right. Back finishes
 * the page unless a listener is set.
 */
public class CustomTitleView extends LinearLayout {
    /**
     * Found once in the inflated layout; the layout must contain these ids, or the fields are null
     * and later calls throw.
     */
    private final ImageView leftBackView;
    private final TextView titleContentTextView;
    private final TextView titleRightContentTextView;

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views as children of this LinearLayout, which
        // findViewById then searches.
        LayoutInflater.from(context).inflate(R.layout.myls_custom_title_view, this, true);
        leftBackView = findViewById(R.id.custom_title_back);
        titleContentTextView = findViewById(R.id.custom_title_content);
        titleRightContentTextView = findViewById(R.id.custom_title_right_content);
        leftBackView.setOnClickListener(v -> {
            // When the context is not an Activity, such as a wrapped context, the default back
            // click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    /**
     * Takes a string resource id; the String overload below takes literal text.
     */
    public void setTitleContent(int stringRes) {
        titleContentTextView.setText(stringRes);
    }

    public void setTitleContent(String title) {
        titleContentTextView.setText(title);
    }

    public void setTitleRightContent(String content) {
        titleRightContentTextView.setText(content);
    }

    public TextView getTitleRightContentTextView() {
        return titleRightContentTextView;
    }

    public TextView getTitleContentTextView() {
        return titleContentTextView;
    }

    public ImageView getLeftBackView() {
        return leftBackView;
    }

    /**
     * Replaces the default onBackPressed handler, since a view keeps only one click listener.
     */
    public void setLeftBackClickListener(OnClickListener listener) {
        leftBackView.setOnClickListener(listener);
    }
}
