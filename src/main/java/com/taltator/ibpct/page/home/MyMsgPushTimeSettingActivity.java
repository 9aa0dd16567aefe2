/*
 * Shows a list of push-interval choices for the logged-in user and saves the one tapped. The row
 * marked as chosen comes from a Room LiveData on the user's notification config, which updates
 * currentTime and redraws the list. A tap writes the new interval to the database on a background
 * thread. It then starts a chain of two WorkManager jobs on the UI thread; the activity closes
 * when the second job succeeds and otherwise shows the error text from the job's output.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppNotificationConfig;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.GetSystemNotificationSettingWorker;
import com.taltator.ibpct.worker.SetAppNotificationInfoWorker;

public class MyMsgPushTimeSettingActivity extends BaseActivity {
    /**
     * Each entry is both the stored interval and the adapter view type; the -1 entry has a
     * negative type, so it gets the tips layout and a plain ViewHolder whose bind does nothing.
     */
    private final int[] timeArray = new int[]{1, 2, 5, 10, 30, -1};
    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Stays 1 until the first config arrives; rows whose value equals it get the active radio
     * icon.
     */
    private int currentTime = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyMsgPushTimeSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_msg_push_time_setting_layout);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.hs_notification_msg_time);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        recyclerView = findViewById(R.id.recycler_view);
        // Rows are inflated with a null parent and so have no layout params; RecyclerView then
        // asks the layout manager for defaults, and this override makes each row full width
        // instead of wrap-content.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        // Bound to the activity lifecycle; every emission, including the one caused by a tap's
        // database write, refreshes all rows so the check mark follows the stored value.
        AppDatabaseIml.getInstance().getAppDatabase().appNotificationSettingDao().liveDataAppNotificationConfig(Repository.getInstance().getCurrentLoginUserId())
                .observe(this, new Observer<AppNotificationConfig>() {
                    @Override
                    public void onChanged(AppNotificationConfig appNotificationConfig) {
                        if (appNotificationConfig != null) {
                            try {
                                currentTime = appNotificationConfig.minPushInterval;
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Loading is shown here and dismissed only by the second job's observer, once that job reaches
     * any finished state.
     */
    private void setUserConfig() {
        showLoading();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SetAppNotificationInfoWorker.class).build();
        // This worker runs only after the first one succeeds. If the first step fails, this one
        // ends as failed too, but without output, so the first step's error is read from its own id.
        OneTimeWorkRequest oneTimeWorkRequest2 = new OneTimeWorkRequest.Builder(GetSystemNotificationSettingWorker.class).build();
        WorkManager.getInstance(requireActivity())
                .beginWith(oneTimeWorkRequest)
                .then(oneTimeWorkRequest2)
                .enqueue();

        // This observer only reports the first job's failure text; success and the loading state
        // are left to the second job's observer.
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId()).observe(this, workInfo -> {
            if (workInfo.getState() == WorkInfo.State.FAILED) {
                String retError = workInfo.getOutputData().getString("ret_key");
                if (!TextUtils.isEmpty(retError)) {
                    showMessage(retError);
                }
            }
        });

        // isFinished covers SUCCEEDED, FAILED and CANCELLED; only SUCCEEDED closes the screen, and
        // the others show "ret_key" if present.
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(oneTimeWorkRequest2.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        finish();
                    } else {
                        String retError = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(retError)) {
                            showMessage(retError);
                        }
                    }
                }
            }
        });
    }

    /**
     * Used as is for the tips row, so its empty bind leaves that row's static layout untouched.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position) {

        }
    }

    class TimeViewHolder extends ViewHolder {

        private TextView textView;

        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.time_value);
            // The listener is set once per holder, so it reads the position from the tag that bind
            // sets, which stays correct after the holder is recycled.
            itemView.setOnClickListener(v -> {
                int position = (int) v.getTag();
                showLoading();
                // The database write runs off the main thread, and the worker chain starts only
                // after it returns; on an exception the chain is skipped.
                new Thread(() -> {
                    try {
                        String uid = Repository.getInstance().getCurrentLoginUserId();
                        // Position maps to a value through timeArray, e.g. tapping position 2
                        // stores 5.
                        AppDatabaseIml.getInstance().getAppDatabase().appNotificationSettingDao().updateAppNotificationConfig3(uid, timeArray[position]);
                        runOnUiThread(() -> setUserConfig());
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoading();
                    }
                }).start();
            });
        }


        @Override
        public void bind(int position) {
            super.bind(position);
            itemView.setTag(position);
            // For example position 3 gives 10, shown as "10" followed by the minute string.
            int itemTime = timeArray[position];
            textView.setText(itemTime + getString(R.string.minute));
            if (itemTime == currentTime) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.radio_active, 0);
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.checkbox_normal, 0);
            }

        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only the -1 entry yields a negative type, so it alone gets the tips layout.
            if (viewType < 0) {
                View view = View.inflate(requireContext(), R.layout.push_time_tips_item, null);
                return new ViewHolder(view);
            } else {
                View view = View.inflate(requireContext(), R.layout.push_msg_time_item, null);
                return new TimeViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return timeArray.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the value itself gives every option its own type; e.g. 30 maps to type 30
            // and a TimeViewHolder.
            return timeArray[position];
        }
    }
}
