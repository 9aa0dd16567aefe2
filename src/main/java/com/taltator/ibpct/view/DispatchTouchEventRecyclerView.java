/*
 * Passes every touch event to one optional listener before the RecyclerView's own dispatch,
 * without changing how the event is handled.
 */
package com.taltator.ibpct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports every touch event to a listener before handling it.
 */
public class DispatchTouchEventRecyclerView extends RecyclerView {
    private OnDispatchTouchListener listener;

    public DispatchTouchEventRecyclerView(Context context) {
        super(context);
    }

    public DispatchTouchEventRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is held; a later call replaces it, and null stops reporting.
     */
    public void setListener(OnDispatchTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // The listener is called before super, so it sees each event even when a child or the
            // list then consumes it.
            listener.onDispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDispatchTouchListener {
        void onDispatchTouch(MotionEvent ev);
    }
}
