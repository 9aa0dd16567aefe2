/*
 * Holds only constants shared by the PTZ menu subclasses: command codes 0 to 10 passed as the
 * first argument of PlayViewModel.ptz, and a default speed for the second.
 */
package com.taltator.ibpct.page.play;

import com.taltator.ibpct.page.base.BaseFragment;

/**
 * Base of the PTZ menus: the PTZ command codes sent through PlayViewModel.ptz(code, speed).
 */
public class PTZBaseFragment extends BaseFragment {
    public static final int PTZ_STOP = 0;
    public static final int PTZ_UP = 1;
    public static final int PTZ_DOWN = 2;
    public static final int PTZ_LEFT = 3;
    public static final int PTZ_RIGHT = 4;
    public static final int PTZ_ZOOM_IN = 5;
    public static final int PTZ_ZOOM_OUT = 6;
    public static final int PTZ_PRESET_CALL = 7;
    public static final int PTZ_PRESET_SET = 8;
    public static final int PTZ_CRUISE_START = 9;
    public static final int PTZ_CRUISE_STOP = 10;

    /**
     * Cruise start and stop send this value; the preset commands put the preset number in the same
     * place instead.
     */
    public static final int DEFAULT_SPEED = 5;
}
