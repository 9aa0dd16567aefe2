/*
 * Draws a closed polygon over its area, with an optional 4 by 4 grid behind it, and lets the user
 * move the polygon's corners by touch. Corners are kept in an AreaBean as AreaPoint fractions of
 * the view size. onDraw scales them by the current width and height, and onTouchEvent turns touch
 * positions back into fractions. A touch down picks the corner nearest the finger, and each move
 * replaces that corner. The edit is written straight into the bean's points array, so a caller
 * holding that array or the bean sees the edited shape.
 */
package com.taltator.ibpct.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A polygon drawn over the preview; its corner points (fractions 0..1 of the view) can be dragged.
 */
public class AreaView extends View {
    /**
     * The shape to draw and edit; while it is null nothing is drawn and touches are refused.
     */
    private AreaBean areaBean;
    private boolean needGridLine;
    private int gridColor = Color.WHITE;
    private int bgColor = Color.TRANSPARENT;
    private boolean shouldChangeSync;
    /**
     * Index into areaBean.areaPoints of the corner being dragged, or -1 when no drag is on.
     */
    private int dragIndex = -1;
    /**
     * One paint is reused for the grid, the fill and the border; each use sets its colour, and the
     * polygon draws also set the style.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AreaView(Context context) {
        super(context);
    }

    public AreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldChangeSync(boolean shouldChangeSync) {
        this.shouldChangeSync = shouldChangeSync;
    }

    public void setAreaBean(AreaBean areaBean) {
        this.areaBean = areaBean;
        invalidate();
    }

    public AreaBean getAreaBean() {
        return areaBean;
    }

    public void setNeedGridLine(boolean needGridLine) {
        this.needGridLine = needGridLine;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted first so the grid and polygon go over it; with the default
        // transparent colour, whatever lies under the view stays visible.
        canvas.drawColor(bgColor);
        if (needGridLine) {
            paint.setColor(gridColor);
            // i = 1..3 draws lines at 1/4, 1/2 and 3/4 of each side; a width of 400 gives vertical
            // lines at 100, 200 and 300.
            for (int i = 1; i < 4; i++) {
                canvas.drawLine(getWidth() * i / 4f, 0, getWidth() * i / 4f, getHeight(), paint);
                canvas.drawLine(0, getHeight() * i / 4f, getWidth(), getHeight() * i / 4f, paint);
            }
        }
        // An area marked null, or one with no points array, leaves only the background and grid.
        if (areaBean == null || areaBean.areaPoints == null || areaBean.nullArea) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < areaBean.areaPoints.length; i++) {
            AreaPoint point = areaBean.areaPoints[i];
            // Fractions become pixels at draw time, so the shape follows size changes; x 0.25 on a
            // 400 px wide view lands at 100.
            float x = point.x * getWidth();
            float y = point.y * getHeight();
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // close joins the last corner back to the first, so the outline is always a closed
        // polygon.
        path.close();
        // The fill is drawn first and the border second, so the outline stays on top of the fill.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(areaBean.areaFillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(areaBean.areaBorderColor);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a zero size also keeps the divisions below from dividing by zero.
        if (!isEnabled() || areaBean == null || areaBean.areaPoints == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // The touch is turned into a fraction and clamped to 0..1, so a corner dragged past an
        // edge stops on that edge; a touch at x -20 gives 0.
        float x = Math.max(0, Math.min(1, event.getX() / getWidth()));
        float y = Math.max(0, Math.min(1, event.getY() / getHeight()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragIndex = -1;
                float best = Float.MAX_VALUE;
                // The nearest corner by squared distance in fraction units wins, with no distance
                // limit, so any touch down grabs a corner; strict < keeps the lowest index on
                // ties, and an empty array leaves dragIndex at -1.
                for (int i = 0; i < areaBean.areaPoints.length; i++) {
                    float dx = areaBean.areaPoints[i].x - x;
                    float dy = areaBean.areaPoints[i].y - y;
                    if (dx * dx + dy * dy < best) {
                        best = dx * dx + dy * dy;
                        dragIndex = i;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    // AreaPoint has final fields, so the corner is replaced by a new object in the
                    // shared array.
                    areaBean.areaPoints[dragIndex] = new AreaPoint(x, y);
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragIndex = -1;
                return true;
        }
    }

    /**
     * Colours default to a yellow border and a transparent fill, so an area shows as an outline
     * only until a fill colour is set.
     */
    public static class AreaBean {
        private int areaId;
        private String areaName;
        private int areaBorderColor = Color.YELLOW;
        private int areaFillColor = Color.TRANSPARENT;
        private boolean nullArea;
        private AreaPoint[] areaPoints;

        public AreaBean() {
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setAreaBorderColor(int areaBorderColor) {
            this.areaBorderColor = areaBorderColor;
        }

        public void setAreaFillColor(int areaFillColor) {
            this.areaFillColor = areaFillColor;
        }

        public void setNullArea(boolean nullArea) {
            this.nullArea = nullArea;
        }

        public void setAreaPoints(AreaPoint[] areaPoints) {
            this.areaPoints = areaPoints;
        }

        public AreaPoint[] getAreaPoints() {
            return areaPoints;
        }
    }

    /**
     * Corner position as fractions of the view width and height; its fields can't change after
     * construction.
     */
    public static class AreaPoint {
        private final float x;
        private final float y;

        public AreaPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
