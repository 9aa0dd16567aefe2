package com.taltator.ibpct.worker;

import android.content.Context;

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

/**
 * Worker that takes no input and succeeds as soon as the server lists any pay record with status
 * 1 (waiting for payment).
 */
public class CheckWaitingPayOrderWork extends Worker {
    public CheckWaitingPayOrderWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Local pay records are cleared before the request, whatever its outcome.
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
                    for (OrderPayRecord record : myResult.getData().list) {
                        // The first record waiting for payment (status 1, as the order records
                        // read it) ends the loop, and this success carries no output data.
                        if (record.status == 1) {
                            return ListenableWorker.Result.success();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // No waiting record, a failed HTTP response or an exception all end here without data.
        // Only a nonzero code gives a failure that carries a message.
        return Result.failure();
    }
}
