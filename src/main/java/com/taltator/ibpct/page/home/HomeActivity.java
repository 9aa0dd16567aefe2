/*
 * Hosts the main screen, where a four-item bottom menu switches a navigation host between the
 * device list (0), messages (1), gallery (2) and user (3) pages. Menu clicks and the launch intent
 * both call HomePageViewModel.action, and an observer on the view model's action calls showPage,
 * so each page change goes through the view model. onCreate also asks for notification permission
 * after a delay, reloads the pages when the app locale changes, and consumes a pending push event
 * held in Repository to open its detail screen. onResume applies the stored night mode and deletes
 * unbound cloud devices in the background. Leaving by back needs two presses within 2 seconds
 * unless the gallery was opened directly.
 */
package com.taltator.ibpct.page.home;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.taltator.ibpct.MyApplication;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.feedback.MyFeedbackInfoActivity;
import com.taltator.ibpct.tools.AppBuildUtils;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.worker.SetSystemReadStatusWorker;

import java.util.Locale;

public class HomeActivity extends BaseActivity {

    private static final String HOME_MENU_HOME_KEY = "home_menu_home";
    private static final String HOME_MENU_MESSAGE_KEY = "home_menu_message";
    private static final String HOME_MENU_GALLERY_KEY = "home_menu_gallery";
    private static final String HOME_MENU_USER_KEY = "home_menu_user";
    private static final String HOME_MENU_EMPTY_KEY = "home_menu_empty";
    /**
     * Intent extra key carrying the page type passed to start(Context, int).
     */
    private static final String PAGE_KEY = "page_key";
    public static final String SHOULD_BACK_KEY = "should_bak_key";
    private HomePageViewModel homePageViewModel;
    private TextView homeMenuTextView;
    private TextView msgMenuTextView;
    private TextView galleryMenuTextView;
    private TextView userMenuTextView;
    private View menuLayout;
    /**
     * Locale at the last AppConfig emission; comparing it with the current locale detects a
     * language change.
     */
    private Locale lastLocale = null;
    private View navView;
    /**
     * Time of the last back press that showed the exit toast; 0 before any press, so the first
     * press always shows the toast.
     */
    private long lastPressBackTime = 0L;
    /**
     * Kept so that onResume can remove the previous registration before observing again.
     */
    private LiveData<AppConfig> appConfigLiveData;
    private boolean shouldHideMenu = false;//直接打开画廊页时，隐藏主页的菜单栏

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * pageType 0 to 3 selects the home, messages, gallery or user page, and 2 also hides the menu.
     * Other values still reach the view model, but showPage ignores them.
     */
    public static void start(Context context, int pageType) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(PAGE_KEY, pageType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The home menu click below repeats this choice, so returning to the home page restores
        // the same status color; the other pages use homeUserBackground.
        if (AppBuildUtils.isLongse()) {
            setStatusColor(getColorIntByRes(R.color.red), getColorIntByRes(R.color.red));
        } else {
            setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_home);
        homePageViewModel = new ViewModelProvider(this).get(HomePageViewModel.class);
        getCustomTitleView().setVisibility(View.GONE);
        menuLayout = findViewById(R.id.home_menu_layout);
        homeMenuTextView = findViewById(R.id.home_menu_action);
        msgMenuTextView = findViewById(R.id.home_menu_message);
        galleryMenuTextView = findViewById(R.id.home_menu_gallery);
        userMenuTextView = findViewById(R.id.home_menu_user);
        navView = findViewById(R.id.home_fg_content);
        // Every value the view model's action emits is passed to showPage, which activates one
        // menu item and navigates.
        homePageViewModel.getAction().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                showPage(integer);
            }
        });
        homeMenuTextView.setOnClickListener(v -> {
            if (AppBuildUtils.isLongse()) {
                changeStatusViewColor(R.color.red);
            } else {
                changeStatusViewColor(R.color.homeUserBackground);
            }
            homePageViewModel.action(0);
        });

        userMenuTextView.setOnClickListener(v -> {
            changeStatusViewColor(R.color.homeUserBackground);
            homePageViewModel.action(3);
        });

        msgMenuTextView.setOnClickListener(v -> {
            changeStatusViewColor(R.color.homeUserBackground);
            homePageViewModel.action(1);
        });

        galleryMenuTextView.setOnClickListener(v -> {
            changeStatusViewColor(R.color.homeUserBackground);
            homePageViewModel.action(2);
        });

        Intent intent = getIntent();
        // Page 2 also sets shouldHideMenu, which hides the menu and changes back handling. For
        // example, start(context, 2) opens the gallery without a menu, and one back press leaves
        // the activity.
        if (intent.hasExtra(PAGE_KEY)) {
            int page = intent.getIntExtra(PAGE_KEY, 0);
            homePageViewModel.action(page);
            if (page == 2) {//画廊
                shouldHideMenu = true;
            }
        } else {
            homePageViewModel.action(0);
        }
        if (shouldHideMenu) {
            menuLayout.setVisibility(View.GONE);
        }

        // After a 1000 ms delay, AppConfig is read synchronously on a new thread. Permission is
        // requested when push messages are enabled, and also when no config row exists yet.
        galleryMenuTextView.postDelayed(() -> {
                    //请求通知权限
                    new Thread(() -> {
                        AppConfig appConfig = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2();
                        if (appConfig != null) {
                            if (appConfig.isPushMsgEnable()) {
                                requestPostNotificationPermissionForAndroid13();
                            }
                        } else {
                            requestPostNotificationPermissionForAndroid13();
                        }
                    }).start();
                }
                , 1000);

        // Captured before the observer is registered, so the first emission under an unchanged
        // locale does not trigger a reload.
        lastLocale = LanguageManager.getAppLocal();
        AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query().observe(this, new Observer<AppConfig>() {
            @Override
            public void onChanged(AppConfig appConfig) {
                Locale local = LanguageManager.getAppLocal();
                // On a locale change, navigation passes through home_empty before showPage(3)
                // opens the user page. The four menu labels are set again from resources so they
                // use the new locale.
                if (!local.equals(lastLocale)) {//语言改变，重新加载页面并刷新菜单文字
                    NavController navController = Navigation.findNavController(navView);
                    navController.navigate(R.id.home_empty);
                    showPage(3);//跳转到个人信息版面
                    homeMenuTextView.setText(R.string.ls_HomeMenuHome);
                    msgMenuTextView.setText(R.string.ls_HomeMenuMessage);
                    galleryMenuTextView.setText(R.string.ls_HomeMenuGallery);
                    userMenuTextView.setText(R.string.ls_HomeMenuUser);
                }
                lastLocale = local;
            }
        });
        // A positive event id means a push event is pending. The id is copied into a local and
        // reset to 0 at once, so the event is handled only once, and the delayed lambdas use the
        // copy.
        if (Repository.getInstance().getEventId() > 0) {
            long eventId = Repository.getInstance().getEventId();
            Repository.getInstance().setEventId(0);
            // When both the push type and the system message type are positive, the event is
            // treated as a system message. Both values are reset to -1, a worker marks the id as
            // read, and either the feedback screen (when a FoNo is stored) or the system info
            // screen opens. The return skips EventMsgInfoActivity.
            if (Repository.getInstance().getPushType() > 0 && Repository.getInstance().getSystemMsgType() > 0) {
                Repository.getInstance().setPushType(-1);
                Repository.getInstance().setSystemMsgType(-1);

                //将系统消息设置为已读
                WorkRequest workRequest = new OneTimeWorkRequest.Builder(SetSystemReadStatusWorker.class).setInputData(
                        new Data.Builder().putString("msg_ids_k", "" + eventId).build()
                ).build();
                WorkManager.getInstance(requireContext()).enqueue(workRequest);

                if (TextUtils.isEmpty(Repository.getInstance().getFoNo())) {//跳转到系统消息界面
                    homeMenuTextView.postDelayed(() -> {
                        MySystemInfoActivity.start(requireActivity(), "" + eventId);
                    }, 1000);
                } else {
                    // The FoNo is read into a local and cleared to "" before the delayed start, so
                    // later events do not reuse it.
                    String foNo = Repository.getInstance().getFoNo();
                    Repository.getInstance().setFoNo("");
                    homeMenuTextView.postDelayed(() -> {
                        MyFeedbackInfoActivity.start(requireActivity(), foNo);
                    }, 1000);
                }
                return;
            }
            homeMenuTextView.postDelayed(() -> {
                EventMsgInfoActivity.start(requireActivity(), eventId);
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, in place of the previous registration. On Android 12
        // and later the stored AppCompat mode maps to UiModeManager, and any value other than YES
        // or NO becomes AUTO.
        if (appConfigLiveData != null) {
            appConfigLiveData.removeObservers(this);
        }
        appConfigLiveData = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query();
        appConfigLiveData.observe(this, new Observer<AppConfig>() {
            @Override
            public void onChanged(AppConfig appConfig) {
                // With no AppConfig row, only an error is logged and the current night mode is
                // left as it is.
                if (appConfig == null) {
                    KLog.e("AppConfig is null");
                } else {
                    int nightMode = appConfig.getNightMode();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//兼容Android 12
                        UiModeManager uiModeManager = (UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE);
                        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
                            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_YES);
                        } else if (nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
                            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
                        } else {
                            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_AUTO);
                        }
                    } else {
                        // Below Android 12, the stored AppCompat mode is applied directly as the
                        // process-wide default.
                        AppCompatDelegate.setDefaultNightMode(nightMode);
                    }
                }
            }
        });

        // Runs on every resume, so each resume starts another background deletion.
        clearUnbindCloudDevice();
    }

    private void clearUnbindCloudDevice(){//将之前存在部分未绑定过的云连设备删除
        // The two deletes run one after the other on their own thread, devices first and then
        // their channels, without a shared transaction.
        new Thread(() -> {
            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
            appDatabase.deviceDao().deleteUnbindCloudDevice();
            appDatabase.deviceDao().deleteUnbindCloudDeviceChannel();
        }).start();
    }

    private void requestPostNotificationPermissionForAndroid13() {
        //请求通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(HomeActivity.this);
            // 判断 app 是否有通知权限
            boolean notifyEnable = notificationManagerCompat.areNotificationsEnabled();
            if (!notifyEnable) {//没有通知权限
                requestPermissionsIml(Manifest.permission.POST_NOTIFICATIONS, "Notification");
            }
        }
    }

    /**
     * Exactly one menu item is activated for types 0 to 3 before the matching destination is
     * opened; any other type changes nothing.
     */
    private void showPage(int type) {
        if (type == 0) {
            homeMenuTextView.setActivated(true);
            msgMenuTextView.setActivated(false);
            galleryMenuTextView.setActivated(false);
            userMenuTextView.setActivated(false);
            Navigation.findNavController(navView).navigate(R.id.home_device_list);
        } else if (type == 3) {
            homeMenuTextView.setActivated(false);
            msgMenuTextView.setActivated(false);
            galleryMenuTextView.setActivated(false);
            userMenuTextView.setActivated(true);
            Navigation.findNavController(navView).navigate(R.id.home_device_user);
        } else if (type == 1) {
            homeMenuTextView.setActivated(false);
            msgMenuTextView.setActivated(true);
            galleryMenuTextView.setActivated(false);
            userMenuTextView.setActivated(false);
            Navigation.findNavController(navView).navigate(R.id.home_device_msg);
        } else if (type == 2) {
            homeMenuTextView.setActivated(false);
            msgMenuTextView.setActivated(false);
            galleryMenuTextView.setActivated(true);
            userMenuTextView.setActivated(false);
            Navigation.findNavController(navView).navigate(R.id.home_device_gallery);
        }
    }

    @Override
    public void onBackPressed() {
        // With the menu hidden, the flag is cleared and the default back behavior runs. Otherwise
        // two presses are needed: presses at 0 ms and 1500 ms finish all activities and exit the
        // process, while presses at 0 ms and 2500 ms only show the toast again.
        if (shouldHideMenu) {
            shouldHideMenu = false;
            super.onBackPressed();
        } else {
            if (System.currentTimeMillis() - lastPressBackTime > 2000) {
                Toast.makeText(this, getString(R.string.twopress), Toast.LENGTH_LONG).show();
                lastPressBackTime = System.currentTimeMillis();
            } else {
                ((MyApplication) getApplication()).finishAllActivity();
                // 退出程序
                System.exit(0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here with the same rules as onBackPressed, except that the
        // hidden-menu case calls finish() directly. Returning true keeps the event from
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shouldHideMenu) {
                shouldHideMenu = false;
                finish();
            } else {
                if (System.currentTimeMillis() - lastPressBackTime > 2000) {
                    Toast.makeText(this, getString(R.string.twopress), Toast.LENGTH_LONG).show();
                    lastPressBackTime = System.currentTimeMillis();
                } else {
                    ((MyApplication) getApplication()).finishAllActivity();
                    // 退出程序
                    System.exit(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
