/*
 * Lists the channels of one device, paged from the local database, and lets the user pick channels
 * to share. The chosen channel numbers live in channelInfoList; the row click handler and the
 * title's select-all button change it, and bind reads it to draw each row's check mark. After each
 * change notifyChooseListChanged redraws the rows, flips the select-all label and enables the next
 * button only when something is chosen. The next button sends the choice, as a JSON array string,
 * to ShareMenuActivity together with the device id.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShareChooseChannelActivity extends BaseActivity {
    public static final String DEVICE_ID_KEY = "device_idk";

    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, ShareChooseChannelActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;

    /**
     * Holds chosen channel numbers rather than items, so bind and the click handler test
     * membership by number.
     */
    private final List<Integer> channelInfoList = new ArrayList<>();

    private Adapter adapter;

    private String deviceId;

    private View toNextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_share_choose_channel);
        getCustomTitleView().setTitleContent(R.string.channel_choose_share);
        getCustomTitleView().getTitleRightContentTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.check_box_status, 0, 0, 0);
        getCustomTitleView().getTitleRightContentTextView().setText(R.string.select_all);
        getCustomTitleView().getTitleRightContentTextView().setActivated(false);
        recyclerView = findViewById(R.id.channel_recyclerview);
        toNextView = findViewById(R.id.to_next);
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(view -> {
            // When the list size equals the item count the button clears everything; otherwise it
            // replaces the list with 1 up to the item count, so three rows give [1, 2, 3], while a
            // row tap stores that item's getChannel() value.
            if (channelInfoList.size() == adapter.getItemCount()) {
                channelInfoList.clear();
                notifyChooseListChanged(false);
            } else {
                channelInfoList.clear();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    channelInfoList.add(i + 1);
                }
                notifyChooseListChanged(true);
            }
        });
        deviceId = getIntent().getStringExtra(DEVICE_ID_KEY);
        toNextView.setOnClickListener(v -> {
            // An empty choice does nothing; chosen channels 1 and 3 give the string "[1,3]",
            // listed in the order they were chosen.
            if (!channelInfoList.isEmpty()) {
                try {
                    JSONArray array;
                    array = new JSONArray();
                    for (Integer i : channelInfoList) {
                        array.put(i.intValue());
                    }
                    ShareMenuActivity.start(requireActivity(), deviceId, array.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Rows are inflated without a parent and so have no layout parameters; this default makes
        // each row full width and as tall as its content.
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(ShareChooseChannelActivity.this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new Adapter(new DiffUtil.ItemCallback<ChannelInfo>() {
            @Override
            public boolean areItemsTheSame(@NonNull ChannelInfo oldItem, @NonNull ChannelInfo newItem) {
                // Rows are matched by channel number alone.
                return oldItem.getChannel() == newItem.getChannel();
            }

            @Override
            public boolean areContentsTheSame(@NonNull ChannelInfo oldItem, @NonNull ChannelInfo newItem) {
                // Only the name and the two picture fields count as content, so a change to any
                // other field, such as the device id, does not rebind the row.
                if (!TextUtils.equals(oldItem.getChannelName(), newItem.getChannelName())) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.getDeviceAlarmPic(), newItem.getDeviceAlarmPic())) {
                    return false;
                }
                return TextUtils.equals(oldItem.getLocalDeviceAlarmPic(), newItem.getLocalDeviceAlarmPic());
            }
        });
        recyclerView.setAdapter(adapter);

        final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // Reads pages of 20 channels for this device id; Pager calls the factory lambda again for
        // a fresh paging source whenever the previous one is invalidated.
        LiveData<PagingData<ChannelInfo>> pagingDataLiveData = PagingLiveData.getLiveData(new Pager<>(new PagingConfig(20), () -> appDatabase.deviceDao().pagingSourceChannelInfo(deviceId)));

        // cachedIn shares the loaded pages within the activity lifecycle; each emission goes to
        // the adapter, which diffs it using the callback above.
        PagingLiveData.cachedIn(pagingDataLiveData, getLifecycle()).observe(this, new Observer<PagingData<ChannelInfo>>() {
            @Override
            public void onChanged(@Nullable PagingData<ChannelInfo> channelInfoPagingData) {
                adapter.submitData(getLifecycle(), channelInfoPagingData);
            }
        });
    }

    /**
     * Posted to the list so the label, the full row refresh and the next button update run after
     * the current click or layout pass; true shows the clear-all label in the activated state.
     */
    private void notifyChooseListChanged(final boolean isAllChooseStatus) {
        recyclerView.post(() -> {
            if (isAllChooseStatus) {
                getCustomTitleView().getTitleRightContentTextView().setText(R.string.select_null);
                getCustomTitleView().getTitleRightContentTextView().setActivated(true);
            } else {
                getCustomTitleView().getTitleRightContentTextView().setText(R.string.select_all);
                getCustomTitleView().getTitleRightContentTextView().setActivated(false);
            }
            adapter.notifyDataSetChanged();
            toNextView.setEnabled(channelInfoList.size() > 0);
        });
    }


    class Adapter extends PagingDataAdapter<ChannelInfo, ViewHolder> {

        public Adapter(@NonNull DiffUtil.ItemCallback<ChannelInfo> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = View.inflate(ShareChooseChannelActivity.this.requireActivity(), R.layout.myls_choose_channel_item_layout, null);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final ChannelInfo channelInfo = getItem(position);
            holder.bind(channelInfo);
        }

        /**
         * Scans every item for the given channel number and returns the last matching position, or
         * -1 when nothing matches or the scan throws.
         */
        public int getDataPosition(int positionId) {
            int position = -1;
            try {
                for (int p = 0; p < getItemCount(); p++) {
                    final ChannelInfo listItem = getItem(p);
                    // Null items, which stand for rows not loaded yet, are skipped.
                    if (listItem != null) {
                        if (listItem.getChannel() == positionId) {
                            position = p;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return position;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView deviceImageView;

        private TextView deviceNameTextView;

        private TextView deviceNumTextView;

        private ImageView chooseStatusImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            deviceImageView = itemView.findViewById(R.id.device_image);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            deviceNumTextView = itemView.findViewById(R.id.device_sn);
            chooseStatusImageView = itemView.findViewById(R.id.choose_status);
            itemView.setOnClickListener(v -> {
                // Rows not loaded yet have a null tag, which fails the instanceof test, so taps on
                // them do nothing.
                if (v.getTag() instanceof ChannelInfo) {
                    ChannelInfo channelInfo = (ChannelInfo) v.getTag();
                    if (channelInfoList.contains(channelInfo.getChannel())) {
                        // The cast selects remove(Object), so the channel number itself is removed
                        // rather than the element at that index.
                        channelInfoList.remove((Integer) channelInfo.getChannel());
                    } else {
                        channelInfoList.add(channelInfo.getChannel());
                    }
                    int position = adapter.getDataPosition(channelInfo.getChannel());
                    // Only positions above 0 get a single-row refresh; position 0 and the
                    // not-found value -1 refresh the whole list.
                    if (position > 0) {
                        adapter.notifyItemChanged(position);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    notifyChooseListChanged(channelInfoList.size() == adapter.getItemCount());
                }
            });
        }

        public void bind(ChannelInfo channelInfo) {
            // The tag is set before the null check so a reused holder never keeps the previous
            // row's item for the click handler.
            itemView.setTag(channelInfo);
            if (channelInfo == null) {
                return;
            }
            deviceNameTextView.setText(channelInfo.getChannelName());
            deviceNumTextView.setText(channelInfo.getDeviceId());

            if (channelInfoList.contains(channelInfo.getChannel())) {
                chooseStatusImageView.setImageResource(R.mipmap.password_check_pre_big);
            } else {
                chooseStatusImageView.setImageResource(R.mipmap.password_check_nor_small);
            }
            // A remote picture loads with memory and disk caching turned off, so a changed image
            // at the same address shows on the next bind. A local picture uses the default
            // caching. Both fall back to the default image on error, and with neither picture the
            // default image is set directly.
            if (!TextUtils.isEmpty(channelInfo.getDeviceAlarmPic())) {
                Glide.with(requireActivity()).load(channelInfo.getDeviceAlarmPic()).error(R.mipmap.home_device_def)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(deviceImageView);
            } else if (!TextUtils.isEmpty(channelInfo.getLocalDeviceAlarmPic())) {
                Glide.with(requireActivity()).load(channelInfo.getLocalDeviceAlarmPic()).error(R.mipmap.home_device_def).into(deviceImageView);
            } else {
                deviceImageView.setImageResource(R.mipmap.home_device_def);
            }
        }
    }
}
