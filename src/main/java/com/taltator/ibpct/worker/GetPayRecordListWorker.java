/*
 * Replaces the locally stored pay records with the ones the API returns for an order status,
 * stamping each record with the local time of this fetch. The table is cleared before the request
 * is sent, so a failed request leaves it empty until the next successful run.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.PayRecord;
import com.taltator.ibpct.model.remote.own.api.btv.PayRecordBody;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.OrderPayRecord;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class GetPayRecordListWorker extends Worker {

    public static final String ORDER_STATUS_KEY = "order_status_k";

    public GetPayRecordListWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Defaults to 0 when the key is missing; the value is sent as the body's status.
        int orderStatus = getInputData().getInt(ORDER_STATUS_KEY, 0);
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // The clear runs before the network call, not after a good response.
        appDatabase.selfCloudDao().clearAllPayRecord();
        BtvApiService btvWebApi = BtvRetrofit.getInstance().getBtvWebApi();
        PayRecordBody payRecordBody = new PayRecordBody();
        payRecordBody.status = orderStatus;
        payRecordBody.features = Arrays.asList("service_cycle_unit");
        Call<MyResult<PayRecord>> payRecordList = btvWebApi.getPayRecordList(payRecordBody);
        try {
            Response<MyResult<PayRecord>> response = payRecordList.execute();
            if (response.isSuccessful()) {
                MyResult<PayRecord> body = response.body();
                if (body.getCode() == 0) {
                    // A null data object or list, or a failed insert, is caught here, and the work
                    // still reports success.
                    try {
                        // One timestamp is taken for the whole batch, so every record from this
                        // fetch has the same getItTime.
                        long localTime = System.currentTimeMillis();
                        for (OrderPayRecord record : body.getData().list) {
                            record.getItTime = localTime;
                        }
                        appDatabase.selfCloudDao().insertCloudOrderRecord(body.getData().list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", body.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-successful HTTP status or an exception gives failure with no message.
        return Result.failure();
    }
}
