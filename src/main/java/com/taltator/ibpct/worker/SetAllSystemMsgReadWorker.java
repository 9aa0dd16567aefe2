/*
 * Tells the server to mark all messages read. When the server answers with code 0, it sets the
 * local system info read status to 1 through selfEventMsgDao and succeeds. A nonzero code fails
 * with the server message under "ret_key". An HTTP error or an exception fails without data and
 * leaves the local table as it was.
 */
package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabaseIml;

import retrofit2.Call;
import retrofit2.Response;

public class SetAllSystemMsgReadWorker extends Worker {
    public SetAllSystemMsgReadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Call<MyResult<String>> call = BtvRetrofit.getInstance().getBtvWebApi().setAllMsgReadStatus();
        try {
            Response<MyResult<String>> response = call.execute();
            if(response.isSuccessful()){
                MyResult<String> result = response.body();
                if(result.getCode() == 0){
                    // The local update runs only after the server reports code 0, so a rejected
                    // request never marks messages read locally.
                    AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSystemInfoReadStatus(1);
                    return Result.success();
                }else{
                    Data data = new Data.Builder().putString("ret_key",result.getMsg()).build();
                    return Result.failure(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.failure();
    }
}
