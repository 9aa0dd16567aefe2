/*
 * Asks the server for the number of unread alarm messages and unread system messages and returns
 * them as worker output. With code zero and data, the alarm count goes under "ret_key" and the
 * system count under "ret_key_2", both as longs. Code zero without data succeeds with empty
 * output. A nonzero code fails with the server message as a string under the same "ret_key".
 * Readers must check the work state before deciding how to read that key.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.UnreadMsgCount;

import retrofit2.Call;
import retrofit2.Response;

public class GetUnreadMsgNumWorker extends Worker {
    public GetUnreadMsgNumWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final Call<MyResult<UnreadMsgCount>> call = BtvRetrofit.getInstance().getBtvWebApi().getAllUnreadMsgCount();
        try {
            Response<MyResult<UnreadMsgCount>> response = call.execute();
            if(response.isSuccessful()) {
                MyResult<UnreadMsgCount> result = response.body();
                if(result.getCode() == 0) {
                    UnreadMsgCount unreadMsgCount = result.getData();
                    // For example, 3 unread alarms and 5 unread system messages give ret_key = 3
                    // and ret_key_2 = 5.
                    if(unreadMsgCount != null)
                        return Result.success(new Data.Builder().putLong("ret_key", unreadMsgCount.unreadAlarmMsgCount)
                                .putLong("ret_key_2", unreadMsgCount.unreadSystemMsgCount).build());
                    return Result.success();
                } else {
                    return Result.failure(new Data.Builder().putString("ret_key", result.getMsg()).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a non-2xx HTTP status or on any exception from the call.
        return Result.failure();
    }
}
