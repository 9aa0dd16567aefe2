/*
 * Runs once per process start. onCreate gives the Repository its context, reads the stored
 * AppConfig row on a worker thread, applies that row's language (or defaults when no row exists)
 * and then tracks activities through lifecycle callbacks. The activity list grows on each create
 * and shrinks on each destroy, so destroyActivity, checkActivity and finishAllActivity work on
 * activities not yet destroyed. getWorkManagerConfiguration gives WorkManager the default builder
 * settings.
 */
package com.taltator.ibpct;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Configuration;

import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.tools.LanguageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sets the process up (session context, databases, app language) and keeps the live activities so
 * a page can be replaced, looked for, or all of them closed.
 */
public class MyApplication extends Application implements Configuration.Provider {
    /**
     * Copy-on-write because finish() later fires onActivityDestroyed, which removes from this list
     * while the loops below may still be iterating. Each loop walks a snapshot, so no
     * ConcurrentModificationException is thrown.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, so code run from here on that asks the Repository for a context
        // gets this application.
        Repository.getInstance().setContext(this);
        AppConfig appConfig = queryAppConfig();
        if (appConfig != null) {
            LanguageManager.initAppLanguage(this, appConfig.getAppLanguage(), appConfig.getAppCountry(), appConfig.getLanguageFollowSystem());
        } else {
            // With no stored row, the language and country are empty and 1 goes in the
            // follow-system argument.
            LanguageManager.initAppLanguage(this, "", "", 1);
        }
        LanguageManager.updateApplicationLanguage(getResources());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * The app database refuses the main thread, so the row is read on a short-lived one.
     */
    private AppConfig queryAppConfig() {
        AppConfig[] appConfig = new AppConfig[1];
        // A one-element array because the lambda can only capture effectively final locals. The
        // thread writes slot 0, and join makes that write visible to the caller.
        Thread thread = new Thread(() -> appConfig[0] = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2());
        thread.start();
        try {
            // Blocks the calling thread, the main one during onCreate, until the query ends. If
            // interrupted, the method goes on and may return null.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return appConfig[0];
    }

    /**
     * The stored night mode: 2 night, 1 day, anything else (-1 when nothing is stored) follows the
     * system.
     */
    public int getUiMode() {
        AppConfig appConfig = queryAppConfig();
        // -1 when no config row exists, which falls in the follow-the-system case.
        return appConfig == null ? -1 : appConfig.getNightMode();
    }

    public void destroyActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // An exact class match, so instances of a subclass of cls are left open.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public boolean checkActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // An activity already finishing counts as absent, so a page that is closing is not
            // reported as present.
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clears at once rather than waiting for each onActivityDestroyed to remove its entry.
        activities.clear();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
