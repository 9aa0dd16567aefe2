/*
 * Background WorkManager job that sets the status of one feedback item on the server, taking the
 * item number and status from its input data. A status of -1 fails before any request is made.
 * Success needs HTTP success and body code 0, and it returns no output data.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class ChangeFeedbackStatusWorker extends Worker {

    public static final String FEEDBACK_ITEM_NO_KEY = "feedback_no_k";
    public static final String FEEDBACK_ITEM_STATUS_KEY = "feedback_status_k";

    /**
     * Field initializers run after the super constructor, so the input data is already available
     * here.
     */
    private String fbNo = getInputData().getString(FEEDBACK_ITEM_NO_KEY);
    /**
     * -1 marks a missing status, because it is the default when the key is absent.
     */
    private int status = getInputData().getInt(FEEDBACK_ITEM_STATUS_KEY, -1);

    public ChangeFeedbackStatusWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (status == -1) return Result.failure();
        Call<MyResult<String>> feedbackStatus = BtvRetrofit.getInstance().getBtvWebApi().setFeedbackItemStatus(fbNo, status);
        try {
            Response<MyResult<String>> response = feedbackStatus.execute();
            if (response.isSuccessful() && response.body().getCode() == 0) {
                return Result.success();
            }
        } catch (IOException e) {
            // Only IOException is caught here, so other exceptions leave doWork.
            e.printStackTrace();
        }
        return Result.failure();
    }
}
