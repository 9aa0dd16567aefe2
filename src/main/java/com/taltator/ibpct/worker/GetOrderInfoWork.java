/*
 * Fetches the details of one order by id, asking for the service_cycle_unit feature. It returns
 * the raw data string under "ret_key" and stores nothing.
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
import com.taltator.ibpct.model.remote.own.api.btv.CloudRecordBody;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class GetOrderInfoWork extends Worker {

    /**
     * The order id is read as a String; a missing key puts null into the request body.
     */
    public static final String ORDER_ID_KEY = "csp_id_k";

    public GetOrderInfoWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String orderId = getInputData().getString(ORDER_ID_KEY);
        BtvApiService btvWebApi = BtvRetrofit.getInstance().getBtvWebApi();
        CloudRecordBody cloudRecordBody = new CloudRecordBody();
        cloudRecordBody.orderId = orderId;
        cloudRecordBody.features = Arrays.asList("service_cycle_unit");
        Call<MyResult<String>> orderInfo = btvWebApi.getOrderInfo(cloudRecordBody);
        try {
            Response<MyResult<String>> response = orderInfo.execute();
            if (response.isSuccessful()) {
                MyResult<String> body = response.body();
                if (body.getCode() == 0) {
                    // The data string is passed on unparsed. WorkManager caps the size of Data,
                    // and an oversized payload makes build() throw, which the catch below turns
                    // into failure.
                    return Result.success(new Data.Builder().putString("ret_key", body.getData()).build());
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
