/*
 * Reads all saved login accounts and sends their account names in one request. Each returned
 * avatar and nick name is then written into the user row with the matching user id. A row is
 * updated by reading the stored user and inserting it again with the two fields changed, so its
 * other fields keep their stored values.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.UserNameArrayRequestBody;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.UserImageItem;
import com.taltator.ibpct.model.room.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Brings the avatar and nick name of every saved account up to date (the switch-account list
 * shows them), one call for all account names.
 */
public class RefreshLoginUserIconWork extends Worker {

    public RefreshLoginUserIconWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        List<LoginAccount> accounts = appDatabase.loginAccountDao().queryAll();
        // With no saved account there is nothing to ask for, so the run counts as done without a
        // network call.
        if (accounts.isEmpty()) {
            return Result.success();
        }
        UserNameArrayRequestBody body = new UserNameArrayRequestBody();
        body.userNames = new ArrayList<>();
        for (LoginAccount account : accounts) {
            // Names are added in account order, duplicates included.
            body.userNames.add(account.account);
        }
        try {
            Response<MyResult<List<UserImageItem>>> response = BtvRetrofit.getInstance().getBtvWebApi().refreshUserIconUrl(body).execute();
            MyResult<List<UserImageItem>> result = response.body();
            // An error code, an empty body or null data ends in a plain failure before any row
            // changes.
            if (result != null && result.getCode() == 0 && result.getData() != null) {
                for (UserImageItem item : result.getData()) {
                    UserInfo userInfo = appDatabase.userDao().queryUserById(item.userId);
                    // An item whose user has no local row is skipped; no row is created for it.
                    if (userInfo != null) {
                        userInfo.setUserImgUrl(item.userImg);
                        userInfo.setNickName(item.nickName);
                        appDatabase.userDao().insert(userInfo);
                    }
                }
                return Result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
