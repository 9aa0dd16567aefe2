/*
 * Asks the web API for the stream address of one cloud video, given its id and type, and returns
 * the "m3u8_address" field of the JSON data. It also sends a flag telling whether the video
 * belongs to an unbound device. An unsuccessful HTTP status is retried up to a fixed number of
 * runs; exceptions and server errors are not retried.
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

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GetSelfCloudVideoUrlWork extends Worker {

    public static final String AM_ID_KEY = "amid_mark";
    public static final String AM_TYPE_KEY = "am_type_mark";
    /**
     * Holds the run count computed in doWork; each new Worker instance starts it at 0.
     */
    private int retrySize = 0;

    public GetSelfCloudVideoUrlWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String amId = getInputData().getString(AM_ID_KEY);
        int amType = getInputData().getInt(AM_TYPE_KEY, 0);
        // Reads the shared Repository flag when the work runs, not when it is enqueued, and sends
        // it as 1 or 0.
        int deviceDeleted = Repository.getInstance().isUnbindDeviceCloudVideo ? 1 : 0;
        Call<MyResult<String>> cloudVideoUrl = BtvRetrofit.getInstance().getBtvWebApi().getCloudVideoUrl(amId, amType, deviceDeleted);
        try {
            Response<MyResult<String>> response = cloudVideoUrl.execute();
            if (response.isSuccessful()) {
                MyResult<String> body = response.body();
                if (body.getCode() == 0) {
                    String data = body.getData();
                    JSONObject jsonObject = new JSONObject(data);
                    // optString yields an empty string when the field is absent, so the work can
                    // succeed with an empty address. Data that is not valid JSON throws and ends
                    // in failure.
                    return Result.success(new Data.Builder().putString("ret_key", jsonObject.optString("m3u8_address")).build());
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", body.getMsg()).build());
                }
            } else {
                //每次重试都会新建Worker，所以按已运行次数计数
                retrySize = getRunAttemptCount() + 1;
                // Attempt counts 0 and 1 give retrySize 1 and 2 and retry; count 2 gives 3 and
                // falls through to failure, so there are at most three runs.
                if (retrySize < 3) {
                    return Result.retry();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
