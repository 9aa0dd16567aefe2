/*
 * Builds the per-test state for the cloud page tests. It resets Room, points BtvWebApi at its
 * default URL, clears cookies, creates a unique account on the shared CloudStandIn, logs in
 * through the real Retrofit API and marks that account as the Repository's current user, in that
 * order. Static helpers enqueue a worker and poll until it ends; the poll also drains the main
 * looper so main-thread callbacks run while the test waits. Other helpers read a worker's
 * "ret_key" output, collect the texts under a view, and hand database work to RoomTestSupport.
 */
package com.taltator.ibpct.page.cloud2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.cloud.CloudShop;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.BtvWebApi;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fresh account logged in on the cloud stand-in, and workers run through WorkManager.
 */
final class CloudTestSupport {
    private static final AtomicInteger NEXT = new AtomicInteger();

    final CloudStandIn cloud;
    final CloudShop shop;
    final String user;
    final String userId;

    CloudTestSupport() throws Exception {
        RoomTestSupport.setUp();
        cloud = CloudStandIn.shared();
        shop = cloud.shop;
        // The API and HTTP client are singletons, so a changed base URL or cookies from an earlier
        // login would otherwise carry into this test.
        BtvWebApi.getInstance().setBaseUrl(BtvWebApi.DEFAULT_URL);
        OwnOkHttpClientIml.getInstance().clearCookie();
        user = "cloud" + NEXT.incrementAndGet() + "-" + System.nanoTime() + "@test.example";
        userId = cloud.addAccount(user, "pw", "");
        // The blocking execute() runs on a separate thread and get() waits for it, keeping the
        // network call off the main thread. The password is sent as the MD5 hex of "pw", the same
        // text the account was made with.
        MyResult<UserInfo> login = Executors.newSingleThreadExecutor().submit(
                () -> BtvRetrofit.getInstance().getBtvWebApi().login(user, md5("pw"), 0, 0).execute().body()).get();
        assertEquals(0, login.getCode());
        // Workers act for the Repository's current user, so this must be set before any worker
        // runs.
        Repository.getInstance().setCurrentLoginUserId(userId);
    }

    static String md5(String text) throws Exception {
        // BigInteger(1, …) reads the digest as unsigned, and %032x restores leading zeros. A
        // digest starting with byte 0x0a yields "0a…" instead of a 31-digit string.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    /** Runs the worker through WorkManager and waits for its end. */
    static WorkInfo run(Class<? extends ListenableWorker> worker, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        workManager.enqueue(request);
        // A one-slot array lets the polling lambda hand the last WorkInfo back out.
        WorkInfo[] info = new WorkInfo[1];
        waitFor(() -> {
            info[0] = workManager.getWorkInfoById(request.getId()).get();
            // Any finished state ends the wait, including FAILED, so tests can read ret_key from
            // refused work.
            return info[0] != null && info[0].getState().isFinished();
        });
        return info[0];
    }

    static WorkInfo run(Class<? extends ListenableWorker> worker) throws Exception {
        return run(worker, Data.EMPTY);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks at most 1500 times, 10 ms apart, about 15 seconds in all. Each turn idles the
        // main looper so queued main-thread work runs; a condition already true ends the wait at
        // once.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more so a timeout fails the test instead of returning quietly.
        assertTrue(condition.call());
    }

    static String ret(WorkInfo info) {
        // Returns null when the worker set no ret_key string.
        return info.getOutputData().getString("ret_key");
    }

    /** The texts of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> list = new ArrayList<>();
        // Only shown, non-empty text views count. Buttons are TextViews, so their labels are
        // included.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            list.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            // A depth-first walk adds a parent's text before its children's, giving layout order.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return list;
    }

    static <T> T db(Callable<T> callable) throws Exception {
        return RoomTestSupport.offMain(callable);
    }
}
