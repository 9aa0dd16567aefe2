/*
 * Shows the signed-in user's alarm messages as a paged list that can be filtered by day, event
 * type and device. It also offers an edit mode for choosing, marking read and deleting messages,
 * and per-message picture, playback and live-view actions. Filters picked in the slide-in panel
 * are kept in in-memory lists and in the runtime device table; setMessageDataSource turns them
 * into query arguments and moves one shared observer onto the new PagingData LiveData. Edit mode
 * is switched through MyMsgViewModel's edit-status LiveData, while the choose flags live in the
 * message table and are read back on worker threads before WorkManager jobs are enqueued. Each
 * job's WorkInfo LiveData is observed on the main thread to refresh the list, show an error or
 * open the next screen.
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
import androidx.paging.LoadState;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.MessageCloudDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.SelfDeviceParams;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.GroupAndDeviceItem;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.page.home.setting.AppSettingActivity;
import com.taltator.ibpct.page.media.ViewImageActivity;
import com.taltator.ibpct.page.media.ViewVideoVLCActivity;
import com.taltator.ibpct.page.media.device.PlaybackTimeActivity;
import com.taltator.ibpct.page.user.LoginActivity;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.worker.CheckDevicePlaybackRecordWorker;
import com.taltator.ibpct.worker.DeleteMessageWork;
import com.taltator.ibpct.worker.GetCurrentPackageInfoV2Work;
import com.taltator.ibpct.worker.GetMsgCloudVideoWork;
import com.taltator.ibpct.worker.RefreshDeviceListWork;
import com.taltator.ibpct.worker.RefreshGroupWork;
import com.taltator.ibpct.worker.SetMessageReadStatusWork;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Setup order: onCreateView builds the views, click handlers and adapters; onViewCreated gets the
 * view models and calls onLoadData; onStart attaches the login observer. The holders and adapters
 * below are inner classes because they read and write this fragment's filter lists, choose state
 * and helpers directly.
 */
public class HomeMessageFragment extends BaseFragment {

    private TextView unreadActionTextView;
    private View menuLayoutView;
    /**
     * Values of currentMenu. NONE_MENU means the filter panel is closed. Each other value names
     * the tab whose content the panel shows, and that value decides which adapter showMenu
     * installs.
     */
    private static final int NONE_MENU = 0;
    private static final int DATE_MENU = 1;
    private static final int EVENT_MENU = 2;
    private static final int DEVICE_MENU = 3;

    /**
     * Must be set before animationShowView is called on the filter panel, because showMenu reads
     * it to pick the adapter. Each tab handler in initMenu keeps that order, and
     * animationDismissView puts it back to NONE_MENU.
     */
    private int currentMenu = NONE_MENU;

    /**
     * The single list inside the filter panel. showMenu swaps in the date adapter, the event-group
     * adapter or the device adapter on each open, so only one tab's rows are ever shown.
     */
    private RecyclerView menuRecyclerView;

    /**
     * Checkbox of the select-all row in the device tab. Its parent row is hidden for the date and
     * event tabs. The icon is set from the chosen and total counts of the runtime device table.
     */
    private ImageView chooseAllMenuStatusImageView;

    private View deleteAllMsgView;

    /**
     * Created on the first delete tap and then reused. Only its warning text is updated before
     * each show, so the listener attached at creation stays in place.
     */
    private WarningDialogFragment deleteWarningDialogFragment;

    private View menuModelGroupView;

    private static final int MAX_PAGE_SIZE = 10;

    private static final int SHOW_GROUP = 2;

    private static final int SHOW_DEVICE = 3;

    private static final int SHOW_CHANNEL = 4;

    /**
     * This value has several uses. It is the tag marking the search panel as shown, image level 1
     * for a closed tab arrow (an open tab uses 2), the show status of device rows, and the
     * argument to groupDeviceList and clearAll on the runtime device table.
     */
    private static final int DEFAULT_ITEM = 1;

    private View editorModelGroupView;

    /**
     * Placeholder with a login button. The login observer in onStart shows it whenever no user is
     * signed in.
     */
    private View noLoginView;

    /**
     * Shown instead of the list when the paging observer's delayed count check finds no rows.
     */
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * HH:mm formatter for each message's time. simpleDateFormatDate gives the yyyy-MM-dd day
     * header and also the key of msgIdMap. Both use the app locale from getDefaultLocal.
     */
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpleDateFormatDate;
    private TextView titleTextView;
    private TextView selectAllTextView;
    private TextView deleteTextView;
    private TextView readAllActionTextView;
    private TextView selectToReadTextView;
    private ImageView titleRightMenuImageView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Fragment-scoped view model. It supplies the paged message query and the shouldLoad switch,
     * which edit mode turns off and every exit from edit mode turns back on.
     */
    private SelfMessageViewModel messageViewModel;

    /**
     * Activity-scoped view model. Its edit-status, choose-action and refresh-count LiveData are
     * therefore shared with the host activity and with anything else that observes the same
     * instance.
     */
    private MyMsgViewModel myMsgViewModel;

    private MessageItemAdapter messageItemAdapter;

    private DeviceListViewModel deviceListViewModel;

    /**
     * Fragment-scoped view model. It supplies the paged runtime device list that onLoadData
     * submits to deviceListAdapter for the device filter tab.
     */
    private DeviceListChooseViewModel deviceListChooseViewModel;

    /**
     * Adapter of the device filter tab. It is built once in initMenu and only installed on
     * menuRecyclerView when the device tab opens.
     */
    private GroupAndDeviceListAdapter deviceListAdapter;

    /**
     * Rebuilt for every playback attempt that ends without a usable recording. Its listener
     * dismisses it and then runs requestCloudStatus to open the matching cloud page.
     */
    private MessageCloudDialogFragment msgWarningDialogFragment;

    /**
     * Eight start-of-day timestamps in milliseconds, today first and then each earlier day. They
     * are filled once by createFilterData, listed by DateMenuAdapter and indexed by
     * positionDateChoose.
     */
    private final List<Long> dateFilterList = new ArrayList<>();

    private final List<Integer> eventFilterList = new ArrayList<>();

    /**
     * Event string resources of the general group, which is group position 0 in the event tab.
     */
    private final List<Integer> commonEventFilterList = new ArrayList<>();

    /**
     * Event string resources of the smart group, which is group position 1 in the event tab.
     */
    private final List<Integer> smartEventFilterList = new ArrayList<>();

    /**
     * Chosen indexes into dateFilterList, toggled by DateEventViewHolder. setMessageDataSource
     * turns each index into that day's start in seconds. The indexes are not cleared when the
     * panel is cancelled.
     */
    private final List<Integer> positionDateChoose = new ArrayList<>();

    /**
     * String resource ids of events, taken from the event menu tags.
     */
    private final List<Integer> chosenEventResIds = new ArrayList<>();

    /**
     * Both filter adapters are created on first use in showMenu and kept afterwards, so their rows
     * and choices survive closing and reopening the panel.
     */
    private DateMenuAdapter dateMenuAdapter;

    private EventMenuGroupAdapter eventMenuAdapter;

    /**
     * True while in edit mode. Only the edit-status observer and the exit paths set it. Handlers
     * read it to block refreshes and tab toggles, to show the per-row checkboxes, and to make a
     * row tap toggle a choice instead of expanding the message.
     */
    private boolean isChooseStatus = false;

    private View editMsgView;

    private View searchMsgView;

    private String[] bvEventType = null;

    private static final int[] EVENT_TYPE = new int[]{1, 5, 6, 11, 12, 26, 25, 27, 28, 29};

    /**
     * amId of the message shown with the large layout, or 0 when none is. getItemViewType compares
     * each row's amId string with this value as text.
     */
    private long chooseMessageItemAmId = 0L;

    /**
     * Read filter passed to the query: -1 lists all messages and 0 lists unread ones only. It also
     * decides whether read status counts in the diff, whether empty results keep the filter
     * buttons, and the sh_up_key flag of setReadStatus.
     */
    private int isRead = -1;

    /**
     * Set just before an adapter refresh or a new query. The paging observer consumes it once and
     * scrolls back to the first row.
     */
    private boolean isRefreshStatus = false;

    /**
     * The query LiveData currently observed. It is kept so setMessageDataSource can detach
     * pagingDataObserver from it before switching to a new query.
     */
    private LiveData<PagingData<SelfCloudVideoItem>> messageItemPagingDataLiveData;

    /**
     * Maps a yyyy-MM-dd day to the largest amId that has shown that day's header so far. It is
     * cleared whenever setMessageDataSource builds a new query.
     */
    private final Map<String, Long> msgIdMap = new HashMap<>();

    /**
     * amIds opened and reported as read during this fragment's life. bind checks this list so the
     * unread dot hides at once, without waiting for the stored read flag to change.
     */
    private final List<Long> readMsgIdList = new ArrayList<>();

    /**
     * One observer shared by every query LiveData. setMessageDataSource only moves it from one
     * LiveData to the next, so the adapter never receives pages from two queries at once.
     */
    private final Observer<PagingData<SelfCloudVideoItem>> pagingDataObserver = new Observer<PagingData<SelfCloudVideoItem>>() {

        @Override
        public void onChanged(PagingData<SelfCloudVideoItem> messageItemPagingData) {
            // A new page stream has arrived, so the pull-to-refresh spinner can stop whatever
            // started it.
            swipeRefreshLayout.setRefreshing(false);
            messageItemAdapter.submitData(getLifecycle(), messageItemPagingData);
            // submitData works asynchronously, so the item count is only read after a one-second
            // delay. That count then decides between the list and the empty view and sets the
            // filter buttons.
            recyclerView.postDelayed(() -> {
                if (messageItemAdapter.getItemCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // In edit mode the read and unread filter buttons stay hidden, matching what
                    // the edit-status observer does.
                    if (!isChooseStatus) {
                        readAllActionTextView.setVisibility(View.VISIBLE);
                        unreadActionTextView.setVisibility(View.VISIBLE);
                    } else {
                        readAllActionTextView.setVisibility(View.GONE);
                        unreadActionTextView.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // With the unread-only filter and no results, the filter buttons stay visible
                    // so the user can switch back to all messages. Otherwise they become
                    // INVISIBLE, which keeps their space in the layout.
                    if (isRead == 0) {
                        readAllActionTextView.setVisibility(View.VISIBLE);
                        unreadActionTextView.setVisibility(View.VISIBLE);
                    } else {
                        readAllActionTextView.setVisibility(View.INVISIBLE);
                        unreadActionTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 1000);
            // Consumed once. After a pull, delete, mark-read or applied filter, the list scrolls
            // to its first row after the same one-second delay, so that the new data is already in
            // place.
            if (isRefreshStatus) {
                isRefreshStatus = false;
                recyclerView.postDelayed(() -> recyclerView.scrollToPosition(0), 1000);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.myls_message_center_fg, null);
        // The host must be a BaseActivity, or this cast throws. The host's root background is set
        // to the colour of this page.
        BaseActivity baseActivity = (BaseActivity) requireActivity();
        baseActivity.getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        deleteAllMsgView = rootView.findViewById(R.id.msg_page_clean_item);
        editMsgView = rootView.findViewById(R.id.msg_page_edit_item);
        searchMsgView = rootView.findViewById(R.id.msg_page_search_item);

        menuLayoutView = rootView.findViewById(R.id.menu_layout);

        // Two-step tips overlay. The first Next button hides step one and shows step two; the
        // second hides the whole overlay.
        livePageTipsLayout = rootView.findViewById(R.id.msg_page_tips_layout);
        livePageTips1 = rootView.findViewById(R.id.playback_step_1);
        livePageTips2 = rootView.findViewById(R.id.playback_step_2);

        livePageTipsNext1 = rootView.findViewById(R.id.next_1);

        livePageTipsNext2 = rootView.findViewById(R.id.next_2);

        livePageTipsNext1.setOnClickListener(v -> {
            animationDismissView(livePageTips1);
            animationShowView(livePageTips2);
        });

        livePageTipsNext2.setOnClickListener(v -> {
            animationDismissView(livePageTipsLayout);
        });

        simpleDateFormat = new SimpleDateFormat("HH:mm", getDefaultLocal());
        simpleDateFormatDate = new SimpleDateFormat("yyyy-MM-dd", getDefaultLocal());
        titleTextView = rootView.findViewById(R.id.title_center_content);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.empty_icon);
        selectAllTextView = rootView.findViewById(R.id.select_all_message);
        deleteTextView = rootView.findViewById(R.id.delete_message);
        readAllActionTextView = rootView.findViewById(R.id.read_all_selector);
        unreadActionTextView = rootView.findViewById(R.id.not_read_selector);
        selectToReadTextView = rootView.findViewById(R.id.read_all_message);
        editorModelGroupView = rootView.findViewById(R.id.editor_group);
        menuModelGroupView = rootView.findViewById(R.id.menu_group);
        // The search panel starts hidden. After that, searchMsgView's tag records whether it is
        // open.
        menuLayoutView.setVisibility(View.GONE);
        noLoginView = rootView.findViewById(R.id.no_login_empty);
        // Banner that onLoadData shows while push messages are off in AppConfig. Tapping the
        // banner opens the app settings; the close button only hides it.
        notificationStatusTipsLayout = rootView.findViewById(R.id.message_setting_layout);
        notificationStatusTipsCloseView = rootView.findViewById(R.id.close_tips);
        notificationStatusTipsCloseView.setOnClickListener(v -> {
            animationDismissView(notificationStatusTipsLayout);
        });
        notificationStatusTipsLayout.setOnClickListener(v -> {
            AppSettingActivity.start(requireActivity());
        });

        rootView.findViewById(R.id.event_menu);

        bvEventType = getResources().getStringArray(R.array.alarm_array);

        titleRightMenuImageView = rootView.findViewById(R.id.title_right_view);

        titleRightMenuImageView.setImageResource(R.mipmap.message_more);

        titleTextView.setText(R.string.ls_HomeMenuMessage);

        // The page starts outside edit mode, with the menu group shown and the editor group
        // hidden.
        editorModelGroupView.setVisibility(View.GONE);
        menuModelGroupView.setVisibility(View.VISIBLE);

        View toLoginButton = rootView.findViewById(R.id.to_login);

        toLoginButton.setOnClickListener(v -> {
            LoginActivity.start(requireActivity());
        });

        // Toggles the search panel, using the view's tag as its state. The tag is null before the
        // first tap, which opens the panel; DEFAULT_ITEM while the panel is open; and 0 while it
        // is closed. The edit-status observer also writes 0 when it hides the panel.
        searchMsgView.setOnClickListener(v -> {
            Object tag = v.getTag();
            if (null == tag) {
                menuLayoutView.setVisibility(View.VISIBLE);
                v.setTag(DEFAULT_ITEM);
                return;
            }
            try {
                int flag = (int) v.getTag();
                if (flag == DEFAULT_ITEM) {
                    menuLayoutView.setVisibility(View.GONE);
                    v.setTag(0);
                } else {
                    menuLayoutView.setVisibility(View.VISIBLE);
                    v.setTag(DEFAULT_ITEM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Enqueues SetMessageReadStatusWork with an empty JSON array under set_rad_msg_key and no
        // sh_up_key flag, then watches that job. When it finishes, the unread count is asked to
        // refresh whatever the outcome; on success the list is also refreshed and scrolled to the
        // top.
        deleteAllMsgView.setOnClickListener(v -> {
            JSONArray jsonArray = new JSONArray();
            String session = jsonArray.toString();
            Data objects = new Data.Builder()
                    .putString("set_rad_msg_key", session)
                    .build();
            OneTimeWorkRequest setMessageReadStatusWork = new OneTimeWorkRequest.Builder(SetMessageReadStatusWork.class)
                    .setInputData(objects)
                    .build();
            WorkManager.getInstance(requireContext()).enqueue(setMessageReadStatusWork);
            WorkManager.getInstance(requireContext())
                    .getWorkInfoByIdLiveData(setMessageReadStatusWork.getId())
                    .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo.getState().isFinished()) {
                                myMsgViewModel.getRefreshMsgNumberLiveData().setValue(true);
                                dismissLoading();
                                if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                    // On failure only a non-empty error text from the job output
                                    // is shown. An empty one is ignored silently.
                                    String errorMsg = workInfo.getOutputData().getString("ret_key");
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        showMessage(errorMsg);
                                        return;
                                    }
                                } else {
                                    // The title button only acts in edit mode, where it leaves
                                    // edit mode and clears every choose flag. Outside edit mode
                                    // this call does nothing.
                                    titleRightMenuImageView.performClick();
                                    if (null != messageItemAdapter) {
                                        isRefreshStatus = true;
                                        messageItemAdapter.refresh();
                                    }
                                }
                            }
                        }
                    });
        });
        // Only publishes the edit state. The observer in onViewCreated reacts by switching the
        // page into edit mode.
        editMsgView.setOnClickListener(v -> {
            myMsgViewModel.getEditStatusLiveData().setValue(true);
        });

        // Marks every chosen message as read. The chosen rows are read on a new thread. When
        // nothing is chosen, or the query returns null, the tap does nothing and no loading
        // indicator appears.
        selectToReadTextView.setOnClickListener(v -> {
            new Thread(() -> {
                List<SelfCloudVideoItem> selfCloudVideoItemList = AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().queryChooseList(Repository.getInstance().getCurrentLoginUserId());
                if (null == selfCloudVideoItemList || selfCloudVideoItemList.size() == 0) {
                    return;
                }
                showLoading();
                JSONArray jsonArray = new JSONArray();
                // Null rows are skipped. Each amId goes into the JSON array that becomes the job's
                // set_rad_msg_key input.
                for (SelfCloudVideoItem item : selfCloudVideoItemList) {
                    if (null != item) {
                        jsonArray.put(item.amId);
                    }
                }
                String session = jsonArray.toString();
                Data objects = new Data.Builder()
                        .putString("set_rad_msg_key", session)
                        .build();
                OneTimeWorkRequest setMessageReadStatusWork = new OneTimeWorkRequest.Builder(SetMessageReadStatusWork.class)
                        .setInputData(objects)
                        .build();
                WorkManager.getInstance(requireContext()).enqueue(setMessageReadStatusWork);
                // LiveData.observe must run on the main thread. The job is enqueued from the
                // worker thread, so observing it is posted back through the view's handler.
                selectToReadTextView.post(() -> {
                    WorkManager.getInstance(requireContext())
                            .getWorkInfoByIdLiveData(setMessageReadStatusWork.getId())
                            .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                @Override
                                public void onChanged(WorkInfo workInfo) {
                                    // When the job ends, edit mode is closed and the unread count
                                    // refreshed whatever the result. On success the title button
                                    // is tapped again and the list refreshed from the top; on
                                    // failure only a non-empty error text is shown.
                                    if (workInfo.getState().isFinished()) {
                                        titleRightMenuImageView.performClick();
                                        myMsgViewModel.getEditStatusLiveData().setValue(false);
                                        myMsgViewModel.getRefreshMsgNumberLiveData().setValue(true);
                                        dismissLoading();
                                        if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                            String errorMsg = workInfo.getOutputData().getString("ret_key");
                                            if (!TextUtils.isEmpty(errorMsg)) {
                                                showMessage(errorMsg);
                                                return;
                                            }
                                        } else {
                                            titleRightMenuImageView.performClick();
                                            if (null != messageItemAdapter) {
                                                isRefreshStatus = true;
                                                messageItemAdapter.refresh();
                                            }
                                        }
                                    }
                                }
                            });
                });
            }).start();
        });

        // Switches to all messages: restyles both filter buttons and rebuilds the query with
        // isRead = -1, showing the loading indicator until the paging load state clears it.
        readAllActionTextView.setOnClickListener(v -> {
            readAllActionTextView.setTextColor(getColorIntByRes(R.color.white_always));
            v.setBackgroundResource(R.drawable.rounded_text_box);
            unreadActionTextView.setTextColor(getColorIntByRes(R.color.normalText));
            unreadActionTextView.setBackgroundResource(R.drawable.rounded_text_box_ash);
            isRead = -1;
            showLoading();
            setMessageDataSource();
        });
        // Switches to unread messages only (isRead = 0) and rebuilds the query the same way.
        unreadActionTextView.setOnClickListener(v -> {
            unreadActionTextView.setTextColor(getColorIntByRes(R.color.white_always));
            v.setBackgroundResource(R.drawable.rounded_text_box);
            readAllActionTextView.setTextColor(getColorIntByRes(R.color.normalText));
            readAllActionTextView.setBackgroundResource(R.drawable.rounded_text_box_ash);
            isRead = 0;
            showLoading();
            setMessageDataSource();
        });

        // Ignored when logged out, and acts only in edit mode. It leaves edit mode, restores the
        // title, menu group and pull to refresh, re-enables loading, and resets every choose flag
        // of the current user in the database on a new thread.
        titleRightMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    return;
                }
                if (isChooseStatus) {
                    isChooseStatus = false;
                    myMsgViewModel.getEditStatusLiveData().setValue(false);

                    titleTextView.setText(R.string.ls_HomeMenuMessage);
                    swipeRefreshLayout.setEnabled(true);
                    messageViewModel.setShouldLoad(true);

                    titleRightMenuImageView.setImageResource(R.mipmap.message_more);

                    editorModelGroupView.setVisibility(View.GONE);
                    menuModelGroupView.setVisibility(View.VISIBLE);

                    // Rebinds the rows so their checkboxes hide now that isChooseStatus is false.
                    if (null != messageItemAdapter) {
                        messageItemAdapter.notifyDataSetChanged();
                    }
                    new Thread(() -> {
                        AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().setSelfCloudVideoItemChooseStatus(Repository.getInstance().getCurrentLoginUserId(), 0);
                    }).start();
                    return;
                }
                swipeRefreshLayout.getVisibility();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.homeUserBackground);
        // Every pull asks for a fresh unread count. In edit mode the spinner is stopped at once
        // and nothing reloads. Otherwise the adapter refreshes and the next page stream scrolls to
        // the top.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myMsgViewModel.getRefreshMsgNumberLiveData().setValue(true);
                if (isChooseStatus) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                isRefreshStatus = true;
                if (null != messageItemAdapter) {
                    messageItemAdapter.refresh();
                }
                dismissLoading();
            }
        });

        // Select-all toggle. If every message is already chosen, all choices are cleared;
        // otherwise all are set. The two counts come from the database on a new thread. Example:
        // 12 messages with 12 chosen are cleared to none; 12 with 5 chosen become all chosen. With
        // no messages both counts are 0, so the choices are cleared.
        selectAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(() -> {
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    int messageListSize = appDatabase.selfEventMsgDao().getMessageListSize(Repository.getInstance().getCurrentLoginUserId());
                    int chooseSize = appDatabase.selfEventMsgDao().getChooseSize(Repository.getInstance().getCurrentLoginUserId());
                    appDatabase.selfEventMsgDao().setSelfCloudVideoItemChooseStatus(Repository.getInstance().getCurrentLoginUserId(),
                            messageListSize == chooseSize ? 0 : 1);
                    // The flag passed means that every message is chosen after this action.
                    // notifyChooseListChanged uses it for the button text and activated state.
                    notifyChooseListChanged(!(messageListSize == chooseSize));
                }).start();
            }
        });

        // Deletes the chosen messages after confirmation. When every message is chosen, shown by
        // the select-all button being activated, the dialog uses the msg_delete_tips text instead
        // of delete_tips.
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deleteTips = getString(R.string.delete_tips);
                if (selectAllTextView.isActivated()) {
                    deleteTips = getString(R.string.msg_delete_tips);
                }
                if (null == deleteWarningDialogFragment) {
                    deleteWarningDialogFragment = new WarningDialogFragment("", deleteTips);
                    deleteWarningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                        @Override
                        public void onWarningDialogSure() {
                            // Leaving edit mode here only changes the UI. The choose flags stay in
                            // the database and are read on the next line's worker thread.
                            myMsgViewModel.getEditStatusLiveData().setValue(false);
                            new Thread(() -> {
                                List<SelfCloudVideoItem> selfCloudVideoItemList = AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().queryChooseList(Repository.getInstance().getCurrentLoginUserId());
                                try {
                                    JSONArray jsonArray = new JSONArray();
                                    for (SelfCloudVideoItem item : selfCloudVideoItemList) {
                                        if (null != item) {
                                            jsonArray.put(item.amId);
                                        }
                                    }
                                    // Nothing was chosen, so no job is enqueued. The page is still
                                    // reset from edit mode on the main thread and the list is
                                    // refreshed from the top.
                                    if (jsonArray.length() == 0) {
                                        recyclerView.post(() -> {
                                            isChooseStatus = false;
                                            titleTextView.setText(R.string.ls_HomeMenuMessage);
                                            swipeRefreshLayout.setEnabled(true);
                                            messageViewModel.setShouldLoad(true);

                                            titleRightMenuImageView.setImageResource(R.mipmap.message_more);

                                            editorModelGroupView.setVisibility(View.GONE);
                                            menuModelGroupView.setVisibility(View.VISIBLE);

                                            messageItemAdapter.notifyDataSetChanged();
                                            isRefreshStatus = true;
                                            messageItemAdapter.refresh();
                                        });
                                        return;
                                    }
                                    // The amIds go to DeleteMessageWork as a JSON array under
                                    // del_msg_key, and the loading indicator stays up until the
                                    // job finishes.
                                    showLoading();
                                    String session = jsonArray.toString();
                                    Data objects = new Data.Builder()
                                            .putString("del_msg_key", session)
                                            .build();
                                    OneTimeWorkRequest deleteMessageWork = new OneTimeWorkRequest.Builder(DeleteMessageWork.class)
                                            .setInputData(objects)
                                            .build();
                                    WorkManager.getInstance(requireContext()).enqueue(deleteMessageWork);
                                    // Posted to the main thread because the job was enqueued from
                                    // the worker thread and observe needs the main thread.
                                    deleteTextView.post(() -> {
                                        WorkManager.getInstance(requireContext())
                                                .getWorkInfoByIdLiveData(deleteMessageWork.getId())
                                                .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                                    @Override
                                                    public void onChanged(WorkInfo workInfo) {
                                                        if (workInfo.getState().isFinished()) {
                                                            // On failure only the loading indicator is cleared
                                                            // and a non-empty error is shown, and the page stays
                                                            // as it is. On success the page leaves edit mode and
                                                            // reloads from the top.
                                                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                                                dismissLoading();
                                                                String errorMsg = workInfo.getOutputData().getString("ret_key");
                                                                if (!TextUtils.isEmpty(errorMsg)) {
                                                                    showMessage(errorMsg);
                                                                    return;
                                                                }
                                                            } else {
                                                                isChooseStatus = false;
                                                                titleTextView.setText(R.string.ls_HomeMenuMessage);
                                                                swipeRefreshLayout.setEnabled(true);
                                                                messageViewModel.setShouldLoad(true);

                                                                titleRightMenuImageView.setImageResource(R.mipmap.message_more);

                                                                editorModelGroupView.setVisibility(View.GONE);
                                                                menuModelGroupView.setVisibility(View.VISIBLE);

                                                                messageItemAdapter.notifyDataSetChanged();
                                                                isRefreshStatus = true;
                                                                messageItemAdapter.refresh();
                                                            }
                                                        }
                                                    }
                                                });
                                    });
                                } catch (Exception e) {
                                    // Any exception while building or enqueuing the job is printed
                                    // and dropped. A null chosen list also ends here, because
                                    // iterating over it throws.
                                    e.printStackTrace();
                                }
                            }).start();
                        }
                    });
                }
                // The text is set on every show because the warning depends on the current
                // select-all state.
                deleteWarningDialogFragment.setWarningContent(deleteTips);
                deleteWarningDialogFragment.show(getChildFragmentManager(), "delete_tips");
            }
        });

        // The filter lists must be filled before initMenu runs and before any menu adapter reads
        // them.
        createFilterData();

        initMenu(rootView);
        // Rows are inflated with a null parent and have no layout params, so this manager gives
        // each one full width and wrapped height.
        LinearLayoutManager ll = new LinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(ll);
        // amId identifies a message across pages and refreshes.
        messageItemAdapter = new MessageItemAdapter(new DiffUtil.ItemCallback<SelfCloudVideoItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SelfCloudVideoItem oldItem, @NonNull SelfCloudVideoItem newItem) {
                return TextUtils.equals(oldItem.amId, newItem.amId);
            }

            @Override
            public boolean areContentsTheSame(@NonNull SelfCloudVideoItem oldItem, @NonNull SelfCloudVideoItem newItem) {
                // Contents count as changed when any shown field or the choose flag differs. A
                // choose toggle in the database therefore rebinds its row.
                if (!TextUtils.equals(oldItem.eventId, newItem.eventId)) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.deviceId, newItem.deviceId)) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.pic, newItem.pic)) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.typeName, newItem.typeName)) {
                    return false;
                }
                if (oldItem.type != newItem.type) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.deviceName, newItem.deviceName)) {
                    return false;
                }
                if (oldItem.chooseStatus != newItem.chooseStatus) {
                    return false;
                }
                // Read status only matters while all messages are listed. Under the unread filter,
                // a row whose read flag changes is not rebound.
                if (isRead == -1) {
                    return oldItem.isRead == newItem.isRead;
                }
                return true;
            }
        });
        recyclerView.setAdapter(messageItemAdapter);
        // Shows the page loading indicator while the remote mediator refreshes, unless the pull
        // spinner is already showing, and hides it in every other load state.
        messageItemAdapter.addLoadStateListener(loadStates -> {
            if (null == loadStates) {
                return null;
            }
            KLog.d("debug message loadFuture loadStates = " + loadStates.getMediator().getRefresh());
            if (loadStates.getMediator().getRefresh() instanceof LoadState.Loading) {
                KLog.d("debug message loadFuture loadStates = showLoading");
                if (!swipeRefreshLayout.isRefreshing()) {
                    showLoading();
                }
            } else {
                dismissLoading();
            }
            return null;
        });

        return rootView;
    }

    /**
     * Fills the filter panel for currentMenu. The date and event tabs hide the select-all row. The
     * device tab shows it, checked when the chosen count equals the total count of the runtime
     * device table; both counts are read synchronously.
     */
    private void showMenu() {
        if (currentMenu == DATE_MENU) {
            if (null == dateMenuAdapter) {
                dateMenuAdapter = new DateMenuAdapter();
            }
            ((View) chooseAllMenuStatusImageView.getParent()).setVisibility(View.GONE);
            menuRecyclerView.setAdapter(dateMenuAdapter);
            dateMenuAdapter.notifyDataSetChanged();
        } else if (currentMenu == EVENT_MENU) {
            if (null == eventMenuAdapter) {
                eventMenuAdapter = new EventMenuGroupAdapter();
            }
            ((View) chooseAllMenuStatusImageView.getParent()).setVisibility(View.GONE);
            menuRecyclerView.setAdapter(eventMenuAdapter);
            eventMenuAdapter.notifyDataSetChanged();
        } else if (currentMenu == DEVICE_MENU) {
            ((View) chooseAllMenuStatusImageView.getParent()).setVisibility(View.VISIBLE);
            AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
            int chooseItemSize = appRuntimeDatabase.appRuntimeDeviceListDao().getChooseItemSize();
            int allItemSize = appRuntimeDatabase.appRuntimeDeviceListDao().getAllItemSize();
            chooseAllMenuStatusImageView.setImageResource(chooseItemSize == allItemSize ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small);
            menuRecyclerView.setAdapter(deviceListAdapter);
        }
    }

    private View livePageTipsLayout;
    private View livePageTips1;
    private View livePageTips2;
    private View livePageTipsNext1;
    private View livePageTipsNext2;

    private View notificationStatusTipsLayout;
    private View notificationStatusTipsCloseView;

    /**
     * Wires the three filter tabs, their arrow images, the Cancel and Done buttons, and the device
     * select-all row. Each arrow only forwards its tap to its tab.
     */
    private void initMenu(View rootView) {
        ImageView dateLeft = rootView.findViewById(R.id.date_query_left);
        ImageView dateRight = rootView.findViewById(R.id.date_query_right);
        ImageView eventLeft = rootView.findViewById(R.id.event_query_left);
        ImageView eventRight = rootView.findViewById(R.id.event_query_right);
        ImageView deviceLeft = rootView.findViewById(R.id.device_query_left);
        ImageView deviceRight = rootView.findViewById(R.id.device_query_right);
        View dateMenu = rootView.findViewById(R.id.date_query);
        View eventMenu = rootView.findViewById(R.id.event_query);
        View deviceMenu = rootView.findViewById(R.id.device_query);
        View menuLayout = rootView.findViewById(R.id.event_menu);
        menuRecyclerView = rootView.findViewById(R.id.menu_recyclerView);

        // The device tab lets offline devices be chosen and hides the devices' online status.
        deviceListAdapter = new GroupAndDeviceListAdapter(requireContext(), 7);
        deviceListAdapter.setOfflineCanChoose(true);
        deviceListAdapter.setShouldShowDeviceStatus(false);

        LinearLayoutManager ll = new LinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        menuRecyclerView.setLayoutManager(ll);

        View cancelMenuView = rootView.findViewById(R.id.cancel);
        View successMenuView = rootView.findViewById(R.id.success);

        // Cancel resets every arrow and closes the panel. The chosen filters stay in their lists
        // and apply the next time the query is rebuilt.
        cancelMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateLeft.setImageLevel(DEFAULT_ITEM);
                dateRight.setImageLevel(DEFAULT_ITEM);
                eventLeft.setImageLevel(DEFAULT_ITEM);
                eventRight.setImageLevel(DEFAULT_ITEM);
                deviceLeft.setImageLevel(DEFAULT_ITEM);
                deviceRight.setImageLevel(DEFAULT_ITEM);
                animationDismissView(menuLayout);
            }
        });

        // Done applies the filters. With a user logged in, it resets the arrows, closes the panel,
        // rebuilds the query from the chosen dates, events and devices, and refreshes from the
        // top.
        View.OnClickListener successListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    return;
                }

                dateLeft.setImageLevel(DEFAULT_ITEM);
                dateRight.setImageLevel(DEFAULT_ITEM);
                eventLeft.setImageLevel(DEFAULT_ITEM);
                eventRight.setImageLevel(DEFAULT_ITEM);
                deviceLeft.setImageLevel(DEFAULT_ITEM);
                deviceRight.setImageLevel(DEFAULT_ITEM);
                animationDismissView(menuLayout);
                setMessageDataSource();
                isRefreshStatus = true;
                messageItemAdapter.refresh();
            }
        };
        successMenuView.setOnClickListener(successListener);

        dateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateMenu.callOnClick();
            }
        });
        dateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateMenu.callOnClick();
            }
        });
        // Date tab: closes the panel if it is open or edit mode is on. Otherwise it sets only its
        // own arrows to level 2, sets currentMenu to DATE_MENU and opens the panel.
        dateMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    return;
                }
                if (menuLayout.getVisibility() == View.VISIBLE || isChooseStatus) {
                    dateLeft.setImageLevel(DEFAULT_ITEM);
                    dateRight.setImageLevel(DEFAULT_ITEM);
                    eventLeft.setImageLevel(DEFAULT_ITEM);
                    eventRight.setImageLevel(DEFAULT_ITEM);
                    deviceLeft.setImageLevel(DEFAULT_ITEM);
                    deviceRight.setImageLevel(DEFAULT_ITEM);
                    animationDismissView(menuLayout);
                } else {
                    dateLeft.setImageLevel(DEFAULT_ITEM + 1);
                    dateRight.setImageLevel(DEFAULT_ITEM + 1);
                    eventLeft.setImageLevel(DEFAULT_ITEM);
                    eventRight.setImageLevel(DEFAULT_ITEM);
                    deviceLeft.setImageLevel(DEFAULT_ITEM);
                    deviceRight.setImageLevel(DEFAULT_ITEM);
                    currentMenu = DATE_MENU;
                    animationShowView(menuLayout);
                }
            }
        });
        eventLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventMenu.callOnClick();
            }
        });
        eventRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventMenu.callOnClick();
            }
        });
        // Event tab: the same toggle as the date tab, but with EVENT_MENU and its own arrows
        // raised.
        eventMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    return;
                }
                if (menuLayout.getVisibility() == View.VISIBLE || isChooseStatus) {
                    dateLeft.setImageLevel(DEFAULT_ITEM);
                    dateRight.setImageLevel(DEFAULT_ITEM);
                    eventLeft.setImageLevel(DEFAULT_ITEM);
                    eventRight.setImageLevel(DEFAULT_ITEM);
                    deviceLeft.setImageLevel(DEFAULT_ITEM);
                    deviceRight.setImageLevel(DEFAULT_ITEM);
                    animationDismissView(menuLayout);
                } else {
                    dateLeft.setImageLevel(DEFAULT_ITEM);
                    dateRight.setImageLevel(DEFAULT_ITEM);
                    eventLeft.setImageLevel(DEFAULT_ITEM + 1);
                    eventRight.setImageLevel(DEFAULT_ITEM + 1);
                    deviceLeft.setImageLevel(DEFAULT_ITEM);
                    deviceRight.setImageLevel(DEFAULT_ITEM);
                    currentMenu = EVENT_MENU;
                    animationShowView(menuLayout);
                }
            }
        });
        deviceLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceMenu.callOnClick();
            }
        });
        deviceRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceMenu.callOnClick();
            }
        });
        // Device tab: the same toggle, except that it closes only when the panel is visible and
        // does not check edit mode.
        deviceMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    return;
                }
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    dateLeft.setImageLevel(DEFAULT_ITEM);
                    dateRight.setImageLevel(DEFAULT_ITEM);
                    eventLeft.setImageLevel(DEFAULT_ITEM);
                    eventRight.setImageLevel(DEFAULT_ITEM);
                    deviceLeft.setImageLevel(DEFAULT_ITEM);
                    deviceRight.setImageLevel(DEFAULT_ITEM);
                    animationDismissView(menuLayout);
                } else {
                    dateLeft.setImageLevel(DEFAULT_ITEM);
                    dateRight.setImageLevel(DEFAULT_ITEM);
                    eventLeft.setImageLevel(DEFAULT_ITEM);
                    eventRight.setImageLevel(DEFAULT_ITEM);
                    deviceLeft.setImageLevel(DEFAULT_ITEM + 1);
                    deviceRight.setImageLevel(DEFAULT_ITEM + 1);
                    currentMenu = DEVICE_MENU;
                    animationShowView(menuLayout);
                }

            }
        });

        chooseAllMenuStatusImageView = rootView.findViewById(R.id.choose_status);

        // Toggles every device choice in the runtime table: if all are chosen they are all
        // cleared, otherwise all are set. The checkbox image is updated by the device-list
        // observer in onLoadData, not here.
        rootView.findViewById(R.id.all_choose_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMenu == DEVICE_MENU) {
                    AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                    int chooseItemSize = appRuntimeDatabase.appRuntimeDeviceListDao().getChooseItemSize();
                    int allItemSize = appRuntimeDatabase.appRuntimeDeviceListDao().getAllItemSize();
                    appRuntimeDatabase.appRuntimeDeviceListDao().setAllChooseStatus(chooseItemSize == allItemSize ? 0 : 1);
                }
            }
        });
    }

    /**
     * Builds the eight day starts for the date tab and the two event groups for the event tab. It
     * is called once from onCreateView; calling it again would append duplicates.
     */
    private void createFilterData() {
        Calendar calendar = Calendar.getInstance();
        // Today is taken as is; each later pass steps back one day from the previous value and
        // sets the time to 00:00:01. A day of year of 0 on the first of January still works,
        // because Calendar is lenient by default and rolls back into the previous year.
        for (int i = 0; i < 8; i++) {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - (i == 0 ? 0 : 1));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 1);
            dateFilterList.add(calendar.getTimeInMillis());
        }

        int[] eventResList = new int[]{R.string.alert_push, R.string.area_intrusion_detection,
                R.string.out_of_bounds_detection, R.string.loitering_detection, R.string.people_gathering_detection,
                R.string.car_shape_type_event, R.string.people_motion_type,
                R.string.pet_motion_type,
                R.string.config_enter_area, R.string.config_leave_area,};

        // General group, shown at group position 0 in the event tab.
        commonEventFilterList.add(R.string.alert_push);
        commonEventFilterList.add(R.string.video_occlusion);
        commonEventFilterList.add(R.string.scene_change);
        commonEventFilterList.add(R.string.sound_detection);
        commonEventFilterList.add(R.string.alarm_input);

        // Smart group, shown at group position 1 in the event tab.
        smartEventFilterList.add(R.string.area_intrusion_detection);
        smartEventFilterList.add(R.string.config_enter_area);
        smartEventFilterList.add(R.string.config_leave_area);
        smartEventFilterList.add(R.string.out_of_bounds_detection);
        smartEventFilterList.add(R.string.loitering_detection);
        smartEventFilterList.add(R.string.people_motion_type);
        smartEventFilterList.add(R.string.car_shape_type_event);
        smartEventFilterList.add(R.string.pet_motion_type);
        smartEventFilterList.add(R.string.people_gathering_detection);
        smartEventFilterList.add(R.string.face_detection);
        smartEventFilterList.add(R.string.license_plate_detection);
        smartEventFilterList.add(R.string.illegal_parking);
        smartEventFilterList.add(R.string.line_crossing_count);
        smartEventFilterList.add(R.string.item_legacy);
        smartEventFilterList.add(R.string.item_moved);
        smartEventFilterList.add(R.string.heat_map);

        for (int eventRes : eventResList) {
            eventFilterList.add(eventRes);
        }
    }

    /**
     * When the filter panel closes, the list comes back and currentMenu returns to NONE_MENU. Any
     * other view only gets the base animation.
     */
    @Override
    public void animationDismissView(View dismissView) {
        super.animationDismissView(dismissView);
        if (dismissView != null && dismissView.getId() == R.id.event_menu) {
            animationShowView(swipeRefreshLayout);
            currentMenu = NONE_MENU;
        }
    }

    /**
     * Opening the filter panel hides the list and fills the panel through showMenu. That is why
     * currentMenu must already hold the wanted tab.
     */
    @Override
    public void animationShowView(View showView) {
        super.animationShowView(showView);
        if (showView != null && showView.getId() == R.id.event_menu) {
            animationDismissView(swipeRefreshLayout);
            showMenu();
        }
    }

    /**
     * Turns the chosen filters into query arguments. It then detaches the shared observer from the
     * old query LiveData and attaches it to the new one from messageViewModel. Clearing msgIdMap
     * first drops the day-header state of the previous result.
     */
    private void setMessageDataSource() {
        msgIdMap.clear();
        List<Integer> eventTypeList = new ArrayList<>();
        List<Integer> dateList = new ArrayList<>();
        List<SelfDeviceParams> selfDeviceParamsList = new ArrayList<>();

        // Each chosen date index becomes that day's start in whole seconds. For example, index 0
        // gives today's 00:00:01 in milliseconds divided by 1000.
        if (positionDateChoose.size() > 0) {
            for (int i : positionDateChoose) {
                dateList.add((int) (dateFilterList.get(i) / 1000));
            }
        }
        if (chosenEventResIds.size() > 0) {
            for (int i : chosenEventResIds) {
                // chosenEventResIds holds string resource ids taken from the event menus.
                // eventRes2EventType turns each one into the numeric type the query uses.
                eventTypeList.add(eventRes2EventType(i));
            }
        }

        // Chosen device rows come from the runtime device table and are grouped by deviceId, each
        // with a list of channels. A channel of 0 or less counts as channel 1. Example: rows (A,
        // 1), (A, 2) and (B, -1) give A with [1, 2] and B with [1].
        List<GroupAndDeviceItem> chooseDeviceItemList = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDeviceListDao().getAllChooseDeviceChannel();
        if (null != chooseDeviceItemList && chooseDeviceItemList.size() > 0) {
            for (GroupAndDeviceItem item : chooseDeviceItemList) {
                String deviceId = item.getDeviceId();
                int channel = item.getChannel();
                channel = channel <= 0 ? 1 : channel;
                boolean hasFound = false;
                for (SelfDeviceParams params : selfDeviceParamsList) {
                    if (!TextUtils.equals(params.deviceId, deviceId)) {
                        continue;
                    }
                    params.channel.add(channel);
                    hasFound = true;
                    break;
                }
                if (!hasFound) {
                    SelfDeviceParams deviceParams = new SelfDeviceParams();
                    deviceParams.deviceId = deviceId;
                    deviceParams.channel = new ArrayList<>();
                    deviceParams.channel.add(channel);
                    selfDeviceParamsList.add(deviceParams);
                }
            }
        }
        if (null != messageItemPagingDataLiveData) {
            messageItemPagingDataLiveData.removeObserver(pagingDataObserver);
        }
        // isRead is passed as it is: -1 for all messages, 0 for unread only. An empty date, event
        // or device list leaves that filter unrestricted only if the query treats it so.
        messageItemPagingDataLiveData = messageViewModel.getMessagePaging(eventTypeList, dateList, selfDeviceParamsList, isRead);
        messageItemPagingDataLiveData.observe(getViewLifecycleOwner(), pagingDataObserver);
    }

    /**
     * Activity-scoped models are shared with the host, while fragment-scoped ones live as long as
     * this fragment. onLoadData runs last because it needs all of these models.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceListViewModel = new ViewModelProvider(requireActivity()).get(DeviceListViewModel.class);
        deviceListChooseViewModel = new ViewModelProvider(this).get(DeviceListChooseViewModel.class);
        messageViewModel = new ViewModelProvider(this).get(SelfMessageViewModel.class);
        myMsgViewModel = new ViewModelProvider(requireActivity()).get(MyMsgViewModel.class);
        // Choose-all requests arrive from the shared view model. They get the same toggle as the
        // select-all button, on a new thread; a null value is ignored.
        myMsgViewModel.getChooseActionLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (null == integer) {
                    return;
                }

                new Thread(() -> {
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    int messageListSize = appDatabase.selfEventMsgDao().getMessageListSize(Repository.getInstance().getCurrentLoginUserId());
                    int chooseSize = appDatabase.selfEventMsgDao().getChooseSize(Repository.getInstance().getCurrentLoginUserId());
                    appDatabase.selfEventMsgDao().setSelfCloudVideoItemChooseStatus(Repository.getInstance().getCurrentLoginUserId(),
                            messageListSize == chooseSize ? 0 : 1);
                    notifyChooseListChanged((messageListSize != chooseSize));
                }).start();
            }
        });

        // The single switch for edit mode. True shows the mark-read and delete actions; hides the
        // filter, search, edit and clear controls; disables pull to refresh; and tells the view
        // model to stop loading. False restores them. Both cases close the search panel, reset its
        // tag to 0 and rebind the rows so the checkboxes follow.
        myMsgViewModel.getEditStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (null == aBoolean) {
                    return;
                }
                isChooseStatus = aBoolean;
                if (isChooseStatus) {
                    selectToReadTextView.setVisibility(View.VISIBLE);
                    deleteTextView.setVisibility(View.VISIBLE);
                    readAllActionTextView.setVisibility(View.GONE);
                    unreadActionTextView.setVisibility(View.GONE);
                    deleteAllMsgView.setVisibility(View.GONE);
                    editMsgView.setVisibility(View.GONE);
                    searchMsgView.setVisibility(View.GONE);
                    swipeRefreshLayout.setEnabled(false);
                    messageViewModel.setShouldLoad(false);
                    menuModelGroupView.setVisibility(View.GONE);
                    menuLayoutView.setVisibility(View.GONE);
                    searchMsgView.setTag(0);
                } else {
                    selectToReadTextView.setVisibility(View.GONE);
                    deleteTextView.setVisibility(View.GONE);
                    readAllActionTextView.setVisibility(View.VISIBLE);
                    unreadActionTextView.setVisibility(View.VISIBLE);
                    deleteAllMsgView.setVisibility(View.VISIBLE);
                    editMsgView.setVisibility(View.VISIBLE);
                    searchMsgView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setEnabled(true);
                    messageViewModel.setShouldLoad(true);
                    menuModelGroupView.setVisibility(View.VISIBLE);
                    menuLayoutView.setVisibility(View.GONE);
                    searchMsgView.setTag(0);
                }
                if (null != messageItemAdapter) {
                    messageItemAdapter.notifyDataSetChanged();
                }
            }
        });
        onLoadData();
    }

    /**
     * Refreshes groups and then devices as one WorkManager chain, optionally with the loading
     * indicator.
     */
    private void refreshList(boolean shouldShowLoading) {
        if (shouldShowLoading) {
            showLoading();
        }
        OneTimeWorkRequest refreshGroupWorkRequest = new OneTimeWorkRequest.Builder(RefreshGroupWork.class)
                .build();
        OneTimeWorkRequest refreshDeviceWorkRequest = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class)
                .build();
        UUID group = refreshGroupWorkRequest.getId();
        UUID device = refreshDeviceWorkRequest.getId();
        // In a chain, the device job starts only after the group job has succeeded.
        WorkManager.getInstance(requireContext()).beginWith(refreshGroupWorkRequest).then(refreshDeviceWorkRequest).enqueue();
        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(group)
                .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                String errorMsg = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    return;
                                }
                            }
                        }
                    }
                });

        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(device)
                .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                String errorMsg = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    return;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The view that already has the login observer. onStart runs on every return to the screen,
     * and this check keeps one observer per view instance.
     */
    private View loginObservedView;

    @Override
    public void onStart() {
        super.onStart();
        if (loginObservedView == getView()) {
            return;
        }
        loginObservedView = getView();
        AppDatabaseIml.getInstance().getAppDatabase();
        // While logged out, shows the no-login placeholder and hides the list, filters and header
        // actions. When logged in, it restores the header actions and pull to refresh; the list
        // itself is left to the paging observer.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().query().observe(getViewLifecycleOwner(), new Observer<AppRuntimeData>() {
            @Override
            public void onChanged(AppRuntimeData appRuntimeData) {
                if (appRuntimeData != null ? appRuntimeData.isLoginStatus() : false) {
                    searchMsgView.setVisibility(View.VISIBLE);
                    editMsgView.setVisibility(View.VISIBLE);
                    deleteAllMsgView.setVisibility(View.VISIBLE);
                    noLoginView.setVisibility(View.GONE);
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                    noLoginView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    readAllActionTextView.setVisibility(View.GONE);
                    unreadActionTextView.setVisibility(View.GONE);

                    searchMsgView.setVisibility(View.GONE);
                    editMsgView.setVisibility(View.GONE);
                    deleteAllMsgView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Attaches observers for the push setting, the bound devices, the device-filter paging and the
     * login state, and builds the first query if a user is already logged in. It does nothing in
     * edit mode.
     */
    public void onLoadData() {
        if (isChooseStatus) {
            return;
        }
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();

        appDatabase.appConfigDao().query().observe(getViewLifecycleOwner(), new Observer<AppConfig>() {
            @Override
            public void onChanged(AppConfig appConfig) {
                if (null == appConfig) {
                    return;
                }
                // The banner linking to the push setting shows only while push messages are turned
                // off in the stored app config.
                if (!appConfig.isPushMsgEnable()) {
                    animationShowView(notificationStatusTipsLayout);
                } else {
                    animationDismissView(notificationStatusTipsLayout);
                }
            }
        });
        // Rebuilds the runtime device table from the bound devices whenever they change, keeping
        // each device's expand state from the previous table.
        appDatabase.deviceDao().liveDataBindDevice(Repository.getInstance().getCurrentLoginUserId()).observe(getViewLifecycleOwner(), new Observer<List<BindDeviceInfo>>() {
            @Override
            public void onChanged(List<BindDeviceInfo> bindDeviceInfoList) {
                AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                List<GroupAndDeviceItem> deviceItemList = new ArrayList<>();
                if (null != bindDeviceInfoList && !bindDeviceInfoList.isEmpty()) {
                    Map<String, GroupAndDeviceItem> deviceStatusMap = new HashMap<>();
                    // Rows with a negative channel are device rows. Their expand state is
                    // remembered by deviceId.
                    List<GroupAndDeviceItem> oldDeviceList = appRuntimeDatabase.appRuntimeDeviceListDao().groupDeviceList(DEFAULT_ITEM);
                    if (null != oldDeviceList) {
                        for (GroupAndDeviceItem item : oldDeviceList) {
                            if (item.getChannel() >= 0) {
                                continue;
                            }
                            deviceStatusMap.put(item.getDeviceId(), item);
                        }
                    }
                    int j = 0;
                    for (BindDeviceInfo bindDeviceInfo : bindDeviceInfoList) {
                        if (null == bindDeviceInfo) {
                            continue;
                        }
                        if (null == bindDeviceInfo.deviceInfo) {
                            continue;
                        }
                        bindDeviceInfo.deviceInfo.getCateId();
                        GroupAndDeviceItem deviceItem = GroupAndDeviceItem.generate(bindDeviceInfo.deviceInfo);
                        deviceItem.setShowStatus(DEFAULT_ITEM);
                        // Devices are spaced 500 apart in list order, and their channels take the
                        // next numbers, so channels sort under their device. Example: the second
                        // device gets 500 and its first two matching channels get 501 and 502.
                        deviceItem.setOrderId(500L * j);
                        j++;
                        deviceItemList.add(deviceItem);
                        // Only non-IPC devices get channel rows, and only for channels whose
                        // userId equals the device's userId. Channel rows are shown only if their
                        // device was expanded in the old table.
                        if (!bindDeviceInfo.deviceInfo.isIPC()) {
                            boolean deviceStatus = false;
                            if (null != deviceStatusMap.get(bindDeviceInfo.deviceInfo.getDeviceId())) {
                                deviceStatus = deviceStatusMap.get(bindDeviceInfo.deviceInfo.getDeviceId()).isExpandStatus();
                            }
                            if (null != bindDeviceInfo.channelInfoList && bindDeviceInfo.channelInfoList.size() > 0) {
                                long orderId = deviceItem.getOrderId();
                                int deviceOnlineStatus = deviceItem.getDeviceOnline();
                                int i = DEFAULT_ITEM;
                                for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {
                                    if (TextUtils.equals(channelInfo.getUserId(), bindDeviceInfo.deviceInfo.getUserId())) {

                                        GroupAndDeviceItem item = GroupAndDeviceItem.generate(channelInfo, deviceOnlineStatus);
                                        if (orderId >= 0) {
                                            item.setOrderId(i + orderId);
                                        } else {
                                            item.setOrderId(-1);
                                        }
                                        item.setShowStatus(deviceStatus ? DEFAULT_ITEM : 0);
                                        deviceItemList.add(item);
                                        i++;
                                    }
                                }
                            }
                        }
                    }
                }
                // Clear and insert run in one transaction, so observers never see the empty table
                // in between. With no devices the table is simply cleared.
                if (deviceItemList.size() > 0) {
                    appRuntimeDatabase.runInTransaction(() -> {
                        appRuntimeDatabase.appRuntimeDeviceListDao().clearAll(DEFAULT_ITEM);
                        appRuntimeDatabase.appRuntimeDeviceListDao().insertAll(deviceItemList);
                    });
                } else {
                    appRuntimeDatabase.appRuntimeDeviceListDao().clearAll(DEFAULT_ITEM);
                }
            }
        });
        // Keeps the device filter tab's adapter fed with the paged runtime device list.
        deviceListChooseViewModel.getGroupDevicePaging().observe(getViewLifecycleOwner(), new Observer<PagingData<GroupAndDeviceItem>>() {
            @Override
            public void onChanged(PagingData<GroupAndDeviceItem> groupAndDeviceItemPagingData) {
                deviceListAdapter.submitData(getLifecycle(), groupAndDeviceItemPagingData);
            }
        });

        // Login state is read synchronously once, so an already logged-in user gets the query
        // straight away.
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        AppRuntimeData appRuntimeData = appRuntimeDatabase.appRuntimeDataDao().queryData();
        boolean loginStatus = null != appRuntimeData && appRuntimeData.isLoginStatus();
        if (loginStatus) {
            setMessageDataSource();
        }
        // On every login-state change while logged in, the query is built if none exists yet, and
        // groups and devices are refreshed without the loading indicator.
        appRuntimeDatabase
                .appRuntimeDataDao()
                .query()
                .observe(getViewLifecycleOwner(), new Observer<AppRuntimeData>() {
                    @Override
                    public void onChanged(AppRuntimeData appRuntimeData) {
                        if (null != appRuntimeData && appRuntimeData.isLoginStatus()) {
                            if (null == messageItemPagingDataLiveData) {
                                setMessageDataSource();
                            }
                            refreshList(false);
                        }
                    }
                });

        // Keeps the device tab's select-all checkbox in step with the runtime table while that tab
        // is open.
        appRuntimeDatabase.appRuntimeDeviceListDao().getAllDeviceListLiveData().observe(getViewLifecycleOwner(), new Observer<List<GroupAndDeviceItem>>() {
            @Override
            public void onChanged(List<GroupAndDeviceItem> appRuntimeDeviceLists) {
                if (currentMenu == DEVICE_MENU) {
                    ((View) chooseAllMenuStatusImageView.getParent()).setVisibility(View.VISIBLE);
                    AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                    int chooseItemSize = appRuntimeDatabase.appRuntimeDeviceListDao().getChooseItemSize();
                    int allItemSize = appRuntimeDatabase.appRuntimeDeviceListDao().getAllItemSize();
                    KLog.d("debug message chooseSize = " + chooseItemSize + ", dataSize = " + allItemSize);
                    chooseAllMenuStatusImageView.setImageResource(chooseItemSize == allItemSize ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small);
                }
            }
        });
    }

    /**
     * Maps an event string resource to the numeric event type the message query expects, for
     * example area_intrusion_detection to 5 and heat_map to 39. Any resource not listed falls back
     * to 1, the same value as alert_push.
     */
    private int eventRes2EventType(int eventRes) {
        if (eventRes == R.string.alert_push) {
            return 1;
        } else if (eventRes == R.string.area_intrusion_detection) {
            return 5;
        } else if (eventRes == R.string.out_of_bounds_detection) {
            return 6;
        } else if (eventRes == R.string.loitering_detection) {
            return 11;
        } else if (eventRes == R.string.people_gathering_detection) {
            return 12;
        } else if (eventRes == R.string.car_shape_type_event) {
            return 26;
        } else if (eventRes == R.string.people_motion_type) {
            return 25;
        } else if (eventRes == R.string.pet_motion_type) {
            return 27;
        } else if (eventRes == R.string.config_enter_area) {
            return 28;
        } else if (eventRes == R.string.config_leave_area) {
            return 29;
        } else if (eventRes == R.string.video_occlusion) {
            return 16;
        } else if (eventRes == R.string.sound_detection) {
            return 33;
        } else if (eventRes == R.string.alarm_input) {
            return 21;
        } else if (eventRes == R.string.illegal_parking) {
            return 34;
        } else if (eventRes == R.string.line_crossing_count) {
            return 32;
        } else if (eventRes == R.string.face_detection) {
            return 4;
        } else if (eventRes == R.string.scene_change) {
            return 7;
        } else if (eventRes == R.string.item_legacy) {
            return 8;
        } else if (eventRes == R.string.item_moved) {
            return 9;
        } else if (eventRes == R.string.heat_map) {
            return 39;
        } else if (eventRes == R.string.license_plate_detection) {
            return 40;
        }
        return 1;
    }

    /**
     * Synchronous check of the stored login flag. It returns false when no runtime data row
     * exists.
     */
    private boolean isLogin() {
        AppRuntimeData appRuntimeData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData();
        return null != appRuntimeData && appRuntimeData.isLoginStatus();
    }

    /**
     * Picks the event icon from the type number given as text. Several numbers share an icon, and
     * any unlisted value, including 30, 31 and 35, gets message_others.
     */
    private int getEventTypeIcon(String typeName) {
        switch (typeName) {
            case "1":
                return R.mipmap.replay_move_record;
            case "2":
            case "3":
            case "7":
                return R.mipmap.event_type_replay_scene_change;
            case "4":
                return R.mipmap.event_type_replay_face;
            case "5":
                return R.mipmap.record_replay_quyuruqing;
            case "6":
                return R.mipmap.record_replay_yuejiezhence;
            case "8":
                return R.mipmap.event_type_replay_legacy;
            case "9":
                return R.mipmap.event_type_replay_item_left_retrieval;
            case "10":
                return R.mipmap.event_type_replay_face_comparison;
            case "11":
                return R.mipmap.record_replay_paihuai;
            case "12":
                return R.mipmap.replay_juji_record;
            case "13":
            case "14":
            case "15":
            case "17":
            case "18":
            case "19":
            case "20":
            case "21":
                return R.mipmap.event_type_replay_inputalarm;
            case "16":
                return R.mipmap.event_type_replay_occlusion;
            case "22":
            case "23":
                return R.mipmap.message_others;
            case "24":
            case "25":
                return R.mipmap.se_replay_people;
            case "26":
                return R.mipmap.replay_car_record;
            case "27":
                return R.mipmap.se_replay_pet;
            case "28":
                return R.mipmap.replay_enter_area;
            case "29":
                return R.mipmap.replay_leave_area;
            case "32":
                return R.mipmap.event_type_replay_linecrossingcount;
            case "33":
                return R.mipmap.event_type_replay_audiodetect;
            case "34":
                return R.mipmap.event_type_replay_illegalparking;
            case "36":
                return R.mipmap.event_type_replay_licenseplate;
            case "37":
                return R.mipmap.event_type_replay_crowddensity;
            case "38":
                return R.mipmap.event_type_replay_outputalarm;
            case "39":
                return R.mipmap.event_type_replay_hot_map;
            case "40":
                return R.mipmap.event_type_replay_licenseplate;
            default:
                return R.mipmap.message_others;
        }
    }

    /**
     * Rebinds the first loaded row whose amId equals the given id, so that row switches between
     * the normal and the large layout. Rows that throw while being read are skipped.
     */
    private void notifyAdapter(long amId) {
        if (null == messageItemAdapter) {
            return;
        }
        for (int i = 0; i < messageItemAdapter.getItemCount(); i++) {
            SelfCloudVideoItem messageItem = null;
            try {
                messageItem = messageItemAdapter.getMessageItem(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != messageItem && TextUtils.equals(messageItem.amId, "" + amId)) {
                messageItemAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Enqueues SetMessageReadStatusWork for one message id. sh_up_key is false only under the
     * unread filter. Failures while building the request are printed and dropped.
     */
    private void setReadStatus(long messageId) {
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(messageId);
            String session = jsonArray.toString();
            Data objects = new Data.Builder()
                    .putString("set_rad_msg_key", session)
                    .putBoolean("sh_up_key", isRead != 0)
                    .build();
            OneTimeWorkRequest setMessageReadStatusWork = new OneTimeWorkRequest.Builder(SetMessageReadStatusWork.class)
                    .setInputData(objects)
                    .build();
            WorkManager.getInstance(requireContext()).enqueue(setMessageReadStatusWork);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the main thread because most callers run on worker threads. True means every
     * message is chosen: the button shows select_null and is activated, which also makes the
     * delete dialog use msg_delete_tips. False shows select_all.
     */
    private void notifyChooseListChanged(boolean hasChoose) {
        selectAllTextView.post(() -> {
            if (hasChoose) {
                selectAllTextView.setText(R.string.select_null);
                selectAllTextView.setActivated(true);
            } else {
                selectAllTextView.setText(R.string.select_all);
                selectAllTextView.setActivated(false);
            }
        });
    }

    /**
     * App locale from LanguageManager, used for every time and date shown on this page.
     */
    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    /**
     * Clears the whole runtime device table, unlike the bound-device observer, which clears only
     * the DEFAULT_ITEM part.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        appRuntimeDatabase.appRuntimeDeviceListDao().clearAll();
    }

    /**
     * Row of the date tab. Its tag is the adapter position written in
     * DateMenuAdapter.onBindViewHolder, which is also the index into dateFilterList.
     */
    class DateEventViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTextView;

        private ImageView chooseImageView;

        public DateEventViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.date);
            chooseImageView = itemView.findViewById(R.id.choose_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        int i = (int) tag;
                        Integer position = (Integer) tag;
                        if (currentMenu == DATE_MENU) {
                            // The Integer object is passed, so remove(Object) drops the value
                            // rather than the element at that index.
                            if (positionDateChoose.contains(position)) {
                                positionDateChoose.remove(position);
                            } else {
                                positionDateChoose.add(position);
                            }
                            if (null != dateMenuAdapter) {
                                dateMenuAdapter.notifyItemChanged(i);
                            }
                        } else if (currentMenu == EVENT_MENU) {
                            if (chosenEventResIds.contains(position)) {
                                chosenEventResIds.remove(position);
                            } else {
                                chosenEventResIds.add(position);
                            }
                            if (null != eventMenuAdapter) {
                                eventMenuAdapter.notifyItemChanged(i);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Holder for one event entry. Its tag is the event's string resource id.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTextView;

        private ImageView chooseImageView;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.date);
            chooseImageView = itemView.findViewById(R.id.choose_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        Integer eventResId = (Integer) tag;
                        // Toggles the resource id in chosenEventResIds. Notifying the group
                        // adapter rebinds both groups, so their checkboxes and nested lists
                        // follow.
                        if (chosenEventResIds.contains(eventResId)) {
                            chosenEventResIds.remove(eventResId);
                        } else {
                            chosenEventResIds.add(eventResId);
                        }
                        if (null != eventMenuAdapter) {
                            eventMenuAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Lists the eight days in the medium date format of the app locale. A day is checked when its
     * index is in positionDateChoose.
     */
    class DateMenuAdapter extends RecyclerView.Adapter<DateEventViewHolder> {

        @NonNull
        @Override
        public DateEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = View.inflate(requireContext(), R.layout.myls_item_message_center_time, null);
            return new DateEventViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DateEventViewHolder holder, int position) {
            holder.dateTextView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM, getDefaultLocal()).format(new Date(dateFilterList.get(position))));
            holder.chooseImageView.setImageResource(positionDateChoose.contains(position) ? R.mipmap.password_check_pre_big : R.mipmap.checkbox_normal);
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return dateFilterList.size();
        }
    }

    /**
     * Lists the events of one group: currentType 0 uses the general list, and any other value uses
     * the smart list.
     */
    class EventMenuAdapter extends RecyclerView.Adapter<EventViewHolder> {

        private int currentType = 0;

        public EventMenuAdapter(int currentType) {
            this.currentType = currentType;
        }

        @NonNull
        @Override
        public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = View.inflate(requireContext(), R.layout.myls_item_message_center_time, null);
            return new EventViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
            Integer eventPosition = currentType == 0 ? commonEventFilterList.get(position) : smartEventFilterList.get(position);
            // setText receives the unboxed string resource id. The same id becomes the row's tag
            // for the click handler.
            holder.dateTextView.setText(eventPosition);
            holder.chooseImageView.setImageResource(chosenEventResIds.contains(eventPosition) ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small);
            holder.itemView.setTag(eventPosition);
        }

        @Override
        public int getItemCount() {
            return currentType == 0 ? commonEventFilterList.size() : smartEventFilterList.size();
        }
    }

    /**
     * Always two groups: position 0 is general and position 1 is smart.
     */
    class EventMenuGroupAdapter extends RecyclerView.Adapter<EventMenuGroupViewHolder> {

        @NonNull
        @Override
        public EventMenuGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = View.inflate(requireContext(), R.layout.myls_message_event_type_group, null);
            return new EventMenuGroupViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull EventMenuGroupViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * One group row with a checkbox and a nested event list. isExpand starts true and lives in the
     * holder, so a recycled holder keeps its expand state.
     */
    class EventMenuGroupViewHolder extends RecyclerView.ViewHolder {

        private boolean isExpand = true;

        private EventMenuAdapter menuAdapter;

        private ImageView expandStatusImageView;

        private TextView titleTextView;

        private ImageView chooseStatusImageView;

        private RecyclerView recyclerView;

        public EventMenuGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            expandStatusImageView = itemView.findViewById(R.id.expand_status);
            titleTextView = itemView.findViewById(R.id.date);
            chooseStatusImageView = itemView.findViewById(R.id.choose_status);
            recyclerView = itemView.findViewById(R.id.menu_item_recyclerView);
            recyclerView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(requireContext()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            });

            // The tag is the group position. If every event of the group is chosen, all of them
            // are removed; otherwise the missing ones are added, and the nested list rebinds.
            // Example: 2 of 5 general events chosen gives all 5 chosen and a checked box.
            chooseStatusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int dataType = (int) v.getTag();
                    List<Integer> eventFilterList = dataType == 0 ? commonEventFilterList : smartEventFilterList;
                    boolean hasFull = true;
                    for (Integer item : eventFilterList) {
                        if (!chosenEventResIds.contains(item)) {
                            hasFull = false;
                            break;
                        }
                    }
                    if (hasFull) {
                        for (Integer item : eventFilterList) {
                            chosenEventResIds.remove(item);
                        }
                    } else {
                        for (Integer item : eventFilterList) {
                            if (!chosenEventResIds.contains(item)) {
                                chosenEventResIds.add(item);
                            }
                        }
                    }
                    chooseStatusImageView.setImageResource(!hasFull ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small);
                    RecyclerView recyclerView = ((View) v.getParent()).findViewById(R.id.menu_item_recyclerView);
                    if (null != recyclerView.getAdapter()) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });

            // Tapping the row toggles the nested list. A new EventMenuAdapter is set each time the
            // list opens, so it reflects the current choices.
            itemView.setOnClickListener(v -> {
                int tag = (int) v.getTag();
                isExpand = !isExpand;
                RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.menu_item_recyclerView);
                recyclerView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                expandStatusImageView.setImageResource(isExpand ? R.mipmap.cloud_arrow_up : R.mipmap.cloud_arrow_down2);
                if (isExpand) {
                    menuAdapter = new EventMenuAdapter(tag);
                    recyclerView.setAdapter(menuAdapter);
                }
            });
        }

        /**
         * The group checkbox shows checked only when every event of the group is in
         * chosenEventResIds.
         */
        public void bind(int position) {
            // Both tags carry the group position, which the click handlers use to pick the event
            // list.
            itemView.setTag(position);
            chooseStatusImageView.setTag(position);
            recyclerView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            expandStatusImageView.setImageResource(isExpand ? R.mipmap.cloud_arrow_up : R.mipmap.cloud_arrow_down2);
            titleTextView.setText(position == 0 ? R.string.general_alarm : R.string.smart_alarm);
            boolean hasFull = true;
            List<Integer> eventFilterList = position == 0 ? commonEventFilterList : smartEventFilterList;
            for (Integer item : eventFilterList) {
                if (!chosenEventResIds.contains(item)) {
                    hasFull = false;
                    break;
                }
            }
            chooseStatusImageView.setImageResource(hasFull ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small);
            // A fresh adapter per bind, so the nested rows reflect the current choices.
            if (isExpand) {
                menuAdapter = new EventMenuAdapter(position);
                recyclerView.setAdapter(menuAdapter);
            }
        }
    }

    /**
     * Base for the two message layouts. bind receives the previous item so a row can tell whether
     * it starts a new day.
     */
    abstract class MessageItemDefViewHolder extends RecyclerView.ViewHolder {

        public abstract void bind(SelfCloudVideoItem item, SelfCloudVideoItem preItem);

        public MessageItemDefViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Normal message row: device name, unread dot, type icon and text, time, picture, a checkbox
     * in edit mode, and an optional day header.
     */
    class MessageItemViewHolder extends MessageItemDefViewHolder {

        private ImageView chooseStatusImageView;

        private ImageView eventTypeImageView;

        private TextView eventTimeTextView;

        private View readStatusView;

        private TextView eventTypeTextView;

        private TextView deviceNameTextView;

        private ImageView eventImageView;

        private TextView currentDateValueTextView;

        public ImageView getEventImageView() {
            return eventImageView;
        }

        public View getReadStatusView() {
            return readStatusView;
        }

        public MessageItemViewHolder(@NonNull View itemView) {
            super(itemView);
            chooseStatusImageView = itemView.findViewById(R.id.choose_view);
            eventTypeImageView = itemView.findViewById(R.id.event_type_image);
            eventTimeTextView = itemView.findViewById(R.id.msg_time);
            readStatusView = itemView.findViewById(R.id.read_status);
            eventTypeTextView = itemView.findViewById(R.id.event_type_text);
            deviceNameTextView = itemView.findViewById(R.id.device_name_text);
            eventImageView = itemView.findViewById(R.id.event_image_view);
            currentDateValueTextView = itemView.findViewById(R.id.current_date_value);

            // In edit mode a tap toggles this message's choose flag in the database on a new
            // thread and reports whether every message is now chosen. Example: with 10 messages
            // and 9 chosen, tapping the unchosen one gives 10 of 10, so select_null shows.
            itemView.setOnClickListener(v -> {
                Object tag = v.getTag();
                if (tag instanceof SelfCloudVideoItem) {
                    SelfCloudVideoItem item = (SelfCloudVideoItem) tag;
                    if (isChooseStatus) {
                        new Thread(() -> {
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                            int messageListSize = appDatabase.selfEventMsgDao().getMessageListSize(Repository.getInstance().getCurrentLoginUserId());
                            int chooseSize = appDatabase.selfEventMsgDao().getChooseSize(Repository.getInstance().getCurrentLoginUserId());
                            if (item.chooseStatus == 1) {
                                chooseSize--;
                                appDatabase.selfEventMsgDao().setSelfCloudVideoItemChooseStatus(Long.parseLong(item.amId), 0);
                            } else {
                                chooseSize++;
                                appDatabase.selfEventMsgDao().setSelfCloudVideoItemChooseStatus(Long.parseLong(item.amId), 1);
                            }
                            notifyChooseListChanged(messageListSize == chooseSize);
                        }).start();
                        return;
                    }

                    // Outside edit mode, a tap selects this message for the large layout, or
                    // clears the selection if it was already selected. Both the old and new rows
                    // are rebound so getItemViewType swaps their layouts. An unread message is
                    // also recorded locally and reported as read.
                    long oldMessageId = chooseMessageItemAmId;
                    chooseMessageItemAmId = Long.parseLong(item.amId);
                    if (oldMessageId == chooseMessageItemAmId) {
                        chooseMessageItemAmId = 0;
                        notifyAdapter(oldMessageId);
                        return;
                    }
                    notifyAdapter(oldMessageId);
                    notifyAdapter(chooseMessageItemAmId);
                    if (item.isRead == 0) {
                        readMsgIdList.add(chooseMessageItemAmId);
                        setReadStatus(chooseMessageItemAmId);
                    }
                }
            });
        }

        @Override
        public void bind(SelfCloudVideoItem item, SelfCloudVideoItem preItem) {
            // The item doubles as the click tag. For a null placeholder only the tag is set.
            itemView.setTag(item);
            if (null != item) {
                // Without a device name, the deviceId is shown instead.
                if (TextUtils.isEmpty(item.deviceName)) {
                    deviceNameTextView.setText(item.deviceId);
                } else {
                    deviceNameTextView.setText(item.deviceName);
                }
                // The unread dot hides when the stored flag is 1 or when the message was opened
                // during this fragment's life.
                if (item.isRead == 1) {
                    readStatusView.setVisibility(View.GONE);
                } else {
                    if (readMsgIdList.contains(Long.parseLong(item.amId))) {
                        readStatusView.setVisibility(View.GONE);
                    } else {
                        readStatusView.setVisibility(View.VISIBLE);
                    }
                }
                eventTypeImageView.setImageResource(getEventTypeIcon("" + item.type));
                eventTypeTextView.setText(item.typeName);
                // alarmTime is in seconds, while Date needs milliseconds.
                eventTimeTextView.setText(simpleDateFormat.format(new Date(item.alarmTime * 1000L)));
                Glide.with(requireContext()).load(item.pic).into(eventImageView);
                chooseStatusImageView.setVisibility(isChooseStatus ? View.VISIBLE : View.GONE);
                if (item.chooseStatus == 1) {
                    chooseStatusImageView.setImageResource(R.mipmap.password_check_pre_big);
                } else {
                    chooseStatusImageView.setImageResource(R.mipmap.password_check_nor_small);
                }
                // A header is considered only when this row is first or falls on a different day
                // from the row above it.
                if (null == preItem || !AndroidUnitUtils.isSameDay(item.alarmTime * 1000L, preItem.alarmTime * 1000L)) {
                    // Only the newest message of a day shows the date header
                    String dateStr = simpleDateFormatDate.format(new Date(item.alarmTime * 1000L));
                    long curMessageId = Long.parseLong(item.amId);
                    // msgIdMap holds the largest amId per day that has shown a header. A smaller
                    // id hides its header and stops. A larger id shows the header and posts a
                    // rebind of the row holding the old id; that row then finds itself smaller and
                    // hides its header. Example: 120 holds the day, and binding 130 rebinds 120,
                    // which hides its header. An equal id just shows again.
                    try {
                        if (msgIdMap.containsKey(dateStr)) {
                            long maxId = msgIdMap.get(dateStr);
                            if (curMessageId < maxId) {
                                currentDateValueTextView.setVisibility(View.GONE);
                                return;
                            }
                            if (curMessageId > maxId) {
                                recyclerView.post(() -> {
                                    for (int i = 0; i < messageItemAdapter.getItemCount(); i++) {
                                        SelfCloudVideoItem preMessageItem = messageItemAdapter.getMessageItem(i);
                                        if (null != preMessageItem) {
                                            long preMessageId = Long.parseLong(preMessageItem.amId);
                                            if (preMessageId == maxId) {
                                                messageItemAdapter.notifyItemChanged(i);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msgIdMap.put(dateStr, Long.parseLong(item.amId));
                    currentDateValueTextView.setText(dateStr);
                    currentDateValueTextView.setVisibility(View.VISIBLE);
                } else {
                    currentDateValueTextView.setText("");
                    currentDateValueTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Layout for the selected message. It adds playback and live buttons and a tappable picture.
     */
    class MessageItemLargeViewHolder extends MessageItemViewHolder {

        private View playbackView;

        private View liveView;

        // Local UTC offset in seconds, including daylight saving time
        private int hsPlaybackTimeZone() {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
            int dstOffset = calendar.get(Calendar.DST_OFFSET);
            // Example: at UTC+8 without daylight saving, 28800000 ms plus 0 ms gives 28800.
            return (zoneOffset + dstOffset) / 1000;
        }

        public MessageItemLargeViewHolder(@NonNull View itemView) {
            super(itemView);
            playbackView = itemView.findViewById(R.id.playback_msg);
            liveView = itemView.findViewById(R.id.live_msg);
            // Playback runs on a new thread because it first reads device and channel rows. The
            // path taken depends on the storage check below, the device status and haveVideotape.
            playbackView.setOnClickListener(view -> {
                Object tag = view.getTag();
                if (tag instanceof SelfCloudVideoItem) {
                    SelfCloudVideoItem messageItem = (SelfCloudVideoItem) tag;
                    new Thread(() -> {
                        try {
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                            DeviceInfo deviceInfo = appDatabase.deviceDao().queryBindDevice2(messageItem.deviceId);
                            // Newer cloud storage applies when an IPC device's own cloud flag is
                            // 1, or when a channel's useNewCs is 1 for other devices. A cateId of
                            // 1 always counts as newer storage.
                            boolean hasNewCS = false;
                            if (null != deviceInfo) {
                                if (deviceInfo.isIPC()) {
                                    hasNewCS = deviceInfo.getSelfCloudStatus() == 1;
                                } else {
                                    int channel = messageItem.channel;
                                    ChannelInfo deviceChannelInfo = appDatabase.deviceDao().queryDeviceChannelInfo(deviceInfo.getDeviceId(), channel);
                                    if (null != deviceChannelInfo && deviceChannelInfo.getUseNewCs() == 1) {
                                        hasNewCS = true;
                                    }
                                }
                                hasNewCS = deviceInfo.getCateId() == 1 ? true : hasNewCS;

                                if (hasNewCS) {
                                    // With a cloud recording, its URL is fetched. A non-empty URL
                                    // opens the video player, an empty one falls back to device
                                    // playback, and a failed job shows its error text or
                                    // operateFaile.
                                    if (messageItem.haveVideotape == 1) {
                                        showLoading();
                                        Data workData = new Data.Builder()
                                                .putString("dev_id_k", messageItem.deviceId)
                                                .putString("amid_mark", messageItem.amId)
                                                .build();
                                        OneTimeWorkRequest getMsgCloudVideoWork = new OneTimeWorkRequest.Builder(GetMsgCloudVideoWork.class)
                                                .setInputData(workData)
                                                .build();
                                        WorkManager.getInstance(requireContext()).enqueue(getMsgCloudVideoWork);
                                        recyclerView.post(() -> {
                                            WorkManager.getInstance(requireContext())
                                                    .getWorkInfoByIdLiveData(getMsgCloudVideoWork.getId())
                                                    .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                                        @Override
                                                        public void onChanged(WorkInfo workInfo) {
                                                            if (workInfo.getState().isFinished()) {
                                                                if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                                                    dismissLoading();
                                                                    String errorMsg = workInfo.getOutputData().getString("ret_key");
                                                                    if (!TextUtils.isEmpty(errorMsg)) {
                                                                        showMessage(errorMsg);
                                                                    } else {
                                                                        showMessage(R.string.operateFaile);
                                                                    }
                                                                } else {
                                                                    String videoUrl = workInfo.getOutputData().getString("ret_key");
                                                                    if (!TextUtils.isEmpty(videoUrl)) {
                                                                        dismissLoading();
                                                                        ViewVideoVLCActivity.start(requireActivity(), messageItem.pic, videoUrl, messageItem.deviceName, messageItem.deviceId, "" + messageItem.channel);
                                                                    } else {
                                                                        int channel = messageItem.channel;
                                                                        new Thread(() -> {
                                                                            dismissLoading();
                                                                            AppDatabase appDatabase1 = AppDatabaseIml.getInstance().getAppDatabase();
                                                                            DeviceInfo deviceInfo1 = appDatabase1.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), messageItem.deviceId);
                                                                            if (null != deviceInfo1) {
                                                                                String deviceName = TextUtils.isEmpty(messageItem.deviceName) ? messageItem.deviceId : messageItem.deviceName;
                                                                                if (TextUtils.isEmpty(messageItem.deviceName) && !messageItem.deviceModel.contains("IPC")) {
                                                                                    deviceName += ",CH" + channel;
                                                                                }

                                                                                // Device playback covers 60 seconds before to 70
                                                                                // seconds after the alarm. Example: an alarmTime of
                                                                                // 1000 s gives 940000 to 1070000 ms. Channel devices
                                                                                // without a name show the deviceId with ,CH and the
                                                                                // channel appended.
                                                                                PlaybackTimeActivity.start(requireContext(),
                                                                                        messageItem.deviceId,
                                                                                        channel,
                                                                                        deviceInfo1.getLocalUser(),
                                                                                        deviceInfo1.getPassword(),
                                                                                        "",
                                                                                        deviceName, (messageItem.alarmTime * 1000L) - 60000,
                                                                                        (messageItem.alarmTime * 1000L) + 70000,
                                                                                        messageItem.deviceModel.contains("IPC"),
                                                                                        messageItem.eventId, "");
                                                                            }
                                                                        }).start();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                        });
                                    } else {
                                        // No cloud recording: device playback opens directly for
                                        // the same time window.
                                        int channel = messageItem.channel;
                                        PlaybackTimeActivity.start(requireContext(), messageItem.deviceId, channel,
                                                deviceInfo.getLocalUser(), deviceInfo.getPassword(), "",
                                                TextUtils.isEmpty(messageItem.deviceName) ? messageItem.deviceId + (messageItem.deviceModel.contains("IPC") ? "" : ",CH" + channel) : messageItem.deviceName,
                                                (messageItem.alarmTime * 1000L) - 60000,
                                                (messageItem.alarmTime * 1000L) + 70000,
                                                messageItem.deviceModel.contains("IPC"),
                                                messageItem.eventId,
                                                "");
                                    }
                                } else {
                                    // Older storage with device status "1": the device is first
                                    // asked whether it holds recordings in that window.
                                    if (TextUtils.equals(deviceInfo.getDeviceStatus(), "1")) {
                                        int channel = messageItem.channel;
                                        boolean isIPC = messageItem.deviceModel.contains("IPC");
                                        long startTime = (messageItem.alarmTime * 1000L) - 60000;
                                        long endTime = (messageItem.alarmTime * 1000L) + 70000;
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("cmd", "cmd_start_record_search");
                                            // The request uses a zero-based channel: 0 for IPC
                                            // models, otherwise the channel minus 1, so channel 3
                                            // becomes 2. time_zone is the local offset in seconds.
                                            jsonObject.put("channel_id", isIPC ? 0 : channel - 1);
                                            jsonObject.put("file_type", 4);
                                            jsonObject.put("time_zone", hsPlaybackTimeZone());
                                            jsonObject.put("start_time", startTime);
                                            jsonObject.put("end_time", endTime);
                                            jsonObject.put("stream_id", 1);
                                            jsonObject.put("device_id", deviceInfo.getDeviceId());
                                            jsonObject.put("dev_username", deviceInfo.getLocalUser());
                                            jsonObject.put("dev_passwd", deviceInfo.getPassword());
                                            if (!TextUtils.isEmpty(messageItem.eventId)) {
                                                try {
                                                    // eventId is added only when it parses as a long.
                                                    // Otherwise it is left out and the request is still
                                                    // sent.
                                                    jsonObject.put("event_id", Long.valueOf(messageItem.eventId));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        showLoading();
                                        OneTimeWorkRequest checkDevicePlaybackRecordWorker = new OneTimeWorkRequest.Builder(CheckDevicePlaybackRecordWorker.class)
                                                .setInputData(new Data.Builder()
                                                        .putString("device_id_key", deviceInfo.getDeviceId())
                                                        .putInt("device_ch_key", isIPC ? 0 : channel - 1)
                                                        .putString("req_key", jsonObject.toString())
                                                        .build())
                                                .build();
                                        WorkManager.getInstance(requireContext()).enqueue(checkDevicePlaybackRecordWorker);
                                        // With a cloud recording, a found device recording opens
                                        // device playback, and a missing one falls back to
                                        // fetching the cloud video.
                                        if (messageItem.haveVideotape == 1) {
                                            recyclerView.post(() -> {
                                                WorkManager.getInstance(requireContext())
                                                        .getWorkInfoByIdLiveData(checkDevicePlaybackRecordWorker.getId())
                                                        .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                                            @Override
                                                            public void onChanged(WorkInfo workInfo) {
                                                                if (workInfo.getState().isFinished()) {
                                                                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                                                        dismissLoading();
                                                                        String deviceName = TextUtils.isEmpty(messageItem.deviceName) ? messageItem.deviceId : messageItem.deviceName;
                                                                        if (TextUtils.isEmpty(messageItem.deviceName) && !messageItem.deviceModel.contains("IPC")) {
                                                                            deviceName += ",CH" + channel;
                                                                        }

                                                                        PlaybackTimeActivity.start(requireContext(),
                                                                                messageItem.deviceId,
                                                                                channel,
                                                                                deviceInfo.getLocalUser(),
                                                                                deviceInfo.getPassword(),
                                                                                "",
                                                                                deviceName,
                                                                                startTime,
                                                                                endTime,
                                                                                isIPC,
                                                                                messageItem.eventId, "");
                                                                    } else {
                                                                        showLoading();
                                                                        Data workData = new Data.Builder()
                                                                                .putString("dev_id_k", messageItem.deviceId)
                                                                                .putString("amid_mark", messageItem.amId)
                                                                                .build();
                                                                        OneTimeWorkRequest getMsgCloudVideoWork = new OneTimeWorkRequest.Builder(GetMsgCloudVideoWork.class)
                                                                                .setInputData(workData)
                                                                                .build();
                                                                        WorkManager.getInstance(requireContext()).enqueue(getMsgCloudVideoWork);
                                                                        recyclerView.post(() -> {
                                                                            WorkManager.getInstance(requireContext())
                                                                                    .getWorkInfoByIdLiveData(getMsgCloudVideoWork.getId())
                                                                                    .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                                                                        @Override
                                                                                        public void onChanged(WorkInfo workInfo) {
                                                                                            if (workInfo.getState().isFinished()) {
                                                                                                if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                                                                                    dismissLoading();
                                                                                                    String errorMsg = workInfo.getOutputData().getString("ret_key");
                                                                                                    if (!TextUtils.isEmpty(errorMsg)) {
                                                                                                        showMessage(errorMsg);
                                                                                                    } else {
                                                                                                        showMessage(R.string.operateFaile);
                                                                                                    }
                                                                                                } else {
                                                                                                    String videoUrl = workInfo.getOutputData().getString("ret_key");
                                                                                                    if (!TextUtils.isEmpty(videoUrl)) {
                                                                                                        dismissLoading();
                                                                                                        ViewVideoVLCActivity.start(requireActivity(), messageItem.pic, videoUrl, messageItem.deviceName, messageItem.deviceId, "" + messageItem.channel);
                                                                                                    } else {
                                                                                                        int channel = messageItem.channel;
                                                                                                        new Thread(() -> {
                                                                                                            dismissLoading();
                                                                                                            AppDatabase appDatabase1 = AppDatabaseIml.getInstance().getAppDatabase();
                                                                                                            DeviceInfo deviceInfo1 = appDatabase1.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), messageItem.deviceId);
                                                                                                            if (null != deviceInfo1) {
                                                                                                                String deviceName = TextUtils.isEmpty(messageItem.deviceName) ? messageItem.deviceId : messageItem.deviceName;
                                                                                                                if (TextUtils.isEmpty(messageItem.deviceName) && !messageItem.deviceModel.contains("IPC")) {
                                                                                                                    deviceName += ",CH" + channel;
                                                                                                                }

                                                                                                                PlaybackTimeActivity.start(requireContext(),
                                                                                                                        messageItem.deviceId,
                                                                                                                        channel,
                                                                                                                        deviceInfo1.getLocalUser(),
                                                                                                                        deviceInfo1.getPassword(),
                                                                                                                        "",
                                                                                                                        deviceName, (messageItem.alarmTime * 1000L) - 60000,
                                                                                                                        (messageItem.alarmTime * 1000L) + 70000,
                                                                                                                        messageItem.deviceModel.contains("IPC"),
                                                                                                                        messageItem.eventId, "");
                                                                                                            }
                                                                                                        }).start();
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    });
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        });
                                            });
                                        } else {
                                            // Without a cloud recording, a found device recording
                                            // opens device playback; otherwise a dialog offers the
                                            // cloud service.
                                            recyclerView.post(() -> {
                                                WorkManager.getInstance(requireContext())
                                                        .getWorkInfoByIdLiveData(checkDevicePlaybackRecordWorker.getId())
                                                        .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                                            @Override
                                                            public void onChanged(WorkInfo workInfo) {
                                                                if (workInfo.getState().isFinished()) {
                                                                    dismissLoading();
                                                                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                                                        msgWarningDialogFragment = new MessageCloudDialogFragment();
                                                                        msgWarningDialogFragment.setOnClickCloudServiceListener(new MessageCloudDialogFragment.OnClickCloudServiceListener() {
                                                                            @Override
                                                                            public void onClickCloudService() {
                                                                                msgWarningDialogFragment.dismiss();
                                                                                requestCloudStatus();
                                                                            }
                                                                        });
                                                                        msgWarningDialogFragment.show(getChildFragmentManager(), "dialog_msg");
                                                                    } else {
                                                                        String deviceName = TextUtils.isEmpty(messageItem.deviceName) ? messageItem.deviceId : messageItem.deviceName;
                                                                        if (TextUtils.isEmpty(messageItem.deviceName) && !messageItem.deviceModel.contains("IPC")) {
                                                                            deviceName += ",CH" + channel;
                                                                        }

                                                                        PlaybackTimeActivity.start(requireContext(),
                                                                                messageItem.deviceId,
                                                                                channel,
                                                                                deviceInfo.getLocalUser(),
                                                                                deviceInfo.getPassword(),
                                                                                "",
                                                                                deviceName,
                                                                                startTime,
                                                                                endTime,
                                                                                isIPC,
                                                                                messageItem.eventId, "");
                                                                    }
                                                                }
                                                            }
                                                        });
                                            });
                                        }
                                    } else {
                                        // Device status other than "1": only the cloud recording
                                        // can be used, and without one the cloud service dialog
                                        // shows.
                                        if (messageItem.haveVideotape == 1) {
                                            showLoading();
                                            Data workData = new Data.Builder()
                                                    .putString("dev_id_k", messageItem.deviceId)
                                                    .putString("amid_mark", messageItem.amId)
                                                    .build();
                                            OneTimeWorkRequest getMsgCloudVideoWork = new OneTimeWorkRequest.Builder(GetMsgCloudVideoWork.class)
                                                    .setInputData(workData)
                                                    .build();

                                            WorkManager.getInstance(requireContext()).enqueue(getMsgCloudVideoWork);
                                            recyclerView.post(() -> {
                                                WorkManager.getInstance(requireContext())
                                                        .getWorkInfoByIdLiveData(getMsgCloudVideoWork.getId())
                                                        .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                                            @Override
                                                            public void onChanged(WorkInfo workInfo) {
                                                                if (workInfo.getState().isFinished()) {
                                                                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                                                        dismissLoading();
                                                                        String errorMsg = workInfo.getOutputData().getString("ret_key");
                                                                        if (!TextUtils.isEmpty(errorMsg)) {
                                                                            showMessage(errorMsg);
                                                                        } else {
                                                                            showMessage(R.string.operateFaile);
                                                                        }
                                                                    } else {
                                                                        String videoUrl = workInfo.getOutputData().getString("ret_key");
                                                                        if (!TextUtils.isEmpty(videoUrl)) {
                                                                            dismissLoading();
                                                                            ViewVideoVLCActivity.start(requireActivity(), messageItem.pic, videoUrl, messageItem.deviceName, messageItem.deviceId, "" + messageItem.channel);
                                                                        } else {
                                                                            int channel = messageItem.channel;
                                                                            new Thread(() -> {
                                                                                dismissLoading();
                                                                                AppDatabase appDatabase1 = AppDatabaseIml.getInstance().getAppDatabase();
                                                                                DeviceInfo deviceInfo1 = appDatabase1.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), messageItem.deviceId);
                                                                                if (null != deviceInfo1) {
                                                                                    String deviceName = TextUtils.isEmpty(messageItem.deviceName) ? messageItem.deviceId : messageItem.deviceName;
                                                                                    if (TextUtils.isEmpty(messageItem.deviceName) && !messageItem.deviceModel.contains("IPC")) {
                                                                                        deviceName += ",CH" + channel;
                                                                                    }

                                                                                    PlaybackTimeActivity.start(requireContext(),
                                                                                            messageItem.deviceId,
                                                                                            channel,
                                                                                            deviceInfo1.getLocalUser(),
                                                                                            deviceInfo1.getPassword(),
                                                                                            "",
                                                                                            deviceName, (messageItem.alarmTime * 1000L) - 60000,
                                                                                            (messageItem.alarmTime * 1000L) + 70000,
                                                                                            messageItem.deviceModel.contains("IPC"),
                                                                                            messageItem.eventId, "");
                                                                                }
                                                                            }).start();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        });
                                            });
                                        } else {
                                            msgWarningDialogFragment = new MessageCloudDialogFragment();
                                            msgWarningDialogFragment.setOnClickCloudServiceListener(new MessageCloudDialogFragment.OnClickCloudServiceListener() {
                                                @Override
                                                public void onClickCloudService() {
                                                    msgWarningDialogFragment.dismiss();
                                                    requestCloudStatus();
                                                }
                                            });
                                            msgWarningDialogFragment.show(getChildFragmentManager(), "dialog_msg");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            });

            // Opens live view for this message's channel. It writes one player entry for the play
            // type "userId;1", using device type 1 for IPC models and 3 otherwise, sets a screen
            // size of 1, then starts the player.
            liveView.setOnClickListener(v -> {
                Object tag = v.getTag();
                if (tag instanceof SelfCloudVideoItem) {
                    SelfCloudVideoItem messageItem = (SelfCloudVideoItem) tag;
                    new Thread(() -> {
                        String userId = Repository.getInstance().getCurrentLoginUserId();
                        String playType = String.format("%s;%s", userId, "1");
                        PlayerItem playerItem = new PlayerItem();
                        playerItem.setDeviceId(messageItem.deviceId);
                        try {
                            int channel = messageItem.channel;
                            playerItem.setChannel(channel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (messageItem.deviceModel.contains("IPC")) {
                            playerItem.setDeviceType(1);
                        } else {
                            playerItem.setDeviceType(3);
                        }
                        playerItem.setUserId(userId);
                        playerItem.setPlayType(playType);
                        playerItem.setSource(1);
                        playerItem.setDeviceModel(messageItem.deviceModel);
                        playerItem.setPosition(0);
                        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                        // The screen size, the removal of old entries of this play type and the
                        // insert happen in one transaction, so the player never reads a
                        // half-written setup.
                        appDatabase.runInTransaction(() -> {
                            appDatabase.playerConfigDao().setDefaultPageScreenSize(1);
                            appDatabase.playerDao().clearAll(playType);
                            appDatabase.playerDao().insert(playerItem);
                            PlayerActivity.start(requireContext());
                        });
                    }).start();
                }
            });
        }

        /**
         * Fetches the current package and opens the service page when order_info.status is 1,
         * otherwise the package page. A missing or unparsable result is printed and dropped, and a
         * failed job shows its non-empty output text.
         */
        private void requestCloudStatus() {
            showLoading();
            Data workData = new Data.Builder()
                    .putString("order_kk", "")
                    .build();
            OneTimeWorkRequest getCurrentPackageInfoWorkRequest = new OneTimeWorkRequest.Builder(GetCurrentPackageInfoV2Work.class)
                    .setInputData(workData)
                    .build();
            WorkManager.getInstance(requireContext()).enqueue(getCurrentPackageInfoWorkRequest);
            WorkManager.getInstance(requireContext())
                    .getWorkInfoByIdLiveData(getCurrentPackageInfoWorkRequest.getId())
                    .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo.getState().isFinished()) {
                                dismissLoading();
                                String ret = workInfo.getOutputData().getString("ret_key");
                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    try {
                                        JSONObject retJson = new JSONObject(ret);
                                        JSONObject orderJson = retJson.optJSONObject("order_info");
                                        int cloudServiceStatus = orderJson.optInt("status");
                                        if (cloudServiceStatus == 1) {
                                            MyCloudServiceActivity.start(requireActivity());
                                        } else {
                                            MyCloudPackageActivity.start(requireActivity());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(ret)) {
                                        showMessage(ret);
                                    }
                                }
                            }
                        }
                    });
        }

        @Override
        public void bind(SelfCloudVideoItem item, SelfCloudVideoItem preItem) {
            // The large layout never shows the unread dot. The buttons and the picture carry the
            // item as tag for their handlers.
            super.bind(item, preItem);
            getReadStatusView().setVisibility(View.GONE);
            playbackView.setTag(item);
            liveView.setTag(item);
            getEventImageView().setTag(item);

            // Tapping the picture opens it full screen with the device name, or with the deviceId
            // when there is no name.
            getEventImageView().setOnClickListener(v -> {
                Object eventTag = v.getTag();
                if (eventTag instanceof SelfCloudVideoItem) {
                    SelfCloudVideoItem eventItem = (SelfCloudVideoItem) eventTag;
                    String deviceName = TextUtils.isEmpty(eventItem.deviceName) ? eventItem.deviceId : eventItem.deviceName;
                    ViewImageActivity.start(requireActivity(), eventItem.pic, deviceName, eventItem.deviceId, "" + eventItem.channel);
                }
            });
        }
    }

    /**
     * Paged adapter with two view types chosen by getItemViewType. Each bind passes the row above
     * so day headers can be decided.
     */
    class MessageItemAdapter extends PagingDataAdapter<SelfCloudVideoItem, MessageItemDefViewHolder> {

        /**
         * The two view type values only need to differ from each other.
         */
        private static final int LARGE_ITEM = 473;

        private static final int COMMON_ITEM = 52;

        public MessageItemAdapter(@NonNull DiffUtil.ItemCallback<SelfCloudVideoItem> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public MessageItemDefViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == LARGE_ITEM) {
                View itemView = View.inflate(getContext(), R.layout.myls_message_item_layout_large, null);
                return new MessageItemLargeViewHolder(itemView);
            }
            View itemView = View.inflate(getContext(), R.layout.myls_message_item_layout, null);
            return new MessageItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageItemDefViewHolder holder, int position) {
            // The first row gets null as its previous item, so it always qualifies for a day
            // header.
            holder.bind(getItem(position), position == 0 ? null : getItem(position - 1));
        }

        /**
         * The selected message, matched by chooseMessageItemAmId, uses the large layout. Any
         * failure while reading the item falls back to the common layout.
         */
        @Override
        public int getItemViewType(int position) {
            try {
                SelfCloudVideoItem messageItem = getItem(position);
                if (null != messageItem) {
                    if (TextUtils.equals(messageItem.amId, "" + chooseMessageItemAmId)) {
                        return LARGE_ITEM;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return COMMON_ITEM;
        }

        /**
         * Exposes getItem for the fragment's scans over loaded rows. It may return null for
         * placeholders.
         */
        public SelfCloudVideoItem getMessageItem(int position) {
            return getItem(position);
        }
    }
}
