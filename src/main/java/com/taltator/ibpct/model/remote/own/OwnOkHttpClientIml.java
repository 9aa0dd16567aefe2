/*
 * Builds the one shared OkHttpClient for the cloud and IoT web APIs and rewrites non-GET calls as
 * they pass through it. hostInterceptor runs first and moves requests to the server hosts last
 * reported by a login reply. buildRequestParams then wraps the body in a JSON envelope with fixed
 * fields, the headerMap entries and a Cookie header. autoLoginInterceptor sends a request once
 * more after logging in again when a 2xx reply carries code 15. The session lives in the volatile
 * currentCookie, which is replaced from login replies, verification-code replies and login(); GET
 * requests pass all three interceptors untouched.
 */
package com.taltator.ibpct.model.remote.own;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.aliluya.AliIotWebApi;
import com.taltator.ibpct.model.remote.own.api.btv.BtvWebApi;
import com.taltator.ibpct.model.remote.own.api.btv.FileLoggingInterceptor;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.model.room.entity.LoginInfo;
import com.taltator.ibpct.model.room.entity.UserInfo;
import com.taltator.ibpct.tools.FileManager;
import com.taltator.ibpct.tools.KLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnOkHttpClientIml {

    private static final String TAG = "OwnOkHttpClientIml";

    /**
     * Created eagerly when the class is first loaded; the constructor then reads the stored cookie
     * from Repository, so that singleton must already be usable at that moment.
     */
    private static final OwnOkHttpClientIml ourInstance = new OwnOkHttpClientIml();

    public static OwnOkHttpClientIml getInstance() {
        return ourInstance;
    }

    private OkHttpClient okHttpClient;

    /**
     * Seconds, used only for the connect timeout; read and write timeouts keep OkHttp's defaults.
     */
    private static final int TIME_OUT = 20;
    /**
     * Media type of every JSON envelope built by createRequestBody and login().
     */
    private static final String JSON = "text/json; charset=utf-8";
    private static final String HEADER_COOKIE_KEY = "Cookie";

    /**
     * Extra top-level envelope fields; filled once by parseHeader in the constructor and only read
     * afterwards, by createRequestBody and login().
     */
    private final Map<String, String> headerMap = new HashMap<>();

    /**
     * Serialises re-login in autoLoginInterceptor, so concurrent calls that all get code 15 log in
     * one at a time and later ones can reuse the cookie the first one obtained.
     */
    private final Object loginLock = new Object();

    /**
     * Set by parseHeader from whether its decoded config has an iot key; autoParams turns it into
     * the is_ali value of password login requests.
     */
    private boolean isSupportIot = false;

    /**
     * Empties the session cookie; following requests carry only the language cookie until a login
     * or verification-code reply supplies a new one, or autoLoginInterceptor logs in again after a
     * code 15 reply.
     */
    public void clearCookie() {
        currentCookie = "";
    }

    /**
     * Volatile because interceptors on different OkHttp threads read and replace it; an empty
     * value makes buildCookie send no session ids.
     */
    private volatile String currentCookie = "";//当前会话的cookie

    public String getCurrentCookie() {
        return currentCookie;
    }

    private OwnOkHttpClientIml() {
        // Starts from the cookie Repository holds, so an earlier session is reused without a fresh
        // login.
        currentCookie = Repository.getInstance().getCurrentCookie();

        // Must run before the client is used, since createRequestBody copies headerMap and
        // autoParams reads isSupportIot.
        parseHeader();

        OkHttpClient.Builder builder = new OkHttpClient
                .Builder();
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);

        // The log file target is set up before the logging interceptor that writes through it is
        // created.
        FileLoggingInterceptor.getInstance().init(new File(FileManager.getCacheFileDir()));
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(FileLoggingInterceptor.getInstance());
        //只记录请求行，不把请求体和cookie写入日志文件
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The interceptor fields are already initialised here because Java runs field initialisers
        // before the constructor body. Order matters: hostInterceptor sees the final reply and can
        // read login replies, buildRequestParams then wraps the body and adds the Cookie header,
        // and autoLoginInterceptor is the innermost of the three, so its retries and login() calls
        // skip the two above it.
        builder.addInterceptor(hostInterceptor);//host切换拦截器
        builder.addInterceptor(buildRequestParams);//构建请求参数拦截器
        builder.addInterceptor(autoLoginInterceptor);//自动登录拦截器
        //-Dibpct.cloud=http://127.0.0.1:8090 sends every request to that address; the Host header keeps the host the code chose
        HttpUrl cloudUrl = HttpUrl.parse(System.getProperty("ibpct.cloud", ""));
        if (cloudUrl != null) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Host", chain.request().url().host())
                    .url(chain.request().url().newBuilder().scheme(cloudUrl.scheme()).host(cloudUrl.host()).port(cloudUrl.port()).build()).build()));
        }
        // As a network interceptor it logs each request actually sent, after every host change
        // above, once per network attempt, including retries and login calls.
        builder.addNetworkInterceptor(loggingInterceptor);//网络拦截器输出请求日志

        okHttpClient = builder.build();
    }

    private Interceptor cookieInterceptor = chain -> {
        Request request = chain.request();
        String url = request.url().url().toString();
        //如果是获取cookie不主动获取cookie
        if (TextUtils.equals(url, "https://www.camera-cloud.example/origin/account/get-cookie")) {
            return chain.proceed(request);
        }

        if (TextUtils.isEmpty(currentCookie)) {
            RequestBody requestBody = createRequestBody(null);
            Request.Builder newRequestBuilder = new Request.Builder().url("https://www.camera-cloud.example/origin/account/get-cookie").post(requestBody).addHeader(HEADER_COOKIE_KEY, buildCookie(""));
            okhttp3.Response response1 = okHttpClient.newCall(newRequestBuilder.build()).execute();
            if (response1.isSuccessful()) {
                String newBody = response1.body().string();

                if (!TextUtils.isEmpty(newBody)) {
                    try {
                        JSONObject dataJson = new JSONObject(newBody);
                        if (dataJson.optInt("code") == 0) {
                            currentCookie = dataJson.optString("data");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return chain.proceed(request);
    };

    /**
     * Turns each non-GET request into a POST whose body is the envelope from createRequestBody and
     * whose Cookie header comes from buildCookie.
     */
    private Interceptor buildRequestParams = chain -> {
        Request request = chain.request();
        String url = request.url().toString();
        //如果是get请求不构建参数
        if (TextUtils.equals(request.method().toLowerCase(Locale.US), "get")) {
            return chain.proceed(request);
        }
        //如果是获取cookie不构建参数
        if (TextUtils.equals(url, "https://www.camera-cloud.example/origin/account/get-cookie")) {
            return chain.proceed(request);
        }

        //通过url判断是否是登陆接口
        boolean isLoginRequest = false;
        // Substring match, so longer paths or query strings on these login endpoints also count;
        // login requests get buildCookie(""), which holds only the language part.
        if (url.contains("https://www.camera-cloud.example/origin/account/login") || url.contains("https://www.camera-cloud.example/origin/account/wx-login") || url.contains("https://www.camera-cloud.example/origin/account/google") || url.contains("https://www.camera-cloud.example/origin/account/line-login")) {
            isLoginRequest = true;
        }

        RequestBody requestBody = createRequestBody(request);
        // post() makes the method POST whatever it was before, so for example a PUT is sent as a
        // POST with the envelope body.
        Request newRequest = request.newBuilder().post(requestBody).addHeader(HEADER_COOKIE_KEY, buildCookie(isLoginRequest ? "" : currentCookie)).build();
        return chain.proceed(newRequest);
    };

    /**
     * Moves requests on the two default hosts to the hosts recorded from the last login, then
     * reads session data out of the replies that carry it.
     */
    private Interceptor hostInterceptor = chain -> {
        Request request = chain.request();
        String url = request.url().toString();
        //如果是get不需要构建域名
        if (TextUtils.equals(request.method().toLowerCase(Locale.US), "get")) {
            return chain.proceed(request);
        }

        // Both URLs are used only for their host names, to tell which API a request is addressed
        // to.
        HttpUrl aliUrl = HttpUrl.parse("https://www.iot-service.example");//阿里域名
        HttpUrl btvBaseUrl = HttpUrl.parse("https://www.camera-cloud.example/");//默认服务器域名
        boolean isLoginRequest = false;

        //如果是阿里设备
        if (TextUtils.equals(request.url().host(), aliUrl.host())) {
            // IoT requests keep their path and take the host of AliIotWebApi.BASE_URL only when
            // that value differs from the default.
            HttpUrl newUrl = request.url();
            if (!TextUtils.equals(AliIotWebApi.BASE_URL, "https://www.iot-service.example")) {
                newUrl = newUrl.newBuilder().host(HttpUrl.parse(AliIotWebApi.BASE_URL).host()).build();
                Request newRequest = request.newBuilder().url(newUrl).build();
                request = newRequest;
            }
        } else if (TextUtils.equals(request.url().host(), btvBaseUrl.host())) {
            url = request.url().toString();
            // Remembered so that the reply below is parsed for the new cookie and server hosts.
            if (url.contains("https://www.camera-cloud.example/origin/account/login") || url.contains("https://www.camera-cloud.example/origin/account/wx-login") || url.contains("https://www.camera-cloud.example/origin/account/google") || url.contains("https://www.camera-cloud.example/origin/account/line-login")) {
                isLoginRequest = true;
            }


            // With the default base URL nothing is rewritten; otherwise URLs containing any of the
            // noChangeUrl fragments stay on the default host.
            if (!TextUtils.equals(BtvWebApi.getInstance().getBaseUrl(), "https://www.camera-cloud.example/")) {
                boolean isMatch = false;
                //如果服务器地址不是默认地址，那么修改网站地址
                String[] noChangeUrl = new String[]{"www.camera-cloud.example/common", "https://www.camera-cloud.example/origin/account/login", "https://www.camera-cloud.example/origin/account/wx-login", "https://www.camera-cloud.example/origin/account/google", "https://www.camera-cloud.example/origin/account/line-login"};
                for (int i = 0; i < noChangeUrl.length; i++) {
                    String temp = noChangeUrl[i];
                    //这个接口始终更换host
                    if (TextUtils.equals(url, "https://www.camera-cloud.example/common/img/single-pic")) {
                        // Breaking on the first pass leaves isMatch false, so this exact URL is
                        // moved even though it contains the common fragment.
                        break;
                    }
                    //判断当前url是否需要更换host
                    if (url.contains(temp)) {
                        isMatch = true;
                        break;
                    }
                }

                //如果匹配就不用更换域名
                if (!isMatch) {
                    HttpUrl newUrl = request.url();
                    HttpUrl currentLocalServer = HttpUrl.parse(BtvWebApi.getInstance().getBaseUrl());
                    newUrl = newUrl.newBuilder().host(currentLocalServer.host()).build();
                    Request newRequest = request.newBuilder().url(newUrl).build();
                    request = newRequest;
                }
            }
        }

        // Proceeds with the possibly rewritten request; everything after this only inspects the
        // reply.
        Response response = chain.proceed(request);

        if (isLoginRequest) {
            //登陆之后解析新的cookie
            if (response.isSuccessful()) {
                try {
                    MediaType mediaType = response.body().contentType();
                    // A body can be read only once, so it is read into a string and the response
                    // rebuilt with a fresh body holding the same text, which leaves it readable
                    // for the caller.
                    String responseJson = response.body().string();
                    response = response.newBuilder().body(ResponseBody.create(mediaType, responseJson)).build();
                    // The type hierarchy adapter makes OwnResultJsonDeserializer handle MyResult
                    // and its subtypes; login() repeats the same parsing.
                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .setLenient()
                            .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer())
                            .create();
                    TypeToken typeToken = new TypeToken<MyResult<UserInfo>>() {

                    };
                    MyResult myResult = gson.fromJson(responseJson, typeToken.getType());
                    // Only code 0 with data present changes state: the new cookie replaces
                    // currentCookie, and a non-empty btvHost or aliHost becomes the base URL that
                    // later requests are moved to by this interceptor.
                    if (myResult.getCode() == 0 && myResult.getData() != null) {
                        UserInfo userInfo = (UserInfo) myResult.getData();
                        currentCookie = userInfo.getCookie();
                        String btvHost = userInfo.getBtvHost();
                        //如果后台本地服务器地址字段不为空，那么更换地址为后台返回的服务器地址
                        if (!TextUtils.isEmpty(btvHost)) {
                            BtvWebApi.getInstance().setBaseUrl(btvHost);
                        }

                        String aliHost = userInfo.getAliHost();
                        if (!TextUtils.isEmpty(aliHost)) {
                            // BASE_URL is a shared static field, so the new host applies to every
                            // later IoT request that passes through this interceptor.
                            AliIotWebApi.BASE_URL = aliHost;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //获取验证码的cookie
            try {
                String getVerifyCodeUrl = request.url().toString();
                // These registration and password-reset steps return a cookie in data.cookie,
                // which replaces currentCookie so that the next step sends it.
                if (getVerifyCodeUrl != null && (getVerifyCodeUrl.contains("origin/account/get-register-code") || getVerifyCodeUrl.contains("origin/account/sign-up-check-account") || getVerifyCodeUrl.contains("origin/account/check-register-info") || getVerifyCodeUrl.contains("origin/account/reset-password-check-account") || getVerifyCodeUrl.contains("origin/account/check-reset-info"))) {
                    MediaType mediaType = response.body().contentType();
                    // The body is buffered before the success check, so even an error reply
                    // reaches the caller with a readable body.
                    String responseJson = response.body().string();
                    response = response.newBuilder().body(ResponseBody.create(mediaType, responseJson)).build();
                    if (response.isSuccessful()) {
                        JSONObject dataJson = new JSONObject(responseJson);
                        if (dataJson.optInt("code") == 0) {
                            // If data is missing, the following has() throws, the catch logs it,
                            // and the response already rebuilt above is still returned.
                            dataJson = dataJson.optJSONObject("data");
                            if (dataJson.has("cookie")) {
                                currentCookie = dataJson.optString("cookie");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return response;
    };

    /**
     * Detects an expired session, meaning a 2xx reply whose JSON code is 15, logs in again through
     * login() and sends the request once more with the new cookie.
     */
    private Interceptor autoLoginInterceptor = chain -> {
        Request request = chain.request();
        final String url = request.url().toString();
        //如果是get不需要处理
        if (TextUtils.equals(request.method().toLowerCase(Locale.US), "get")) {
            return chain.proceed(request);
        }
        //如果是获取cookie不需要自动登陆
        if (TextUtils.equals(url, "https://www.camera-cloud.example/origin/account/get-cookie")) {
            return chain.proceed(request);
        }

        //通过url判断是否是登陆接口
        boolean isLoginRequest = false;

        // Same substring test as in the other interceptors; login calls pass straight on, so a
        // code 15 reply to a login is never retried.
        if (url.contains("https://www.camera-cloud.example/origin/account/login") || url.contains("https://www.camera-cloud.example/origin/account/wx-login") || url.contains("https://www.camera-cloud.example/origin/account/google") || url.contains("https://www.camera-cloud.example/origin/account/line-login")) {
            isLoginRequest = true;
        }

        //如果是登陆请求不需要处理，交给其它人拦截器处理即可
        if (isLoginRequest) {
            return chain.proceed(request);
        }


        // The whole body is read so its code can be checked; every path that does not retry wraps
        // the same text into a new body at the end.
        Response response = chain.proceed(request);
        MediaType mediaType = response.body().contentType();
        String responseJson = response.body().string();
        //判断是不是cookie失效
        try {
            // A body that is not a JSON object throws here; the exception is logged and the
            // buffered reply is returned unchanged.
            if (response.isSuccessful() && new JSONObject(responseJson).optInt("code") == 15) {
                synchronized (loginLock) {
                    // If the Cookie sent differs from what buildCookie now makes of currentCookie,
                    // another call logged in while this one waited for the lock, so it just
                    // retries; only otherwise does login() run. The retry reply is returned as it
                    // is, without the buffering done below.
                    if (!TextUtils.equals(request.header(HEADER_COOKIE_KEY), buildCookie(currentCookie)) || login(chain)) {
                        return chain.proceed(request.newBuilder().header(HEADER_COOKIE_KEY, buildCookie(isLoginRequest ? "" : currentCookie)).build());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseBody newBody = ResponseBody.create(mediaType, responseJson);
        response = response.newBuilder().body(newBody).build();
        return response;
    };


    /**
     * Callers share this one client and with it the interceptors and the session state held in
     * this object.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }


    /**
     * Builds the envelope {requestNo, liveTime, type, appVersion, header fields, param} for a
     * request. If an exception occurs anywhere, the method returns the request's original body
     * instead, so the request is sent as it came.
     */
    private RequestBody createRequestBody(final Request request) {
        try {
            JSONObject requestJson = new JSONObject();
            // requestNo is the current time in milliseconds as a string; liveTime and type are
            // fixed strings.
            requestJson.put("requestNo", "" + System.currentTimeMillis());
            requestJson.put("liveTime", "30");
            requestJson.put("type", "android");
            requestJson.put("appVersion", getAppVersion());
            // Entries with empty values are skipped; they are put after the fixed fields, so a
            // header key with the same name would replace one of those.
            Set<Map.Entry<String, String>> entrySet = headerMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                requestJson.put(entry.getKey(), entry.getValue());
            }

            if (request == null) {
                requestJson.put("param", "");
                return RequestBody.create(MediaType.parse(JSON), requestJson.toString());
            }

            String url = request.url().toString();

            // Requests to set-user-img keep their own body and get no envelope.
            if (url.contains("origin/user/set-user-img")) {
                return request.body();
            }

            JSONObject paramsJson;

            if (TextUtils.equals(request.method().toLowerCase(Locale.US), "get"))
                //获取get请求的url参数
            {
                HttpUrl httpUrl = request.url();
                paramsJson = new JSONObject();
                int querySize = httpUrl.querySize();
                for (int i = 0; i < querySize; i++) {
                    paramsJson.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
                }

                Map<String, Object> params = autoParams(request);
                params.forEach(
                        (key, value) -> {
                            putIfAbsent(paramsJson, key, value);
                        }
                );

                requestJson.put("param", paramsJson);
                return RequestBody.create(MediaType.parse(JSON), requestJson.toString());
            } else if (TextUtils.equals(request.method().toLowerCase(Locale.US), "post")) {
                RequestBody requestBody = request.body();
                // Form fields become param entries. Example: arming_switch=1, page_num=2, name=x
                // gives param {"dev_info":{"arming_switch":1},"page_num":2,"name":"x"}. A
                // non-numeric value in those integer fields throws, and the outer catch then
                // returns the form body unchanged.
                if (requestBody instanceof FormBody) {
                    paramsJson = new JSONObject();
                    FormBody formBody = (FormBody) requestBody;
                    int formBodySize = formBody.size();
                    for (int i = 0; i < formBodySize; i++) {
                        String key = formBody.name(i);
                        // arming_switch goes into a new dev_info object each time, so a second
                        // arming_switch field would replace the first.
                        if (TextUtils.equals(key, "arming_switch")) {
                            JSONObject devInfoJson = new JSONObject();
                            devInfoJson.put(formBody.name(i), Integer.valueOf(formBody.value(i)));
                            paramsJson.put("dev_info", devInfoJson);
                        }
                        //如果是要求int的字段
                        else if (TextUtils.equals("page_num", key) || TextUtils.equals("page_size", key)) {
                            paramsJson.put(formBody.name(i), Integer.valueOf(formBody.value(i)));
                        }
                        //如果没有特殊处理那么就以String形式添加
                        else {
                            paramsJson.put(formBody.name(i), formBody.value(i));
                        }
                    }

                    // autoParams only fills gaps, so a form field already named is_ali wins over
                    // the computed value.
                    Map<String, Object> params = autoParams(request);
                    params.forEach((key, value) -> {
                        putIfAbsent(paramsJson, key, value);
                    });
                    requestJson.put("param", paramsJson);
                } else {
                    // File and log uploads pass their body through unchanged, without any
                    // envelope.
                    if (url.contains("common/img/single-pic") || url.contains("common/img/set-pic") || url.contains("common/img/upload-feedback-file") || url.contains("common/image/upload-file") || url.contains("origin/log/upload-app-log")) {
                        return requestBody;
                    }

                    // Other bodies are read as UTF-8 text and must hold one JSON object to become
                    // param; an empty body, a JSON array or unparsable text leaves param unset,
                    // and it becomes an empty string below.
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    String value = buffer.readString(StandardCharsets.UTF_8);
                    try {
                        if (!TextUtils.isEmpty(value)) {
                            paramsJson = new JSONObject(value);

                            //反馈接口
                            if (url.contains("origin/user/feedback-message")) {
                                JSONArray urlArray = paramsJson.optJSONArray("pic");
                                JSONArray newUrlArray = new JSONArray();
                                if (urlArray != null) {
                                    //取出每一个url，并且做处理
                                    for (int i = 0; i < urlArray.length(); i++) {
                                        String urlItem = urlArray.optString(i);
                                        try {
                                            // Each pic entry loses its first and last character,
                                            // e.g. "[a.jpg]" becomes "a.jpg"; an entry shorter
                                            // than two characters makes substring throw and is
                                            // kept as it was.
                                            urlItem = urlItem.substring(1, urlItem.length() - 1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        newUrlArray.put(urlItem);
                                    }
                                    paramsJson.put("pic", newUrlArray);
                                }
                            }
                            requestJson.put("param", paramsJson);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Guarantees that the envelope always has a param key, holding an empty string
                // when no parameters were found.
                if (!requestJson.has("param")) {
                    requestJson.put("param", "");
                }
                return RequestBody.create(MediaType.parse(JSON), requestJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception or for a method other than GET and POST; the request
        // then goes out with its original body.
        return request == null ? null : request.body();
    }


    /**
     * Adds the pair only when the key is absent, so values already taken from the request keep
     * priority; JSON errors are logged and ignored.
     */
    static void putIfAbsent(JSONObject jsonObject, String key, Object value) {
        try {
            if (!jsonObject.has(key)) {
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //获取自动追加的参数，可以依据请求的url来配置
    private Map<String, Object> autoParams(Request request) {
        // Extra parameters merged into param by createRequestBody; only the exact password login
        // URL gets one: is_ali, "2" when isSupportIot is set and "0" otherwise.
        final Map<String, Object> map = new HashMap<>();
        if (TextUtils.equals("https://www.camera-cloud.example/origin/account/login", request.url().toString())) {
            map.put("is_ali", isSupportIot ? "2" : "0");
        }
        return map;
    }

    /**
     * 自动登陆处理
     */
    private boolean login(Interceptor.Chain chain) {
        // Logs in again with the credentials stored for the current user in the Room database and,
        // on success, updates currentCookie and the base URLs just as hostInterceptor does for a
        // login reply. Returns false when no login info or account is stored, when the reply fails
        // or its code is not 0, or on any exception.
        String loginUrl = "";
        //从数据库里面获取用户登陆的用户名和密码

        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // Database reads run synchronously on the calling OkHttp thread while loginLock is held.
        LoginInfo loginInfo = appDatabase.appConfigDao().queryLoginInfo();
        if (loginInfo == null) {
            return false;
        }
        LoginAccount loginAccount = appDatabase.loginAccountDao().query(loginInfo.getUserId());

        if (loginAccount == null) {
            return false;
        }

        try {
            // The envelope is built by hand because chain.proceed from autoLoginInterceptor skips
            // hostInterceptor and buildRequestParams. For the same reason this call gets no Cookie
            // header, and its reply is parsed below rather than by hostInterceptor.
            JSONObject requestJson = new JSONObject();
            requestJson.put("requestNo", "" + System.currentTimeMillis());
            requestJson.put("liveTime", "30");
            requestJson.put("type", "android");
            requestJson.put("appVersion", getAppVersion());
            Set<Map.Entry<String, String>> entrySet = headerMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                requestJson.put(entry.getKey(), entry.getValue());
            }

            JSONObject paramsJson = new JSONObject();
            // loginType picks the endpoint: 1 sends user name and password, 3 a refresh token, 2
            // an id token. Any other value leaves loginUrl empty, building the request then
            // throws, and the catch returns false.
            if (loginAccount.loginType == 1) {
                loginUrl = "https://www.camera-cloud.example/origin/account/login";
                paramsJson.put("user_name", loginAccount.account);
                paramsJson.put("password", loginAccount.password);
                paramsJson.put("is_ali", 0);
                paramsJson.put("login_ali_by_service", 0);
            } else if (loginAccount.loginType == 3) {
                loginUrl = "https://www.camera-cloud.example/origin/account/wx-login";
                paramsJson.put("refresh_token", loginAccount.token);
            } else if (loginAccount.loginType == 2) {
                loginUrl = "https://www.camera-cloud.example/origin/account/google";
                paramsJson.put("id_token", loginAccount.token);
            }

            requestJson.put("param", paramsJson);
            // The login call goes to the default host, which matches hostInterceptor, since that
            // never moves the login URLs.
            RequestBody requestBody = RequestBody.create(MediaType.parse(JSON), requestJson.toString());
            //创建一个新的Request
            Request newRequest = new Request.Builder().url(loginUrl).post(requestBody).build();
            //执行请求
            okhttp3.Response response1 = chain.proceed(newRequest);
            // A failed reply is closed here, and the method then falls through to return false.
            if (!response1.isSuccessful()) {
                response1.close();
            }

            if (response1.isSuccessful()) {
                try {
                    MediaType mediaType = response1.body().contentType();
                    String responseJson = response1.body().string();
                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .setLenient()
                            .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer())
                            .create();
                    TypeToken typeToken = new TypeToken<MyResult<UserInfo>>() {

                    };
                    MyResult myResult = gson.fromJson(responseJson, typeToken.getType());
                    // Only code 0 with data counts as success; the cookie and any non-empty host
                    // fields replace the current ones before true is returned.
                    if (myResult.getCode() == 0 && myResult.getData() != null) {
                        UserInfo userInfo = (UserInfo) myResult.getData();
                        currentCookie = userInfo.getCookie();

                        String btvHost = userInfo.getBtvHost();
                        //如果后台本地服务器地址字段不为空，那么更换地址为后台返回的服务器地址
                        if (!TextUtils.isEmpty(btvHost)) {
                            BtvWebApi.getInstance().setBaseUrl(btvHost);
                        }

                        String aliHost = userInfo.getAliHost();
                        if (!TextUtils.isEmpty(aliHost)) {
                            AliIotWebApi.BASE_URL = aliHost;
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the installed app's versionName for the envelope, or an empty string if the package
     * lookup fails.
     */
    private String getAppVersion() {
        try {
            return Repository.getInstance().getContext().getPackageManager().getPackageInfo(Repository.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the Cookie header: language alone when cookie is empty, otherwise language plus the
     * same value as PHPSESSID and AliluyaID. Example: a Russian locale and cookie abc give
     * "language=py;PHPSESSID=abc;AliluyaID=abc".
     */
    private String buildCookie(String cookie) {
        String language = getAppLanguage();
        // Maps getAppLanguage codes to the server's codes. Most pass through, but it becomes ita,
        // ru becomes py and el becomes gr, while ar, cs and nl, which getAppLanguage can return,
        // fall to en.
        if (language.equals("zh") || language.equals("cn")) {
            language = "cn";
        } else if (language.equals("hu")) {
            language = "hu";
        } else if (language.equals("vi")) {
            language = "vi";
        } else if (language.equals("it")) {
            language = "ita";
        } else if (language.equals("ru")) {
            language = "py";
        } else if (language.equals("fr")) {
            language = "fr";
        } else if (language.equals("por")) {
            language = "por";//葡萄牙
        } else if (language.equals("de")) {
            language = "de";//德文
        } else if (language.equals("lt")) {
            language = "lt";//立陶宛语
        } else if (language.equals("ko")) {
            language = "ko";//韩语
        } else if (language.equals("en")) {
            language = "en";
        } else if (language.equals("es")) {
            language = "es";//西班牙语
        } else if (language.equals("pl")) {
            language = "pl";//波兰语
        } else if (language.equals("iw") || language.equals("he")) {
            language = "iw";//以色列语
        } else if (language.equals("el")) {
            language = "gr";//希腊语
        } else {
            language = "en";
        }

        StringBuilder cookieBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(cookie)) {
            cookieBuilder.append("language=").append(language).append(";").append("PHPSESSID=").append(cookie).append(";").append("AliluyaID=").append(cookie);
        } else {
            cookieBuilder.append("language=").append(language);
        }
        return cookieBuilder.toString();
    }

    /**
     * Returns a short code for the app's current language, defaulting to en for languages not
     * listed.
     */
    private String getAppLanguage() {
        Configuration configuration = Repository.getInstance().getContext().getResources().getConfiguration();
        Locale locale;
        // From API 24 the first entry of the locale list is used, falling back to the older single
        // locale field if that lookup throws or yields null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                locale = configuration.getLocales().get(0);
            } catch (Exception e) {
                locale = configuration.locale;
            }
            if (locale == null) {
                locale = configuration.locale;
            }
        } else {
            locale = configuration.locale;
        }

        // Only the language part is compared, so both Chinese locales give cn, and pt-BR gives por
        // just as pt-PT does.
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(locale.getLanguage()) || Locale.TRADITIONAL_CHINESE.getLanguage().equals(locale.getLanguage())) {
            return "cn";
        } else if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            return "en";
        } else if (new Locale("hu", "HU").getLanguage().equals(locale.getLanguage())) {
            return "hu";
        } else if (new Locale("vi", "VN").getLanguage().equals(locale.getLanguage())) {
            return "vi";
        } else if (new Locale("it", "IT").getLanguage().equals(locale.getLanguage())) {
            return "it";
        } else if (new Locale("ru", "RU").getLanguage().equals(locale.getLanguage())) {
            return "ru";
        } else if (new Locale("fr", "FR").getLanguage().equals(locale.getLanguage())) {
            return "fr";
        } else if (new Locale("pt", "PT").getLanguage().equals(locale.getLanguage())) {
            return "por";//葡萄牙
        } else if (new Locale("de", "DE").getLanguage().equals(locale.getLanguage())) {
            return "de";
        } else if (new Locale("lt", "LT").getLanguage().equals(locale.getLanguage())) {
            return "lt";
        } else if (new Locale("pl", "PL").getLanguage().equals(locale.getLanguage())) {
            return "pl";
        } else if (new Locale("es", "ES").getLanguage().equals(locale.getLanguage())) {
            return "es";
        } else if (new Locale("ko", "KR").getLanguage().equals(locale.getLanguage())) {
            return "ko";
        } else if (new Locale("iw", "IL").getLanguage().equals(locale.getLanguage()) || new Locale("he", "IL").getLanguage().equals(locale.getLanguage())) {
            // Both iw and he are checked, so Hebrew maps to iw under either code.
            return "iw";//以色列
        } else if (new Locale("ar").getLanguage().equals(locale.getLanguage())) {
            return "ar";//阿拉伯语
        } else if (new Locale("cs", "CZ").getLanguage().equals(locale.getLanguage())) {
            return "cs";//捷克
        } else if (new Locale("nl").getLanguage().equals(locale.getLanguage())) {
            return "nl";//荷兰
        } else if (new Locale("el").getLanguage().equals(locale.getLanguage())) {
            return "el";//希腊
        }
        return "en";
    }

    /**
     * Reads a fixed JSON configuration stored Base64-encoded. A top-level iot key turns on
     * isSupportIot, and every key/value pair of each object in btv.head is copied into headerMap.
     * A JSON error is logged and leaves whatever was parsed so far in place.
     */
    private void parseHeader() {
        byte[] headerBuffer = Base64.decode("eyJidHYiOnsiaGVhZCI6W3siY2xpZW50SWQiOiI1NTMifSx7ImFwcElkIjoiNTUzIn1dfX19", Base64.DEFAULT);
        String headerConfig = new String(headerBuffer);
        try {
            JSONObject headerJson = new JSONObject(headerConfig);
            boolean isAliIot = headerJson.has("iot");
            // isSupportIot depends only on whether the key is present, not on its value.
            isSupportIot = isAliIot;

            if (headerJson.has("btv")) {
                headerJson = headerJson.optJSONObject("btv");
                if (null != headerJson && headerJson.has("head")) {
                    JSONArray jsonArray = headerJson.optJSONArray("head");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject clientIdJson = jsonArray.optJSONObject(i);
                            Iterator<String> iterator = clientIdJson.keys();
                            String key;
                            while (iterator.hasNext()) {
                                key = iterator.next();
                                // Each pair is also logged; a key repeated across objects keeps
                                // the last value.
                                headerMap.put(key, clientIdJson.optString(key));
                                KLog.d(TAG, "parseHeader http head key = %s , value = %s", key, headerMap.get(key));
                            }
                        }
                        KLog.d(TAG, "parseHeader http head OK ");
                    }


                }
            }
        } catch (JSONException e) {
            KLog.e(TAG, "own init parseAppKey error , e = " + e);
        }
    }
}
