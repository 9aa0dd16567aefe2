/*
 * Draws and drives a horizontal SeekBar turned a quarter turn. Width and height are swapped for
 * measuring and sizing, the canvas is rotated before drawing, and touches set the progress from
 * the vertical position.
 */
package com.taltator.ibpct.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar turned upright: the minimum at the bottom, the maximum at the top.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base bar is given its size with the sides swapped, so it lays out its track along
        // the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measuring runs with the specs swapped, then the result is swapped back so the view
        // itself is tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees after shifting by the height maps the base bar's track onto the
        // view from bottom (x 0) to top (x = height).
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-sends the current size, which onSizeChanged swaps, after each progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Before layout the height is 0, so 1 is used to avoid dividing by zero.
                int height = getHeight() > 0 ? getHeight() : 1;
                // Progress rises as the finger goes up: y 0 gives max and y equal to the height
                // gives 0. With max 100 and height 200, y 50 gives 100 - 25 = 75. Touches past the
                // ends give values outside 0..max, which the base ProgressBar clamps into its
                // range.
                setProgress(getMax() - (int) (getMax() * event.getY() / height));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
