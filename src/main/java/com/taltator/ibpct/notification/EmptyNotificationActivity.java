/*
 * Closes itself as soon as it gets an intent, whether at launch or through onNewIntent, after a
 * full-screen setup with the navigation bar hidden and the custom title gone; reading the am_id
 * extra has no further effect. It also carries a helper that sends a broadcast limited to this
 * app's own package. Below Android O the helper sends it directly; from O on it sends one explicit
 * copy per matching receiver, with an optional receiver permission either way.
 */
package com.taltator.ibpct.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;

import java.util.List;

public class EmptyNotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(0, 0);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setSupportSpringScroll(false);
        setContentView(R.layout.myls_activity_emtry_notification);
        getCustomTitleView().setVisibility(View.GONE);
        handleIntentWork(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentWork(intent);
    }

    /**
     * Returns without finishing only when the intent is null; any other intent, with or without
     * extras, ends the activity.
     */
    private void handleIntentWork(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("am_id")) {
            intent.getStringExtra("am_id");
        }
        finish();
    }

    /**
     * Nothing is sent when the intent is null. setPackage changes the caller's own intent object,
     * so the restriction to this package stays on it after the call.
     */
    void sendBroadcastWrapper(@NonNull Context context, Intent intent, String permission) {
        if (intent != null) {
            intent.setPackage(getApplicationContext().getPackageName());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (TextUtils.isEmpty(permission)) {
                    context.sendBroadcast(intent);
                } else {
                    context.sendBroadcast(intent, permission);
                }
            } else {
                // Implicit broadcasts are restricted from Android O, so send an explicit copy to each receiver
                PackageManager pm = context.getPackageManager();
                // Flag 0 asks for no extra match options. An empty result sends nothing at all,
                // since the loop is the only sender on this path.
                List<ResolveInfo> matches = pm.queryBroadcastReceivers(intent, 0);
                if (matches.size() >= 1) {
                    for (ResolveInfo resolveInfo : matches) {
                        // Each copy keeps the action, extras and package of the original and adds
                        // only its own component, so each send targets one receiver.
                        Intent explicit = new Intent(intent);
                        ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                                resolveInfo.activityInfo.name);
                        explicit.setComponent(cn);
                        if (!TextUtils.isEmpty(permission)) {
                            context.sendBroadcast(explicit, permission);
                        } else {
                            context.sendBroadcast(explicit);
                        }
                    }
                }
            }
        }
    }
}
