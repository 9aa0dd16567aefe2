/*
 * Fetches the detail of one system message, chosen by the id in the input data, and stores it
 * locally for the current user. If the caller sets the first-query flag and a copy already exists
 * for that user and id, the work ends as a success without a network call. When the server returns
 * code zero, the nested info fields are flattened onto the item before it is inserted. A nonzero
 * code fails with the server message under "ret_key". An HTTP error or an exception fails with no
 * output data.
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
import com.taltator.ibpct.model.remote.own.api.btv.SystemMsgDetail;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;

import retrofit2.Call;
import retrofit2.Response;

public class GetSystemMsgDetailWorker extends Worker {

    /**
     * Input-data keys read by doWork: the message id and the flag that allows a local cache hit to
     * skip the request.
     */
    public final static String SN_ID_KEY = "my_system_sn_id_key";
    public final static String FIRST_QUERY_DB_KEY = "my_fqd_key";

    public GetSystemMsgDetailWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        final String sn_id = getInputData().getString(SN_ID_KEY);
        // A missing flag counts as false, so the server is queried every time unless the caller
        // opts in.
        final boolean first_query_db = getInputData().getBoolean(FIRST_QUERY_DB_KEY, false);
        if(first_query_db) {
            // Skip the request when the message is already stored locally
            if(appDatabase.selfEventMsgDao().querySystemMessage(Repository.getInstance().getCurrentLoginUserId(), sn_id) != null)
                return Result.success();
        }
        // Worker.doWork already runs off the main thread, so the blocking execute() below is
        // allowed here.
        Call<MyResult<SystemMsgDetail>> call = BtvRetrofit.getInstance().getBtvWebApi().getSystemMsgDetail(sn_id);
        try {
            Response<MyResult<SystemMsgDetail>> response = call.execute();
            if(response.isSuccessful()) {
                MyResult<SystemMsgDetail> result = response.body();
                if(result.getCode() == 0) {
                    // The user id ties the row to the logged-in account, the same key the
                    // first-query lookup uses. The lines that follow copy device and channel data
                    // from the nested systemInfoData onto the item, so they are stored as the
                    // item's own fields.
                    result.getData().systemInfoItem.userId = Repository.getInstance().getCurrentLoginUserId();
                    result.getData().systemInfoItem.deviceId = result.getData().systemInfoItem.systemInfoData.deviceId;
                    result.getData().systemInfoItem.deviceName = result.getData().systemInfoItem.systemInfoData.deviceName;
                    result.getData().systemInfoItem.channel = result.getData().systemInfoItem.systemInfoData.channel;
                    result.getData().systemInfoItem.orderId = result.getData().systemInfoItem.systemInfoData.orderId;
                    result.getData().systemInfoItem.days = result.getData().systemInfoItem.systemInfoData.days;
                    result.getData().systemInfoItem.fNo = result.getData().systemInfoItem.systemInfoData.fNo;
                    result.getData().systemInfoItem.fType = result.getData().systemInfoItem.systemInfoData.fType;
                    appDatabase.selfEventMsgDao().insertSystemInfo(result.getData().systemInfoItem);
                    return Result.success();
                } else {
                    return  Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a non-2xx HTTP status or on any exception from executing or reading the call.
        return Result.failure();
    }
}
