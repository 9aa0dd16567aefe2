/*
 * Lets any number of listeners see each touch event before the layout dispatches it to its
 * children. The value returned comes only from the normal dispatch, so listeners cannot consume an
 * event this way.
 */
package com.taltator.ibpct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ConstraintLayout that shows every touch event passing through it to its listeners (each added
 * once) before dispatching it as usual.
 */
public class CustomDispatchMotionEventConstraintLayout extends ConstraintLayout {
    public interface CustomDispatchMotionEventListener {
        void dispatchTouchEvent(MotionEvent ev);
    }

    private final List<CustomDispatchMotionEventListener> listeners = new ArrayList<>();

    public CustomDispatchMotionEventConstraintLayout(Context context) {
        super(context);
    }

    public CustomDispatchMotionEventConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(CustomDispatchMotionEventListener listener) {
        // Null and duplicate adds (by equals) are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CustomDispatchMotionEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (CustomDispatchMotionEventListener listener : new ArrayList<>(listeners)) {
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
