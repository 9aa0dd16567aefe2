package com.taltator.ibpct.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Placeholder (the owner's version replaces it): the live page only enqueues it; it finishes
 * without output.
 */
public class ShareDeviceToUserWork extends Worker {
    public ShareDeviceToUserWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.failure();
    }
}
