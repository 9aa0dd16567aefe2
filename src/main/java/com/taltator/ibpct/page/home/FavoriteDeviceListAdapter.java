/*
 * Shows paged favourite channels (HomeFavoriteDevice) in a RecyclerView. The column count passed
 * in picks the large or small item layout. Each ViewHolder sets its click listeners once, and bind
 * stores the current device as the tag of every clickable view. The listeners read that tag back
 * and pass the device to the optional onItemClickListener, so recycled holders report the device
 * they now show. The diff callback decides which rows rebind when a new page list arrives.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.entity.HomeFavoriteDevice;

/**
 * The favourites list, twin of DeviceListAdapter for HomeFavoriteDevice rows: one column uses the
 * large item layout, two the small one. Each row is one favourite channel.
 */
public class FavoriteDeviceListAdapter extends PagingDataAdapter<HomeFavoriteDevice, FavoriteDeviceListAdapter.ViewHolder> {
    private final Context context;
    /**
     * 1 selects the large item layout; any other value selects the small one.
     */
    private final int column;
    private final boolean shouldHandleNVR;
    /**
     * Optional; every tap is ignored while it is null.
     */
    private onItemClickListener onItemClickListener;

    public FavoriteDeviceListAdapter(Context context, int column, boolean shouldHandleNVR) {
        super(diffCallback);
        this.context = context;
        this.column = column;
        this.shouldHandleNVR = shouldHandleNVR;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rows are the same item when getDataTag matches. Contents match when the alarm picture, name,
     * online flag, show status and cloud status all match, so a change to any of these rebinds the
     * row.
     */
    private static final DiffUtil.ItemCallback<HomeFavoriteDevice> diffCallback = new DiffUtil.ItemCallback<HomeFavoriteDevice>() {
        @Override
        public boolean areItemsTheSame(@NonNull HomeFavoriteDevice oldItem, @NonNull HomeFavoriteDevice newItem) {
            return oldItem.getDataTag() == newItem.getDataTag();
        }

        @Override
        public boolean areContentsTheSame(@NonNull HomeFavoriteDevice oldItem, @NonNull HomeFavoriteDevice newItem) {
            return TextUtils.equals(oldItem.getDeviceAlarmPic(), newItem.getDeviceAlarmPic())
                    && TextUtils.equals(oldItem.getDeviceName(), newItem.getDeviceName())
                    && oldItem.getDeviceOnline() == newItem.getDeviceOnline()
                    && oldItem.getShowStatus() == newItem.getShowStatus()
                    && oldItem.getCloudStatus() == newItem.getCloudStatus();
        }
    };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For example, column 1 gives myls_hs_adapter_home_device and column 2 gives the small
        // layout.
        int layout = column == 1 ? R.layout.myls_hs_adapter_home_device : R.layout.myls_hs_adapter_home_device_small;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem can return null for a placeholder not yet loaded; bind then leaves the row as it
        // is.
        holder.bind(getItem(position));
    }

    /**
     * Views and listeners are looked up once per holder; only bind changes per row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView deviceImageView;
        private final TextView deviceNameTextView;
        private final View offlineView;
        private final View moreView;
        private final TextView channelSizeTextView;
        private final ImageView cloudStatusImageView;
        private final View playbackView;
        private final View revokeDetectStatusImageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceImageView = itemView.findViewById(R.id.image_src);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            offlineView = itemView.findViewById(R.id.device_offline_status);
            moreView = itemView.findViewById(R.id.home_device_item_more);
            channelSizeTextView = itemView.findViewById(R.id.channel_size_layout);
            cloudStatusImageView = itemView.findViewById(R.id.home_device_item_cloud);
            playbackView = itemView.findViewById(R.id.home_device_item_playback);
            revokeDetectStatusImageView = itemView.findViewById(R.id.revoke_detect_status_img);
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick((HomeFavoriteDevice) v.getTag());
            });
            // The name and the more icon share one listener, both leading to onItemClickMore.
            View.OnClickListener more = v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClickMore((HomeFavoriteDevice) v.getTag());
            };
            deviceNameTextView.setOnClickListener(more);
            moreView.setOnClickListener(more);
            cloudStatusImageView.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClickCloud((HomeFavoriteDevice) v.getTag());
            });
            // The inflated layout may have no playback view, so it is checked here and in bind.
            if (playbackView != null) {
                playbackView.setOnClickListener(v -> {
                    if (onItemClickListener != null) onItemClickListener.onItemClickPlayback((HomeFavoriteDevice) v.getTag());
                });
            }
        }

        void bind(HomeFavoriteDevice device) {
            if (device == null) {
                return;
            }
            // Every clickable view gets the device as its tag because each listener reads the tag
            // of the view it is on, not itemView's.
            itemView.setTag(device);
            deviceNameTextView.setTag(device);
            moreView.setTag(device);
            cloudStatusImageView.setTag(device);
            if (playbackView != null) {
                playbackView.setTag(device);
            }
            // Arming is set per device on the device list, not per favourite channel.
            revokeDetectStatusImageView.setVisibility(View.GONE);
            // Each favourite is a single channel, so no channel count is shown.
            channelSizeTextView.setVisibility(View.GONE);
            // -1024 hides the cloud icon; 1 shows the active cloud icon, and any other value shows
            // the empty one.
            if (device.getCloudStatus() == -1024) {
                cloudStatusImageView.setVisibility(View.GONE);
            } else {
                cloudStatusImageView.setVisibility(View.VISIBLE);
                cloudStatusImageView.setImageResource(device.getCloudStatus() == 1 ? R.mipmap.home_clound_tag_for_big : R.mipmap.home_clound_none_for_big);
            }
            // Only flag 1 counts as online and loads the alarm picture. An empty URL or a failed
            // load falls back to the default image. Any other flag shows the offline image and the
            // offline marker.
            if (device.getDeviceOnline() == 1) {
                if (!TextUtils.isEmpty(device.getDeviceAlarmPic())) {
                    Glide.with(context).load(device.getDeviceAlarmPic()).error(R.mipmap.home_device_def).into(deviceImageView);
                } else {
                    deviceImageView.setImageResource(R.mipmap.home_device_def);
                }
                offlineView.setVisibility(View.GONE);
            } else {
                deviceImageView.setImageResource(R.mipmap.home_offline_big_bg);
                offlineView.setVisibility(View.VISIBLE);
            }
            deviceNameTextView.setText(device.getDeviceName());
        }
    }

    /**
     * Each callback receives the HomeFavoriteDevice taken from the tapped view's tag.
     */
    public interface onItemClickListener {
        /**
         * Tap on the row itself.
         */
        void onItemClick(HomeFavoriteDevice homeFavoriteDevice);

        /**
         * Tap on the name or the more icon.
         */
        void onItemClickMore(HomeFavoriteDevice homeFavoriteDevice);

        /**
         * Tap on the cloud icon, which is hidden when cloud status is -1024.
         */
        void onItemClickCloud(HomeFavoriteDevice homeFavoriteDevice);

        /**
         * Tap on the playback view, only when the layout has one.
         */
        void onItemClickPlayback(HomeFavoriteDevice homeFavoriteDevice);
    }
}
