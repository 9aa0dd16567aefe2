/*
 * Shows the current user's notification settings: a master switch, a system-notice switch, the
 * push interval, and a paged list of devices, each with a paged list of channels. Room LiveData
 * for the current login user drives every switch and label, so the screen redraws whenever those
 * rows change. Toggling the master or system switch writes a 1/0 flag through the DAO on a
 * background thread, then setUserConfig runs on the UI thread. Device and channel switches call
 * setDeviceConfig or setChannelConfig, and each of these chains its set worker before
 * GetSystemNotificationSettingWorker. Every showLoading is paired with a dismissLoading in the
 * observer of that chain's last request, and expandDeviceList is shared by all device rows to
 * track which channel lists are open.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.paging.PagingLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppNotificationChannelConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationDeviceConfig;
import com.taltator.ibpct.model.room.entity.AppNotificationSettingDevice;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.view.MySwitchView;
import com.taltator.ibpct.worker.GetSystemNotificationSettingWorker;
import com.taltator.ibpct.worker.SetAppNotificationInfoChannelWorker;
import com.taltator.ibpct.worker.SetAppNotificationInfoDeviceWorker;
import com.taltator.ibpct.worker.SetAppNotificationInfoWorker;

import java.util.ArrayList;
import java.util.List;

public class MyMessageSettingActivity extends BaseActivity {
    /**
     * Holds the part of the page shown only while the master switch is on; the device load-state
     * listener also reads its visibility to decide whether the device title may show.
     */
    private View pushEnableGroupView;
    private MySwitchView mySwitchView;
    private View pushTimeSettingView;
    private TextView pushTimeValueTextView;
    private RecyclerView recyclerView;
    private View deviceTitleView;
    private MySwitchView systemMsgSwitchView;

    /**
     * Starts the screen with an intent that has no extras; all state is loaded for whichever user
     * Repository reports as logged in.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MyMessageSettingActivity.class);
        context.startActivity(starter);
    }

    private DeviceAdapter deviceAdapter;
    /**
     * Device ids whose channel list is currently expanded, shared by every DeviceViewHolder and
     * touched only from main-thread listeners and binds. bind and the device switch remove an id
     * before anything else, so the next click on that row starts from the collapsed state.
     */
    private final List<String> expandDeviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_my_msg_setting);

        // 头部信息
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.ls_MessageSettings);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        pushEnableGroupView = findViewById(R.id.push_enable_group);
        recyclerView = findViewById(R.id.recyclerview);
        deviceTitleView = findViewById(R.id.device_title);

        mySwitchView = findViewById(R.id.show_message_switch);
        pushTimeSettingView = findViewById(R.id.msg_push_time);
        pushTimeValueTextView = findViewById(R.id.my_config_text_options_v);
        systemMsgSwitchView = findViewById(R.id.show_message_switch2);


        // Only opens the interval screen; the value shown here updates through the config observer
        // below, which repaints pushTimeValueTextView whenever the stored row changes.
        pushTimeSettingView.setOnClickListener(v -> MyMsgPushTimeSettingActivity.start(requireActivity()));

        mySwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hides the group at once; the device title is also hidden directly because the
                // load-state listener only re-checks it on the next paging event.
                pushEnableGroupView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    deviceTitleView.setVisibility(View.GONE);
                }
                MyMessageSettingActivity.this.showLoading();
                // The DAO write runs off the main thread because Room rejects main-thread queries
                // by default. setUserConfig is posted back because it observes LiveData, which
                // must be done on the main thread.
                new Thread(() -> {
                    String currentUserId = Repository.getInstance().getCurrentLoginUserId();
                    // The switch is stored as 1 or 0, the same encoding the config observer
                    // compares against 1.
                    AppDatabaseIml.getInstance().getAppDatabase().appNotificationSettingDao().updateAppNotificationConfig1(currentUserId, isChecked ? 1 : 0);
                    MyMessageSettingActivity.this.runOnUiThread(() -> MyMessageSettingActivity.this.setUserConfig());
                }).start();
            }
        });

        // Same flow as the master switch (background DAO write, then setUserConfig), but it
        // changes no visibility.
        systemMsgSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyMessageSettingActivity.this.showLoading();
                new Thread(() -> {
                    String currentUserId = Repository.getInstance().getCurrentLoginUserId();
                    AppDatabaseIml.getInstance().getAppDatabase().appNotificationSettingDao().updateAppNotificationConfig2(currentUserId, isChecked ? 1 : 0);
                    MyMessageSettingActivity.this.runOnUiThread(() -> MyMessageSettingActivity.this.setUserConfig());
                }).start();
            }
        });

        // Rows are inflated with no parent and so carry no LayoutParams; this default makes them
        // fill the width and wrap their height instead of using the stock wrap/wrap.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                        , RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a dp_20 gap under every device row, the last one included.
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_20);
            }
        });

        // A row counts as the same item when deviceId matches. It is redrawn only when pushSwitch
        // or deviceName differs, so changes to other fields alone do not trigger a rebind from the
        // diff.
        deviceAdapter = new DeviceAdapter(new DiffUtil.ItemCallback<AppNotificationSettingDevice>() {
            @Override
            public boolean areItemsTheSame(@NonNull AppNotificationSettingDevice oldItem, @NonNull AppNotificationSettingDevice newItem) {
                return TextUtils.equals(oldItem.appNotificationDeviceConfig.deviceId, newItem.appNotificationDeviceConfig.deviceId);
            }

            @Override
            public boolean areContentsTheSame(@NonNull AppNotificationSettingDevice oldItem, @NonNull AppNotificationSettingDevice newItem) {

                try {
                    if (oldItem.appNotificationDeviceConfig.pushSwitch != newItem.appNotificationDeviceConfig.pushSwitch) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return TextUtils.equals(oldItem.appNotificationDeviceConfig.deviceName, newItem.appNotificationDeviceConfig.deviceName);
            }
        });
        recyclerView.setAdapter(deviceAdapter);

        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();

        // Observes the config row for the current user; a null value, for example before any row
        // exists, leaves the views unchanged.
        appDatabase.appNotificationSettingDao()
                .liveDataAppNotificationConfig(Repository
                        .getInstance().getCurrentLoginUserId())
                .observe(this, new Observer<AppNotificationConfig>() {
                    @Override
                    public void onChanged(AppNotificationConfig appNotificationConfig) {
                        if (appNotificationConfig == null) {
                            return;
                        }

                        mySwitchView.setCheckedStatus(appNotificationConfig.masterSwitch == 1);
                        systemMsgSwitchView.setCheckedStatus(appNotificationConfig.systemNoticeSwitch == 1);
                        // Shows the interval number followed by the minute string; for example, 15
                        // becomes "15" plus that resource text.
                        pushTimeValueTextView.setText(appNotificationConfig.minPushInterval + getString(R.string.minute));
                        if (appNotificationConfig.masterSwitch == 1) {
                            pushTimeSettingView.setVisibility(View.VISIBLE);
                        } else {
                            pushTimeSettingView.setVisibility(View.GONE);
                        }
                    }
                });

        // Runs on every load-state change. The visibility check is posted so getItemCount is read
        // on a later main-thread pass rather than inside the callback. The device title shows only
        // when the group is visible and at least one device row exists; for example, with the
        // group visible and 0 rows it stays GONE. The listener returns null because the callback
        // type is a Kotlin function expecting Unit.
        deviceAdapter.addLoadStateListener(combinedLoadStates -> {
            if (combinedLoadStates == null) {
                return null;
            }

            recyclerView.post(() -> {
                boolean gone = deviceAdapter.getItemCount() == 0;
                if (pushEnableGroupView.getVisibility() == View.GONE) {
                    deviceTitleView.setVisibility(View.GONE);
                } else {
                    deviceTitleView.setVisibility(gone ? View.GONE : View.VISIBLE);
                }
            });

            return null;
        });

        // The factory is called again for each new PagingSource, which happens when Room
        // invalidates the query after table changes. The user id is re-read each time, and pages
        // load 30 rows.
        Pager<Integer, AppNotificationSettingDevice> pager = new Pager(new PagingConfig(30),
                () -> appDatabase.appNotificationSettingDao().
                        pagingSourceDevice(Repository
                                .getInstance().getCurrentLoginUserId()));

        LiveData<PagingData<AppNotificationSettingDevice>> pagingDataLiveData =
                PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), getLifecycle());
        pagingDataLiveData.observe(this, new Observer<PagingData<AppNotificationSettingDevice>>() {
            @Override
            public void onChanged(PagingData<AppNotificationSettingDevice> supportCloudDevicePagingData) {
                // submitData needs the lifecycle to know when to stop collecting this generation
                // of data.
                deviceAdapter.submitData(getLifecycle(), supportCloudDevicePagingData);
            }
        });

        // Runs after all observers are attached, so any rows written while the fetch runs are
        // shown as they arrive.
        getConfigInfo();
    }

    /**
     * Fetches the settings once through a single GetSystemNotificationSettingWorker. Loading stays
     * on until the request reaches a finished state. Success shows nothing here; any change
     * reaches the screen only through the Room observers.
     */
    private void getConfigInfo() {
        this.showLoading();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetSystemNotificationSettingWorker.class).build();

        WorkManager.getInstance(requireActivity()).enqueue(request);

        // isFinished covers SUCCEEDED, FAILED and CANCELLED. Any non-success state shows the
        // "ret_key" message only if it is non-empty. This observer is tied to the activity and is
        // not removed when the work ends.
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(request.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    MyMessageSettingActivity.this.dismissLoading();
                    if (!(workInfo.getState() == WorkInfo.State.SUCCEEDED)) {
                        String msg = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(msg)) {
                            MyMessageSettingActivity.this.showMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called only from the switch threads after their DAO write has returned, so the chain is
     * enqueued after the local flag is stored.
     */
    private void setUserConfig() {
        this.showLoading();

        OneTimeWorkRequest setAppNotificationInfoWorker = new OneTimeWorkRequest.Builder(SetAppNotificationInfoWorker.class).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetSystemNotificationSettingWorker.class).build();

        // The refresh request runs only after the upload request succeeds. If the upload fails,
        // WorkManager fails the chained request too, so watching the refresh id still ends the
        // loading state; the upload's own error is read from its id.
        WorkManager.getInstance(requireActivity())
                .beginWith(setAppNotificationInfoWorker)
                .then(request).enqueue();
        // Registered alongside the refresh observer, so a failed chain can show two messages: one
        // from each observer, if both requests carry output.
        showUploadError(setAppNotificationInfoWorker);

        // A message shown here comes from the refresh request's own output data under "ret_key".
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(request.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    MyMessageSettingActivity.this.dismissLoading();
                    if (!(workInfo.getState() == WorkInfo.State.SUCCEEDED)) {
                        String msg = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(msg)) {
                            MyMessageSettingActivity.this.showMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the message a failed upload left under "ret_key"; the refresh chained after it then
     * fails without output.
     */
    private void showUploadError(OneTimeWorkRequest upload) {
        // Only FAILED is checked, so a cancelled set request shows nothing from this observer.
        // Each call adds a new observer bound to the activity lifecycle.
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(upload.getId()).observe(this, workInfo -> {
            if (workInfo.getState() == WorkInfo.State.FAILED) {
                String msg = workInfo.getOutputData().getString("ret_key");
                if (!TextUtils.isEmpty(msg)) {
                    MyMessageSettingActivity.this.showMessage(msg);
                }
            }
        });
    }

    /**
     * Only the device id is sent, under "dev_id_kk"; the new switch state is not part of the input
     * data. The rest follows setUserConfig: chain, per-request error observer, and loading ended
     * by the refresh.
     */
    private void setDeviceConfig(String devId) {
        this.showLoading();

        OneTimeWorkRequest setAppNotificationInfoDeviceWorker = new OneTimeWorkRequest.Builder(SetAppNotificationInfoDeviceWorker.class).setInputData(new Data.Builder().putString("dev_id_kk", devId).build()).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetSystemNotificationSettingWorker.class).build();

        WorkManager.getInstance(requireActivity())
                .beginWith(setAppNotificationInfoDeviceWorker)
                .then(request).enqueue();
        showUploadError(setAppNotificationInfoDeviceWorker);

        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(request.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    MyMessageSettingActivity.this.dismissLoading();
                    if (!(workInfo.getState() == WorkInfo.State.SUCCEEDED)) {
                        String msg = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(msg)) {
                            MyMessageSettingActivity.this.showMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the device id under "dev_id_kk" and the channel number as an int under "dev_ch_kk"; no
     * switch state is passed. Loading and error handling match setDeviceConfig.
     */
    private void setChannelConfig(String devId, int channel) {
        this.showLoading();

        OneTimeWorkRequest setAppNotificationInfoChannelWorker = new OneTimeWorkRequest.Builder(SetAppNotificationInfoChannelWorker.class).setInputData(new Data.Builder().putString("dev_id_kk", devId).putInt("dev_ch_kk", channel).build()).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetSystemNotificationSettingWorker.class).build();

        WorkManager.getInstance(requireActivity())
                .beginWith(setAppNotificationInfoChannelWorker)
                .then(request).enqueue();
        showUploadError(setAppNotificationInfoChannelWorker);

        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(request.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    MyMessageSettingActivity.this.dismissLoading();
                    if (!(workInfo.getState() == WorkInfo.State.SUCCEEDED)) {
                        String msg = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(msg)) {
                            MyMessageSettingActivity.this.showMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Paging adapter for device rows. With the default placeholders of PagingConfig, getItem can
     * return null for rows not yet loaded, which DeviceViewHolder.bind handles.
     */
    class DeviceAdapter extends PagingDataAdapter<AppNotificationSettingDevice, DeviceViewHolder> {

        public DeviceAdapter(@NonNull DiffUtil.ItemCallback<AppNotificationSettingDevice> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the outer layout manager's default params size the
            // row.
            View inflate = View.inflate(MyMessageSettingActivity.this.requireContext(), R.layout.app_notification_config_device, null);
            return new DeviceViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            holder.bind(getItem(position));
        }
    }

    /**
     * Each holder owns a nested channel RecyclerView and its own ChannelAdapter.
     * channelPagingLiveData is replaced on every bind so that the nested list follows the bound
     * device.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceNameTextView;
        private MySwitchView mySwitchView;
        private RecyclerView channelRecyclerView;
        private ChannelAdapter channelAdapter;
        private LiveData<PagingData<AppNotificationChannelConfig>> channelPagingLiveData;
        /**
         * Kept as one field instance so the exact observer can be removed from the previous
         * LiveData at rebind.
         */
        private final Observer<PagingData<AppNotificationChannelConfig>> channelPagingObserver = new Observer<PagingData<AppNotificationChannelConfig>>() {
            @Override
            public void onChanged(PagingData<AppNotificationChannelConfig> supportCloudDevicePagingData) {
                channelAdapter.submitData(MyMessageSettingActivity.this.getLifecycle(), supportCloudDevicePagingData);
            }
        };

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceNameTextView = itemView.findViewById(R.id.show_message_switch_title);
            mySwitchView = itemView.findViewById(R.id.show_message_switch);
            channelRecyclerView = itemView.findViewById(R.id.channel_recyclerview);

            // Channels are identified by device id plus channel number and redrawn when pushSwitch
            // or channelName changes. The nested RecyclerView is handed in so channel holders can
            // keep a reference to it.
            channelAdapter = new ChannelAdapter(new DiffUtil.ItemCallback<AppNotificationChannelConfig>() {
                @Override
                public boolean areItemsTheSame(@NonNull AppNotificationChannelConfig oldItem, @NonNull AppNotificationChannelConfig newItem) {
                    return TextUtils.equals(oldItem.deviceId, newItem.deviceId) && oldItem.channel == newItem.channel;
                }

                @Override
                public boolean areContentsTheSame(@NonNull AppNotificationChannelConfig oldItem, @NonNull AppNotificationChannelConfig newItem) {
                    if (oldItem.pushSwitch != newItem.pushSwitch) {
                        return false;
                    }
                    return TextUtils.equals(oldItem.channelName, newItem.channelName);
                }
            }, channelRecyclerView);
            // Same default-params override as the device list, because channel rows are also
            // inflated with no parent.
            channelRecyclerView.setLayoutManager(new LinearLayoutManager(MyMessageSettingActivity.this.requireContext(), RecyclerView.VERTICAL, false) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                            , RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            });
            channelRecyclerView.setAdapter(channelAdapter);
            // Reads the device from the tag set in bind. It drops the device from the expanded set
            // before sending the change, and it does not collapse the visible list itself.
            mySwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppNotificationSettingDevice tag = (AppNotificationSettingDevice) buttonView.getTag();
                    if (tag != null && tag.appNotificationDeviceConfig != null) {
                        MyMessageSettingActivity.this.expandDeviceList.remove(tag.appNotificationDeviceConfig.deviceId);
                        MyMessageSettingActivity.this.setDeviceConfig(tag.appNotificationDeviceConfig.deviceId);
                    }
                }
            });
            // Toggles the channel list. Rows with compositionType 1 never expand. An expanded row,
            // or one whose pushSwitch is not 1, collapses. A device with no channels stays
            // collapsed. Otherwise the device id is recorded and the list opens.
            itemView.setOnClickListener(v -> {
                AppNotificationSettingDevice tag = (AppNotificationSettingDevice) v.getTag();
                if (tag != null && tag.appNotificationDeviceConfig != null) {
                    if (tag.appNotificationDeviceConfig.compositionType == 1) {
                        return;
                    }

                    View viewById = v.findViewById(R.id.channel_recyclerview);

                    if (expandDeviceList.contains(tag.appNotificationDeviceConfig.deviceId) || tag.appNotificationDeviceConfig.pushSwitch != 1) {
                        expandDeviceList.remove(tag.appNotificationDeviceConfig.deviceId);
                        viewById.setVisibility(View.GONE);
                        return;
                    }

                    if (tag.channelInfoList == null || tag.channelInfoList.isEmpty()) {
                        return;
                    }
                    expandDeviceList.add(tag.appNotificationDeviceConfig.deviceId);
                    viewById.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewById.getLayoutParams();
                    // The nested list gets a fixed height of one dp_57 per channel, for example 3
                    // channels give 3 × dp_57. This cast requires the list to sit directly inside
                    // a ConstraintLayout in the row layout.
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_57) * tag.channelInfoList.size();
                    viewById.setLayoutParams(layoutParams);
                }
            });
        }

        /**
         * The tags are set first so both listeners see this row's data. The channel list is
         * collapsed before the null check, so a placeholder row shows no stale channels. Each bind
         * builds a new Pager for this device's channels under the current user.
         */
        public void bind(AppNotificationSettingDevice data) {
            itemView.setTag(data);
            mySwitchView.setTag(data);

            channelRecyclerView.setVisibility(View.GONE);
            if (data == null || data.appNotificationDeviceConfig == null) {
                return;
            }

            AppNotificationDeviceConfig appNotificationDeviceConfig = data.appNotificationDeviceConfig;

            // Every non-null bind marks the row activated; nothing in this file clears that state.
            itemView.setActivated(true);

            int compositionType = appNotificationDeviceConfig.compositionType;

            deviceNameTextView.setText(appNotificationDeviceConfig.deviceName);
            mySwitchView.setCheckedStatus(appNotificationDeviceConfig.pushSwitch == 1);

            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
            Pager<Integer, AppNotificationChannelConfig> pager = new Pager(new PagingConfig(30),
                    () -> appDatabase.appNotificationSettingDao()
                            .pagingSourceDeviceChannel(Repository
                                            .getInstance().getCurrentLoginUserId(),
                                    appNotificationDeviceConfig.deviceId));

            // The previous bind's pager stops feeding this holder, so a recycled row shows only
            // its own device's channels.
            if (channelPagingLiveData != null) {
                channelPagingLiveData.removeObserver(channelPagingObserver);
            }
            channelPagingLiveData =
                    PagingLiveData.getLiveData(pager);
            // Observed with the activity as owner and without cachedIn, so each bind starts a
            // fresh load for its device.
            channelPagingLiveData.observe(MyMessageSettingActivity.this, channelPagingObserver);

            // For an enabled device, the id is removed first so the simulated click takes the
            // expand path. For example, with pushSwitch 1, compositionType 0 and two channels, the
            // list opens at 2 × dp_57; with compositionType 1 or no channels, it stays closed.
            if (data.appNotificationDeviceConfig.pushSwitch == 1) {
                expandDeviceList.remove(appNotificationDeviceConfig.deviceId);
                itemView.performClick();
            }
        }
    }

    /**
     * Paging adapter for one device's channels. It passes the owning nested RecyclerView to every
     * holder it creates.
     */
    class ChannelAdapter extends PagingDataAdapter<AppNotificationChannelConfig, ChanndelViewHolder> {

        private RecyclerView recyclerview;

        public ChannelAdapter(@NonNull DiffUtil.ItemCallback<AppNotificationChannelConfig> diffCallback, RecyclerView recyclerview) {
            super(diffCallback);
            this.recyclerview = recyclerview;
        }

        @NonNull
        @Override
        public ChanndelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = View.inflate(MyMessageSettingActivity.this.requireContext(), R.layout.app_notification_config_channel, null);
            return new ChanndelViewHolder(inflate, recyclerview);
        }

        @Override
        public void onBindViewHolder(@NonNull ChanndelViewHolder holder, int position) {
            // The position is passed so the first channel row can hide its divider.
            holder.bind(getItem(position), position);
        }
    }

    /**
     * Binds one channel row. Its switch sends that channel's device id and number to
     * setChannelConfig.
     */
    class ChanndelViewHolder extends RecyclerView.ViewHolder {
        private TextView channelNameTextView;
        private View channelLineView;
        private MySwitchView mySwitchView;

        private RecyclerView recyclerview;

        public ChanndelViewHolder(@NonNull View itemView, RecyclerView recyclerview) {
            super(itemView);
            this.recyclerview = recyclerview;
            channelNameTextView = itemView.findViewById(R.id.show_message_switch_title);
            channelLineView = itemView.findViewById(R.id.my_line);
            mySwitchView = itemView.findViewById(R.id.show_message_switch);
            mySwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag is set in bind; a null tag, from a placeholder row, sends nothing.
                    AppNotificationChannelConfig tag = (AppNotificationChannelConfig) buttonView.getTag();
                    if (tag == null) {
                        return;
                    }
                    MyMessageSettingActivity.this.setChannelConfig(tag.deviceId, tag.channel);
                }
            });
        }

        public void bind(AppNotificationChannelConfig data, int position) {
            // The divider shows only between rows; position 0 hides it.
            channelLineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            mySwitchView.setTag(data);
            if (data != null) {
                if (TextUtils.isEmpty(data.channelName)) {
                    // With no stored name the row falls back to "CH" plus the number; for example,
                    // channel 2 shows "CH2". For a null placeholder, the text and switch keep
                    // whatever they showed before.
                    channelNameTextView.setText("CH" + data.channel);
                } else {
                    channelNameTextView.setText(data.channelName);
                }
                mySwitchView.setCheckedStatus(data.pushSwitch == 1);
            }
        }
    }
}
