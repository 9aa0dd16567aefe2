/*
 * Shows the cloud-storage packages on offer for one cloud type and walks the user through buying
 * one. Type 0 is the per-device basic tier, which also needs a chosen device and channel; type 1
 * is the account-wide tier. Room LiveData drives the screen: a cached page JSON is parsed into the
 * package list and banner, the supported-device list picks the device, and WorkManager jobs
 * refresh both stores and create or check orders. A one-second poll started in onResume reruns
 * updateData, which turns currentVersionId (banner page), currentTap (menu tab) and currentCspId
 * (chosen package) into rows, price, protocol text and pay options. Paying starts with a prepay
 * check, then opens a web checkout, a JPay order or an external V5 pay URL, and the order is
 * rechecked in onActivityResult or on the next onResume.
 */
package com.taltator.ibpct.page.cloud2;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.angcyo.tablayout.DslTabDivider;
import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.DslTabLayoutConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenlenia.lsplat.thirdpay.ThirdPayClient;
import com.fenlenia.lsplat.wechatpay.JPay;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.BasicPackageChooseCloudDeviceDialogFragment;
import com.taltator.ibpct.dialog.CloudFreePackageDialogFragment;
import com.taltator.ibpct.dialog.NotSupportDeviceListDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.remote.own.OwnResultJsonDeserializer;
import com.taltator.ibpct.model.remote.own.api.btv.CloudType;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.CustomCloudPackageItem;
import com.taltator.ibpct.model.room.entity.CustomCloudPageItem;
import com.taltator.ibpct.model.room.entity.PackagePayType;
import com.taltator.ibpct.model.room.entity.SelfCloudPackage;
import com.taltator.ibpct.model.room.entity.SelfCloudPackageMenu;
import com.taltator.ibpct.model.room.entity.SelfCloudPackageMenuItem;
import com.taltator.ibpct.model.room.entity.SelfCloudUnsupportedDevice;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceChannel;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceInfo;
import com.taltator.ibpct.model.room.entity.V5PayProductType;
import com.taltator.ibpct.page.WebActivity;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.cloud.CloudDeviceListActivity;
import com.taltator.ibpct.page.paid.CustomOrderRecordActivity;
import com.taltator.ibpct.page.paid.CustomPayResultActivity;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.LinkTextViewUtils;
import com.taltator.ibpct.view.CircleLinesIndicator;
import com.taltator.ibpct.view.MyBanner;
import com.taltator.ibpct.worker.CheckCloudFreePackageStatusWorker;
import com.taltator.ibpct.worker.CheckFreeBasicPackageWork;
import com.taltator.ibpct.worker.CheckPlayContinueWork;
import com.taltator.ibpct.worker.CheckWechatWorker;
import com.taltator.ibpct.worker.CreateV5PayOrderWork;
import com.taltator.ibpct.worker.CreateWechatOrderWork;
import com.taltator.ibpct.worker.GetFreeBasicCloudPackageWork;
import com.taltator.ibpct.worker.GetMyCloudPackageInfoWork;
import com.taltator.ibpct.worker.GetPayRecordListWorker;
import com.taltator.ibpct.worker.GetSelfFreeCloudWork;
import com.taltator.ibpct.worker.GetSupportCloudDeviceWork;
import com.taltator.ibpct.worker.GetV5PayTypeWork;
import com.taltator.ibpct.worker.PrepayCheckOrderStatusWorker;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnPageChangeListener;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的云服务套餐界面
 * @see com.taltator.ibpct.model.room.entity.CustomCloudPackageItem
 */
public class MyCloudPackageFragment extends BaseFragment {

    /**
     * Only the host of this URL is used, by isServiceUrl, to decide which links from the notice
     * page may open in WebActivity; the query part plays no role in that check.
     */
    private static final String NOTICE_URL = "https://www.cloud-service.example/common/agreement/cloud-storage-service-custom?client_id=YOUR_APP_ID&lan=";
    private View emptyView;
    private View cloudBaseContentView;
    private View cloudContentView;
    private MyBanner banner;
    private DslTabLayout dslTabLayout;
    private RecyclerView recyclerView;

    private TextView payPriceTextView;
    private TextView oldPayPriceTextView;
    private TextView toPayTextView;
    private View toPayActionView;
    private TextView protocolTextView;
    private TextView payProtocolTextView;
    private MyBannerAdapter myBannerAdapter;
    private SimpleDateFormat simpleDateFormat;

    //云服务套餐
    private int currentPage = 0;
    /**
     * Version of the package being shown, compared as text with SelfCloudPackage.versionId. The
     * banner sets it to position + 1, so page 0 selects "1". setDataListener replaces it with the
     * first parsed version when the cached data no longer holds a package with this id.
     */
    private String currentVersionId = "1";
    private String targetPackageId;

    /**
     * Packages parsed from the cached page JSON. updateData, getItemCount and getItemDataMenuItem
     * search it by versionId on every call instead of caching a position, so a refill is picked up
     * by the next call.
     */
    private final List<SelfCloudPackage> selfCloudPackage = new ArrayList<>();

    /**
     * Handed to the banner in initView; page selection itself is handled by the
     * OnPageChangeListener added there, not by this listener.
     */
    private MyBanner.MyBannerListener myBannerListener;
    /**
     * Backing list of the first banner adapter built in initView; setDataListener later installs a
     * new adapter over mylist instead of filling this list.
     */
    private final List<CustomCloudPackageItem> bannerList = new ArrayList<>();
    private final List<CustomCloudPackageItem> bannerBakList = new ArrayList<>();
    /**
     * Id of the chosen package row. It starts as the package id passed in, is cleared when the
     * banner page changes, and updateData resets it to the first row of the current tab when no
     * row carries this id.
     */
    private String currentCspId;
    /**
     * autoRenewal value of the chosen row, 1 meaning a subscription, -1 until a row is chosen.
     * toStripe reads it to decide the subscription flags when the button is not in the
     * authorized-subscription state.
     */
    private int autoRenewStatus = -1;

    private boolean isProtocolAgree = false;
    private int cloudType;
    /**
     * Set when a package fetch succeeds, so that the next emission of the cached page data closes
     * the loading indicator; cleared again when it does so or when a new fetch starts.
     */
    private boolean shoulddismiss = false;
    private boolean hasPackageData = false;
    /**
     * Incremented on every showLoading call made through this fragment.
     */
    private int loadingSize = 0;
    /**
     * Index of the selected menu tab within the current package's data list. Every lookup that
     * finds it past the last menu resets it to 0 and reads tab 0 instead.
     */
    private int currentTap = 0;
    /**
     * Tab titles of the last tab rebuild joined into one string; updateData rebuilds the tab views
     * only when this text changes.
     */
    private String tabContent;
    private View payTipsGroup;
    private ImageView payTipsStatusImageView;
    private TextView payTips1TextView;
    private TextView payTips2TextView;
    private TextView payTips3TextView;

    /**
     * Main-looper handler that schedules the one-second ticks of checkTimeDataStatus.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private View deviceInfoGroupView;
    private TextView deviceNameTextView;
    private TextView deviceIdTextView;
    private View switchDeviceView;
    /**
     * Device the basic packages are fetched and bought for. While it is empty, refreshPackageInfo
     * does nothing for cloud type 0, and the pay result pages use the non-basic form.
     */
    private String deviceid;
    /**
     * Channel value of deviceid as taken from channelInfoList; it is shown to users as CH followed
     * by this value plus one and sent as is to the workers.
     */
    private int channel;
    /**
     * Basic-tier support flag set through setSupportBasic; while it is false, onResume and
     * getDataDeviceInfo show the empty page for cloud type 0 and skip the device refresh.
     */
    private boolean isSupportBasic = false;
    private boolean isFirstShow = true;

    /**
     * Set after an order is handed to JPay or to an external pay URL, so that the next onResume
     * checks myWaitingPayOrderId once and clears the flag.
     */
    private boolean isShouldCheckPayStatus = false;
    /**
     * Order id to check later: the cso_id from toWechat or toV5Pay, or the order id returned by
     * the web checkout in onActivityResult.
     */
    private String myWaitingPayOrderId;

    /**
     * True while the order check started from onResume runs; dismissLoading ignores every call
     * until checkWechatOrder clears it.
     */
    private boolean isCheckPayStatusing = false;
    /**
     * Supported devices held from the last Room emission. It is empty until the first emission,
     * and that emptiness is what lets the device observer pick the initial device and channel.
     */
    private final List<SupportCloudDeviceInfo> supportCloudDeviceInfoList = new ArrayList<>();
    /**
     * Device preferred when the supported-device list first arrives; when it is empty or absent
     * from the list, the first device is taken.
     */
    private String defaultDeviceId = "";
    /**
     * Index into the chosen device's channelInfoList. The constructor derives it from a one-based
     * channel by subtracting 1, so channel 3 becomes index 2 and channel 1 becomes 0.
     */
    private int defaultDeviceChannel = -1;
    private BasicPackageChooseCloudDeviceDialogFragment chooseCloudDeviceDialogFragment;
    private boolean hasSwitchDevice = false;
    private RecyclerView payOptionsRecyclerView;
    /**
     * End time in seconds of the device's valid order, read from the cached page data, 0 when
     * missing. A positive value on an auto-renew row switches the pay area to the
     * authorized-subscription state.
     */
    private long devicePackageEndTime = 0;
    private WarningDialogFragment payingPayDialogFragment;
    private WarningDialogFragment pendingPayDialogFragment;
    /**
     * One banner item per parsed package, rebuilt on each cached-data change; when it is empty,
     * updateData shows the empty page in this fragment and the hosting activity.
     */
    private List<CustomCloudPackageItem> mylist = new ArrayList<>();

    /**
     * Stores the entry state in fields. packageId seeds both the target and the chosen package id,
     * so the first updateData keeps that package selected if the current tab lists it; the
     * one-based channel becomes a list index by subtracting 1.
     */
    public MyCloudPackageFragment(String packageId, String deviceid, int channel, int cloudtype, MyBanner.MyBannerListener listener) {
        targetPackageId = packageId;
        currentCspId = packageId;
        defaultDeviceId = deviceid;
        defaultDeviceChannel = channel - 1;
        cloudType = cloudtype;
        myBannerListener = listener;
    }

    /**
     * Touches views built in onCreateView, so it has to be called after the view exists. Only
     * cloud type 0 reacts: unsupported shows the empty page, supported reloads devices and
     * packages through getDataDeviceInfo.
     */
    public void setSupportBasic(boolean supportBasic) {
        isSupportBasic = supportBasic;

        if (cloudType == 0) {
            if (!supportBasic) {
                cloudContentView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                cloudBaseContentView.setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
            }else {
                getDataDeviceInfo();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.myls_my_cloud_package_fg_layout, null);
        deviceInfoGroupView = rootView.findViewById(R.id.device_info_group);
        deviceNameTextView = rootView.findViewById(R.id.device_name);
        deviceIdTextView = rootView.findViewById(R.id.device_id);
        switchDeviceView = rootView.findViewById(R.id.switch_device_icon);

        payTips1TextView = rootView.findViewById(R.id.text_tips_1);
        payTips2TextView = rootView.findViewById(R.id.text_tips_2);
        payTips3TextView = rootView.findViewById(R.id.text_tips_3);
        payTipsStatusImageView = rootView.findViewById(R.id.cloud_package_arrow_more);
        payOptionsRecyclerView = rootView.findViewById(R.id.pay_options);

        // Shows or hides the first two pay tips and swaps the arrow icon. isExpandStatus records
        // the state so updateData can restore it after it rewrites the tips text.
        payTipsStatusImageView.setOnClickListener(v -> {
            if (payTips1TextView.getVisibility() == View.VISIBLE) {
                isExpandStatus = false;
                payTips1TextView.setVisibility(View.GONE);
                payTips2TextView.setVisibility(View.GONE);
                payTipsStatusImageView.setImageResource(R.mipmap.cloud_package_arrow_more);
            }else {
                isExpandStatus = true;
                payTips1TextView.setVisibility(View.VISIBLE);
                payTips2TextView.setVisibility(View.VISIBLE);
                payTipsStatusImageView.setImageResource(R.mipmap.cloud_package_arrow_more2);
            }
        });

        // Rows are inflated without a parent and so carry no layout params; this manager gives
        // them full width and wrapped height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        payOptionsRecyclerView.setLayoutManager(layoutManager);
        // 设置你的Adapter
        payOptionsRecyclerView.setAdapter(new Adapter());

        payTipsGroup = rootView.findViewById(R.id.package_pay_group);
        payProtocolTextView = rootView.findViewById(R.id.protocol_link);
        TextView useTipsText = rootView.findViewById(R.id.cloud_use_tips);
        useTipsText.setText(cloudType == 0 ?  R.string.cloud_basic_package_tips : R.string.cloud_senior_package_tips);

        // Opens the device chooser. A choice equal to the current device and channel is ignored.
        // Otherwise the pair becomes both current and default, the name and ID labels are rebuilt
        // from the held device list, and the packages are fetched again for the new device.
        switchDeviceView.setOnClickListener(v -> {
            chooseCloudDeviceDialogFragment = new BasicPackageChooseCloudDeviceDialogFragment();
            chooseCloudDeviceDialogFragment.setListener(new BasicPackageChooseCloudDeviceDialogFragment.OnChooseDeviceListener() {
                @Override
                public void onChooseDevice(String deviceId, int channel) {
                    if (TextUtils.equals(deviceid, deviceId) && channel == MyCloudPackageFragment.this.channel) {
                        return;
                    }
                    hasSwitchDevice = true;
                    defaultDeviceId = deviceId;
                    defaultDeviceChannel = channel;

                    MyCloudPackageFragment.this.deviceid = deviceId;
                    MyCloudPackageFragment.this.channel = channel;

                    for (SupportCloudDeviceInfo supportCloudDeviceInfo : supportCloudDeviceInfoList) {
                        if (TextUtils.equals(deviceId, supportCloudDeviceInfo.deviceInfo.deviceId)) {
                            deviceNameTextView.setText(supportCloudDeviceInfo.deviceInfo.name);
                            // A model containing ipc, in any letter case, counts as a single
                            // device and keeps the plain ID. Other devices use the matching
                            // channel's name and a CH suffix: device X with channel value 1 shows
                            // ID:X-CH2.
                            boolean isDevice = supportCloudDeviceInfo.deviceInfo.deviceModel.toLowerCase(Locale.US).contains("ipc");
                            deviceIdTextView.setText("ID:" + deviceId);

                            if (!isDevice && supportCloudDeviceInfo.channelInfoList != null && !supportCloudDeviceInfo.channelInfoList.isEmpty()) {
                                for (SupportCloudDeviceChannel supportCloudDeviceChannel : supportCloudDeviceInfo.channelInfoList) {
                                    if (channel == supportCloudDeviceChannel.channel) {
                                        deviceNameTextView.setText(supportCloudDeviceChannel.channelName);
                                        deviceIdTextView.setText("ID:" + deviceId + "-CH" + (channel + 1));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    refreshPackageInfo();
                }
            });
            // The dialog receives the channel plus one, the numbering shown to users.
            chooseCloudDeviceDialogFragment.setCurrentDeviceId(deviceid);
            chooseCloudDeviceDialogFragment.setCurrentChannel(channel + 1);

            chooseCloudDeviceDialogFragment.show(getChildFragmentManager(), "switch_device_cloud");
        });

        initView(rootView);

        // Checks for a free package offer once per view creation; only the account tier acts on
        // the result.
        checkFreeCloudPackage();

        return rootView;
    }

    /**
     * 访问JS的接口
     *
     * @param jsonStr
     */
    @JavascriptInterface
    public void goToOther(String jsonStr) {
        // Called from page script in the notice WebView with JSON such as {"url": "..."}. The url
        // opens in WebActivity only when isServiceUrl accepts it; an empty url, a rejected url or
        // JSON that fails to parse is ignored.
        try {
            JSONObject eventObj = new JSONObject(jsonStr);
            String urlStr = eventObj.optString("url");
            if (!TextUtils.isEmpty(urlStr) && isServiceUrl(urlStr)) {
                WebActivity.start(requireContext(), urlStr, getString(R.string.quanyi_pay_notice));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only URLs with the https scheme whose host equals the notice URL's host, ignoring
     * case. An http URL on that host, or an https URL on another host, is rejected, and so is a
     * URL without a host.
     */
    private boolean isServiceUrl(String urlStr) {
        Uri target = Uri.parse(urlStr);
        String serviceHost = Uri.parse(NOTICE_URL).getHost();
        return "https".equalsIgnoreCase(target.getScheme())
                && serviceHost != null
                && serviceHost.equalsIgnoreCase(target.getHost());
    }

    private void initView(View rootView) {
        emptyView = rootView.findViewById(R.id.empty_view);
        cloudBaseContentView = rootView.findViewById(R.id.cloud_content);
        cloudContentView = rootView.findViewById(R.id.package_content_group);

        banner = rootView.findViewById(R.id.cloud_banner);
        banner.setMyBannerListener(myBannerListener);
        banner.getViewPager2().setBackgroundResource(R.color.cloud_bg);
        myBannerAdapter = new MyBannerAdapter(bannerList);
        // Gallery effect with spacing values of 8 dp and 10 dp and a scale of 1. setDataListener
        // repeats this setup with a new adapter each time package data arrives.
        banner.addBannerLifecycleObserver(getViewLifecycleOwner())
                .setAdapter(myBannerAdapter).setIndicator(new CircleLinesIndicator(requireContext()))
                .setBannerGalleryEffect(AndroidUnitUtils.dp2px(requireContext(), 8), AndroidUnitUtils.dp2px(requireContext(), 10), 1);

        //通过反射设置banner内部画笔的颜色
        try {
            // Fields are looked up on the banner's runtime class with getDeclaredField. A missing
            // field throws NoSuchFieldException, which the catch absorbs, leaving the paint
            // colours unchanged.
            Class<?> bannerClass = banner.getClass();
            Field mImagePaintField = bannerClass.getDeclaredField("mImagePaint");
            mImagePaintField.setAccessible(true);
            Paint mImagePaint = (Paint) mImagePaintField.get(banner);
            mImagePaint.setColor(getColorIntByRes(R.color.cloud_bg));
            Field mRoundPaintField = bannerClass.getDeclaredField("mRoundPaint");
            mRoundPaintField.setAccessible(true);
            Paint mRoundPaint = (Paint) mRoundPaintField.get(banner);
            mRoundPaint.setColor(getColorIntByRes(R.color.cloud_bg));
        } catch (Exception e) {
            e.printStackTrace();
        }

        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A new banner page resets the tab to 0 and clears currentCspId, so updateData
                // picks the first row of the new version. The version is the position plus one as
                // text, so page 2 selects version "3".
                currentTap = 0;
                currentPage = position;
                currentCspId = "";
                currentVersionId = "".concat(String.valueOf(position + 1));
                updateData(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        dslTabLayout = rootView.findViewById(R.id.menu_layout);
        // The custom divider hides the lines next to the selected tab.
        dslTabLayout.setTabDivider(new MyDslTabDivider());

        // Only selections made by the user update currentTap and rerun updateData; selections made
        // in code are ignored here.
        dslTabLayout.configTabLayoutConfig(new Function1<DslTabLayoutConfig, Unit>() {
            @Override
            public Unit invoke(DslTabLayoutConfig dslTabLayoutConfig) {
                dslTabLayoutConfig.setOnSelectViewChange(new Function4<View, List<? extends View>, Boolean, Boolean, Unit>() {
                    @Override
                    public Unit invoke(View viewU, List<? extends View> viewsV, Boolean isSelectU, Boolean fromUserV) {
                        if (fromUserV) {
                            currentTap = dslTabLayout.getDslSelector().getDslSelectIndex();
                            updateData(false);
                        }
                        return null;
                    }
                });
                return null;
            }
        });

        recyclerView = rootView.findViewById(R.id.package_recyclerview);
        payPriceTextView = rootView.findViewById(R.id.real_pay_price);
        oldPayPriceTextView = rootView.findViewById(R.id.old_pay_price);
        toPayTextView = rootView.findViewById(R.id.to_pay_btn);
        toPayActionView = rootView.findViewById(R.id.to_pay);
        protocolTextView = rootView.findViewById(R.id.protocol_link);
        // Tapping the protocol line flips the agreement flag and its check icon. The pay button
        // refuses to start until the flag is on, and setProtocol and setProtocol2 redraw the icon
        // from the same flag.
        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isProtocolAgree = !isProtocolAgree;
                int drawableId = isProtocolAgree ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small;
                protocolTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            }
        });

        // The notice page calls back through longSeWebInterface, so JavaScript and DOM storage
        // stay enabled for goToOther to be reached.
        WebView webView = rootView.findViewById(R.id.cloud_pay_notice);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);// 设置支持JavaScript
        webSettings.setSupportZoom(true);// 设置支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件。若为false，则该WebView不可缩放。
        webSettings.setDisplayZoomControls(false);// 设置不显示缩放控件
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕大小
        webSettings.setUseWideViewPort(true);// 将图片调整到适合WebView的大小
        webSettings.setDatabaseEnabled(true);
        // On API 29 and up the notice page is loaded without the cache, so its content is fetched
        // fresh each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Exposes this fragment to page script under longSeWebInterface. On API 17 and later only
        // methods marked @JavascriptInterface can be called, and goToOther is the one here.
        webView.addJavascriptInterface(MyCloudPackageFragment.this, "longSeWebInterface");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The intro page is requested in cn for a zh-CN app locale and in en for every other
        // locale.
        webView.loadUrl("https://www.cloud-service.example/mobile/cloud-service/common/intro?appId=YOUR_APP_ID&serviceOfType=business&lang=".concat(isChina() ? "cn" : "en"));

        rootView.findViewById(R.id.quanyi_more).setOnClickListener(v -> {
            //跳转到设备列表
            CloudDeviceListActivity.startNotDevice(requireActivity());
        });

        // Without agreement a tip is shown and nothing else happens. With it, getPayInfo runs the
        // prepay check that either blocks, offers an open order, or starts a new payment.
        toPayActionView.setOnClickListener(v -> {
            if (!isProtocolAgree) {
                showMessage(R.string.pay_agree_tips);
                return;
            }
            getPayInfo();
        });

        // Package rows get full width and wrapped height; the decoration below adds a 10 dp gap
        // under each row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = AndroidUnitUtils.dp2px(requireActivity(), 10);
            }
        });
        recyclerView.setAdapter(new PackageAdapter());

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Three Room observers bound to the view lifecycle feed the screen: the cloud type flags,
        // the supported devices, and, through setDataListener, the cached package page.
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        String loginUserId = Repository.getInstance().getCurrentLoginUserId();

        LiveData<CloudType> liveData = appDatabase.myCloudDao().getCloudType(loginUserId);
        liveData.observe(getViewLifecycleOwner(), new Observer<CloudType>() {
            @Override
            public void onChanged(CloudType cloudType1) {
                // A null row leaves the views as they are. For this fragment's tier, a flag other
                // than 1 shows the empty page and 1 shows the content; the device header is shown
                // only for the basic tier.
                if (cloudType1 != null) {
                    if (cloudType == 0) {
                        deviceInfoGroupView.setVisibility(View.VISIBLE);
                        if (cloudType1.basic != 1) {
                            //显示整页空白
                            cloudContentView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                            cloudBaseContentView.setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
                        } else {
                            cloudContentView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            cloudBaseContentView.setBackgroundResource(R.color.cloud_bg);
                        }
                    } else if (cloudType == 1) {
                        deviceInfoGroupView.setVisibility(View.GONE);
                        if (cloudType1.senior != 1) {
                            //显示整页空白
                            cloudContentView.setVisibility(View.INVISIBLE);
                            cloudBaseContentView.setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            cloudContentView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            cloudBaseContentView.setBackgroundResource(R.color.cloud_bg);
                        }
                    }
                }
            }
        });

        appDatabase.myCloudDao().querySupportCloudDeviceLiveData(loginUserId).observe(getViewLifecycleOwner(), new Observer<List<SupportCloudDeviceInfo>>() {
            @Override
            public void onChanged(List<SupportCloudDeviceInfo> supportCloudDeviceInfos) {
                //获取当前用户下支持云的设备
                if (cloudType == 1) {
                    // The account tier has no device header, so device lists are ignored for it.
                    return;
                }

                // A device and channel are picked only while no list is held yet, so later
                // emissions keep the user's choice and just close the loading indicator. An empty
                // first emission leaves the held list empty, so the next emission still picks.
                if (supportCloudDeviceInfoList.isEmpty()) {
                    if (!supportCloudDeviceInfos.isEmpty()) {

                        SupportCloudDeviceInfo supportCloudDeviceInfo = null;
                        if (!TextUtils.isEmpty(defaultDeviceId)) {
                            for (SupportCloudDeviceInfo info : supportCloudDeviceInfos) {
                                if (TextUtils.equals(defaultDeviceId, info.deviceInfo.deviceId)) {
                                    supportCloudDeviceInfo = info;
                                    break;
                                }
                            }
                        }

                        // Falls back to the first device when defaultDeviceId is empty or names no
                        // device in the list.
                        if (supportCloudDeviceInfo == null) {
                            supportCloudDeviceInfo = supportCloudDeviceInfos.get(0);
                        }

                        deviceid = supportCloudDeviceInfo.deviceInfo.deviceId;
                        deviceNameTextView.setText(supportCloudDeviceInfo.deviceInfo.name);
                        deviceIdTextView.setText("ID:" + supportCloudDeviceInfo.deviceInfo.deviceId);

                        if (supportCloudDeviceInfo.channelInfoList != null && !supportCloudDeviceInfo.channelInfoList.isEmpty()) {
                            // defaultDeviceChannel indexes channelInfoList. Index 2 takes the
                            // third channel. An index past the end throws, and the catch takes the
                            // first channel. An index of 0 or less goes straight to the first
                            // channel.
                            if (defaultDeviceChannel > 0) {
                                try {
                                    channel = supportCloudDeviceInfo.channelInfoList.get(defaultDeviceChannel).channel;
                                    deviceNameTextView.setText(supportCloudDeviceInfo.channelInfoList.get(defaultDeviceChannel).channelName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    channel = supportCloudDeviceInfo.channelInfoList.get(0).channel;
                                    deviceNameTextView.setText(supportCloudDeviceInfo.channelInfoList.get(0).channelName);
                                }
                            } else {
                                channel = supportCloudDeviceInfo.channelInfoList.get(0).channel;
                                deviceNameTextView.setText(supportCloudDeviceInfo.channelInfoList.get(0).channelName);
                            }

                            // The channel is shown as CH plus one, so a channel value of 0 reads
                            // CH1.
                            deviceIdTextView.setText("ID:" + supportCloudDeviceInfo.deviceInfo.deviceId + "-CH" + (channel + 1));
                        }

                        // refreshPackageInfo returns early for the basic tier without a device, so
                        // the fetch here runs with the deviceid set just above.
                        refreshPackageInfo();
                    }
                } else {
                    toDismissLoading();
                }
                // Every emission replaces the held list, so the chooser callback and onResume work
                // on the latest devices.
                supportCloudDeviceInfoList.clear();
                supportCloudDeviceInfoList.addAll(supportCloudDeviceInfos);

                // The switch icon hides only when exactly one device is held and its channel list
                // is null or has at most one entry. One device with 4 channels, or 2 devices of
                // any kind, show it.
                if (cloudType == 0) {
                    if (supportCloudDeviceInfoList.size() == 1) {
                        SupportCloudDeviceInfo supportCloudDeviceInfo = supportCloudDeviceInfoList.get(0);
                        if (supportCloudDeviceInfo != null) {
                            if (supportCloudDeviceInfo.channelInfoList != null) {
                                if (supportCloudDeviceInfo.channelInfoList.size() != 1 && !supportCloudDeviceInfo.channelInfoList.isEmpty()) {
                                    switchDeviceView.setVisibility(View.VISIBLE);
                                } else {
                                    switchDeviceView.setVisibility(View.GONE);
                                }
                            } else {
                                switchDeviceView.setVisibility(View.GONE);
                            }
                        } else {
                            switchDeviceView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        switchDeviceView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        setDataListener();
    }

    private boolean isExpandStatus = false;

    @Override
    public void onResume() {
        super.onResume();

        // Runs once after an external pay flow: the waiting order is checked, and dismissLoading
        // is held off until that check ends.
        if (isShouldCheckPayStatus) {
            isShouldCheckPayStatus = false;
            if (!TextUtils.isEmpty(myWaitingPayOrderId)) {
                isCheckPayStatusing = true;
                checkWechatOrder(myWaitingPayOrderId);
            }
        }

        // Starts the one-second updateData poll unless a tick is still scheduled. onStop clears
        // shouldCheckStatus, and the next tick then sets isChecking to false and stops.
        if(!isChecking){
            shouldCheckStatus = true;
            checkTimeDataStatus();
        }

        // For the basic tier, missing support shows the empty page and returns before any fetch.
        // Otherwise the switch icon follows the same rule as the device observer, and
        // GetSupportCloudDeviceWork is queued.
        if (cloudType == 0) {
            if (!isSupportBasic) {
                cloudContentView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                cloudBaseContentView.setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
                return;
            }else {
                if (supportCloudDeviceInfoList.size() == 1) {
                    SupportCloudDeviceInfo supportCloudDeviceInfo = supportCloudDeviceInfoList.get(0);
                    if (supportCloudDeviceInfo != null) {
                        if (supportCloudDeviceInfo.channelInfoList != null) {
                            if (supportCloudDeviceInfo.channelInfoList.size() != 1 && !supportCloudDeviceInfo.channelInfoList.isEmpty()) {
                                switchDeviceView.setVisibility(View.VISIBLE);
                            } else {
                                switchDeviceView.setVisibility(View.GONE);
                            }
                        } else {
                            switchDeviceView.setVisibility(View.GONE);
                        }
                    } else {
                        switchDeviceView.setVisibility(View.VISIBLE);
                    }
                } else {
                    switchDeviceView.setVisibility(View.VISIBLE);
                }

                OneTimeWorkRequest supportRequest = new OneTimeWorkRequest.Builder(GetSupportCloudDeviceWork.class)
                        .build();
                WorkManager.getInstance(requireContext()).enqueue(supportRequest);
            }
        }

        onRefreshData();
    }

    private void getDataDeviceInfo() {
        // Repeats the tail of onResume so that setSupportBasic(true) can reload devices and
        // packages outside the resume cycle.
        if (cloudType == 0) {
            if (!isSupportBasic) {
                cloudContentView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                cloudBaseContentView.setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
                return;
            }else {
                if (supportCloudDeviceInfoList.size() == 1) {
                    SupportCloudDeviceInfo supportCloudDeviceInfo = supportCloudDeviceInfoList.get(0);
                    if (supportCloudDeviceInfo != null) {
                        if (supportCloudDeviceInfo.channelInfoList != null) {
                            if (supportCloudDeviceInfo.channelInfoList.size() != 1 && !supportCloudDeviceInfo.channelInfoList.isEmpty()) {
                                switchDeviceView.setVisibility(View.VISIBLE);
                            } else {
                                switchDeviceView.setVisibility(View.GONE);
                            }
                        } else {
                            switchDeviceView.setVisibility(View.GONE);
                        }
                    } else {
                        switchDeviceView.setVisibility(View.VISIBLE);
                    }
                } else {
                    switchDeviceView.setVisibility(View.VISIBLE);
                }

                OneTimeWorkRequest supportRequest = new OneTimeWorkRequest.Builder(GetSupportCloudDeviceWork.class)
                        .build();
                WorkManager.getInstance(requireContext()).enqueue(supportRequest);
            }
        }

        onRefreshData();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        // With the flag cleared, the poll stops at its next tick.
        shouldCheckStatus = false;
        super.onStop();
    }

    private void onRefreshData() {
        //获取用户套餐
        refreshPackageInfo();
    }

    private boolean shouldCheckStatus = false;
    private boolean isChecking = false;

    /**
     * Each tick reruns updateData(true) and posts the next tick 1000 ms later on the main looper.
     * setDataListener only rebuilds lists and the banner, so this poll, together with banner and
     * tab changes, is what brings newly parsed package data onto the screen.
     */
    private void checkTimeDataStatus(){
        if(!shouldCheckStatus) {
            isChecking = false;
            return;
        }
        isChecking = true;

        updateData(true);
        handler.postDelayed(()->{
            checkTimeDataStatus();
        },1000);
    }

    private void setDataListener() {
        // The cached page for this user and tier is a JSON object holding a data array of packages
        // and an optional device_info.valid_order_info.end_time.
        LiveData<CustomCloudPageItem> data = AppDatabaseIml.getInstance().getAppDatabase().cloudDao().queryCustomCloudPageItem(Repository.getInstance().getCurrentLoginUserId(), cloudType);
        data.observe(getViewLifecycleOwner(), new Observer<CustomCloudPageItem>() {
            @Override
            public void onChanged(CustomCloudPageItem customCloudPageItem) {
                if (customCloudPageItem != null) {
                    String packageDataString = customCloudPageItem.data;
                    if (!TextUtils.isEmpty(packageDataString)) {
                        // Lenient Gson with OwnResultJsonDeserializer registered for MyResult
                        // types; each array element is converted from its JSON text into a
                        // SelfCloudPackage.
                        Gson gson = new GsonBuilder().serializeNulls().setLenient().registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer()).create();
                        TypeToken<SelfCloudPackage> typeToken = new TypeToken<SelfCloudPackage>() {
                        };
                        try {
                            JSONObject dataObject = new JSONObject(packageDataString);
                            JSONArray jsonArray = dataObject.optJSONArray("data");

                            // A missing device_info or valid_order_info throws a
                            // NullPointerException here. The catch resets the end time to 0
                            // instead of failing the whole parse.
                            try {
                                JSONObject deviceInfoObject = dataObject.optJSONObject("device_info");
                                JSONObject validOrderInfoObject = deviceInfoObject.optJSONObject("valid_order_info");
                                devicePackageEndTime = validOrderInfoObject.optLong("end_time");
                            } catch (Exception e) {
                                e.printStackTrace();
                                devicePackageEndTime = 0;
                            }

                            // Both lists are cleared before refilling, so each emission replaces
                            // the previous packages. A missing data array throws when its length
                            // is read, and the outer catch then shows the empty page.
                            selfCloudPackage.clear();
                            mylist.clear();

                            List<String> names = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String jsonItemObject = jsonArray.optString(i);
                                SelfCloudPackage selfCloudPackage1 = gson.fromJson(jsonItemObject, typeToken.getType());
                                names.add(selfCloudPackage1.versionId);
                                // An empty currentVersionId takes the first parsed version; later
                                // items leave it alone because it is no longer empty.
                                if (TextUtils.isEmpty(currentVersionId)) {
                                    currentVersionId = selfCloudPackage1.versionId;
                                }
                                selfCloudPackage.add(selfCloudPackage1);

                                CustomCloudPackageItem item = new CustomCloudPackageItem();
                                item.packageName = selfCloudPackage1.versionName;
                                item.versionId = selfCloudPackage1.versionId;
                                item.desc1 = selfCloudPackage1.tapDec1;
                                item.desc2 = selfCloudPackage1.tapDec2;
                                mylist.add(item);

                                KLog.d("debug package name = "+ selfCloudPackage1.versionName +", versionId = " + selfCloudPackage1.versionId);
                            }

                            // Keeps the selected version if the refresh still contains it;
                            // otherwise it falls back to the first package. For example, version
                            // "3" missing from ["1", "2"] becomes "1".
                            if (!names.contains(currentVersionId) && names.size() > 0) {
                                currentVersionId = names.get(0);
                            }

                            // A fresh adapter over mylist replaces the banner's adapter on each
                            // change, so the banner pages always match the parsed packages.
                            banner.addBannerLifecycleObserver(getViewLifecycleOwner())
                                    .setAdapter(new MyBannerAdapter(mylist)).setIndicator(new CircleLinesIndicator(requireContext()))
                                    .setBannerGalleryEffect(AndroidUnitUtils.dp2px(requireContext(), 8), AndroidUnitUtils.dp2px(requireContext(), 10), 1);

                        } catch (Exception e) {
                            // Any parse failure shows the empty page both here and in the hosting
                            // activity.
                            e.printStackTrace();
                            cloudContentView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                            cloudBaseContentView.setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
                            ((MyCloudPackageActivity) requireActivity()).setBaseViewBackgroundResource(R.color.custom_cloud_ny_service_content_end, cloudType);
                        }
                    }
                }

                // Closes the loading indicator for a fetch that succeeded before this emission
                // arrived.
                if (shoulddismiss) {
                    shoulddismiss = false;
                    toDismissLoading();
                }
            }
        });
    }

    private void refreshPackageInfo() {

        // For the basic tier nothing can be fetched until a device is chosen.
        if (cloudType == 0 && TextUtils.isEmpty(deviceid)) {
            return;
        }

        // shoulddismiss is cleared so that an emission arriving before this fetch ends cannot act
        // on an older success; the successful fetch sets it again.
        showLoading();
        shoulddismiss = false;
        hasPackageData = true;
        //获取用户套餐
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetMyCloudPackageInfoWork.class)
                .setInputData(new Data.Builder()
                        .putInt("cloud_type_k", cloudType)
                        .putString("device_id_k", deviceid)
                        .putString("device_ch_k", "".concat(String.valueOf(channel)))
                        .build())
                .build();

        // V5 pay products are fetched again on every refresh. Their observer is bound to the
        // fragment's own lifecycle rather than the view's.
        OneTimeWorkRequest v5PayWork = new OneTimeWorkRequest.Builder(GetV5PayTypeWork.class)
                .build();

        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(v5PayWork.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            // The list is cleared once the job finishes, whatever the outcome, so
                            // a failed fetch leaves no V5 products to expand. Each parsed entry is
                            // tagged V5_PAY so the pay rows can tell them apart.
                            v5payTypeList.clear();
                            String resData = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED && !TextUtils.isEmpty(resData)) {
                                try {
                                    Gson gson = new GsonBuilder().serializeNulls()
                                            .setLenient()
                                            .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer())
                                            .create();
                                    TypeToken<V5PayProductType> typeToken = new TypeToken<V5PayProductType>() {
                                    };
                                    JSONArray jsonArray = new JSONArray(resData);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        V5PayProductType v5PayProductType = gson.fromJson(jsonObject.toString(), typeToken.getType());
                                        v5PayProductType.payType = V5_PAY;
                                        v5payTypeList.add(v5PayProductType);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (workInfo.getState() == WorkInfo.State.FAILED && !TextUtils.isEmpty(resData)) {
                                showMessage(resData);
                            }
                        }
                    }
                });

        // The V5 product list is fetched first and the package request runs after it. This way
        // v5payTypeList is normally filled before package data arrives, and updateData can expand
        // V5_PAY entries. In a WorkManager chain, a failed first step also fails the dependent
        // request without output, which then takes the error branch below; the first step's
        // message is shown above.
        WorkManager.getInstance(requireContext()).beginWith(v5PayWork)
                .then(request)
                .enqueue();

        // Loading closes on any finish. Success also arms shoulddismiss for the next cached-data
        // emission; failure shows the worker's ret_key message if there is one.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(request.getId())
                .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            toDismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                shoulddismiss = true;

                            } else {
                                hasPackageData = false;
                                toDismissLoading();
                                String messageStr = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(messageStr)) {
                                    showMessage(messageStr);
                                }
                            }
                        }
                    }
                });

    }

    private void refreshPackageInfo2() {
        // Variant of refreshPackageInfo that chains GetSupportCloudDeviceWork before the package
        // fetch for the basic tier and runs the fetch alone for other tiers.
        if (cloudType == 0 && TextUtils.isEmpty(deviceid)) {
            return;
        }

        showLoading();
        shoulddismiss = false;
        hasPackageData = true;
        //获取用户套餐
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetMyCloudPackageInfoWork.class)
                .setInputData(new Data.Builder()
                        .putInt("cloud_type_k", cloudType)
                        .putString("device_id_k", deviceid)
                        .putString("device_ch_k", "".concat(String.valueOf(channel)))
                        .build())
                .build();

        //获取支持云服务的设备信息
        OneTimeWorkRequest supportRequest = new OneTimeWorkRequest.Builder(GetSupportCloudDeviceWork.class)
                .build();

        if (cloudType == 0) {
            WorkManager.getInstance(requireContext()).beginWith(supportRequest)
                    .then(request)
                    .enqueue();
        } else {
            WorkManager.getInstance(requireContext()).enqueue(request);
        }

        // A failed device-support step ends the loading and shows its message; in the chain the
        // package fetch after it then fails as well.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(supportRequest.getId())
                .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                hasPackageData = false;
                                toDismissLoading();
                                String messageStr = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(messageStr)) {
                                    showMessage(messageStr);
                                }
                            }
                        }
                    }
                });

        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(request.getId())
                .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            toDismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                shoulddismiss = true;

                            } else {
                                hasPackageData = false;
                                toDismissLoading();
                                String messageStr = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(messageStr)) {
                                    showMessage(messageStr);
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public void showLoading() {
        // Every showLoading call made through this fragment is counted here before the base
        // indicator opens.
        loadingSize++;
        super.showLoading();
    }

    @Override
    public void dismissLoading() {
        // While the onResume pay check runs, every dismiss is ignored, so the indicator stays up
        // until checkWechatOrder clears the flag.
        if (isCheckPayStatusing) {
            return;
        }
        super.dismissLoading();
    }

    private void toDismissLoading() {
        dismissLoading();
    }


    //可以根据选择的套餐，修改成对应的金额和折扣
    private void updateData(boolean isUpdateTab) {
        // Looks up the menu rows for currentVersionId and currentTap, rebuilding the tabs when
        // their titles change. Then fills the pay rows, price, protocol and tips for the row
        // matching currentCspId, toggles the empty page by mylist, and refreshes the package list.
        List<SelfCloudPackageMenuItem> packageMenuItems = null;
        if (selfCloudPackage != null) {
            for (SelfCloudPackage selfCloudPackage1 : selfCloudPackage) {
                if (TextUtils.equals(currentVersionId, selfCloudPackage1.versionId)) {
                    //找到对应的menu
                    try {
                        // A currentTap past the last menu resets to 0; for example, tab 3 of a
                        // two-menu version shows tab 0.
                        packageMenuItems = selfCloudPackage1.data.get(currentTap).list;
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentTap = 0;
                        packageMenuItems = selfCloudPackage1.data.get(currentTap).list;
                    }

                    StringBuilder stringBuilder = new StringBuilder();
                    List<SelfCloudPackageMenu> tmpMenuList = selfCloudPackage1.data;
                    for (SelfCloudPackageMenu tmpMenu : tmpMenuList) {
                        stringBuilder.append(tmpMenu.title);
                    }
                    String stringBuilderStr = stringBuilder.toString();
                    //tab不需要每次都重新刷新
                    if (!TextUtils.equals(tabContent, stringBuilderStr)) {
                        // The joined titles act as the change key. For example, menus "Month" and
                        // "Year" give "MonthYear", and a new version with the same titles keeps
                        // the existing tab views and selection.
                        tabContent = stringBuilderStr;
                        dslTabLayout.removeAllViews();
                        for (SelfCloudPackageMenu tmpMenu : tmpMenuList) {
                            TextView textView = new AppCompatTextView(requireContext());
                            textView.setText(tmpMenu.title);
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackgroundResource(R.drawable.rectangle_colors_e6e6e6_bg);
                            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                            // Tab text shrinks uniformly between 8 sp and 16 sp, in 1 sp steps, to
                            // fit the tab.
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8, 16, 1, TypedValue.COMPLEX_UNIT_SP);
                            dslTabLayout.addView(textView);
                            hasSwitchDevice = false;
                        }

                    }

                    break;
                }
            }
        }

        //获取当前的套餐，并修改显示
        if (packageMenuItems != null) {
            boolean hasCurrentCsp = false;
            for (SelfCloudPackageMenuItem selfCloudPackageMenuItem : packageMenuItems) {
                if (TextUtils.equals(currentCspId, selfCloudPackageMenuItem.cspId)) {
                    hasCurrentCsp = true;
                    break;
                }
            }

            //当前套餐不在列表中时默认选中第一个
            if (!hasCurrentCsp && packageMenuItems.size() > 0) {
                currentCspId = packageMenuItems.get(0).cspId;
                autoRenewStatus = packageMenuItems.get(0).autoRenewal;
            }

            for (SelfCloudPackageMenuItem selfCloudPackageMenuItem : packageMenuItems) {
                if (TextUtils.equals(currentCspId, selfCloudPackageMenuItem.cspId)) {
                    // The pay rows are rebuilt for the chosen package. A V5_PAY entry expands into
                    // every fetched V5 product, and any other type becomes a row holding only its
                    // payType. For example, payTypeList [4, 12] with two V5 products gives three
                    // rows: WECHAT, then both products.
                    this.payList.clear();

                    supportStripePay = false;
                    supportV5Pay = false;

                    if (selfCloudPackageMenuItem.payTypeList != null) {
                        for (PackagePayType packagePayType : selfCloudPackageMenuItem.payTypeList) {
                            int payType = packagePayType.payType;
                            if(payType == STRIPE_PAY){
                                //stripe支付
                                supportStripePay = true;
                            }

                            if(payType == V5_PAY){
                                payList.addAll(v5payTypeList);
                                continue;
                            }

                            V5PayProductType payProductType = new V5PayProductType();
                            payProductType.payType = payType;
                            payList.add(payProductType);
                        }
                        if (payOptionsRecyclerView.getAdapter() != null) {
                            payOptionsRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    oldPayPriceTextView.setVisibility(View.GONE);
                    // Free packages show 0.00 and leave the loop before the button, protocol and
                    // tips are set.
                    if (selfCloudPackageMenuItem.free) {
                        payPriceTextView.setText(fmtPrice(0));
                        break;
                    }

                    // Auto-renew rows (autoRenewal 1) get the three-part protocol with the renewal
                    // agreement link; other rows get the two-part one.
                    if (selfCloudPackageMenuItem.autoRenewal == 1) {
                        setProtocol2(protocolTextView);

                        //自动续费
                        if (devicePackageEndTime > 0) {
                            // With an active device order, the button switches to the
                            // authorized-subscription text, which toStripe later checks, and the
                            // pay options give way to the tips. The end time is in seconds, so it
                            // is multiplied by 1000 for DateFormat.
                            toPayTextView.setText(R.string.hs_authorized_subscription);

                            payOptionsRecyclerView.setVisibility(View.GONE);
                            payTipsGroup.setVisibility(View.VISIBLE);
                            payTips1TextView.setText(getString(R.string.hs_has_plan_android, DateFormat.getDateInstance().format(devicePackageEndTime * 1000)));
                            String free = getString(R.string.hs_auth_free);
                            String tips = free + "\n" + getString(R.string.hs_auto_renew_on_android, DateFormat.getDateInstance().format(devicePackageEndTime * 1000));
                            payTips3TextView.setText(tips);

                            // Reapplies the expanded or collapsed tips state the user chose with
                            // the arrow.
                            if (isExpandStatus) {
                                payTips1TextView.setVisibility(View.VISIBLE);
                                payTips2TextView.setVisibility(View.VISIBLE);
                                payTipsStatusImageView.setImageResource(R.mipmap.cloud_package_arrow_more2);
                            }else {
                                payTips1TextView.setVisibility(View.GONE);
                                payTips2TextView.setVisibility(View.GONE);
                                payTipsStatusImageView.setImageResource(R.mipmap.cloud_package_arrow_more);
                            }
                            break;
                        }

                        // The button reads the confirm text, then the currency symbol, then the
                        // discount price with two decimals; for example, currency 1 and "9.9" give
                        // the dollar symbol followed by 9.90.
                        int payTypeMoney = selfCloudPackageMenuItem.price.currency;
                        String moneyTypeStr = getMoneySymbol(payTypeMoney);
                        toPayTextView.setText(getString(R.string.hs_confirm_pay).concat(moneyTypeStr).concat(fmtPrice(price2double(selfCloudPackageMenuItem.price.discountPrice))));

                        // Pay options are hidden when STRIPE_PAY is offered, because toStartPay
                        // then goes to the web checkout before it looks at myChoosePayType.
                        if (supportV5Pay || supportStripePay) {
                            payOptionsRecyclerView.setVisibility(View.GONE);
                        }else{
                            payOptionsRecyclerView.setVisibility(View.VISIBLE);
                        }
                        payTipsGroup.setVisibility(View.GONE);
                    } else {
                        setProtocol(protocolTextView);

                        int payTypeMoney = selfCloudPackageMenuItem.price.currency;
                        String moneyTypeStr = getMoneySymbol(payTypeMoney);
                        toPayTextView.setText(getString(R.string.hs_confirm_pay).concat(moneyTypeStr).concat(fmtPrice(price2double(selfCloudPackageMenuItem.price.discountPrice))));

                        if (supportV5Pay || supportStripePay) {
                            payOptionsRecyclerView.setVisibility(View.GONE);
                        }else{
                            payOptionsRecyclerView.setVisibility(View.VISIBLE);
                        }
                        payTipsGroup.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

        // The empty page depends only on mylist, not on whether a menu row was found. The hosting
        // activity's background is switched along with it.
        if (mylist.isEmpty()) {
            if (cloudType == 0) {
                if (isSupportBasic) {
                    deviceInfoGroupView.setVisibility(View.VISIBLE);
                }else {
                    deviceInfoGroupView.setVisibility(View.GONE);
                }
            }

            cloudContentView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            cloudBaseContentView.setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
            ((MyCloudPackageActivity) requireActivity()).setBaseViewBackgroundResource(R.color.custom_cloud_ny_service_content_end, cloudType);
        } else {
            cloudContentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            cloudBaseContentView.setBackgroundResource(R.color.cloud_bg);
            ((MyCloudPackageActivity) requireActivity()).setBaseViewBackgroundResource(R.color.cloud_bg, cloudType);
        }

        // Refreshes the package rows, which PackageAdapter reads directly from selfCloudPackage
        // using the state set above.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void setProtocol(TextView payProtocolTextView) {
        // The check icon is reapplied from isProtocolAgree, so it matches the flag after each
        // rebuild. The terms entry opens WebActivity with the code 79.
        int drawableId = isProtocolAgree ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small;
        payProtocolTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);

        String[] protocolArr = new String[]{
                getString(R.string.hs_automatic_acceptance),
                "   <<" + getString(R.string.terms_of_service) + ">>"
        };

        // The span map is keyed 1 for the terms entry, the second element of protocolArr; the
        // first element gets no span.
        Map<Integer, ClickableSpan> clickableSpanMap = new HashMap<>();
        ClickableSpan clickableSpan = new ClickableSpan() {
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
        clickableSpanMap.put(1, clickableSpan);
        LinkTextViewUtils.linkText3(payProtocolTextView, protocolArr, clickableSpanMap, getColorIntByRes(R.color.cloud_bg_using));
    }

    private void setProtocol2(TextView payProtocolTextView) {
        // Same as setProtocol with a third entry, the renewal agreement. Its link opens the cn or
        // en agreement page depending on isChina.
        int drawableId = isProtocolAgree ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small;
        payProtocolTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);

        String[] protocolArr = new String[]{
                getString(R.string.hs_automatic_acceptance),
                "   <<" + getString(R.string.terms_of_service) + ">>",
                "   <<" + getString(R.string.hs_automatic_renewal_agreement) + ">>"
        };

        Map<Integer, ClickableSpan> clickableSpanMap = new HashMap<>();
        ClickableSpan clickableSpan = new ClickableSpan() {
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

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (isChina()) {
                    WebActivity.start(requireActivity(), "https://www.cloud-service.example/mobile/pages/docs/index?fileName=automatic_renewal_greement&lang=cn&customId=YOUR_APP_ID&serviceOfType=business", getString(R.string.hs_automatic_renewal_agreement));
                }else {
                    WebActivity.start(requireActivity(), "https://www.cloud-service.example/mobile/pages/docs/index?fileName=automatic_renewal_greement&lang=en&customId=YOUR_APP_ID&serviceOfType=business", getString(R.string.hs_automatic_renewal_agreement));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        clickableSpanMap.put(1, clickableSpan);

        clickableSpanMap.put(2, clickableSpan1);
        LinkTextViewUtils.linkText3(payProtocolTextView, protocolArr, clickableSpanMap, getColorIntByRes(R.color.cloud_bg_using));
    }

    /**
     * Open-order state from the prepay check: whether an order awaits payment, whether one is
     * being paid, and whether a subscription is active, with the order ids of the first two.
     */
    class MyOrderStatusItem {
        public boolean pendingExists;
        public String pendingCsoId;
        public boolean payingExists;
        public String payingCsoId;
        public boolean subscriptionExists;
    }

    /**
     * Replaced on each prepay check; the pending-order dialog reads its pendingCsoId when
     * confirmed.
     */
    private MyOrderStatusItem myOrderStatusItem;

    /**
     * Pay option rows over payList. A bind with the "choose" payload only swaps the check icon. A
     * full bind also stores the payType of the row at choosePayPosition in myChoosePayType, and a
     * tap stores the tapped row's.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = View.inflate(requireContext(), R.layout.myls_pay_options_item, null);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // The base class sends an empty payload list on to the two-argument bind, so only
            // "choose" rebinds reach the code below.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }

            // The position tag is refreshed on partial binds too, because the row's click handler
            // reads it.
            holder.itemView.setTag(position);

            Object data = payloads.get(0);
            if (TextUtils.equals("choose", data.toString())) {
                holder.chooseStatusImageView.setImageResource(position == choosePayPosition ? R.mipmap.cloud_package_check_normal : R.mipmap.cloud_package_check_normal_def);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows built from non-V5 pay types hold only payType, so their name and icon come from
            // fixed resources. V5 rows take productName and their logo from the fetched product.
            V5PayProductType v5PayProductType = payList.get(position);
            int payType = payList.get(position).payType;

            holder.itemView.setTag(position);

            if (payType == STRIPE_PAY) {
                holder.payTypeTextView.setText(R.string.ls_stripe_pay);

                holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.stripe_pay, 0, 0, 0);
                // Both the absolute and the relative drawable setters are called, so the icon also
                // sits at the start in right-to-left layouts.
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
                if (v5PayProductType != null) {
                    holder.payTypeTextView.setText(v5PayProductType.productName);

                    if (TextUtils.isEmpty(v5PayProductType.logo)) {
                        holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.none_pay_icon, 0, 0, 0);
                        holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.none_pay_icon, 0, 0, 0);
                    }else {
                        // The logo loads at 54 by 54 pixels and falls back to none_pay_icon on
                        // error; an empty logo uses that icon at once.
                        Glide.with(requireContext())
                                .load(v5PayProductType.logo)
                                .error(R.drawable.none_pay_icon)
                                .into(new SimpleTarget<Drawable>(54,54) {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                                        holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null, null);
                                    }
                                });
                    }
                }
            }

            // 判断当前选中的项
            if (position == choosePayPosition) {
                //保存当前支付方式
                myChoosePayType = payType;
            }
            holder.chooseStatusImageView.setImageResource(position == choosePayPosition ? R.mipmap.cloud_package_check_normal : R.mipmap.cloud_package_check_normal_def);
        }

        @Override
        public int getItemCount() {
            return payList.size();
        }
    }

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
                    // The tag set at bind is the row position. Both the old and the new rows get a
                    // "choose" rebind, so only their icons change; for example, moving from row 0
                    // to row 2 redraws rows 0 and 2.
                    if (v.getTag() instanceof Integer) {
                        int tag = choosePayPosition;

                        choosePayPosition = (int) v.getTag();
                        // The tapped method is the one used; a "choose" rebind does not store it.
                        myChoosePayType = payList.get(choosePayPosition).payType;

                        payOptionsRecyclerView.getAdapter().notifyItemChanged(tag, "choose");
                        payOptionsRecyclerView.getAdapter().notifyItemChanged(choosePayPosition, "choose");
                    }
                }
            });
        }
    }

    private boolean isProtocol2Agree = false;
    private long clickProtocolTime = 0;
    /**
     * Request code for the web checkout opened by toStripe and toPayPal; onActivityResult handles
     * only this code.
     */
    private static final int REQUEST_CODE = 204;
    /**
     * Pay type codes compared with PackagePayType.payType, the pay rows, myChoosePayType and the
     * result intent's pay_sta_key.
     */
    private static final int STRIPE_PAY = 9;
    private static final int WECHAT = 4;
    /**
     * Pay type of the selected row, read by toStartPay. It starts at 0, which matches none of its
     * branches.
     */
    private int myChoosePayType = 0;
    /**
     * Rows shown in the pay options list; updateData rebuilds it for the chosen package.
     */
    private final List<V5PayProductType> payList = new ArrayList<>();
    /**
     * Products from GetV5PayTypeWork, each tagged V5_PAY. updateData copies them into payList
     * wherever a package lists V5_PAY.
     */
    private final List<V5PayProductType> v5payTypeList = new ArrayList<>();
    /**
     * Index of the selected row in payList, starting at row 0 and changed by row taps.
     */
    private int choosePayPosition = 0;
    private static final int PAYPAL = 6;
    private static final int V5_PAY = 12;
    private static final int ALIPAY = 3;
    private static final int UNION_PAY = 5;
    private static final int APPLE_PAY = 7;
    private static final int GOOGLE_PAY = 8;

    /**
     * Banner pages for the parsed packages. Each page shows the package name, two description
     * lines and a background picked by versionId.
     */
    public class MyBannerAdapter extends BannerAdapter<CustomCloudPackageItem, MyBannerAdapter.BannerViewHolder> {

        public MyBannerAdapter(List<CustomCloudPackageItem> data) {
            super(data);
        }

        /**
         * Replaces the rows in the base class's mDatas list without notifying the banner.
         */
        public void addMyDatas(List<CustomCloudPackageItem> bannerList) {
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }

            mDatas.clear();
            mDatas.addAll(bannerList);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(requireContext(), R.layout.myls_custom_package_banner_item, null);
            // The item gets match-parent size, since inflating without a parent leaves it no
            // layout params.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            return new BannerViewHolder(view);
        }

        @Override
        public void onBindView(BannerViewHolder holder, CustomCloudPackageItem data, int position, int size) {
            holder.bind(data);
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleView;
            TextView dec1View;
            TextView dec2View;

            public BannerViewHolder(@NonNull View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.icon_bg);
                titleView = itemView.findViewById(R.id.custom_package_title);
                dec1View = itemView.findViewById(R.id.custom_package_dec);
                dec2View = itemView.findViewById(R.id.custom_package_dec2);
            }

            public void bind(CustomCloudPackageItem item) {
                titleView.setText(item.packageName);
                dec1View.setText(item.desc1);
                dec2View.setText(item.desc2);
                // The background is picked by versionId minus 1, so version "2" takes the second
                // image. A non-numeric version, or one outside 1 to 4, throws, and the catch
                // leaves the image as it was.
                int[] mIdPkBgResArr2 = new int[]{R.mipmap.custom_bg_basic, R.mipmap.custom_bg_24, R.mipmap.custom_bg_4g, R.mipmap.custom_bg_ai};

                try {
                    int idx = Integer.parseInt(item.versionId) - 1;
                    imageView.setImageResource(mIdPkBgResArr2[idx]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rows for the menu at currentTap of the selected version, read from selfCloudPackage on each
     * call instead of from a list of its own.
     */
    class PackageAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        /**
         * View type for rows whose package lists unsupported devices; other rows use the base
         * class's default type.
         */
        private static final int SHOULD_SHOW_UNSUPPORT_DEVICE = 135;

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == SHOULD_SHOW_UNSUPPORT_DEVICE) {
                View rootView = View.inflate(requireActivity(), R.layout.myls_custom_cloud_package_item_unsupport_device_layout, null);

                return new PackageUnsupportDeviceViewHolder(rootView);
            }else {
                View rootView = View.inflate(requireActivity(), R.layout.myls_custom_cloud_package_item_layout, null);
                return new PackageViewHolder(rootView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // Binding errors, such as a position the current menu lacks, are logged and leave the
            // row as it was.
            try {
                SelfCloudPackageMenuItem packageMenuItem = getItemDataMenuItem(position);

                holder.bind(position, packageMenuItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            SelfCloudPackageMenuItem packageMenuItem = getItemDataMenuItem(position);
            if (packageMenuItem != null) {
                if (packageMenuItem.unsupportedDeviceList != null && !packageMenuItem.unsupportedDeviceList.isEmpty()) {
                    return SHOULD_SHOW_UNSUPPORT_DEVICE;
                }
            }

            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // Counts the rows of the menu at currentTap of the selected version, using the same
            // lookup as updateData, including the fallback to tab 0. The count is 0 when no
            // version matches.
            if (selfCloudPackage.size() > 0) {
                List<SelfCloudPackageMenuItem> packageMenuItems = null;
                for (SelfCloudPackage selfCloudPackage1 : selfCloudPackage) {
                    if (TextUtils.equals(currentVersionId, selfCloudPackage1.versionId)) {
                        //找到对应的menu
                        try {
                            packageMenuItems = selfCloudPackage1.data.get(currentTap).list;
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentTap = 0;
                            packageMenuItems = selfCloudPackage1.data.get(currentTap).list;
                        }

                        break;
                    }
                }

                if (packageMenuItems != null) {
                    return packageMenuItems.size();
                }
            }

            return 0;
        }

        public SelfCloudPackageMenuItem getItemDataMenuItem(int position) {
            // Same lookup as getItemCount; returns the row at position, or null when no version
            // matches.
            if (selfCloudPackage.size() > 0) {
                List<SelfCloudPackageMenuItem> packageMenuItems = null;
                for (SelfCloudPackage selfCloudPackage1 : selfCloudPackage) {
                    if (TextUtils.equals(currentVersionId, selfCloudPackage1.versionId)) {
                        //找到对应的menu
                        try {
                            packageMenuItems = selfCloudPackage1.data.get(currentTap).list;
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentTap = 0;
                            packageMenuItems = selfCloudPackage1.data.get(currentTap).list;
                        }

                        break;
                    }
                }

                if (packageMenuItems != null) {
                    return packageMenuItems.get(position);
                }
            }

            return null;
        }
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position, SelfCloudPackageMenuItem packageMenuItem) {

        }
    }

    /**
     * Binds one package row: selection state, label, subscription tag, name and size lines, price
     * and per-day price.
     */
    class PackageViewHolder extends BaseViewHolder {

        private ImageView chooseImageView;
        private TextView packageNameTextView;
        private TextView moneyTypeTextView;
        private TextView moneyValueTextView;
        private TextView tipsTextView;
        private TextView oldMoneyTextView;
        private TextView packageSizeTextView;
        private TextView deviceSizeTextView;
        private ImageView labelImageView;
        public View backgroundView;
        private TextView cloudSubscriptionPackageTipsTextView;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            chooseImageView = itemView.findViewById(R.id.choose_status_view);
            packageNameTextView = itemView.findViewById(R.id.package_item_name);
            moneyTypeTextView = itemView.findViewById(R.id.money_type);
            moneyValueTextView = itemView.findViewById(R.id.money_num);
            tipsTextView = itemView.findViewById(R.id.tips_item);
            oldMoneyTextView = itemView.findViewById(R.id.old_money_num);
            packageSizeTextView = itemView.findViewById(R.id.package_size_num);
            deviceSizeTextView = itemView.findViewById(R.id.device_size_support);
            labelImageView = itemView.findViewById(R.id.label_tips_item);
            cloudSubscriptionPackageTipsTextView = itemView.findViewById(R.id.cloud_subscription_package_tips);
            // The selection background goes on the name's parent; the unsupported-device holder
            // replaces it with the whole item.
            backgroundView = (View) packageNameTextView.getParent();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row makes it the chosen package and reruns updateData(false),
                    // which rebuilds the pay rows and the price and redraws every package row.
                    if (v.getTag() instanceof SelfCloudPackageMenuItem) {
                        SelfCloudPackageMenuItem packageMenuItem = (SelfCloudPackageMenuItem) v.getTag();
                        currentCspId = packageMenuItem.cspId;
                        autoRenewStatus = packageMenuItem.autoRenewal;
                        updateData(false);
                    }
                }
            });
        }

        public void setChooseStatus(boolean chooseStatus) {
            if (chooseStatus) {
                backgroundView.setBackgroundResource(R.drawable.goods_item_choose);
                return;
            }

            backgroundView.setBackgroundResource(R.drawable.goods_item_unchoose);
        }

        @Override
        public void bind(int position, SelfCloudPackageMenuItem packageMenuItem) {
            super.bind(position, packageMenuItem);

            // The menu item is stored as the tag, for the click handler above.
            itemView.setTag(packageMenuItem);
            cloudSubscriptionPackageTipsTextView.setTag(packageMenuItem);
            // A row counts as selected when its cspId equals currentCspId; this drives both the
            // background and the activated check view.
            setChooseStatus(TextUtils.equals(currentCspId, packageMenuItem.cspId));

            boolean chooseStatus = TextUtils.equals(currentCspId, packageMenuItem.cspId);
            chooseImageView.setActivated(chooseStatus);

            //labelIcon
            if (!TextUtils.isEmpty(packageMenuItem.labelIcon)) {
                labelImageView.setVisibility(View.VISIBLE);

                // The label loads through the repository's context; a failed load shows a
                // transparent colour.
                Glide.with(Repository.getInstance().getContext())
                        .load(packageMenuItem.labelIcon)
                        .error(R.color.transparent)
                        .into(labelImageView);
            } else {
                labelImageView.setVisibility(View.GONE);
            }

            String moneyTypeStr = getMoneySymbol(packageMenuItem.price.currency);
            // Subscription tag for auto-renew rows, chosen by serviceCycle: 1, 3 or 12. Any other
            // value leaves the label text as it was.
            if (packageMenuItem.autoRenewal == 1) {
                if (packageMenuItem.serviceCycle == 1) {
                    cloudSubscriptionPackageTipsTextView.setText(R.string.hs_monthly_subscription);
                }else if (packageMenuItem.serviceCycle == 3) {
                    cloudSubscriptionPackageTipsTextView.setText(R.string.hs_season_subscription);
                }else if (packageMenuItem.serviceCycle == 12) {
                    cloudSubscriptionPackageTipsTextView.setText(R.string.hs_year_subscription);
                }
                cloudSubscriptionPackageTipsTextView.setVisibility(View.VISIBLE);
            }else {
                cloudSubscriptionPackageTipsTextView.setVisibility(View.GONE);
            }

            moneyTypeTextView.setText(moneyTypeStr);

            // The basic tier shows days in the size line and storage in the name; other tiers show
            // storage in the size line and devices plus days in the name. A storageMax of "0"
            // reads as unlimited: "0" shows infinite_space, while "50" shows 50GB followed by the
            // size label.
            if (cloudType == 0) {
                packageSizeTextView.setText(packageMenuItem.lifeCycle + getString(R.string.home_cloud_package_time_3));
                if (TextUtils.equals(packageMenuItem.storageMax,"0")) {
                    packageNameTextView.setText(getString(R.string.infinite_space));
                }else {
                    packageNameTextView.setText(packageMenuItem.storageMax + "GB " + getString(R.string.cloud_package_device_package_info_cache_size));
                }
            } else {
                if (TextUtils.equals(packageMenuItem.storageMax,"0")) {
                    packageSizeTextView.setText(getString(R.string.infinite_space));
                }else {
                    packageSizeTextView.setText(packageMenuItem.storageMax + "GB " + getString(R.string.cloud_package_device_package_info_cache_size));
                }

                //成员套餐
                //不限设备xxx天时效
                //xx台设备xxx天时效
                if (packageMenuItem.channelNum == 0) {
                    packageNameTextView.setText("∞" + getString(R.string.ls_HomeDevices) + " | " + packageMenuItem.lifeCycle + getString(R.string.home_cloud_package_time_3));
                }else {
                    // A channelNum of 0 means unlimited devices. Otherwise the count replaces %d
                    // in ls_DeviceCount; for example, 3 devices and lifeCycle 30 give the device
                    // text for 3, a bar, then 30 and the day unit.
                    packageNameTextView.setText(getString(R.string.ls_DeviceCount).replace("%d", "" + packageMenuItem.channelNum) + " | " + packageMenuItem.lifeCycle + getString(R.string.home_cloud_package_time_3));
                }
            }
            deviceSizeTextView.setVisibility(View.INVISIBLE);

            // Free rows show 0.00; every other row shows discountPrice whether or not isDiscount
            // is set.
            if (packageMenuItem.free) {
                this.moneyValueTextView.setText(fmtPrice(0));
            } else if (packageMenuItem.price.isDiscount) {
                //有折扣
                this.moneyValueTextView.setText(fmtPrice(price2double(packageMenuItem.price.discountPrice)));
            } else {
                this.moneyValueTextView.setText(fmtPrice(price2double(packageMenuItem.price.discountPrice)));
            }

            oldMoneyTextView.setVisibility(View.GONE);

            // The per-day price spreads discountPrice over serviceCycle times 30 days. For
            // example, "29.90" with serviceCycle 3 gives 29.9 / 90 = 0.332, shown as 0.33. A
            // serviceCycle of 0 divides by zero in double arithmetic.
            double newPrice = price2double(packageMenuItem.price.discountPrice) / (packageMenuItem.serviceCycle * 30);

            tipsTextView.setText(fmtPrice2(newPrice).concat("/").concat(getString(R.string.cloud_day)));
        }
    }

    /**
     * Package row that also lists the devices the package does not support.
     */
    class PackageUnsupportDeviceViewHolder extends PackageViewHolder {
        private RecyclerView recyclerView;
        private View notSupportDeviceView;
        private DeviceAdapter deviceAdapter;
        private TextView cloudSubscriptionPackageTipsTextView;

        public PackageUnsupportDeviceViewHolder(@NonNull View itemView) {
            super(itemView);

            // The whole item takes the selection background here, instead of the name's parent.
            backgroundView = itemView;

            recyclerView = itemView.findViewById(R.id.device_list);
            notSupportDeviceView = itemView.findViewById(R.id.not_supported_device_layout);
            // This looks up the same view id as the parent holder, so bind sets the subscription
            // tag a second time with the same rule.
            cloudSubscriptionPackageTipsTextView = itemView.findViewById(R.id.cloud_subscription_package_tips);

            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds a 12 dp gap under each device row.
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_12);
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            // 设置你的Adapter
            deviceAdapter = new DeviceAdapter(new DiffUtil.ItemCallback<SelfCloudUnsupportedDevice>() {
                // Devices count as the same item when deviceId matches, and as unchanged when
                // deviceName matches.
                @Override
                public boolean areItemsTheSame(@NonNull SelfCloudUnsupportedDevice oldItem, @NonNull SelfCloudUnsupportedDevice newItem) {
                    return TextUtils.equals(oldItem.deviceId, newItem.deviceId);
                }

                @Override
                public boolean areContentsTheSame(@NonNull SelfCloudUnsupportedDevice oldItem, @NonNull SelfCloudUnsupportedDevice newItem) {
                    return TextUtils.equals(oldItem.deviceName, newItem.deviceName);
                }
            });
            recyclerView.setAdapter(deviceAdapter);
        }

        @Override
        public void bind(int position, SelfCloudPackageMenuItem packageMenuItem) {
            super.bind(position, packageMenuItem);

            if (packageMenuItem.autoRenewal == 1) {
                if (packageMenuItem.serviceCycle == 1) {
                    cloudSubscriptionPackageTipsTextView.setText(R.string.hs_monthly_subscription);
                }else if (packageMenuItem.serviceCycle == 3) {
                    cloudSubscriptionPackageTipsTextView.setText(R.string.hs_season_subscription);
                }else if (packageMenuItem.serviceCycle == 12) {
                    cloudSubscriptionPackageTipsTextView.setText(R.string.hs_year_subscription);
                }
                cloudSubscriptionPackageTipsTextView.setVisibility(View.VISIBLE);
            }else {
                cloudSubscriptionPackageTipsTextView.setVisibility(View.GONE);
            }

            // The unsupported-device block is shown only under the chosen package, so tapping a
            // row opens its list and closes the others.
            if (packageMenuItem.unsupportedDeviceList != null && !packageMenuItem.unsupportedDeviceList.isEmpty()) {
                if (TextUtils.equals(currentCspId, packageMenuItem.cspId)) {
                    notSupportDeviceView.setVisibility(View.VISIBLE);
                }else {
                    notSupportDeviceView.setVisibility(View.GONE);
                }
            }else {
                notSupportDeviceView.setVisibility(View.GONE);
            }
            // The plain list is wrapped in PagingData and submitted on the fragment's lifecycle;
            // the callback above decides which rows change.
            deviceAdapter.submitData(getLifecycle(), PagingData.from(packageMenuItem.unsupportedDeviceList));
        }
    }

    /**
     * Paging adapter over the unsupported devices of one package row.
     */
    class DeviceAdapter extends PagingDataAdapter<SelfCloudUnsupportedDevice, DeviceViewHolder> {
        public DeviceAdapter(@NonNull DiffUtil.ItemCallback<SelfCloudUnsupportedDevice> differCallback) {
            super(differCallback);
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = View.inflate(requireContext(), R.layout.myls_order_cloud_device_item_layout, null);
            return new DeviceViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            SelfCloudUnsupportedDevice item = getItem(position);
            holder.bind(item);
        }
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView deviceIconImageView;
        private TextView deviceNameTextView;
        private TextView deviceIdTextView;
        private TextView deviceConfigSizeTextView;
        private RecyclerView channelRecyclerView;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceIconImageView = itemView.findViewById(R.id.device_icon);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            deviceIdTextView = itemView.findViewById(R.id.device_id);
            deviceConfigSizeTextView = itemView.findViewById(R.id.choose_device_icon);
            channelRecyclerView = itemView.findViewById(R.id.channel_recyclerview);
            channelRecyclerView.setNestedScrollingEnabled(false);
            channelRecyclerView.setVisibility(View.GONE);
        }

        public void bind(SelfCloudUnsupportedDevice item) {
            itemView.setTag(item);
            channelRecyclerView.setVisibility(View.GONE);

            if (item != null) {
                // A model containing ipc, in any letter case, gets the ipc icon; any other model
                // gets the nvr icon.
                boolean isDevice = item.deviceModel.toLowerCase(Locale.US).contains("ipc");
                deviceIconImageView.setImageResource(isDevice ? R.mipmap.manage_ipc : R.mipmap.cloud_manage_nvr);
                deviceNameTextView.setText(item.deviceName);
                deviceIdTextView.setText(item.deviceId);
                deviceConfigSizeTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The web checkout returns the order id and the pay type. For any pay type other than
        // ALIPAY and UNION_PAY, including a missing one read as -1, the order becomes
        // myWaitingPayOrderId and checkPayContinue runs.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                String orderId = data.getStringExtra("order_id_key");
                int payType = data.getIntExtra("pay_sta_key", -1);

                if(!TextUtils.isEmpty(orderId)){
                    myWaitingPayOrderId = orderId;
                    if (payType != ALIPAY && payType != UNION_PAY) {
                        checkPayContinue();
                    }
                }
            }
        }
    }

    class MyDslTabDivider extends DslTabDivider {
        public MyDslTabDivider() {
            setGradientSolidColor(getColorIntByRes(R.color.record_plan_time_1));
            setDividerMarginTop(AndroidUnitUtils.dp2px(requireContext(), 10));
            setDividerMarginBottom(AndroidUnitUtils.dp2px(requireContext(), 10));
            setDividerWidth(AndroidUnitUtils.dp2px(requireContext(), 1));
        }

        @Override
        public boolean haveAfterDivider(int childIndex, int childCount) {
            // No after-divider is drawn for the selected tab or for the tab just before it; with
            // tab 2 selected, tabs 1 and 2 lose their after-dividers.
            if (get_tabLayout().getDslSelector().getDslSelectIndex() == childIndex) {
                return false;
            }

            int selectIndex = get_tabLayout().getDslSelector().getDslSelectIndex();

            int item = selectIndex - childIndex;
            KLog.d("debug haveAfterDivider selectIndex = %d , childIndex = %d , checkIndex = %d", selectIndex, childIndex, item);
            if (item == 1) {
                return false;
            }

            return super.haveAfterDivider(childIndex, childCount);
        }

        @Override
        public boolean haveBeforeDivider(int childIndex, int childCount) {
            // Mirror rule: the selected tab and the tab just after it lose their before-dividers,
            // so tabs 2 and 3 when tab 2 is selected.
            if (get_tabLayout().getDslSelector().getDslSelectIndex() == childIndex) {
                return false;
            }

            int selectIndex = get_tabLayout().getDslSelector().getDslSelectIndex();

            int item = selectIndex - childIndex;
            KLog.d("debug haveBeforeDivider selectIndex = %d , childIndex = %d , checkIndex = %d", selectIndex, childIndex, item);
            if (item == -1) {
                return false;
            }

            return super.haveBeforeDivider(childIndex, childCount);
        }
    }

    private void checkFreeCloudPackage() {
        // Only the account tier checks. When the job reports result true, a dialog shows the
        // package size, device count and days; accepting it claims the package with
        // GetSelfFreeCloudWork, then opens the cloud service list and finishes the activity. A
        // missing or unparsable reply keeps result false, and nothing is shown.
        if (cloudType == 1) {
        OneTimeWorkRequest checkWork = new OneTimeWorkRequest.Builder(CheckCloudFreePackageStatusWorker.class)
                .build();
        WorkManager.getInstance(requireContext()).enqueue(checkWork);
        LiveData<WorkInfo> liveData = WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(checkWork.getId());
        liveData.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        String resData = workInfo.getOutputData().getString("ret_key");
                        boolean result = false;
                        String packageSize = "";
                        int deviceNum = 0;
                        String day = "";
                        String serviceCycle = "";
                        try {
                            JSONObject dataJson = new JSONObject(resData);
                            result = dataJson.optBoolean("result");
                            JSONObject packageInfoJson = dataJson.optJSONObject("package_info");

                            if (packageInfoJson != null) {
                                day = packageInfoJson.optString("life_cycle");
                                serviceCycle = packageInfoJson.optString("service_cycle");
                                packageSize = packageInfoJson.optString("storage_max");
                                deviceNum = packageInfoJson.optInt("channel_num");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (result) {
                            // The dialog is created once and reused, so later checks only update
                            // its fields.
                            if (cloudFreePackageDialogFragment == null) {
                                cloudFreePackageDialogFragment = new CloudFreePackageDialogFragment();
                                cloudFreePackageDialogFragment.setListener(() -> {
                                    cloudFreePackageDialogFragment.dismiss();
                                    //领取
                                    showLoading();
                                    OneTimeWorkRequest getFreeRequest = new OneTimeWorkRequest.Builder(GetSelfFreeCloudWork.class)
                                            .setInputData(new Data.Builder()
                                                    .build())
                                            .build();
                                    WorkManager.getInstance(requireActivity())
                                            .enqueue(getFreeRequest);

                                    WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(getFreeRequest.getId())
                                            .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                                @Override
                                                public void onChanged(WorkInfo workInfo) {
                                                    if (workInfo.getState().isFinished()) {
                                                        // On success the loading stays up because the
                                                        // activity is being finished; on failure it closes
                                                        // and the worker's message is shown.
                                                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                                            //提示并且跳转到云服务列表
                                                            showMessage(R.string.free_package_get_tips);
                                                            MyCloudServiceActivity.start(requireActivity());
                                                            requireActivity().finish();
                                                        }else {
                                                            toDismissLoading();
                                                            String messageStr = workInfo.getOutputData().getString("ret_key");
                                                            if (!TextUtils.isEmpty(messageStr)) {
                                                                showMessage(messageStr);
                                                            }
                                                        }
                                                    }
                                                }
                                            });

                                });
                            }

                            // The storage size gets a GB suffix, so "10" shows 10GB.
                            cloudFreePackageDialogFragment.setPackageSize(packageSize.concat("GB"));
                            cloudFreePackageDialogFragment.setDeviceNum(deviceNum);
                            cloudFreePackageDialogFragment.setDay(day);

                            if (cloudType == 1) {
                                cloudFreePackageDialogFragment.show(getChildFragmentManager(), "free_package_dialog");
                            }
                        }
                    }else {
                        String startTips = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(startTips)) {
                        }
                    }
                }
            }
        });
        }
    }

    private CloudFreePackageDialogFragment cloudFreePackageDialogFragment;
    private NotSupportDeviceListDialogFragment notSupportDeviceListDialogFragment;
    private void checkFreeCloudPackage(String deviceId, int channel) {
        // Basic-tier counterpart for one device and channel. The reply's can_claim_free_package
        // has to be 1, a new untitled dialog is built on each positive check, and claiming runs
        // GetFreeBasicCloudPackageWork with the same device and channel.
        OneTimeWorkRequest checkWork = new OneTimeWorkRequest.Builder(CheckFreeBasicPackageWork.class)
                .setInputData(new Data.Builder()
                        .putString("dev_id_k", deviceId)
                        .putInt("dev_ch_k", channel)
                        .build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(checkWork);
        LiveData<WorkInfo> liveData = WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(checkWork.getId());
        liveData.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        String resData = workInfo.getOutputData().getString("ret_key");
                        boolean result = false;
                        String packageSize = "";
                        int deviceNum = 0;
                        String day = "";
                        String serviceCycle = "";
                        try {
                            JSONObject dataJson = new JSONObject(resData);
                            result = dataJson.optInt("can_claim_free_package", 0) == 1;
                            JSONObject packageInfoJson = dataJson.optJSONObject("free_package_info");

                            if (packageInfoJson != null) {
                                day = packageInfoJson.optString("life_cycle");
                                serviceCycle = packageInfoJson.optString("service_cycle");
                                packageSize = packageInfoJson.optString("storage_max");
                                deviceNum = packageInfoJson.optInt("channel_num");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (result) {
                            cloudFreePackageDialogFragment = new CloudFreePackageDialogFragment();
                            cloudFreePackageDialogFragment.setNeedTitle(false);
                            cloudFreePackageDialogFragment.setListener(() -> {
                                cloudFreePackageDialogFragment.dismiss();
                                //领取
                                showLoading();
                                OneTimeWorkRequest getFreeRequest = new OneTimeWorkRequest.Builder(GetFreeBasicCloudPackageWork.class)
                                        .setInputData(new Data.Builder()
                                                .putString("dev_id_k", deviceId)
                                                .putInt("dev_ch_k", channel)
                                                .build())
                                        .build();
                                WorkManager.getInstance(requireActivity())
                                        .enqueue(getFreeRequest);

                                WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(getFreeRequest.getId())
                                        .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                            @Override
                                            public void onChanged(WorkInfo workInfo) {
                                                if (workInfo.getState().isFinished()) {
                                                    // Unlike the account-tier flow, loading closes on
                                                    // every finish here.
                                                    toDismissLoading();
                                                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                                        //提示并且跳转到云服务列表
                                                        showMessage(R.string.free_package_get_tips);
                                                        MyCloudServiceActivity.start(requireActivity());
                                                        requireActivity().finish();
                                                    }else {

                                                        String messageStr = workInfo.getOutputData().getString("ret_key");
                                                        if (!TextUtils.isEmpty(messageStr)) {
                                                            showMessage(messageStr);
                                                        }
                                                    }
                                                }
                                            }
                                        });

                            });

                            cloudFreePackageDialogFragment.setPackageSize(packageSize.concat("GB"));
                            cloudFreePackageDialogFragment.setDeviceNum(deviceNum);
                            cloudFreePackageDialogFragment.setDay(day);

                            cloudFreePackageDialogFragment.show(getChildFragmentManager(), "free_package_dialog");

                        }
                    }else {
                        String startTips = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(startTips)) {
                        }
                    }
                }
            }
        });
    }

    private static String getAppLanguage() {
        // Maps the app locale's language to the code the web pages take. Both Chinese variants
        // give cn, Portuguese gives por, Hebrew under iw or he gives iw, and any unlisted language
        // falls back to en. Only the language part is compared, so pt-BR also gives por.
        String language = "";

        Locale locale = LanguageManager.getAppLocal();
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(locale.getLanguage())) { //简体中文
            language = "cn";
        } else if (Locale.TRADITIONAL_CHINESE.getLanguage().equals(locale.getLanguage())) { //繁体中文
            language = "cn";
        } else if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) { //英语
            language = "en";
        } else if (new Locale("hu", "HU").getLanguage().equals(locale.getLanguage())) { //匈牙利语
            language = "hu";
        } else if (new Locale("vi", "VN").getLanguage().equals(locale.getLanguage())) { //越南语
            language = "vi";
        } else if (new Locale("it", "IT").getLanguage().equals(locale.getLanguage())) { //意大利语
            language = "it";
        } else if (new Locale("ru", "RU").getLanguage().equals(locale.getLanguage())) { //俄语
            language = "ru";
        } else if (new Locale("fr", "FR").getLanguage().equals(locale.getLanguage())) { //法语
            language = "fr";
        } else if (new Locale("pt", "PT").getLanguage().equals(locale.getLanguage())) { //葡萄牙语
            language = "por";
        } else if (new Locale("de", "DE").getLanguage().equals(locale.getLanguage())) { //德语
            language = "de";
        } else if (new Locale("lt", "LT").getLanguage().equals(locale.getLanguage())) { //立陶宛语
            language = "lt";
        } else if (new Locale("pl", "PL").getLanguage().equals(locale.getLanguage())) { //波兰语
            language = "pl";
        } else if (new Locale("es", "ES").getLanguage().equals(locale.getLanguage())) { //西班牙语
            language = "es";
        } else if (new Locale("ko", "KR").getLanguage().equals(locale.getLanguage())) { //韩语
            language = "ko";
        } else if (new Locale("iw", "IL").getLanguage().equals(locale.getLanguage())) { //希伯来语
            language = "iw";
        } else if (new Locale("ar").getLanguage().equals(locale.getLanguage())) { //阿拉伯语
            language = "ar";
        } else if (new Locale("cs", "CZ").getLanguage().equals(locale.getLanguage())) { //捷克语
            language = "cs";
        } else if (new Locale("nl").getLanguage().equals(locale.getLanguage())) { //荷兰语
            language = "nl";
        } else if (new Locale("he", "IL").getLanguage().equals(locale.getLanguage())) { //希伯来语
            language = "iw";
        } else {
            language = "en";
        }

        return language;
    }

    private boolean isChina() {
        // True only when the app locale is Chinese with country CN; zh-TW or en-CN give false.
        Locale locale = getDefaultLocal();

        if (TextUtils.equals(Locale.CHINA.getCountry(), locale.getCountry())) {
            if (TextUtils.equals(Locale.CHINA.getLanguage(), locale.getLanguage())) {
                return true;
            }
        }

        return false;
    }

    private void toStripe(String csoIdStr) {
        // Builds the web checkout URL from the session cookie, the chosen package, the language
        // and the app id. It adds the order id when one is passed, and the device and channel when
        // deviceid is set.
        String cspIdInString = currentCspId;
        String titleStr = getString(R.string.cloud_package_pay_title);
        String sessionId = OwnOkHttpClientIml.getInstance().getCurrentCookie();
        String language = getAppLanguage();
        String strUrl = String.format("https://www.cloud-service.example/mobile/pages/stripe/index?navbar=false&sessionId=%s&productType=2&csp_id=%s&lang=%s&appId=%s&type=android&pId=20", sessionId, cspIdInString, language, getAPPID());

        if (!TextUtils.isEmpty(csoIdStr)) {
            strUrl = String.format("https://www.cloud-service.example/mobile/pages/stripe/index?navbar=false&sessionId=%s&productType=2&csp_id=%s&stripeOrderId=%s&lang=%s&appId=%s&type=android&pId=20", sessionId, cspIdInString, csoIdStr, language, getAPPID());
        }
        if (!TextUtils.isEmpty(deviceid)) {
            strUrl = strUrl + "&device_id=" + deviceid;
            strUrl = strUrl + "&channel=" + channel;
        }

        // The authorized-subscription button text set by updateData marks a booked subscription.
        // Otherwise autoRenewStatus 1 means a subscription without booking, and any other value a
        // one-off purchase.
        CharSequence s = toPayTextView.getText().toString();
        if (TextUtils.equals(s, getString(R.string.hs_authorized_subscription))) {
            strUrl = strUrl + "&isSubscribe=true&isBooking=true";
        } else {
            if (autoRenewStatus == 1) {
                strUrl = strUrl + "&isSubscribe=true&isBooking=false";
            } else {
                strUrl = strUrl + "&isSubscribe=false&isBooking=false";
            }
        }

        String userId = Repository.getInstance().getCurrentLoginUserId();
        // A PAYPAL row among the pay rows adds the user id and a flag for that method to the URL.
        for (V5PayProductType v5PayProductType : payList) {
            if (v5PayProductType.payType == PAYPAL) {
                //支持paypal
                strUrl += "&user_id=" + userId;
                strUrl += "&hasPaypal=1";
                break;
            }
        }

        // Opened for a result, so onActivityResult receives the order under REQUEST_CODE.
        WebActivity.startCallBack(requireActivity(), strUrl, titleStr, REQUEST_CODE);
    }

    private void checkWechatOrder(String orderId) {

        // Checks an order with CheckWechatWorker, passing its id under csp_id_k. A paid order
        // opens the result page, the basic form when deviceid is set; an unpaid one refreshes the
        // pay records and then opens the order page.
        showLoading();

        OneTimeWorkRequest checkWork = new OneTimeWorkRequest.Builder(CheckWechatWorker.class)
                .setInputData(new Data.Builder()
                        .putString("csp_id_k", orderId)
                        .build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(checkWork);

        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(checkWork.getId())
                .observe(getViewLifecycleOwner(), workInfo -> {
                    if (workInfo.getState().isFinished()) {
                        // The flag is cleared before dismissLoading, so that dismiss is no longer
                        // ignored.
                        isCheckPayStatusing = false;
                        String dataStr = workInfo.getOutputData().getString("ret_key");

                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            try {
                                boolean paySuc = new JSONObject(dataStr).optBoolean("is_pay_success");
                                if (paySuc) {
                                    //支付完成
                                    dismissLoading();

                                    //获取订单信息
                                    if (TextUtils.isEmpty(deviceid)) {
                                        CustomPayResultActivity.start(requireActivity(), orderId);
                                    } else {
                                        CustomPayResultActivity.startBasic(requireActivity(), orderId);
                                    }
                                } else {
                                    //支付中
                                    showLoading();
                                    // Loading reopens while the pay records refresh; the order
                                    // page opens only after they are fetched successfully.
                                    OneTimeWorkRequest orderRecordWork = new OneTimeWorkRequest.Builder(GetPayRecordListWorker.class).build();
                                    WorkManager.getInstance(requireContext()).enqueue(orderRecordWork);

                                    WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(orderRecordWork.getId())
                                            .observe(getViewLifecycleOwner(), workInfo1 -> {
                                                if (workInfo1.getState().isFinished()) {
                                                    dismissLoading();

                                                    if (workInfo1.getState() == WorkInfo.State.SUCCEEDED) {
                                                        //支付订单
                                                        OrderInfoActivity.start2(requireActivity(), orderId);
                                                    } else {
                                                        String recordStatusInfo = workInfo1.getOutputData().getString("ret_key");
                                                        if (!TextUtils.isEmpty(recordStatusInfo)) {
                                                            showMessage(recordStatusInfo);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                // A reply that is not JSON closes loading and shows nothing.
                                e.printStackTrace();
                                dismissLoading();
                            }
                        } else {
                            dismissLoading();
                            if (!TextUtils.isEmpty(dataStr)) {
                                showMessage(dataStr);
                            }
                        }
                    }
                });
    }


    private void toWechat(String csoIdStr) {
        String cspIdInString = currentCspId;
        // Creates the order with CreateWechatOrderWork and hands the reply JSON to JPay. Success
        // checks the order at once; error and cancel only close the loading. The observer is bound
        // to the fragment's lifecycle.
        showLoading();

        // The pay client is given the context and app id before the order is created.
        ThirdPayClient.getInstance().setAppContext(requireContext());
        ThirdPayClient.getInstance().initWeChatClient("YOUR_WECHAT_APP_ID");

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CreateWechatOrderWork.class)
                .setInputData(new Data.Builder()
                        .putString("csp_id_k", cspIdInString)
                        .putString("cso_id_k", csoIdStr)
                        .putString("dev_id_k", deviceid)
                        .putInt("ch_k", channel)
                        .build())
                .build();

        WorkManager.getInstance(requireActivity())
                .enqueue(work);

        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(work.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                String orderInfoData = workInfo.getOutputData().getString("ret_key");

                                try {
                                    JSONObject jsonObject = new JSONObject(orderInfoData);
                                    String csoId = jsonObject.optString("cso_id");
                                    // Storing the cso_id with the flag makes onResume check the
                                    // order when the user returns, even if no JPay callback
                                    // arrives.
                                    isShouldCheckPayStatus = true;
                                    myWaitingPayOrderId = csoId;

                                    JPay jPay = JPay.getIntance(requireActivity());
                                    jPay.toPay(orderInfoData, new JPay.JPayListener() {
                                        @Override
                                        public void onPaySuccess() {
                                            dismissLoading();
                                            if (!TextUtils.isEmpty(myWaitingPayOrderId)) {
                                                checkWechatOrder(myWaitingPayOrderId);
                                            }
                                        }

                                        @Override
                                        public void onPayError(int i, String s) {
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
                                String messageStr = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(messageStr)) {
                                    showMessage(messageStr);
                                }
                            }
                        }
                    }
                });
    }

    private void toV5Pay(String csoIdStr, String productType, String productName) {
        String cspIdInString = currentCspId;
        // Creates the order for the chosen product type, then opens pay_url with ACTION_VIEW. The
        // stored cso_id and isShouldCheckPayStatus make onResume check the order when the user
        // comes back.
        showLoading();

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CreateV5PayOrderWork.class)
                .setInputData(new Data.Builder()
                        .putString("csp_id_k", cspIdInString)
                        .putString("cso_id_k", csoIdStr)
                        .putString("dev_id_k", deviceid)
                        .putInt("ch_k", channel)
                        .putString("product_type_k", productType)
                        .build())
                .build();

        WorkManager.getInstance(requireActivity())
                .enqueue(work);

        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(work.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                String orderInfoData = workInfo.getOutputData().getString("ret_key");
                                KLog.d("debug v5 pay data = " + orderInfoData);

                                try {
                                    JSONObject jsonObject = new JSONObject(orderInfoData);
                                    String csoId = jsonObject.optString("cso_id");
                                    String payUrl = jsonObject.optString("pay_url");
                                    boolean isEmptyDeviceId = TextUtils.isEmpty(deviceid);

                                    isShouldCheckPayStatus = true;
                                    myWaitingPayOrderId = csoId;
                                    Uri uri = Uri.parse(payUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String messageStr = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(messageStr)) {
                                    showMessage(messageStr);
                                }
                            }
                        }
                    }
                });
    }

    private void getOrderRecord() {
        // Refreshes the pay records in the background; nothing waits on it.
        OneTimeWorkRequest orderWork = new OneTimeWorkRequest.Builder(GetPayRecordListWorker.class).build();
        WorkManager.getInstance(requireContext())
                .enqueue(orderWork);
    }

    private void getPayInfo() {
        // Loading opens here and closes when the prepay check finishes. packtp is 1 for the basic
        // tier and 2 otherwise.
        showLoading();

        getOrderRecord();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(PrepayCheckOrderStatusWorker.class)
                .setInputData(new Data.Builder().putInt("packtp", cloudType == 0 ? 1 : 2)
                        .putString("device_id_k", deviceid)
                        .putInt("device_ch_k", channel)
                        .build())
                .build();

        WorkManager.getInstance(requireContext())
                .enqueue(work);

        LiveData<WorkInfo> liveData = WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(work.getId());
        liveData.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    String msg = workInfo.getOutputData().getString("ret_key");

                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                        showMessage(msg);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(msg);

                        //获取相关信息
                        myOrderStatusItem = new MyOrderStatusItem();
                        // A reply without uncompleted_orders throws here; the catch closes
                        // loading, and no payment starts.
                        JSONObject unCompleteInfoObject = jsonObject.optJSONObject("uncompleted_orders");
                        JSONObject pendingPayInfoObject = unCompleteInfoObject.optJSONObject("pending_pay_order");
                        if (pendingPayInfoObject != null) {
                            myOrderStatusItem.pendingExists = pendingPayInfoObject.optBoolean("exists");
                            myOrderStatusItem.pendingCsoId = pendingPayInfoObject.optString("cso_id");
                        }
                        JSONObject payingPayInfoObject = unCompleteInfoObject.optJSONObject("paying_order");
                        if (payingPayInfoObject != null) {
                            myOrderStatusItem.payingExists = payingPayInfoObject.optBoolean("exists");
                            myOrderStatusItem.payingCsoId = payingPayInfoObject.optString("cso_id");
                        }

                        JSONObject subscriptionObject = jsonObject.optJSONObject("subscription");
                        if (subscriptionObject != null) {
                            myOrderStatusItem.subscriptionExists = subscriptionObject.optBoolean("exists");
                        }

                        // Checks run in order: an active subscription blocks buying, then an order
                        // awaiting payment offers to resume it, then an order in payment offers
                        // the records or a new purchase. Only when none of these hold does payment
                        // start.
                        if (myOrderStatusItem.subscriptionExists) {
                            //有自动续费，则提示不让购买
                            if (cloudType == 0) {
                                showMessage(R.string.hs_device_has_services_i_effect);
                            }else {
                                showMessage(R.string.hs_account_has_services_i_effect);
                            }
                            return;
                        }

                        if (myOrderStatusItem.pendingExists) {
                            //有待支付的订单，弹窗提示去支付
                            pendingPayDialogFragment = new WarningDialogFragment("", getString(R.string.hs_already_pending_payment));
                            // Confirming opens the waiting order through OrderInfoActivity.
                            pendingPayDialogFragment.setWarningDialogListener(() -> {
                                OrderInfoActivity.start2(requireActivity(), myOrderStatusItem.pendingCsoId);
                            });
                            pendingPayDialogFragment.setPositiveText(getString(R.string.hs_proceed_to_payment));
                            pendingPayDialogFragment.show(getChildFragmentManager(), "pending_tips");
                            return;
                        }

                        if (myOrderStatusItem.payingExists) {
                            // The positive button opens the order records; the cancel button,
                            // labelled ok_window, continues to a new payment.
                            payingPayDialogFragment = new WarningDialogFragment("", getString(R.string.hs_check_history_waiting_pay_order));
                            payingPayDialogFragment.setWarningDialogListener(() -> {
                                //订单记录
                                CustomOrderRecordActivity.start(requireContext());
                            });

                            payingPayDialogFragment.setWarningDialogCancelListener(new WarningDialogFragment.WarningDialogCancelListener() {
                                @Override
                                public void onWarningDialogCancel() {
                                    //前往购买
                                    toStartPay();
                                }
                            });
                            payingPayDialogFragment.setCancelText(getString(R.string.ok_window));
                            payingPayDialogFragment.setPositiveText(getString(R.string.cloud_package_order_record));
                            payingPayDialogFragment.show(getChildFragmentManager(), "paying_tips");
                            return;
                        }

                        toStartPay();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoading();
                    }

                }
            }
        });
    }

    private void toStartPay() {
        // When STRIPE_PAY is offered, the purchase goes to the web checkout. Otherwise
        // myChoosePayType picks the flow, and APPLE_PAY and GOOGLE_PAY start nothing.
        if (supportStripePay) {
            toStripe("");
            return;
        }

        if (supportV5Pay) {
            toStripe("");
            return;
        }

        if (myChoosePayType == WECHAT) {
            toWechat("");
        }else if (myChoosePayType == PAYPAL) {
            toPayPal("");
        }else if (myChoosePayType == V5_PAY) {
            // The V5 branch needs fetched V5 products; without them nothing starts.
            if (!v5payTypeList.isEmpty()) {
                // choosePayPosition indexes payList, where the V5 products sit among the other rows.
                V5PayProductType v5PayProductType = payList.get(choosePayPosition);
                toV5Pay("", v5PayProductType.productType, v5PayProductType.productName);
            }
        }else if (myChoosePayType == APPLE_PAY) {
            //苹果支付
        }else if (myChoosePayType == GOOGLE_PAY) {
            //谷歌支付
        }else if (myChoosePayType == STRIPE_PAY) {
            //stripe支付
            toStripe("");
        }
    }

    private void toPayPal(String csoIdStr) {
        // Builds the PAYPAL page URL from the user, package, language and app id. It adds the
        // order id when one is passed and, for basic packages, the device and channel, then opens
        // it for a result as toStripe does.
        String cspIdInString = currentCspId;
        String titleStr = getString(R.string.PayPal);
        String userId = Repository.getInstance().getCurrentLoginUserId();
        String language = getAppLanguage();

        String strUrl = String.format("https://www.cloud-service.example/home/self-order/paypal-v3?user_id=%s&csp_id=%s&app_type=Android&ps_id=1&lan=%s&app_id=%s", userId, cspIdInString, language, getAPPID());
        if (!TextUtils.isEmpty(csoIdStr)) {
            strUrl = String.format("https://www.cloud-service.example/home/self-order/paypal-v3?user_id=%s&csp_id=%s&app_type=Android&ps_id=1&lan=%s&app_id=%s&cso_id=%s", userId, cspIdInString, language, getAPPID(), csoIdStr);
        }

        if (!TextUtils.isEmpty(deviceid)) {
            strUrl = strUrl + "&device_id=" + deviceid;
            strUrl = strUrl + "&channel=" + channel;
        }

        WebActivity.startCallBack(requireActivity(), strUrl, titleStr, REQUEST_CODE);
    }

    private double price2double(String originalPrice) {
        // Parses with US number rules, so "1,299.50" gives 1299.5; text that fails to parse yields
        // 1000000.
        try {
            return NumberFormat.getInstance(Locale.US).parse(originalPrice).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
            //无法解析时返回默认值
            return 1000000;
        }
    }

    /**
     * Two decimals with a dot in every locale; for example 9.9 gives 9.90.
     */
    public String fmtPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /**
     * Same format as fmtPrice, used for the per-day price.
     */
    public String fmtPrice2(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    @NonNull
    public String getMoneySymbol(int payType) {
        // Maps the package currency code to a currency: 1 USD, 2 CNY, 3 EUR, 4 JPY. Code 5 returns
        // the ruble sign directly, and any other code falls back to USD. The symbol is rendered
        // for the app locale.
        String locateLanguage = "USD";
        switch (payType) {
            case 2:
                //RMB
                locateLanguage = "CNY";
                break;
            case 1:
                //USD
                locateLanguage = "USD";
                break;
            case 3:
                //EUR
                locateLanguage = "EUR";
                break;
            case 5:
                //RUB
                return "₽";
            case 4:
                //jpy
                locateLanguage = "JPY";
                break;
        }

        return Currency.getInstance(locateLanguage).getSymbol(getDefaultLocal());
    }

    public String getMoneyName(int payType) {
        // Same mapping as getMoneySymbol, with 5 as RUB; returns the currency's display name in
        // the app locale.
        String locateLanguage = "USD";
        switch (payType) {
            case 2:
                //RMB
                locateLanguage = "CNY";
                break;
            case 1:
                //USD
                locateLanguage = "USD";
                break;
            case 3:
                //EUR
                locateLanguage = "EUR";
                break;
            case 5:
                //RUB
                locateLanguage = "RUB";
                break;
            case 4:
                //jpy
                locateLanguage = "JPY";
                break;
        }

        return Currency.getInstance(locateLanguage).getDisplayName(getDefaultLocal());
    }

    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    /**
     * Set by updateData when the chosen package lists STRIPE_PAY; it routes toStartPay to the web
     * checkout.
     */
    private boolean supportStripePay = false;
    private boolean supportV5Pay = false;
    private boolean isFirstPay = true;
    private boolean needPaypal = false;

    /**
     * Decodes the embedded Base64 text as JSON and returns the value of the first appId key found
     * among the objects in btv.head. Missing parts or a JSON error give an empty string.
     */
    private String getAPPID() {
        //解码数据
        byte[] decode = Base64.decode("eyJidHYiOnsiaGVhZCI6W3siY2xpZW50SWQiOiI1NTMifSx7ImFwcElkIjoiNTUzIn1dfX19", Base64.DEFAULT);
        String jsonStr = new String(decode);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("btv")) {
                JSONObject btvJsonObject = jsonObject.optJSONObject("btv");
                if (btvJsonObject != null) {
                    if (btvJsonObject.has("head")) {
                        JSONArray jsonArray = btvJsonObject.optJSONArray("head");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                                Iterator<String> it = jsonObject1.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    if (TextUtils.equals(key, "appId")) {
                                        return jsonObject1.optString(key);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return "";
    }

    /**
     * Guards checkPayContinue so that only one check runs at a time; it is cleared when the check
     * finishes.
     */
    private boolean shouldCheck = false;
    /**
     * Checks the order returned by the web checkout with CheckPlayContinueWork. A failure shows
     * the worker's message.
     */
    private void checkPayContinue() {
        if (shouldCheck) {
            return;
        }
        shouldCheck = true;

        showLoading();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CheckPlayContinueWork.class)
                .setInputData(new Data.Builder().putString("order_sid_k", myWaitingPayOrderId).build())
                .build();
        WorkManager.getInstance(requireContext())
                .enqueue(work);

        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(work.getId())
                .observe(this, workInfo -> {
                    if (workInfo.getState().isFinished()) {
                        shouldCheck = false;

                        dismissLoading();
                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            //下单完成，跳转到结果页
                            long order_id = workInfo.getOutputData().getLong("ret_key", 0);
                            long renew_time = workInfo.getOutputData().getLong("ret_key_2", 0);
                            // A non-zero long under ret_key returns without navigating. Only 0
                            // opens the result page, in the basic form when deviceid is set.
                            if (order_id != 0) {
                                return;
                            }

                            if (!TextUtils.isEmpty(deviceid)) {
                                CustomPayResultActivity.startBasic(requireActivity(), myWaitingPayOrderId);
                            } else {
                                CustomPayResultActivity.start(requireActivity(), myWaitingPayOrderId);
                            }
                        } else {
                            String recordStatusInfo = workInfo.getOutputData().getString("ret_key");
                            if (!TextUtils.isEmpty(recordStatusInfo)) {
                                showMessage(recordStatusInfo);
                            }
                        }
                    }
                });
    }

}
