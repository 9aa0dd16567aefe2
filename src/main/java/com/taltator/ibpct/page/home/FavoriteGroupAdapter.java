/*
 * Shows the paged favourites groups as a bar and marks the current one. The selected group id
 * lives in HomeDeviceViewModel's current-group LiveData. Binding reads it to set each row's
 * activated state. A tap writes the tapped id and rebinds all rows. favoriteGroupName gives an
 * unnamed group the default folder name, and other code can call it too.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;

import java.util.Objects;

/**
 * The horizontal bar of favourites groups. A tap makes the group current in HomeDeviceViewModel;
 * the default group, whose name may be empty, shows the default name.
 */
public class FavoriteGroupAdapter extends PagingDataAdapter<FavoriteGroup, FavoriteGroupAdapter.ViewHolder> {
    private final Context context;
    /**
     * Shared with the screen; its current-group LiveData is read on bind and written on tap.
     */
    private final HomeDeviceViewModel homeDeviceViewModel;

    public FavoriteGroupAdapter(Context context, HomeDeviceViewModel homeDeviceViewModel) {
        super(new DiffUtil.ItemCallback<FavoriteGroup>() {
            @Override
            public boolean areItemsTheSame(@NonNull FavoriteGroup oldItem, @NonNull FavoriteGroup newItem) {
                // Groups are matched by id, and only a name change redraws a matched group.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull FavoriteGroup oldItem, @NonNull FavoriteGroup newItem) {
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
        FavoriteGroup group = getItem(position);
        if (group == null) {
            return;
        }
        holder.groupTextView.setText(favoriteGroupName(context, group));
        Long current = homeDeviceViewModel.getCurrentFavoriteGrouplLiveData().getValue();
        // Activated marks the current group; a null current id leaves every group unmarked.
        holder.groupTextView.setActivated(current != null && current == group.getId());
        holder.itemView.setOnClickListener(v -> {
            // setValue needs the main thread, which a click callback runs on. notifyDataSetChanged
            // then rebinds every row so the previous selection loses its mark.
            homeDeviceViewModel.getCurrentFavoriteGrouplLiveData().setValue(group.getId());
            notifyDataSetChanged();
        });
    }

    /** The group's name, or the default name for a default group without one. */
    public static String favoriteGroupName(Context context, FavoriteGroup group) {
        // A null or empty name gives the default folder name.
        if (TextUtils.isEmpty(group.getGroupName())) {
            return context.getString(R.string.ls_MyFavoriteFolders);
        }
        return group.getGroupName();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView groupTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupTextView = itemView.findViewById(R.id.home_group_text);
        }
    }
}
