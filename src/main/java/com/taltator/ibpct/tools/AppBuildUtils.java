/*
 * Build-flavour checks that each compare the fixed tag "v247" with a name, so only isV247 returns
 * true and the other two always return false.
 */
package com.taltator.ibpct.tools;

import android.text.TextUtils;

public class AppBuildUtils {

    public static boolean isLongse() {
        return TextUtils.equals("v247", "longse");
    }

    public static boolean isCV380() {
        return TextUtils.equals("v247", "cv380");
    }

    public static boolean isV247() {
        return TextUtils.equals("v247", "v247");
    }
}
