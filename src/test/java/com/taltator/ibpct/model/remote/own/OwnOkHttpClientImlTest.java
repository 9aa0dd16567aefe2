/*
 * Tests the app's cloud client end to end against CloudStandIn, which records every request it
 * receives. Each test seeds accounts, groups or devices, makes calls through BtvRetrofit's API on
 * a background thread, and then reads the recorded requests back. From those it checks the request
 * envelope, the session cookie, re-login after a session expires, and the host switch after login.
 * The client, the base URL and the cloud are singletons kept across tests, so setUp puts the URL
 * and the cookie back to a known state. saveLogin writes the stored account the tests expect the
 * client to use when it logs in again.
 */
package com.taltator.ibpct.model.remote.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvApiService;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.BtvWebApi;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceGroup;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.LoginInfo;
import com.taltator.ibpct.model.room.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InterruptedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's cloud client (BtvRetrofit over OwnOkHttpClientIml) against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnOkHttpClientImlTest {

    private CloudStandIn cloud;
    private BtvApiService api;

    @Before
    public void setUp() throws Exception {
        Repository.getInstance().setContext(RuntimeEnvironment.getApplication());
        cloud = CloudStandIn.shared();
        api = BtvRetrofit.getInstance().getBtvWebApi();
        // btvHostFromLoginSwitchesTheHost moves the base URL to another host. Resetting it here
        // makes each test start on the default host.
        BtvWebApi.getInstance().setBaseUrl(BtvWebApi.DEFAULT_URL);
        // Clearing the cookie keeps an earlier test's session from being sent. The assertNull on
        // the login request's session depends on this.
        OwnOkHttpClientIml.getInstance().clearCookie();
    }

    @Test
    public void envelopeAndCookieReachTheService() throws Exception {
        cloud.addAccount("envelope@test.example", "pw-envelope", "");
        cloud.addGroup("envelope@test.example", "Garden");

        MyResult<UserInfo> login = call(api.login("envelope@test.example", md5("pw-envelope"), 0, 0)).body();
        MyResult<List<DeviceGroup>> groups = call(api.getDeviceGroup()).body();

        assertEquals(0, login.getCode());
        assertEquals(0, groups.getCode());
        assertEquals(3, groups.getData().size());
        List<CloudStandIn.Received> received = cloud.getReceived();
        // Calls run one at a time through call(), so the last two recorded requests are this
        // test's login and group call, in that order.
        CloudStandIn.Received loginRequest = received.get(received.size() - 2);
        CloudStandIn.Received groupRequest = received.get(received.size() - 1);
        JsonObject param = loginRequest.envelope.getAsJsonObject("param");
        assertEquals("envelope@test.example", param.get("user_name").getAsString());
        // The int argument 0 arrives in the envelope as the string "0".
        assertEquals("0", param.get("is_ali").getAsString());
        assertNull(loginRequest.session());
        assertEquals("/origin/device-cate/get-device-cates-list", groupRequest.path);
        // The group call carries the session cookie that login handed back.
        assertEquals(login.getData().getCookie(), groupRequest.session());
        assertTrue(groupRequest.cookie.startsWith("language=en;"));
        assertEquals("android", groupRequest.envelope.get("type").getAsString());
        assertEquals("30", groupRequest.envelope.get("liveTime").getAsString());
        assertEquals("553", groupRequest.envelope.get("clientId").getAsString());
        assertEquals("", groupRequest.envelope.get("param").getAsString());
    }

    @Test
    public void expiredCookieLogsInAgainAndRetriesOnce() throws Exception {
        String userId = cloud.addAccount("relogin@test.example", "pw-relogin", "");
        cloud.addDevice("relogin@test.example", "DEV-RELOGIN", "Door", "IPC-1", 0, 1);
        String password = md5("pw-relogin");
        // firstCookie is the session from this first login. saveLogin then stores the account with
        // the same MD5 password, and expireSessions makes the cloud reject firstCookie.
        String firstCookie = call(api.login("relogin@test.example", password, 0, 0)).body().getData().getCookie();
        off(() -> saveLogin(userId, "relogin@test.example", password));
        cloud.expireSessions("relogin@test.example");
        // Marks the count so that only the requests caused by the device call are inspected.
        int before = cloud.getReceived().size();

        MyResult<List<DeviceInfo>> devices = call(api.getDeviceList()).body();

        assertEquals(0, devices.getCode());
        assertEquals("DEV-RELOGIN", devices.getData().get(0).getDeviceId());
        List<CloudStandIn.Received> received = cloud.getReceived().subList(before, cloud.getReceived().size());
        // Exactly three requests: the call rejected with the old cookie, one login with the stored
        // account, and one retry. A second login or a second retry would make four.
        assertEquals(3, received.size());
        assertEquals(firstCookie, received.get(0).session());
        assertEquals("/origin/account/login", received.get(1).path);
        assertEquals("relogin@test.example", received.get(1).envelope.getAsJsonObject("param").get("user_name").getAsString());
        assertEquals("/origin/device/get-all-devices", received.get(2).path);
        assertNotEquals(firstCookie, received.get(2).session());
        // The retry uses the cookie the client now holds, not the expired one.
        assertEquals(OwnOkHttpClientIml.getInstance().getCurrentCookie(), received.get(2).session());
    }

    @Test
    public void parallelCallsWithAnExpiredCookieLogInOnce() throws Exception {
        String userId = cloud.addAccount("parallel@test.example", "pw-parallel", "");
        String password = md5("pw-parallel");
        String firstCookie = call(api.login("parallel@test.example", password, 0, 0)).body().getData().getCookie();
        off(() -> saveLogin(userId, "parallel@test.example", password));
        cloud.expireSessions("parallel@test.example");
        // Both calls go out with the expired cookie before either is answered.
        CountDownLatch sent = new CountDownLatch(2);
        // The interceptor acts as a barrier. Each request carrying firstCookie counts down, then
        // waits up to 10 seconds until both have done so. Both calls therefore reach the cloud
        // with the expired cookie, and the client must cope with two failures at once. Requests
        // without firstCookie, such as the login and the retries, pass straight through.
        // newBuilder keeps the shared client's setup and appends this interceptor after its own.
        OkHttpClient client = OwnOkHttpClientIml.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            String cookie = chain.request().header("Cookie");
            if (cookie != null && cookie.contains(firstCookie)) {
                sent.countDown();
                try {
                    sent.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Rethrown as an InterruptedIOException because the interceptor may only throw
                    // IOException.
                    throw new InterruptedIOException();
                }
            }
            return chain.proceed(chain.request());
        }).build();
        // Built by hand like the app's Retrofit, with the same result deserializer, because the
        // barrier has to sit in the client these calls use.
        BtvApiService parallelApi = new Retrofit.Builder().baseUrl(BtvWebApi.DEFAULT_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer()).create()))
                .build().create(BtvApiService.class);
        int before = cloud.getReceived().size();

        ExecutorService pool = Executors.newFixedThreadPool(2);
        // Two pool threads put both calls in flight together.
        Future<Response<MyResult<List<DeviceInfo>>>> first = pool.submit(() -> parallelApi.getDeviceList().execute());
        Future<Response<MyResult<List<DeviceInfo>>>> second = pool.submit(() -> parallelApi.getDeviceList().execute());

        assertEquals(0, first.get().body().getCode());
        assertEquals(0, second.get().body().getCode());
        long logins = cloud.getReceived().subList(before, cloud.getReceived().size()).stream()
                .filter(received -> "/origin/account/login".equals(received.path)).count();
        // One login across both calls shows that they share a single re-login.
        assertEquals(1, logins);
    }

    @Test
    public void failedAutoLoginHandsBackCode15() throws Exception {
        // The account's password is pw-new, but the saved login holds the MD5 of pw-old, so the
        // automatic login is refused.
        String userId = cloud.addAccount("stale@test.example", "pw-new", "");
        call(api.login("stale@test.example", md5("pw-new"), 0, 0));
        String oldPassword = md5("pw-old");
        off(() -> saveLogin(userId, "stale@test.example", oldPassword));
        cloud.expireSessions("stale@test.example");
        int before = cloud.getReceived().size();

        MyResult<List<DeviceInfo>> devices = call(api.getDeviceList()).body();

        assertEquals(CloudStandIn.CODE_SESSION_EXPIRED, devices.getCode());
        // Two requests: the rejected call and the failed login, with no retry after it.
        assertEquals(2, cloud.getReceived().size() - before);
    }

    @Test
    public void btvHostFromLoginSwitchesTheHost() throws Exception {
        cloud.addAccount("eu@test.example", "pw-eu", "https://eu.camera-cloud.example/");

        MyResult<UserInfo> login = call(api.login("eu@test.example", md5("pw-eu"), 0, 0)).body();
        MyResult<List<DeviceInfo>> devices = call(api.getDeviceList()).body();

        assertEquals(0, devices.getCode());
        // The login response named another host, and the client switched its base URL to it.
        assertEquals("https://eu.camera-cloud.example/", BtvWebApi.getInstance().getBaseUrl());
        List<CloudStandIn.Received> received = cloud.getReceived();
        // The login went to the default host and the next call went to the new one, still carrying
        // the login's cookie.
        assertEquals("www.camera-cloud.example", received.get(received.size() - 2).host);
        assertEquals("eu.camera-cloud.example", received.get(received.size() - 1).host);
        assertEquals(login.getData().getCookie(), received.get(received.size() - 1).session());
    }

    /** Runs a call on a background thread, as the app's workers do, and hands back its response. */
    private static <T> Response<T> call(Call<T> call) throws Exception {
        // get() blocks until the call finishes, so the calls in a test run in order and the
        // recorded requests match that order.
        return Executors.newSingleThreadExecutor().submit(call::execute).get();
    }

    private static void off(Runnable runnable) throws Exception {
        // Runs database writes on a worker thread, because Room by default refuses queries on the
        // main thread.
        Executors.newSingleThreadExecutor().submit(runnable).get();
    }

    /**
     * Writes a LoginInfo row with the user id, and a LoginAccount row with the account, the hashed
     * password and the ACCOUNT login type.
     */
    private static void saveLogin(String userId, String account, String md5Password) {
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUserId(userId);
        appDatabase.appConfigDao().insert(loginInfo);
        LoginAccount loginAccount = new LoginAccount();
        loginAccount.userId = userId;
        loginAccount.account = account;
        loginAccount.password = md5Password;
        loginAccount.loginType = LoginAccount.ACCOUNT;
        appDatabase.loginAccountDao().insert(loginAccount);
    }

    private static String md5(String text) throws Exception {
        // A signum of 1 makes BigInteger read the digest as positive. %032x restores the leading
        // zeros BigInteger drops, so a digest starting with byte 0x0f prints "0f…", not "f…".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }
}
