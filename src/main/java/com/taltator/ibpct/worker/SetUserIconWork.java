/*
 * Builds one multipart part from the path given as input and posts it in a single blocking call;
 * the outcome is success, or failure with the server message when a body came back.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Uploads the picture at file_path_k as the logged-in user's avatar (multipart, field "file").
 */
public class SetUserIconWork extends Worker {

    public static final String FILE_PATH_KEY = "file_path_k";

    public SetUserIconWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String filePath = getInputData().getString(FILE_PATH_KEY);
        // Only a missing path fails here; the file is read when the request is sent, so a path
        // that points to no file ends in the catch below.
        if (filePath == null) {
            return Result.failure();
        }
        File file = new File(filePath);
        // The part is always labelled image/jpeg, whatever the file holds, and carries the file's
        // own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(file, MediaType.parse("image/jpeg")));
        try {
            Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().setUserIcon(part).execute();
            MyResult<String> result = response.body();
            if (result != null) {
                if (result.getCode() == 0) {
                    return Result.success();
                }
                return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
