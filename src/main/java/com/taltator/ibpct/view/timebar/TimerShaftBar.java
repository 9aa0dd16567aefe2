/*
 * Draws one day's timeline centred on a play time, with recorded spans as filled bands and a red
 * mark at the centre, and lets the user drag it. Zoom sets how much time spans the width, so the
 * pixel scale is worked out from the width at draw and touch time. A drag moves playTime within
 * the current day and reports it through the listener. Player updates flagged by
 * setRefereshPlayTimeWithPlayer are dropped while a drag is on, and other updates clear that flag.
 */
package com.taltator.ibpct.view.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Scrollable 24 h time line of one day: the play time sits under the centre mark, recorded spans
 * are drawn as regions. Zoom 1..5 shows 24, 12, 6, 3 or 1.5 hours across the width. Dragging moves
 * the time (onCurrentTimeChanged while moving, onTimerShaftBarPosChanged on release); while a drag
 * is on, play times from the player are not shown.
 */
public class TimerShaftBar extends View {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    public interface TimerShaftBarListener {
        void onTimerShaftBarPosChanged(Calendar calendar);

        void onCurrentTimeChanged(long time);

        void onTimerShaftBarDown();
    }

    private final Paint regionPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final List<TimerShaftRegionItem> items = new ArrayList<>();
    private TimerShaftBarListener listener;
    private int zoom = 1;
    /**
     * Time under the centre mark, in epoch ms; it starts at the current time, so a new bar shows
     * today.
     */
    private long playTime = System.currentTimeMillis();
    /**
     * Midnight of the shown day in the default time zone; drags are kept within this day.
     */
    private long dayStart;
    /**
     * True from touch down until up or cancel.
     */
    private boolean dragging;
    /**
     * One-shot flag that marks the next setPlayCalendar as coming from the player.
     */
    private boolean timeFromPlayer;
    /**
     * Last x of the drag, so each move shifts by the distance since the previous event.
     */
    private float lastX;

    public TimerShaftBar(Context context) {
        this(context, null);
    }

    public TimerShaftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        regionPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(3);
        // The day is taken from the initial play time; resetCalendar changes it later.
        dayStart = startOfDay(playTime);
    }

    public void setTimerShaftLayoutListener(TimerShaftBarListener listener) {
        this.listener = listener;
    }

    /**
     * The next setPlayCalendar comes from the player: it is dropped while the user drags.
     */
    public void setRefereshPlayTimeWithPlayer() {
        timeFromPlayer = true;
    }

    public void setPlayCalendar(Calendar calendar) {
        // The flag is read and cleared on every call, so it covers exactly one update, even when
        // that update is dropped.
        boolean fromPlayer = timeFromPlayer;
        timeFromPlayer = false;
        if (fromPlayer && dragging) {
            return;
        }
        // dayStart is not moved here, so a time on another day is shown, but the next drag clamps
        // it back into the old day.
        playTime = calendar.getTimeInMillis();
        invalidate();
    }

    /**
     * Moves the bar to the day of the calendar, at its time.
     */
    public void resetCalendar(Calendar calendar) {
        // Clears the player flag, so the next setPlayCalendar is treated as not coming from the
        // player.
        timeFromPlayer = false;
        playTime = calendar.getTimeInMillis();
        dayStart = startOfDay(playTime);
        invalidate();
    }

    public void setZoom(int zoom) {
        // Clamped to 1..5; 0 becomes 1 and 9 becomes 5.
        this.zoom = Math.max(1, Math.min(5, zoom));
        invalidate();
    }

    public int getZoomValue() {
        return zoom;
    }

    public void setTimeShaftItems(ArrayList<TimerShaftRegionItem> list) {
        timeFromPlayer = false;
        items.clear();
        if (list != null) {
            // Items go into the bar's own list, so later changes to the caller's list do not show;
            // null just empties it.
            items.addAll(list);
        }
        invalidate();
    }

    public List<TimerShaftRegionItem> getTimeShaftItems() {
        // A copy, so editing the returned list does not change what is drawn.
        return new ArrayList<>(items);
    }

    public long getPlayTime() {
        return playTime;
    }

    /** Milliseconds shown across the whole width. */
    private long span() {
        // Halved at each zoom step: zoom 1 is 24 h, 3 is 6 h and 5 is 1.5 h (5,400,000 ms).
        return (long) (DAY / Math.pow(2, zoom - 1));
    }

    private float msPerPixel() {
        // Before layout the width is 0, so 1 is used to avoid dividing by zero.
        int width = getWidth() > 0 ? getWidth() : 1;
        // Zoom 1 on a 1080 px width gives 80,000 ms per pixel.
        return (float) span() / width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        float perPixel = msPerPixel();
        for (TimerShaftRegionItem item : items) {
            // Each span is placed by its offset from playTime; a span starting an hour after the
            // play time, at 80,000 ms/px, begins 45 px right of the centre.
            float left = center + (item.getStartTime() - playTime) / perPixel;
            float right = center + (item.getEndTime() - playTime) / perPixel;
            // Spans wholly off screen are skipped; partly visible ones are clipped to 0..width
            // below.
            if (right < 0 || left > getWidth()) {
                continue;
            }
            // Regions fill the lower two thirds of the height.
            canvas.drawRect(Math.max(0, left), getHeight() / 3f, Math.min(getWidth(), right), getHeight(), regionPaint);
        }
        // The centre mark is drawn last, so it stays above the regions.
        canvas.drawLine(center, 0, center, getHeight(), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Set first, so flagged player updates are dropped from this point on.
                dragging = true;
                lastX = event.getX();
                if (listener != null) {
                    listener.onTimerShaftBarDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // Dragging right moves back in time: dx of +10 px at 80,000 ms/px lowers playTime
                // by 800,000 ms.
                long time = playTime - (long) (dx * msPerPixel());
                // Clamped to dayStart..dayStart + DAY - 1, so a drag can't leave the shown day.
                playTime = Math.max(dayStart, Math.min(dayStart + DAY - 1, time));
                invalidate();
                if (listener != null) {
                    listener.onCurrentTimeChanged(playTime);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release, so the final time is still reported.
                dragging = false;
                if (listener != null) {
                    // A new Calendar in the default time zone carries the final time.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(playTime);
                    listener.onTimerShaftBarPosChanged(calendar);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Returns midnight of the given time's day in the default time zone.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
