// Stand-in for the vendor SDK's zoomable video view (com.fenlenia.lsplat.btv.player.ls.MyZoomTextureView).
package com.fenlenia.lsplat.btv.player.ls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

public class MyZoomTextureView extends TextureView {
    private boolean zoomEnable;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public MyZoomTextureView(Context context) {
        super(context);
    }

    public MyZoomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
        if (!zoomEnable) {
            resetZoom();
        }
    }

    public boolean isZoomEnable() {
        return zoomEnable;
    }

    public void resetZoom() {
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0);
        setTranslationY(0);
    }

    public void setSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    public void setOnScaleGestureListener(ScaleGestureDetector.OnScaleGestureListener listener) {
        scaleGestureDetector = listener == null ? null : new ScaleGestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (zoomEnable && scaleGestureDetector != null) {
            handled = scaleGestureDetector.onTouchEvent(event);
        }
        if (gestureDetector != null) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled || super.onTouchEvent(event);
    }
}
