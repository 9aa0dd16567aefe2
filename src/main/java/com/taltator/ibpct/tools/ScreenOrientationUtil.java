/*
 * Keeps one shared sensor listener. start replaces any earlier one and binds it to the given
 * activity, which it requests orientations from until stop disables it.
 */
package com.taltator.ibpct.tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Follows the device's sensor while started: the page turns to landscape or portrait as the phone
 * is turned.
 */
public class ScreenOrientationUtil {
    private static final ScreenOrientationUtil INSTANCE = new ScreenOrientationUtil();
    private OrientationEventListener listener;

    public static ScreenOrientationUtil getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity) {
        // Without this, a second start would leave the first listener enabled and still turning
        // the old activity.
        stop();
        listener = new OrientationEventListener(activity) {
            // -1 matches no orientation, so the first reading inside a band is always applied;
            // after that only changes are requested.
            private int lastOrientation = -1;

            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int orientation;
                // Bands of 40 degrees around 0, 90 and 270: for example, 95 gives reverse
                // landscape, while 45 or 180 fall outside every band and keep the current
                // orientation.
                if (degrees > 340 || degrees < 20) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degrees > 70 && degrees < 110) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (degrees > 250 && degrees < 290) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                if (orientation != lastOrientation) {
                    lastOrientation = orientation;
                    activity.setRequestedOrientation(orientation);
                }
            }
        };
        listener.enable();
    }

    public void stop() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
    }
}
