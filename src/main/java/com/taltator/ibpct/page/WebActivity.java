/*
 * Hosts a WebView that shows either an agreement page, whose URL is fetched by a background work
 * request, or a URL passed in the launching intent, and follows payment flows run inside that
 * page. Page scripts report order ids and payment status through the methods exposed as
 * "longSeWebInterface", and the WebViewClient picks order numbers out of navigated and requested
 * URLs. Both paths write the shared fields currentCreateOrderId, stripePayStatus and
 * myPendingStatus. When the page calls goBack, or the user presses back or the title back button,
 * those fields decide which screen opens next and what result the activity returns. initView runs
 * after setContentView and ends in handleData, which starts the first load.
 */
package com.taltator.ibpct.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.cloud2.AutoPayOrderManagerActivity;
import com.taltator.ibpct.page.cloud2.OrderInfoActivity;
import com.taltator.ibpct.page.cloud2.SubOrderResultActivity;
import com.taltator.ibpct.page.paid.CustomPayResultActivity;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.worker.CheckPaypalWorker;
import com.taltator.ibpct.worker.CheckStripeWork;
import com.taltator.ibpct.worker.GetPayRecordListWorker;
import com.taltator.ibpct.worker.ProtocolUrlWork;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    private static final String LOAD_TYPE = "load_type";
    private static final String LOAD_TYPE_TITLE = "show_title";
    private static final String LOAD_TYPE_URL = "load_url";
    private static final String CLOUD_TYPE_KEY = "cloud_type_key";
    public static final String ORDER_ID_KEY = "order_id_key";
    public static final String PAY_STATUS_KEY = "pay_sta_key";
    /**
     * Title value that, when passed as the title extra, hides the custom title bar instead of
     * being shown as text.
     */
    public static final String H5_TITLE = "H5_Title_hs";

    private WebView webView;
    /**
     * Set once a non-empty title has been shown. After that setTitle ignores every later title, so
     * the first one from the intent, agreement type or page wins.
     */
    private boolean hasTitle = false;

    /**
     * Load-type codes for start(Context, int). handleData maps USER_AGREEMENT to protocol type 0,
     * CLOUD_AGREEMENT to 1 and PRIVATE_AGREEMENT to 2; any other value closes the activity.
     */
    public static final int USER_AGREEMENT = 0X7A;

    public static final int CLOUD_AGREEMENT = 0X4F;

    public static final int PRIVATE_AGREEMENT = 0X163;

    private View progressLayout;
    private SeekBar progressSeekBar;
    private String orderId;
    private String currentCreateOrderId;
    /**
     * The first page loaded. toFinishPage compares it with the WebView's current URL to tell
     * whether the user has navigated away, and a "device_id" substring picks startBasic over
     * start. It starts as an empty string rather than null.
     */
    private String mainUrl = "";
    private String currentUrl = "";
    private int cloudType = -1;
    /**
     * Payment status reported by the page, -1 until one arrives. 3 and 5 lead to a result screen,
     * and in toFinishPage 2 opens the auto-pay order manager.
     */
    private int stripePayStatus = -1;
    /**
     * is_pending value from onPendingForStripe, -1 until reported. A value of 1 blocks leaving the
     * page; 0 sends the user to order info once they are away from mainUrl.
     */
    private int myPendingStatus = -1;
    private boolean isPendingOrder = false;
    /**
     * True when the intent URL contains "isBooking=true". It routes success to
     * SubOrderResultActivity instead of CustomPayResultActivity.
     */
    private boolean isSubOrder = false;
    /**
     * Latch set once checkV5Pay captures an order number. After that, no further URL is inspected.
     */
    private boolean isCheckV5Pay = false;

    public static void start(Context context, int loadType) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(LOAD_TYPE, loadType);
        context.startActivity(intent);
    }
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(LOAD_TYPE_URL, url);
        intent.putExtra(LOAD_TYPE_TITLE, title);
        context.startActivity(intent);
    }
    /**
     * Same extras as the URL variant, but started for a result, so the caller receives
     * ORDER_ID_KEY and PAY_STATUS_KEY set when this activity exits.
     */
    public static void startCallBack(Activity context, String url, String title, int requestCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(LOAD_TYPE_URL, url);
        intent.putExtra(LOAD_TYPE_TITLE, title);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The order id seeds both orderId and currentCreateOrderId in handleData, so an exit before
     * any page callback still reports it.
     */
    public static void start(Context context, String url, String title, String ordId, int cloudType) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(LOAD_TYPE_URL, url);
        intent.putExtra(LOAD_TYPE_TITLE, title);
        intent.putExtra(ORDER_ID_KEY, ordId);
        intent.putExtra(CLOUD_TYPE_KEY, cloudType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_web_browser);
        // The title bar's back arrow goes through the same exit logic as the system back key.
        getCustomTitleView().setLeftBackClickListener(view -> { toFinishPage(); });
        initView();
    }

    private void initView() {
        webView = findViewById(R.id.browser_web_view);
        progressLayout = findViewById(R.id.loading_progress_layout);
        progressSeekBar = findViewById(R.id.loading_progress);
        // Cookies are cleared before any load, so each visit starts without cookies from earlier
        // pages. Null callbacks mean no completion notice is awaited; flush writes the cleared
        // state to storage.
        CookieManager.getInstance().removeSessionCookies(null);
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 设置在定制的浏览器中的缓存，加载本地资源或远程资源的缓存模式。
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // Exposes this activity's @JavascriptInterface methods to page scripts under this name.
        // Android calls them on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(this, "longSeWebInterface");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the progress layout when a load starts, and only if it is not already
                // visible, so the show animation is not restarted on every progress step.
                if (newProgress < 100 && progressLayout.getVisibility() != View.VISIBLE) {
                    animationShowView(progressLayout);
                }
                // The animated setProgress overload exists only from API 24 (N).
                if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N) {
                    progressSeekBar.setProgress(newProgress, true);
                } else {
                    progressSeekBar.setProgress(newProgress);
                }
                // At 100 the loading dialog closes at once, while the full bar stays visible for
                // 1000 ms before its hide animation.
                if (newProgress == 100) {
                    dismissLoading();
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animationDismissView(progressLayout);
                        }
                    }, 1000);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.d("debug webView shouldOverrideUrlLoading url = " + url);
                currentUrl = url;
                checkV5Pay(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                currentUrl = url;
                checkV5Pay(url);
                KLog.d("debug webView shouldOverrideUrlLoading url2 = " + url);
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Runs on a background thread for every resource request. Matching the PayPal check
            // URL, e.g. "...check-paypal-order-v3?cso_id=42", stores "42" and posts
            // checkPaypalOrder to the UI thread. Parsing errors are caught so the request still
            // proceeds, and returning super's value lets the WebView fetch it normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    KLog.d("debug webView shouldInterceptRequest url = " + url);
                    if (url != null) {
                        if (url.contains("home/self-order/check-paypal-order-v3")) {
                            Uri uri = Uri.parse(url);
                            String cspId = uri.getQueryParameter("cso_id");
                            currentCreateOrderId = cspId;
                            webView.post(() -> {
                                checkPaypalOrder(cspId);
                            });
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitle(view.getTitle());
            }
        });
        handleData();
    }

    /**
     * Example: ".../common/order/v5-pay-result?status=2&orderNo=A1" sets currentCreateOrderId to
     * "A1" and latches. Any other status leaves the latch open, so later URLs are still checked.
     * stripePayStatus is not changed here.
     */
    private void checkV5Pay(String url) {
        if (!isCheckV5Pay) {
            if ((TextUtils.isEmpty(url) || !url.contains("common/order/v5-pay-result"))) {
                return;
            }
            Uri uri = Uri.parse(url);
            final String status = uri.getQueryParameter("status");
            KLog.d("debug webView shouldInterceptRequest success = " + status);
            if (!TextUtils.isEmpty(status)) {
                if (TextUtils.equals(status, "2")) {
                    final String cspNo = uri.getQueryParameter("orderNo");
                    KLog.d("debug webView shouldInterceptRequest csoId = " + cspNo);
                    currentCreateOrderId = cspNo;
                    isCheckV5Pay = true;
                }
            }
        }
    }

    /**
     * Starts a worker with the id under "csp_id_k" and watches it through LiveData tied to this
     * activity's lifecycle. Only finished states act. Success runs the normal exit logic; failure
     * only hides the loading dialog.
     */
    private void checkPaypalOrder(final String cspId) {
        showLoading();
        OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(CheckPaypalWorker.class)
                .setInputData(new Data.Builder().putString("csp_id_k", cspId).build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(worker);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(worker.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        try {
                            toFinishPage();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * The observer is attached before enqueueing. On success, the worker's "ret_key" output is
     * parsed as JSON, and status 3 or 5 opens the matching result screen and closes this page.
     * Parse failures are caught and leave the page open.
     */
    private void checkStripeOrder(String orderId) {
        showLoading();
        OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(CheckStripeWork.class)
                .setInputData(new Data.Builder().putString("csp_id_k", orderId).build())
                .build();
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(worker.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    String retString = workInfo.getOutputData().getString("ret_key");
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        try {
                            JSONObject object = new JSONObject(retString);
                            int status = object.optInt("status");
                            if (status == 3 || status == 5) {
                                if (!isSubOrder) {
                                    if (mainUrl.contains("device_id")) {
                                        CustomPayResultActivity.startBasic(requireActivity(), orderId);
                                    } else {
                                        CustomPayResultActivity.start(requireActivity(), orderId);
                                    }
                                } else {
                                    SubOrderResultActivity.start(requireActivity());
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        WorkManager.getInstance(requireContext()).enqueue(worker);

    }

    /**
     * Called by the page with JSON such as {"status":3,"order_id":"9"}. Both values are stored.
     * optInt yields 0 when status is absent. Status 3 or 5 opens the result screen and closes this
     * page at once, instead of waiting for back.
     */
    @JavascriptInterface
    public void trafficBuyResult(String result) {
        KLog.d("debug stripe pay callback trafficBuyResult result = " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                int status = object.optInt("status");
                String orderId = object.optString("order_id");
                stripePayStatus = status;
                currentCreateOrderId = orderId;
                if (status == 3 || status == 5) {
                    if (!isSubOrder) {
                        if (mainUrl.contains("device_id")) {
                            CustomPayResultActivity.startBasic(requireActivity(), orderId);
                        } else {
                            CustomPayResultActivity.start(requireActivity(), orderId);
                        }
                    } else {
                        SubOrderResultActivity.start(requireActivity());
                    }
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only records status and order id, with no navigation. goBack or toFinishPage act on them
     * later.
     */
    @JavascriptInterface
    public void onPayResult(String result) {
        KLog.d("debug stripe pay callback onPayResult result = " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                int status = object.optInt("status");
                object.optInt("order_type");
                String orderId = object.optString("order_id");
                stripePayStatus = status;
                currentCreateOrderId = orderId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the page to leave. Unlike toFinishPage, it ignores the pending flag and the
     * current URL. It opens a result screen for status 3 or 5, then always returns RESULT_OK with
     * the order id and status, and finishes.
     */
    @JavascriptInterface
    public void goBack() {
        KLog.d("debug stripe pay callback goBack stripePayStatus = " + stripePayStatus);
        if (stripePayStatus == 3 || stripePayStatus == 5) {
            if (!isSubOrder) {
                if (mainUrl.contains("device_id")) {
                    CustomPayResultActivity.startBasic(requireActivity(), currentCreateOrderId);
                } else {
                    CustomPayResultActivity.start(requireActivity(), currentCreateOrderId);
                }
            } else {
                SubOrderResultActivity.start(requireActivity());
            }
        }
        Intent intent = new Intent();
        intent.putExtra(ORDER_ID_KEY, currentCreateOrderId);
        intent.putExtra(PAY_STATUS_KEY, stripePayStatus);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The raw string is taken as the order id without parsing.
     */
    @JavascriptInterface
    public void onCreateOrder(String result) {
        KLog.d("debug stripe pay callback onCreateOrder result = " + result);
        currentCreateOrderId = result;
    }
    /**
     * optString returns an empty string when "stripe_order_id" is missing, so the stored order id
     * can become empty.
     */
    @JavascriptInterface
    public void onStripeOrderCreate(String result) {
        KLog.d("debug stripe pay callback onStripeOrderCreate result = " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                String orderId = object.optString("stripe_order_id");
                currentCreateOrderId = orderId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: {"order_id":"7","is_pending":1} stores "7" and sets myPendingStatus to 1. After
     * that, toFinishPage returns at once, so back presses are ignored. A missing is_pending counts
     * as 0.
     */
    @JavascriptInterface
    public void onPendingForStripe(String result) {
        KLog.d("debug stripe pay callback onPendingForStripe result = " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                String orderId = object.optString("order_id");
                int isPending = object.optInt("is_pending", 0);
                myPendingStatus = isPending;
                currentCreateOrderId = orderId;
                isPendingOrder = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the agreement URL for protocol type 0, 1 or 2 through a worker. On success the
     * "ret_key" output becomes mainUrl and is loaded, and an empty URL closes the page. On failure
     * the same key carries a message, which is shown while the page stays open.
     */
    private void getUrlWork(int type) {
        showLoading();
        final OneTimeWorkRequest protocolUrlWork = new OneTimeWorkRequest.Builder(ProtocolUrlWork.class)
                .setInputData(
                        new Data.Builder().putInt("protocol_ty_k", type).build()
                )
                .build();

        WorkManager.getInstance(WebActivity.this).enqueue(protocolUrlWork);

        WorkManager.getInstance(WebActivity.this)
                // requestId is the WorkRequest id
                .getWorkInfoByIdLiveData(protocolUrlWork.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            String retStr = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                if (!TextUtils.isEmpty(retStr)) {
                                    showMessage(retStr);
                                }
                            } else {
                                mainUrl = retStr;
                                if (!TextUtils.isEmpty(mainUrl)) {
                                    webView.loadUrl(mainUrl);
                                } else {
                                    finish();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * A load type takes precedence over a URL extra. The order id and cloud type are read in
     * either case. A title set here locks out the page's own title through hasTitle.
     */
    private void handleData() {
        Intent intent = getIntent();
        if (intent.hasExtra(LOAD_TYPE)) {
            int loadType = intent.getIntExtra(LOAD_TYPE, USER_AGREEMENT);
            showLoading();
            String title = "";
            if (loadType == USER_AGREEMENT) {
                getUrlWork(0);
                title = getString(R.string.user_agreement_title);
            } else if (loadType == PRIVATE_AGREEMENT) {
                getUrlWork(2);
                title = getString(R.string.private_agreement_title);
            } else if (loadType == CLOUD_AGREEMENT) {
                getUrlWork(1);
                title = getString(R.string.terms_of_service);
            } else {
                dismissLoading();
                finish();
                return;
            }
            setTitle(title);
        } else if (intent.hasExtra(LOAD_TYPE_URL)) {
            String url = intent.getStringExtra(LOAD_TYPE_URL);
            String title = intent.getStringExtra(LOAD_TYPE_TITLE);
            // With H5_TITLE the bar is hidden and no title is applied from the intent.
            if (TextUtils.equals(title, H5_TITLE)) {
                getCustomTitleView().setVisibility(View.GONE);
            } else {
                setTitle(title);
            }
            KLog.d("debug webView url = " + url);
            mainUrl = url;
            webView.loadUrl(url);
            if (url != null) {
                // Computed from the intent URL only, so later navigation does not change it.
                isSubOrder = url.contains("isBooking=true");
            }
        }
        // Chained assignment stores the same id in orderId and currentCreateOrderId.
        if (intent.hasExtra(ORDER_ID_KEY)) {
            currentCreateOrderId = orderId = intent.getStringExtra(ORDER_ID_KEY);
        }

        if (intent.hasExtra(CLOUD_TYPE_KEY)) {
            cloudType = intent.getIntExtra(CLOUD_TYPE_KEY, -1);
        }
    }

    /**
     * Empty titles are ignored. hasTitle is set only when the title view exists, so a title
     * arriving before it is available is not lost for later calls.
     */
    private void setTitle(String titleStr) {
        if (!hasTitle) {
            if (!TextUtils.isEmpty(titleStr)) {
                if (getCustomTitleView() != null) {
                    hasTitle = true;
                    getCustomTitleView().setTitleContent(titleStr);
                }
            }
        }
    }

    /**
     * Back never walks the WebView history; every press goes through toFinishPage.
     */
    @Override
    public void onBackPressed() {
        toFinishPage();
    }

    /**
     * Decision order: pending 1 does nothing. If not paid (status not 3 or 5) and the WebView has
     * left mainUrl: pending 0 opens order info, or the auto-pay manager for sub-orders; otherwise
     * mainUrl is reloaded. In every other case a follow-up screen may open, and the result is set
     * before finishing.
     */
    private void toFinishPage() {
        if (myPendingStatus == 1) {
            return;
        }
        if (stripePayStatus != 3 && stripePayStatus != 5 && (webView != null &&
                !TextUtils.isEmpty(mainUrl) && !TextUtils.equals(mainUrl, webView.getUrl()))) {
            if (myPendingStatus == 0) {
                if (!isSubOrder) {
                    showLoading();
                    // Order info opens only after the pay record worker succeeds. A failure shows
                    // its "ret_key" message and keeps the page open.
                    final OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(GetPayRecordListWorker.class)
                            .build();
                    WorkManager.getInstance(requireContext()).enqueue(work);
                    WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(work.getId()).observe(this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo.getState().isFinished()) {
                                dismissLoading();
                                if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                    String retString = workInfo.getOutputData().getString("ret_key");
                                    if (!TextUtils.isEmpty(retString)) {
                                        showMessage(retString);
                                    }
                                } else  {
                                    OrderInfoActivity.start2(requireActivity(), currentCreateOrderId);
                                    finish();
                                }
                            }
                        }
                    });
                } else {
                    AutoPayOrderManagerActivity.start(requireActivity());
                    finish();
                }
            } else {
                // With no pending report (-1), the first back press returns to the start page. A
                // later press, once the WebView URL equals mainUrl, takes the exit branch.
                webView.loadUrl(mainUrl);
            }
        } else {
            if (stripePayStatus == 3 || stripePayStatus == 5) {
                if (!isSubOrder) {
                    if (mainUrl.contains("device_id")) {
                        CustomPayResultActivity.startBasic(requireActivity(), currentCreateOrderId);
                    } else {
                        CustomPayResultActivity.start(requireActivity(), currentCreateOrderId);
                    }
                } else {
                    SubOrderResultActivity.start(requireActivity());
                }
            } else if (stripePayStatus == 2){
                AutoPayOrderManagerActivity.start(requireActivity());
            } else if(!TextUtils.isEmpty(currentCreateOrderId)) {
                // Here the pay record worker is only enqueued, not observed, and order info opens
                // at once without waiting for it.
                final OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(GetPayRecordListWorker.class)
                        .build();
                WorkManager.getInstance(requireContext()).enqueue(work);
                OrderInfoActivity.start2(requireActivity(), currentCreateOrderId);
            }
            // Always RESULT_OK. The status is -1 when the page never reported one, and the order
            // id may be null if none was ever set.
            Intent intent = new Intent();
            intent.putExtra(ORDER_ID_KEY, currentCreateOrderId);
            intent.putExtra(PAY_STATUS_KEY, stripePayStatus);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
