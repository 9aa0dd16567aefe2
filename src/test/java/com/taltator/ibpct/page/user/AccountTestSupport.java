package com.taltator.ibpct.page.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.worker.LoginWork;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared set-up of the account tests: fresh databases and WorkManager for the test's application,
 * the cloud stand-in up, no session.
 */
final class AccountTestSupport {
    /**
     * One counter for the whole test run; uniqueAccount adds System.nanoTime after it, so names
     * stay distinct even if two calls read the same nanoTime.
     */
    private static final AtomicInteger next = new AtomicInteger();

    private AccountTestSupport() {
    }

    static CloudStandIn setUp() throws Exception {
        CloudStandIn cloud = CloudStandIn.shared();
        RoomTestSupport.setUp();
        // Both static instance fields are nulled through reflection, so a WorkManager bound to an
        // earlier test's application is not handed out again.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The session is cleared both in Repository and in the HTTP client, so no cookie from an
        // earlier test is sent with the next request.
        Repository.getInstance().setCurrentLoginUserId("");
        Repository.getInstance().setCurrentCookie("");
        OwnOkHttpClientIml.getInstance().clearCookie();
        return cloud;
    }

    /** An account name no other test uses (the stand-in lives for the whole run). */
    static String uniqueAccount(String prefix) {
        // For example, the third call with prefix "login" gives "login3-" followed by the nanoTime
        // and "@test.example".
        return prefix + next.incrementAndGet() + "-" + System.nanoTime() + "@test.example";
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks up to 1000 times, 10 ms apart, so it waits about 10 s at most; each round idles
        // the main looper so that LiveData updates and posted work can run.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Calls the condition one more time, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.call());
    }

    static <T> T offMain(Callable<T> callable) throws Exception {
        return RoomTestSupport.offMain(callable);
    }

    static int loginStatus() {
        return AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData().loginStatus;
    }

    /** Logs in through LoginWork (typed password, remembered) and waits for it. */
    static WorkInfo login(String account, String password) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LoginWork.class).setInputData(new Data.Builder()
                .putString(LoginWork.ACCOUNT_KEY, account).putString(LoginWork.PASSWORD_KEY, password)
                .putBoolean(LoginWork.MD5_KEY, true).putBoolean(LoginWork.SAVE_PASSWORD_STATUS, true).build()).build();
        return run(request);
    }

    static WorkInfo run(OneTimeWorkRequest request) throws Exception {
        // Takes the WorkManager instance that setUp left unset, which builds a new one for the
        // application context held by Repository.
        WorkManager workManager = WorkManager.getInstance(Repository.getInstance().getContext());
        workManager.enqueue(request);
        // A one-element array lets the lambda store the latest WorkInfo, because a captured local
        // variable must be effectively final.
        WorkInfo[] info = new WorkInfo[1];
        waitFor(() -> {
            info[0] = workManager.getWorkInfoById(request.getId()).get();
            // isFinished is true for succeeded, failed and cancelled work alike, so callers must
            // check the returned state themselves.
            return info[0] != null && info[0].getState().isFinished();
        });
        return info[0];
    }
}
