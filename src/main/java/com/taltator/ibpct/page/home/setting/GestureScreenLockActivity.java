package com.taltator.ibpct.page.home.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
 */
public class GestureScreenLockActivity extends BaseActivity {
    private final List<Integer> pattern = new ArrayList<>();
    private ViewGroup gridView;
    private AppConfig appConfig;

    public static void startForUnlock2(Activity activity) {
        activity.startActivity(new Intent(activity, GestureScreenLockActivity.class));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setSupportSpringScroll(false);
        setContentView(R.layout.myls_activity_gesture_lock);
        getCustomTitleView().setTitleContent(R.string.unlock);
        gridView = findViewById(R.id.pattern_lock_grid);
        for (int i = 0; i < 9; i++) {
            LayoutInflater.from(this).inflate(R.layout.myls_pattern_lock_item, gridView, true);
        }
        new Thread(() -> appConfig = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2()).start();
        gridView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clearPattern();
            }
            int index = pointIndex((int) event.getRawX(), (int) event.getRawY());
            if (index >= 0 && !pattern.contains(index)) {
                pattern.add(index);
                gridView.getChildAt(index).setSelected(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                checkPattern();
            }
            return true;
        });
    }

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
}
