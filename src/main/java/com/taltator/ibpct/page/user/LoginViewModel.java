package com.taltator.ibpct.page.user;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.worker.GoogleLoginWork;
import com.taltator.ibpct.worker.LoginWork;
import com.taltator.ibpct.worker.LogoutWork;

import java.util.UUID;

/**
 * Starts the login and logout work for the login page and the user tab; the pages follow the work
 * through getCurrentWorkId and the runtime login row.
 */
public class LoginViewModel extends ViewModel {
    private UUID currentWorkId;

    /**
     * needMd5: the password was typed (true) rather than filled in from a saved account, which
     * already holds its md5. addAccountNoHome only matters to the page, which stays off the home
     * page afterwards.
     */
    public void login(Activity ctx, String account, String password, boolean needMd5, boolean addAccountNoHome, boolean savePassword) {
        Data data = new Data.Builder()
                .putString(LoginWork.ACCOUNT_KEY, account)
                .putString(LoginWork.PASSWORD_KEY, password)
                .putBoolean(LoginWork.MD5_KEY, needMd5)
                .putBoolean(LoginWork.SAVE_PASSWORD_STATUS, savePassword)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LoginWork.class).setInputData(data).build();
        currentWorkId = request.getId();
        WorkManager.getInstance(ctx).enqueue(request);
    }

    public void googleLogin(Activity ctx, String idToken) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GoogleLoginWork.class)
                .setInputData(new Data.Builder().putString(GoogleLoginWork.TOKEN_KEY, idToken).build()).build();
        currentWorkId = request.getId();
        WorkManager.getInstance(ctx).enqueue(request);
    }

    public UUID getCurrentWorkId() {
        return currentWorkId;
    }

    /**
     * A failed login leaves a session that was already there (adding an account while logged in)
     * standing: the row then follows the current user id, which only a successful login changes.
     */
    public void updateLoginStatus(boolean status) {
        boolean login = status || !TextUtils.isEmpty(Repository.getInstance().getCurrentLoginUserId());
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(login ? 1 : 0);
    }

    public void logout() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LogoutWork.class).build();
        currentWorkId = request.getId();
        WorkManager.getInstance(Repository.getInstance().getContext()).enqueue(request);
    }
}
