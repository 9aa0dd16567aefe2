/*
 * Downloads the current user's subscription list and stores each item through myCloudDao. Each
 * item is tagged with the user id and a numeric copy of its contract id. Items are inserted one at
 * a time, and no old rows are deleted first.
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
import com.taltator.ibpct.model.room.entity.SubscriptionItem;
import com.taltator.ibpct.model.room.entity.SubscriptionList;

import retrofit2.Call;
import retrofit2.Response;

public class GetSubscriptionListWorker extends Worker {
    public GetSubscriptionListWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<SubscriptionList>> subscriptionList = BtvRetrofit.getInstance().getBtvWebApi().getSubscriptionList();
        try {
            Response<MyResult<SubscriptionList>> execute = subscriptionList.execute();
            if (execute.isSuccessful()) {
                MyResult<SubscriptionList> body = execute.body();
                if (body.getCode() == 0) {
                    SubscriptionList data = body.getData();
                    // A null list is not an error: the work succeeds without storing anything.
                    if (data.list != null) {
                        for (SubscriptionItem item : data.list) {
                            item.userId = Repository.getInstance().getCurrentLoginUserId();
                            // Long.valueOf turns "1001" into 1001 but throws on null or
                            // non-numeric text. The outer catch then returns failure, and items
                            // already inserted in this loop stay stored.
                            item.contractIdValue = Long.valueOf(item.contractId);
                            // There is one insert per item inside the loop, not a batch insert.
                            AppDatabaseIml.getInstance().getAppDatabase().myCloudDao().insert(item);
                        }
                    }
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", body.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
