/*
 * Lists devices and their channels from paged GroupAndDeviceItem rows and lets the user choose
 * them. It does this by writing choose and expand flags straight into the runtime database; the
 * adapter keeps no selection of its own. A row's channel number picks both its layout and its
 * click behaviour: below 0 it is a device row, and 0 or more it is a channel row. Views are
 * refreshed through the diff callback, which compares the choose, expand, online and name fields.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.DeviceAll;
import com.taltator.ibpct.model.room.entity.GroupAndDeviceItem;

/**
 * Device and channel chooser over the runtime database's GroupAndDeviceItem rows. A device row
 * (channel -1) chooses itself with all its channels and, for a multi-channel device, its arrow
 * shows or hides the channel rows; a channel row chooses one channel, and its device row follows
 * (chosen once every channel is). The rows change in the database and the paged list redraws.
 */
public class GroupAndDeviceListAdapter extends PagingDataAdapter<GroupAndDeviceItem, GroupAndDeviceListAdapter.ViewHolder> {

    /**
     * These are the view types returned by getItemViewType. A null placeholder item falls back to
     * DEVICE_ITEM.
     */
    private static final int DEVICE_ITEM = 1;

    private static final int CHANNEL_ITEM = 2;

    private final Context context;

    /**
     * The caller's kind of list (the message filter passes 7).
     */
    private final int type;

    /**
     * When false, rows of offline devices can't be chosen.
     */
    private boolean offlineCanChoose = false;

    /**
     * Shows the online or offline label on device rows.
     */
    private boolean shouldShowDeviceStatus = true;

    public GroupAndDeviceListAdapter(Context context, int type) {
        super(new DiffUtil.ItemCallback<GroupAndDeviceItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull GroupAndDeviceItem oldItem, @NonNull GroupAndDeviceItem newItem) {
                // Rows are matched by dataTag alone, so one tag stands for one row across reloads.
                return oldItem.getDataTag() == newItem.getDataTag();
            }

            @Override
            public boolean areContentsTheSame(@NonNull GroupAndDeviceItem oldItem, @NonNull GroupAndDeviceItem newItem) {
                return oldItem.chooseStatus == newItem.chooseStatus
                        && oldItem.expandStatus == newItem.expandStatus
                        && oldItem.getDeviceOnline() == newItem.getDeviceOnline()
                        && TextUtils.equals(oldItem.getDeviceName(), newItem.getDeviceName());
            }
        });
        this.context = context;
        this.type = type;
    }

    /**
     * This flag is read at click time, so a change also applies to rows already on screen.
     */
    public void setOfflineCanChoose(boolean offlineCanChoose) {
        this.offlineCanChoose = offlineCanChoose;
    }

    /**
     * This flag is read in bind, so it affects only rows bound after the call.
     */
    public void setShouldShowDeviceStatus(boolean shouldShowDeviceStatus) {
        this.shouldShowDeviceStatus = shouldShowDeviceStatus;
    }

    @Override
    public int getItemViewType(int position) {
        GroupAndDeviceItem item = getItem(position);
        if (null != item && item.getChannel() >= 0) {
            return CHANNEL_ITEM;
        }
        return DEVICE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CHANNEL_ITEM) {
            // The row is inflated with no parent, so the layout root's width and height attributes
            // are not applied.
            View itemView = View.inflate(context, R.layout.myls_device_list_channel_item, null);
            return new ViewHolder(itemView);
        }
        View itemView = View.inflate(context, R.layout.myls_device_list_device_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /**
     * This is a non-static inner class so that its listeners can read the adapter's
     * offlineCanChoose flag. The listeners are set once per holder and always act on the item from
     * the latest bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView chooseStatusImageView;

        private final TextView deviceNameTextView;

        private final TextView onlineStatusTextView;

        private final ImageView expandStatusImageView;

        private GroupAndDeviceItem item;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            chooseStatusImageView = itemView.findViewById(R.id.choose_status);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            onlineStatusTextView = itemView.findViewById(R.id.online_status);
            expandStatusImageView = itemView.findViewById(R.id.expand_status);
            itemView.setOnClickListener(v -> {
                // The last bind was a placeholder, so a tap does nothing.
                if (null == item) {
                    return;
                }
                // Online is the value 1. With offlineCanChoose false, any other value makes both
                // device and channel rows ignore taps.
                if (!offlineCanChoose && item.getDeviceOnline() != 1) {
                    return;
                }
                AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                // The new flag is the inverse of the shown one: a chosen row is written 0 and an
                // unchosen row 1.
                int chooseStatus = item.isChooseStatus() ? 0 : 1;
                String deviceId = item.getDeviceId();
                if (item.getChannel() < 0) {
                    // A device row returns after this single call; unlike a channel row, it needs
                    // no recount.
                    appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceChooseStatus(deviceId, chooseStatus);
                    return;
                }
                long groupId = item.getGroupId();
                int channel = item.getChannel();
                // The channel write and the recount share one transaction, so the device flag is
                // computed from state that already includes this change. Example: a device has 4
                // channels and 3 are chosen; choosing the fourth gives notChosen 0, so the device
                // is marked chosen. Unchoosing any channel then gives notChosen 1 and the device
                // mark is cleared.
                appRuntimeDatabase.runInTransaction(() -> {
                    appRuntimeDatabase.appRuntimeDeviceListDao().setChannelChooseStatus(deviceId, channel, chooseStatus);
                    int notChosen = appRuntimeDatabase.appRuntimeDeviceListDao().queryDeviceChooseDeviceSum(groupId, deviceId, 0);
                    appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceOnlyChooseStatus(deviceId, notChosen == 0 ? 1 : 0);
                });
            });
            // Only layouts that contain the arrow get its listener; the same null check guards the
            // arrow in bind.
            if (null != expandStatusImageView) {
                expandStatusImageView.setOnClickListener(v -> {
                    // The arrow acts only on device rows.
                    if (null == item || item.getChannel() >= 0) {
                        return;
                    }
                    // Expanded (1) flips to 0 and collapsed (0) flips to 1. The device's expand
                    // flag and its channels' show flags change in one transaction, so the arrow
                    // and the rows stay in step.
                    int expand = item.isExpandStatus() ? 0 : 1;
                    AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                    appRuntimeDatabase.runInTransaction(() -> {
                        // The device row is addressed by its dataTag, and its channel rows by the
                        // device id.
                        appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceExpandStatus(item.getDataTag(), expand);
                        appRuntimeDatabase.appRuntimeDeviceListDao().setDeviceChannelShowStatus(item.getDeviceId(), expand);
                    });
                });
            }
        }

        void bind(GroupAndDeviceItem groupAndDeviceItem) {
            // The item is stored before the null check, so a placeholder also disarms both
            // listeners until the next real bind.
            item = groupAndDeviceItem;
            if (null == groupAndDeviceItem) {
                return;
            }
            // An empty or null name falls back to the device id.
            deviceNameTextView.setText(TextUtils.isEmpty(groupAndDeviceItem.getDeviceName()) ? groupAndDeviceItem.getDeviceId() : groupAndDeviceItem.getDeviceName());
            chooseStatusImageView.setImageResource(groupAndDeviceItem.isChooseStatus() ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small);
            if (null != onlineStatusTextView) {
                // Visibility is set on every bind because holders are recycled between rows.
                onlineStatusTextView.setVisibility(shouldShowDeviceStatus ? View.VISIBLE : View.GONE);
                onlineStatusTextView.setText(groupAndDeviceItem.getDeviceOnline() == 1 ? R.string.on_line : R.string.off_line);
            }
            if (null != expandStatusImageView) {
                // Only a multi-channel device has channel rows to show.
                boolean hasChannels = !TextUtils.equals(groupAndDeviceItem.getDeviceType(), DeviceAll.IPC_DEVICE_TYPE);
                expandStatusImageView.setVisibility(hasChannels ? View.VISIBLE : View.GONE);
                // The icon points up while expanded and down while collapsed. It is set even when
                // hidden, so a recycled holder shows the right arrow once it is visible again.
                expandStatusImageView.setImageResource(groupAndDeviceItem.isExpandStatus() ? R.mipmap.cloud_arrow_up : R.mipmap.cloud_arrow_down2);
            }
        }
    }
}
