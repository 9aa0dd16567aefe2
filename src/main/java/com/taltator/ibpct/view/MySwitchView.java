package com.taltator.ibpct.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of the settings pages. A tap reports through the checked-change listener with the
 * switch itself as buttonView (so its tag reaches the listener); setCheckedStatus shows a stored
 * value without reporting it.
 */
public class MySwitchView extends SwitchCompat {
    private OnCheckedChangeListener listener;

    public MySwitchView(Context context) {
        super(context);
    }

    public MySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Shows the state without calling the listener.
     */
    public void setCheckedStatus(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
