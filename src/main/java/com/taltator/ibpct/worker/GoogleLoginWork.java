/*
 * Turns a Google sign-in into a local session. One blocking call returns the user, and the login
 * user id goes into Repository first. The worker then writes the account row, the login info, a
 * home-group cache for a user who has none, and the user row, in that order, before it raises the
 * device-list refresh flag. Push registration runs as a separate SetFcmWork when no AppConfig row
 * exists or push is on. Any exception from the call or the database ends in a failure without
 * output data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.model.room.entity.HomeGroupCache;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.LoginInfo;
import com.taltator.ibpct.model.room.entity.UserInfo;

import retrofit2.Response;

/**
 * Logs in with a Google ID token (google_token_k) and keeps the session as LoginWork does, with
 * login type 2; the token is kept on the account, as the auto-login sends it again.
 */
public class GoogleLoginWork extends Worker {

    public static final String TOKEN_KEY = "google_token_k";

    public GoogleLoginWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String token = getInputData().getString(TOKEN_KEY);
        try {
            Response<MyResult<UserInfo>> response = BtvRetrofit.getInstance().getBtvWebApi().googleLogin(token).execute();
            MyResult<UserInfo> result = response.body();
            // A null body covers both an HTTP error and an empty answer; neither carries a
            // message, so the output stays empty.
            if (result == null) {
                return Result.failure();
            }
            if (result.getCode() != 0) {
                // The service's code goes out beside its message under LoginWork's key, so a
                // caller can read both.
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).putInt(LoginWork.LOGIN_ERROR_CODE, result.getCode()).build());
            }
            UserInfo userInfo = result.getData();
            Repository.getInstance().setCurrentLoginUserId(userInfo.getUserId());
            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
            LoginAccount loginAccount = new LoginAccount();
            loginAccount.loginType = LoginAccount.GOOGLE_AUTH;
            loginAccount.account = userInfo.emailAddr;
            loginAccount.token = token;
            loginAccount.userId = userInfo.getUserId();
            // One time value stamps both the account row and the login info.
            loginAccount.time = System.currentTimeMillis();
            appDatabase.loginAccountDao().insert(loginAccount);
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setTime(loginAccount.time);
            loginInfo.setLoginType(loginAccount.loginType);
            loginInfo.setCookie(userInfo.getCookie());
            loginInfo.setUserId(userInfo.getUserId());
            loginInfo.setBtvHost(userInfo.getBtvHost());
            loginInfo.setAliluyaHost(userInfo.getAliHost());
            appDatabase.appConfigDao().insert(loginInfo);
            // A cache is created only when the user has none yet; an existing one keeps its group
            // and menu choice.
            if (appDatabase.homeGroupCacheDao().query(userInfo.getUserId()) == null) {
                HomeGroupCache homeGroupCache = new HomeGroupCache();
                homeGroupCache.userId = userInfo.getUserId();
                homeGroupCache.groupId = 0;
                homeGroupCache.menuType = 1;
                FavoriteGroup favoriteGroup = appDatabase.favoriteDao().queryDefaultFavoriteGroup();
                if (favoriteGroup != null) {
                    // With no default favourite group, the field keeps its initial value.
                    homeGroupCache.favoriteGroupId = favoriteGroup.getId();
                }
                appDatabase.homeGroupCacheDao().insert(homeGroupCache);
            }
            AppConfig appConfig = appDatabase.appConfigDao().query2();
            // A missing config counts as push enabled.
            if (appConfig == null || appConfig.isPushMsgEnable()) {
                WorkManager.getInstance(Repository.getInstance().getContext()).enqueue(new OneTimeWorkRequest.Builder(SetFcmWork.class).build());
            }
            appDatabase.userDao().insert(userInfo);
            // The flag is raised only after every row above has been written.
            Repository.getInstance().setShouldRefreshDeviceList(true);
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
