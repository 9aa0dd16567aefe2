package com.taltator.ibpct.tools;

import android.content.Context;

/**
 * Unit conversions for layout code.
 */
public class AndroidUnitUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
