/*
 * Shows device groups from a paged list as tappable chips and writes the id of a tapped group into
 * the shared HomeDeviceViewModel. Each bind compares its group's id with that LiveData's current
 * value to decide whether the chip is activated. A tap therefore sets the value and then rebinds
 * every row, which moves the highlight from the old chip to the new one.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.entity.DeviceGroup;

import java.util.Objects;

/**
 * The horizontal bar of device groups on the home list. A tap makes the group current in
 * HomeDeviceViewModel; the current group's chip is shown activated.
 */
public class GroupAdapter extends PagingDataAdapter<DeviceGroup, GroupAdapter.ViewHolder> {
    private final Context context;
    private final HomeDeviceViewModel homeDeviceViewModel;

    public GroupAdapter(Context context, HomeDeviceViewModel homeDeviceViewModel) {
        // Rows are matched by group id and count as unchanged while their names are equal. The
        // activated state is not part of this comparison, so a change of the chosen group never
        // reaches the diff.
        super(new DiffUtil.ItemCallback<DeviceGroup>() {
            @Override
            public boolean areItemsTheSame(@NonNull DeviceGroup oldItem, @NonNull DeviceGroup newItem) {
                return oldItem.getGroupId() == newItem.getGroupId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull DeviceGroup oldItem, @NonNull DeviceGroup newItem) {
                return Objects.equals(oldItem.getGroupName(), newItem.getGroupName());
            }
        });
        this.context = context;
        this.homeDeviceViewModel = homeDeviceViewModel;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.myls_hs_adapter_home_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceGroup group = getItem(position);
        // Paged placeholders arrive as null, and for them the bind returns without touching the
        // holder.
        if (group == null) {
            return;
        }
        holder.groupTextView.setText(group.getGroupName());
        Long current = homeDeviceViewModel.getCurrentDeviceGrouplLiveData().getValue();
        // A null value, meaning no group has been chosen yet, activates no chip. Otherwise only
        // the chip whose id equals the current value is activated.
        holder.groupTextView.setActivated(current != null && current == group.getGroupId());
        holder.itemView.setOnClickListener(v -> {
            homeDeviceViewModel.getCurrentDeviceGrouplLiveData().setValue(group.getGroupId());
            // The diff callback cannot see the chosen group change, so every row is rebound to
            // move the activation to the new chip.
            notifyDataSetChanged();
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView groupTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupTextView = itemView.findViewById(R.id.home_group_text);
        }
    }
}
