/*
 * Fetches the account's CloudType in one blocking call, ties it to the current login user and
 * stores it through myCloudDao. It also returns both flags as int outputs, so a caller can act
 * without reading the database. A non-zero code or missing data fails with the service message
 * under ret_key. An error status, a null body or an exception fails with no data.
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
import com.taltator.ibpct.model.remote.own.api.btv.CloudType;
import com.taltator.ibpct.model.room.AppDatabaseIml;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks which cloud kinds are sold to the account and stores the answer for the current user.
 * Success "ret_key" is basic and "ret_key_2" senior as ints (1 sold, 0 not); failure "ret_key"
 * holds the server message.
 */
public class GetCloudPackageEffectWork extends Worker {
    public GetCloudPackageEffectWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<MyResult<CloudType>> call = BtvRetrofit.getInstance().getBtvWebApi().getCloudPackageEffect();
        try {
            Response<MyResult<CloudType>> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                MyResult<CloudType> myResult = response.body();
                if (myResult.getCode() == 0 && myResult.getData() != null) {
                    CloudType cloudType = myResult.getData();
                    // The owner comes from the session, not from the reply, so the stored row is
                    // keyed to whoever is logged in.
                    cloudType.userId = Repository.getInstance().getCurrentLoginUserId();
                    AppDatabaseIml.getInstance().getAppDatabase().myCloudDao().insert(cloudType);
                    // Two keys are needed because Data holds one value per key. For example, basic
                    // 1 and senior 0 give ret_key=1 and ret_key_2=0.
                    return Result.success(new Data.Builder()
                            .putInt("ret_key", cloudType.basic)
                            .putInt("ret_key_2", cloudType.senior)
                            .build());
                }
                return Result.failure(new Data.Builder().putString("ret_key", myResult.getMsg()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }
}
