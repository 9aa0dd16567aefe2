package com.taltator.ibpct.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The preview area of a settings screen (play type 4): a plain surface behind the overlays.
 */
public class HsPlayerView extends FrameLayout {
    public HsPlayerView(Context context) {
        super(context);
    }

    public HsPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
