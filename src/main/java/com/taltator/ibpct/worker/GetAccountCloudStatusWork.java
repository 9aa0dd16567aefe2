/*
 * Fetches the account's cloud status in one blocking call, stamps it with the current login user
 * id and inserts it through myCloudDao, which is how observers of that table see the refresh. A
 * non-zero code or a missing data object fails with the service message under ret_key. An error
 * status, a null body or an exception fails with no data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.MyAccountCloudStatus;

import retrofit2.Response;

/**
 * Refreshes the current user's cloud status row (effective order, bound device, services not yet
 * given a device), which HomeUserFragment observes. Failure "ret_key" holds the server message.
 */
public class GetAccountCloudStatusWork extends Worker {
    public GetAccountCloudStatusWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Response<MyResult<MyAccountCloudStatus>> response = BtvRetrofit.getInstance().getBtvWebApi().checkMyAccountOrderStatus().execute();
            if (response.isSuccessful() && response.body() != null) {
                MyResult<MyAccountCloudStatus> myResult = response.body();
                if (myResult.getCode() != 0 || myResult.getData() == null) {
                    return Result.failure(new Data.Builder().putString("ret_key", myResult.getMsg()).build());
                }
                MyAccountCloudStatus status = myResult.getData();
                // userId is set from the session, not from the reply, before the row is stored, so
                // the row belongs to whoever is logged in now.
                status.userId = Repository.getInstance().getCurrentLoginUserId();
                // Inserting replaces what observers see. No row is written on any failure path.
                AppDatabaseIml.getInstance().getAppDatabase().myCloudDao().insert(status);
                return Result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
