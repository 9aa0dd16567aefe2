/*
 * Looks up one order, named under ORDER_ID_KEY, in the server's pay record list and reports either
 * that it is already settled or the deadline value of a still-open order. It clears the local pay
 * records table first, then requests records with status 0 and the feature "service_cycle_unit".
 * Each success carries two longs: "ret_key" holds 0 or the record's deadlineTimeMin, and
 * "ret_key_2" holds the device time in milliseconds when the response was handled. A nonzero
 * server code fails with the message under "ret_key"; all other outcomes fail without data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.PayRecord;
import com.taltator.ibpct.model.remote.own.api.btv.PayRecordBody;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.OrderPayRecord;

import java.util.Arrays;

import retrofit2.Call;

public class CheckPlayContinueWork extends Worker {
    public static final String ORDER_ID_KEY = "order_sid_k";

    public CheckPlayContinueWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        String orderId = data.getString(ORDER_ID_KEY);
        AppDatabaseIml.getInstance().getAppDatabase().selfCloudDao().clearAllPayRecord();
        BtvApiService btvApiService = BtvRetrofit.getInstance().getBtvWebApi();
        PayRecordBody payRecordBody = new PayRecordBody();
        payRecordBody.status = 0;
        payRecordBody.features = Arrays.asList("service_cycle_unit");
        Call<MyResult<PayRecord>> payRecordCall = btvApiService.getPayRecordList(payRecordBody);
        try {
            retrofit2.Response<MyResult<PayRecord>> response = payRecordCall.execute();
            if (response.isSuccessful()) {
                MyResult<PayRecord> myResult = response.body();
                if (myResult.getCode() != 0) {
                    return ListenableWorker.Result.failure(new Data.Builder().putString("ret_key", myResult.getMsg()).build());
                } else {
                    long currentTime = System.currentTimeMillis();
                    long endTimeMin = 0;
                    if (myResult.getData().list != null) {
                        // Records are checked in list order, and the first record for this order
                        // with status 1, 11 or any status but 8 decides the outcome. A matching
                        // record with status 8 is skipped and the loop goes on, so a later record
                        // with the same payId can still decide.
                        for (OrderPayRecord record : myResult.getData().list) {
                            if (TextUtils.equals(record.payId, orderId) && (record.status == 1 || record.status == 11)) {
                                // Example: a matching record with status 11 and deadlineTimeMin
                                // 500 stores 500 and leaves the loop, giving a success with
                                // "ret_key" 500 below.
                                endTimeMin = record.deadlineTimeMin;
                                break;
                            }
                            // An order no longer waiting and not closed is paid: 0 sends the
                            // caller on to the result page.
                            if (TextUtils.equals(record.payId, orderId) && record.status != 8) {
                                return Result.success(new Data.Builder().putLong("ret_key", 0).putLong("ret_key_2", currentTime).build());
                            }
                        }
                    }
                    // A deadline of 0, no matching record, or only status-8 matches all fall
                    // through to the failure at the end.
                    if (endTimeMin > 0) {
                        return Result.success(new Data.Builder().putLong("ret_key", endTimeMin).putLong("ret_key_2", currentTime).build());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Result.failure();
    }
}
