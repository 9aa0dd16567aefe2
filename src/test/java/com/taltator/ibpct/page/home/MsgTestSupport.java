package com.taltator.ibpct.page.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.BtvWebApi;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fresh database, the shared cloud stand-in and a signed-in account of its own for each test.
 */
public final class MsgTestSupport {
    private static final AtomicInteger counter = new AtomicInteger();

    public final CloudStandIn cloud;
    public final String userName;
    public final String userId;

    private MsgTestSupport(CloudStandIn cloud, String userName, String userId) {
        this.cloud = cloud;
        this.userName = userName;
        this.userId = userId;
    }

    /** Fresh database, a new account on the stand-in, signed in (cookie and current user). */
    public static MsgTestSupport signedIn() throws Exception {
        RoomTestSupport.setUp();
        // WorkManager is kept in static fields: each test gets one for its own application.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        CloudStandIn cloud = CloudStandIn.shared();
        BtvWebApi.getInstance().setBaseUrl(BtvWebApi.DEFAULT_URL);
        OwnOkHttpClientIml.getInstance().clearCookie();
        String userName = "msg" + counter.incrementAndGet() + "@test.example";
        String userId = cloud.addAccount(userName, "pw", "");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes())));
        RoomTestSupport.offMain(() -> BtvRetrofit.getInstance().getBtvWebApi().login(userName, md5, 0, 0).execute());
        Repository.getInstance().setCurrentLoginUserId(userId);
        RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1));
        return new MsgTestSupport(cloud, userName, userId);
    }

    /** Idles the main looper while app threads work, until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** Runs the worker through WorkManager and hands back its finished WorkInfo. */
    public static WorkInfo run(Class<? extends ListenableWorker> worker, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        workManager.enqueue(request);
        waitFor(() -> {
            WorkInfo info = workManager.getWorkInfoById(request.getId()).get();
            return info != null && info.getState().isFinished();
        });
        return workManager.getWorkInfoById(request.getId()).get();
    }
}
