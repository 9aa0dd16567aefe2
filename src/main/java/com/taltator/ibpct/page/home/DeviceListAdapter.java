/*
 * Shows DeviceAll records in a paged RecyclerView using one of four row layouts, chosen by the
 * column count and by whether NVR handling is on. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder passes the item to that
 * holder's bind, which first runs BaseViewHolder.bind through super calls. Each bind stores the
 * DeviceAll as the tag of its clickable views. The click lambdas, set once in the constructors,
 * read that tag and forward it to the one listener held by the adapter. Because the listener is
 * read at click time, setOnItemClickListener can be called before or after holders are created.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.entity.DeviceAll;
import com.taltator.ibpct.tools.AppBuildUtils;

import java.util.Objects;

public class DeviceListAdapter extends PagingDataAdapter<DeviceAll, DeviceListAdapter.BaseViewHolder> {

    /**
     * Used for inflating rows, resolving strings and starting Glide loads in bind.
     */
    private Context context;
    /**
     * A value of 1 selects the large layouts. Any other value selects the small ones.
     */
    private int column;
    /**
     * When false, every row uses an IPC layout whatever its image type, so NVR holders are never
     * created.
     */
    private boolean shouldHandleNVR;
    /**
     * May stay null. Every click handler checks it before forwarding.
     */
    private onItemClickListener onItemClickListener;
    /**
     * Returned by getItemViewType and matched in onCreateViewHolder. IPC_SMALL is 0, which is also
     * the fallback when no item can be read.
     */
    private static final int IPC_LARGE = 1;
    private static final int IPC_SMALL = 0;
    private static final int NVR_LARGE_ITEM = 2;
    private static final int NVR_SMALL_ITEM = 3;

    public DeviceListAdapter(Context context, int column, boolean shouldHandleNVR) {
        super(diffCallback);
        this.context = context;
        this.column = column;
        this.shouldHandleNVR = shouldHandleNVR;
    }
    /**
     * Same as the three-argument constructor with NVR handling off.
     */
    public DeviceListAdapter(Context context, int column) {
        super(diffCallback);
        this.context = context;
        this.column = column;
        this.shouldHandleNVR = false;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shared by all adapter instances, so it must not depend on adapter state.
     */
    private static final DiffUtil.ItemCallback<DeviceAll> diffCallback = new DiffUtil.ItemCallback<DeviceAll>() {
        @Override
        public boolean areItemsTheSame(@NonNull DeviceAll oldItem, @NonNull DeviceAll newItem) {
            // Row identity rests only on these two values, compared with !=. No device id is
            // checked, so two entries with matching favorite and data tag values count as the same
            // row and are then told apart by areContentsTheSame alone.
            if (oldItem.getFavorite() != newItem.getFavorite()) {return false;}
            if (oldItem.getDataTag() != newItem.getDataTag()) {return false;}
            return true;
        }

        // A change confined to a field not listed here does not rebind the row. Channel total,
        // image type, group id and the plan fields are listed because bind reads them.
        @Override
        public boolean areContentsTheSame(@NonNull DeviceAll oldItem, @NonNull DeviceAll newItem) {
            // TextUtils.equals treats two nulls as equal, so a picture path that stays null does
            // not trigger a rebind.
            if (!TextUtils.equals(oldItem.getLocalDeviceAlarmPic(), newItem.getLocalDeviceAlarmPic())) {return false;}
            if (!TextUtils.equals(oldItem.getDeviceAlarmPic(), newItem.getDeviceAlarmPic())) {return false;}
            if (!TextUtils.equals(oldItem.getGroupName(), newItem.getGroupName())) {return false;}
            if (oldItem.getDeviceTotal() != newItem.getDeviceTotal()) {return false;}
            if (oldItem.getDeviceOnline() != newItem.getDeviceOnline()) {return false;}
            if (!TextUtils.equals(oldItem.getDeviceName(), newItem.getDeviceName())) {return false;}
            if (!TextUtils.equals(oldItem.getDeviceType(), newItem.getDeviceType())) {return false;}
            if (oldItem.isExpandStatus() != newItem.isExpandStatus()) {return false;}
            if (oldItem.getOrderId() != newItem.getOrderId()) {return false;}
            if (oldItem.getShowStatus() != newItem.getShowStatus()) {return false;}
            if (oldItem.getCloudStatus() != newItem.getCloudStatus()) {return false;}
            if (oldItem.getRevokeDetectStatus() != newItem.getRevokeDetectStatus()) {return false;}
            // Objects.equals is null-safe in the same way for these non-string getters and the
            // public plan fields.
            if (!Objects.equals(oldItem.getChannelTotalNum(), newItem.getChannelTotalNum())) {return false;}
            if (!Objects.equals(oldItem.getDeviceImageType(), newItem.getDeviceImageType())) {return false;}
            if (!Objects.equals(oldItem.getGroupId(), newItem.getGroupId())) {return false;}
            if (!Objects.equals(oldItem.planStatus, newItem.planStatus)) {return false;}
            if (!Objects.equals(oldItem.freePlan, newItem.freePlan)) {return false;}
            if (!Objects.equals(oldItem.daysUntilExpiration, newItem.daysUntilExpiration)) {return false;}
            if (!Objects.equals(oldItem.daysSinceExpired, newItem.daysSinceExpired)) {return false;}
            return true;
        }
    };


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NVR_LARGE_ITEM) {
            // Inflating with a null parent means the layout_ attributes on the root of the XML are
            // not applied to the created view.
            View nvrBigItem = LayoutInflater.from(context).inflate(R.layout.myls_home_nvr_big_status, null);
            return new NVRLargeViewHolder(nvrBigItem);
        } else if (viewType == NVR_SMALL_ITEM) {
            View nvrSmallItem = LayoutInflater.from(context).inflate(R.layout.myls_home_nvr_small_status, null);
            return new NVRSmallViewHolder(nvrSmallItem);
        } else {
            // Only IPC_LARGE selects the big layout. IPC_SMALL, and any other type reaching this
            // branch, gets the small one.
            @LayoutRes int columnResource = viewType == IPC_LARGE ? R.layout.myls_hs_adapter_home_device : R.layout.myls_hs_adapter_home_device_small;
            View itemView = LayoutInflater.from(context).inflate(columnResource, null);
            // NVRSmallViewHolder subclasses ViewHolder, so its layout is also read by ViewHolder's
            // constructor, which dereferences the name and more views without null checks.
            return new ViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // PagingDataAdapter.getItem also reports the access to Paging, which can trigger loading
        // of nearby pages.
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Fallback for the small case when the item is null or reading it throws. For example,
        // column 3 with a placeholder row returns 0, that is IPC_SMALL.
        int viewTp = 0;
        try {
            // Without NVR handling the item is never read, and only the column decides the type.
            if (!shouldHandleNVR) {
                return column == 1 ? IPC_LARGE : IPC_SMALL;
            }
            DeviceAll deviceAll = getItem(position);
            if (deviceAll != null) {
                // Image type 1 marks an IPC. Every other value, including 4, goes to an NVR
                // layout. For example, column 1 with type 4 gives NVR_LARGE_ITEM (2), and column 2
                // with type 4 gives NVR_SMALL_ITEM (3).
                if (deviceAll.getDeviceImageType() == 1) {
                    return column == 1 ? IPC_LARGE : IPC_SMALL;
                } else {
                    return column == 1 ? NVR_LARGE_ITEM : NVR_SMALL_ITEM;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only for a null item or after an exception. It mirrors the IPC choice.
        return column == 1 ? IPC_LARGE: viewTp;

    }

    /**
     * Holds the arm/disarm icon that all four layouts contain. The constructor looks it up
     * unconditionally, so each layout must provide revoke_detect_status_img.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public ImageView revokeDetectStatusImageView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            revokeDetectStatusImageView = itemView.findViewById(R.id.revoke_detect_status_img);

            // Reads the device from the icon's tag, which bind sets, so the click always reports
            // the device last bound to this holder.
            revokeDetectStatusImageView.setOnClickListener(v -> {
                DeviceAll device = (DeviceAll) v.getTag();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickRevokeDetect(device);
                }
            });
        }

        public void bind(DeviceAll bindDeviceInfo) {
            revokeDetectStatusImageView.setTag(bindDeviceInfo);
            // Status 0 shows the armed icon, 1 the disarmed icon, and any other value hides it.
            if (bindDeviceInfo.getRevokeDetectStatus() == 0) {
                revokeDetectStatusImageView.setImageResource(R.mipmap.home_defense);
                revokeDetectStatusImageView.setVisibility(View.VISIBLE);
            } else if (bindDeviceInfo.getRevokeDetectStatus() == 1) {
                revokeDetectStatusImageView.setImageResource(R.mipmap.home_no_defense);
                revokeDetectStatusImageView.setVisibility(View.VISIBLE);
            }else {
                revokeDetectStatusImageView.setVisibility(View.GONE);
            }
            // Overrides the choice above: an offline device (online not 1) or one with group id 1
            // never shows the icon. For example, status 0 with online 0 ends GONE.
            if ((bindDeviceInfo.getDeviceOnline() != 1 || bindDeviceInfo.getGroupId() == 1)) {
                revokeDetectStatusImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Large NVR row. It does not extend ViewHolder, so none of the picture loading or plan tips
     * apply here.
     */
    class NVRLargeViewHolder extends BaseViewHolder {
        private TextView deviceNameTextView;

        private View moreView;
        private ImageView deviceImageView;

        private TextView channelSizeTextView;
        private ImageView offlineView;
        private TextView deviceOnlineStatusTextView; //设备状态

        private ImageView cloudStatusImageView;

        public NVRLargeViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            moreView = itemView.findViewById(R.id.home_device_item_more);
            deviceImageView = itemView.findViewById(R.id.image_src);
            this.channelSizeTextView = itemView.findViewById(R.id.channel_size_layout);
            this.offlineView = itemView.findViewById(R.id.device_offline_status);
            this.deviceOnlineStatusTextView = itemView.findViewById(R.id.device_offline_status_text);
            cloudStatusImageView = itemView.findViewById(R.id.home_device_item_cloud);
            itemView.setOnClickListener(v -> {
                DeviceAll device = (DeviceAll) v.getTag();
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(device);
            });
            // Tapping the name opens the same more action as the more view.
            deviceNameTextView.setOnClickListener(v -> {
                DeviceAll device = (DeviceAll) v.getTag();
                if (onItemClickListener != null)
                    onItemClickListener.onItemClickMore(device);
            });
            moreView.setOnClickListener(v -> {
                DeviceAll device = (DeviceAll) v.getTag();
                if (onItemClickListener != null)
                    onItemClickListener.onItemClickMore(device);
            });
            // The cloud tap is wired only when the AppBuildUtils build check returns true and the
            // layout has the view. Even then it forwards only when the tagged device has cloud
            // status 1.
            if (AppBuildUtils.isLongse()) {
                if (cloudStatusImageView != null) {
                    cloudStatusImageView.setOnClickListener(v -> {
                        DeviceAll deviceAll = (DeviceAll) v.getTag();
                        if ( deviceAll != null && deviceAll.getCloudStatus() == 1 && onItemClickListener != null) {
                            onItemClickListener.onItemClickCloud(deviceAll);
                        }
                    });
                }
            }
        }

        @Override
        public void bind(DeviceAll deviceAll) {
            // Must run first: the base bind sets the revoke icon's tag and visibility, and the
            // background set below relies on that already being done.
            super.bind(deviceAll);
            itemView.setTag(deviceAll);
            deviceNameTextView.setTag(deviceAll);
            moreView.setTag(deviceAll);
            // Tags are set before the null check below, and the cloud icon is used without a null
            // check, so the large NVR layout must contain home_device_item_cloud.
            this.cloudStatusImageView.setTag(deviceAll);
            this.cloudStatusImageView.setImageResource(deviceAll.getCloudStatus() == 1 ? R.mipmap.home_clound_tag_for_big : R.mipmap.home_clound_none_for_big);
            // Transparent backgrounds here differ from ViewHolder, which uses home_cloud_shape_bg
            // on the same two icons.
            this.cloudStatusImageView.setBackgroundResource(R.color.transparent);
            this.revokeDetectStatusImageView.setBackgroundResource(R.color.transparent);
            if (deviceAll != null) {
                // The channel count is joined directly to the suffix string. For example, 8
                // channels gives "8" followed by the text of home_nvr_ipc_camera_size.
                channelSizeTextView.setText(deviceAll.getChannelTotalNum() + context.getString(R.string.home_nvr_ipc_camera_size));
                // Level 2 when online and level 0 otherwise. The drawable's levels decide the
                // look.
                offlineView.setImageLevel(deviceAll.getDeviceOnline() == 1 ? 2 : 0);
                deviceNameTextView.setText(deviceAll.getDeviceName());
                // Image type 4 gets the Wi-Fi NVR icon, and every other NVR type gets the plain
                // one.
                if (deviceAll.getDeviceImageType() == 4) {
                    deviceImageView.setImageResource(R.drawable.device_icon_wifi_nvr);
                } else {
                    deviceImageView.setImageResource(R.drawable.device_icon_nvr);
                }
                deviceOnlineStatusTextView.setText(deviceAll.getDeviceOnline() == 1 ? R.string.on_line : R.string.off_line);
            }
        }
    }

    /**
     * Small NVR row built on ViewHolder. ViewHolder.bind runs first, and this bind then overrides
     * the picture and the status indicator for NVRs.
     */
    class NVRSmallViewHolder extends ViewHolder {
        private ImageView offlineView;
        private TextView deviceOnlineStatusTextView; //设备状态

        public NVRSmallViewHolder(@NonNull View itemView) {
            super(itemView);
            // Same id as ViewHolder's private offlineView, so both fields point to the same view.
            this.offlineView = itemView.findViewById(R.id.device_offline_status);
            this.deviceOnlineStatusTextView = itemView.findViewById(R.id.device_offline_status_text);
        }

        @Override
        public void bind(DeviceAll deviceAll) {
            super.bind(deviceAll);
            if (deviceAll != null) {
                offlineView.setImageLevel(deviceAll.getDeviceOnline() == 1 ? 2 : 0);
                // Undoes ViewHolder.bind, which hides the indicator for online devices. Here it
                // stays visible in both states, and only its level changes.
                offlineView.setVisibility(View.VISIBLE);
                // Replaces the alarm picture or default image that ViewHolder.bind just set,
                // because an NVR row always shows a device icon.
                if (deviceAll.getDeviceImageType() == 4) {
                    deviceImageView.setImageResource(R.drawable.device_icon_wifi_nvr);
                } else {
                    deviceImageView.setImageResource(R.drawable.device_icon_nvr);
                }
                deviceOnlineStatusTextView.setText(deviceAll.getDeviceOnline() == 1 ? R.string.on_line : R.string.off_line);
            }
        }
    }

    /**
     * IPC row for both column settings, and the base of the small NVR row. Playback, cloud and
     * plan-tip views are looked up but null-checked where listeners are attached, so those
     * listeners are added only when the layout has the views.
     */
    class ViewHolder extends BaseViewHolder {
        protected ImageView deviceImageView;
        private TextView deviceNameTextView;
        private View offlineView;
        private View moreView;
        private TextView channelSizeTextView;

        private ImageView cloudStatusImageView;
        private View playbackView;
        private TextView cloudPackageTimeTipsTextView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceImageView = itemView.findViewById(R.id.image_src);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            offlineView = itemView.findViewById(R.id.device_offline_status);
            moreView = itemView.findViewById(R.id.home_device_item_more);
            channelSizeTextView = itemView.findViewById(R.id.channel_size_layout);
            this.cloudStatusImageView = itemView.findViewById(R.id.home_device_item_cloud);
            this.playbackView = itemView.findViewById(R.id.home_device_item_playback);
            cloudPackageTimeTipsTextView = itemView.findViewById(R.id.cloud_package_time_tips);
            itemView.setOnClickListener(v -> {
                DeviceAll deviceAll = (DeviceAll) v.getTag();
                if (onItemClickListener != null) onItemClickListener.onItemClick(deviceAll);
            });
            deviceNameTextView.setOnClickListener(v -> {
                DeviceAll deviceAll = (DeviceAll) v.getTag();
                if (onItemClickListener != null) onItemClickListener.onItemClickMore(deviceAll);
            });
            moreView.setOnClickListener(v -> {
                DeviceAll deviceAll = (DeviceAll) v.getTag();
                if (onItemClickListener != null) onItemClickListener.onItemClickMore(deviceAll);
            });
            if (playbackView != null) {
                playbackView.setOnClickListener(v -> {
                    DeviceAll deviceAll = (DeviceAll) v.getTag();
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClickPlayback(deviceAll);
                });
            }
            if (cloudStatusImageView != null) {
                // Unlike the large NVR holder, this forwards the cloud tap whatever the device's
                // cloud status is.
                cloudStatusImageView.setOnClickListener(v -> {
                    DeviceAll deviceAll = (DeviceAll) v.getTag();
                    if (onItemClickListener != null) onItemClickListener.onItemClickCloud(deviceAll);
                });
            }
        }

        @Override
        public void bind(DeviceAll bindDeviceInfo) {
            super.bind(bindDeviceInfo);
            itemView.setTag(bindDeviceInfo);
            deviceNameTextView.setTag(bindDeviceInfo);
            moreView.setTag(bindDeviceInfo);
            // Repeats the tag already set by BaseViewHolder.bind, which is harmless because both
            // tags point to the same object.
            revokeDetectStatusImageView.setTag(bindDeviceInfo);

            if (playbackView != null) {
                playbackView.setTag(bindDeviceInfo);
            }
            if (cloudStatusImageView != null) {
                cloudStatusImageView.setTag(bindDeviceInfo);
            }
            // A cloud status of -1024 hides the icon. Otherwise, 1 shows the active cloud icon and
            // any other value shows the inactive one.
            if (bindDeviceInfo.getCloudStatus() == -1024) {
                cloudStatusImageView.setVisibility(View.GONE);
            } else {
                cloudStatusImageView.setVisibility(View.VISIBLE);
                cloudStatusImageView.setImageResource(bindDeviceInfo.getCloudStatus() == 1 ? R.mipmap.home_clound_tag_for_big : R.mipmap.home_clound_none_for_big);
            }
            this.cloudStatusImageView.setBackgroundResource(R.drawable.home_cloud_shape_bg);
            this.revokeDetectStatusImageView.setBackgroundResource(R.drawable.home_cloud_shape_bg);
            if (bindDeviceInfo != null) {
                if (cloudPackageTimeTipsTextView != null) {
                    // Cleared and hidden before any branch runs, so a recycled holder never keeps
                    // the previous device's tip.
                    cloudPackageTimeTipsTextView.setText("");
                }
                // Non-IPC rows, including small NVRs, show the channel count instead of the plan
                // tip.
                if (bindDeviceInfo.getDeviceImageType() != 1) {
                    channelSizeTextView.setVisibility(View.VISIBLE);
                    channelSizeTextView.setText(bindDeviceInfo.getChannelTotalNum() + context.getString(R.string.home_nvr_ipc_camera_size));
                    if (cloudPackageTimeTipsTextView != null) {
                        cloudPackageTimeTipsTextView.setVisibility(View.GONE);
                    }
                } else {
                    channelSizeTextView.setVisibility(View.GONE);
                    if (cloudPackageTimeTipsTextView != null) {
                        cloudPackageTimeTipsTextView.setVisibility(View.GONE);
                        // Plan status 2 shows days left. freePlan 1 picks the free-package text,
                        // and any other value picks the paid one. For example, freePlan 0 with 5
                        // days formats hs_home_cloud_package_tips with "5" and shows it. With 0
                        // days the tip stays hidden, and only the icon is set.
                        if (bindDeviceInfo.planStatus == 2) {
                            cloudPackageTimeTipsTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_cloud_status_ipc, 0, 0, 0);
                            if (bindDeviceInfo.freePlan == 1) {
                                if (bindDeviceInfo.daysUntilExpiration > 0) {
                                    // The number is turned into a string with "" + days, so the
                                    // format string receives text.
                                    cloudPackageTimeTipsTextView.setText(context.getString(R.string.hs_home_free_package_tips, "" + bindDeviceInfo.daysUntilExpiration));
                                    cloudPackageTimeTipsTextView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (bindDeviceInfo.daysUntilExpiration > 0) {
                                    cloudPackageTimeTipsTextView.setText(context.getString(R.string.hs_home_cloud_package_tips, "" + bindDeviceInfo.daysUntilExpiration));
                                    cloudPackageTimeTipsTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (bindDeviceInfo.planStatus == 3) {
                            cloudPackageTimeTipsTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_ipc_cloud_dis, 0, 0, 0);
                            if (bindDeviceInfo.daysSinceExpired > 0) {
                                cloudPackageTimeTipsTextView.setText(context.getString(R.string.hs_home_cloud_package_expires_tips, "" + bindDeviceInfo.daysSinceExpired));
                                cloudPackageTimeTipsTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                if (bindDeviceInfo.getDeviceOnline() == 1) {
                    if (bindDeviceInfo.getDeviceImageType() == 1) {
                        // For an online IPC, the remote alarm picture is preferred, then the local
                        // one, and then the default image. Glide's error image also falls back to
                        // the default when a load fails.
                        if (!TextUtils.isEmpty(bindDeviceInfo.getDeviceAlarmPic())) {
                            Glide.with(context).load(bindDeviceInfo.getDeviceAlarmPic()).error(R.mipmap.home_device_def).into(deviceImageView);
                        } else if (!TextUtils.isEmpty(bindDeviceInfo.getLocalDeviceAlarmPic())) {
                            Glide.with(context).load(bindDeviceInfo.getLocalDeviceAlarmPic()).error(R.mipmap.home_device_def).into(deviceImageView);
                        } else {
                            deviceImageView.setImageResource(R.mipmap.home_device_def);
                        }
                    } else {
                        deviceImageView.setImageResource(R.mipmap.home_device_def);
                    }
                    offlineView.setVisibility(View.GONE);
                } else {
                    // Offline devices of any type get the offline background, and the offline
                    // overlay is shown.
                    deviceImageView.setImageResource(R.mipmap.home_offline_big_bg);
                    offlineView.setVisibility(View.VISIBLE);
                }
                deviceNameTextView.setText(bindDeviceInfo.getDeviceName());
            }
        }

    }

    /**
     * Each callback receives the DeviceAll read from the clicked view's tag.
     */
    public interface onItemClickListener{
        void onItemClick(DeviceAll deviceAll);
        void onItemClickCloud(DeviceAll deviceAll);
        void onItemClickMore(DeviceAll deviceAll);
        void onItemClickPlayback(DeviceAll deviceAll);
        void onItemClickRevokeDetect(DeviceAll deviceAll);
    }
}
