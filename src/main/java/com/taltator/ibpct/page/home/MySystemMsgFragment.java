/*
 * Shows the logged-in user's system messages as a paged list backed by a Room table, which a
 * remote mediator fills from a Retrofit endpoint. The mediator fetches pages on a single-thread
 * executor and writes them to the database, clearing the table when page 1 arrives. The Pager's
 * paging source reads those rows back for the adapter, which puts a date header on the first item
 * of each day. Edit mode is shared with other screens through an activity-scoped MyMsgViewModel;
 * it switches the bottom actions, pauses remote loading and swipe refresh, and stores per-message
 * choose flags in the database. Bulk actions run as WorkManager jobs; when a job finishes, the
 * loading indicator is hidden and any message key the job returned is shown.
 */
package com.taltator.ibpct.page.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.ListenableFutureRemoteMediator;
import androidx.paging.LoadState;
import androidx.paging.LoadType;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.paging.PagingLiveData;
import androidx.paging.PagingState;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.SystemInfoItem;
import com.taltator.ibpct.model.remote.own.api.btv.SystemMsgRequestParams;
import com.taltator.ibpct.model.remote.own.api.btv.SystemMsgResponse;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.feedback.MyFeedbackInfoActivity;
import com.taltator.ibpct.page.user.LoginActivity;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.worker.DeleteSystemMsgWorker;
import com.taltator.ibpct.worker.SetAllSystemMsgReadWorker;
import com.taltator.ibpct.worker.SetSystemReadStatus2Worker;
import com.taltator.ibpct.worker.SetSystemReadStatusWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragment holding the system-message list, its read filter, edit mode with per-item choosing, and
 * the login gate driven by the runtime-data table.
 */
public class MySystemMsgFragment extends BaseFragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView deleteTextView;
    private TextView readAllActionTextView, unreadActionTextView;
    private View noLoginView;
    private View deleteAllMsgView;
    private View editMsgView;
    private TextView selectToReadTextView;
    private Adapter adapter;
    /**
     * Read filter: -1 means all messages, 0 means unread only. The mediator sends it as the
     * request status, and the paging-source factory turns it into 1 for -1 and 0 for anything
     * else. Only the two filter buttons change it, and each then refreshes the adapter.
     */
    private int isRead = -1;
    private boolean isRefreshStatus = false;
    /**
     * Created in onCreateView. The edit-mode observer toggles its shouldLoad flag, and the
     * adapter's load-state listener reads that flag.
     */
    private SystemListenableFutureRemoteMediator systemListenableFutureRemoteMediator;
    /**
     * Used both as the Pager's page size and as the request's pageCount, so one server page
     * matches one paging page of 30 rows.
     */
    private final static int PAGE_SIZE = 30;
    private @Nullable
    WarningDialogFragment deleteWarningDialogFragment;
    /**
     * A single thread runs every mediator request, so pages are fetched and written one at a time
     * in submission order. It is shut down in onDestroy.
     */
    private final ExecutorService execService = Executors.newSingleThreadExecutor();
    /**
     * Kept so onStart can remove the previous observer before attaching a new one; otherwise each
     * start would add another observer.
     */
    private @Nullable LiveData<AppRuntimeData> appRuntimeDataLiveData;
    /**
     * bind hides the unread dot for any snId in this list even when the row's status is not 1.
     */
    private final List<String> readMsgIdList = new ArrayList<>();
    /**
     * Built in onCreateView with the app locale: HH:mm for the row time, yyyy-MM-dd for the date
     * header and for the day keys in dateMap.
     */
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormatDate;
    private View notificationStatusTipsLayout;
    private View notificationStatusTipsCloseView;
    /**
     * Mirrors the edit-status LiveData. It lets that observer drop repeated values, makes swipe
     * refresh do nothing, and decides whether the filter buttons reappear on login.
     */
    private boolean isChooseStatus = false;
    private MyMsgViewModel myMsgViewModel;
    /**
     * Maps a yyyy-MM-dd day to the snId of the item that heads that day. The mediator clears it on
     * every REFRESH so headers are worked out again for the new list.
     */
    private final Map<String, String> dateMap = new HashMap<>();
    /**
     * Snapshot of the currently chosen rows from a database LiveData, replaced whole on each
     * change. The mark-read button sends these ids.
     */
    private final List<SystemInfoItem> chooseSystemMsg = new ArrayList<>();

    /**
     * Wires the activity-scoped view model and a database observer. It runs after onCreateView, so
     * the views and the mediator it touches already exist.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myMsgViewModel = new ViewModelProvider(requireActivity()).get(MyMsgViewModel.class);
        myMsgViewModel.getChooseActionLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            // Starts at -1 so the first 0 or 1 passes. Repeated values are dropped so the same
            // select-all or select-none is not written twice.
            private int lastStatus = -1;
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) return;
                if (lastStatus == integer) return;
                lastStatus = integer;
                // A value of 1 marks every system row chosen and any other value clears all of
                // them. Each DAO write runs on a new thread, off the main thread.
                if (integer == 1) {
                    new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSystemInfoChooseStatus(1)).start();
                } else {
                    new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSystemInfoChooseStatus(0)).start();
                }
            }
        });

        myMsgViewModel.getEditStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status == null) return;
                if (isChooseStatus == status) return;
                isChooseStatus = status;
                // With edit mode on, shouldLoad is false, so loadFuture answers Success(true)
                // without a request and the load-state listener ignores updates. Turning edit mode
                // off restores both.
                systemListenableFutureRemoteMediator.shouldLoad = !status;
                swipeRefreshLayout.setEnabled(!status);
                // Edit mode shows the mark-read and delete actions and hides the filters,
                // clear-all and edit entries; leaving edit mode reverses this.
                if (status) {
                    selectToReadTextView.setVisibility(View.VISIBLE);
                    deleteTextView.setVisibility(View.VISIBLE);
                    readAllActionTextView.setVisibility(View.GONE);
                    unreadActionTextView.setVisibility(View.GONE);
                    deleteAllMsgView.setVisibility(View.GONE);
                    editMsgView.setVisibility(View.GONE);
                } else {
                    selectToReadTextView.setVisibility(View.GONE);
                    deleteTextView.setVisibility(View.GONE);
                    readAllActionTextView.setVisibility(View.VISIBLE);
                    unreadActionTextView.setVisibility(View.VISIBLE);
                    deleteAllMsgView.setVisibility(View.VISIBLE);
                    editMsgView.setVisibility(View.VISIBLE);
                }
                // Writes chooseModel to the rows, so bind shows the checkboxes and a row click
                // toggles its choose status instead of opening the message.
                new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSystemInfoChooseModel(isChooseStatus ? 1 : 0)).start();
            }
        });

        // Keeps the select-all state in step with the rows while in edit mode. With 5 rows and 5
        // chosen it pushes 1, with 0 chosen it pushes 0, and with 3 chosen it leaves the value
        // alone. An empty list matches both tests, so 1 then 0 is set and the value ends at 0.
        AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().querySystemMessageLiveData(Repository.getInstance().getCurrentLoginUserId()).observe(getViewLifecycleOwner(), new Observer<List<SystemInfoItem>>() {
            @Override
            public void onChanged(List<SystemInfoItem> systemInfoItemList) {
                if (systemInfoItemList != null) {
                    if (isChooseStatus) {
                        int chooseCount = 0;
                        for (SystemInfoItem item : systemInfoItemList) {
                            if (item == null) continue;
                            if (item.chooseStatus == 1) {
                                chooseCount += 1;
                            }
                        }
                        if (chooseCount == systemInfoItemList.size()) {
                            myMsgViewModel.getChooseActionLiveData().setValue(1);
                        }
                        if (chooseCount == 0) {
                            myMsgViewModel.getChooseActionLiveData().setValue(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Inflates the layout, binds the click handlers, and builds the adapter, the mediator and the
     * Pager whose data feeds the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.my_system_msg_layout, null);
        // Both formats use the app-selected locale from getDefaultLocal, not necessarily the
        // system one.
        simpleDateFormat = new SimpleDateFormat("HH:mm", getDefaultLocal());
        simpleDateFormatDate = new SimpleDateFormat("yyyy-MM-dd", getDefaultLocal());
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        emptyView = v.findViewById(R.id.empty_icon);
        deleteTextView = v.findViewById(R.id.delete_message);
        readAllActionTextView = v.findViewById(R.id.read_all_selector);
        unreadActionTextView = v.findViewById(R.id.not_read_selector);
        selectToReadTextView = v.findViewById(R.id.read_all_message);
        noLoginView = v.findViewById(R.id.no_login_empty);
        deleteAllMsgView = v.findViewById(R.id.msg_page_clean_item);
        editMsgView = v.findViewById(R.id.msg_page_edit_item);

        notificationStatusTipsLayout = v.findViewById(R.id.message_setting_layout);
        notificationStatusTipsCloseView = v.findViewById(R.id.close_tips);
        // The close button animates the tips banner away, and tapping the banner itself opens
        // message settings.
        notificationStatusTipsCloseView.setOnClickListener((v1) -> {
            animationDismissView(notificationStatusTipsLayout);
        });
        notificationStatusTipsLayout.setOnClickListener((v1) -> {
            MyMessageSettingActivity.start(requireActivity());
        });
        v.findViewById(R.id.to_login).setOnClickListener((__) -> {
            LoginActivity.start(requireActivity());
        });
        // Enqueues SetAllSystemMsgReadWorker with no input. When it finishes, the swipe indicator
        // and loading are cleared; on any state other than success, the worker's ret_key output is
        // shown if it is not empty. The adapter is not refreshed here.
        deleteAllMsgView.setOnClickListener((v1) -> {
            showLoading();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SetAllSystemMsgReadWorker.class).build();
            WorkManager.getInstance(requireContext()).enqueue(request);
            WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    // Only finished states (succeeded, failed or cancelled) end the wait; enqueued
                    // and running updates are ignored.
                    if (workInfo.getState().isFinished()) {
                        swipeRefreshLayout.setRefreshing(false);
                        dismissLoading();
                        if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                            String ret_key = workInfo.getOutputData().getString("ret_key");
                            if (!TextUtils.isEmpty(ret_key)) {
                                showMessage(ret_key);
                            }
                        }
                    }
                }
            });
        });

        // Only sets the shared LiveData; the edit-status observer in onViewCreated does the UI and
        // database work.
        editMsgView.setOnClickListener((v1) ->{
            myMsgViewModel.getEditStatusLiveData().setValue(true);
        });
        // Leaves edit mode, clears chooseModel on all rows, then sends the chosen snIds to
        // SetSystemReadStatus2Worker as a JSON array string under msg_ids_k. For chosen ids a and
        // b the input is ["a","b"]. If nothing is chosen, no work is enqueued and no loading is
        // shown.
        selectToReadTextView.setOnClickListener((v1) -> {
           myMsgViewModel.getEditStatusLiveData().setValue(false);
           new Thread(()-> { AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSystemInfoChooseModel(0); }).start();
            if (!chooseSystemMsg.isEmpty()) {
               showLoading();
                try {
                    JSONArray ids = new JSONArray();
                    for (SystemInfoItem item: chooseSystemMsg) {
                        ids.put(item.snId);
                    }
                    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SetSystemReadStatus2Worker.class).setInputData(new Data.Builder().putString("msg_ids_k", ids.toString()).build()).build();
                    WorkManager.getInstance(requireContext()).enqueue(request);
                    WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo.getState().isFinished()) {
                                dismissLoading();
                                if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                    String ret_key = workInfo.getOutputData().getString("ret_key");
                                    if (!TextUtils.isEmpty(ret_key)) {
                                        showMessage(ret_key);
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building or enqueuing the request hides the loading shown
                    // above.
                    dismissLoading();
                }
            }
        });
        // "All" filter: highlights this button, greys the other and sets isRead to -1. The refresh
        // makes the Pager build a new paging source that reads the new isRead, and the mediator
        // sends it as status on a fresh page-1 request.
        readAllActionTextView.setOnClickListener((v1) -> {
            readAllActionTextView.setTextColor(getColorIntByRes(R.color.white_always));
            v1.setBackgroundResource(R.drawable.rounded_text_box);

            unreadActionTextView.setTextColor(getColorIntByRes(R.color.normalText));
            unreadActionTextView.setBackgroundResource(R.drawable.rounded_text_box_ash);

            isRead = -1;
            showLoading();
            isRefreshStatus = true;
            if (adapter != null) {
                adapter.refresh();
            }
        });
        // "Unread" filter: same flow as the "all" button, with isRead set to 0.
        unreadActionTextView.setOnClickListener((v1) -> {
            unreadActionTextView.setTextColor(getColorIntByRes(R.color.white_always));
            v1.setBackgroundResource(R.drawable.rounded_text_box);

            readAllActionTextView.setTextColor(getColorIntByRes(R.color.normalText));
            readAllActionTextView.setBackgroundResource(R.drawable.rounded_text_box_ash);

            isRead = 0;
            showLoading();
            isRefreshStatus = true;
            if (adapter != null) {
                adapter.refresh();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.homeUserBackground);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every swipe asks the view model to refresh the message count, even in edit mode,
                // where nothing else happens and the indicator stops at once.
                myMsgViewModel.getRefreshMsgNumberLiveData().setValue(true);
                // 刷新逻辑
                if (isChooseStatus) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                isRefreshStatus = true;
                // 执行刷新操作
                if (adapter != null) {
                    adapter.refresh();
                }
                // Hides any loading shown by the buttons; the load-state listener takes over
                // indicator handling from here.
                dismissLoading();
            }
        });
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tips = getString(R.string.delete_tips);
                // The dialog and its listener are built once and reused; later taps only reset the
                // content and show it again.
                if (deleteWarningDialogFragment == null) {
                    deleteWarningDialogFragment = new WarningDialogFragment("", tips);
                    deleteWarningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                        @Override
                        public void onWarningDialogSure() {
                            showLoading();
                            // Enqueues DeleteSystemMsgWorker with no input. When it finishes, edit
                            // mode is left; on success the adapter is refreshed so the list is
                            // fetched again from page 1, otherwise the worker's ret_key is shown.
                            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DeleteSystemMsgWorker.class).build();
                            WorkManager.getInstance(requireContext()).enqueue(request);
                            WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                @Override
                                public void onChanged(WorkInfo workInfo) {
                                    if (workInfo.getState().isFinished()) {
                                        myMsgViewModel.getEditStatusLiveData().setValue(false);
                                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                            isRefreshStatus = true;
                                            // 执行刷新操作
                                            if (adapter != null) {
                                                adapter.refresh();
                                            }
                                            dismissLoading();
                                        } else {
                                            dismissLoading();
                                            String ret_key = workInfo.getOutputData().getString("ret_key");
                                            if (!TextUtils.isEmpty(ret_key)) {
                                                showMessage(ret_key);
                                            }

                                        }
                                    }
                                }
                            });
                        }
                    });
                }
                deleteWarningDialogFragment.setWarningContent(tips);
                deleteWarningDialogFragment.show(getChildFragmentManager(), "delete_tips");
            }
        });
        // Items take the full width by default
        LinearLayoutManager manager = new LinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Gives rows full width and wrapped height, since the adapter inflates item
                // layouts without a parent.
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Rows match by snId. Content compares every field bind shows plus chooseModel and
        // chooseStatus, so ticking a checkbox rebinds that row.
        adapter = new Adapter(new DiffUtil.ItemCallback<SystemInfoItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SystemInfoItem oldItem, @NonNull SystemInfoItem newItem) {
                return TextUtils.equals(oldItem.snId, newItem.snId);
            }

            @Override
            public boolean areContentsTheSame(@NonNull SystemInfoItem oldItem, @NonNull SystemInfoItem newItem) {
                if (oldItem.days != newItem.days) return false;
                if (oldItem.chooseModel != newItem.chooseModel) return false;
                if (oldItem.chooseStatus != newItem.chooseStatus) return false;
                if (oldItem.time != newItem.time) return false;
                if (oldItem.status != newItem.status) return false;
                if (oldItem.channel != newItem.channel) return false;
                if (oldItem.fType != newItem.fType) return false;
                if (!TextUtils.equals(oldItem.deviceName, newItem.deviceName)) return false;
                if (!TextUtils.equals(oldItem.deviceId, newItem.deviceId)) return false;
                if (oldItem.type != newItem.type) return false;
                if (!TextUtils.equals(oldItem.orderId, newItem.orderId)) return false;
                if (!TextUtils.equals(oldItem.fNo, newItem.fNo)) return false;
                return true;
            }
        });
        recyclerView.setAdapter(adapter);
        // Returns null as the Unit result the paging listener expects. The empty view is updated
        // in a post so the item count reflects the data just submitted. While the mediator's
        // refresh is Loading, loading is shown unless the swipe indicator is already spinning; any
        // other state stops both indicators.
        adapter.addLoadStateListener((loadStates) -> {
            if (loadStates == null) return null;
            if (!systemListenableFutureRemoteMediator.shouldLoad) return null;
            emptyView.post(() -> {
                boolean status = this.adapter.getItemCount() == 0;
                emptyView.setVisibility(status ? View.VISIBLE : View.GONE);
            });
            KLog.d("debug message loadFuture loadStates = " + loadStates.getMediator().getRefresh());
            if (loadStates.getMediator().getRefresh() instanceof LoadState.Loading) {
                KLog.d("debug message loadFuture loadStates = showLoading");
                if (!swipeRefreshLayout.isRefreshing()) {
                    showLoading();
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                dismissLoading();
            }
            return null;
        });
        systemListenableFutureRemoteMediator = new SystemListenableFutureRemoteMediator();
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // No initial key is given. The factory runs on every invalidation and reads the current
        // user id and isRead at that moment.
        LiveData<PagingData<SystemInfoItem>> data = PagingLiveData.getLiveData(new Pager<>(
                new PagingConfig(PAGE_SIZE), null, systemListenableFutureRemoteMediator,
                () -> appDatabase.selfEventMsgDao().systemMessageListPagingSource(Repository.getInstance().getCurrentLoginUserId(), isRead == -1 ? 1 : 0)
        ));
        // cachedIn keeps the paged data for the fragment's lifecycle so it is not reloaded when
        // only the view is recreated.
        PagingLiveData.cachedIn(data, getLifecycle()).observe(getViewLifecycleOwner(), new Observer<PagingData<SystemInfoItem>>() {
            @Override
            public void onChanged(PagingData<SystemInfoItem> systemInfoItemPagingData) {
                adapter.submitData(getLifecycle(), systemInfoItemPagingData);
            }
        });

        // Keeps chooseSystemMsg equal to the chosen rows for the current user; a null list empties
        // it.
        appDatabase.selfEventMsgDao().queryChooseStatusSystemMessageLiveData(Repository.getInstance().getCurrentLoginUserId())
                .observe(getViewLifecycleOwner(), new Observer<List<SystemInfoItem>>() {
                    @Override
                    public void onChanged(List<SystemInfoItem> systemInfoItems) {
                        chooseSystemMsg.clear();
                        if (systemInfoItems != null) {
                            chooseSystemMsg.addAll(systemInfoItems);
                        }
                    }
                });
        return v;
    }

    /**
     * Paging adapter that picks a date-header or plain layout per row from dateMap. Both holder
     * types share ViewHolder's binding and click handling.
     */
    class Adapter extends PagingDataAdapter<SystemInfoItem, ViewHolder> {
       private final static int COMMON_MSG = 0;
       private final static int DATE_MSG = 1;
        public Adapter(@NonNull DiffUtil.ItemCallback<SystemInfoItem> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both layouts are inflated with no parent; their width comes from the layout
            // manager's default params set above.
            if (viewType == DATE_MSG) {
                View view = View.inflate(requireContext(), R.layout.msg_system_item_date_layout, null);
                return new DateItemViewHolder(view);
            }
            View view = View.inflate(requireContext(), R.layout.msg_system_item_common_layout, null);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            SystemInfoItem item = getItem(position);
            // A null item is a paging placeholder. Clearing the tag makes the click handler ignore
            // the row.
            if (item == null) {
                holder.itemView.setTag(null);
                return;
            }
            holder.bind(item);
        }

        /**
         * Records the day of item 0 with its snId unless that snId already heads a day. A row is a
         * header if it is at position 0, if its snId already heads a day, or if its day has no
         * header yet. For positions 0, 1 and 2 on days D1, D1 and D2, rows 0 and 2 are headers and
         * row 1 is plain. Headers stay headers on rebind until a REFRESH clears the map.
         */
        @Override
        public int getItemViewType(int position) {
            SystemInfoItem systemInfoItem = getItem(position);
            if (systemInfoItem == null) return COMMON_MSG;
            try {
                SystemInfoItem headDateItem = getItem(0);
                if (headDateItem != null) {
                    String dateKey = simpleDateFormatDate.format(new Date(headDateItem.time * 1000L));
                    if (!dateMap.containsValue(headDateItem.snId)) {
                        dateMap.put(dateKey, headDateItem.snId);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            long time = systemInfoItem.time;
            // time holds seconds; multiplying by 1000 gives the milliseconds Date expects.
            String dateKey = simpleDateFormatDate.format(new Date(time * 1000L));
            // The first item of each day shows the date header
            boolean isDateItem = position == 0 || dateMap.containsValue(systemInfoItem.snId) || !dateMap.containsKey(dateKey);
            if (isDateItem) {
                dateMap.put(dateKey, systemInfoItem.snId);
            }
            return isDateItem ? DATE_MSG : COMMON_MSG;
        }
    }

    /**
     * Binds one system-message row. The click handler reads the item from the view tag that bind
     * sets.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView eventTimeTextView;
        private View readStatusView;
        private ImageView eventTypeImageView;
        private TextView eventTypeTextView;
        private TextView deviceNameTextView;
        private ImageView chooseStatusImageView;
        private TextView currentDateValueTextView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            chooseStatusImageView = itemView.findViewById(R.id.choose_view);
            eventTypeImageView = itemView.findViewById(R.id.event_type_image);
            eventTimeTextView = itemView.findViewById(R.id.msg_time);
            readStatusView = itemView.findViewById(R.id.read_status);
            eventTypeTextView = itemView.findViewById(R.id.event_type_text);
            deviceNameTextView = itemView.findViewById(R.id.device_name_text);
            currentDateValueTextView = itemView.findViewById(R.id.current_date_value);

            itemView.setOnClickListener((view) -> {
               SystemInfoItem tag = (SystemInfoItem) view.getTag();
               if (tag == null) return;
                // In choose mode a click flips this row's chooseStatus in the database on a new
                // thread. The database LiveData then updates the list, the chosen snapshot and the
                // select-all state.
                if (tag.chooseModel == 1) {
                    try {
                        new Thread(() -> {
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                            KLog.d("debug system msg id = "  + tag.snId + " , status = " + (tag.chooseStatus == 1 ? 0 : 1));
                            appDatabase.selfEventMsgDao().setSystemInfoChooseStatus(tag.snId, tag.chooseStatus == 1 ? 0 : 1);
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Otherwise the row is marked read through SetSystemReadStatusWorker, without
                // waiting for the result. Type 7 then opens feedback details by fNo, and other
                // types open the system message by snId.
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SetSystemReadStatusWorker.class).setInputData(new Data.Builder().putString("msg_ids_k", tag.snId).build()).build();
                WorkManager.getInstance(requireContext()).enqueue(request);
                if (tag.type == 7) {
                    MyFeedbackInfoActivity.start(requireActivity(), tag.fNo);
                    return;
                }
                try {
                    MySystemInfoActivity.start(requireActivity(), tag.snId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * Stores the item as the tag for clicks and shows the checkbox only when chooseModel is 1,
         * with the image following chooseStatus.
         */
        public void bind(SystemInfoItem systemInfoItem) {
            itemView.setTag(systemInfoItem);
            chooseStatusImageView.setTag(systemInfoItem);
            chooseStatusImageView.setVisibility(systemInfoItem.chooseModel == 1 ? View.VISIBLE : View.GONE);
            if (systemInfoItem.chooseStatus == 1) {
                chooseStatusImageView.setImageResource(R.mipmap.password_check_pre_big);
            } else {
                chooseStatusImageView.setImageResource(R.mipmap.password_check_nor_small);
            }
            // The type picks the title and second line. These are the five types the mediator
            // requests. Types 1 and 8 show the device name and id, 4 and 6 a fixed view-details
            // line, and 7 maps fType 1 to 11 to a feedback category.
            if (systemInfoItem.type == 1) {
                eventTypeTextView.setText(R.string.system_msg_offline_1);
                deviceNameTextView.setText(getString(R.string.ls_HomeDevices) + ":" + systemInfoItem.deviceName + "(" + systemInfoItem.deviceId + ")");
            } else if (systemInfoItem.type == 8) {
                eventTypeTextView.setText(R.string.system_msg_online_1);
                deviceNameTextView.setText(getString(R.string.ls_HomeDevices) + ":" + systemInfoItem.deviceName + "(" + systemInfoItem.deviceId + ")");
            } else if (systemInfoItem.type == 4) {
               eventTypeTextView.setText(R.string.system_msg_cloud_3);
               deviceNameTextView.setText(R.string.feedback_record_item_to_view_info);
            } else if (systemInfoItem.type == 6) {
               eventTypeTextView.setText(R.string.system_msg_cloud_1);
               deviceNameTextView.setText(R.string.feedback_record_item_to_view_info);
            } else if (systemInfoItem.type == 7) {
                eventTypeTextView.setText(R.string.system_feedback_type);
                if (systemInfoItem.fType == 1) {
                    deviceNameTextView.setText(R.string.hs_feedback_type_add_device);
                } else if (systemInfoItem.fType == 2) {
                    deviceNameTextView.setText(R.string.hs_ims_err_geturl_fail);
                } else if (systemInfoItem.fType == 3) {
                    deviceNameTextView.setText(R.string.hs_feedback_type_intelligen_or_alarm);
                } else if (systemInfoItem.fType == 4) {
                    deviceNameTextView.setText(R.string.image);
                } else if (systemInfoItem.fType == 5) {
                    deviceNameTextView.setText(R.string.hs_feedback_record_playback);
                } else if (systemInfoItem.fType == 6) {
                    deviceNameTextView.setText(R.string.hs_permission_intercom);
                } else if (systemInfoItem.fType == 7) {
                    deviceNameTextView.setText(R.string.ptz_name);
                } else if (systemInfoItem.fType == 8) {
                    deviceNameTextView.setText(R.string.hs_feedback_regisger_and_login);
                } else if (systemInfoItem.fType == 9) {
                    deviceNameTextView.setText(R.string.hs_feedback_app_stablity);
                } else if (systemInfoItem.fType == 10) {
                    deviceNameTextView.setText(R.string.hs_feedback_type_other);
                } else if (systemInfoItem.fType == 11) {
                    deviceNameTextView.setText("");
                }
            }
            // The unread dot is hidden when status is 1 or the snId is in readMsgIdList.
            if (systemInfoItem.status == 1) {
                readStatusView.setVisibility(View.GONE);
            } else {
                if (readMsgIdList.contains(systemInfoItem.snId)) {
                    readStatusView.setVisibility(View.GONE);
                } else {
                    readStatusView.setVisibility(View.VISIBLE);
                }
            }
            eventTimeTextView.setText(simpleDateFormat.format(new Date(systemInfoItem.time * 1000L)));
            // Date and plain layouts bind the same way, so each relies on its own layout for which
            // views are present and shown.
            String dateValue = simpleDateFormatDate.format(new Date(systemInfoItem.time * 1000L));
            currentDateValueTextView.setText(dateValue);
        }

    }

    /**
     * Holder for the date-header layout; it differs from CommonViewHolder only by the layout
     * inflated for it.
     */
    class DateItemViewHolder extends ViewHolder {

        public DateItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the plain row layout.
     */
    class CommonViewHolder extends ViewHolder {

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Fetches server pages into Room for the Pager. currentPage and hasNext carry over between
     * calls, so each APPEND continues from the page the last response reported.
     */
    class SystemListenableFutureRemoteMediator extends ListenableFutureRemoteMediator<Integer, SystemInfoItem> {
        public int currentPage = 1;
        /**
         * Zero means the last response reported no next page. It also starts at 0, so an APPEND
         * before any successful load ends paging at once.
         */
        private int hasNext = 0;
        /**
         * Public so the edit-mode observer can pause remote loading; read at the start of
         * loadFuture and by the load-state listener.
         */
        public boolean shouldLoad = true;
        private SystemMsgRequestParams systemMsgRequestParams;
        public SystemListenableFutureRemoteMediator() {
            systemMsgRequestParams = new SystemMsgRequestParams();
            systemMsgRequestParams.status = -1;
            systemMsgRequestParams.page = 1;
            systemMsgRequestParams.pageCount = PAGE_SIZE;
            // The request asks only for these message types, matching the types bind formats.
            systemMsgRequestParams.typeList = Arrays.asList(1, 4, 6, 7, 8);
        }

        @NonNull
        @Override
        public ListenableFuture<MediatorResult> loadFuture(LoadType loadType, PagingState<Integer, SystemInfoItem> pagingState) {

            // While paused, report that the end was reached, so the Pager stops asking without any
            // network call.
            if (!shouldLoad) {
                return Futures.immediateFuture(new MediatorResult.Success(true));
            }
            // The decorator wraps the fragment's single-thread executor, so submitted requests
            // still run one at a time.
            ListeningExecutorService service = MoreExecutors.listeningDecorator(execService);
            // REFRESH restarts at page 1 and clears the date headers. APPEND stops when no next
            // page was reported, otherwise it asks for the following page.
            if (loadType == LoadType.REFRESH) {
                dateMap.clear();
                currentPage = 1;
            } else if (loadType == LoadType.APPEND) {
               if (hasNext == 0) {
                   return Futures.immediateFuture(new MediatorResult.Success(true));
               }
               currentPage += 1;
            }
            // One request object is reused and changed for each call, taking the page number and
            // the current read filter.
            systemMsgRequestParams.page = currentPage;
            systemMsgRequestParams.status = isRead;
            KLog.d("debug message loadFuture loadType = " + loadType + ", currentPage = " +currentPage);
            if (loadType != LoadType.PREPEND) {
                return service.submit(() -> {
                    Call<MyResult<SystemMsgResponse>> call = BtvRetrofit.getInstance().getBtvWebApi().getSystemMsgList(systemMsgRequestParams);
                    try {
                        Response<MyResult<SystemMsgResponse>> response = call.execute();
                        if (response.isSuccessful()) {
                            MyResult<SystemMsgResponse> body = response.body();
                            // A non-zero result code becomes an Error carrying the server message.
                            if (body.getCode() != 0) {
                                return new MediatorResult.Error(new Throwable(body.getMsg()));
                            }
                            String currentLoginUserId = Repository.getInstance().getCurrentLoginUserId();
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                            if (body.getData() != null) {
                                // The server's page number and next-page flag replace the local
                                // ones, so the next APPEND follows the server's count.
                                currentPage = body.getData().currentPage;
                                hasNext = body.getData().haveNextPage;
                            }
                            if (body.getData() != null && body.getData().systemInfoItemList != null) {
                                // Copies the nested systemInfoData fields into the flat columns
                                // the DAO and bind read, and tags each row with the user id the
                                // queries filter on.
                                for (SystemInfoItem item : body.getData().systemInfoItemList) {
                                    item.userId = currentLoginUserId;
                                    item.deviceId = item.systemInfoData.deviceId;
                                    item.deviceName = item.systemInfoData.deviceName;
                                    item.channel = item.systemInfoData.channel;
                                    item.orderId = item.systemInfoData.orderId;
                                    item.days = item.systemInfoData.days;
                                    item.fNo = item.systemInfoData.fNo;
                                    item.fType = item.systemInfoData.fType;
                                }
                                KLog.d("debug message loadFuture size = " + body.getData().systemInfoItemList.size());

                                // Page 1 deletes and inserts in one transaction, so the paging
                                // source does not see an empty table in between; later pages only
                                // add rows.
                                if (currentPage == 1) {
                                    appDatabase.runInTransaction(() -> {
                                        KLog.d("debug message loadFuture deleteAll");
                                        appDatabase.selfEventMsgDao().deleteAllSystemMsg();
                                        appDatabase.selfEventMsgDao().insertSystemInfoList(body.getData().systemInfoItemList);
                                    });
                                } else {
                                    KLog.d("debug message loadFuture only insert");
                                    appDatabase.selfEventMsgDao().insertSystemInfoList(body.getData().systemInfoItemList);
                                }
                                // Reports the end of pagination when the server says there is no
                                // next page.
                                return new MediatorResult.Success(hasNext == 0);
                            }
                        } else {
                            return new MediatorResult.Error(new Throwable(response.code() + " " + response.message()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An exception or a body with no list is reported as Success with end
                    // reached, not as Error. Paging stops instead of offering a retry. Only an
                    // HTTP failure or a non-zero result code becomes an Error.
                    return new MediatorResult.Success(true);

                });
            }
            // PREPEND is not supported, so it ends at once without a request.
            return Futures.immediateFuture(new MediatorResult.Success(true));
        }

    }

    /**
     * Observes the runtime data for the login state again on each start, removing the previous
     * observer first so only one stays attached.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (appRuntimeDataLiveData != null) {
            appRuntimeDataLiveData.removeObservers(getViewLifecycleOwner());
        }
        appRuntimeDataLiveData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().query();
        appRuntimeDataLiveData.observe(getViewLifecycleOwner(), new Observer<AppRuntimeData>() {
            @Override
            public void onChanged(AppRuntimeData appRuntimeData) {
                // A missing runtime row counts as logged out. Logging in hides the login prompt,
                // re-enables the swipe and shows again what logging out hid.
                boolean isLogin = appRuntimeData != null ? appRuntimeData.isLoginStatus() : false;
                if (isLogin) {
                    noLoginView.setVisibility(View.GONE);
                    swipeRefreshLayout.setEnabled(true);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (!isChooseStatus) {
                        readAllActionTextView.setVisibility(View.VISIBLE);
                        unreadActionTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    swipeRefreshLayout.setEnabled(false);
                    noLoginView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    readAllActionTextView.setVisibility(View.GONE);
                    unreadActionTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the executor after the fragment is destroyed; queued tasks still run, but
        // further submissions are rejected.
        execService.shutdown();
    }

    /**
     * Reads the runtime row with a direct synchronous DAO call; a missing row counts as logged
     * out.
     */
    private boolean isLogin() {
        AppRuntimeData appRuntimeData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData();
        return appRuntimeData != null ? appRuntimeData.isLoginStatus() : false;
    }

    /**
     * Returns the locale chosen in the app's language settings, used for both date formats.
     */
    private Locale getDefaultLocal() {
        // need use setting language
        return LanguageManager.getAppLocal();
    }
}
