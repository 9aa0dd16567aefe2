/*
 * Draws a page indicator from the banner library's config: a rounded dot for each page, and for
 * the current page a rounded bar twice the selected width.
 */
package com.taltator.ibpct.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.youth.banner.indicator.BaseIndicator;

/**
 * Page indicator: a dot per page, the current page drawn as a short rounded line.
 */
public class CircleLinesIndicator extends BaseIndicator {
    /**
     * Reused for every shape so onDraw does not allocate.
     */
    private final RectF rectF = new RectF();

    public CircleLinesIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        // With one page or none it keeps the base measure and draws nothing.
        if (count <= 1) {
            return;
        }
        int normal = config.getNormalWidth();
        int selected = config.getSelectedWidth() * 2;
        // count - 1 normal dots, one double-width selected bar and count - 1 gaps; 4 pages with
        // normal 10, selected 10 and space 5 give 30 + 20 + 15 = 65.
        int width = normal * (count - 1) + selected + config.getIndicatorSpace() * (count - 1);
        setMeasuredDimension(width, Math.max(normal, config.getHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        float left = 0;
        // A corner radius of half the dot size makes the normal dots circles and rounds the ends
        // of the selected bar.
        float radius = config.getNormalWidth() / 2f;
        for (int i = 0; i < count; i++) {
            boolean current = i == config.getCurrentPosition();
            mPaint.setColor(current ? config.getSelectedColor() : config.getNormalColor());
            float width = current ? config.getSelectedWidth() * 2 : config.getNormalWidth();
            // Every shape is normalWidth tall and starts at the top edge.
            rectF.set(left, 0, left + width, config.getNormalWidth());
            canvas.drawRoundRect(rectF, radius, radius, mPaint);
            left += width + config.getIndicatorSpace();
        }
    }
}
