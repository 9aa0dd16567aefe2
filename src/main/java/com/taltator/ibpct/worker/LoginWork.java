/*
 * Logs an account in with the server and, on success, prepares local state for that user. It sets
 * the current user id in Repository, then stores a login-account row and a login-info row with the
 * cookie and hosts. It creates a default home-group cache if none exists. Next it either enqueues
 * push registration or deregisters push, depending on the stored app config. Last it stores the
 * user info and flags the device list for refresh. The password can be MD5-hashed first; the same
 * value is then both sent and stored. A failure carries the server message under "ret_key" and the
 * server code under LOGIN_ERROR_CODE.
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
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.AppId;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.model.room.entity.HomeGroupCache;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.LoginInfo;
import com.taltator.ibpct.model.room.entity.UserInfo;
import com.taltator.ibpct.tools.KLog;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Response;

public class LoginWork extends Worker {

    /**
     * Input keys are the account, the password, the MD5 flag and the save-password flag.
     * LOGIN_ERROR_CODE is an output key used on failure.
     */
    public final static String ACCOUNT_KEY="login_account";
    public final static String PASSWORD_KEY="login_password";
    public final static String MD5_KEY="check_md5";
    public final static String LOGIN_ERROR_CODE="error_code_l";

    /**
     * Read as a boolean and stored in LoginAccount as 1 or 0.
     */
    public final static String SAVE_PASSWORD_STATUS="save_password_status";

    public LoginWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. The 16
     * digest bytes become 32 characters. Returns null if MD5 is unavailable, and a null input
     * throws at getBytes.
     */
    public static String toMD5Encode(String str) {
        char hexDigits[] ={'0','1','2','3','4','5','6','7','8','9','a','b','c', 'd','e','f'};
        try {
            byte[] btInput = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str1[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is widened to int with sign extension. For example, 0xA7 (-89) becomes
                // 0xFFFFFFA7, and >>> 4 gives 0x0FFFFFFA. The mask keeps 0xA, giving 'a', and the
                // next line's low nibble 7 gives '7'.
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public Result doWork() {
        final String account = getInputData().getString(ACCOUNT_KEY);
        String password = getInputData().getString(PASSWORD_KEY);
        // Defaults to false, so the password is sent exactly as given unless the caller asks for
        // hashing.
        final boolean checkMd5 = getInputData().getBoolean(MD5_KEY, false);
        final int save_password_status = getInputData().getBoolean(SAVE_PASSWORD_STATUS, false)?1:0;
        if(checkMd5) {
            // From here on the hashed value is what is sent and what is saved in LoginAccount.
            password = toMD5Encode(password);
        }
        final BtvApiService btvApiService = BtvRetrofit.getInstance().getBtvWebApi();
        Call<MyResult<UserInfo>> call = btvApiService.login(account, password, 0, 0);
        // Stays null on a non-2xx HTTP status or an IOException. The final return maps that case
        // to a plain failure.
        Result retResult = null;
        try {
            Response<MyResult<UserInfo>> response = call.execute();
            if(response.isSuccessful()) {
                KLog.d("login result = " + response.body());
                MyResult<UserInfo> result = response.body();
                if(result.getCode() == 0) {
                    final UserInfo userInfo = result.getData();
                    // Set before the database work, because the home-group lookup and insert below
                    // read the user id back from Repository.
                    Repository.getInstance().setCurrentLoginUserId(userInfo.getUserId());
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    final LoginAccount loginAccount = new LoginAccount();
                    // Type 1 marks account login. LogoutWork acts on types 2 and 3 only, so this
                    // type triggers no provider sign-out there.
                    loginAccount.loginType = 1;
                    loginAccount.account = account;
                    loginAccount.password = password;
                    loginAccount.savePassword = save_password_status;
                    loginAccount.userId = userInfo.getUserId();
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
                    // A home-group cache is created only when this user has none, so existing
                    // choices survive a re-login. A new one starts with group 0, menu type 1 and
                    // the default favorite group if one exists.
                    HomeGroupCache homeGroupCache = appDatabase.homeGroupCacheDao().query(Repository.getInstance().getCurrentLoginUserId());
                    FavoriteGroup favoriteGroup = appDatabase.favoriteDao().queryDefaultFavoriteGroup();
                    if(homeGroupCache == null) {
                        homeGroupCache = new HomeGroupCache();
                        homeGroupCache.userId = Repository.getInstance().getCurrentLoginUserId();
                        homeGroupCache.groupId = (long)0;
                        homeGroupCache.menuType = 1;
                        if(favoriteGroup != null)
                            homeGroupCache.favoriteGroupId = favoriteGroup.getId();
                        appDatabase.homeGroupCacheDao().insert(homeGroupCache);
                    }
                    // With no stored app config, push registration is enqueued by default.
                    // Otherwise the config's push flag decides.
                    AppConfig appConfig = appDatabase.appConfigDao().query2();
                    if(appConfig != null) {
                        if(appConfig.isPushMsgEnable()) {
                            // Enqueued without waiting, so the login result does not depend on the
                            // registration.
                            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SetFcmWork.class).build();
                            WorkManager workManager = WorkManager.getInstance(Repository.getInstance().getContext());
                            workManager.enqueue(oneTimeWorkRequest);
                        } else {
                            AppId appId = appDatabase.appConfigDao().queryAppId();
                            // Deregisters only when the stored status is 1. A code-zero reply
                            // resets it to 0. Exceptions are caught here, so login still
                            // continues.
                            if(appId != null && appId.getSetFcmStatus() == 1) {
                                //call api to disable remote push
                                try {
                                    Call<MyResult<String>> call3 = btvApiService.logout(appId.getFcmUUID());
                                    Response<MyResult<String>> response3 = call3.execute();
                                    if (response3 != null) {
                                        MyResult<String> result3 = response3.body();
                                        if (result3 != null && result3.getCode() == 0) {
                                            appId.setSetFcmStatus(0);
                                            appDatabase.appConfigDao().update(appId);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    else {
                        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SetFcmWork.class).build();
                        WorkManager workManager = WorkManager.getInstance(Repository.getInstance().getContext());
                        workManager.enqueue(oneTimeWorkRequest);
                    }
                    // Runs after push handling on every successful login. It stores the user and
                    // makes Repository refresh the device list.
                    appDatabase.userDao().insert(userInfo);
                    Repository.getInstance().setShouldRefreshDeviceList(true);
                    retResult = Result.success();
                } else {
                    KLog.d("login result msg = " + result.getMsg());
                    retResult = Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).putInt(LOGIN_ERROR_CODE, result.getCode()).build());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only IOException from execute is caught above; other exceptions leave doWork uncaught.
        return retResult==null?Result.failure():retResult;
    }
}
