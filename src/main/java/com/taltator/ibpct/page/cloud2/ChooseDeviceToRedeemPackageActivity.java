/*
 * Lets the user pick the single device or channel that a redeemed cloud-service code is applied
 * to, and shows a summary of that package. On first start, CheckRedeemCodeWork is run through
 * WorkManager with the code. Its JSON result fills the summary views, the preselected devices in
 * deviceItemList and the unsupported ids in notSupportDeviceList. In parallel, the user's bound
 * devices are flattened into device and channel rows, written to the runtime database, and paged
 * back into the RecyclerView through a Pager and Adapter. Row taps either replace the selection or
 * toggle an NVR's channel rows through that table. Save sends the first selected device to
 * UseRedeemCodeWork and, on success, opens the redemption result screen.
 */
package com.taltator.ibpct.page.cloud2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceItem;
import com.taltator.ibpct.model.room.entity.GroupAndDeviceItem;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.paid.CustomPayResultActivity;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.worker.CheckRedeemCodeWork;
import com.taltator.ibpct.worker.UseRedeemCodeWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

//选一台设备 加入套餐
public class ChooseDeviceToRedeemPackageActivity extends BaseActivity {
    /**
     * Redeem code read from the launch intent in onCreate; both workers receive it under
     * "redeem_code_k", and it may be null if the activity was not launched through start.
     */
    private String code;

    /**
     * Package summary views, filled only by getCurrentInfo once CheckRedeemCodeWork succeeds.
     */
    private TextView deviceIdTextView, desc1TextView, desc2TextView, desc3TextView, effectiveTimeTextView, deadlineDayTextView;

    private TextView cloudServicepackageNameTextView;

    private ListDialog listDialog;

    private RecyclerView recyclerView;
    private View saveView;

    private WarningDialogFragment warningDialogFragment;

    /**
     * Created lazily on the first tap of an ineligible row's status icon, then reused for later
     * taps.
     */
    private NotSupportDeviceTipsDialogFragment notSupportDeviceTipsDialogFragment;

    private static final String ORDER_ID_KEY = "order_kk";

    /**
     * Intent extra key written by start and read back in onCreate.
     */
    private static final String REDEEM_CODE_KEY = "redeem_code_kk";

    private int cloudType;

    private String deviceId;

    /**
     * Raw channel from package_info, taken as 0 when the field is absent; unlike
     * DeviceItem.channel it is not shifted by one.
     */
    private int channelPackage;

    /**
     * Built in onCreate with the app locale; formats order start and end times as four-digit year,
     * month and day joined by dots.
     */
    private SimpleDateFormat simpleDateFormat;

    private Adapter adapter;
    /**
     * Guards onStart so the CheckRedeemCodeWork request is enqueued once per activity instance.
     */
    private boolean hasStarted = false;

    /**
     * Tells the paging adapter how to compare rows read from the runtime table, so changes written
     * there redraw only the rows whose values changed.
     */
    private final static DiffUtil.ItemCallback<GroupAndDeviceItem> diffCallback = new DiffUtil.ItemCallback<GroupAndDeviceItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull GroupAndDeviceItem oldItem, @NonNull GroupAndDeviceItem newItem) {
            // Row identity is the data tag, which is also the key the NVR click handler uses to
            // write the expand status.
            return oldItem.getDataTag() == newItem.getDataTag();
        }

        @Override
        public boolean areContentsTheSame(@NonNull GroupAndDeviceItem oldItem, @NonNull GroupAndDeviceItem newItem) {
            if (!TextUtils.equals(oldItem.getGroupName(), newItem.getGroupName())) {
                return false;
            }

            if (oldItem.getDeviceTotal() != newItem.getDeviceTotal()) {
                return false;
            }

            if (oldItem.getDeviceOnline() != newItem.getDeviceOnline()) {
                return false;
            }

            if (!TextUtils.equals(oldItem.getDeviceName(), newItem.getDeviceName())) {
                return false;
            }

            if (!TextUtils.equals(oldItem.getDeviceType(), newItem.getDeviceType())) {
                return false;
            }
            // Expand status drives the NVR arrow icon, so a change here must redraw the row.
            if (oldItem.isExpandStatus() != newItem.isExpandStatus()) {
                return false;
            }
            if (oldItem.isChooseStatus() != newItem.isChooseStatus()) {
                return false;
            }
            if (oldItem.isPlaying() != newItem.isPlaying()) {
                return false;
            }

            // favorite holds the device's max self-buy channel value, copied onto device and
            // channel rows when the bound-device list is rebuilt.
            if(oldItem.favorite != newItem.favorite){
                return false;
            }

            // Order ids are compared because getItemViewType reads the gap between neighbouring
            // rows' order ids.
            if(oldItem.getOrderId() != newItem.getOrderId()){
                return false;
            }

            // Show status changes when an NVR is expanded or collapsed, so comparing it lets those
            // channel rows update.
            return oldItem.getShowStatus() == newItem.getShowStatus();
        }
    };

    /**
     * Launches the screen with the redeem code as the only extra; nothing else is passed in.
     */
    public static void start(Context context, String code) {
        Intent starter = new Intent(context, ChooseDeviceToRedeemPackageActivity.class);
        starter.putExtra(REDEEM_CODE_KEY, code);
        context.startActivity(starter);
    }

    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        // Uses the app's chosen locale rather than the system default, so dates follow the in-app
        // language setting.
        simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", getDefaultLocal());
        setContentView(R.layout.myls_activity_choose_device_to_redeem_package);

        getCustomTitleView().setTitleContent(R.string.cloud_package_set_device_cloud_title);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getBaseStatusView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().getRootView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().getTitleRightContentTextView().setTextColor(getColorIntByRes(R.color.textBlack));
        // The back arrow goes to MyCloudServiceActivity and closes this screen, instead of simply
        // returning to the caller.
        getCustomTitleView().setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCloudServiceActivity.start(requireActivity());
                finish();
            }
        });

        code = getIntent().getStringExtra(REDEEM_CODE_KEY);

        recyclerView = findViewById(R.id.recycler_view);

        saveView = findViewById(R.id.to_save_btn);
        // Save stays disabled until deviceItemList gets an entry, either from the server's
        // device_list or from tapping an eligible IPC or channel row.
        saveView.setEnabled(false);
        cloudServicepackageNameTextView = findViewById(R.id.device_name);

        desc1TextView = findViewById(R.id.current_package_value);
        desc2TextView = findViewById(R.id.current_package_value2);
        desc3TextView = findViewById(R.id.current_package_value3);
        deviceIdTextView = findViewById(R.id.current_package_time_title);
        effectiveTimeTextView = findViewById(R.id.current_package_status_title);
        deadlineDayTextView = findViewById(R.id.current_package_using_time);

        // Only the first selected device is sent. DeviceItem.channel is one-based, so it is
        // lowered by one for the worker; for example, a stored channel 1 is sent as 0.
        saveView.setOnClickListener(v -> {
            // Second guard beside the disabled state, since get(0) below would throw on an empty
            // list.
            if (deviceItemList.isEmpty()) {
                return;
            }
            showLoading();
            final OneTimeWorkRequest request =
                    new OneTimeWorkRequest.Builder(UseRedeemCodeWork.class)
                            .setInputData(new Data.Builder().putString("redeem_code_k", code).
                                    putString("redeem_code_dev_id_k", deviceItemList.get(0).deviceId).
                                    putInt("redeem_code_ch_k", deviceItemList.get(0).channel - 1).
                                    build())
                            .build();
            WorkManager.getInstance(requireContext())
                    .enqueue(request);

            // The observer is bound to this activity's lifecycle, so a result that arrives after
            // the screen is destroyed is not delivered here.
            WorkManager.getInstance(requireContext())
                    .getWorkInfoByIdLiveData(request.getId())
                    .observe(this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            // Enqueued, running and blocked states are ignored, so the loading
                            // indicator stays until the work reaches a final state.
                            if (workInfo.getState().isFinished()) {
                                dismissLoading();
                                // ret_key carries an error text on failure and a JSON body on
                                // success; on failure with an empty text the loading is dismissed
                                // silently.
                                String ret = workInfo.getOutputData().getString("ret_key");
                                if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                    if (!TextUtils.isEmpty(ret)) {
                                        showMessage(ret);
                                    }
                                } else {
                                    try {
                                        // On success cso_id is read from the JSON body. If ret is
                                        // not valid JSON, the exception is only printed, no result
                                        // page opens, and the screen still finishes.
                                        JSONObject jsonObject = new JSONObject(ret);
                                        String cso_id = jsonObject.optString("cso_id");
                                        CustomPayResultActivity.startRedemptionBasic(requireActivity(), cso_id);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    finish();
                                }

                            }
                        }
                    });
        });

        // clearAll() is called on the runtime device list before the bound-device observer below
        // refills it, so the pager starts from this screen's own rows.
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        appRuntimeDatabase.appRuntimeDeviceListDao().clearAll();
        // Row views are inflated with a null parent and carry no layout params, so RecyclerView
        // takes them from generateDefaultLayoutParams; here that is full width and wrapped height.
        MyLinearLayoutManager mLinearLayoutManager = new MyLinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new Adapter(diffCallback);
        recyclerView.setAdapter(adapter);

        // Each emission of the current user's bound devices rebuilds the whole row list and
        // rewrites the runtime table, which in turn invalidates the paging source.
        AppDatabaseIml.getInstance().getAppDatabase().deviceDao().liveDataBindDevice2(Repository.getInstance().getCurrentLoginUserId())
                .observe(this, new Observer<List<BindDeviceInfo>>() {
                    @Override
                    public void onChanged(List<BindDeviceInfo> deviceInfoList) {
                        List<GroupAndDeviceItem> groupAndDeviceItemList = new ArrayList<>();
                        if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                            // index gives each device a 500-wide block of order ids. favorite is a
                            // multiplier starting at 100 that moves only for devices without
                            // self-cloud support.
                            int index = 1, favorite = 100;
                            for (BindDeviceInfo bindDeviceInfo : deviceInfoList) {
                                if (bindDeviceInfo == null || bindDeviceInfo.deviceInfo == null) {
                                    continue;
                                }
                                GroupAndDeviceItem groupAndDeviceItem = GroupAndDeviceItem.generate(bindDeviceInfo.deviceInfo);
                                // playing holds the device's self-cloud support value. Rows where
                                // it is not 1 show the issue icon and ignore row taps.
                                groupAndDeviceItem.playing = bindDeviceInfo.deviceInfo.getSupportSelfCloud();
                                // Device rows are shown (1), while their channel rows start hidden
                                // (0) until the NVR row is expanded.
                                groupAndDeviceItem.setShowStatus(1);
                                groupAndDeviceItem.setOrderId(index * 500L);

                                groupAndDeviceItem.favorite = bindDeviceInfo.deviceInfo.getMaxSelfBuyChannel();
                                if (bindDeviceInfo.deviceInfo.getSupportSelfCloud() == 0) {
                                    // Worked example: a first device without support gets 500 ×
                                    // 100 = 50000, a supported second device gets 1000, and a
                                    // third device without support gets 1500 × 101 = 151500.
                                    groupAndDeviceItem.setOrderId(groupAndDeviceItem.getOrderId() * (favorite++));
                                }

                                index++;
                                groupAndDeviceItemList.add(groupAndDeviceItem);
                                // Channel rows are added only for non-IPC devices that have a
                                // non-empty channel list; IPC devices produce a single row.
                                if (!bindDeviceInfo.deviceInfo.isIPC() && bindDeviceInfo.channelInfoList != null && bindDeviceInfo.channelInfoList.size() > 0) {
                                    long orderId = groupAndDeviceItem.getOrderId();
                                    // Channel rows take the parent device's online value, not one
                                    // of their own.
                                    int online = groupAndDeviceItem.getDeviceOnline();
                                    for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {
                                        GroupAndDeviceItem channelItem = GroupAndDeviceItem.generate(channelInfo, online);
                                        channelItem.playing = bindDeviceInfo.deviceInfo.getSupportSelfCloud();
                                        channelItem.favorite = bindDeviceInfo.deviceInfo.getMaxSelfBuyChannel();

                                        // A channel's order id is its device's id plus the channel
                                        // number; device 1000 with channels 0 to 3 gives 1000 to
                                        // 1003. getItemViewType uses gaps larger than 1 to find
                                        // the last channel.
                                        if(orderId >= 0) {
                                            channelItem.setOrderId(orderId + channelInfo.getChannel());
                                        }else{
                                            channelItem.setOrderId(-1L);
                                        }
                                        //默认收起
                                        channelItem.setShowStatus(0);
                                        groupAndDeviceItemList.add(channelItem);
                                    }
                                }
                            }
                        }

                        if (groupAndDeviceItemList.size() > 0) {
                            // Clear and insert run as one transaction, so the paging source never
                            // reads the table between the two steps.
                            appRuntimeDatabase.runInTransaction(() -> {
                                appRuntimeDatabase.appRuntimeDeviceListDao().clearAll(1);
                                appRuntimeDatabase.appRuntimeDeviceListDao().insertAll(groupAndDeviceItemList);
                            });
                        } else {
                            // With no usable devices the table is still cleared, so stale rows
                            // disappear from the list.
                            appRuntimeDatabase.appRuntimeDeviceListDao().clearAll(1);
                        }
                    }
                });
        // Pages of 50 rows are read from the runtime table. The factory lambda builds a fresh
        // paging source each time the table changes, and cachedIn keeps the loaded pages for this
        // lifecycle.
        PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<Integer, GroupAndDeviceItem>(
                new PagingConfig(50),
                () -> appRuntimeDatabase.appRuntimeDeviceListDao().pagingSourceGroupDeviceList()
        )), getLifecycle()).observe(this, new Observer<PagingData<GroupAndDeviceItem>>() {
            @Override
            public void onChanged(PagingData<GroupAndDeviceItem> groupAndDeviceItemPagingData) {
                // submitData is given the lifecycle so the adapter stops collecting pages when the
                // activity is destroyed.
                adapter.submitData(getLifecycle(), groupAndDeviceItemPagingData);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on the first start only, so coming back to this screen keeps the unsaved
        // selection.
        if (hasStarted) {
            return;
        }
        hasStarted = true;
        getCurrentInfo();
    }

    /**
     * Enqueues CheckRedeemCodeWork for the code, then on success parses package_info into the
     * summary views and into the selection and unsupported lists that the rows read.
     */
    private void getCurrentInfo() {
        showLoading();
        final OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(CheckRedeemCodeWork.class)
                        .setInputData(new Data.Builder().putString("redeem_code_k", code).build())
                        .build();
        WorkManager.getInstance(requireContext())
                .enqueue(request);

        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(request.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            String ret = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                if (!TextUtils.isEmpty(ret)) {
                                    showMessage(ret);
                                }
                            } else {
                                KLog.d("debug my service data = " + ret);
                                // package_info is mapped onto EffectiveOrder by this Gson, with
                                // nulls kept and lenient parsing, plus the project's deserializer
                                // for any MyResult type.
                                Gson gson = new GsonBuilder().serializeNulls().setLenient().registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer()).create();
                                TypeToken<EffectiveOrder> typeToken = new TypeToken<EffectiveOrder>() {
                                };
                                try {
                                    JSONObject result = new JSONObject(ret);
                                    // When package_info is absent, packageResult is null and
                                    // toString throws. The catch below then leaves every view and
                                    // list untouched.
                                    JSONObject packageResult = result.optJSONObject("package_info");
                                    EffectiveOrder item = gson.fromJson(packageResult.toString(), typeToken.getType());

                                    cloudType = packageResult.optInt("csp_order_type");
                                    deviceId = packageResult.optString("device_id");
                                    channelPackage = packageResult.optInt("channel", 0);
                                    // Name label priority: a payType of "1" shows the free label;
                                    // otherwise a cspOrderType of "1" shows lifeCycle, the time
                                    // text and the version; otherwise the storage size and version
                                    // are shown, with "0" meaning unlimited, and for example
                                    // storageMax "50" gives 50GB.
                                    if (TextUtils.equals(item.payType, "1")) {
                                        cloudServicepackageNameTextView.setText(R.string.free_cloud_package_v);
                                    } else {
                                        if (TextUtils.equals(item.cspOrderType, "1")) {
                                            cloudServicepackageNameTextView.setText(item.lifeCycle + getString(R.string.home_cloud_package_time) + " " + item.versionName);
                                        } else {
                                            if (TextUtils.equals(item.storageMax, "0")) {
                                                cloudServicepackageNameTextView.setText(getString(R.string.infinite_space) + " " + item.versionName);
                                            } else {
                                                cloudServicepackageNameTextView.setText(item.storageMax + "GB" + " " + item.versionName);
                                            }
                                        }
                                    }

                                    // A channelNum of "0" means no device limit and is shown as an
                                    // infinity sign before the device text.
                                    if (TextUtils.equals(item.channelNum, "0")) {
                                        desc1TextView.setText("\u221e" + getString(R.string.ls_HomeDevices));
                                    } else {
                                        desc1TextView.setText(item.channelNum + getString(R.string.cloud_package_support_device_size));
                                    }

                                    if (TextUtils.equals(item.storageMax, "0")) {
                                        desc2TextView.setText("\u221eGB");
                                    } else {
                                        desc2TextView.setText(item.storageMax + "GB");
                                    }

                                    // The lifeCycle text replaces a literal "%ld" placeholder in
                                    // the string resource; String.format is not used here.
                                    desc3TextView.setText(getString(R.string.up_to_days_of_cloud_storage).replace("%ld", item.lifeCycle));

                                    // The bound device id is shown only for orders whose
                                    // cspOrderType is "1" and that are not free; every other order
                                    // hides that line.
                                    if (TextUtils.equals(item.cspOrderType, "1") && !TextUtils.equals(item.payType, "1")) {
                                        deviceIdTextView.setText(getString(R.string.device_id) + ":" + item.deviceId);

                                        try {
                                            // The server channel is zero-based. A value of "2" is
                                            // shown as -CH3, while "-1" becomes 0 and keeps the
                                            // plain id. Non-numeric text throws, and the plain id
                                            // text is kept.
                                            int channel = Integer.parseInt(item.channel);
                                            channel++;
                                            if (channel > 0) {
                                                deviceIdTextView.setText(getString(R.string.device_id) + ":" + item.deviceId + "-CH" + channel);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        deviceIdTextView.setVisibility(View.VISIBLE);
                                    } else {
                                        deviceIdTextView.setVisibility(View.GONE);
                                    }

                                    // Start and end times are taken as seconds and scaled to
                                    // milliseconds, with 1000L forcing long arithmetic in the
                                    // product.
                                    effectiveTimeTextView.setText(getString(R.string.cloud_current_package_using_time) + ":" + simpleDateFormat.format(new Date(item.orderStartTime * 1000L)) + "-" + simpleDateFormat.format(new Date(item.orderEndTime * 1000L)));
                                    deadlineDayTextView.setText(getString(R.string.cloud_package_dead_line_day) + ":" + item.elseServiceDay + getString(R.string.cloud_day));

                                    // Becomes the lifeCycle for devices the user selects later;
                                    // optInt returns 0 when life_cycle is missing, replacing the
                                    // default of 7.
                                    int days = packageResult.optInt("life_cycle");
                                    currentPackageDays = days;
                                    maxSupportDevices = packageResult.optInt("channel_num");

                                    // Server-side preselection: each channel is shifted to
                                    // one-based so it can match rows. When device_list is absent,
                                    // both lists keep their earlier contents.
                                    JSONArray deviceInfos = packageResult.optJSONArray("device_list");
                                    if (deviceInfos != null) {
                                        deviceItemList.clear();
                                        deviceItemBakList.clear();
                                        for (int i = 0; i < deviceInfos.length(); i++) {
                                            JSONObject jsonObject = deviceInfos.optJSONObject(i);
                                            DeviceItem deviceItem = new DeviceItem();
                                            deviceItem.csodId = jsonObject.optString("csod_id");
                                            deviceItem.deviceId = jsonObject.optString("device_id");
                                            deviceItem.iotId = jsonObject.optString("iot_id");
                                            deviceItem.lifeCycle = jsonObject.optString("life_cycle");
                                            deviceItem.channel = jsonObject.optInt("channel") + 1;
                                            deviceItemList.add(deviceItem);
                                        }
                                    }
                                    saveView.setEnabled(!deviceItemList.isEmpty());

                                    // The backup list is appended to, not replaced; it is cleared
                                    // above only when device_list exists.
                                    deviceItemBakList.addAll(deviceItemList);
                                    // Devices listed as unsupported show the issue icon and ignore
                                    // row taps, even when their self-cloud value is 1.
                                    JSONArray unSupportDeviceInfos = packageResult.optJSONArray("unsupported_device");
                                    notSupportDeviceList.clear();
                                    for (int i = 0; unSupportDeviceInfos != null && i < unSupportDeviceInfos.length(); i++) {
                                        JSONObject jsonObject = unSupportDeviceInfos.optJSONObject(i);
                                        notSupportDeviceList.add(jsonObject.optString("device_id"));
                                    }
                                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                                        // A full refresh is needed because view types and check
                                        // icons of every row depend on the lists just rebuilt.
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
     * The row view type depends on the row kind, on whether it is the last channel or device in
     * its group, and on whether it is in deviceItemList.
     */
    class Adapter extends PagingDataAdapter<GroupAndDeviceItem, ViewHolder> {

        public Adapter(@NonNull DiffUtil.ItemCallback<GroupAndDeviceItem> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each _LARGE type inflates the same layout as its base type; the two differ only in
            // type value, which follows the selection.
            if (viewType == IPC_DEVICE_TYPE) {
                View groupView = View.inflate(requireContext(), R.layout.myls_set_device_cloud_device_item_ipc, null);
                return new IPCViewHolder(groupView);
            } else if (viewType == IPC_DEVICE_TYPE_LARGE) {
                View groupView = View.inflate(requireContext(), R.layout.myls_set_device_cloud_device_item_ipc, null);
                return new IPCViewHolder(groupView);
            } else if (viewType == DEVICE_CHANNEL_TYPE) {
                View groupView = View.inflate(requireContext(), R.layout.myls_my_service_device_item_channel2, null);
                return new ChannelViewHolder(groupView);
            } else if (viewType == DEVICE_CHANNEL_TYPE_LARGE) {
                View groupView = View.inflate(requireContext(), R.layout.myls_my_service_device_item_channel2, null);
                return new ChannelViewHolder(groupView);
            } else if (viewType == DEVICE_CHANNEL_V2_TYPE) {
                View groupView = View.inflate(requireContext(), R.layout.myls_my_service_device_item_channel, null);
                return new ChannelViewHolder(groupView);
            } else if (viewType == DEVICE_CHANNEL_V2_TYPE_LARGE) {
                View groupView = View.inflate(requireContext(), R.layout.myls_my_service_device_item_channel, null);
                return new ChannelViewHolder(groupView);
            } else if (viewType == NVR_DEVICE_TYPE) {
                View groupView = View.inflate(requireContext(), R.layout.myls_my_service_device_item_nvr, null);
                return new NVRViewHolder(groupView);
            } else {
                // This branch serves NVR_DEVICE_V2_TYPE and any other unlisted type value.
                View groupView = View.inflate(requireContext(), R.layout.myls_my_service_device_item_nvr2, null);
                return new NVRViewHolder(groupView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            GroupAndDeviceItem groupAndDeviceItem = getItem(position);
            holder.bind(groupAndDeviceItem);
        }

        private final static int IPC_DEVICE_TYPE = 1;
        private final static int IPC_DEVICE_TYPE_LARGE = 2;
        private final static int DEVICE_CHANNEL_TYPE = 3;
        private final static int DEVICE_CHANNEL_V2_TYPE = 4;
        private final static int NVR_DEVICE_TYPE = 5;
        private final static int NVR_DEVICE_V2_TYPE = 6;
        private final static int DEVICE_CHANNEL_TYPE_LARGE = 31;
        private final static int DEVICE_CHANNEL_V2_TYPE_LARGE = 41;

        @Override
        public int getItemViewType(int position) {
            GroupAndDeviceItem groupAndDeviceItem = getItem(position);
            if (groupAndDeviceItem != null) {
                // Rows with a non-empty device id and a channel of 0 or more are treated as
                // channel rows; all others fall through to the IPC or NVR checks.
                if (!TextUtils.isEmpty(groupAndDeviceItem.getDeviceId()) && groupAndDeviceItem.getChannel() >= 0) {
                    // channel item: the last channel of a device uses the V2 layout
                    try {
                        // getItem past the last position throws, and the catch below then treats
                        // the row as the last channel. A null result means a placeholder that has
                        // not loaded yet.
                        GroupAndDeviceItem nextItem = getItem(position + 1);
                        // Consecutive channels differ by 1. Channel 1002 followed by 1003 uses the
                        // regular layout, while 1003 followed by the next device at 1500 (a gap of
                        // 497) uses the V2 layout.
                        if (nextItem == null || nextItem.getOrderId() - groupAndDeviceItem.getOrderId() > 1L) {
                            boolean isLarge = false;
                            // Channels below 1 are lifted to 1 before matching the one-based
                            // DeviceItem.channel, so a row with channel 0 matches a selected
                            // channel 1.
                            int channel = Math.max(groupAndDeviceItem.getChannel(), 1);
                            String devId = groupAndDeviceItem.getDeviceId();
                            for (DeviceItem deviceItem : deviceItemList) {
                                if (TextUtils.equals(deviceItem.deviceId, devId) && channel == deviceItem.channel) {
                                    isLarge = true;
                                    break;
                                }
                            }

                            return isLarge ? DEVICE_CHANNEL_V2_TYPE_LARGE : DEVICE_CHANNEL_V2_TYPE;
                        }
                    } catch (Exception ignored) {
                        boolean isLarge = false;
                        int channel = Math.max(groupAndDeviceItem.getChannel(), 1);
                        String devId = groupAndDeviceItem.getDeviceId();
                        for (DeviceItem deviceItem : deviceItemList) {
                            if (TextUtils.equals(deviceItem.deviceId, devId) && channel == deviceItem.channel) {
                                isLarge = true;
                                break;
                            }
                        }
                        return isLarge ? DEVICE_CHANNEL_V2_TYPE_LARGE : DEVICE_CHANNEL_V2_TYPE;

                    }

                    boolean isLarge = false;
                    int channel = Math.max(groupAndDeviceItem.getChannel(), 1);
                    String devId = groupAndDeviceItem.getDeviceId();

                    for (DeviceItem deviceItem : deviceItemList) {
                        if (TextUtils.equals(deviceItem.deviceId, devId) && channel == deviceItem.channel) {
                            isLarge = true;
                            break;
                        }
                    }

                    return isLarge ? DEVICE_CHANNEL_TYPE_LARGE : DEVICE_CHANNEL_TYPE;
                }

                // An image type of 1 marks an IPC row, which switches to the large type when its
                // device and channel are selected.
                if (groupAndDeviceItem.getDeviceImageType() == 1) {
                    int channel = Math.max(groupAndDeviceItem.getChannel(), 1);
                    String devId = groupAndDeviceItem.getDeviceId();
                    boolean isLarge = false;

                    for (DeviceItem deviceItem : deviceItemList) {
                        if (TextUtils.equals(deviceItem.deviceId, devId) && channel == deviceItem.channel) {
                            isLarge = true;
                            break;
                        }
                    }

                    return isLarge ? IPC_DEVICE_TYPE_LARGE : IPC_DEVICE_TYPE;
                }

                // NVR item: V2 layout unless the next item belongs to another device
                try {
                    // A null next item also gives the V2 type. An index past the end throws, and
                    // control falls to the default NVR_DEVICE_TYPE below.
                    GroupAndDeviceItem nextItem = getItem(position + 1);
                    if (nextItem != null && !TextUtils.equals(nextItem.getDeviceId(), groupAndDeviceItem.getDeviceId())) {
                        return NVR_DEVICE_TYPE;
                    }
                    return NVR_DEVICE_V2_TYPE;
                } catch (Exception ignored) {
                }
            }
            // Also the result for a null row, such as an unloaded placeholder.
            return NVR_DEVICE_TYPE;
        }
    }

    /**
     * One selected device and channel. Rows match it only by deviceId and the one-based channel;
     * lifeCycle comes from the server or from currentPackageDays.
     */
    class DeviceItem {
        String csodId, deviceId, iotId, lifeCycle;
        int channel;
        boolean isIPC = false;
    }

    /**
     * Current selection. It is read by Save (first entry only), by getItemViewType and by the IPC
     * check icons, and a row tap replaces it with one entry.
     */
    private final List<DeviceItem> deviceItemList = new ArrayList<>();

    private final List<DeviceItem> deviceItemBakList = new ArrayList<>();

    /**
     * Device ids from the server's unsupported_device array; every eligibility check in the
     * holders tests against it.
     */
    private final List<String> notSupportDeviceList = new ArrayList<>();

    private int maxSupportDevices = 0;

    /**
     * Default package length until getCurrentInfo reads life_cycle; it is copied into each new
     * selection's lifeCycle.
     */
    private int currentPackageDays = 7;
    private final List<EffectiveOrderDeviceItem> effectiveOrderDeviceItemList = new ArrayList<>();


    /**
     * Base row holder: it binds the name and id, marks ineligible rows with the issue icon, and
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
            // Layouts that contain a package-day view have it hidden; layouts without one are
            // skipped.
            View dayView = itemView.findViewById(R.id.device_package_day);
            if(dayView != null){
                dayView.setVisibility(View.GONE);
            }
            // Taps on the status icon are forwarded to the icon's grandparent view, so the layout
            // must keep the icon two levels below the clickable row.
            statusView.setOnClickListener(v -> {
                View vp = (View) v.getParent().getParent();
                GroupAndDeviceItem groupAndDeviceItem = (GroupAndDeviceItem) v.getTag();
                // Eligible NVR rows forward the tap at once; other holders re-check eligibility
                // inside a posted runnable and either forward the tap or show the tips dialog.
                if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(groupAndDeviceItem.getDeviceId()) && this instanceof NVRViewHolder) {
                    vp.performClick();
                } else {
                    v.post(() -> {
                        String devId = groupAndDeviceItem.getDeviceId();
                        if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(devId)) {
                            vp.performClick();
                        } else {
                            if (notSupportDeviceTipsDialogFragment == null) {
                                notSupportDeviceTipsDialogFragment = new NotSupportDeviceTipsDialogFragment();
                            }

                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            notSupportDeviceTipsDialogFragment.setShowX(location[0]);
                            // The tips dialog is placed at the icon's screen x and 82dp above its
                            // screen y.
                            notSupportDeviceTipsDialogFragment.setShowY(location[1] - AndroidUnitUtils.dp2px(requireContext(), 82));
                            notSupportDeviceTipsDialogFragment.show(getSupportFragmentManager(), "show_tips");
                        }
                    });
                }
            });
        }

        public void bind(@Nullable GroupAndDeviceItem groupAndDeviceItem) {
            // Both tags are set before the null check, so the click handlers read whatever row is
            // currently bound, including null.
            itemView.setTag(groupAndDeviceItem);
            statusView.setTag(groupAndDeviceItem);
            if (groupAndDeviceItem != null) {
                String deviceId = groupAndDeviceItem.getDeviceId();
                int channel = Math.max(groupAndDeviceItem.getChannel(), 1);
                deviceNameTextView.setText(groupAndDeviceItem.getDeviceName());
                deviceIdTextView.setText(deviceId);

                // Only the ineligible icon is set here; subclasses set the icon for eligible rows,
                // so a recycled view does not keep a stale icon.
                if (groupAndDeviceItem.playing != 1 || notSupportDeviceList.contains(deviceId)) {
                    statusView.setBackgroundResource(R.color.transparent);
                    statusView.setImageResource(R.mipmap.cloud_device_check_issue);
                }
            }
        }
    }

    /**
     * Holder for IPC rows (and, through ChannelViewHolder, channel rows): a tap makes this device
     * and channel the only selection.
     */
    class IPCViewHolder extends ViewHolder {
        private View daysView;

        public IPCViewHolder(@NonNull View itemView) {
            super(itemView);
            daysView = itemView.findViewById(R.id.bottom_bg_view);
            itemView.setOnClickListener(v -> {
                GroupAndDeviceItem groupAndDeviceItem = (GroupAndDeviceItem) v.getTag();
                String devId = groupAndDeviceItem.getDeviceId();

                // Rows without self-cloud support or listed as unsupported cannot be selected.
                if (groupAndDeviceItem.playing != 1 || notSupportDeviceList.contains(devId)) {
                    return;
                }

                int channel = Math.max(groupAndDeviceItem.getChannel(), 1);
                // Clearing first keeps the selection to one device, which is also all Save sends.
                deviceItemList.clear();
                DeviceItem deviceItem = new DeviceItem();
                deviceItem.deviceId = devId;
                deviceItem.channel = channel;
                deviceItem.lifeCycle = "" + currentPackageDays;
                // isIPC is set by comparing the row's device type with "IPC"; every other type
                // leaves it false.
                deviceItem.isIPC = TextUtils.equals(groupAndDeviceItem.getDeviceType(), "IPC");
                deviceItemList.add(deviceItem);

                saveView.setEnabled(!deviceItemList.isEmpty());
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    // A full refresh redraws the old and new selection together and recomputes the
                    // large view types.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        @Override
        public void bind(@Nullable GroupAndDeviceItem groupAndDeviceItem) {
            super.bind(groupAndDeviceItem);

            if (daysView != null) {
                daysView.setTag(groupAndDeviceItem);
            }

            if (deviceServiceDayTextView != null) {
                deviceServiceDayTextView.setVisibility(View.GONE);
            }

            // Eligible rows first get the default check icon, then the blue active icon if they
            // match a selected device and channel.
            String devId = groupAndDeviceItem.getDeviceId();
            if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(devId)) {
                statusView.setBackgroundResource(R.color.transparent);
                statusView.setImageResource(R.mipmap.cloud_package_check_normal_def);
            }

            int channel = Math.max(groupAndDeviceItem.getChannel(), 1);
            for (DeviceItem deviceItem : deviceItemList) {
                if (TextUtils.equals(deviceItem.deviceId, devId) && channel == deviceItem.channel) {
                    if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(devId)) {
                        statusView.setImageResource(R.mipmap.cloud_check_activeblue);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same click and bind behaviour as IPC rows; only the inflated layout differs.
     */
    class ChannelViewHolder extends IPCViewHolder {


        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Holder for NVR rows: a tap on an eligible NVR toggles whether its channel rows are shown.
     */
    class NVRViewHolder extends ViewHolder {

        public NVRViewHolder(@NonNull View itemView) {
            super(itemView);
            // No list is changed directly here. The writes invalidate the paging source, and the
            // reloaded rows reach the adapter through diffCallback.
            itemView.setOnClickListener(v -> {
                GroupAndDeviceItem groupAndDeviceItem = (GroupAndDeviceItem) v.getTag();
                if (groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(groupAndDeviceItem.getDeviceId())) {
                    boolean expandStatus = !groupAndDeviceItem.isExpandStatus();
                    AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                    appRuntimeDatabase.runInTransaction(() -> {
                        // Inside one transaction, the NVR row's expand flag is updated by data tag
                        // and every channel row of the device by device id, both set to 1 to
                        // expand and 0 to collapse.
                        appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceExpandStatus(groupAndDeviceItem.getDataTag(), expandStatus ? 1 : 0);
                        appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceChannelShowStatus(groupAndDeviceItem.getDeviceId(), expandStatus ? 1 : 0);
                    });
                }
            });
        }

        @Override
        public void bind(@Nullable GroupAndDeviceItem groupAndDeviceItem) {
            super.bind(groupAndDeviceItem);
            if (groupAndDeviceItem != null && groupAndDeviceItem.playing == 1 && !notSupportDeviceList.contains(groupAndDeviceItem.getDeviceId())) {
                // Eligible NVR rows show an up arrow when expanded and a down arrow when
                // collapsed.
                statusView.setImageResource(groupAndDeviceItem.isExpandStatus() ? R.mipmap.cloud_arrow_up : R.mipmap.cloud_arrow_down2);
            }
        }
    }
}
