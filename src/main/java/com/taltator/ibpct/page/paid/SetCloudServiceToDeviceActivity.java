/*
 * Lets the user choose which bound devices and NVR channels a cloud-storage order covers, and how
 * many days each one keeps, then saves that choice. getCurrentInfo runs a worker that fetches the
 * order. It fills the header texts and loads the order's current selection into deviceItemList,
 * with a baseline copy in deviceItemBakList. onStart turns the user's bound devices into rows in a
 * runtime table, and a Pager streams that table into the adapter. Row taps change deviceItemList
 * or the runtime table, and the adapter redraws from both. Saving sends the added and removed sets
 * to a chained pair of workers and then returns to MyCloudServiceActivity.
 */
package com.taltator.ibpct.page.paid;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Observer;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.paging.PagingLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.dialog.NotSupportDeviceTipsDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnResultJsonDeserializer;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceChannel;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceItem;
import com.taltator.ibpct.model.room.entity.GroupAndDeviceItem;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.LinkTextViewUtils;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.worker.GetCurrentPackageInfoV2Work;
import com.taltator.ibpct.worker.RefreshDeviceListWork;
import com.taltator.ibpct.worker.SetDeviceCloudWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetCloudServiceToDeviceActivity extends BaseActivity {

    /**
     * Intent extra key for the order id. The same string is also the input key given to
     * GetCurrentPackageInfoV2Work.
     */
    private static final String ORDER_ID_KEY = "order_kk";
    private TextView effectiveTimeTextView, deadlineDayTextView, deviceIdTextView, cloudServicepackageNameTextView, desc1TextView, desc2TextView, desc3TextView;

    /**
     * Row identity is the data tag. Contents compare the fields the rows draw from or are ordered
     * by, so a change in expansion, selection, show status or sort key makes the paging adapter
     * rebind that row.
     */
    private static final DiffUtil.ItemCallback<GroupAndDeviceItem> diffCallback = new DiffUtil.ItemCallback<>() {
        @Override
        public boolean areItemsTheSame(@NonNull GroupAndDeviceItem oldItem, @NonNull GroupAndDeviceItem newItem) {
            // Two rows count as the same entry when their data tags compare equal with ==.
            return oldItem.getDataTag() == newItem.getDataTag();
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull GroupAndDeviceItem oldItem, @NonNull GroupAndDeviceItem newItem) {
            if (!TextUtils.equals(oldItem.getGroupName(), newItem.getGroupName())) {
                return false;
            }
            if (oldItem.getDeviceTotal() != newItem.getDeviceTotal()) {
                return false; // 检查其他字段
            }
            if (oldItem.getDeviceOnline() != newItem.getDeviceOnline()) {
                return false; // 检查其他字段
            }

            if (!TextUtils.equals(oldItem.getDeviceName(), newItem.getDeviceName())) {
                return false; // 检查其他字段
            }
            if (!TextUtils.equals(oldItem.getDeviceType(), newItem.getDeviceType())) {
                return false; // 检查其他字段
            }

            // 检查展开状态
            if (oldItem.isExpandStatus() != newItem.isExpandStatus()) {
                return false; // 展开状态不同，返回 false
            }
            if (oldItem.isChooseStatus() != newItem.isChooseStatus()) {
                return false; // 选择状态不同，返回 false
            }
            if (oldItem.isPlaying() != newItem.isPlaying()) {
                return false; // 支持云服务状态不同
            }
            // favorite holds the device's maximum self-buy channel count, set in onStart. The IPC
            // click handler uses it as the per-device limit on selected channels.
            if (oldItem.favorite != newItem.favorite) {
                return false;
            }
            // The order id here is the sort key built in onStart. getItemViewType reads gaps in
            // this value to find the last channel of a device.
            if (oldItem.getOrderId() != newItem.getOrderId()) {
                return false;
            }
            if (oldItem.getShowStatus() != newItem.getShowStatus()) {
                return false;
            }
            return true;
        }
    };
    /**
     * Starts as the launch extra. getCurrentInfo replaces it with the response's cso_id, and the
     * save request sends that value. The effective-order LiveData set up in onCreate keeps the
     * launch value.
     */
    private String orderId;
    private RecyclerView recyclerView;
    /**
     * deviceItemList is the working selection that row taps edit. deviceItemBakList is the
     * selection as loaded from the server; it is the baseline for finding removed entries and for
     * isCurrentPackageDevice. Both lists hold one-based channels.
     */
    private final List<DeviceItem> deviceItemList = new ArrayList<>(), deviceItemBakList = new ArrayList<>();
    /**
     * notSupportDeviceList holds ids from the unsupported-model list that are not already
     * selected; their rows show the issue icon and open the tips dialog. deviceConfigMaxList holds
     * ids whose entry has a refresh time and feeds the dialog's setMaxConfig.
     */
    private final List<String> notSupportDeviceList = new ArrayList<>(), deviceConfigMaxList = new ArrayList<>();
    private View saveView;
    /**
     * Channel limit from channel_num. A value of 0 means no limit, both for the add check and for
     * the "/∞" title.
     */
    private int maxSupportDevices = 0;
    /**
     * cloudType is csp_order_type. channelPackage is the package's zero-based channel and defaults
     * to 0.
     */
    private int cloudType, channelPackage;
    private ListDialog listDialog;
    /**
     * Device bound to the package. It stays empty until getCurrentInfo succeeds, and while it is
     * empty onStart's transaction skips the package-device updates.
     */
    private String deviceId = "";
    /**
     * Day length of the package, taken from life_cycle. It caps the day options and seeds
     * lifeCycle for newly added items, and it is 7 until the response arrives.
     */
    private int currentPackageDays = 7;
    /**
     * Devices and channels of effective orders for the launch order id. The LiveData in onCreate
     * keeps this list current, and checkChangePackage reads it.
     */
    private final List<EffectiveOrderDeviceItem> effectiveOrderDeviceItemList = new ArrayList<>();

    private SimpleDateFormat simpleDateFormat;
    private NotSupportDeviceTipsDialogFragment notSupportDeviceTipsDialogFragment;
    private Adapter adapter;
    private WarningDialogFragment warningDialogFragment;
    /**
     * Set on the first onStart, so later starts skip the worker and observer setup.
     */
    private boolean hasStarted = false;

    /**
     * Forces light mode for the app, through UiModeManager from API 31 and AppCompatDelegate below
     * that. It then opens MyCloudServiceActivity, not this screen; only the overload with an order
     * id opens this activity.
     */
    public static void start(Context context) {
        if (Build.VERSION.SDK_INT >= 31) {
            ((UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE))
                    .setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        Intent intent = new Intent(context, MyCloudServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same light-mode setup, then opens this screen with the order id under ORDER_ID_KEY, which
     * onCreate reads back.
     */
    public static void start(Context context, String orderId) {
        if (Build.VERSION.SDK_INT >= 31) {
            ((UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE))
                    .setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        Intent intent = new Intent(context, SetCloudServiceToDeviceActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        context.startActivity(intent);
    }

    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    @SuppressLint({"SimpleDateFormat", "NotifyDataSetChanged"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        // Formats the order's start and end days as year.month.day in the app's own locale.
        simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", getDefaultLocal());

        setContentView(R.layout.myls_activity_set_cloud_service_to_device);

        getCustomTitleView().setTitleContent(R.string.device_cloud_service_config);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getBaseStatusView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().getRootView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().getTitleRightContentTextView().setTextColor(getColorIntByRes(R.color.textBlack));
        // The title back button, like onBackPressed, reopens MyCloudServiceActivity before
        // finishing instead of simply returning to the previous screen.
        getCustomTitleView().setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCloudServiceActivity.start(requireActivity());
                finish();
            }
        });

        orderId = getIntent().getStringExtra(ORDER_ID_KEY);
        recyclerView = findViewById(R.id.recycler_view);
        saveView = findViewById(R.id.to_save_btn);
        cloudServicepackageNameTextView = findViewById(R.id.device_name);
        desc1TextView = findViewById(R.id.current_package_value);
        desc2TextView = findViewById(R.id.current_package_value2);
        desc3TextView = findViewById(R.id.current_package_value3);
        deviceIdTextView = findViewById(R.id.current_package_time_title);

        effectiveTimeTextView = findViewById(R.id.current_package_status_title);
        deadlineDayTextView = findViewById(R.id.current_package_using_time);

        // Save builds the request from the working selection and the loaded baseline, then runs
        // the set worker followed by a device-list refresh.
        saveView.setOnClickListener(v -> {
            JSONArray jsonArray = new JSONArray(), jsonArray2 = new JSONArray();

            try {
                // Each selected entry goes into the add array. Non-IPC entries send a zero-based
                // channel, so CH3 (stored as 3) is sent as 2. Entries loaded from the server keep
                // isIPC false, so they always send a channel.
                for (DeviceItem deviceItem : deviceItemList) { // 全部的设备
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("device_id", deviceItem.deviceId);
                    if (!deviceItem.isIPC) {
                        jsonObject.put("channel", deviceItem.channel - 1);
                    }
                    jsonObject.put("life_cycle", deviceItem.lifeCycle);
                    jsonArray.put(jsonObject);
                }

                // A baseline entry that has no match on device id and channel in the working
                // selection goes into the remove array; the labelled continue skips matched ones.
                // With baseline {A-CH1, B-CH2} and selection {A-CH1}, only B-CH2 is added here.
                outsideFor:
                for (DeviceItem deviceItem : deviceItemBakList) { // 找出被移除的
                    for (DeviceItem deviceItem2 : deviceItemList) {
                        if (TextUtils.equals(deviceItem.deviceId, deviceItem2.deviceId) && deviceItem.channel == deviceItem2.channel) {
                            continue outsideFor;
                        }
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("device_id", deviceItem.deviceId);
                    if (!deviceItem.isIPC) {
                        // Zero-based, as in the add array above.
                        jsonObject.put("channel", deviceItem.channel - 1);
                    }
                    jsonObject.put("life_cycle", deviceItem.lifeCycle);
                    jsonArray2.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showLoading();
            // The worker receives the order id and both arrays as JSON text under its three input
            // keys.
            OneTimeWorkRequest setDeviceCloudWorker = new OneTimeWorkRequest.Builder((SetDeviceCloudWorker.class))
                    .setInputData(new Data.Builder()
                            .putString("order_k", orderId)
                            .putString("dev_arr_k", jsonArray.toString())
                            .putString("rm_dev_arr_k", jsonArray2.toString()).build())
                    .build();
            OneTimeWorkRequest refreshDeviceWorker = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build();

            // The chain starts the refresh only after the set worker succeeds. If the set worker
            // fails, WorkManager marks the dependent refresh as failed too, so its observer below
            // still sees a finished state.
            WorkManager.getInstance(requireContext()).beginWith(setDeviceCloudWorker).then(refreshDeviceWorker).enqueue();
            WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(setDeviceCloudWorker.getId()).observe(SetCloudServiceToDeviceActivity.this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    // On failure, hides the loading indicator and shows the worker's ret_key
                    // message if there is one. Success is handled by the refresh observer.
                    if (workInfo.getState().isFinished()) {
                        if (workInfo.getState() != WorkInfo.State.SUCCEEDED) { // 设置失败
                            dismissLoading();
                            String errorMsg = workInfo.getOutputData().getString("ret_key");
                            if (!TextUtils.isEmpty(errorMsg)) {
                                showMessage(errorMsg);
                            }

                        }
                    }
                }
            });

            // Any finished state of the refresh, success or failure, ends the screen and reopens
            // MyCloudServiceActivity.
            WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(refreshDeviceWorker.getId()).observe(SetCloudServiceToDeviceActivity.this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo.getState().isFinished()) {
                        dismissLoading();
                        MyCloudServiceActivity.start(requireActivity());
                        finish();
                    }
                }
            });
        });

        // Empties the runtime device-list table so rows left from an earlier visit don't show
        // before onStart rebuilds it.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDeviceListDao().clearAll();

        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Gives each row full width and wrapped height.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new Adapter(diffCallback);
        recyclerView.setAdapter(adapter);

        // Mirrors the effective-order device entries into effectiveOrderDeviceItemList on every
        // database change.
        AppDatabaseIml.getInstance().getAppDatabase().myCloudDao().queryEffectiveOrderDeviceLiveData(orderId).observe(this, new Observer<List<EffectiveOrderDeviceItem>>() {
            @Override
            public void onChanged(List<EffectiveOrderDeviceItem> effectiveOrderDeviceItems) {
                effectiveOrderDeviceItemList.clear();
                effectiveOrderDeviceItemList.addAll(effectiveOrderDeviceItems);
            }
        });
    }

    /**
     * Refreshes the save button and the "(selected/max)" counter in the title after the selection
     * or the limit changes.
     */
    private void updateChooseData() {

        // Save stays enabled when the working list is empty but the baseline is not, so removing
        // every device can still be submitted.
        if (deviceItemList.isEmpty() && deviceItemBakList.isEmpty()) {
            saveView.setEnabled(false);
        } else {
            saveView.setEnabled(true);
        }

        // (10/10)
        String[] str = {
                "(",
                deviceItemList.size() + "",
                "/" + maxSupportDevices,
                ")"
        };
        String[] str2 = {
                "(",
                deviceItemList.size() + "",
                "/∞",
                ")"
        };

        // With no limit and 3 selected, the title reads "(3/∞)"; with a limit of 10 it reads
        // "(3/10)".
        if (maxSupportDevices == 0) {
            str = str2;
        }
        // Key 1 is the index of the count segment in the string array, so only the number gets the
        // in-use color.
        Map<Integer, Integer> colorMap = new HashMap<>();
        colorMap.put(1, getColorIntByRes(R.color.cloud_bg_using));
        LinkTextViewUtils.colorText(getCustomTitleView().getTitleRightContentTextView(), str, colorMap);


    }

    /**
     * One selected device or channel as sent to the save worker. channel is one-based, lifeCycle
     * is a day count stored as text, and isIPC is set only for items added in this screen.
     */
    public static class DeviceItem {
        public String csodId;
        public String deviceId;
        public String iotId;
        public String lifeCycle;
        public int channel;
        public boolean isIPC = false;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onStart() {
        super.onStart();
        // The observers below follow this activity's lifecycle and stay registered across
        // stop and start, so the setup runs only on the first start.
        if (hasStarted) {
            return;
        }
        hasStarted = true;

        // getCurrentInfo applies the package-device updates itself when cloudType is 1. The
        // rebuild below applies them whenever deviceId is known. So for single-device packages the
        // rows end up filtered whichever of the two finishes first.
        getCurrentInfo();

        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // Empties the table again just before the bound-device LiveData refills it.
        appRuntimeDatabase.appRuntimeDeviceListDao().clearAll();

        // Rebuilds the runtime rows each time the current user's bound devices change.
        appDatabase.deviceDao().liveDataBindDevice2(Repository.getInstance().getCurrentLoginUserId()).observe(this, new Observer<List<BindDeviceInfo>>() {
            @Override
            public void onChanged(List<BindDeviceInfo> bindDeviceInfos) {
                // A local sort counter, separate from the orderId field. It counts emitted device
                // rows starting at 1.
                long orderId = 1;
                // 不支持云服务的设备排序系数
                long noCloudIndex = 100;
                List<GroupAndDeviceItem> list = new ArrayList<>();

                if (bindDeviceInfos != null && !bindDeviceInfos.isEmpty()) {

                    list = new ArrayList<>();

                    for (BindDeviceInfo bindDeviceInfo : bindDeviceInfos) {
                        if (bindDeviceInfo != null && bindDeviceInfo.deviceInfo != null) {
                            // Devices with category id 1 get no row.
                            if (bindDeviceInfo.deviceInfo.getCateId() != 1L) {
                                GroupAndDeviceItem groupAndDeviceItem = GroupAndDeviceItem.generate(bindDeviceInfo.deviceInfo);
                                // playing is the device's self-cloud support flag. Only a value of
                                // 1 lets the row be selected or expanded.
                                groupAndDeviceItem.playing = bindDeviceInfo.deviceInfo.getSupportSelfCloud();

                                // Only the package's device is shown for single-device packages.
                                // Otherwise each device row starts visible.
                                if (cloudType == 1) {  //1单个设备叠加包 2通道叠加包
                                    if (TextUtils.equals(deviceId, bindDeviceInfo.deviceInfo.getDeviceId())) {
                                        groupAndDeviceItem.setShowStatus(1);
                                    } else {
                                        groupAndDeviceItem.setShowStatus(0);
                                    }
                                } else {
                                    groupAndDeviceItem.setShowStatus(1);
                                }


                                // Device sort key is its position times 500, so the third device
                                // gets 1500. The gap leaves room for its channels to sort between
                                // devices.
                                groupAndDeviceItem.setOrderId(orderId * 500);
                                groupAndDeviceItem.favorite = bindDeviceInfo.deviceInfo.getMaxSelfBuyChannel();

                                // Devices without cloud support move behind the others by
                                // multiplying with a factor that grows. The first such device at
                                // position 2 gets 1000*100 = 100000, and the next one at position
                                // 3 gets 1500*101 = 151500.
                                if (groupAndDeviceItem.playing == 0) {
                                    groupAndDeviceItem.setOrderId(groupAndDeviceItem.getOrderId() * noCloudIndex);
                                    noCloudIndex += 1;
                                }

                                long orderId2 = groupAndDeviceItem.getOrderId();
                                list.add(groupAndDeviceItem);
                                orderId += 1;

                                // Channel rows follow their NVR device and take its online state,
                                // cloud support and channel limit. They start hidden until the
                                // device is expanded.
                                if (!bindDeviceInfo.deviceInfo.isIPC() && bindDeviceInfo.channelInfoList != null && bindDeviceInfo.channelInfoList.size() > 0) {

                                    int deviceOnline = groupAndDeviceItem.getDeviceOnline();

                                    for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {
                                        GroupAndDeviceItem groupAndDeviceItem2 = GroupAndDeviceItem.generate(channelInfo, deviceOnline);
                                        groupAndDeviceItem2.playing = bindDeviceInfo.deviceInfo.getSupportSelfCloud();
                                        groupAndDeviceItem2.favorite = bindDeviceInfo.deviceInfo.getMaxSelfBuyChannel();

                                        // A channel key is the device key plus the channel number,
                                        // so channel 3 under 1000 becomes 1003 and sorts directly
                                        // after its device.
                                        if (orderId2 >= 0) {
                                            groupAndDeviceItem2.setOrderId(channelInfo.getChannel() + orderId2);
                                        } else {
                                            groupAndDeviceItem2.setOrderId(-1);
                                        }
                                        groupAndDeviceItem2.setShowStatus(0);
                                        list.add(groupAndDeviceItem2);
                                    }
                                }
                            }
                        }
                    }
                }

                // Replaces all rows in one transaction, so the paging source reloads once from the
                // finished table.
                if (list.size() > 0) {

                    AppRuntimeDatabase finalAppRuntimeDatabase1 = appRuntimeDatabase;
                    List<GroupAndDeviceItem> finalList = list;
                    appRuntimeDatabase.runInTransaction(() -> {
                        finalAppRuntimeDatabase1.appRuntimeDeviceListDao().clearAll(1);
                        finalAppRuntimeDatabase1.appRuntimeDeviceListDao().insertAll(finalList);
                        // Reads the activity field, which stays empty until getCurrentInfo
                        // succeeds.
                        if (!TextUtils.isEmpty(SetCloudServiceToDeviceActivity.this.deviceId)) {
                            // Repeats the updates getCurrentInfo makes for single-device packages,
                            // because the rows were just rewritten; here they run whenever the
                            // package device id is known.
                            finalAppRuntimeDatabase1.appRuntimeDeviceListDao().setDeviceShowStatusOnly(deviceId, 1);
                            finalAppRuntimeDatabase1.appRuntimeDeviceListDao().setDeviceShowStatusHide(deviceId, 0);

                            finalAppRuntimeDatabase1.appRuntimeDeviceListDao().removeChannel(deviceId, channelPackage + 1); //因为channelPackage 是以零为初始值的
                        }
                    });
                } else {
                    // With no eligible device the table is emptied so no stale rows remain.
                    appRuntimeDatabase.appRuntimeDeviceListDao().clearAll(1);
                }
            }
        });

        // Pages rows from the runtime table 50 at a time. Room invalidates the paging source on
        // each table write, so expanding a device or rebuilding the rows arrives here as new
        // paging data.
        PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<Integer, GroupAndDeviceItem>(new PagingConfig(50), () -> {
            return appRuntimeDatabase.appRuntimeDeviceListDao().pagingSourceGroupDeviceList();
        })), getLifecycle()).observe(SetCloudServiceToDeviceActivity.this, new Observer<PagingData<GroupAndDeviceItem>>() {
            @Override
            public void onChanged(PagingData<GroupAndDeviceItem> groupAndDeviceItemPagingData) {
                // Hands each new paging snapshot to the adapter, which diffs it with diffCallback.
                adapter.submitData(getLifecycle(), groupAndDeviceItemPagingData);
            }
        });
    }

    /**
     * Runs GetCurrentPackageInfoV2Work for the order. When it finishes, fills the header and the
     * selection state from the JSON it returns under ret_key.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void getCurrentInfo() {
        showLoading();
        OneTimeWorkRequest myCloudListWorker = new OneTimeWorkRequest.Builder(GetCurrentPackageInfoV2Work.class)
                .setInputData(new Data.Builder().putString("order_kk", orderId).build())
                .build();

        WorkManager.getInstance(requireContext()).enqueue(myCloudListWorker);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(myCloudListWorker.getId()).observe(SetCloudServiceToDeviceActivity.this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    // ret_key carries the error text on failure and the JSON body on success.
                    String d = workInfo.getOutputData().getString("ret_key");
                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) { // 失败
                        if (!TextUtils.isEmpty(d)) {
                            showMessage(d);
                        }
                    } else {
                        KLog.d("debug" + " my service data = " + d);

                        // Gson routes MyResult types through OwnResultJsonDeserializer. Only
                        // order_info is mapped with it; the rest is read with org.json.
                        Gson gson = new GsonBuilder().serializeNulls().setLenient()
                                .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer()).create();

                        TypeToken<EffectiveOrder> type = new TypeToken<EffectiveOrder>() {
                        };
                        try {
                            JSONObject jsonObject = new JSONObject(d);

                            JSONObject jsonObject1 = jsonObject.optJSONObject("order_info");
                            EffectiveOrder orderInfo = gson.fromJson(jsonObject1.toString(), type.getType());

                            orderId = jsonObject1.optString("cso_id");
                            // Selects the row filtering in onStart and in the block below.
                            cloudType = jsonObject1.optInt("csp_order_type"); // 云服务类型，1单个设备叠加包，2通用（通道）叠加包
                            deviceId = jsonObject1.optString("device_id");
                            channelPackage = jsonObject1.optInt("channel", 0);

                            // For single-device packages the rows are filtered here at once, which
                            // covers the case where onStart's rebuild ran before deviceId was
                            // known.
                            if (cloudType == 1) {
                                AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                                appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceShowStatusOnly(deviceId, 1);
                                appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceShowStatusHide(deviceId, 0);

                                appRuntimeDatabase.appRuntimeDeviceListDao().removeChannel(deviceId, channelPackage + 1); //因为channelPackage 是以零为初始值的
                            }

                            // Chooses the package title. Free packages come first, then
                            // single-device packages shown by days and version, then the rest
                            // shown by storage, where "0" means unlimited.
                            if (TextUtils.equals(orderInfo.payType,"1")) {
                                cloudServicepackageNameTextView.setText(R.string.free_cloud_package_v);
                            } else if (TextUtils.equals(orderInfo.cspOrderType,"1")) {
                                cloudServicepackageNameTextView.setText(orderInfo.lifeCycle + getString(R.string.home_cloud_package_time) + " " + orderInfo.versionName);
                            } else if (TextUtils.equals(orderInfo.storageMax,"0")) {
                                cloudServicepackageNameTextView.setText(getString(R.string.infinite_space) + " " + orderInfo.versionName);
                            } else {
                                cloudServicepackageNameTextView.setText(orderInfo.storageMax + "GB " + orderInfo.versionName);
                            }

                            // A channel count of "0" is shown as an unlimited number of devices.
                            if (TextUtils.equals(orderInfo.channelNum,"0")) {
                                desc1TextView.setText("∞" + getString(R.string.ls_HomeDevices));
                            } else {
                                desc1TextView.setText(orderInfo.channelNum + getString(R.string.cloud_package_support_device_size));
                            }


                            if (TextUtils.equals(orderInfo.storageMax,"0")) {
                                desc2TextView.setText("∞GB");
                            } else {
                                desc2TextView.setText(orderInfo.storageMax + "GB");
                            }

                            // The string resource holds a %ld placeholder that is replaced as
                            // plain text with the day count.
                            desc3TextView.setText(getString(R.string.up_to_days_of_cloud_storage).replace("%ld", orderInfo.lifeCycle));

                            // The device line shows only for paid single-device packages. The
                            // server channel is zero-based: "0" shows as -CH1, "-1" gives 0 and no
                            // suffix, and a value that fails to parse leaves just the plain id.
                            if (TextUtils.equals(orderInfo.cspOrderType,"1") && !TextUtils.equals(orderInfo.payType,"1")) {
                                deviceIdTextView.setText(getString(R.string.device_id) + ":" + orderInfo.deviceId);

                                try {


                                    int channel = Integer.parseInt(orderInfo.channel) + 1;

                                    if (channel > 0) {
                                        deviceIdTextView.setText(getString(R.string.device_id) + ":" + orderInfo.deviceId + "-CH" + channel);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                deviceIdTextView.setVisibility(View.VISIBLE);
                            } else {
                                deviceIdTextView.setVisibility(View.GONE);
                            }
                            // Start and end times arrive in seconds and are scaled to
                            // milliseconds.
                            effectiveTimeTextView.setText(getString(R.string.cloud_current_package_using_time) + ":" + simpleDateFormat.format(new Date(orderInfo.orderStartTime * 1000L)) + "-" + simpleDateFormat.format(new Date(orderInfo.orderEndTime * 1000L)));
                            deadlineDayTextView.setText(getString(R.string.cloud_package_dead_line_day) + ":" + orderInfo.elseServiceDay + getString(R.string.cloud_day));


                            // These two values drive the day options and the add limit; a
                            // channel_num of 0 means no limit.
                            int sp = jsonObject1.optInt("life_cycle");
                            currentPackageDays = sp;
                            maxSupportDevices = jsonObject1.optInt("channel_num");
                            JSONArray jsonArray = jsonObject.optJSONArray("device_list");

                            List<String> deviceIdList = new ArrayList<>();
                            // Both lists are rebuilt from device_list, so after each load the
                            // baseline equals the server's selection.
                            deviceItemList.clear();
                            deviceItemBakList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                DeviceItem deviceItem = new DeviceItem();
                                deviceItem.csodId = jsonObject2.optString("csod_id");
                                deviceItem.deviceId = jsonObject2.optString("device_id");
                                deviceItem.iotId = jsonObject2.optString("iot_id");
                                deviceItem.lifeCycle = jsonObject2.optString("life_cycle");
                                // Stored one-based to match row channels after Math.max(channel,
                                // 1), and the save handler subtracts 1 again. Server channel 0 is
                                // stored as 1, which also matches an IPC row whose channel is
                                // clamped to 1.
                                deviceItem.channel = jsonObject2.optInt("channel") + 1;
                                deviceItemList.add(deviceItem);
                                deviceIdList.add(deviceItem.deviceId);
                            }
                            // The baseline shares the same DeviceItem objects, so a day change on
                            // a selected item also shows in deviceItemBakList.
                            deviceItemBakList.addAll(deviceItemList);

                            JSONArray jsonArray2 = jsonObject.optJSONArray("unsupported_model_list");

                            notSupportDeviceList.clear();
                            deviceConfigMaxList.clear();
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject2 = jsonArray2.optJSONObject(i);

                                String deviceId2 = jsonObject2.optString("device_id");
                                // Ids already selected are left out, so their rows keep the normal
                                // toggle behaviour.
                                if (!deviceIdList.contains(deviceId2)) {
                                    notSupportDeviceList.add(deviceId2); // 已过滤已选择的设备
                                }
                                String refreshTime = jsonObject2.optString("refresh_time");
                                // A refresh_time that is empty or the literal text "null" does not
                                // count.
                                if (!TextUtils.isEmpty(refreshTime) && !TextUtils.equals("null", refreshTime)) {
                                    deviceConfigMaxList.add(deviceId2);
                                }
                            }

                            // Rebinds all rows so the selection marks and layouts match the new
                            // lists, then updates the title and the save button.
                            if (recyclerView != null && recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                                updateChooseData();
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
     * Paging adapter over the runtime rows. The view type picks a layout from the row kind,
     * whether the row is selected, and whether the next row still belongs to the same device.
     */
    class Adapter extends PagingDataAdapter<GroupAndDeviceItem, ViewHolder> {

        public Adapter(@NonNull DiffUtil.ItemCallback<GroupAndDeviceItem> diffCallback) {
            super(diffCallback);
        }

        private static final int DEVICE_CHANNEL_TYPE = 3;
        private static final int DEVICE_CHANNEL_V2_TYPE = 4;

        private static final int DEVICE_CHANNEL_TYPE_LARGE = 31;
        private static final int DEVICE_CHANNEL_V2_TYPE_LARGE = 41;
        private static final int NVR_DEVICE_TYPE = 5;
        private static final int NVR_DEVICE_V2_TYPE = 6;
        private static final int IPC_DEVICE_TYPE = 1;
        private static final int IPC_DEVICE_TYPE_LARGE = 2;

        /**
         * Types 1 and 2 are IPC layouts; 3, 31, 4 and 41 are channel layouts; 5 is the NVR layout;
         * every other type, which getItemViewType can only return as 6, uses nvr2. Channel rows
         * reuse the IPC holder's selection logic.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == IPC_DEVICE_TYPE) {
                view = View.inflate(requireContext(), R.layout.myls_set_device_cloud_device_item_ipc, null);
                return new IPCViewHolder(view);
            } else if (viewType == IPC_DEVICE_TYPE_LARGE) {
                view = View.inflate(requireContext(), R.layout.myls_set_device_cloud_device_item_ipc_large, null);
                return new IPCViewHolder(view);
            } else if (viewType == DEVICE_CHANNEL_TYPE) {
                view = View.inflate(requireContext(), R.layout.myls_my_service_device_item_channel2, null);
                return new ChannelViewHolder(view);
            } else if (viewType == DEVICE_CHANNEL_TYPE_LARGE) {
                view = View.inflate(requireContext(), R.layout.myls_my_service_device_item_channel2_large, null);
                return new ChannelViewHolder(view);

            } else if (viewType == DEVICE_CHANNEL_V2_TYPE) {
                view = View.inflate(requireContext(), R.layout.myls_my_service_device_item_channel, null);
                return new ChannelViewHolder(view);
            } else if (viewType == DEVICE_CHANNEL_V2_TYPE_LARGE) {
                view = View.inflate(requireContext(), R.layout.myls_my_service_device_item_channel_large, null);
                return new ChannelViewHolder(view);

            } else if (viewType == NVR_DEVICE_TYPE) {
                view = View.inflate(requireContext(), R.layout.myls_my_service_device_item_nvr, null);
                return new NVRViewHolder(view);
            } else {
                view = View.inflate(requireContext(), R.layout.myls_my_service_device_item_nvr2, null);
                return new NVRViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(getItem(position));
        }

        @Override
        public int getItemViewType(int position) {
            GroupAndDeviceItem groupAndDeviceItem = getItem(position);
            if (groupAndDeviceItem != null) {
                // Rows with a device id and a channel of 0 or more take the channel layouts.
                if (!TextUtils.isEmpty(groupAndDeviceItem.getDeviceId()) && groupAndDeviceItem.getChannel() >= 0) {
                    String did = groupAndDeviceItem.getDeviceId();
                    int channel = groupAndDeviceItem.getChannel();
                    // Channels below 1 count as 1 when matched against deviceItemList.
                    channel = Math.max(channel, 1);

                    GroupAndDeviceItem nextItem = null;
                    int nextIndex = position + 1;
                    try {
                        nextItem = getItem(nextIndex);
                        // A null next row, or a sort-key gap above 1, marks the last channel of
                        // its device, and that row gets the V2 layout. For keys 1001 and 1002
                        // followed by device key 1500, row 1002 is the last. The LARGE variants
                        // are used when this device and channel are selected.
                        if (nextItem == null || nextItem.getOrderId() - groupAndDeviceItem.getOrderId() > 1) {
                            for (DeviceItem e : deviceItemList) {
                                if (TextUtils.equals(e.deviceId, did) && channel == e.channel) {
                                    return DEVICE_CHANNEL_V2_TYPE_LARGE;
                                }
                            }
                            return DEVICE_CHANNEL_V2_TYPE;
                        } else {
                            for (DeviceItem e : deviceItemList) {
                                if (TextUtils.equals(e.deviceId, did) && channel == e.channel) {
                                    return DEVICE_CHANNEL_TYPE_LARGE;
                                }
                            }
                            return DEVICE_CHANNEL_TYPE;
                        }
                    } catch (Exception e) {
                        for (DeviceItem e2 : deviceItemList) {
                            if (TextUtils.equals(e2.deviceId, did) && channel == e2.channel) {
                                return DEVICE_CHANNEL_V2_TYPE_LARGE;
                            }
                        }
                        return DEVICE_CHANNEL_V2_TYPE;
                    }
                } else {

                    // Image type 1 marks an IPC row, which takes the larger layout when it is
                    // selected.
                    if (groupAndDeviceItem.getDeviceImageType() == 1) { // ipc
                        String did = groupAndDeviceItem.getDeviceId();
                        int channel = groupAndDeviceItem.getChannel();
                        channel = Math.max(channel, 1);
                        for (DeviceItem e : deviceItemList) {
                            if (TextUtils.equals(e.deviceId, did) && channel == e.channel) {
                                return IPC_DEVICE_TYPE_LARGE;
                            }
                        }
                        return IPC_DEVICE_TYPE;
                    } else {
                        // NVR设备：下一项仍是本设备的通道时用展开样式
                        int nextIndex = position + 1;
                        try {
                            GroupAndDeviceItem nextItem = getItem(nextIndex);
                            // A next row from another device gives type 5. A next row of the same
                            // device, or a null placeholder, gives type 6. Past the last row the
                            // exception is swallowed and the method falls through to type 5.
                            if (nextItem != null && !TextUtils.equals(nextItem.getDeviceId(), groupAndDeviceItem.getDeviceId())) {
                                return NVR_DEVICE_TYPE;
                            }
                            return NVR_DEVICE_V2_TYPE;
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return NVR_DEVICE_TYPE;
        }


    }

    /**
     * Base holder that binds name and id, tags its views with the row for the click handlers, and
     * routes taps on the status icon.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView deviceImageView;
        TextView deviceNameTextView;
        TextView deviceIdTextView;

        TextView deviceServiceDayTextView;
        ImageView statusView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceImageView = itemView.findViewById(R.id.device_image);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            deviceIdTextView = itemView.findViewById(R.id.device_id);

            deviceServiceDayTextView = itemView.findViewById(R.id.cloud_service_day_value);
            statusView = itemView.findViewById(R.id.device_cloud_status);
            // Hides the per-device day area in these layouts; IPCViewHolder uses bottom_bg_view
            // for picking days instead.
            View daysView = itemView.findViewById(R.id.device_package_day);
            if (daysView != null) {
                daysView.setVisibility(View.GONE);
            }

            // On a supported row, a tap on the status icon is forwarded with performClick on the
            // icon's grandparent view, right away for NVR holders and after a post for the others.
            // On an unsupported row it opens the tips dialog 82dp above the icon's screen
            // position.
            statusView.setOnClickListener(v -> {
                View target = (View) v.getParent().getParent();
                GroupAndDeviceItem groupAndDeviceItem = (GroupAndDeviceItem) v.getTag();
                if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(groupAndDeviceItem.getDeviceId()) && this instanceof NVRViewHolder) {
                    target.performClick();
                    return;
                }
                v.post(() -> {

                    String deviceId = groupAndDeviceItem.getDeviceId();
                    if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(deviceId)) {
                        target.performClick();
                        return;
                    }
                    // One tips dialog is created lazily and reused, and its max-config flag and
                    // position are reset before each show.
                    if (notSupportDeviceTipsDialogFragment == null) {
                        notSupportDeviceTipsDialogFragment = new NotSupportDeviceTipsDialogFragment();
                    }

                    int[] location = {0, 0};
                    v.getLocationOnScreen(location);

                    notSupportDeviceTipsDialogFragment.setMaxConfig(deviceConfigMaxList.contains(deviceId));
                    notSupportDeviceTipsDialogFragment.setShowX(location[0]);
                    notSupportDeviceTipsDialogFragment.setShowY(location[1] - AndroidUnitUtils.dp2px(requireContext(), 82.0F));


                    notSupportDeviceTipsDialogFragment.show(getSupportFragmentManager(), "show_tips");
                });
            });
        }

        @SuppressLint("SetTextI18n")
        public void bind(GroupAndDeviceItem groupAndDeviceItem) {
            // The tags let the click handlers read the bound row without tracking adapter
            // positions.
            itemView.setTag(groupAndDeviceItem);
            statusView.setTag(groupAndDeviceItem);
            if (groupAndDeviceItem != null) {
                String deviceId = groupAndDeviceItem.getDeviceId();
                int channel = groupAndDeviceItem.getChannel();
                channel = Math.max(channel, 1);
                deviceNameTextView.setText(groupAndDeviceItem.getDeviceName());
                deviceIdTextView.setText(deviceId);

                // Only the unsupported icon is set here, and the subclasses set the supported
                // icons under the opposite condition. Together they replace the icon left by a
                // recycled row on each bind.
                if (groupAndDeviceItem.playing != 1 || notSupportDeviceList.contains(deviceId)) {
                    statusView.setBackgroundResource(R.color.transparent);
                    statusView.setImageResource(R.mipmap.cloud_device_check_issue);
                }
            }
        }
    }

    /**
     * On a supported NVR device, a tap flips its expansion and shows or hides its channel rows in
     * one transaction. The paging source then reloads and the row rebinds with the arrow turned.
     */
    class NVRViewHolder extends ViewHolder {

        public NVRViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                GroupAndDeviceItem groupAndDeviceItem = (GroupAndDeviceItem) v.getTag();
                // Unsupported devices ignore this tap; their status icon opens the tips dialog
                // instead.
                if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(groupAndDeviceItem.getDeviceId())) {

                    boolean isTempExpand = !groupAndDeviceItem.isExpandStatus();

                    AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();

                    appRuntimeDatabase.runInTransaction(() -> {
                        appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceExpandStatus(groupAndDeviceItem.getDataTag(), isTempExpand ? 1 : 0);

                        appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceChannelShowStatus(groupAndDeviceItem.getDeviceId(), isTempExpand ? 1 : 0);
                    });
                }
            });
        }

        @Override
        public void bind(GroupAndDeviceItem groupAndDeviceItem) {
            super.bind(groupAndDeviceItem);
            if (groupAndDeviceItem != null) {

                if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(groupAndDeviceItem.getDeviceId())) {
                    // The arrow points up when the device is expanded and down when it is
                    // collapsed.
                    statusView.setImageResource(groupAndDeviceItem.isExpandStatus() ? R.mipmap.cloud_arrow_up : R.mipmap.cloud_arrow_down2);
                }
            }
        }
    }

    /**
     * For IPC and channel rows, a tap toggles the device and channel in deviceItemList, and the
     * bottom area opens a day picker for a selected row.
     */
    class IPCViewHolder extends ViewHolder {
        private View daysView;

        public IPCViewHolder(@NonNull View itemView) {
            super(itemView);
            daysView = itemView.findViewById(R.id.bottom_bg_view);
            itemView.setOnClickListener(v -> {
                GroupAndDeviceItem groupAndDeviceItem = (GroupAndDeviceItem) v.getTag();
                String deviceId = groupAndDeviceItem.getDeviceId();
                if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(deviceId)) {
                    int channel = groupAndDeviceItem.getChannel();
                    channel = Math.max(channel, 1);

                    // The search runs on a copy. The matched item is then removed from the real
                    // list by reference.
                    boolean isIn = false;

                    List<DeviceItem> myDeviceItemList = new ArrayList<>();
                    myDeviceItemList.addAll(deviceItemList);
                    DeviceItem needRemoveItem = null;

                    outsideFor:
                    for (ListIterator<DeviceItem> iterator = myDeviceItemList.listIterator(); iterator.hasNext(); ) {
                        needRemoveItem = iterator.next();
                        if (TextUtils.equals(needRemoveItem.deviceId, deviceId) && channel == needRemoveItem.channel) {
                            isIn = true;
                            iterator.remove();
                            break outsideFor;
                        }
                    }

                    if (isIn) {
                        deviceItemList.remove(needRemoveItem);
                    } else {
                        // Adding is refused once the selection is full: with a limit of 4 and 4
                        // selected, a fifth tap shows the size message. A limit of 0 skips this
                        // check.
                        if (maxSupportDevices > 0 && deviceItemList.size() >= maxSupportDevices) {
                            showMessage(R.string.the_package_size_small);
                            return;
                        }

                        if (TextUtils.isEmpty(groupAndDeviceItem.getDeviceType())) { // NVR 设备需要判断添加次数是否大于配置次数
                            // Counts this device's selected channels against favorite, its channel
                            // limit. With favorite 2 and channels 1 and 3 selected, a third
                            // channel is refused.
                            int count = 0;
                            for (DeviceItem item : deviceItemList) {
                                if (TextUtils.equals(item.deviceId, groupAndDeviceItem.getDeviceId())) {
                                    count++;
                                }

                            }
                            if (count >= groupAndDeviceItem.favorite) {
                                showMessage(R.string.config_cloud_service_limit);
                                return;
                            }
                        }

                        // A new item takes the package's day count and a one-based channel. isIPC
                        // decides whether save sends a channel for it.
                        DeviceItem deviceItem = new DeviceItem();
                        deviceItem.deviceId = deviceId;
                        deviceItem.channel = channel;
                        deviceItem.lifeCycle = currentPackageDays + "";
                        deviceItem.isIPC = TextUtils.equals(groupAndDeviceItem.getDeviceType(), "IPC");

                        // checkChangePackage receives the zero-based channel index.
                        if (checkChangePackage(deviceId, channel - 1, deviceItem.isIPC)) {
                            deviceItemList.add(deviceItem);
                            if (recyclerView != null && recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                                updateChooseData();
                            }
                            return;
                        }
                        deviceItemList.add(deviceItem);
                    }

                    // Deselections and additions end here: all rows rebind, and the save button
                    // and counter update.
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                        updateChooseData();
                    }
                }
            });

            if (daysView != null) {
                // The list dialog and its listener are created once. Each tap stores the tapped
                // row as cache data so the shared listener acts on the current row.
                daysView.setOnClickListener(v -> {
                    if (listDialog == null) {
                        listDialog = new ListDialog();
                        listDialog.setListener(new ListDialog.OptionsListener() {
                            @SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void onOption(int select, int requestCode) {
                                // The dialog shows an ascending prefix of this list, cut at
                                // currentPackageDays, so select indexes this full list correctly.
                                // With 30 days it shows 1 to 30, and index 5 gives "30".
                                List<String> dataList = Arrays.asList("1", "3", "5", "7", "15", "30", "60", "90");

                                String data = dataList.get(select);

                                GroupAndDeviceItem groupAndDeviceItem = (GroupAndDeviceItem) listDialog.getCacheData();

                                String deviceId = groupAndDeviceItem.getDeviceId();
                                int channel = groupAndDeviceItem.getChannel();
                                channel = Math.max(channel, 1);

                                // Only a selected row can change its days. For an unselected row
                                // the loop finds no match and the choice is dropped.
                                for (DeviceItem item : deviceItemList) {
                                    if (TextUtils.equals(item.deviceId, deviceId) && channel == item.channel) {
                                        try {
                                            if (Integer.parseInt(item.lifeCycle) > Integer.parseInt(data)) { // 参数不计费周期天数大于当前修改的周期天数
                                                // Shortening the days of an entry already in the
                                                // loaded order first asks for confirmation; the
                                                // entry travels as cache data and changes only on
                                                // confirm. New entries, longer periods and values
                                                // that fail to parse are applied at once.
                                                if (isCurrentPackageDevice(deviceId, channel, item.isIPC)) {
                                                    warningDialogFragment = new WarningDialogFragment("", getString(R.string.cloud_cycle_days_modify_notice));
                                                    warningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                                                        @SuppressLint("NotifyDataSetChanged")
                                                        @Override
                                                        public void onWarningDialogSure() {
                                                            DeviceItem item = (DeviceItem) warningDialogFragment.getCacheData();
                                                            item.lifeCycle = data;
                                                            if (recyclerView != null && recyclerView.getAdapter() != null) {
                                                                recyclerView.getAdapter().notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                    warningDialogFragment.setCacheData(item);
                                                    warningDialogFragment.show(getSupportFragmentManager(), "show_tips_days");
                                                    return;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        item.lifeCycle = data;
                                        if (recyclerView != null && recyclerView.getAdapter() != null) {
                                            recyclerView.getAdapter().notifyDataSetChanged();
                                        }

                                        return;
                                    }
                                }
                            }
                        });
                    }

                    listDialog.setCacheData(v.getTag());
                    // Options above the package length are left out, so a 7-day package offers 1,
                    // 3, 5 and 7.
                    int[] days = new int[]{1, 3, 5, 7, 15, 30, 60, 90};
                    List<String> daysList = new ArrayList<>();
                    for (int day : days) {
                        if (day <= currentPackageDays) {
                            daysList.add(day + "");
                        }
                    }
                    listDialog.setOptionsList(daysList);
                    listDialog.show(getSupportFragmentManager(), "show_list");
                });
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(GroupAndDeviceItem groupAndDeviceItem) {
            super.bind(groupAndDeviceItem);

            if (daysView != null) {
                daysView.setTag(groupAndDeviceItem);
            }
            if (deviceServiceDayTextView != null) {
                deviceServiceDayTextView.setVisibility(View.GONE);
            }
            String deviceId = groupAndDeviceItem.getDeviceId();

            // The neutral check is set first and is replaced below when the row turns out to be
            // selected.
            if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(deviceId)) {
                statusView.setBackgroundResource(R.color.transparent);
                statusView.setImageResource(R.mipmap.cloud_package_check_normal_def);
            }

            // Clamped the same way as in the click handler, so an IPC row with channel 0 matches
            // stored channel 1.
            int channel = groupAndDeviceItem.getChannel();
            channel = Math.max(channel, 1);

            for (DeviceItem item : deviceItemList) {
                if (TextUtils.equals(item.deviceId, deviceId) && channel == item.channel) {
                    if (deviceServiceDayTextView != null) {
                        deviceServiceDayTextView.setText(item.lifeCycle + getString(R.string.cloud_day));
                        deviceServiceDayTextView.setVisibility(View.VISIBLE);
                    }

                    if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(deviceId)) {
                        statusView.setImageResource(R.mipmap.cloud_check_activeblue);
                    }
                    return;
                }
            }
        }

        private boolean checkHasChanged(List<DeviceItem> myDeviceItemList) {
            JSONArray jsonArray2 = new JSONArray();

            try {
                outsideFor:
                for (DeviceItem deviceItem : deviceItemBakList) { // 找出被移除的
                    for (DeviceItem deviceItem2 : myDeviceItemList) {
                        if (TextUtils.equals(deviceItem.deviceId, deviceItem2.deviceId) && deviceItem.channel == deviceItem2.channel) {
                            continue outsideFor;
                        }
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("device_id", deviceItem.deviceId);
                    jsonObject.put("channel", deviceItem.channel);
                    jsonObject.put("life_cycle", deviceItem.lifeCycle);
                    jsonArray2.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonArray2.length() > 0;
        }
    }

    class ChannelViewHolder extends IPCViewHolder {

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Returns true when the device is already in an effective order. IPC devices match by id
     * alone; other devices match by id plus channel text, so channel 2 matches an entry whose
     * channel is "2".
     */
    private boolean checkChangePackage(String did,int channel, boolean isIPC) {
        for (EffectiveOrderDeviceItem item : effectiveOrderDeviceItemList) {
            if (isIPC && TextUtils.equals(item.effectiveOrderDevice.deviceId,did)){
                return true;
            }
            if (TextUtils.equals(item.effectiveOrderDevice.deviceId,did) && item.channels != null) {
                for (EffectiveOrderDeviceChannel deviceChannel : item.channels) {
                    if (TextUtils.equals(deviceChannel.channel,String.valueOf(channel))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Checks the loaded baseline. IPC devices match by device id only; other devices match by id
     * and one-based channel.
     */
    private boolean isCurrentPackageDevice(String did,int channel, boolean isIPC) {
        for (DeviceItem deviceItem : deviceItemBakList) {
            if (isIPC) {
                if (TextUtils.equals(did, deviceItem.deviceId)) {
                    return true;
                }
            } else {
                if (TextUtils.equals(did, deviceItem.deviceId) && channel == deviceItem.channel) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like the title back button, this reopens MyCloudServiceActivity and then finishes.
     */
    @Override
    public void onBackPressed() {
        MyCloudServiceActivity.start(requireActivity());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
