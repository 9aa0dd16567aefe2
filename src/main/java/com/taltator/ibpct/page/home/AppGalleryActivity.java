package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.page.base.BaseActivity;

/**
 * Placeholder (the owner's version replaces it): only the start method the player calls.
 */
public class AppGalleryActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, AppGalleryActivity.class);
        context.startActivity(intent);
    }
}
