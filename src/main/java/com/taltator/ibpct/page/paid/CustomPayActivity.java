/*
 * Shows a paid package's price, per-day price, storage, device count, retention days and service
 * cycle, and takes the user through choosing a payment channel and paying for it. Callers open it
 * through one of the start overloads, which differ in whether they pass a whole package item or
 * just a package id with a pending order, and whether they bind the purchase to a device channel.
 * onCreate renders the item, or fetches it with a worker, then getPayOptions builds payList from
 * two chained workers. The pay button runs the agreement checks, then the pending-order check,
 * then toStartPay, which hands off to a web page, the WeChat SDK, an external browser or Play
 * Billing. On return, myWaitingPayOrderId drives checkWechatOrder and checkPayContinue, which
 * either open the result page or restart the countdown kept in payEndTime, startTime and
 * isFinishStatus.
 */
package com.taltator.ibpct.page.paid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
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
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.SelfCloudPackageMenuItem;
import com.taltator.ibpct.model.room.entity.V5PayProductType;
import com.taltator.ibpct.page.WebActivity;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.LinkTextViewUtils;
import com.taltator.ibpct.worker.CheckPlayContinueWork;
import com.taltator.ibpct.worker.CheckWaitingPayOrderWork;
import com.taltator.ibpct.worker.CheckWechatWorker;
import com.taltator.ibpct.worker.CreateV5PayOrderWork;
import com.taltator.ibpct.worker.CreateWechatOrderWork;
import com.taltator.ibpct.worker.GetPackageInfoWork;
import com.taltator.ibpct.worker.GetPayOptionsWorker;
import com.taltator.ibpct.worker.GetV5PayTypeWork;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose payTypeValue decides what the option list shows: above zero it pins one channel
 * from the intent, otherwise the user picks from payList, which getPayOptions filled from the
 * server.
 */
public class CustomPayActivity extends BaseActivity {

    /** 数据Key。*/
    private static final String DATA_KEY = "data_key_custom_pay";

    /**
     * Intent extra holding the package id string. When DATA_KEY is absent, onCreate sends this id
     * to GetPackageInfoWork to load the item.
     */
    private static final String PACKAGE_KEY = "data_package_pay";

    /** 支付通道。*/
    private static final String PAY_DATA_KEY = "PAY_key_custom_pay";

    /** 支付的id。*/
    private static final String PAY_ID_KEY = "PAY_key_custom_id";

    /**
     * Intent extra for the seconds left on a pending order. showEndTime subtracts the seconds
     * elapsed since PAY_START_TIME_KEY from it.
     */
    private static final String PAY_TIME_KEY = "PAY_time_custom_id";

    /**
     * Intent extra for the millisecond timestamp the pending order's countdown is measured from.
     */
    private static final String PAY_START_TIME_KEY = "PAY_st_custom_id";

    /** 设备Key。*/
    private static final String DEVICE_ID_KEY = "my_dev_id_k";

    /** 通道Key。*/
    private static final String DEVICE_CHANNEL_KEY = "my_dev_ch_k";

    /**
     * Saved-state key for myWaitingPayOrderId. It is used for every channel that records an order
     * id, not only WeChat.
     */
    private static final String WECHAT_ID_KEY = "wechat_idk";

    /** 微信。*/
    private static final int WECHAT = 4;

    /** PAYPAL。*/
    private static final int PAYPAL = 6;

    /** 支付宝。*/
    private static final int ALIPAY = 3;

    /** 中国银联。*/
    private static final int UNION_PAY = 5;

    /** Stripe。*/
    private static final int STRIPE_PAY = 9;

    /** AppleIap。*/
    private static final int APPLE_PAY = 7;

    /** GoogleIap。*/
    private static final int GOOGLE_PAY = 8;

    /** v5支付。*/
    private static final int V5_PAY = 12;

    /** 原生支付回调返回。*/
    private static final int REQUEST_CODE = 204;

    /** 套餐方案对象实体。*/
    private SelfCloudPackageMenuItem selfCloudPackageMenuItem;

    /**
     * Holds the pay option rows; each ViewHolder click refreshes the old and new selection through
     * this view's adapter.
     */
    private RecyclerView recyclerView;

    /** 支付。*/
    private final List<V5PayProductType> payList = new ArrayList<>();

    /** v5的支付类型。*/
    private final List<V5PayProductType> v5payTypeList = new ArrayList<>();

    /** 选中的支付类型。*/
    private int choosePayPosition = 0;

    /** 是否同意。*/
    private boolean isProtocolAgree = false;

    /**
     * Second agreement, required by the pay button only while protocol2TextView is visible, that
     * is, when the package lists unsupported devices.
     */
    private boolean isProtocol2Agree = false;

    /**
     * Time of the last tap on the unsupported-devices link. The checkbox listener ignores toggles
     * within 500 ms of it.
     */
    private long clickProtocolTime = 0;

    /** 支付回来是否去校验。*/
    private boolean isCheckEnd = false;

    /** 设备id。*/
    private String deviceId;

    /** 设备通道。*/
    private int channel;

    /** 套餐id。*/
    private String packageId;

    /** 需要支付的类型。*/
    private int payTypeValue = -1;

    /** 支付id。*/
    private String payId = "";

    /** 支付过期时间。*/
    private int payEndTime = -1;

    /** 开始时间。*/
    private long startTime = 0;

    /** 是否支持stripe。*/
    private boolean supportStripePay = false;

    private TextView deviceNameTextView;

    /**
     * Shows the raw device id, rewritten to an ID plus channel label for multi-channel devices.
     */
    private TextView deviceIdTextView;

    /** 设备组。*/
    private View deviceLayoutGroup;

    /** 支付方式布局。*/
    private View payOptionsLayout;

    private TextView protocolTextView, protocol2TextView;

    /**
     * Pay button whose text and enabled state are rewritten by showEndTime while a countdown runs.
     */
    private TextView payTextView;

    /**
     * Shows the discount price formatted by fmtPrice; the currency symbol goes to
     * priceTypeTextView.
     */
    private TextView priceValueTextView;

    private TextView priceTypeTextView;

    /** 设备大小。*/
    private TextView deviceSizeTextView;

    /**
     * Shows the service cycle count with its unit suffix.
     */
    private TextView liveTimesTextView;

    /**
     * Shows the package's lifeCycle value with a day suffix.
     */
    private TextView saveDaysTextView;

    /** 缓存容量。*/
    private TextView cacheSizeTextView;

    /**
     * Despite its name, shows the per-day price computed from the discount price and the service
     * cycle.
     */
    private TextView oldPriceTextView;

    /**
     * Created on the first link tap and reused, with its list reset before each show.
     */
    private NotSupportDeviceListDialogFragment notSupportDeviceListDialogFragment;

    private boolean isFirstPay = true;

    private boolean needPaypal = false;

    /**
     * True while a CheckPlayContinueWork is in flight, so repeated onStart or onResume calls do
     * not enqueue a second one; the observer clears it when the work finishes.
     */
    private boolean shouldCheck = false;

    /**
     * Bound to the main looper so countdown ticks can touch the views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When true, the next countdown tick stops re-posting. It starts true so no loop runs until a
     * pay time is known; onPause sets it, and onCreate, onResume and checkPayContinue clear it.
     */
    private boolean isFinishStatus = true;

    /** 我的待支付订单id。*/
    private String myWaitingPayOrderId;

    /**
     * 启动支付。
     * @param context Context。
     * @param selfCloudPackageMenuItem 需要的对象。
     */
    public static void start(Context context, SelfCloudPackageMenuItem selfCloudPackageMenuItem){
        // Opens the page for a new purchase of a known item. No pay type extra is sent, so
        // payTypeValue stays -1 and the user chooses from payList.
        Intent intent = new Intent(context, CustomPayActivity.class);
        intent.putExtra(DATA_KEY, selfCloudPackageMenuItem);
        context.startActivity(intent);
    }

    /**
     * 启动支付。
     * @param context Context。
     * @param cspId 套餐id。
     * @param weChatOrAlOrPayPal 通道。
     * @param weChatOrAlipayId 需要的id。
     * @param endTime 结束时间。
     * @param startTime 开始时间。
     */
    public static void start(Context context, String cspId, int weChatOrAlOrPayPal, String weChatOrAlipayId, int endTime, long startTime){
        // Opens the page to continue a pending order. Only the package id is sent, so onCreate
        // loads the item by worker; endTime is seconds left, counted from the startTime
        // milliseconds.
        Intent intent = new Intent(context, CustomPayActivity.class);
        intent.putExtra(PACKAGE_KEY, cspId);
        intent.putExtra(PAY_DATA_KEY, weChatOrAlOrPayPal);
        intent.putExtra(PAY_ID_KEY, weChatOrAlipayId);
        intent.putExtra(PAY_TIME_KEY, endTime);
        intent.putExtra(PAY_START_TIME_KEY, startTime);
        context.startActivity(intent);
    }

    /**
     * 启动支付。
     * @param context Context。
     * @param selfCloudPackageMenuItem 套餐对象。
     * @param deviceId 设备id。
     * @param channel 通道。
     */
    public static void start(Context context, SelfCloudPackageMenuItem selfCloudPackageMenuItem, String deviceId, int channel){
        // Like the item overload, but ties the purchase to a device. channel is zero-based, and
        // the device name block is shown.
        Intent intent = new Intent(context, CustomPayActivity.class);
        intent.putExtra(DATA_KEY, selfCloudPackageMenuItem);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(DEVICE_CHANNEL_KEY, channel);
        context.startActivity(intent);
    }

    /**
     * 启动支付。
     * @param context Context。
     * @param cspId 套餐id。
     * @param weChatOrAlOrPayPal 通道。
     * @param weChatOrAlipayId 需要的id。
     * @param endTime 结束时间。
     * @param startTime 开始时间。
     * @param deviceId 设备Id。
     * @param channel 通道。
     */
    public static void start(Context context, String cspId, int weChatOrAlOrPayPal, String weChatOrAlipayId
            , int endTime, long startTime, String deviceId, int channel){
        // Pending-order variant that also carries the device id and zero-based channel appended to
        // order requests.
        Intent intent = new Intent(context, CustomPayActivity.class);
        intent.putExtra(PACKAGE_KEY, cspId);
        intent.putExtra(PAY_DATA_KEY, weChatOrAlOrPayPal);
        intent.putExtra(PAY_ID_KEY, weChatOrAlipayId);
        intent.putExtra(PAY_TIME_KEY, endTime);
        intent.putExtra(PAY_START_TIME_KEY, startTime);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(DEVICE_CHANNEL_KEY, channel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Read here because onStart runs before onRestoreInstanceState, so after recreation
            // this is the value onStart's order check sees.
            myWaitingPayOrderId = savedInstanceState.getString(WECHAT_ID_KEY);
        }
        setContentView(R.layout.myls_activity_custom_pay);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getBaseStatusView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().getRootView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().setTitleContent(R.string.cloud_package_pay_title);
        deviceLayoutGroup = findViewById(R.id.device_layout_group);
        payOptionsLayout = findViewById(R.id.pay_options_layout);
        deviceNameTextView = findViewById(R.id.device_name);
        deviceIdTextView = findViewById(R.id.device_id);
        payTextView = findViewById(R.id.to_pay_btn);
        priceValueTextView = findViewById(R.id.price_value);
        priceTypeTextView = findViewById(R.id.price_type);
        cacheSizeTextView = findViewById(R.id.cache_size_value);
        oldPriceTextView = findViewById(R.id.old_price);
        deviceSizeTextView = findViewById(R.id.device_size_value);
        saveDaysTextView = findViewById(R.id.save_day_value);
        liveTimesTextView = findViewById(R.id.live_time_value);
        protocolTextView = findViewById(R.id.protocol_link);
        protocol2TextView = findViewById(R.id.protocol_link_2);
        recyclerView = findViewById(R.id.pay_options);
        // The first agreement is always required; the second only while its row is visible. Only
        // after both does the server check for pending orders.
        payTextView.setOnClickListener(v -> {
            if (!isProtocolAgree) {
                showMessage(R.string.pay_agree_tips);
                return;
            }
            if (protocol2TextView.getVisibility() == View.VISIBLE) {
                if (!isProtocol2Agree) {
                    showMessage(R.string.pay_agree_tips);
                    return;
                }
            }
            checkWaitingPayOrderEnable();
        });
        // Rows are inflated with a null parent and carry no layout params, so this default makes
        // each row match the list's width.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext()){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads payList and v5payTypeList directly; it shows nothing until
        // getPayOptions calls notifyDataSetChanged.
        recyclerView.setAdapter(new CustomPayActivity.Adapter());
        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement flag and swaps the checkbox icon to match.
                isProtocolAgree = !isProtocolAgree;
                int res = isProtocolAgree ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small;
                protocolTextView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
            }
        });
        protocol2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link span inside this text also reaches this listener. Skipping clicks
                // within 500 ms of clickProtocolTime keeps a tap that opens the device list from
                // also flipping the checkbox.
                if (Math.abs(System.currentTimeMillis() - clickProtocolTime) < 500) {
                    return;
                }
                isProtocol2Agree = !isProtocol2Agree;
                int res = isProtocol2Agree ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small;
                protocol2TextView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
            }
        });
        setProtocol(protocolTextView);
        setProtocol2(protocol2TextView);
        Intent intent = getIntent();
        // Any exception while reading extras or building the item finishes the page and skips
        // getPayOptions.
        try {
            packageId = intent.getStringExtra(PACKAGE_KEY);
            payTypeValue = intent.getIntExtra(PAY_DATA_KEY, -1);
            if (intent.hasExtra(PAY_ID_KEY)) {
                payId = intent.getStringExtra(PAY_ID_KEY);
            }
            // Every start overload puts a pay time; -1 (no pending order) starts no countdown,
            // which would otherwise disable the pay button at once.
            if (intent.hasExtra(PAY_TIME_KEY) && intent.getIntExtra(PAY_TIME_KEY, -1) > 0) {
                payEndTime = intent.getIntExtra(PAY_TIME_KEY, -1);
                startTime = intent.getLongExtra(PAY_START_TIME_KEY, 0);
                showEndTime();
                isFinishStatus = false;
                checkPlaybackPosition(1000);
            }
            // Zero-based; the channel list is matched against channel + 1.
            if (intent.hasExtra(DEVICE_CHANNEL_KEY)) {
                channel = intent.getIntExtra(DEVICE_CHANNEL_KEY, 0);
            }
            if (intent.hasExtra(DEVICE_ID_KEY)) {
                deviceId = intent.getStringExtra(DEVICE_ID_KEY);
                // The device block is shown only when a device id was passed; otherwise it is
                // hidden below.
                deviceLayoutGroup.setVisibility(View.VISIBLE);
                deviceIdTextView.setText(deviceId);
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                // Only IPC devices take their name from this observer; other devices are named
                // from the channel list by the next one.
                appDatabase.deviceDao().liveDataDeviceInfo(Repository.getInstance().getCurrentLoginUserId(), deviceId)
                        .observe(this, new Observer<DeviceInfo>() {
                            @Override
                            public void onChanged(DeviceInfo deviceInfo) {
                                if (deviceInfo.isIPC()) {
                                    deviceNameTextView.setText(deviceInfo.getDeviceName());
                                }
                            }
                        });
                // For non-IPC devices, finds the channel whose number equals channel + 1. For
                // example, channel 0 matches channel 1, so the name becomes that channel's name
                // and the id line ends in -CH1.
                appDatabase.deviceDao().liveDataBindDevice(Repository.getInstance().getCurrentLoginUserId(), deviceId)
                        .observe(this, new Observer<BindDeviceInfo>() {
                            @Override
                            public void onChanged(BindDeviceInfo bindDeviceInfo) {
                                if (bindDeviceInfo.deviceInfo.isIPC()) {
                                    deviceNameTextView.setText(bindDeviceInfo.deviceInfo.getDeviceName());
                                } else {
                                    for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {
                                        if (channelInfo.getChannel() == channel + 1) {
                                            deviceNameTextView.setText(channelInfo.getChannelName());
                                            deviceIdTextView.setText("ID:" + deviceId + "-CH" + (channel + 1));
                                            break;
                                        }
                                    }
                                }
                            }
                        });
            } else {
                deviceLayoutGroup.setVisibility(View.GONE);
            }
            if (intent.hasExtra(DATA_KEY)){
                // The whole package item arrives serialized, so no fetch is needed on this path.
                selfCloudPackageMenuItem = (SelfCloudPackageMenuItem) intent.getSerializableExtra(DATA_KEY);
                // getMoneySymbol turns the numeric currency code into a symbol for the app locale.
                String api = getMoneySymbol(selfCloudPackageMenuItem.price.currency);
                priceTypeTextView.setText(api);
                oldPriceTextView.setVisibility(View.VISIBLE);
                // The second agreement row appears only for a non-null, non-empty unsupported
                // list; the pay button checks it only while it is visible.
                if (selfCloudPackageMenuItem.unsupportedDeviceList != null) {
                    if (selfCloudPackageMenuItem.unsupportedDeviceList.size() > 0) {
                        protocol2TextView.setVisibility(View.VISIBLE);
                    } else {
                        protocol2TextView.setVisibility(View.GONE);
                    }
                } else {
                    protocol2TextView.setVisibility(View.GONE);
                }
                // Per-day price is the discount price over serviceCycle × 30 days. For example,
                // "29.90" over 3 cycles gives 29.9 / 90 ≈ 0.332, shown as "0.33/" plus the day
                // string. A serviceCycle of 0 divides a double by zero and yields Infinity or NaN
                // rather than an exception.
                double price = price2double(selfCloudPackageMenuItem.price.discountPrice);

                int dayTime = selfCloudPackageMenuItem.serviceCycle * 30;

                double value = price / dayTime;

                // String.format here uses the default locale, so the decimal separator follows the
                // device, unlike fmtPrice, which always uses a point.
                oldPriceTextView.setText(String.format("%.2f", value) + "/" + getString(R.string.cloud_day));


                // The price field shows discountPrice in both branches; only the discount case
                // also formats originalPrice into a spannable string.
                if (selfCloudPackageMenuItem.price.isDiscount) {
                    priceValueTextView.setText(fmtPrice(price2double(selfCloudPackageMenuItem.price.discountPrice)));
                    String priceStr = fmtPrice(price2double(selfCloudPackageMenuItem.price.originalPrice));
                    SpannableString spannableString = new SpannableString(api + priceStr);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    spannableString.setSpan(strikethroughSpan, 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    priceValueTextView.setText(fmtPrice(price2double(selfCloudPackageMenuItem.price.discountPrice)));
                }

                // A storageMax of "0" stands for unlimited storage and is shown with an infinity
                // sign.
                if(TextUtils.equals(selfCloudPackageMenuItem.storageMax, "0")){
                    cacheSizeTextView.setText("∞GB");
                } else {
                    cacheSizeTextView.setText(selfCloudPackageMenuItem.storageMax + "GB");
                }

                // A channelNum of 0 is shown as unlimited devices; otherwise the count plus a
                // suffix is shown.
                if (selfCloudPackageMenuItem.channelNum == 0) {
                    deviceSizeTextView.setText("∞" + getString(R.string.ls_HomeDevices));
                } else {
                    deviceSizeTextView.setText(selfCloudPackageMenuItem.channelNum + getString(R.string.cloud_package_support_device_size));
                }

                saveDaysTextView.setText(selfCloudPackageMenuItem.lifeCycle + getString(R.string.cloud_day));

                liveTimesTextView.setText(selfCloudPackageMenuItem.serviceCycle + getString(R.string.self_cloud_service_package_unit));
            } else {
                // With no item in the intent, the package is loaded in the background by id and
                // device. The spinner stays until the work reaches a finished state.
                showLoading();
                OneTimeWorkRequest getPackageInfoWork = new OneTimeWorkRequest.Builder(GetPackageInfoWork.class)
                        .setInputData(new Data.Builder().putString("package_id_key", packageId).putString("dev_id_k", deviceId).build())
                        .build();
                WorkManager.getInstance(requireContext()).enqueue(getPackageInfoWork);
                WorkManager.getInstance(requireContext())
                        .getWorkInfoByIdLiveData(getPackageInfoWork.getId())
                        .observe(this, new Observer<WorkInfo>() {
                            @Override
                            public void onChanged(WorkInfo workInfo) {
                                if (workInfo.getState().isFinished()) {
                                    dismissLoading();
                                    String result = workInfo.getOutputData().getString("ret_key");
                                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                        // Lenient parsing with null serialization, plus the
                                        // project's deserializer for any MyResult subtype in the
                                        // payload.
                                        Gson packageInfoGSON = new GsonBuilder().serializeNulls().setLenient().registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer()).create();
                                        TypeToken<SelfCloudPackageMenuItem> menuItemTypeToken = new TypeToken<SelfCloudPackageMenuItem>(){};
                                        // The fetched JSON becomes the item and is rendered as
                                        // above, except that unlimited storage and devices use
                                        // string resources and the retention days use a different
                                        // suffix.
                                        selfCloudPackageMenuItem = packageInfoGSON.fromJson(result, menuItemTypeToken);
                                        String api = getMoneySymbol(selfCloudPackageMenuItem.price.currency);
                                        priceTypeTextView.setText(api);
                                        oldPriceTextView.setVisibility(View.VISIBLE);
                                        if (selfCloudPackageMenuItem.unsupportedDeviceList != null) {
                                            if (selfCloudPackageMenuItem.unsupportedDeviceList.size() > 0) {
                                                protocol2TextView.setVisibility(View.VISIBLE);
                                            } else {
                                                protocol2TextView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            protocol2TextView.setVisibility(View.GONE);
                                        }
                                        //每日价格
                                        double price = price2double(selfCloudPackageMenuItem.price.discountPrice);
                                        int dayTime = selfCloudPackageMenuItem.serviceCycle * 30;
                                        double value = price / dayTime;
                                        oldPriceTextView.setText(String.format("%.2f", value) + "/" + getString(R.string.cloud_day));
                                        if (selfCloudPackageMenuItem.price.isDiscount) {
                                            priceValueTextView.setText(fmtPrice(price2double(selfCloudPackageMenuItem.price.discountPrice)));
                                            String priceStr = fmtPrice(price2double(selfCloudPackageMenuItem.price.originalPrice));
                                            SpannableString spannableString = new SpannableString(api + priceStr);
                                            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                                            spannableString.setSpan(strikethroughSpan, 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            priceValueTextView.setText(fmtPrice(price2double(selfCloudPackageMenuItem.price.discountPrice)));
                                        }

                                        if(TextUtils.equals(selfCloudPackageMenuItem.storageMax, "0")){
                                            cacheSizeTextView.setText(R.string.unlimited_capacity);
                                        } else {
                                            cacheSizeTextView.setText(selfCloudPackageMenuItem.storageMax + "GB");
                                        }

                                        if (selfCloudPackageMenuItem.channelNum == 0) {
                                            deviceSizeTextView.setText(R.string.cloud_service_package_all_device);
                                        } else {
                                            deviceSizeTextView.setText(selfCloudPackageMenuItem.channelNum + getString(R.string.cloud_package_support_device_size));
                                        }

                                        saveDaysTextView.setText(selfCloudPackageMenuItem.lifeCycle + getString(R.string.home_cloud_package_time_2));

                                        liveTimesTextView.setText(selfCloudPackageMenuItem.serviceCycle + getString(R.string.self_cloud_service_package_unit));
                                    } else if (!TextUtils.isEmpty(result)) {
                                        showMessage(result);
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Finishing here also skips loading pay options, since the method returns before
            // getPayOptions.
            e.printStackTrace();
            finish();
            return;
        }

        // Runs on both paths, alongside any package fetch, so the option list loads while the item
        // may still be loading.
        getPayOptions();

    }

    /**
     * Asks the server whether a pending order already exists. SUCCEEDED opens the pending-order
     * dialog; any other finished state goes straight to toStartPay.
     */
    private void checkWaitingPayOrderEnable() {
        showLoading();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CheckWaitingPayOrderWork.class)
                .build();
        WorkManager.getInstance(requireContext()).enqueue(work);
        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(work.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                showWaitingPayOrderDialog();
                            } else {
                                toStartPay();
                            }
                        }
                    }
                });
    }

    /**
     * Stripe takes priority whenever the server listed it, whatever row is selected; in that case
     * the option list is hidden anyway.
     */
    private void toStartPay() {
        if (supportStripePay) {
            toStripe(payId);
            return;
        }
        int payTypeLCV = payTypeValue;
        V5PayProductType selectPayType = null;
        // A pinned pay type from the intent either indexes v5payTypeList (type 12) or becomes a
        // synthetic entry; otherwise the selected payList row supplies both the entry and its
        // type. An empty list returns with no message.
        if (payTypeValue > 0) {
            if (payTypeValue == 12) {
                if(v5payTypeList.isEmpty()){
                    return;
                }
                selectPayType = v5payTypeList.get(choosePayPosition);
            } else {
                selectPayType = new V5PayProductType();
                selectPayType.payType = payTypeValue;
            }
        } else {
            if(payList.isEmpty()){
                return;
            }
            selectPayType = payList.get(choosePayPosition);
            payTypeLCV = payList.get(choosePayPosition).payType;
        }
        // Dispatches by type. For example, payList [WECHAT, PAYPAL] with choosePayPosition 1 calls
        // toPayPal. Types with no branch here, such as 3 or 5, do nothing.
        if (payTypeLCV == WECHAT) {
            toWechat(payId);
        } else if (payTypeLCV == PAYPAL) {
            toPayPal(payId);
        } else if (payTypeLCV == V5_PAY) {
            toV5Pay(payId, selectPayType.productType, selectPayType.productName);
        } else if (payTypeLCV == STRIPE_PAY) {
            toStripe(payId);
        } else if (payTypeLCV == GOOGLE_PAY) {
            toGooglePay();
        }
    }

    private WarningDialogFragment warningDialogFragment;

    /**
     * Warns about an existing pending order. Confirm continues with toStartPay; the cancel button,
     * labelled as order records, opens the order record page on menu 1.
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
     * 每秒刷新一次支付剩余时间，直到页面暂停。
     */
    private boolean checkPlaybackPosition(long delay){
        // Returns false without posting once stopped. Each tick refreshes the text and schedules
        // the next one 1000 ms later, so the loop ends on the first tick after isFinishStatus
        // turns true.
        if(isFinishStatus) {
            return false;
        }
        return handler.postDelayed(() -> {
            showEndTime();
            checkPlaybackPosition(delay);
        }, 1000);
    }

    /** 显示结束时间。*/
    private void showEndTime(){
        // Remaining seconds are payEndTime minus whole seconds since startTime. For example,
        // payEndTime 900 with 120 s elapsed leaves 780, and the button reads the pay label plus
        // "(13:00)". Zero or less disables the button and restores the plain label.
        int endSecond = (int) ((System.currentTimeMillis() - startTime) / 1000);
        int time = payEndTime - endSecond;
        if(time > 0){
            payTextView.setEnabled(true);
            payTextView.setText(getString(R.string.cloud_package_device_package_info_pay2) + formatTime(time));
            isFirstPay = false;
            return;
        }
        isFirstPay = true;
        payTextView.setText(R.string.cloud_package_device_package_info_pay);
        payTextView.setEnabled(false);
    }

    /**
     * Only minutes and seconds are kept, so hours are dropped. For example, 3725 s gives 62 min
     * mod 60 = 2 and 5 s, which is "(02:05)".
     */
    private String formatTime(int time){
        int second = time % 60;
        int minute = (time / 60) % 60;
        return String.format(Locale.US, "(%02d:%02d)", minute, second);
    }

    /**
     * 设置选择项。
     * @param protocolLinkView 需要设置的TextView。
     */
    private void setProtocol(TextView protocolLinkView) {
        // Draws the checkbox for the current state, then passes the plain prefix and the terms
        // link text to LinkTextViewUtils with a span that opens WebActivity page 79 without an
        // underline.
        protocolLinkView.setCompoundDrawablesWithIntrinsicBounds(isProtocolAgree ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small, 0, 0, 0);
        String[] strings = new String[2];
        strings[0] = getString(R.string.cloud_package_device_package_info_protocol);
        strings[1] = "   <<" + getString(R.string.terms_of_service) + ">>";
        Map<Integer, ClickableSpan> map = new HashMap<>();
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(requireActivity(), 79);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        map.put(1, span);
        LinkTextViewUtils.linkText3(protocolLinkView, strings, map, getColorIntByRes(R.color.cloud_bg_using));
    }

    /**
     * Same layout as setProtocol, but the link opens the unsupported-device list instead of a web
     * page.
     */
    private void setProtocol2(TextView protocolLinkView) {
        protocolLinkView.setCompoundDrawablesWithIntrinsicBounds(isProtocol2Agree ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small, 0, 0, 0);
        String[] strings = new String[2];
        strings[0] = getString(R.string.hs_read_device_support_info);
        strings[1] = "   " + getString(R.string.hs_read_unsupported_devices);
        Map<Integer, ClickableSpan> map = new HashMap<>();
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Stamped first so the enclosing TextView's click listener, which fires for the
                // same tap, skips its toggle.
                clickProtocolTime = System.currentTimeMillis();
                if (selfCloudPackageMenuItem != null) {
                    if (selfCloudPackageMenuItem.unsupportedDeviceList != null) {
                        if (!selfCloudPackageMenuItem.unsupportedDeviceList.isEmpty()) {
                            // The dialog opens only when the item is loaded and its list is
                            // non-empty.
                            if (notSupportDeviceListDialogFragment == null) {
                                notSupportDeviceListDialogFragment = new NotSupportDeviceListDialogFragment();
                            }
                            notSupportDeviceListDialogFragment.setUnsupportedDeviceList(selfCloudPackageMenuItem.unsupportedDeviceList);
                            notSupportDeviceListDialogFragment.show(getSupportFragmentManager(), "unsupported_devices");
                        }
                    }
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        map.put(1, span);
        LinkTextViewUtils.linkText3(protocolLinkView, strings, map, getColorIntByRes(R.color.cloud_bg_using));
    }

    /**
     * 获取支付方式。
     */
    private void getPayOptions(){
        // Both workers run under one spinner, which only the options observer dismisses. They are
        // chained, so options are read only after the V5 type list work has ended; if the first
        // work fails, WorkManager fails the dependent work too.
        showLoading();
        OneTimeWorkRequest getV5payTypeListWork = new OneTimeWorkRequest.Builder(GetV5PayTypeWork.class)
                .build();
        OneTimeWorkRequest getPayOptions = new OneTimeWorkRequest.Builder(GetPayOptionsWorker.class)
                .build();
        WorkManager.getInstance(requireContext()).beginWith(getV5payTypeListWork).then(getPayOptions).enqueue();
        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(getV5payTypeListWork.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            // Cleared on every finish so a failed or empty result leaves no stale
                            // V5 entries for the options observer to add.
                            v5payTypeList.clear();
                            String result = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        Gson packageInfoGSON = new GsonBuilder().serializeNulls().setLenient().registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer()).create();
                                        TypeToken<V5PayProductType> menuItemTypeToken = new TypeToken<V5PayProductType>(){};
                                        JSONArray jsonArray = new JSONArray(result);
                                        for(int i = 0; i < jsonArray.length(); i++){
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                            // Each array element is parsed on its own and forced
                                            // to type 12, so every V5 product renders and
                                            // dispatches as V5 payment.
                                            V5PayProductType v5PayProductType = packageInfoGSON.fromJson(jsonObject.toString(), menuItemTypeToken);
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
                .getWorkInfoByIdLiveData(getPayOptions.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            String result = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                KLog.d("debug custom pay options = " + result);
                                try {
                                    JSONArray jsonArray = new JSONArray(result);
                                    // Rebuilds payList in server order. Types 4, 6, 8 and 9 each
                                    // get a bare entry, and a type 12 entry expands into all V5
                                    // products. For example, [{pay_type:4},{pay_type:12}] with two
                                    // products gives [WECHAT, product A, product B]. Other types
                                    // are skipped.
                                    payList.clear();
                                    supportStripePay = false;
                                    for(int i = 0; i < jsonArray.length(); i++){
                                        JSONObject jsObj = jsonArray.optJSONObject(i);
                                        int payType = jsObj.optInt("pay_type");
                                        if (payType == STRIPE_PAY) {
                                            supportStripePay = true;
                                        }
                                        if (payType == WECHAT || payType == PAYPAL || payType == STRIPE_PAY || payType == GOOGLE_PAY) {
                                            V5PayProductType v5PayType = new V5PayProductType();
                                            v5PayType.payType = payType;
                                            payList.add(v5PayType);
                                        }
                                        if (payType == V5_PAY) {
                                            payList.addAll(v5payTypeList);
                                        }
                                    }
                                    // With Stripe available the whole option section is hidden,
                                    // because toStartPay sends every payment to Stripe.
                                    payOptionsLayout.setVisibility(supportStripePay ? View.GONE : View.VISIBLE);
                                    if (recyclerView != null) {
                                        if (recyclerView.getAdapter() != null) {
                                            recyclerView.getAdapter().notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (!TextUtils.isEmpty(result)) {
                                showMessage(result);
                            }
                        }
                    }
                });
    }

    /**
     * Decodes the embedded Base64 text as JSON, walks btv.head, and returns the value of the first
     * "appId" key found in that array's objects. It returns "" when any level is missing or the
     * text is not valid JSON, and it decodes again on every call.
     */
    private String getAPPID(){
        byte[] bytes = Base64.decode("eyJidHYiOnsiaGVhZCI6W3siY2xpZW50SWQiOiI1NTMifSx7ImFwcElkIjoiNTUzIn1dfX19", Base64.DEFAULT);
        String temp = new String(bytes);
        try {
            JSONObject jsonObject = new JSONObject(temp);
            if(jsonObject.has("btv")){
                JSONObject childJs = jsonObject.optJSONObject("btv");
                if(childJs != null){
                    if(childJs.has("head")){
                        JSONArray jsonArray = childJs.optJSONArray("head");
                        if(jsonArray != null){
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsOb = jsonArray.optJSONObject(i);
                                Iterator<String> iterator = jsOb.keys();
                                while(iterator.hasNext()){
                                    String key = iterator.next();
                                    if(TextUtils.equals(key, "appId")){
                                        return jsOb.optString(key);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }
       return "";
    }

    /**
     * 跳转PayPal。
     * @param csoId 订单Id。
     */
    private void toPayPal(String csoId) {
        // Builds the PayPal page query from user id, package cspId, platform, language and app id.
        // cso_id is added only when continuing an existing order, and device and channel only for
        // device purchases. The page returns its result through onActivityResult under
        // REQUEST_CODE.
        String orderId = selfCloudPackageMenuItem.cspId;
        String title = getString(R.string.PayPal);
        String userId = Repository.getInstance().getCurrentLoginUserId();
        String lan = getAppLanguage();
        String url;
        if (!TextUtils.isEmpty(csoId)) {
            url =  String.format("https://www.pay-center.example/home/self-order/paypal-v3?user_id=%s&csp_id=%s&app_type=%s&ps_id=1&lan=%s&app_id=%s&cso_id=%s", userId, orderId, "Android", lan, getAPPID(), csoId);
        } else {
            url =  String.format("https://www.pay-center.example/home/self-order/paypal-v3?user_id=%s&csp_id=%s&app_type=%s&ps_id=1&lan=%s&app_id=%s", userId, orderId, "Android", lan, getAPPID());
        }
        if (!TextUtils.isEmpty(deviceId)) {
            url += ("&device_id=" + deviceId);
            url += ("&channel=" + channel);
        }
        WebActivity.startCallBack(CustomPayActivity.this, url, title, REQUEST_CODE);
    }

    /**
     * 设置stripe支付
     * @param csoId 订单Id。
     */
    private void toStripe(String csoId) {
        // The current HTTP session cookie goes in as the page's session id. The query otherwise
        // mirrors toPayPal, with the order id under its own parameter name.
        String orderId = selfCloudPackageMenuItem.cspId;
        String title = getString(R.string.cloud_package_pay_title);
        String cookie = OwnOkHttpClientIml.getInstance().getCurrentCookie();
        String lan = getAppLanguage();
        String url;
        if (!TextUtils.isEmpty(csoId)) {
            url =  String.format("https://www.pay-center.example/mobile/pages/stripe/index?navbar=false&sessionId=%s&productType=2&csp_id=%s&stripeOrderId=%s&lang=%s&appId=%s&type=android&pId=20", cookie, orderId, csoId, lan, getAPPID());
        } else {
            url =  String.format("https://www.pay-center.example/mobile/pages/stripe/index?navbar=false&sessionId=%s&productType=2&csp_id=%s&lang=%s&appId=%s&type=android&pId=20", cookie, orderId, lan, getAPPID());
        }
        if (!TextUtils.isEmpty(deviceId)) {
            url += ("&device_id=" + deviceId);
            url += ("&channel=" + channel);
        }
        String userId = Repository.getInstance().getCurrentLoginUserId();
        // When PayPal is also among the options, the user id and a PayPal flag are appended once,
        // at the first match.
        for (V5PayProductType selectPayType : payList) {
            if (selectPayType.payType == PAYPAL) {
                url += ("&user_id=" + userId);
                url += "&hasPaypal=1";
                break;
            }
        }
        WebActivity.startCallBack(CustomPayActivity.this, url, title, REQUEST_CODE);
    }

    /**
     * 跳转微信。
     * @param csoId 订单Id。
     */
    private void toWechat(final String csoId) {
        // The WeChat client is initialised on each call, before the order is created. The worker
        // receives package id, existing order id, device and channel.
        String orderId = selfCloudPackageMenuItem.cspId;
        showLoading();
        ThirdPayClient.getInstance().setAppContext(requireContext());
        ThirdPayClient.getInstance().initWeChatClient("YOUR_WECHAT_APP_ID");
        OneTimeWorkRequest createWechatOrderWork = new OneTimeWorkRequest.Builder(CreateWechatOrderWork.class)
                .setInputData(new Data.Builder().putString("csp_id_k", orderId).putString("cso_id_k", csoId).putString("dev_id_k", deviceId).putInt("ch_k", channel).build())
                .build();
        WorkManager.getInstance(requireActivity()).enqueue(createWechatOrderWork);
        WorkManager.getInstance(requireActivity())
                .getWorkInfoByIdLiveData(createWechatOrderWork.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                String data = workInfo.getOutputData().getString("ret_key");
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String orId = jsonObject.optString("cso_id");
                                    // Stored before the SDK call so onStart and onResume re-check
                                    // this order when the user comes back from the payment app,
                                    // even if the SDK callback is missed.
                                    myWaitingPayOrderId = orId;
                                    // The whole worker output JSON is handed to the SDK as the
                                    // payment request; only a success callback triggers an
                                    // immediate order check here.
                                    JPay.getIntance(requireActivity()).toPay(data, new JPay.JPayListener() {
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
                            } else {
                                String result = workInfo.getOutputData().getString("ret_key");
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                showMessage(result);
                            }
                        }
                    }
                });
    }

    /**
     * v5支付。
     * @param csoId 订单Id。
     */
    private void toV5Pay(final String csoId, String productType, String name) {
        // Creates a V5 order for the chosen product type; the name argument is not sent.
        String orderId = selfCloudPackageMenuItem.cspId;
        showLoading();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CreateV5PayOrderWork.class)
                .setInputData(new Data.Builder().putString("csp_id_k", orderId).putString("cso_id_k", csoId).putString("dev_id_k", deviceId).putInt("ch_k", channel).putString("product_type_k", productType).build())
                .build();
        WorkManager.getInstance(requireActivity()).enqueue(work);
        WorkManager.getInstance(requireActivity())
                .getWorkInfoByIdLiveData(work.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                String data = workInfo.getOutputData().getString("ret_key");
                                KLog.d("debug v5 pay data = " + data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String orId = jsonObject.optString("cso_id");
                                    String url = jsonObject.optString("pay_url");
                                    // The order id is stored before the external browser opens
                                    // pay_url, so returning to the page triggers the status checks
                                    // in onStart and onResume.
                                    myWaitingPayOrderId = orId;
                                    Uri uri = Uri.parse(url);
                                    Intent homeIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(homeIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String result = workInfo.getOutputData().getString("ret_key");
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                showMessage(result);
                            }
                        }
                    }
                });
    }

    /**
     * 谷歌支付。
     */
    private void toGooglePay() {
        // The billing client is built once and reused; purchase updates go to handlePurchase only
        // when the result is OK and the list is non-null.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                for (Purchase purchase : purchases) {
                                    handlePurchase(purchase);
                                }
                            }
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }

        // A connection is started on every call; only a successful setup goes on to query product
        // details.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // BillingClient连接成功，可以查询可用的产品
                    queryAvailableProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // BillingClient连接断开
            }
        });
    }

    private BillingClient billingClient;

    /**
     * Queries in-app product details for a fixed id list on the connected client.
     */
    private void queryAvailableProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("your_product_id");

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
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
     * Launches the Play purchase flow for the given product details on this activity; it needs
     * billingClient to have been built by toGooglePay.
     */
    public void startPurchase(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        billingClient.launchBillingFlow(this, flowParams);
    }

    /**
     * Only completed purchases that are not yet acknowledged are acknowledged; pending purchases
     * are left as they are.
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

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return from a payment app or browser. onResume below repeats the same
        // checks, so checkWechatOrder is enqueued twice, while shouldCheck lets only one
        // checkPayContinue run.
        if (!TextUtils.isEmpty(myWaitingPayOrderId)) {
            isCheckEnd = true;
            checkWechatOrder(myWaitingPayOrderId);
            checkPayContinue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(myWaitingPayOrderId)) {
            isCheckEnd = true;
            checkWechatOrder(myWaitingPayOrderId);
            checkPayContinue();
        }
        // Restarts the countdown stopped by onPause, but only when a pay time is known and no loop
        // is marked running.
        if(payEndTime > 0 && isFinishStatus){
            isFinishStatus = false;
            checkPlaybackPosition(1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown at its next tick so no updates run while the page is hidden.
        isFinishStatus = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the order id across recreation so the status checks resume afterwards.
        outState.putString(WECHAT_ID_KEY, myWaitingPayOrderId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart, so the value read in onCreate is the one the first check uses; this
        // copy defaults to an empty string.
        myWaitingPayOrderId = savedInstanceState.getString(WECHAT_ID_KEY, "");
    }

    /**
     * The order id is sent under the key csp_id_k. Only is_pay_success true leaves the page, for
     * the plain result page, or the basic one when a device was bound. False leaves the user here,
     * and failures show the worker's message when there is one.
     */
    private void checkWechatOrder(final String orderId){
        showLoading();
        OneTimeWorkRequest checkWechatWork = new OneTimeWorkRequest.Builder(CheckWechatWorker.class)
                .setInputData(new Data.Builder().putString("csp_id_k", orderId).build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(checkWechatWork);
        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(checkWechatWork.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                String result = workInfo.getOutputData().getString("ret_key");
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    boolean isSuccess = jsonObject.optBoolean("is_pay_success");
                                    if (isSuccess) {
                                        if(TextUtils.isEmpty(deviceId)) {
                                            CustomPayResultActivity.start(requireActivity(), orderId);
                                        } else {
                                            CustomPayResultActivity.startBasic(requireActivity(), orderId);
                                        }
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String result = workInfo.getOutputData().getString("ret_key");
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                showMessage(result);
                            }
                        }
                    }
                });
    }

    /**
     * Codes 1 to 4 map to USD, CNY, EUR and JPY; 5 returns the ruble sign directly; any other code
     * falls back to USD. The symbol is localised for the app locale, so USD under a US locale
     * gives "$".
     */
    public String getMoneySymbol(int moneyType){
        int type = moneyType;
        String country = "USD";
        switch (type){
            case 1:
                country = "USD";
                break;
            case 2:
                country = "CNY";
                break;
            case 3:
                country = "EUR";
                break;
            case 4:
                country = "JPY";
                break;
            case 5:
                return "₽";
            default:
                break;
        }

        return Currency.getInstance(country).getSymbol(LanguageManager.getAppLocal());
    }

    /**
     * Same code mapping as getMoneySymbol, with 5 as RUB, but returns the currency's localised
     * display name.
     */
    public String getMoneyName(int moneyType){
        int type = moneyType;
        String country = "USD";
        switch (type){
            case 1:
                country = "USD";
                break;
            case 2:
                country = "CNY";
                break;
            case 3:
                country = "EUR";
                break;
            case 4:
                country = "JPY";
                break;
            case 5:
                country = "RUB";
                break;
            default:
                break;
        }

        return Currency.getInstance(country).getDisplayName(LanguageManager.getAppLocal());
    }

    /**
     * Parses with US number rules, so "1,299.50" gives 1299.5. An unparsable string returns
     * 1000000, and a null string throws out of this method because only ParseException is caught.
     */
    private double price2double(String priceStr){
        double tempPrice = 1000000;
        try {
            String amount = priceStr;
            NumberFormat format = NumberFormat.getInstance(Locale.US);
            Number number = format.parse(amount);
            double fmmPice = number.doubleValue();
            tempPrice = fmmPice;
        } catch (ParseException e) {
            e.printStackTrace();
            return tempPrice;
        }
        return tempPrice;
    }

    /**
     * Always two decimals with a point. For example, 29.9 gives "29.90", whatever the device
     * locale.
     */
    public String fmtPrice(double price){
        return String.format(Locale.US,"%.2f", price);
    }

    /**
     * 适配App语言。
     * @return String。
     */
    private static String getAppLanguage() {
        Locale locale = LanguageManager.getAppLocal();
        if(Locale.SIMPLIFIED_CHINESE.getLanguage().equals(locale.getLanguage())){
            return "cn";
        }
        if(Locale.TRADITIONAL_CHINESE.getLanguage().equals(locale.getLanguage())){
            return "cn";
        }
        if(Locale.ENGLISH.getLanguage().equals(locale.getLanguage())){
            return "en";
        }
        if(new Locale("hu", "HU").getLanguage().equals(locale.getLanguage())){
            return "hu";
        }
        if(new Locale("vi", "VN").getLanguage().equals(locale.getLanguage())){
            return "vi";
        }
        if(new Locale("it", "IT").getLanguage().equals(locale.getLanguage())){
            return "it";
        }
        if(new Locale("ru", "RU").getLanguage().equals(locale.getLanguage())){
            return "ru";
        }
        if (new Locale("fr", "FR").getLanguage().equals(locale.getLanguage())) {
            return "fr";
        }
        if(new Locale("pt", "PT").getLanguage().equals(locale.getLanguage())){
            return "por";
        }
        if (new Locale("de", "DE").getLanguage().equals(locale.getLanguage())) {
            return "de";
        }
        if(new Locale("lt", "LT").getLanguage().equals(locale.getLanguage())){
            return "lt";
        }
        if (new Locale("pl", "PL").getLanguage().equals(locale.getLanguage())) {
            return "pl";
        }
        if (new Locale("es", "ES").getLanguage().equals(locale.getLanguage())) {
            return "es";
        }
        if(new Locale("ko", "KR").getLanguage().equals(locale.getLanguage())){
            return "ko";
        }
        if(new Locale("iw", "IL").getLanguage().equals(locale.getLanguage())){
            return "iw";
        }
        if(new Locale("ar").getLanguage().equals(locale.getLanguage())){
            return "ar";
        }
        if (new Locale("cs", "CZ").getLanguage().equals(locale.getLanguage())) {
            return "cs";
        }
        if (new Locale("nl").getLanguage().equals(locale.getLanguage())) {
            return "nl";
        }
        if(new Locale("he", "IL").getLanguage().equals(locale.getLanguage())) {
            return "iw";
        }
        return "en";
    }

    /**
     * Asks the server for the order's remaining pay window. An end time of 0 means nothing is left
     * to pay, so the result page opens and the page finishes. Otherwise the returned seconds and
     * start stamp restart the countdown, and the order id becomes payId when none was set, so the
     * next pay continues this order.
     */
    private void checkPayContinue(){
        if (shouldCheck) {
            return;
        }
        shouldCheck = true;
        showLoading();
        OneTimeWorkRequest checkPayContinueWork = new OneTimeWorkRequest.Builder(CheckPlayContinueWork.class)
                .setInputData(new Data.Builder().putString("order_sid_k", myWaitingPayOrderId).build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(checkPayContinueWork);
        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(checkPayContinueWork.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            shouldCheck = false;
                            dismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                long endTime = workInfo.getOutputData().getLong("ret_key", 0);
                                long startTime1 = workInfo.getOutputData().getLong("ret_key_2", 0);
                                if (endTime == 0) {
                                    if(TextUtils.isEmpty(deviceId)) {
                                        CustomPayResultActivity.start(requireActivity(), myWaitingPayOrderId);
                                    } else {
                                        CustomPayResultActivity.startBasic(requireActivity(), myWaitingPayOrderId);
                                    }
                                    finish();
                                } else {
                                    payEndTime = (int) endTime;
                                    startTime = startTime1;
                                    if (TextUtils.isEmpty(payId)) {
                                        payId = myWaitingPayOrderId;
                                    }
                                    showEndTime();
                                    isFinishStatus = false;
                                    checkPlaybackPosition(1000);
                                }
                            } else {
                                String result = workInfo.getOutputData().getString("ret_key");
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                showMessage(result);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the PayPal or Stripe pages under REQUEST_CODE with data are handled,
        // and only when they carry an order id. Pay states 3 and 5 close the page at once; any
        // other state goes to checkPayContinue.
        if (requestCode == REQUEST_CODE && data != null) {
            String csoId = data.getStringExtra("order_id_key");
            int payState = data.getIntExtra("pay_sta_key", -1);
            if (!TextUtils.isEmpty(csoId)) {
                myWaitingPayOrderId = csoId;
                if (payState == 3 || payState == 5) {
                    finish();
                    return;
                }
                checkPayContinue();
            }
        }
    }

    /**
     * Row count and content follow payTypeValue: a pinned type 12 lists v5payTypeList, any other
     * pinned type shows one row, and -1 lists payList.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(requireContext(), R.layout.myls_pay_options_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Without a payload this does a full bind; the "choose" payload sent on selection
            // changes only redraws the check icon.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            Object tag = payloads.get(0);
            if (TextUtils.equals("choose", tag.toString())) {
                holder.chooseStatusImageView.setImageResource(position == choosePayPosition ? R.mipmap.cloud_package_check_normal : R.mipmap.cloud_package_check_normal_def);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Resolves the row's entry and type the same way toStartPay does, so the list and the
            // dispatched payment agree for the same position.
            int payType = payTypeValue;
            V5PayProductType v5PayProductType = null;
            if (payTypeValue > 0) {
                payType = payTypeValue;
                if (payTypeValue == V5_PAY) {
                    V5PayProductType v5PayProductType1 = v5payTypeList.get(position);
                    v5PayProductType = v5PayProductType1;
                } else {
                    V5PayProductType v5PayProductType1 = new V5PayProductType();
                    v5PayProductType1.payType = payTypeValue;
                    v5PayProductType = v5PayProductType1;
                }
            } else {
                V5PayProductType v5PayProductType1 = payList.get(position);
                v5PayProductType = v5PayProductType1;
                payType = payList.get(position).payType;
            }
            // The position is kept as the row's tag so the ViewHolder click can set
            // choosePayPosition from it.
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
            } else if (payType == GOOGLE_PAY) {
                holder.payTypeTextView.setText(R.string.google_play_pay);
                holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.none_pay_icon, 0, 0, 0);
                holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.none_pay_icon, 0, 0, 0);
            } else if (payType == V5_PAY) {
                if (v5PayProductType != null) {
                    holder.payTypeTextView.setText(v5PayProductType.productName);
                    if (TextUtils.isEmpty(v5PayProductType.logo)) {
                        holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.none_pay_icon, 0, 0, 0);
                        holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.none_pay_icon, 0, 0, 0);
                    } else {
                        // A V5 logo loads asynchronously into a 54 × 54 target; a failed load
                        // falls back to the default pay icon.
                        Glide.with(requireContext()).load(v5PayProductType.logo).error(R.drawable.none_pay_icon).into(new SimpleTarget<Drawable>(54, 54) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                                holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null, null);
                            }
                        });
                    }
                }
            }

            // A pinned non-V5 type has a single row and always shows as checked; the other cases
            // mark only the selected position.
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
            }
            return payList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private AppCompatTextView payTypeTextView;

        private ImageView chooseStatusImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            payTypeTextView = itemView.findViewById(R.id.pay_type_img);
            chooseStatusImageView = itemView.findViewById(R.id.status);
            // Updates choosePayPosition from the row's tag and notifies the old and new rows with
            // the "choose" payload, so only their check icons are redrawn.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int lastChoosePosition = choosePayPosition;
                        choosePayPosition = (int) v.getTag();
                        recyclerView.getAdapter().notifyItemChanged(lastChoosePosition, "choose");
                        recyclerView.getAdapter().notifyItemChanged(choosePayPosition, "choose");
                    }
                }
            });
        }
    }
}
