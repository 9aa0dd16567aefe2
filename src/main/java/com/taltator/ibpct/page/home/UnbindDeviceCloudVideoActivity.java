/*
 * Shows the devices of the current login user that are not bound to cloud video, as a
 * pull-to-refresh paged list read from a Room query. Opening the screen and each swipe enqueue a
 * one-time GetUnbindCloudDeviceWorker job. The list is fed by the database query rather than by
 * the worker's output, and the worker's finish only clears the spinners or shows its error text.
 * Non-IPC rows toggle open a nested, separately paged channel list, and the shared
 * expandDeviceList records which rows are open. Tapping an IPC row or a channel row writes one
 * PlayerItem in a transaction and starts the play screen.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.worker.GetUnbindCloudDeviceWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity owns both the device list and every nested channel list, so all pagers and
 * observers live on its lifecycle.
 */
public class UnbindDeviceCloudVideoActivity extends BaseActivity {


    /**
     * Kept as a field so the work observer in getUnbindCloudDeviceList can stop the pull-down
     * spinner when the job ends.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * No extras are passed; the screen reads the login user from Repository each time it queries.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, UnbindDeviceCloudVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unbind_device_cloud_video_layout);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.unbind_device_cloud_video);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.my_recycler_view);
        emptyView = findViewById(R.id.empty_icon);

        // 设置下拉刷新的颜色方案
        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.homeUserBackground);
        // A swipe only enqueues a new job; the spinner keeps turning until that job's observer
        // sees a finished state.
        swipeRefreshLayout .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUnbindCloudDeviceList();
            }
        });
        // Rows are inflated with a null parent, so they carry no layout params, and RecyclerView
        // falls back to these defaults to make each row full width and as tall as its content.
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
                // Adds a 20dp gap under every row, the last one included.
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_20);
            }
        });
        // Rows match by device id but compare contents by name only, so a device whose name stays
        // the same while other fields change is not rebound by the diff.
        deviceAdapter = new DeviceAdapter(new DiffUtil.ItemCallback<BindDeviceInfo>() {
            @Override
            public boolean areItemsTheSame(@NonNull BindDeviceInfo oldItem, @NonNull BindDeviceInfo newItem) {
                return TextUtils.equals(oldItem.deviceInfo.getDeviceId(), newItem.deviceInfo.getDeviceId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull BindDeviceInfo oldItem, @NonNull BindDeviceInfo newItem) {
                return TextUtils.equals(oldItem.deviceInfo.getDeviceName(), newItem.deviceInfo.getDeviceName());
            }
        });
        recyclerView.setAdapter(deviceAdapter);
        // Runs on each load-state change; the check is posted so the item count is read after the
        // adapter has applied the change, and the empty icon shows only at zero items.
        deviceAdapter.addLoadStateListener(combinedLoadStates -> {
            if (combinedLoadStates == null){
                // The listener is a Kotlin function returning Unit, so from Java it returns null.
                return null;
            }

            recyclerView.post(()->{
                boolean isEmptyItem = deviceAdapter.getItemCount() == 0 ;
                emptyView.setVisibility(isEmptyItem ? View.VISIBLE : View.GONE);
            });
            return null;
        });
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // Pages of 30 rows; the factory reads the current user id each time Paging needs a new
        // source, and cachedIn keeps loaded pages for the activity's lifecycle.
        PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<Integer, BindDeviceInfo>(
                new PagingConfig(30), ()-> appDatabase.deviceDao().pagingSourceUnbindCloudDevice(Repository.getInstance().getCurrentLoginUserId())
        )), getLifecycle()).observe(this, new Observer<PagingData<BindDeviceInfo>>() {
            @Override
            public void onChanged(PagingData<BindDeviceInfo> supportCloudDevicePagingData) {
                deviceAdapter.submitData(getLifecycle(), supportCloudDevicePagingData);
            }
        });
        // Starts the first fetch at once; the list already shows whatever the database holds.
        getUnbindCloudDeviceList();
    }


    private DeviceAdapter deviceAdapter ;
    private View emptyView;


    /**
     * Device ids of the rows whose channel list is open, shared by all device holders; bind
     * removes an id so a reused holder never counts as open.
     */
    private final List<String> expandDeviceList = new ArrayList<>();

    class DeviceAdapter extends PagingDataAdapter<BindDeviceInfo, DeviceViewHolder>{


        public DeviceAdapter(@NonNull DiffUtil.ItemCallback<BindDeviceInfo> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, which is why the layout manager's default params apply.
            View root = View.inflate(requireContext(), R.layout.unbind_device_cloud_device_item_layout, null);
            return new DeviceViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            // getItem can return null while a page is not loaded yet, and bind handles that null.
            holder.bind(getItem(position));
        }
    }



    private RecyclerView recyclerView;
    class DeviceViewHolder extends RecyclerView.ViewHolder{
        private ImageView deviceIconImageView;

        private TextView deviceNameTextView;

        private TextView deviceIdTextView;

        private ImageView chooseStatusImageView;

        private RecyclerView channelRecyclerView;

        private ChannelAdapter channelAdapter;

        /**
         * The channel stream of the device this holder shows, kept so the next bind can detach its
         * observers.
         */
        private LiveData<PagingData<ChannelInfo>> channelLiveData;
        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceIconImageView = itemView.findViewById(R.id.device_icon);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            deviceIdTextView = itemView.findViewById(R.id.device_id);
            chooseStatusImageView = itemView.findViewById(R.id.choose_device_icon);
            channelRecyclerView = itemView.findViewById(R.id.channel_recyclerview);
            // Channels match on device id plus channel number, e.g. ("d1", 2) and ("d1", 3) are
            // different items; contents compare only the name.
            channelAdapter = new ChannelAdapter(new DiffUtil.ItemCallback<ChannelInfo>() {
                @Override
                public boolean areItemsTheSame(@NonNull ChannelInfo oldItem, @NonNull ChannelInfo newItem) {
                    return TextUtils.equals(oldItem.getDeviceId(), newItem.getDeviceId()) && oldItem.getChannel() == newItem.getChannel();
                }

                @Override
                public boolean areContentsTheSame(@NonNull ChannelInfo oldItem, @NonNull ChannelInfo newItem) {
                    return TextUtils.equals(oldItem.getChannelName(), newItem.getChannelName());
                }
            }, channelRecyclerView);
            // Same default-params fallback as the outer list, because channel rows are also
            // inflated without a parent.
            channelRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false){
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            });
            channelRecyclerView.setAdapter(channelAdapter);

            // The device comes from the tag set in bind, so a null tag from an unloaded row does
            // nothing.
            itemView.setOnClickListener(v->{
                BindDeviceInfo deviceInfo = (BindDeviceInfo) v.getTag();
                if (deviceInfo == null){
                    return;
                }
                DeviceInfo device = deviceInfo.deviceInfo;
                // An IPC plays channel 1 directly and never expands.
                if (device.isIPC()){
                    toPlay(device.getDeviceId(), 1, true, device.getDeviceModel());
                    return;
                }
                View tagview = v.findViewById(R.id.channel_recyclerview);
                // A second tap collapses the row. A row opens only when channelInfoList is
                // non-empty, and it is sized to 60dp per channel, e.g. 4 channels give 240dp, so
                // the nested list shows all rows without its own scrolling.
                if (expandDeviceList.contains(device.getDeviceId())){
                    expandDeviceList.remove(device.getDeviceId());
                    tagview.setVisibility(View.GONE);
                }else if (deviceInfo.channelInfoList != null && !deviceInfo.channelInfoList.isEmpty()){
                    expandDeviceList.add(device.getDeviceId());
                    tagview.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tagview.getLayoutParams();
                    params.height = getResources().getDimensionPixelSize(R.dimen.dp_60) * deviceInfo.channelInfoList.size();
                    tagview.setLayoutParams(params);
                }
            });
        }

        public void bind(BindDeviceInfo supportCloudDeviceInfo){
            itemView.setTag(supportCloudDeviceInfo);
            // Every bind starts collapsed, and the device is dropped from expandDeviceList to match.
            channelRecyclerView.setVisibility(View.GONE);
            // Without this, a reused holder would keep receiving the previous device's channel
            // pages into its adapter.
            if (channelLiveData != null){
                channelLiveData.removeObservers(UnbindDeviceCloudVideoActivity.this);
                channelLiveData = null;
            }
            if (supportCloudDeviceInfo != null){
                DeviceInfo device = supportCloudDeviceInfo.deviceInfo;
                expandDeviceList.remove(device.getDeviceId());
                itemView.setActivated(true);
                boolean isIpc = device.isIPC();
                deviceIconImageView.setImageResource(isIpc ? R.mipmap.manage_ipc : R.mipmap.cloud_manage_nvr);
                deviceNameTextView.setText(device.getDeviceName());
                deviceIdTextView.setText(device.getDeviceId());
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                // A separate 30-item pager over this device's channels, observed until the
                // holder is rebound.
                channelLiveData = PagingLiveData.getLiveData(new Pager<Integer, ChannelInfo>(
                        new PagingConfig(30), ()-> appDatabase.deviceDao().pagingSourceChannelInfo(device.getDeviceId())
                ));
                // Observed on the activity's lifecycle, so the stream stays live until this holder
                // is rebound or the activity is destroyed.
                channelLiveData.observe(UnbindDeviceCloudVideoActivity.this, new Observer<PagingData<ChannelInfo>>() {
                    @Override
                    public void onChanged(PagingData<ChannelInfo> supportCloudDevicePagingData) {
                        channelAdapter.submitData(getLifecycle(), supportCloudDevicePagingData);
                    }
                });
            }

        }

    }

    /**
     * Holds the nested RecyclerView only to hand it to each channel holder it creates.
     */
    class ChannelAdapter extends PagingDataAdapter<ChannelInfo, ChanndelViewHolder>{

        private RecyclerView recyclerview;
        public ChannelAdapter(@NonNull DiffUtil.ItemCallback<ChannelInfo> diffCallback, RecyclerView recyclerview) {
            super(diffCallback);
            this.recyclerview = recyclerview;
        }

        @NonNull
        @Override
        public ChanndelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = View.inflate(requireContext(), R.layout.unbind_device_cloud_channel_item_layout, null);
            return new ChanndelViewHolder(root, recyclerview);
        }

        @Override
        public void onBindViewHolder(@NonNull ChanndelViewHolder holder, int position) {
            // The position is passed so the holder can hide the divider on the first row.
            holder.bind(getItem(position), position);
        }
    }

    class ChanndelViewHolder extends RecyclerView.ViewHolder{
        private TextView channelNameTextView;
        private TextView channelNoTextView;

        private ImageView chooseStatusImageView;

        private View channelLineView;

        private RecyclerView recyclerview;
        public ChanndelViewHolder(@NonNull View itemView, RecyclerView recyclerview) {
            super(itemView);
            this.recyclerview = recyclerview;
            channelNameTextView = itemView.findViewById(R.id.channel_name);
            channelNoTextView = itemView.findViewById(R.id.channel_no);
            chooseStatusImageView = itemView.findViewById(R.id.choose_status);
            channelLineView = itemView.findViewById(R.id.channel_line);

            itemView.setOnClickListener(v->{
                ChannelInfo channelInfo = (ChannelInfo) v.getTag();
                if (channelInfo == null){
                    return;
                }
                // Channel taps always play as a non-IPC device (type 3) with the fixed model
                // string "NVR_32".
                toPlay(channelInfo.deviceId, channelInfo.getChannel(), false, "NVR_32");
            });
        }

        public void bind(ChannelInfo channelInfo, int position){
            // The divider is hidden at position 0, so lines appear only between channel rows.
            channelLineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            itemView.setTag(channelInfo);
            if (channelInfo != null){
                // Channel 3 shows as "CH3"; the name line uses the same text when the channel has
                // no name.
                channelNoTextView.setText("CH" + channelInfo.getChannel());
                if (TextUtils.isEmpty(channelInfo.getChannelName())){
                    channelNameTextView.setText("CH" + channelInfo.getChannel());
                }else {
                    channelNameTextView.setText(channelInfo.getChannelName());
                }
            }
        }

    }

    /**
     * Each call builds a new request with its own id and observes only that id, so a swipe during
     * a running job starts a second job with a second observer.
     */
    private void getUnbindCloudDeviceList(){
        showLoading();
        OneTimeWorkRequest build = new OneTimeWorkRequest.Builder(GetUnbindCloudDeviceWorker.class).build();
        WorkManager.getInstance(requireContext()).enqueue(build);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(build.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // Intermediate states are ignored. Failed or cancelled jobs show the worker's
                // "ret_key" output only when it is non-empty, and success shows nothing.
                if (workInfo.getState().isFinished()){
                    swipeRefreshLayout.setRefreshing(false);
                    dismissLoading();
                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED){
                        String errorMsg = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(errorMsg)){
                            showMessage(errorMsg);
                        }
                    }
                }
            }
        });
    }




    /**
     * Runs on a new thread because Room rejects database work on the main thread by default. The
     * play type is the user id plus ";2", e.g. "u1;2".
     */
    private void toPlay(final String deviceId, final int channel, final boolean isIPC, final String deviceModel) {
        new Thread(()->{
            String userId = Repository.getInstance().getCurrentLoginUserId();
            String viewUId = userId + ";2";
            PlayerItem playerItem = new PlayerItem();
            playerItem.setPosition(0);
            playerItem.setDeviceId(deviceId);
            playerItem.setChannel(channel);
            // Device type 1 marks an IPC and 3 any other device; the position is always 0.
            playerItem.setDeviceType(isIPC ? 1 : 3);
            playerItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
            playerItem.setPlayType(viewUId);
            playerItem.setSource(1);
            playerItem.setDeviceModel(deviceModel);
            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
            // Clearing and inserting in one transaction leaves exactly this item under the play
            // type before the play screen opens.
            appDatabase.runInTransaction(()->{
                appDatabase.playerDao().clearAll(viewUId);
                appDatabase.playerDao().insert(playerItem);
                // Inside the lambdas "this" is still the activity, so it is the context used to
                // start the play screen, and the start call runs within the transaction on the
                // background thread.
                UnbindCloudDevicePlayActivity.start(this);
            });
        }).start();
    }
}
