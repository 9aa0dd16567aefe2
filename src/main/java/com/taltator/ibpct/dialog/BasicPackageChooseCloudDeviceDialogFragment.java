/*
 * Shows the logged-in user's bound devices in a dialog pinned to the bottom of the screen, loaded
 * page by page from Room. The user picks a single-camera device, or expands a multi-channel device
 * and picks one of its channels. One paged LiveData feeds the device rows. A second LiveData list
 * marks which devices support cloud; each time it changes, every row is rebound. Each device row
 * observes its own paged channel LiveData, cached per device id. The fields currentDeviceId,
 * currentChannel and expandDeviceList are shared: bind methods read them and click handlers change
 * them. A choice goes to OnChooseDeviceListener, and the dialog then dismisses itself.
 */
package com.taltator.ibpct.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.SupportCloudDeviceInfo;
import com.taltator.ibpct.tools.AndroidUnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicPackageChooseCloudDeviceDialogFragment extends BaseDialogFragment {
    private OnChooseDeviceListener listener;
    private RecyclerView recyclerView;
    private DeviceAdapter deviceAdapter;
    /**
     * Device ids of multi-channel rows whose channel list is open. It outlives view holders, so
     * bind can reopen a recycled row.
     */
    private final List<String> expandDeviceList = new ArrayList<>();
    private String currentDeviceId;
    private int currentChannel;
    /**
     * Replaced wholesale by the observer in onViewCreated. Bind and both click handlers search it
     * by device id to decide whether a device supports cloud.
     */
    private final List<SupportCloudDeviceInfo> supportCloudDeviceInfoList = new ArrayList<>();
    private NotSupportDeviceTipsDialogFragment notSupportDeviceTipsDialogFragment;
    /**
     * One channel LiveData per device id, created on first bind. Later binds of any holder reuse
     * it instead of building a new Pager.
     */
    private final Map<String, LiveData<PagingData<ChannelInfo>>> channelLiveDataMap = new HashMap<>();
    /**
     * The matching row is shown activated, and its single-camera check icon is marked, on its next
     * bind.
     */
    public void setCurrentDeviceId(String currentDeviceId) {
        this.currentDeviceId = currentDeviceId;
        isFirstShow = true;
    }
    public void setCurrentChannel(int currentChannel) {
        this.currentChannel = currentChannel;
    }
    public void setListener(OnChooseDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * When the host context implements OnChooseDeviceListener, it becomes the listener and
     * replaces any set before. Otherwise the failed cast is ignored and an earlier listener stays.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (OnChooseDeviceListener) context;
        } catch (Exception e) {
        }
    }
    private boolean isFirstShow = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the XML root's layout params are dropped. The dialog
        // window's size is set in onStart instead.
        View view = inflater.inflate(R.layout.myls_dialog_choose_cloud_device_layout, null);
        view.findViewById(R.id.close_button).setOnClickListener((View view1) -> {
           dismiss();
        });
        recyclerView = view.findViewById(R.id.recyclerview);
        // Rows are inflated without a parent. The overridden default params give them full width
        // and wrap-content height when attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a dp_20 gap below every row, the last one included.
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_20);
            }
        });
        // Rows count as the same item when device ids match. They are redrawn for content only
        // when the device name changes.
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
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // Loads devices of the current login user in pages of 30. The stream is cached on the
        // fragment lifecycle and observed with the view lifecycle, so each new view gets the
        // cached pages.
        PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<>(new PagingConfig(30),
                () -> appDatabase.deviceDao().pagingSource(Repository.getInstance().getCurrentLoginUserId()))),
                getLifecycle()).observe(getViewLifecycleOwner(), new Observer<PagingData<BindDeviceInfo>>() {
            @Override
            public void onChanged(PagingData<BindDeviceInfo> supportCloudDevicePagingData) {
                 deviceAdapter.submitData(getLifecycle(), supportCloudDevicePagingData);
            }
        });
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        appDatabase.myCloudDao().querySupportCloudDevice2(Repository.getInstance().getCurrentLoginUserId()).observe(getViewLifecycleOwner(), new Observer<List<SupportCloudDeviceInfo>>() {
            @Override
            public void onChanged(List<SupportCloudDeviceInfo> supportCloudDeviceInfos) {
                // Cloud support changes both the icon and the click behaviour of every row, so the
                // whole list is rebound. An empty list shows every device with the issue icon.
                supportCloudDeviceInfoList.clear();
                supportCloudDeviceInfoList.addAll(supportCloudDeviceInfos);
                if (BasicPackageChooseCloudDeviceDialogFragment.this.deviceAdapter != null){
                    BasicPackageChooseCloudDeviceDialogFragment.this.deviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Requires a live dialog window. The height is 55% of screen height; for example, a
        // 2000-pixel-high display gives 1100 pixels.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.55);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public int getTheme() {
        return R.style.OptionsDialog3;
    }

    class DeviceAdapter extends PagingDataAdapter<BindDeviceInfo, DeviceViewHolder> {
        public DeviceAdapter(@NonNull DiffUtil.ItemCallback<BindDeviceInfo> diffCallback) {
            super(diffCallback);
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent; the layout manager's default params set its width.
            View view = View.inflate(requireContext(), R.layout.myls_dialog_choose_cloud_device_item_layout, null);
            DeviceViewHolder deviceViewHolder = new DeviceViewHolder(view);
            return deviceViewHolder;
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            // getItem can return null for a page placeholder. bind then only sets null tags and
            // hides the channel list, so clicks on it do nothing.
            holder.bind(getItem(position));
        }
    }

    /**
     * Each holder owns a nested channel list and adapter. It observes the channel LiveData of one
     * device at a time, switching when it is bound to another device.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView deviceIconImageView;
        private TextView deviceNameTextView;
        private TextView deviceIdTextView;
        private ImageView chooseStatusImageView;
        private RecyclerView channelRecyclerView;
        private ChannelAdapter channelAdapter;
        private LiveData<PagingData<ChannelInfo>> channelLiveData;
        /**
         * Kept as a single instance so rebinding can remove it from the previous device's LiveData
         * before observing the next.
         */
        private final Observer<PagingData<ChannelInfo>> channelObserver = new Observer<PagingData<ChannelInfo>>() {
            @Override
            public void onChanged(PagingData<ChannelInfo> supportCloudDevicePagingData) {
                channelAdapter.submitData(getLifecycle(), supportCloudDevicePagingData);
            }
        };

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceIconImageView = itemView.findViewById(R.id.device_icon);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            deviceIdTextView = itemView.findViewById(R.id.device_id);
            chooseStatusImageView = itemView.findViewById(R.id.choose_device_icon);
            channelRecyclerView = itemView.findViewById(R.id.channel_recyclerview);
            // Channels are matched on device id plus channel number and redrawn when the channel
            // name changes. The nested RecyclerView is handed in so channel rows can scroll it.
            channelAdapter = new ChannelAdapter(new DiffUtil.ItemCallback<ChannelInfo>() {
                @Override
                public boolean areItemsTheSame(@NonNull ChannelInfo oldItem, @NonNull ChannelInfo newItem) {
                    return TextUtils.equals(oldItem.getDeviceId(), newItem.getDeviceId()) && oldItem.getChannel() == newItem.getChannel();
                }

                @Override
                public boolean areContentsTheSame(@NonNull ChannelInfo oldItem, @NonNull ChannelInfo newItem) {
                    return TextUtils.equals(oldItem.getChannelName(), newItem.getChannelName());
                }
            } , channelRecyclerView);
            channelRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            });
            channelRecyclerView.setAdapter(channelAdapter);
            chooseStatusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in bind names the device for this row. A null tag, from a
                    // placeholder, ends the click.
                    BindDeviceInfo bindDeviceInfo = (BindDeviceInfo) v.getTag();
                    if (bindDeviceInfo == null) return;
                    DeviceInfo deviceInfo = bindDeviceInfo.deviceInfo;
                    for (SupportCloudDeviceInfo supportCloudDeviceInfo : supportCloudDeviceInfoList) {
                        if (TextUtils.equals(supportCloudDeviceInfo.deviceInfo.deviceId, deviceInfo.getDeviceId())) {
                            // A supported device forwards the tap to the icon's direct parent,
                            // expected to be the row, so it takes the same path as a row click.
                            View parent = (View) v.getParent();
                            parent.performClick();
                            return;
                        }
                    }
                    // device does not support cloud: show a tip above the icon
                    if (notSupportDeviceTipsDialogFragment == null) {
                        // A single tips dialog is reused. Its guarded show ignores taps while it
                        // is already added.
                        notSupportDeviceTipsDialogFragment = new NotSupportDeviceTipsDialogFragment();
                    }
                    int outLocation[] = new int[2];
                    v.getLocationOnScreen(outLocation);
                    notSupportDeviceTipsDialogFragment.setShowX(outLocation[0]);
                    // The tip is placed at the icon's screen x and 82 dp above its top. For
                    // example, if dp2px returns 246 and the icon's top is at 900, the tip's y is
                    // 654.
                    notSupportDeviceTipsDialogFragment.setShowY(outLocation[1] - AndroidUnitUtils.dp2px(requireContext(), 82));
                    notSupportDeviceTipsDialogFragment.show(getChildFragmentManager(), "show_tips");

                }
            });
            // Only supported devices act. A single-camera device that differs from the current one
            // is reported with channel 0 and closes the dialog; tapping the current one does
            // nothing. A multi-channel device toggles its channel list instead.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BindDeviceInfo bindDeviceInfo = (BindDeviceInfo) v.getTag();
                    if (bindDeviceInfo == null) return;
                    DeviceInfo deviceInfo = bindDeviceInfo.deviceInfo;
                    for (SupportCloudDeviceInfo supportCloudDeviceInfo : supportCloudDeviceInfoList) {
                        if (TextUtils.equals(supportCloudDeviceInfo.deviceInfo.deviceId, deviceInfo.getDeviceId())) {
                            if (deviceInfo.isIPC()) {
                                boolean isCheck = TextUtils.equals(currentDeviceId, deviceInfo.getDeviceId());
                                currentDeviceId = deviceInfo.getDeviceId();
                                if (!isCheck) {
                                    if (listener != null)
                                        listener.onChooseDevice(currentDeviceId, 0);
                                    BasicPackageChooseCloudDeviceDialogFragment.this.dismiss();
                                }
                            } else {
                                // NVR: toggle the channel list
                                View channel_list = v.findViewById(R.id.channel_recyclerview);
                                // Expanding needs a non-empty channel list. A device with no
                                // channels stays collapsed and is not added to expandDeviceList.
                                if (expandDeviceList.contains(deviceInfo.getDeviceId())) {
                                    expandDeviceList.remove(deviceInfo.getDeviceId());
                                    channel_list.setVisibility(View.GONE);
                                } else {
                                    if (bindDeviceInfo.channelInfoList != null && !bindDeviceInfo.channelInfoList.isEmpty()) {
                                        expandDeviceList.add(deviceInfo.getDeviceId());
                                        channel_list.setVisibility(View.VISIBLE);
                                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) channel_list.getLayoutParams();
                                        // Fixed height of dp_60 per channel so every channel row
                                        // shows without nested scrolling; for example, four
                                        // channels give 4 × dp_60.
                                        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_60) * bindDeviceInfo.channelInfoList.size();
                                        channel_list.setLayoutParams(layoutParams);
                                    }
                                }
                            }

                            return;
                        }
                    }

                    // Reached only for unsupported devices, which are always collapsed and dropped
                    // from the expanded set.
                    View channel_list = v.findViewById(R.id.channel_recyclerview);
                    expandDeviceList.remove(deviceInfo.getDeviceId());
                    channel_list.setVisibility(View.GONE);

                }
            });
        }

        public void bind(BindDeviceInfo supportCloudDeviceInfo) {
            itemView.setTag(supportCloudDeviceInfo);
            chooseStatusImageView.setTag(supportCloudDeviceInfo);
            // Recycled rows may still show another device's open channel list, so it is hidden
            // first and reopened below only when needed.
            channelRecyclerView.setVisibility(View.GONE);
            if (supportCloudDeviceInfo != null) {
                DeviceInfo deviceInfo = supportCloudDeviceInfo.deviceInfo;
                boolean isCurrentDevice = TextUtils.equals(currentDeviceId, deviceInfo.getDeviceId());
                itemView.setActivated(isCurrentDevice);
                boolean isIpc = deviceInfo.isIPC();
                deviceIconImageView.setImageResource(isIpc ? R.mipmap.manage_ipc : R.mipmap.cloud_manage_nvr);
                deviceNameTextView.setText(deviceInfo.getDeviceName());
                deviceIdTextView.setText(deviceInfo.getDeviceId());
                if (isIpc) {
                    chooseStatusImageView.setVisibility(View.VISIBLE);
                    // Single-camera rows get a selectable check icon; multi-channel rows hide it.
                    // An unsupported device of either type then shows the issue icon instead.
                    chooseStatusImageView.setImageResource(isCurrentDevice ? R.mipmap.my_cloud_check_active_blue : R.mipmap.password_check_nor_small);
                } else {
                    chooseStatusImageView.setVisibility(View.GONE);
                }
                boolean isSupport = false;
                // Linear search of the support list on every bind.
                for (SupportCloudDeviceInfo deviceInfo1 : supportCloudDeviceInfoList) {
                    if (TextUtils.equals(deviceInfo1.deviceInfo.deviceId, deviceInfo.getDeviceId())) {
                        isSupport = true;
                        break;
                    }
                }

                if (!isSupport) {
                    chooseStatusImageView.setVisibility(View.VISIBLE);
                    chooseStatusImageView.setImageResource(R.mipmap.cloud_device_check_issue);
                }

                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                // Channels for this device, also in pages of 30, kept once per device and fed into
                // this row's channel adapter.
                LiveData<PagingData<ChannelInfo>> liveData = channelLiveDataMap.get(deviceInfo.getDeviceId());
                if (liveData == null) {
                    liveData = PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<>(new PagingConfig(30),
                            () -> appDatabase.deviceDao().pagingSourceChannelInfo(deviceInfo.getDeviceId()))),
                            getLifecycle());
                    channelLiveDataMap.put(deviceInfo.getDeviceId(), liveData);
                }
                // Switches observers only when the row now shows a different device. Removing the
                // old observer stops channels of another device from reaching this recycled row's
                // adapter.
                if (channelLiveData != liveData) {
                    if (channelLiveData != null) channelLiveData.removeObserver(channelObserver);
                    channelLiveData = liveData;
                    channelLiveData.observe(getViewLifecycleOwner(), channelObserver);
                }
                // An NVR that was expanded is expanded again on bind through the row's click
                // handler.
                if (!isIpc && expandDeviceList.remove(deviceInfo.getDeviceId())) {
                    // The id was just removed from the set, so the click handler takes its expand
                    // branch and adds it back. It stays removed if the device is unsupported or
                    // has no channels.
                    itemView.performClick();
                }
            }
        }
    }

    /**
     * Holds the nested RecyclerView it serves and passes it to each channel holder, so a selected
     * row can scroll its own list.
     */
    class ChannelAdapter extends PagingDataAdapter<ChannelInfo, ChanndelViewHolder> {
        private RecyclerView recyclerview;
        public ChannelAdapter(@NonNull DiffUtil.ItemCallback<ChannelInfo> diffCallback, RecyclerView recyclerView) {
            super(diffCallback);
            this.recyclerview = recyclerView;
        }

        @Override
        public ChanndelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(requireContext(), R.layout.myls_dialog_choose_cloud_channel_item_layout, null);
            ChanndelViewHolder channndelViewHolder = new ChanndelViewHolder(view, recyclerview);
            return channndelViewHolder;
        }

        @Override
        public void onBindViewHolder(ChanndelViewHolder holder, int position) {
            holder.bind(getItem(position), position);
        }
    }

    class ChanndelViewHolder extends RecyclerView.ViewHolder{
        private TextView channelNoTextView;
        private TextView channelNameTextView;
        private ImageView chooseStatusImageView;
        private View channelLineView;
        private RecyclerView recyclerview;

        public ChanndelViewHolder(@NonNull View itemView, RecyclerView recyclerView) {
            super(itemView);
            this.recyclerview = recyclerView;
            channelNameTextView = itemView.findViewById(R.id.channel_name);
            channelNoTextView = itemView.findViewById(R.id.channel_no);
            chooseStatusImageView = itemView.findViewById(R.id.choose_status);
            channelLineView = itemView.findViewById(R.id.channel_line);
            // Tapping the channel already selected does nothing. Otherwise the device id and
            // channel number minus one are stored and reported, then the dialog closes; for
            // example, channel 3 is stored and reported as 2.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelInfo channelInfo = (ChannelInfo) v.getTag();
                    if (channelInfo == null) return;
                    if (TextUtils.equals(currentDeviceId, channelInfo.getDeviceId()) && (currentChannel == channelInfo.getChannel())) {
                     return;
                    }
                    currentDeviceId = channelInfo.getDeviceId();
                    currentChannel = channelInfo.getChannel()-1;
                    if (listener != null)
                        listener.onChooseDevice(currentDeviceId, currentChannel);
                    BasicPackageChooseCloudDeviceDialogFragment.this.dismiss();
                }
            });
        }

        /**
         * The divider is hidden on the first row only. Both labels read "CH" plus the channel
         * number, and the name label shows the channel name when one is set. The check mark
         * compares currentChannel with the channel number as stored. A checked row asks for a
         * scroll to its position after 200 ms, once the list has had time to lay out.
         */
        public void bind(ChannelInfo channelInfo, int position) {
            channelLineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            itemView.setTag(channelInfo);
            if (channelInfo != null) {
                channelNoTextView.setText("CH" + channelInfo.getChannel());
                if (TextUtils.isEmpty(channelInfo.getChannelName()))
                    channelNameTextView.setText("CH" + channelInfo.getChannel());
                else
                    channelNameTextView.setText(channelInfo.getChannelName());
                boolean isCheck = TextUtils.equals(currentDeviceId, channelInfo.getDeviceId()) && (currentChannel == channelInfo.getChannel());
                chooseStatusImageView.setImageResource(isCheck ? R.mipmap.my_cloud_check_active_blue : R.mipmap.password_check_nor_small);
                if (isCheck && recyclerview != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerview.scrollToPosition(position);
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Receives the chosen device id and a channel: 0 for a single-camera device, the channel
     * number minus one for a channel row.
     */
    public interface OnChooseDeviceListener {
        public void onChooseDevice(String deviceId,int channel);
    }
}
