package com.taltator.ibpct.tools;

import android.content.Context;

/**
 * Unit conversions for layout code.
 */
public class AndroidUnitUtils {
    /**
     * dp to whole pixels at the context's density, rounded to nearest.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
