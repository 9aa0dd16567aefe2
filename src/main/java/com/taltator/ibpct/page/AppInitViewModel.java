/*
 * Runs start-up once on a new thread. It loads the settings row into appConfigValue and treats the
 * stored login row as a session only when its user id is non-empty. For a session it copies that
 * id and cookie into Repository, then stores 1 or 0 as the runtime login status and finally posts
 * true. Callers observe getInitCompleteStatusLiveData and read getAppConfigValue after it fires.
 */
package com.taltator.ibpct.page;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.LoginInfo;

/**
 * Start-up after consent: reads the app settings, restores the saved session (user id, cookie and
 * the runtime login row), then reports completion once.
 */
public class AppInitViewModel extends ViewModel {
    private final MutableLiveData<Boolean> initCompleteStatusLiveData = new MutableLiveData<>();
    /**
     * Written on the start-up thread and read from the main thread, hence volatile; it is null
     * until init has run the query.
     */
    private volatile AppConfig appConfigValue;

    public void init() {
        new Thread(() -> {
            appConfigValue = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2();
            LoginInfo loginInfo = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().queryLoginInfo();
            // A null row, a null id or an empty id all count as logged out, so Repository keeps
            // what it held and status 0 is stored.
            boolean login = loginInfo != null && loginInfo.getUserId() != null && !loginInfo.getUserId().isEmpty();
            if (login) {
                Repository.getInstance().setCurrentLoginUserId(loginInfo.getUserId());
                Repository.getInstance().setCurrentCookie(loginInfo.getCookie());
            }
            AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(login ? 1 : 0);
            // postValue rather than setValue because this runs off the main thread; it is posted
            // last, so the settings and session are already in place when observers react.
            initCompleteStatusLiveData.postValue(true);
        }).start();
    }

    public LiveData<Boolean> getInitCompleteStatusLiveData() {
        return initCompleteStatusLiveData;
    }

    public AppConfig getAppConfigValue() {
        return appConfigValue;
    }
}
