/*
 * Shows the logged-in user's device groups in a paged list, each row giving the group name and its
 * bound-device count; the user can open a group or add a new one. onCreate sets up the list and
 * enqueues a one-off RefreshGroupWork. It then observes a Room paging source for the current login
 * user id and hands each PagingData emission to Adapter, whose DiffUtil callback decides which
 * rows are rebound. bind stores each row's DeviceGroup as the click view's tag, and the click
 * listener reads that tag back to open GroupDeviceActivity for that group.
 */
package com.taltator.ibpct.page.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.paging.PagingLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AllDeviceAndGroup;
import com.taltator.ibpct.model.room.entity.DeviceGroup;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.worker.RefreshGroupWork;

public class GroupManagerActivity extends BaseActivity {

    private Adapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, GroupManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground),
                getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_favorite_manager);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.device_group_change);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        RecyclerView groupList = findViewById(R.id.group_list);
        // The default LayoutParams are overridden because onCreateViewHolder inflates rows with a
        // null parent, so rows carry no params of their own; with this override each row fills the
        // list's width and wraps its height.
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        groupList.setLayoutManager(linearLayoutManager);
        // The adapter is kept in a field because the paging observer below submits data to it.
        groupList.setAdapter(adapter = new Adapter(new DiffUtil.ItemCallback<AllDeviceAndGroup>() {
            @Override
            public boolean areItemsTheSame(@NonNull AllDeviceAndGroup oldItem, @NonNull AllDeviceAndGroup newItem) {
                // Rows are matched by group id alone, so renaming a group updates its existing row
                // in place instead of removing and inserting a row.
                return oldItem.deviceGroup.getGroupId() == newItem.deviceGroup.getGroupId();
            }

            @SuppressLint("DiffUtilEquals")
            @Override
            public boolean areContentsTheSame(@NonNull AllDeviceAndGroup oldItem, @NonNull AllDeviceAndGroup newItem) {
                // Contents are compared by name and by the size of the bound-device list only. For
                // example, replacing one device with another in a group of 3 leaves the size at 3,
                // so the row is not rebound; its displayed count is unchanged anyway.
                if (!TextUtils.equals(oldItem.deviceGroup.getGroupName(), newItem.deviceGroup.getGroupName())) {
                    return false;
                }
                if (oldItem.bindDeviceInfoList == null && newItem.bindDeviceInfoList == null) {
                    return true;
                } else {
                    // A null list on one side and a non-null list on the other count as different,
                    // even an empty list against null, though both display a count of 0.
                    if (oldItem.bindDeviceInfoList == null || newItem.bindDeviceInfoList == null) {
                        return false;
                    }
                    return oldItem.bindDeviceInfoList.size() == newItem.bindDeviceInfoList.size();
                }
            }
        }));

        findViewById(R.id.add_group).setOnClickListener(v -> {
            AddGroupActivity.start(requireActivity());
        });

        //后台刷新分组数据
        WorkRequest workRequest = new OneTimeWorkRequest.Builder(RefreshGroupWork.class).build();
        WorkManager.getInstance(this).enqueue(workRequest);

        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // A page size of Integer.MAX_VALUE loads all groups in one page. The factory lambda runs
        // for each new PagingSource, so the current login user id is read again after each
        // invalidation. cachedIn ties the cached stream to the activity lifecycle.
        PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<>(new PagingConfig(Integer.MAX_VALUE),
                () -> appDatabase.deviceGroupDao().pagingSourceAllDeviceAndGroup(Repository.getInstance().getCurrentLoginUserId())
        )), getLifecycle()).observe(this, new Observer<PagingData<AllDeviceAndGroup>>() {
            @Override
            public void onChanged(PagingData<AllDeviceAndGroup> allDeviceAndGroupPagingData) {
                adapter.submitData(getLifecycle(), allDeviceAndGroupPagingData);
            }
        });
    }

    class Adapter extends PagingDataAdapter<AllDeviceAndGroup, ViewHolder> {

        public Adapter(@NonNull DiffUtil.ItemCallback<AllDeviceAndGroup> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent is null here, so row sizing comes from the layout manager's
            // generateDefaultLayoutParams override.
            View view = View.inflate(requireActivity(), R.layout.myls_group_manager_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AllDeviceAndGroup allDeviceAndGroup = getItem(position);
            holder.bind(allDeviceAndGroup);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView groupTitleTextView;
        private TextView deviceNumTextView;
        private View clickView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupTitleTextView = itemView.findViewById(R.id.group_title);
            deviceNumTextView = itemView.findViewById(R.id.current_group_name);
            clickView = itemView.findViewById(R.id.click_view);
            // The listener is attached once per holder and does not capture a row, so it depends
            // on bind having set the DeviceGroup tag for the row currently shown.
            clickView.setOnClickListener(v -> {
                DeviceGroup deviceGroup = (DeviceGroup) v.getTag();
                if (deviceGroup.getGroupId() == 1L) {//ID为1的分组不可编辑
                    return;
                }
                GroupDeviceActivity.start(requireActivity(), deviceGroup.getGroupId(), deviceGroup.getGroupName());
            });
        }

        public void bind(AllDeviceAndGroup allDeviceAndGroup) {
            clickView.setTag(allDeviceAndGroup.deviceGroup);
            groupTitleTextView.setText(allDeviceAndGroup.deviceGroup.getGroupName());
            // A null device list is shown as 0.
            int count = 0;
            if (allDeviceAndGroup.bindDeviceInfoList != null) {
                count = allDeviceAndGroup.bindDeviceInfoList.size();
            }
            // The count is turned into a String so that setText(CharSequence) is used;
            // setText(int) would treat the number as a string resource id.
            deviceNumTextView.setText("" + count);
        }
    }
}
