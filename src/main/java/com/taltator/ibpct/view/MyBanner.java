package com.taltator.ibpct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.youth.banner.Banner;

/**
 * Banner that tells its host when a finger goes down on it and when it leaves, so the host can
 * keep its own pager from taking the swipe.
 */
public class MyBanner extends Banner {
    private MyBannerListener myBannerListener;

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyBannerListener(MyBannerListener myBannerListener) {
        this.myBannerListener = myBannerListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myBannerListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                myBannerListener.onBannerClickDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                myBannerListener.onBannerClickUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyBannerListener {
        void onBannerClickDown();

        void onBannerClickUp();
    }
}
