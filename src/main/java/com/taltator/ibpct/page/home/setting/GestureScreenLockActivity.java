/*
 * Reads and checks gesture patterns on a grid of nine inflated point views. Touches are hit-tested
 * against each point's on-screen rectangle and collected in pattern in the order passed, and
 * lifting the finger hands the pattern to checkPattern. The mode from the intent decides what a
 * finished pattern does. Unlock compares it with the stored value and opens the next screen, while
 * set, change and close go through the steps in checkSetting and end in saveGesture. The stored
 * row is loaded once, on a worker thread, into appConfig.
 */
package com.taltator.ibpct.page.home.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.page.home.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the stored gesture pattern at start-up: the finger passes over a 3x3 grid of points
 * (indices 0 to 8); the right pattern continues to the player or home as the splash would.
 * From the app settings it also sets a pattern (drawn twice), changes it (the old one first) or
 * turns the lock off (the pattern first).
 */
public class GestureScreenLockActivity extends BaseActivity {
    /**
     * Point indices in drawing order, each appearing once: passing points 4, 1 and 2 gives [4, 1,
     * 2], and crossing 1 again adds nothing.
     */
    private final List<Integer> pattern = new ArrayList<>();
    private ViewGroup gridView;
    private AppConfig appConfig;
    private static final String MODE_KEY = "gesture_mode_k";
    private static final int MODE_UNLOCK = 0;
    private static final int MODE_SET = 1;
    private static final int MODE_CHANGE = 2;
    private static final int MODE_CLOSE = 3;
    /**
     * Read once from the intent; without the extra, as from startForUnlock2, it is MODE_UNLOCK.
     */
    private int mode;
    /** The old pattern has been confirmed (change), or a first drawing is held (set). */
    private boolean oldPatternChecked;
    /**
     * The first of the two matching drawings during the set steps, or null when none is held.
     */
    private List<Integer> firstDrawing;
    private TextView hintView;

    public static void startForUnlock2(Activity activity) {
        activity.startActivity(new Intent(activity, GestureScreenLockActivity.class));
    }

    public static void startForSet(Context context) {
        context.startActivity(new Intent(context, GestureScreenLockActivity.class).putExtra(MODE_KEY, MODE_SET));
    }

    public static void startForChange(Context context) {
        context.startActivity(new Intent(context, GestureScreenLockActivity.class).putExtra(MODE_KEY, MODE_CHANGE));
    }

    public static void startForClose(Context context) {
        context.startActivity(new Intent(context, GestureScreenLockActivity.class).putExtra(MODE_KEY, MODE_CLOSE));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setSupportSpringScroll(false);
        setContentView(R.layout.myls_activity_gesture_lock);
        mode = getIntent().getIntExtra(MODE_KEY, MODE_UNLOCK);
        getCustomTitleView().setTitleContent(mode == MODE_UNLOCK ? R.string.unlock : R.string.gesture_lock_title);
        hintView = findViewById(R.id.gesture_lock_hint);
        hintView.setText(mode == MODE_SET ? R.string.gesture_lock_draw_new : R.string.gesture_lock_draw_old);
        gridView = findViewById(R.id.pattern_lock_grid);
        // Nine points are inflated into the grid, and their child order is the index used in
        // patterns.
        for (int i = 0; i < 9; i++) {
            LayoutInflater.from(this).inflate(R.layout.myls_pattern_lock_item, gridView, true);
        }
        // Until this worker finishes, appConfig is null and any check fails as a wrong pattern.
        new Thread(() -> appConfig = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2()).start();
        gridView.setOnTouchListener((v, event) -> {
            // A new touch starts a new pattern.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clearPattern();
            }
            // Every event, down, move and up, may add the point under the finger.
            int index = pointIndex((int) event.getRawX(), (int) event.getRawY());
            if (index >= 0 && !pattern.contains(index)) {
                pattern.add(index);
                // The selected state marks the point as drawn.
                gridView.getChildAt(index).setSelected(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                checkPattern();
            }
            return true;
        });
    }

    /**
     * Returns the first child whose visible rectangle contains the given point, or -1 when the
     * finger is between points.
     */
    private int pointIndex(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < gridView.getChildCount(); i++) {
            gridView.getChildAt(i).getGlobalVisibleRect(rect);
            if (rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private void clearPattern() {
        pattern.clear();
        for (int i = 0; i < gridView.getChildCount(); i++) {
            gridView.getChildAt(i).setSelected(false);
        }
    }

    private void checkPattern() {
        if (mode != MODE_UNLOCK) {
            checkSetting();
            return;
        }
        // On a match, the row's start-on-live flag chooses between the player and home, then this
        // screen closes. A miss clears the drawing for another try.
        if (appConfig != null && AppConfig.comparePatternLockPassword(appConfig.getGestureLockValue(), pattern)) {
            if (appConfig.getHomeStartLive() == 1) {
                PlayerActivity.start(this);
            } else {
                HomeActivity.start(this);
            }
            finish();
        } else {
            showMessage(R.string.gesture_lock_wrong);
            clearPattern();
        }
    }

    /** Set, change or turn off: the steps of the pattern settings. */
    private void checkSetting() {
        // Copied because clearPattern empties the shared list.
        List<Integer> drawn = new ArrayList<>(pattern);
        clearPattern();
        // A touch that passed no point is ignored.
        if (drawn.isEmpty()) {
            return;
        }
        // Close and change verify the stored pattern first; set skips this step.
        if ((mode == MODE_CLOSE || mode == MODE_CHANGE) && !oldPatternChecked) {
            if (appConfig == null || !AppConfig.comparePatternLockPassword(appConfig.getGestureLockValue(), drawn)) {
                showMessage(R.string.gesture_lock_wrong);
                return;
            }
            // For close, the check is all that is needed, so the lock is turned off at once.
            if (mode == MODE_CLOSE) {
                saveGesture(null);
                return;
            }
            oldPatternChecked = true;
            hintView.setText(R.string.gesture_lock_draw_new);
            return;
        }
        // Then the new pattern is drawn twice: the first drawing is held and the second must match
        // it. A mismatch drops the first drawing and starts over.
        if (firstDrawing == null) {
            firstDrawing = drawn;
            hintView.setText(R.string.gesture_lock_draw_again);
        } else if (AppConfig.comparePatternLockPassword(firstDrawing, drawn)) {
            saveGesture(drawn);
        } else {
            firstDrawing = null;
            showMessage(R.string.gesture_lock_not_same);
            hintView.setText(R.string.gesture_lock_draw_new);
        }
    }

    /** Stores the pattern and turns the lock on, or with null clears it and turns the lock off. */
    private void saveGesture(List<Integer> gesture) {
        new Thread(() -> {
            // Reads the row afresh rather than using appConfig, so other settings changed
            // meanwhile are kept.
            AppConfig config = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2();
            if (config == null) {
                config = new AppConfig();
            }
            config.setGestureLockValue(gesture);
            config.setGestureLockStatus(gesture == null ? 0 : 1);
            AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().insert(config);
            runOnUiThread(() -> {
                showMessage(gesture == null ? R.string.gesture_lock_closed : R.string.gesture_lock_saved);
                // Finishing returns to the settings screen, whose observer shows the new lock
                // state.
                finish();
            });
        }).start();
    }
}
