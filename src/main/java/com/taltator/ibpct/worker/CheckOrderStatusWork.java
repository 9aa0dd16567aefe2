/*
 * Checks, as a background job, whether the server's pay record list holds the order whose id comes
 * in under ORDER_ID_KEY, and whether that order started near the present time. doWork first clears
 * the local pay records table. It then posts a request with status 0 and the single feature
 * "service_cycle_unit", and runs the call on the worker's thread. A nonzero server code becomes a
 * failure carrying the server message under "ret_key", and a zero code becomes a success carrying
 * int 1 or 0 under the same key. An unsuccessful HTTP response or any exception ends in a failure
 * with no output data.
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

public class CheckOrderStatusWork extends Worker {
    public static final String ORDER_ID_KEY = "order_sid_k";

    public CheckOrderStatusWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        String orderId = data.getString(ORDER_ID_KEY);
        // The local pay records are cleared before the request is made, so they stay cleared even
        // when the call later fails.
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
                    boolean isSuccess = false;
                    if (myResult.getData().list != null) {
                        // Only the first record whose payId equals orderId is judged, and the
                        // break ends the loop whether or not it passed the time test; no match at
                        // all leaves isSuccess false.
                        for (OrderPayRecord record : myResult.getData().list) {
                            if (TextUtils.equals(record.payId, orderId)) {
                                // the order counts only if it started within the last hour
                                if (Math.abs(currentTime - record.startTimeSec * 1000L) < 60 * 60 * 1000) {
                                    // startTimeSec is in seconds, hence the 1000L factor: with
                                    // startTimeSec 1000 and currentTime 3,000,000 ms the gap is
                                    // 2,000,000 ms, under 3,600,000, so the order passes. Math.abs
                                    // also lets a start time up to an hour ahead of the device
                                    // clock pass.
                                    isSuccess = true;
                                }
                                break;
                            }
                        }
                    }
                    return ListenableWorker.Result.success(new Data.Builder().putInt("ret_key", isSuccess ? 1 : 0).build());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ListenableWorker.Result.failure();
    }
}
