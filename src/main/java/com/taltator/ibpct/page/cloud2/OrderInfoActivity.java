/*
 * Shows one cloud-package order and lets the user pay for it, cancel it or buy the package again.
 * The order is loaded from the local Room database by order id or by payment id. A LiveData
 * observer on the record fills the views, starts a payment-deadline countdown for waiting orders,
 * and queues WorkManager jobs that fetch server order details and the pay options listed in the
 * RecyclerView. toStartPay picks a payment route from payTypeValue or the chosen row and hands off
 * to a web page, an external payment URL or the JPay client; the payment id that comes back is
 * kept in myWaitingPayOrderId. onStart, onResume and onActivityResult then query the payment state
 * with that id and open the result page once it is paid, while the countdown runs on a main-thread
 * Handler until onPause sets isFinishStatus.
 */
package com.taltator.ibpct.page.cloud2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenlenia.lsplat.thirdpay.ThirdPayClient;
import com.fenlenia.lsplat.wechatpay.JPay;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.NotSupportDeviceListDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.remote.own.OwnResultJsonDeserializer;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.OrderPayRecord;
import com.taltator.ibpct.model.room.entity.V5PayProductType;
import com.taltator.ibpct.page.WebActivity;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.paid.CustomOrderRecordActivity;
import com.taltator.ibpct.page.paid.CustomPayResultActivity;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.worker.CancelOrderWorker;
import com.taltator.ibpct.worker.CheckPlayContinueWork;
import com.taltator.ibpct.worker.CheckWaitingPayOrderWork;
import com.taltator.ibpct.worker.CheckWechatWorker;
import com.taltator.ibpct.worker.CreateV5PayOrderWork;
import com.taltator.ibpct.worker.CreateWechatOrderWork;
import com.taltator.ibpct.worker.GetOrderInfoWork;
import com.taltator.ibpct.worker.GetPayOptionsWorker;
import com.taltator.ibpct.worker.GetV5PayTypeWork;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class OrderInfoActivity extends BaseActivity {
    /**
     * Intent and saved-state keys: ORDER_ID_KEY is set by start and PAY_ID_KEY by start2.
     * WECHAT_ID_KEY carries myWaitingPayOrderId through onSaveInstanceState, so a recreated
     * activity can still query the pending payment.
     */
    private static final String ORDER_ID_KEY = "order_id_k";
    private static final String PAY_ID_KEY = "pay_id_k";
    private static final String WECHAT_ID_KEY = "wechat_idk";
    /**
     * Request code passed to WebActivity.startCallBack by toPayPal and toStripe; onActivityResult
     * reads the returned order id and status only for results carrying this code.
     */
    private static final int REQUEST_CODE = 204;
    /**
     * Numeric pay types as they appear in the pay_type field of the pay options response and in
     * OrderPayRecord.payType. In toStartPay only WECHAT, PAYPAL, V5_PAY and STRIPE_PAY lead to a
     * payment call, while UNION_PAY and ALIPAY are compared against the status the web page
     * returns.
     */
    private static final int PAYPAL = 6;
    private static final int ALIPAY = 3;
    private static final int WECHAT = 4;
    private static final int UNION_PAY = 5;
    private static final int APPLE_PAY = 7;
    private static final int GOOGLE_PAY = 8;
    private static final int STRIPE_PAY = 9;
    private static final int V5_PAY = 12;

    /**
     * Opens the page for a known order id; onCreate then observes the record through
     * queryCloudRecordItem.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a payment id instead; onCreate falls back to queryCloudRecordItem2 with
     * it only when no order id extra is present.
     */
    public static void start2(Context context, String payId) {
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra(PAY_ID_KEY, payId);
        context.startActivity(intent);
    }

    private View deviceLayoutGroup;
    private View payOptionsLayout;
    private TextView deviceNameTextView;
    private TextView deviceIdTextView;
    private TextView orderNoTextView;
    private TextView orderTimeTextView;
    private TextView orderPriceTextView;
    private TextView payTextView;
    private TextView priceValueTextView;
    private TextView priceTypeTextView;
    private TextView protocolTextView;
    private TextView packageNameTextView;
    private TextView cacheSizeTextView;
    private TextView deviceSizeTextView;
    private TextView saveDaysTextView;
    private TextView liveTimesTextView;
    private TextView serviceTypeTextView;
    private TextView notSupportDeviceTextView;
    private TextView notSupportDevice2TextView;
    private RecyclerView recyclerView;
    private TextView cancelOrderTextView;

    private SimpleDateFormat simpleDateFormat;
    /**
     * The record currently shown, replaced on every emission of the Room LiveData. Click handlers
     * and the payment routes read its orderId, payId and status, and the cancel and pay buttons do
     * nothing while it is still null.
     */
    private OrderPayRecord myOrderPayRecord;
    private WarningDialogFragment cancelOrderWarningDialogFragment;
    /**
     * payList holds the rows shown when the record has no fixed pay type: one bare entry for each
     * WECHAT, PAYPAL or STRIPE_PAY option plus every V5 product. v5payTypeList holds only the V5
     * products from GetV5PayTypeWork and is shown directly when payTypeValue is V5_PAY.
     */
    private final List<V5PayProductType> payList = new ArrayList<>();
    private final List<V5PayProductType> v5payTypeList = new ArrayList<>();
    /**
     * Index of the selected row in whichever list getItemCount reports. It starts at 0, so the
     * first row is preselected, and ViewHolder clicks move it.
     */
    private int choosePayPosition = 0;
    private boolean isProtocolAgree = false;
    private boolean isProtocol2Agree = false;
    private long clickProtocolTime = 0L;
    private boolean isCheckEnd = false;
    /**
     * Copied from the record's payType and -1 until the record arrives. A positive value fixes the
     * payment method: the list and toStartPay then use v5payTypeList for V5_PAY, or a single bare
     * row for any other value, instead of payList.
     */
    private int payTypeValue = -1;
    /**
     * Payment id passed to every payment route. It starts from the PAY_ID_KEY extra and is then
     * overwritten by the record's payId. If it is still empty when a countdown starts,
     * myWaitingPayOrderId fills it.
     */
    private String payId = "";

    /**
     * 支付倒计时结束时间(秒)
     */
    private int payEndTime = -1;
    /**
     * 倒计时起始时间戳(毫秒)
     */
    private long startTime = 0L;

    /**
     * 是否配置了stripe支付
     */
    private boolean supportStripePay = false;

    private boolean isFirstPay = true;

    private WarningDialogFragment warningDialogFragment;

    private boolean needPaypal = false;

    /**
     * 为true时不发起查询，防止多次执行
     */
    private boolean shouldCheck = true;

    /**
     * 是否发起过支付操作
     */
    private boolean hasPayAction = false;

    private BillingClient billingClient;
    /**
     * Main-looper handler that runs the one-second countdown ticks of checkPlaybackPosition, so
     * showEndTime touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while the countdown loop is stopped. checkPlaybackPosition stops rescheduling when it
     * sees true. onPause sets it, and the waiting-pay paths and onResume clear it before starting
     * a new loop.
     */
    private boolean isFinishStatus = true;
    private NotSupportDeviceListDialogFragment notSupportDeviceListDialogFragment;
    private String orderId;
    private String packageId;

    private String deviceId;
    /**
     * Zero-based channel parsed from the record's channel string. It is sent unchanged to the
     * payment routes, while the device-name lookup and the ID label use channel + 1.
     */
    private int channel;

    /**
     * Sets the status colors before super.onCreate, restores the pending payment id, binds views
     * and click handlers, then resolves the intent. At least one of the two id extras must be
     * non-empty or the activity finishes at once. An order id takes precedence over a payment id
     * when choosing which Room query to observe.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        // The pending payment id is read here as well as in onRestoreInstanceState because onStart
        // runs before onRestoreInstanceState and needs the id to check the payment result.
        if (savedInstanceState != null) {
            myWaitingPayOrderId = savedInstanceState.getString(WECHAT_ID_KEY);
        }
        setContentView(R.layout.activity_order_info_layout);
        // Order times are formatted with the app's chosen locale from LanguageManager rather than
        // the system default.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getDefaultLocal());
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getBaseStatusView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().getRootView().setBackgroundColor(Color.TRANSPARENT);
        deviceLayoutGroup = findViewById(R.id.device_layout_group);
        payOptionsLayout = findViewById(R.id.pay_options_layout);
        deviceNameTextView = findViewById(R.id.device_name);
        deviceIdTextView = findViewById(R.id.device_id);
        orderNoTextView = findViewById(R.id.order_no_v);
        orderTimeTextView = findViewById(R.id.order_time_v);
        orderPriceTextView = findViewById(R.id.order_price_v);
        payTextView = findViewById(R.id.to_pay_btn);
        priceValueTextView = findViewById(R.id.price_value);
        priceTypeTextView = findViewById(R.id.price_type);
        packageNameTextView = findViewById(R.id.cache_size_value);
        cacheSizeTextView = findViewById(R.id.options_1_value);
        deviceSizeTextView = findViewById(R.id.device_size_value);
        saveDaysTextView = findViewById(R.id.save_day_value);
        liveTimesTextView = findViewById(R.id.live_time_value);
        serviceTypeTextView = findViewById(R.id.options_2_value);
        protocolTextView = findViewById(R.id.protocol_link);
        notSupportDeviceTextView = findViewById(R.id.not_supported_device_layout);
        notSupportDevice2TextView = findViewById(R.id.not_supported_device_layout2);
        recyclerView = findViewById(R.id.pay_options);
        cancelOrderTextView = findViewById(R.id.cancel_order_btn);
        // Opens the unsupported-device list only when a record exists and its list is non-empty.
        // The list is filled from the GetOrderInfoWork result, so before that request succeeds a
        // tap does nothing unless the stored record already carried one. The dialog instance is
        // reused across taps.
        notSupportDeviceTextView.setOnClickListener(v -> {
            if (myOrderPayRecord != null && myOrderPayRecord.unsupportedDeviceList != null && !myOrderPayRecord.unsupportedDeviceList.isEmpty()) {
                if (notSupportDeviceListDialogFragment == null) {
                    notSupportDeviceListDialogFragment = new NotSupportDeviceListDialogFragment();
                }
                notSupportDeviceListDialogFragment.setUnsupportedDeviceList(myOrderPayRecord.unsupportedDeviceList);
                notSupportDeviceListDialogFragment.show(getSupportFragmentManager(), "unsupported_devices");
            }
        });
        // Cancel asks for confirmation, then runs CancelOrderWorker with the record's payId under
        // the cso_id key. On success the page closes; on failure the worker's ret_key text is
        // shown if present. The dialog and its listener are created only once.
        cancelOrderTextView.setOnClickListener(v -> {
            if (myOrderPayRecord == null) {
                return;
            }
            if (cancelOrderWarningDialogFragment == null) {
                cancelOrderWarningDialogFragment = new WarningDialogFragment("",getString(R.string.hs_sure_cancel_order));
                cancelOrderWarningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                    @Override
                    public void onWarningDialogSure() {
                        // payId is read when the user confirms, not when the dialog was built, so
                        // it comes from the record as Room last delivered it.
                        String payId = myOrderPayRecord.payId;
                        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CancelOrderWorker.class)
                                .setInputData(new Data.Builder().putString("cso_id", payId).build())
                                .build();
                        showLoading();
                        WorkManager.getInstance(requireContext()).enqueue(oneTimeWorkRequest);
                        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                                .observe(OrderInfoActivity.this, new Observer<WorkInfo>() {
                                    @Override
                                    public void onChanged(WorkInfo workInfo) {
                                        if (workInfo.getState().isFinished()) {
                                            dismissLoading();
                                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                                String retKey = workInfo.getOutputData().getString("ret_key");
                                                if (!TextUtils.isEmpty(retKey)) {
                                                    showMessage(retKey);
                                                    return;
                                                }
                                            } else {
                                                finish();
                                            }
                                        }
                                    }
                                });
                    }
                });
            }
            cancelOrderWarningDialogFragment.setCacheData(myOrderPayRecord.orderId);
            cancelOrderWarningDialogFragment.show(getSupportFragmentManager(), "cancel_tips");
        });
        // Status 1 starts payment and status 0 is ignored. Every other status leads to the package
        // page to buy again, using the device form when the record names a device, and then this
        // page finishes.
        payTextView.setOnClickListener(v -> {
            if (myOrderPayRecord != null) {
                if (myOrderPayRecord.status == 0 || myOrderPayRecord.status == 1) {
                    // 待充值Or待支付
                    if (myOrderPayRecord.status == 1) {
                        toStartPay();
                    }
                } else {
                    // 跳转套餐
                    if (TextUtils.isEmpty(myOrderPayRecord.deviceName)) {
                        MyCloudPackageActivity.startPackage(requireActivity(), myOrderPayRecord.orderId, myOrderPayRecord.cloudType);
                    } else {
                        // The package page takes a one-based channel, so a stored channel "0"
                        // becomes 1. A non-numeric or null channel leaves it at 0.
                        int channel = 0;
                        try {
                            channel = Integer.valueOf(myOrderPayRecord.channel) + 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MyCloudPackageActivity.startPackage(requireActivity(), myOrderPayRecord.deviceName, channel, myOrderPayRecord.orderId, myOrderPayRecord.cloudType);
                    }
                    finish();
                }
            }
        });
        // Stretches each pay option row to the full RecyclerView width. Rows are inflated without
        // a parent, so they take these generated params; LinearLayoutManager's own default would
        // wrap the content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new Adapter());
        Intent intent = getIntent();
        if (intent.hasExtra(ORDER_ID_KEY) || intent.hasExtra(PAY_ID_KEY)) {
            orderId = intent.getStringExtra(ORDER_ID_KEY);
            payId = intent.getStringExtra(PAY_ID_KEY);
            // Pay options stay hidden and a loading indicator shows while the record and the order
            // details load. getPayOptions later reveals the list unless a Stripe option is
            // offered.
            if (!TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(payId)) {
                payOptionsLayout.setVisibility(View.GONE);
                showLoading();
                AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
                LiveData<OrderPayRecord> liveData = null;
                if (!TextUtils.isEmpty(orderId)) {
                    liveData = database.selfCloudDao().queryCloudRecordItem(orderId);
                } else {
                    if (!TextUtils.isEmpty(payId)) {
                        liveData = database.selfCloudDao().queryCloudRecordItem2(payId);
                    }
                }
                if (liveData == null) {
                    finish();
                } else {
                    // Runs on every emission of the Room query. A database update therefore
                    // redraws the page and enqueues GetOrderInfoWork again, plus getPayOptions for
                    // status 1. A null emission leaves the page and any loading indicator as they
                    // are.
                    liveData.observe(this, new Observer<OrderPayRecord>() {
                        @Override
                        public void onChanged(OrderPayRecord orderPayRecord) {
                            if (orderPayRecord != null) {
                                orderId = orderPayRecord.orderId;
                                myOrderPayRecord = orderPayRecord;
                                orderNoTextView.setText(orderPayRecord.orderIdNo);
                                // orderCreateTime is in seconds and Date takes milliseconds, so it
                                // is multiplied by 1000; for example 60 becomes 60000 ms.
                                orderTimeTextView.setText(simpleDateFormat.format(new Date(orderPayRecord.orderCreateTime * 1000L)));
                                // Status groups: 0 and 12 mean recharging, 2 and 8 closed, 1 and
                                // 11 waiting for payment, and anything else completed. Only the
                                // waiting group keeps the cancel button and starts the countdown;
                                // closed and completed relabel the pay button as buy again.
                                if (orderPayRecord.status == 0 || orderPayRecord.status == 12) {
                                    //待充值
                                    getCustomTitleView().setTitleContent(R.string.hs_order_recharging);
                                    payOptionsLayout.setVisibility(View.GONE);
                                    payTextView.setVisibility(View.GONE);
                                    cancelOrderTextView.setVisibility(View.GONE);
                                } else if (orderPayRecord.status == 2 || orderPayRecord.status == 8) {
                                    // 已关闭
                                    getCustomTitleView().setTitleContent(R.string.hs_transaction_closed);
                                    payOptionsLayout.setVisibility(View.GONE);
                                    payTextView.setText(R.string.hs_buy_again);
                                    payTextView.setVisibility(View.VISIBLE);
                                    cancelOrderTextView.setVisibility(View.GONE);
                                } else if (orderPayRecord.status == 1 || orderPayRecord.status == 11) {
                                    // 待支付
                                    shouldCheck = false;
                                    getCustomTitleView().setTitleContent(R.string.cloud_package_order_record_wait_pay);
                                    checkPayContinue2(orderPayRecord.payId);
                                    payTextView.setVisibility(View.VISIBLE);
                                    cancelOrderTextView.setVisibility(View.VISIBLE);
                                    // The stored deadline is taken as a number of seconds counted
                                    // from startTime, a millisecond timestamp. showEndTime
                                    // subtracts the elapsed whole seconds from it.
                                    payEndTime = (int) orderPayRecord.deadlineTimeMin;
                                    startTime = orderPayRecord.getItTime;
                                    if (TextUtils.isEmpty(payId)) {
                                        payId = myWaitingPayOrderId;
                                    }
                                    showEndTime();
                                    isFinishStatus = false;
                                    checkPlaybackPosition(1000L);
                                } else {
                                    getCustomTitleView().setTitleContent(R.string.hs_transaction_completed);
                                    payOptionsLayout.setVisibility(View.GONE);
                                    payTextView.setText(R.string.hs_buy_again);
                                    payTextView.setVisibility(View.VISIBLE);
                                    cancelOrderTextView.setVisibility(View.GONE);
                                }
                                // Package label: for cloudType 1 it shows the retention period
                                // before the package name. Otherwise it shows the storage cap in
                                // GB, with "0" meaning unlimited space.
                                if (orderPayRecord.cloudType == 1) {
                                    packageNameTextView.setText(orderPayRecord.lifeCycle + getString(R.string.home_cloud_package_time_3) + " " + orderPayRecord.basePackageName);
                                } else {
                                    if (TextUtils.equals(orderPayRecord.storageMax, "0")) {
                                        packageNameTextView.setText(getString(R.string.infinite_space)+" "+orderPayRecord.basePackageName);
                                    } else {
                                        packageNameTextView.setText(orderPayRecord.storageMax+"GB"+" "+orderPayRecord.basePackageName);
                                    }
                                }
                                // payType 1 overrides the label with the free-package text and
                                // hides the price and pay button, even when the status branch
                                // above made the button visible.
                                if (orderPayRecord.payType == 1) {
                                    packageNameTextView.setText(R.string.free_cloud_package_v);
                                    priceTypeTextView.setVisibility(View.GONE);
                                    priceValueTextView.setVisibility(View.GONE);
                                    payTextView.setVisibility(View.GONE);
                                }
                                // The record's cso_id (payId) becomes the id that onStart, onResume
                                // and onActivityResult use to query payment results.
                                myWaitingPayOrderId = orderPayRecord.payId;// 设置支付ID，用来查询支付结果
                                packageId = orderPayRecord.orderId;
                                deviceId = orderPayRecord.deviceName;
                                payTypeValue = orderPayRecord.payType;
                                payId = orderPayRecord.payId;
                                if (TextUtils.isEmpty(deviceId)) {
                                    deviceLayoutGroup.setVisibility(View.GONE);
                                } else {
                                    deviceLayoutGroup.setVisibility(View.VISIBLE);
                                    deviceNameTextView.setText(deviceId);
                                    deviceIdTextView.setText("ID:"+deviceId);
                                }
                                // Auto-renewing orders show a monthly, season or yearly plan label
                                // for a serviceCycle of "1", "3" or "12". One-off orders with
                                // serviceCycleUnit 2 show the cycle as days. Otherwise "1" shows
                                // as one unit, "3" as one quarter and "12" as one year. Any other
                                // value leaves the label unchanged.
                                if (orderPayRecord.autoRenewal == 1) {
                                    // 自动续费
                                    if (TextUtils.equals("1", orderPayRecord.serviceCycle)) {
                                        serviceTypeTextView.setText(R.string.hs_monthly_plan);
                                    } else if (TextUtils.equals("3", orderPayRecord.serviceCycle)) {
                                        serviceTypeTextView.setText(R.string.hs_season_plan);
                                    } else if (TextUtils.equals("12", orderPayRecord.serviceCycle)) {
                                        serviceTypeTextView.setText(R.string.hs_year_plan);
                                    }
                                } else {
                                    // 不自动续费
                                    if (orderPayRecord.serviceCycleUnit == 2) {
                                        serviceTypeTextView.setText(orderPayRecord.serviceCycle + getString(R.string.cloud_day));
                                    } else {
                                        if (TextUtils.equals("1", orderPayRecord.serviceCycle)) {
                                            serviceTypeTextView.setText(orderPayRecord.serviceCycle + getString(R.string.self_cloud_service_package_unit));
                                        } else if (TextUtils.equals("3", orderPayRecord.serviceCycle)) {
                                            serviceTypeTextView.setText(getString(R.string.hs_quarter_num_android, "1"));
                                        } else if (TextUtils.equals("12", orderPayRecord.serviceCycle)) {
                                            serviceTypeTextView.setText(getString(R.string.hs_year_num_android, "1"));
                                        }
                                    }
                                }
                                // An empty channel keeps the previous value, and an unparsable one
                                // resets it to 0.
                                try {
                                    if (!TextUtils.isEmpty(orderPayRecord.channel)) {
                                        channel = Integer.valueOf(orderPayRecord.channel);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    channel = 0;
                                }
                                // Looks up the bound device for the logged-in user to replace the
                                // raw device id with a name. An IPC device shows its own name.
                                // Otherwise the channel whose number equals channel + 1 names the
                                // row and extends the id; for example, stored channel 2 matches
                                // channel 3 and shows "ID:" plus the device id plus "-CH3". With
                                // no match the raw id stays.
                                database.deviceDao().liveDataBindDevice(Repository.getInstance().getCurrentLoginUserId(),
                                        deviceId).observe(OrderInfoActivity.this, new Observer<BindDeviceInfo>() {
                                    @Override
                                    public void onChanged(BindDeviceInfo bindDeviceInfo) {
                                        if (bindDeviceInfo != null && bindDeviceInfo.deviceInfo != null) {
                                            if (bindDeviceInfo.deviceInfo.isIPC()) {
                                                deviceNameTextView.setText(bindDeviceInfo.deviceInfo.getDeviceName());
                                            } else {
                                                for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {
                                                    if (channelInfo.getChannel() == (channel + 1)) {
                                                        deviceNameTextView.setText(channelInfo.getChannelName());
                                                        deviceIdTextView.setText("ID:"+deviceId+"-CH"+(channel + 1));
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                                // Fetches fuller order details by payId. On success, the
                                // order_info string inside the JSON is parsed into a second
                                // OrderPayRecord that is used for the price and package details
                                // and the unsupported-device list. If the result is not an object
                                // with order_info, the whole ret_key goes to Gson unchanged.
                                OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(GetOrderInfoWork.class)
                                        .setInputData(new Data.Builder().putString("csp_id_k", payId).build())
                                        .build();
                                WorkManager.getInstance(requireContext()).enqueue(oneTimeWorkRequest);
                                WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                                        .observe(OrderInfoActivity.this, new Observer<WorkInfo>() {
                                            @Override
                                            public void onChanged(WorkInfo workInfo) {
                                                if (workInfo.getState().isFinished()) {
                                                    dismissLoading();
                                                    // When the job fails without a message, nothing else
                                                    // happens; the loading indicator has already been
                                                    // dismissed.
                                                    String retKey = workInfo.getOutputData().getString("ret_key");
                                                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                                        if (!TextUtils.isEmpty(retKey)) {
                                                            showMessage(retKey);
                                                            return;
                                                        }
                                                    } else {
                                                        Gson gson = new GsonBuilder()
                                                                .serializeNulls()
                                                                .setLenient()
                                                                .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer())
                                                                .create();
                                                        TypeToken<OrderPayRecord> typeToken = new TypeToken<OrderPayRecord>() {
                                                        };
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(retKey);
                                                            retKey = jsonObject.optString("order_info");
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        OrderPayRecord orderInfo = gson.fromJson(retKey, typeToken);
                                                        // The unsupported list is copied onto the observed
                                                        // record so the device-list click handler can read
                                                        // it. A new record from Room lacks it again until
                                                        // this job succeeds once more.
                                                        myOrderPayRecord.unsupportedDeviceList = orderInfo.unsupportedDeviceList;
                                                        String moneySymbol = getMoneySymbol(orderInfo.currency);
                                                        priceTypeTextView.setText(getString(R.string.hs_total_amou_payable) + ":");
                                                        if (orderInfo.unsupportedDeviceList != null && orderInfo.unsupportedDeviceList.size() > 0) {
                                                            notSupportDeviceTextView.setVisibility(View.VISIBLE);
                                                            notSupportDevice2TextView.setVisibility(View.VISIBLE);
                                                        } else {
                                                            notSupportDeviceTextView.setVisibility(View.GONE);
                                                            notSupportDevice2TextView.setVisibility(View.GONE);
                                                        }
                                                        double priceDouble = price2double(orderInfo.price);
                                                        // The price string is parsed with US number rules
                                                        // and shown with two decimals. For example, currency
                                                        // 3 and price "9.9" show the euro symbol followed by
                                                        // "9.90".
                                                        priceValueTextView.setText(moneySymbol + fmtPrice(price2double(orderInfo.price)));
                                                        if (TextUtils.equals(orderInfo.storageMax, "0")) {
                                                            cacheSizeTextView.setText(R.string.unlimited_capacity);
                                                        } else {
                                                            cacheSizeTextView.setText(orderInfo.storageMax + "GB");
                                                        }
                                                        // maxSupportDeviceSize 0 means all devices; any
                                                        // other value is shown as a count.
                                                        if (orderInfo.maxSupportDeviceSize == 0) {
                                                            deviceSizeTextView.setText(R.string.cloud_service_package_all_device);
                                                        } else {
                                                            deviceSizeTextView.setText(orderInfo.maxSupportDeviceSize + getString(R.string.cloud_package_support_device_size));
                                                        }
                                                        saveDaysTextView.setText(orderInfo.lifeCycle + getString(R.string.home_cloud_package_time_2));
                                                        liveTimesTextView.setText(orderInfo.serviceCycle + getString(R.string.self_cloud_service_package_unit));
                                                        // The order total mirrors the displayed price,
                                                        // except for payType 1 or 2, which shows zero in the
                                                        // same currency.
                                                        orderPriceTextView.setText(priceValueTextView.getText());
                                                        if (orderPayRecord.payType == 1 || orderPayRecord.payType == 2) {
                                                            orderPriceTextView.setText(moneySymbol + "0");
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                // Only status 1 loads pay options; status 11 also counts as
                                // waiting but keeps the list hidden.
                                if (orderPayRecord.status == 1) {
                                    getPayOptions();
                                }
                            }
                        }
                    });
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Runs CheckWaitingPayOrderWork first. A failed check goes straight to toStartPay, while a
     * successful one lets the user choose in showWaitingPayOrderDialog between paying now and
     * opening the order records.
     */
    private void checkWaitingPayOrderEnable() {
        showLoading();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CheckWaitingPayOrderWork.class).build();
        WorkManager.getInstance(requireContext()).enqueue(oneTimeWorkRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                .observe(OrderInfoActivity.this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                toStartPay();
                            } else {
                                showWaitingPayOrderDialog();
                            }
                        }
                    }
                });
    }

    /**
     * 跳转支付
     */
    private void toStartPay() {
        // hasPayAction is set first so later result checks in checkWechatOrder run. When a Stripe
        // option is listed it takes over regardless of the selected row. Otherwise the route comes
        // from payTypeValue or from the selected payList row, and an empty list returns without
        // paying. Types outside the four handled ones do nothing; for example, payTypeValue 3
        // matches no branch.
        hasPayAction = true;
        if (supportStripePay) {
            toStripe(payId);
        } else {
            V5PayProductType subPayType = null;
            int payType;
            if (payTypeValue > 0) {
                payType = payTypeValue;
                if (payTypeValue == V5_PAY) {
                    if (!v5payTypeList.isEmpty()) {
                        subPayType = v5payTypeList.get(choosePayPosition);
                    } else {
                        return;
                    }
                } else {
                    // A fixed non-V5 type gets a bare entry carrying only payType, matching the
                    // single row the adapter shows.
                    subPayType = new V5PayProductType();
                    subPayType.payType = payTypeValue;
                }
            } else {
                if (!payList.isEmpty()) {
                    subPayType = payList.get(choosePayPosition);
                    payType = payList.get(choosePayPosition).payType;
                } else {
                    return;
                }
            }
            if (payType == WECHAT) {
                toWechat(payId);
            } else if (payType == PAYPAL) {
                toPayPal(payId);
            } else if (payType == V5_PAY) {
                toV5Pay(payId, subPayType.productType, subPayType.productName);
            } else if (payType == STRIPE_PAY) {
                toStripe(payId);
            }
        }
    }

    /**
     * Builds a fresh dialog on each call. Confirm continues with toStartPay; the cancel button,
     * relabelled as order records, opens the order record list with menu 1 instead.
     */
    private void showWaitingPayOrderDialog() {
        warningDialogFragment = new WarningDialogFragment("", getString(R.string.hs_check_history_waiting_pay_order));
        warningDialogFragment.setTheme(2);
        warningDialogFragment.setNoCancelBtn(false);
        warningDialogFragment.setCancelText(getString(R.string.cloud_package_order_record));
        warningDialogFragment.setPositiveText(getString(R.string.sure));
        warningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
            @Override
            public void onWarningDialogSure() {
                toStartPay();
            }
        });
        warningDialogFragment.setWarningDialogCancelListener(new WarningDialogFragment.WarningDialogCancelListener() {
            @Override
            public void onWarningDialogCancel() {
                CustomOrderRecordActivity.startMenu(requireContext(), 1);
            }
        });
        warningDialogFragment.show(getSupportFragmentManager(), "show_loading");
    }

    /**
     * 每秒刷新一次支付倒计时，直到进入结束状态
     */
    private boolean checkPlaybackPosition(final long interval) {
        // Each call schedules one tick: after one second it redraws the remaining time and calls
        // itself again, until isFinishStatus is true. The interval argument is passed along, but
        // the delay stays 1000 ms. A tick already posted when onPause runs still draws once and
        // then stops.
        if (isFinishStatus) {
            return false;
        } else {
            return handler.postDelayed(() -> {
                showEndTime();
                checkPlaybackPosition(interval);
            }, 1000L);
        }
    }

    private void showEndTime() {
        // Remaining time is payEndTime minus the whole seconds elapsed since startTime. For
        // example, with payEndTime 900 and startTime 125,400 ms ago, sec is 125 and 775 seconds
        // remain, shown as "(12:55)". At zero or below, the button is disabled and relabelled, but
        // the loop keeps ticking until paused.
        int sec = (int)((System.currentTimeMillis() - startTime) / 1000L);
        int endTime = payEndTime - sec;
        if (endTime > 0) {
            payTextView.setEnabled(true);
            payTextView.setText(getString(R.string.cloud_package_device_package_info_pay2) + formatTime(endTime));
            isFirstPay = false;
        } else {
            isFirstPay = true;
            payTextView.setText(R.string.cloud_package_device_package_info_pay);
            payTextView.setEnabled(false);
        }
    }

    /**
     * Shows minutes and seconds only, dropping whole hours; 3,700 seconds (61 min 40 s) shows as
     * "(01:40)". Locale.US keeps ASCII digits.
     */
    private String formatTime(int sec) {
        int second = sec % 60;
        int minute = sec / 60;
        int minute2 = minute % 60;
        return String.format(Locale.US, "(%02d:%02d)", minute2, second);
    }

    /**
     * Row clicks read the adapter position stored as the item view's tag in onBindViewHolder and
     * move choosePayPosition there. Only the old and new rows are redrawn, with the "choose"
     * payload, so the check icons swap without a full rebind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView payTypeTextView;
        private ImageView chooseStatusImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            payTypeTextView = itemView.findViewById(R.id.pay_type_img);
            chooseStatusImageView = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int pre = choosePayPosition;
                        choosePayPosition = (int) v.getTag();
                        recyclerView.getAdapter().notifyItemChanged(pre, "choose");
                        recyclerView.getAdapter().notifyItemChanged(choosePayPosition, "choose");
                    }
                }
            });
        }
    }

    /**
     * Rows come from v5payTypeList when payTypeValue is V5_PAY, a single row for any other
     * positive payTypeValue, or payList otherwise. getItemCount and both bind methods must follow
     * this same rule, or a position could fall outside the list being read.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so its root layout params are not applied and
            // the layout manager's generated params are used.
            View view = View.inflate(requireContext(), R.layout.myls_pay_options_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full rebind, delegated through super to the
            // two-argument method. A "choose" payload updates only the check icon.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (TextUtils.equals("choose", payloads.get(0).toString())) {
                    holder.chooseStatusImageView.setImageResource(position == choosePayPosition ? R.mipmap.cloud_package_check_normal : R.mipmap.cloud_package_check_normal_def);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The row's pay type follows the same source rule as getItemCount. WECHAT, PAYPAL and
            // STRIPE_PAY rows get fixed labels and icons. V5 rows show the product name and load
            // the product logo with Glide at 54 by 54, using a placeholder icon when the logo URL
            // is empty.
            V5PayProductType subPayType = null;
            int payType;
            if (payTypeValue > 0) {
                payType = payTypeValue;
                if (payTypeValue == V5_PAY) {
                    subPayType = v5payTypeList.get(position);
                } else {
                    subPayType = new V5PayProductType();
                    subPayType.payType = payTypeValue;
                }
            } else {
                subPayType = payList.get(position);
                payType = payList.get(position).payType;
            }
            // Stores the position for the ViewHolder click handler.
            holder.itemView.setTag(position);
            if (payType == STRIPE_PAY) {
                holder.payTypeTextView.setText(R.string.ls_stripe_pay);
                holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.stripe_pay, 0, 0, 0);
                holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.stripe_pay, 0, 0, 0);
            } else if (payType == PAYPAL) {
                holder.payTypeTextView.setText(R.string.PayPal);
                holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.paypal_icon, 0, 0, 0);
                holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.paypal_icon, 0, 0, 0);
            } else if (payType == WECHAT) {
                holder.payTypeTextView.setText(R.string.wechat);
                holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wechat_icon, 0, 0, 0);
                holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wechat_icon, 0, 0, 0);
            } else if (payType == V5_PAY) {
                if (subPayType != null) {
                    holder.payTypeTextView.setText(subPayType.productName);
                    if (TextUtils.isEmpty(subPayType.logo)) {
                        holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.none_pay_icon, 0, 0, 0);
                        holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.none_pay_icon, 0, 0, 0);
                    } else {
                        Glide.with(requireContext())
                                .load(subPayType.logo)
                                .error(R.drawable.none_pay_icon)
                                .into(new SimpleTarget<Drawable>(54, 54) {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                                        holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null, null);
                                    }
                                });
                    }
                }
            }
            // With a fixed non-V5 pay type the single row always shows as checked; in the other
            // cases the check follows choosePayPosition.
            if (payTypeValue > 0) {
                if (payTypeValue == V5_PAY) {
                    holder.chooseStatusImageView.setImageResource(position == choosePayPosition ? R.mipmap.cloud_package_check_normal : R.mipmap.cloud_package_check_normal_def);
                } else {
                    holder.chooseStatusImageView.setImageResource(R.mipmap.cloud_package_check_normal);
                }
            } else {
                holder.chooseStatusImageView.setImageResource(position == choosePayPosition ? R.mipmap.cloud_package_check_normal : R.mipmap.cloud_package_check_normal_def);
            }
        }

        @Override
        public int getItemCount() {
            if (payTypeValue > 0) {
                if (payTypeValue == V5_PAY) {
                    return v5payTypeList.size();
                } else {
                    return 1;
                }
            } else {
                return payList.size();
            }
        }
    }

    /**
     * 获取支付选项
     */
    private void getPayOptions() {
        // Chains GetV5PayTypeWork before GetPayOptionsWorker so the V5 products from the first job
        // can be merged into payList when the second job's options are processed. The first
        // observer rebuilds v5payTypeList and tags every product as V5_PAY. The second rebuilds
        // payList in server order and hides the list when Stripe is offered, since toStartPay then
        // goes straight to toStripe.
        showLoading();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(GetV5PayTypeWork.class).build();
        OneTimeWorkRequest oneTimeWorkRequest2 = new OneTimeWorkRequest.Builder(GetPayOptionsWorker.class).build();
        WorkContinuation workContinuation = WorkManager.getInstance(requireContext()).beginWith(oneTimeWorkRequest);
        workContinuation.then(oneTimeWorkRequest2).enqueue();
        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            // The list is cleared even when the job fails, so a failed refresh
                            // leaves no V5 products to show.
                            v5payTypeList.clear();
                            String retKey = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                if (!TextUtils.isEmpty(retKey)) {
                                    try {
                                        Gson gson = new GsonBuilder()
                                                .serializeNulls()
                                                .setLenient()
                                                .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer())
                                                .create();
                                        TypeToken<V5PayProductType> typeToken = new TypeToken<V5PayProductType>() {
                                        };
                                        JSONArray jsonArray = new JSONArray(retKey);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                            V5PayProductType v5PayProductType = gson.fromJson(jsonObject.toString(), typeToken);
                                            v5PayProductType.payType = V5_PAY;
                                            v5payTypeList.add(v5PayProductType);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(oneTimeWorkRequest2.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            // Loading ends when the second job finishes in any state; a failure
                            // shows ret_key only when it carries text.
                            dismissLoading();
                            String retKey = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                if (!TextUtils.isEmpty(retKey)) {
                                    showMessage(retKey);
                                    return;
                                }
                            } else {
                                KLog.d("debug custom pay options = " + retKey);
                                try {
                                    JSONArray jsonArray = new JSONArray(retKey);
                                    payList.clear();
                                    supportStripePay = false;
                                    // For example, options
                                    // [{"pay_type":4},{"pay_type":12},{"pay_type":9}] with two V5
                                    // products give payList [WECHAT, product 1, product 2,
                                    // STRIPE_PAY] and set supportStripePay. Other pay types are
                                    // skipped. A response that is not a JSON array leaves the
                                    // previous payList and flag untouched.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject optJSONObject = jsonArray.optJSONObject(i);
                                        int payType = optJSONObject.optInt("pay_type");
                                        if (payType == STRIPE_PAY) {
                                            supportStripePay = true;
                                        }
                                        if (payType == WECHAT || payType == PAYPAL || payType == STRIPE_PAY) {
                                            V5PayProductType subPayType = new V5PayProductType();
                                            subPayType.payType = payType;
                                            payList.add(subPayType);
                                        }
                                        if (payType == V5_PAY) {
                                            payList.addAll(v5payTypeList);
                                        }
                                    }
                                    payOptionsLayout.setVisibility(supportStripePay ? View.GONE : View.VISIBLE);
                                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Decodes the embedded Base64 JSON and walks the head array of its btv object, returning the
     * first appId value found in any entry. It returns an empty string if the JSON cannot be
     * parsed or no entry has that key. The result is the app id sent in the toPayPal and toStripe
     * URLs.
     */
    private String getAPPID() {
        String jsonStr = "eyJidHYiOnsiaGVhZCI6W3siY2xpZW50SWQiOiI1NTMifSx7ImFwcElkIjoiNTUzIn1dfX19";
        byte[] decode = Base64.decode(jsonStr, Base64.DEFAULT);
        String j = new String(decode);
        try {
            JSONObject jsonObject = new JSONObject(j);
            if (jsonObject.has("btv")) {
                JSONObject optJSONObject = jsonObject.optJSONObject("btv");
                if (optJSONObject != null && optJSONObject.has("head")) {
                    JSONArray optJSONArray = optJSONObject.optJSONArray("head");
                    if (optJSONArray != null) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            JSONObject optJSONObject1 = optJSONArray.optJSONObject(i);
                            Iterator<String> iterator = optJSONObject1.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (TextUtils.equals(key, "appId")) {
                                    return optJSONObject1.optString(key);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // 解析失败时返回空字符串
        }
        return "";
    }

    /**
     * 保存支付id，用来支付结果查询
     */
    private String myWaitingPayOrderId;

    /**
     * Opens the web payment page for the package, passing the record's orderId as csp_id together
     * with the user id, app language and app id. The cso_id parameter is added only for a
     * non-empty payment id. Device and zero-based channel are added only when the record names a
     * device. The outcome arrives in onActivityResult.
     */
    private void toPayPal(String orderId) {
        String packageId = myOrderPayRecord.orderId;
        String title = getString(R.string.PayPal);
        String sessionId = Repository.getInstance().getCurrentLoginUserId();
        String appLanguage = getAppLanguage();
        final String url;
        if (!TextUtils.isEmpty(orderId)) {
            url = String.format("https://www.payportal.example/home/self-order/paypal-v3?user_id=%s&csp_id=%s&app_type=Android&ps_id=1&lan=%s&app_id=%s&cso_id=%s",
                    sessionId, packageId, appLanguage, getAPPID(), orderId);
        } else {
            url = String.format("https://www.payportal.example/home/self-order/paypal-v3?user_id=%s&csp_id=%s&app_type=Android&ps_id=1&lan=%s&app_id=%s",
                    sessionId, packageId, appLanguage, getAPPID());
        }
        String url2 = url;
        if (!TextUtils.isEmpty(deviceId)) {
            url2 = url + "&device_id=" + deviceId;
            url2 = url2 + "&channel=" + channel;
        }
        WebActivity.startCallBack(this, url2, title, REQUEST_CODE);
    }

    /**
     * Builds a similar web page URL, but identifies the session by the HTTP client's current
     * cookie. Auto-renewing orders add subscription flags. When payList also holds a PAYPAL
     * option, the user id and the hasPaypal flag are appended once. Results return through
     * onActivityResult.
     */
    private void toStripe(String orderId) {
        String packageId = myOrderPayRecord.orderId;
        String title = getString(R.string.cloud_package_pay_title);
        String csession = OwnOkHttpClientIml.getInstance().getCurrentCookie();
        String appLanguage = getAppLanguage();
        final String url;
        if (!TextUtils.isEmpty(orderId)) {
            url = String.format("https://www.payportal.example/mobile/pages/stripe/index?navbar=false&" +
                    "sessionId=%s&productType=2&csp_id=%s&stripeOrderId=%s&lang=%s&appId=%s&type=android&pId=20", csession, packageId, orderId, appLanguage, getAPPID());
        } else {
            url = String.format("https://www.payportal.example/mobile/pages/stripe/index?navbar=false&" +
                    "sessionId=%s&productType=2&csp_id=%s&lang=%s&appId=%s&type=android&pId=20", csession, packageId, appLanguage, getAPPID());
        }
        String url2 = url;
        if (!TextUtils.isEmpty(deviceId)) {
            url2 = url + "&device_id=" + deviceId;
            url2 = url2 + "&channel=" + channel;
        }
        if (myOrderPayRecord != null && myOrderPayRecord.autoRenewal == 1) {
            url2 += "&isSubscribe=true&isBooking=false";
        }
        String sessionId = Repository.getInstance().getCurrentLoginUserId();
        for (V5PayProductType subPayType : payList) {
            if (subPayType.payType == PAYPAL) {
                url2 += "&user_id=" + sessionId;
                url2 += "&hasPaypal=1";
                break;
            }
        }
        WebActivity.startCallBack(this, url2, title, REQUEST_CODE);
    }

    /**
     * Sets up the third-party pay client with the application context, then CreateWechatOrderWork
     * creates the order from package, payment id, device and channel. The cso_id from the returned
     * JSON becomes myWaitingPayOrderId, and the whole JSON goes to JPay. Success checks the result
     * at once. Error or cancel only hides the loading indicator; onStart or onResume check again
     * later because the id is kept.
     */
    private void toWechat(String orderId) {
        String packageId = myOrderPayRecord.orderId;
        showLoading();
        ThirdPayClient.getInstance().setAppContext(requireContext());
        ThirdPayClient.getInstance().initWeChatClient("YOUR_WECHAT_APP_ID");

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CreateWechatOrderWork.class)
                .setInputData(new Data.Builder()
                        .putString("csp_id_k", packageId)
                        .putString("cso_id_k", orderId)
                        .putString("dev_id_k", deviceId)
                        .putInt("ch_k", channel)
                        .build())
                .build();
        WorkManager.getInstance(requireActivity()).enqueue(oneTimeWorkRequest);
        WorkManager.getInstance(requireActivity())
                .getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                String retKey = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(retKey)) {
                                    showMessage(retKey);
                                    return;
                                }
                            } else {
                                String retKey = workInfo.getOutputData().getString("ret_key");
                                try {
                                    JSONObject jsonObject = new JSONObject(retKey);
                                    String csoId = jsonObject.optString("cso_id");
                                    myWaitingPayOrderId = csoId;
                                    JPay.getIntance(requireActivity()).toPay(retKey, new JPay.JPayListener() {
                                        @Override
                                        public void onPaySuccess() {
                                            dismissLoading();
                                            if (!TextUtils.isEmpty(myWaitingPayOrderId)) {
                                                checkWechatOrder(myWaitingPayOrderId);
                                            }
                                        }

                                        @Override
                                        public void onPayError(int error_code, String message) {
                                            dismissLoading();
                                        }

                                        @Override
                                        public void onPayCancel() {
                                            dismissLoading();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Works like toWechat but also sends the chosen product type. The response's pay_url is opened
     * with ACTION_VIEW in another app. The cso_id is kept so the result check runs when this
     * activity returns to the foreground. A pay_url that no app can handle ends in the catch
     * block.
     */
    private void toV5Pay(String orderId, String productType, String productName) {
        String packageId = myOrderPayRecord.orderId;
        showLoading();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CreateV5PayOrderWork.class)
                .setInputData(new Data.Builder()
                        .putString("csp_id_k", packageId)
                        .putString("cso_id_k", orderId)
                        .putString("dev_id_k", deviceId)
                        .putInt("ch_k", channel)
                        .putString("product_type_k", productType)
                        .build())
                .build();
        WorkManager.getInstance(requireActivity()).enqueue(oneTimeWorkRequest);
        WorkManager.getInstance(requireActivity())
                .getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                String retKey = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(retKey)) {
                                    showMessage(retKey);
                                    return;
                                }
                            } else {
                                String retKey = workInfo.getOutputData().getString("ret_key");
                                KLog.d("debug v5 pay data = " + retKey);
                                try {
                                    JSONObject jsonObject = new JSONObject(retKey);
                                    String csoId = jsonObject.optString("cso_id");
                                    String payUrl = jsonObject.optString("pay_url");
                                    myWaitingPayOrderId = csoId;
                                    Uri uri = Uri.parse(payUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Receives purchase updates from the billing client built in toGooglePay. Only an OK result
     * with a non-null list is handled, one purchase at a time.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };

    /**
     * Builds the billing client once, with pending purchases enabled, and reuses it on later
     * calls. Each call starts a connection and queries products only when setup returns OK.
     */
    private void toGooglePay() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryAvailableProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Called only from the successful setup callback in toGooglePay, so billingClient exists and
     * is connected. It asks for details of one-time (INAPP) products.
     */
    private void queryAvailableProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("your_product_id");
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                    }
                }
            }
        });
    }

    /**
     * Requires toGooglePay to have created billingClient. The purchase outcome comes back through
     * purchasesUpdatedListener, not from this call.
     */
    public void startPurchase(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged get acknowledged.
     * Pending ones are left for a later update through the listener.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    }
                });
            }
        }
    }

    /**
     * With a pending payment id, checks the direct payment result and the waiting-order state.
     * checkWechatOrder does nothing until a payment was started in this instance. checkPayContinue
     * does nothing while shouldCheck is set and sets it itself while its job runs, so the onResume
     * call right after does not enqueue a duplicate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(myWaitingPayOrderId)) {
            isCheckEnd = true;
            checkWechatOrder(myWaitingPayOrderId);
            checkPayContinue();
        }
    }

    /**
     * Repeats the onStart checks, which matters when returning from a partial cover that never
     * stopped the activity. It also restarts the countdown loop stopped by onPause, when a
     * deadline is known.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(myWaitingPayOrderId)) {
            isCheckEnd = true;
            checkWechatOrder(myWaitingPayOrderId);
            checkPayContinue();
        }
        if (payEndTime > 0) {
            if (isFinishStatus) {
                isFinishStatus = false;
                checkPlaybackPosition(1000L);
            }
        }
    }

    /**
     * Stops the countdown: the tick already posted still draws once and then stops rescheduling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isFinishStatus = true;
    }

    /**
     * Keeps the pending payment id so a recreated activity can query it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(WECHAT_ID_KEY, myWaitingPayOrderId);
    }

    /**
     * Runs after onStart, so onStart used the value read in onCreate. An absent value becomes an
     * empty string, which turns the onResume checks off.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        myWaitingPayOrderId = savedInstanceState.getString(WECHAT_ID_KEY, "");
    }

    /**
     * Skipped until toStartPay has run in this activity instance, so merely reopening the page
     * does not query. CheckWechatWorker receives the payment id under csp_id_k. When
     * is_pay_success is true, the result page opens, in its basic form when the order names a
     * device, and this page finishes. A false result changes nothing.
     */
    private void checkWechatOrder(String orderId) {
        if (!hasPayAction) {
            return;
        }
        showLoading();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CheckWechatWorker.class)
                .setInputData(new Data.Builder().putString("csp_id_k", orderId).build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(oneTimeWorkRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            String retKey = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                if (!TextUtils.isEmpty(retKey)) {
                                    showMessage(retKey);
                                    return;
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(retKey);
                                    boolean isOk = jsonObject.optBoolean("is_pay_success");
                                    if (isOk) {
                                        if (TextUtils.isEmpty(deviceId)) {
                                            CustomPayResultActivity.start(requireActivity(), orderId);
                                        } else {
                                            CustomPayResultActivity.startBasic(requireActivity(), orderId);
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
    }

    /**
     * 如果支付成功，跳转支付结果页面
     * 如果存在待支付订单，查询待支付订单剩余时间
     */
    private void checkPayContinue() {
        // shouldCheck works as a lock: a true value blocks the call, it stays set while the job
        // runs, and it is cleared when the job finishes. On success CheckPlayContinueWork returns
        // the remaining time under ret_key and a local start timestamp under ret_key_2; on failure
        // it returns a message under ret_key. A remaining time of 0 counts as paid and opens the
        // result page; otherwise the countdown restarts from the new values.
        if (shouldCheck) {
            return;
        }
        shouldCheck = true;
        showLoading();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CheckPlayContinueWork.class)
                .setInputData(new Data.Builder()
                        .putString("order_sid_k", myWaitingPayOrderId)
                        .build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(oneTimeWorkRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            shouldCheck = false;
                            dismissLoading();
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                String retKey = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(retKey)) {
                                    showMessage(retKey);
                                    return;
                                }
                            } else {
                                // getLong falls back to 0 when the key is missing, so a success
                                // output without ret_key also counts as paid.
                                long endTime = workInfo.getOutputData().getLong("ret_key", 0);
                                long startLocalTime = workInfo.getOutputData().getLong("ret_key_2", 0L);
                                if (endTime == 0) {
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        CustomPayResultActivity.startBasic(requireActivity(), myWaitingPayOrderId);
                                    } else {
                                        CustomPayResultActivity.start(requireActivity(), myWaitingPayOrderId);
                                    }
                                    finish();
                                } else {
                                    payEndTime = (int) endTime;
                                    startTime = startLocalTime;
                                    if (TextUtils.isEmpty(payId)) {
                                        payId = myWaitingPayOrderId;
                                    }
                                    showEndTime();
                                    isFinishStatus = false;
                                    checkPlaybackPosition(1000L);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Runs the same job as checkPayContinue, but without the shouldCheck lock, without showing a
     * loading indicator and without leaving the page on 0. It only refreshes the countdown when
     * time remains. When it finishes it clears shouldCheck and dismisses the loading indicator
     * shown by onCreate.
     */
    private void checkPayContinue2(String orderId) {
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CheckPlayContinueWork.class)
                .setInputData(new Data.Builder()
                        .putString("order_sid_k", orderId)
                        .build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(oneTimeWorkRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            shouldCheck = false;
                            dismissLoading();
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                String retKey = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(retKey)) {
                                    showMessage(retKey);
                                    return;
                                }
                            } else {
                                long endTime = workInfo.getOutputData().getLong("ret_key", 0);
                                long startLocalTime = workInfo.getOutputData().getLong("ret_key_2", 0L);
                                if (endTime != 0) {
                                    payEndTime = (int) endTime;
                                    startTime = startLocalTime;
                                    if (TextUtils.isEmpty(payId)) {
                                        payId = myWaitingPayOrderId;
                                    }
                                    showEndTime();
                                    isFinishStatus = false;
                                    checkPlaybackPosition(1000L);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Maps the order's currency code: 1 to USD, 2 to CNY, 3 to EUR, 4 to JPY, 5 to the ruble sign,
     * and anything else to USD. The symbol depends on the app locale, so the same code can render
     * as "$" or as a prefixed form such as "US$".
     */
    public String getMoneySymbol(int moneyType) {
        Currency currency;
        if (moneyType == 1) {
            currency = Currency.getInstance("USD");
        } else if (moneyType == 2) {
            currency = Currency.getInstance("CNY");
        } else if (moneyType == 3) {
            currency = Currency.getInstance("EUR");
        } else if (moneyType == 4) {
            currency = Currency.getInstance("JPY");
        } else if (moneyType == 5) {
            // RUB
            return "\u20bd";
        } else {
            currency = Currency.getInstance("USD");
        }
        return currency.getSymbol(LanguageManager.getAppLocal());
    }

    /**
     * Uses the same code mapping as getMoneySymbol, but returns the currency's display name in the
     * app locale and resolves 5 through the RUB currency.
     */
    public String getMoneyName(int moneyType) {
        Currency currency = null;
        if (moneyType == 1) {
            currency = Currency.getInstance("USD");
        } else if (moneyType == 2) {
            currency = Currency.getInstance("CNY");
        } else if (moneyType == 3) {
            currency = Currency.getInstance("EUR");
        } else if (moneyType == 4) {
            currency = Currency.getInstance("JPY");
        } else if (moneyType == 5) {
            currency = Currency.getInstance("RUB");
        } else {
            currency = Currency.getInstance("USD");
        }
        return currency.getDisplayName(LanguageManager.getAppLocal());
    }

    /**
     * Parses with US rules, so "1,299.50" gives 1299.5, and text after a leading number is
     * ignored, so "12.5 USD" gives 12.5. If that fails, Double.parseDouble is tried. If both fail,
     * 1000000 is returned, so the screen would show 1000000.00.
     */
    private double price2double(@NonNull String price) {
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        try {
            return format.parse(price).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                return Double.parseDouble(price);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return 1000000D;
    }

    /**
     * Always uses a dot and two decimals; 9.9 gives "9.90" and 12 gives "12.00".
     */
    public String fmtPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /**
     * Turns the app locale's language into the code the payment pages take. Both Chinese forms map
     * to "cn", Portuguese to "por", both Hebrew codes to "iw", and any unlisted language to "en".
     * Only the language part is compared, so the country is ignored.
     */
    private static String getAppLanguage() {
        Locale currentLocale = LanguageManager.getAppLocal();
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(currentLocale.getLanguage())) {
            return "cn";
        } else if (Locale.TRADITIONAL_CHINESE.getLanguage().equals(currentLocale.getLanguage())) {
            return "cn";
        } else if (Locale.ENGLISH.getLanguage().equals(currentLocale.getLanguage())) {
            return "en";
        } else if (new Locale("hu", "HU").getLanguage().equals(currentLocale.getLanguage())) {
            return "hu";
        } else if (new Locale("vi", "VN").getLanguage().equals(currentLocale.getLanguage())) {
            return "vi";
        } else if (new Locale("it", "IT").getLanguage().equals(currentLocale.getLanguage())) {
            return "it";
        } else if (new Locale("ru", "RU").getLanguage().equals(currentLocale.getLanguage())) {
            return "ru";
        } else if (new Locale("fr", "FR").getLanguage().equals(currentLocale.getLanguage())) {
            return "fr";
        } else if (new Locale("pt", "PT").getLanguage().equals(currentLocale.getLanguage())) {
            return "por";
        } else if (new Locale("de", "DE").getLanguage().equals(currentLocale.getLanguage())) {
            return "de";
        } else if (new Locale("lt", "LT").getLanguage().equals(currentLocale.getLanguage())) {
            return "lt";
        } else if (new Locale("pl", "PL").getLanguage().equals(currentLocale.getLanguage())) {
            return "pl";
        } else if (new Locale("es", "ES").getLanguage().equals(currentLocale.getLanguage())) {
            return "es";
        } else if (new Locale("ko", "KR").getLanguage().equals(currentLocale.getLanguage())) {
            return "ko";
        } else if (new Locale("iw", "IL").getLanguage().equals(currentLocale.getLanguage())) {
            return "iw";
        } else if (new Locale("ar").getLanguage().equals(currentLocale.getLanguage())) {
            return "ar";
        } else if(new Locale("cs", "CZ").getLanguage().equals(currentLocale.getLanguage())){
            return "cs";
        }else if(new Locale("nl").getLanguage().equals(currentLocale.getLanguage())){
            return "nl";
        }else if(new Locale("he", "IL").getLanguage().equals(currentLocale.getLanguage())){
            return "iw";
        } else {
            return "en";
        }
    }

    /**
     * Handles the return from the web payment page. A non-empty order id becomes the pending
     * payment id. Status UNION_PAY or ALIPAY closes this page; any other status runs
     * checkPayContinue, which opens the result page or refreshes the countdown. A result without
     * data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null) {
            String orderId = data.getStringExtra("order_id_key");
            int status = data.getIntExtra("pay_sta_key", -1);
            if (!TextUtils.isEmpty(orderId)) {
                myWaitingPayOrderId = orderId;
                if (status == UNION_PAY || status == ALIPAY) {
                    finish();
                } else {
                    checkPayContinue();
                }
            }
        }
    }

    /**
     * Locale for the order-time formatter, following the app language setting.
     */
    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }
}
