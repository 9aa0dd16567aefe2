/*
 * Tells a single listener, on each touch down, whether the point lands on a visible clickable
 * descendant, then dispatches the touch as usual. The check walks the view tree from this layout
 * down, converting the touch point into each child group's coordinates on the way.
 */
package com.taltator.ibpct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Tells its listener, on each touch down, whether the touch lands on a visible clickable view
 * inside it (a menu button) or on blank space. The touch itself is passed on unchanged.
 */
public class CheckMotionEventConstraintLayout extends ConstraintLayout {
    public interface CustomDispatchMotionEventListener {
        void onTouch(boolean insideMenuView);
    }

    /**
     * Only one listener is held; setting another replaces it, and null turns reporting off.
     */
    private CustomDispatchMotionEventListener listener;

    public CheckMotionEventConstraintLayout(Context context) {
        super(context);
    }

    public CheckMotionEventConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckMotionEventConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomDispatchMotionEventListener(CustomDispatchMotionEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is reported, so each gesture gives one callback, and it comes before
        // super dispatch, before any child handles the touch.
        if (listener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onTouch(hitsClickable(this, ev.getX(), ev.getY()));
        }
        return super.dispatchTouchEvent(ev);
    }

    private static boolean hitsClickable(ViewGroup group, float x, float y) {
        // Children are walked last to first, the order in which later children are drawn on top.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Bounds are the child's layout positions, left and top inclusive, right and bottom
            // exclusive.
            if (x < child.getLeft() || x >= child.getRight() || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            if (child.isClickable()) {
                return true;
            }
            // A non-clickable group is searched in its own coordinates by subtracting its left and
            // top and adding its scroll; a child at left 50 with scrollX 20 turns x 80 into 50.
            if (child instanceof ViewGroup
                    && hitsClickable((ViewGroup) child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                return true;
            }
        }
        return false;
    }
}
