/*
 * Deletes the system messages the current user has selected, first on the server and then in the
 * local database. doWork reads the user's system messages from the local table and collects the
 * snId of each one with chooseStatus 1. It then turns selection mode off and sends the ids in one
 * delete request. A zero server code leads to removal of the local read-status entries and a
 * success; a nonzero code fails with the message under "ret_key".
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.DeleteSystemMsgRequestParams;
import com.taltator.ibpct.model.remote.own.api.btv.SystemInfoItem;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class DeleteSystemMsgWorker extends Worker {
    public DeleteSystemMsgWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        List<String> msgIdList = new ArrayList<>();
        DeleteSystemMsgRequestParams params = new DeleteSystemMsgRequestParams();
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        List<SystemInfoItem> systemInfoItemList = appDatabase.selfEventMsgDao().querySystemMessage(Repository.getInstance().getCurrentLoginUserId());
        // A null query result fails at once, before selection mode is reset.
        if (systemInfoItemList == null) {
            return ListenableWorker.Result.failure();
        }
        for (SystemInfoItem infoItem : systemInfoItemList) {
            if (infoItem.chooseStatus == 1) {
                msgIdList.add(infoItem.snId);
            }
        }
        // Selection mode is reset before the empty check and before the network call, so it is
        // turned off even when nothing was selected or the request fails.
        appDatabase.selfEventMsgDao().setSystemInfoChooseModel(0);
        // When nothing is selected, the job fails with no data and sends no request.
        if (msgIdList.isEmpty()) {
            return ListenableWorker.Result.failure();
        }
        params.ids = new ArrayList<>();
        params.ids.addAll(msgIdList);
        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().deleteSystemMsg(params);
        try {
            retrofit2.Response<MyResult<String>> response = call.execute();
            if (response.isSuccessful()) {
                MyResult<String> myResult = response.body();
                if (myResult.getCode() == 0) {
                    // Only the ids collected in this run are cleared locally, and only after the
                    // server has accepted them.
                    for (String id : msgIdList) {
                        appDatabase.selfEventMsgDao().deleteSystemInfoReadStatus(id);
                    }
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", myResult.getMsg()).build());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Result.failure();
    }
}
