/*
 * Launchable activity that runs only the base class setup in onCreate and sets no layout of its
 * own. start opens it with no extras.
 */
package com.taltator.ibpct.page.cloud2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.ibpct.page.base.BaseActivity;

public class NewCloudPackageActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, NewCloudPackageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
