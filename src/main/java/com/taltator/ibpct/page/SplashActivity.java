/*
 * Entry screen that holds startup until the privacy agreement is stored as accepted, then routes
 * to the next screen. A background thread reads the protocol status; when it is missing or not
 * accepted, an agreement dialog is shown. Accepting stores the status and runs the same setup, of
 * the view model, OpenCV and the QR detector, that an earlier acceptance runs directly. Navigation
 * happens only in the observer of the view model's init-complete LiveData, which applies the night
 * mode, passes any event id to Repository and opens the unlock, player or home screen.
 */
package com.taltator.ibpct.page;

import android.app.UiModeManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;

import com.king.wechat.qrcode.WeChatQRCodeDetector;
import com.taltator.ibpct.MyApplication;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.SplashDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.ProtocolStatus;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.page.home.PlayerActivity;
import com.taltator.ibpct.page.home.setting.GestureScreenLockActivity;
import com.taltator.ibpct.tools.KLog;

import org.opencv.OpenCV;

public class SplashActivity extends BaseActivity implements SplashDialogFragment.SplashAgreementDialogListener {
    private SplashDialogFragment splashDialogFragment;
    /**
     * True when an intent carried am_id or usn_id; it lets routing go on even when this activity
     * is not the task root.
     */
    private boolean isToEventInfo = false;
    /**
     * Holds the am_id or usn_id string from the notification; it is parsed as a long only when
     * isToEventInfo is set.
     */
    private String eventId = "";
    private AppInitViewModel appInitViewModel;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(0, 0);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.myls_hs_activity_splash);
        getCustomTitleView().setVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent.getData() != null) {
            Uri data = intent.getData();
            if (TextUtils.equals("v247", "cv380") && TextUtils.equals(data.getScheme(), "CV380")) {
                finish();
                return;
            }
        }

        boolean fromNotification = handleFcmBackgroundNotification(getIntent());
        if (fromNotification) {
            isToEventInfo = true;
        }

        view = findViewById(R.id.logo_view_in_app);
        appInitViewModel = new ViewModelProvider(this).get(AppInitViewModel.class);
        appInitViewModel.getInitCompleteStatusLiveData().observe(this, initComplete -> {
            KLog.d("debug SplashActivity isToEventInfo = " + isToEventInfo);

                int uiMode = ((MyApplication) Repository.getInstance().getContext().getApplicationContext()).getUiMode();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    UiModeManager uiModeManager = (UiModeManager) Repository.getInstance().getContext().getSystemService(UI_MODE_SERVICE);
                    // uiMode 2 maps to night, 1 to day and any other value to automatic. Below
                    // Android S the value goes straight to AppCompatDelegate, whose MODE_NIGHT_YES
                    // and MODE_NIGHT_NO are 2 and 1.
                    if (uiMode == 2) {
                        uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_YES);
                    } else {
                        if (uiMode == 1) {
                            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
                        } else {
                            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_AUTO);
                        }
                    }
                } else {
                    AppCompatDelegate.setDefaultNightMode(uiMode);
                }

            if (isToEventInfo) {
                try {
                    // Example: "42" is stored as 42. An empty, null or non-numeric id throws, is
                    // printed, and leaves the event id in Repository as it was.
                    long amId = Long.valueOf(eventId);
                    Repository.getInstance().setEventId(amId);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            AppConfig appConfig = appInitViewModel.getAppConfigValue();
            KLog.d("debug SplashActivity appConfig = " + appConfig);
            // Gesture lock status 1 sends the user to unlock first and skips the home and player
            // routing here.
            if (appConfig != null && appConfig.getGestureLockStatus() == 1) {
                GestureScreenLockActivity.startForUnlock2(this);
                finish();
                return;
            }
            // If another activity already sits below this one in the task and no notification
            // started it, the splash just closes and that screen comes back.
            if (isTaskRoot() || isToEventInfo) {
                if (appConfig != null && appConfig.getHomeStartLive() == 1) {
                    // With live start on, the player opens after a 2000 ms delay posted on the
                    // logo view, so the splash stays visible in the meantime.
                    view.postDelayed(() -> {
                        PlayerActivity.start(requireActivity());
                        finish();
                    }, 2000);
                } else {
                    HomeActivity.start(this);
                    finish();
                }
            } else {
                finish();
            }
        });
        // check protocol status
        checkShowDialog();
    }

    private void checkShowDialog() {
        showLoading();
        // The database read runs on its own thread, off the main thread.
        new Thread(() -> {
            ProtocolStatus protocolStatus = AppDatabaseIml.getInstance().getAppDatabase().protocolStatusDao().query();
            dismissLoading();
            // No row yet means the agreement was never answered; a row with any value other than 1
            // is treated the same way.
            if (protocolStatus == null) {
                showAgreementDialog();
            } else {
                if (protocolStatus.getPrivateProtocolStatus() == 1) {
                    // agree
                    appInitViewModel.init();
                    OpenCV.initOpenCV();
                    WeChatQRCodeDetector.init(SplashActivity.this);
                } else {
                    showAgreementDialog();
                }
            }
        }).start();

    }

    private void showAgreementDialog() {
        // Posting to the decor view moves the fragment show back onto the main thread, since this
        // is called from the worker thread in checkShowDialog.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (splashDialogFragment == null) {
                    splashDialogFragment = new SplashDialogFragment();
                }
                splashDialogFragment.show(getSupportFragmentManager(), "splashDialog");
            }
        });
    }

    @Override
    public void splashAgreementDisagree() {
        if (splashDialogFragment != null) {
            splashDialogFragment.dismiss();
        }
        try {
            finish();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void splashAgreementAgree() {
        if (splashDialogFragment != null) {
            splashDialogFragment.dismiss();
        }
        appInitViewModel.init();
        OpenCV.initOpenCV();
        WeChatQRCodeDetector.init(this);
        // The accepted status is written as 1, inserting the row on first run or updating it, so
        // checkShowDialog skips the dialog on the next launch.
        new Thread(() -> {
            AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
            ProtocolStatus protocolStatus = database.protocolStatusDao().query();
            dismissLoading();
            if (protocolStatus == null) {
                protocolStatus = new ProtocolStatus();
                protocolStatus.setPrivateProtocolStatus(1);
                database.protocolStatusDao().insert(protocolStatus);
            } else {
                protocolStatus.setPrivateProtocolStatus(1);
                database.protocolStatusDao().update(protocolStatus);
            }
        }).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean fromFcm = handleFcmBackgroundNotification(intent);
        if (fromFcm) {
            isToEventInfo = true;
        }
    }

    /**
     * FCM hands every data value over as a String; an int extra is read too. Missing or not a
     * number: -1.
     */
    private static int intExtra(Intent intent, String key) {
        try {
            return Integer.parseInt(intent.getStringExtra(key));
        } catch (NumberFormatException e) {
            return intent.getIntExtra(key, -1);
        }
    }

    /**
     * am_id is checked first, so an intent with both keys takes the am_id path. The usn_id branch
     * also stores push type, message type (-1 if missing or unreadable) and fo_no. When fo_no is
     * absent it stores an empty string, so an earlier value is not reused. Returns true in either
     * branch.
     */
    private boolean handleFcmBackgroundNotification(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("am_id")) {
                eventId = intent.getStringExtra("am_id");
                KLog.d("debug SplashActivity eventId = " + eventId);
                return true;
            } else if (intent.hasExtra("usn_id")) {
                // System message pushed from the cloud
                eventId = intent.getStringExtra("usn_id");
                KLog.d("debug SplashActivity eventId = " + eventId);
                Repository.getInstance().setPushType(intExtra(intent, "push_type"));
                Repository.getInstance().setSystemMsgType(intExtra(intent, "type"));
                if (intent.hasExtra("fo_no")) {
                    String foNo = intent.getStringExtra("fo_no");
                    Repository.getInstance().setFoNo(foNo);
                } else {
                    Repository.getInstance().setFoNo("");
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the agreement dialog, if it is still set to show as a dialog, before the
        // activity goes away; errors are only printed.
        try {
            if (splashDialogFragment != null) {
                if (splashDialogFragment.getShowsDialog()) {
                    splashDialogFragment.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home presses so they do nothing on this screen; other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
