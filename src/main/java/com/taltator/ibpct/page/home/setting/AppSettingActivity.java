/*
 * Shows and edits the app-wide settings held in the single AppConfig row, and clears the app's
 * cache directories. A LiveData query of that row refreshes every control whenever the row
 * changes. User edits go through update, a read-modify-write on one background executor, so the
 * screen reflects a change only once the row is rewritten. Language goes through LanguageManager
 * and recreates the activity, night mode is stored and applied at once, and the gesture switch
 * only starts GestureScreenLockActivity, which stores the result itself. Cache size and clearing
 * run on their own threads and report back on the main thread.
 */
package com.taltator.ibpct.page.home.setting;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.tools.LanguageManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * General settings, each kept in the AppConfig row: the app language (or the system's), night
 * mode, start on the live view, push messages, the gesture lock; and clearing the cache.
 */
public class AppSettingActivity extends BaseActivity {
    /** Language choices after "follow the system": language and country codes. */
    private static final String[][] LANGUAGES = {{"en", ""}, {"zh", "CN"}};
    /** Night-mode choices, in AppCompatDelegate's values: follow the system, day, night. */
    private static final int[] NIGHT_MODES = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES};
    /**
     * Request codes tell onOption which list dialog answered, since both dialogs share the same
     * listener.
     */
    private static final int REQUEST_LANGUAGE = 1;
    private static final int REQUEST_NIGHT_MODE = 2;
    /** Runs the config row changes one at a time, in the order they were made. */
    private static final ExecutorService CONFIG_EXECUTOR = Executors.newSingleThreadExecutor();

    private TextView languageView;
    private TextView nightModeView;
    private CompoundButton startLiveSwitch;
    private CompoundButton pushSwitch;
    private CompoundButton gestureSwitch;
    private View changeGestureView;
    private TextView cacheSizeView;
    /**
     * The last row seen from the LiveData, null until the first emission or while no row exists;
     * the gesture switch reads it to choose between close and set.
     */
    private AppConfig appConfig;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_app_setting);
        getCustomTitleView().setTitleContent(R.string.setting_title);
        languageView = findViewById(R.id.setting_language_value);
        nightModeView = findViewById(R.id.setting_night_mode_value);
        startLiveSwitch = findViewById(R.id.setting_start_live);
        pushSwitch = findViewById(R.id.setting_push);
        gestureSwitch = findViewById(R.id.setting_gesture_lock);
        changeGestureView = findViewById(R.id.setting_change_gesture);
        cacheSizeView = findViewById(R.id.cache_size_value);

        findViewById(R.id.setting_language).setOnClickListener(v -> {
            ListDialog dialog = new ListDialog();
            dialog.setRequestCode(REQUEST_LANGUAGE);
            dialog.setOptionsList(Arrays.asList(getResources().getStringArray(R.array.setting_languages)));
            dialog.setListener(this::onOption);
            dialog.show(getSupportFragmentManager(), "language");
        });
        findViewById(R.id.setting_night_mode).setOnClickListener(v -> {
            ListDialog dialog = new ListDialog();
            dialog.setRequestCode(REQUEST_NIGHT_MODE);
            dialog.setOptionsList(Arrays.asList(getResources().getStringArray(R.array.setting_night_modes)));
            dialog.setListener(this::onOption);
            dialog.show(getSupportFragmentManager(), "night_mode");
        });
        // The switch has already flipped when the click fires, so its checked state is the new
        // value to store.
        startLiveSwitch.setOnClickListener(v -> update(config -> config.setHomeStartLive(startLiveSwitch.isChecked() ? 1 : 0)));
        pushSwitch.setOnClickListener(v -> update(config -> config.setPushMsgEnable(pushSwitch.isChecked())));
        // The switch follows the stored state; turning it on sets a pattern, off asks for it.
        gestureSwitch.setOnClickListener(v -> {
            // Undoes the toggle the click just made. The switch then changes only when the stored
            // lock status changes and the observer rewrites it.
            gestureSwitch.setChecked(!gestureSwitch.isChecked());
            if (appConfig != null && appConfig.getGestureLockStatus() == 1) {
                GestureScreenLockActivity.startForClose(this);
            } else {
                GestureScreenLockActivity.startForSet(this);
            }
        });
        changeGestureView.setOnClickListener(v -> GestureScreenLockActivity.startForChange(this));
        findViewById(R.id.setting_clear_cache).setOnClickListener(v -> {
            WarningDialogFragment dialog = new WarningDialogFragment("", getString(R.string.setting_clear_cache_tips));
            // clearCache runs only from the warning dialog's listener, after the user confirms.
            dialog.setWarningDialogListener(this::clearCache);
            dialog.show(getSupportFragmentManager(), "clear_cache");
        });

        AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query().observe(this, config -> {
            appConfig = config;
            // A missing row is shown with AppConfig's defaults, while appConfig itself stays null.
            AppConfig shown = config == null ? new AppConfig() : config;
            // The language shown comes from LanguageManager, not from the row. The locale is named
            // in its own language, so zh_CN is shown in Chinese.
            languageView.setText(LanguageManager.isAutoSystemLanguage() ? getString(R.string.setting_follow_system)
                    : LanguageManager.getAppLocal().getDisplayName(LanguageManager.getAppLocal()));
            // Maps the stored mode back to its position in NIGHT_MODES, for example MODE_NIGHT_YES
            // gives 2. That position indexes the setting_night_modes strings, so both must share
            // one order. A value not in the table leaves 0, follow the system.
            int nightIndex = 0;
            for (int i = 0; i < NIGHT_MODES.length; i++) {
                if (NIGHT_MODES[i] == shown.getNightMode()) {
                    nightIndex = i;
                }
            }
            nightModeView.setText(getResources().getStringArray(R.array.setting_night_modes)[nightIndex]);
            startLiveSwitch.setChecked(shown.getHomeStartLive() == 1);
            pushSwitch.setChecked(shown.isPushMsgEnable());
            gestureSwitch.setChecked(shown.getGestureLockStatus() == 1);
            changeGestureView.setVisibility(shown.getGestureLockStatus() == 1 ? View.VISIBLE : View.GONE);
        });
        // Computed once on entry and again after each clear.
        showCacheSize();
    }

    private void onOption(int option, int requestCode) {
        if (requestCode == REQUEST_LANGUAGE) {
            new Thread(() -> {
                // Option 0 is follow the system, so the other options are shifted by one: option 2
                // picks LANGUAGES[1], zh with CN.
                if (option == 0) {
                    LanguageManager.resetAutoSystemLanguage();
                } else {
                    LanguageManager.setLanguage(LANGUAGES[option - 1][0], LANGUAGES[option - 1][1]);
                }
                // The application resources are updated too. The activity is then recreated on the
                // main thread so its texts reload in the new language.
                LanguageManager.updateApplicationLanguage(getApplicationContext().getResources());
                runOnUiThread(this::recreate);
            }).start();
        } else if (requestCode == REQUEST_NIGHT_MODE) {
            // The option index is used directly, so the dialog's strings must be in NIGHT_MODES
            // order.
            int nightMode = NIGHT_MODES[option];
            update(config -> config.setNightMode(nightMode));
            // Applied as HomeActivity applies the stored mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                uiModeManager.setApplicationNightMode(nightMode == AppCompatDelegate.MODE_NIGHT_YES ? UiModeManager.MODE_NIGHT_YES
                        : nightMode == AppCompatDelegate.MODE_NIGHT_NO ? UiModeManager.MODE_NIGHT_NO : UiModeManager.MODE_NIGHT_AUTO);
            } else {
                AppCompatDelegate.setDefaultNightMode(nightMode);
            }
        }
    }

    private interface ConfigChange {
        void change(AppConfig config);
    }

    /** Reads the row (or a new one), changes it and stores it, off the main thread. */
    private void update(ConfigChange change) {
        // A single thread runs all changes in order, so each of two quick edits reads the row
        // after the previous write and neither is lost.
        CONFIG_EXECUTOR.execute(() -> {
            AppConfig config = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2();
            // When no row exists yet, a new one with defaults is changed and inserted.
            if (config == null) {
                config = new AppConfig();
            }
            change.change(config);
            AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().insert(config);
        });
    }

    private List<File> cacheDirs() {
        // getExternalCacheDir can return null when shared storage is unavailable; size and
        // clearCache both skip a null entry.
        return Arrays.asList(getCacheDir(), getExternalCacheDir());
    }

    private void showCacheSize() {
        new Thread(() -> {
            long size = 0;
            for (File dir : cacheDirs()) {
                size += size(dir);
            }
            long total = size;
            // Formatter turns the byte count into a readable size, so 1536 bytes shows as about
            // 1.5 kB.
            runOnUiThread(() -> cacheSizeView.setText(Formatter.formatFileSize(this, total)));
        }).start();
    }

    private void clearCache() {
        new Thread(() -> {
            // Only the contents are deleted; the cache directories themselves remain.
            for (File dir : cacheDirs()) {
                File[] children = dir == null ? null : dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        delete(child);
                    }
                }
            }
            runOnUiThread(() -> {
                showMessage(R.string.setting_cache_cleared);
                // Recomputes the size so the screen shows what the deletion left behind.
                showCacheSize();
            });
        }).start();
    }

    /**
     * Sums file lengths recursively, and a missing path or a directory whose listFiles is null
     * counts 0. For example, a directory holding a 100-byte file and a subdirectory with 50 bytes
     * gives 150.
     */
    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first, since File.delete fails on a non-empty directory. A plain file's
        // listFiles is null, so it is deleted directly, and failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
