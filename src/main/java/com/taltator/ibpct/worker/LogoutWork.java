/*
 * Signs the current user out, first on the server and then locally. It calls the logout endpoint
 * with the stored FCM UUID, or an empty string if there is none, and a code-zero reply resets the
 * stored push status. It then signs out of Google or a third-party provider, depending on the
 * stored login type. Finally it clears the current user id, optionally the cookie, both API base
 * addresses, the stored login info and the runtime login status. Server errors are caught, so
 * local cleanup always runs and the result is always success.
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fenlenia.lsplat.baselogin.interfaces.ILoginCallback;
import com.fenlenia.lsplat.baselogin.interfaces.ILoginServerCallback;
import com.fenlenia.lsplat.baselogin.interfaces.ILogoutCallback;
import com.fenlenia.lsplat.thirdlogin.ThirdLoginControl;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.remote.own.api.aliluya.AliIotWebApi;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.BtvWebApi;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppId;
import com.taltator.ibpct.model.room.entity.LoginInfo;
import com.taltator.ibpct.tools.KLog;

import retrofit2.Call;
import retrofit2.Response;

public class LogoutWork extends Worker {

    /**
     * Absent means true, so the cookie is cleared unless the caller passes false.
     */
    public final static String SHOULD_CLEAR_COOKIE = "should_clear_cookie";

    /**
     * Created with each worker instance and used only for the provider logout when the stored
     * login type is 3.
     */
    private final ThirdLoginControl thirdLoginControl = new ThirdLoginControl(new ILoginCallback() {
        @Override
        public void onThirdLoginSuccess(int type, String openId, String nickName) {

        }

        @Override
        public void onThirdLoginError(int type, int loginCode, String errorMsg) {

        }
    }, new ILogoutCallback() {
        @Override
        public void onThirdLogoutSuccess(int type) {

        }

        @Override
        public void onThirdLogoutError(int type, String errorMsg) {

        }
    }, new ILoginServerCallback() {
        @Override
        public void onLoginServerNotFound(int type, String msg) {

        }
    });

    public LogoutWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final boolean should_clear_cookie = getInputData().getBoolean(SHOULD_CLEAR_COOKIE, true);
        final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        final AppId appId = appDatabase.appConfigDao().queryAppId();
        // An empty UUID still goes to the server, so the logout request is made even without push
        // registration.
        String fcm_uuid = "";
        if(appId != null && !TextUtils.isEmpty(appId.getFcmUUID()))
            fcm_uuid = appId.getFcmUUID();

        final BtvApiService btvApiService = BtvRetrofit.getInstance().getBtvWebApi();
        try {
            Call<MyResult<String>> retCall = btvApiService.logout(fcm_uuid);
            Response<MyResult<String>> response = retCall.execute();
            // The body can be null on an HTTP error. That case skips the status reset but does not
            // stop the cleanup below.
            if(response != null) {
                MyResult<String> retResult = response.body();
                if(retResult != null && retResult.getCode() == 0) {
                    if(appId != null) {
                        appId.setSetFcmStatus(0);
                        appDatabase.appConfigDao().update(appId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read before deleteLoginInfo further down. After that delete, the login type needed for
        // the provider choice would no longer exist.
        LoginInfo loginInfo = appDatabase.appConfigDao().queryLoginInfo();
        if(loginInfo != null) {
            // Type 2 clears Google credentials and type 3 calls the third-party logout with 1. Any
            // other type, such as 1 from account login, signs out of no provider.
            if(loginInfo.getLoginType() == 2)
                logoutGoogle();
            else if(loginInfo.getLoginType() == 3)
                thirdLoginControl.logout(1);
        }
        Repository.getInstance().setCurrentLoginUserId("");
        // When false, the stored cookie and the HTTP client's cookies stay in place; only the user
        // id is cleared.
        if(should_clear_cookie) {
            Repository.getInstance().setCurrentCookie("");
            OwnOkHttpClientIml.getInstance().clearCookie();
        }
        // Both web API base addresses return to fixed defaults, whatever hosts the last login
        // supplied.
        BtvWebApi.getInstance().setBaseUrl(BtvWebApi.DEFAULT_URL);
        AliIotWebApi.BASE_URL = "https://www.iot-service.example";
        appDatabase.appConfigDao().deleteLoginInfo();
        // Marks the runtime database as logged out by storing 0.
        updateLoginStatus(false);
        return Result.success();
    }

    /**
     * Writes 1 for true and 0 for false into the runtime database's login status.
     */
    private void updateLoginStatus(boolean status) {
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(status?1:0);
    }

    /**
     * clearCredentialStateAsync returns at once, and its outcome is only logged on the Repository
     * executor. doWork may return success before the Google credential clear finishes.
     */
    private void logoutGoogle() {
        ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
        CredentialManager credentialManager = CredentialManager.create(Repository.getInstance().getContext());
        credentialManager.clearCredentialStateAsync(clearRequest, new CancellationSignal(), Repository.getInstance().getExecutorService(), new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onResult(Void result) {
                KLog.d("debug logout Google onResult");
            }

            @Override
            public void onError(@NonNull ClearCredentialException e) {
                KLog.d("debug logout Google onError e = " + e.getLocalizedMessage());
            }
        });
    }
}
