/*
 * Shows a static explanation page, opened through start, with the status area, root view and title
 * bar all tinted homeUserBackground.
 */
package com.taltator.ibpct.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;

/**
 * The user-experience programme: what the app collects to improve the product.
 */
public class UserExperienceActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserExperienceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The colours have to be stored before setContentView, which is where BaseActivity applies
        // them to the bars and the status view.
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_user_experience);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.user_experience);
    }
}
