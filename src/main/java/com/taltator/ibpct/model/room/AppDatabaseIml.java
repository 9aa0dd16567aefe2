// Placeholder from the cloud branch (issue 4) for the Room layer of issue 3; drop in favour of the Room branch at merge.
package com.taltator.ibpct.model.room;

import androidx.lifecycle.LiveData;

import com.taltator.ibpct.model.room.dao.AppConfigDao;
import com.taltator.ibpct.model.room.dao.LoginAccountDao;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.AppId;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class AppDatabaseIml {
    private static final AppDatabaseIml ourInstance = new AppDatabaseIml();

    public static AppDatabaseIml getInstance() {
        return ourInstance;
    }

    private LoginInfo loginInfo;
    private final Map<String, LoginAccount> loginAccounts = new HashMap<>();

    private final AppConfigDao appConfigDao = new AppConfigDao() {
        public void insert(AppConfig appConfig) { }
        public void insert(LoginInfo info) { loginInfo = info; }
        public void insert(AppId appId) { }
        public void update(AppConfig appConfig) { }
        public void update(AppId appId) { }
        public AppConfig query2() { return null; }
        public LiveData<AppConfig> query() { return null; }
        public LoginInfo queryLoginInfo() { return loginInfo; }
        public LiveData<LoginInfo> queryLoginInfoLiveData() { return null; }
        public AppId queryAppId() { return null; }
        public int setCloudShowTime(long time) { return 0; }
        public int setNightMode(int mode) { return 0; }
        public int deleteLoginInfo() { loginInfo = null; return 1; }
    };

    private final LoginAccountDao loginAccountDao = new LoginAccountDao() {
        public void insert(LoginAccount loginAccount) { loginAccounts.put(loginAccount.userId, loginAccount); }
        public LoginAccount query(String userId) { return loginAccounts.get(userId); }
    };

    private final AppDatabase appDatabase = new AppDatabase() {
        public AppConfigDao appConfigDao() { return appConfigDao; }
        public LoginAccountDao loginAccountDao() { return loginAccountDao; }
    };

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
