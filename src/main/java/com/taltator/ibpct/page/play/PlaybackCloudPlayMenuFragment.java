/*
 * Shows the paged list of cloud event videos for the device and channel currently selected in
 * playback, with filtering by event type and day, multi-select or swipe deletion, a free cloud
 * package claim and auto-play down the list. onViewCreated fetches the view models and calls
 * updateDeviceCloudStatus, which needs the adapter built in onCreateView. That call resets
 * per-device state and calls setDataSource, which clears cached rows on a single-thread executor,
 * swaps in new paging LiveData and feeds the Adapter. The load-state listener updates the empty
 * and status views and starts auto-play, whose rows fetch play URLs through WorkManager workers
 * observed against the view lifecycle.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.paging.CombinedLoadStates;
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
import com.taltator.ibpct.dialog.CloudFreePackageDialogFragment;
import com.taltator.ibpct.dialog.CustomDateTimePickerDialogFragment;
import com.taltator.ibpct.dialog.PlaybackRecordTypeChooseDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.page.order.SelfCloudServiceViewModel;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.LinkTextViewUtils;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.view.SwipeMenuLayout;
import com.taltator.ibpct.worker.CheckFreeBasicPackageWork;
import com.taltator.ibpct.worker.DeleteSelfCloudWork;
import com.taltator.ibpct.worker.GetFreeBasicCloudPackageWork;
import com.taltator.ibpct.worker.GetSelfCloudVideoUrlWork;
import com.taltator.ibpct.worker.QueryCloudVideoDateInMonthWork;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all per-device and per-list state in fields shared by the click listeners, WorkManager
 * observers, executor tasks and the ViewHolder inner class. The executor tasks update the local
 * database and post UI work back to the main thread.
 */
public class PlaybackCloudPlayMenuFragment extends BaseFragment {

    /**
     * Built only after the claim check worker reports a claimable package, and set to null on
     * every device switch, so the click handlers show it only when it is non-null.
     */
    private CloudFreePackageDialogFragment cloudFreePackageDialogFragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView cloudVideoRecyclerView;
    private View emptyView;

    private View currentRecordTypeView;
    /**
     * Count of selected rows as last passed to notifyChooseListChanged; zero makes the delete
     * button behave like the finish button.
     */
    private int chooseSum = 0;

    /**
     * Selected day in milliseconds; it is sent to the list parameters and month query as whole
     * seconds, e.g. 90500 ms becomes 90.
     */
    private long cloudVideoTime;
    /**
     * Event filter index 0 to 3, set by chooseTypeListener, sent to the delete and play-URL
     * workers as am_type_mark and used by bind to pick the row label and icon.
     */
    private int cloudVideoType = 0;

    private TextView cloudVideoDateTextView;
    private PlaybackRecordTypeChooseDialogFragment playbackRecordTypeChooseDialogFragment;

    private CustomDateTimePickerDialogFragment playbackDateTimePickerDialogFragment;
    private Adapter adapter;
    private WarningDialogFragment deleteWarningDialogFragment;
    private WarningDialogFragment deleteWarningDialogFragment2;

    /**
     * Both are scoped to the activity in onViewCreated, so flags such as cloudStatus, hasCloudData
     * and closeCloudVideoByUser are shared with anything else in the activity that uses these view
     * models.
     */
    private MyPlaybackViewModel myPlaybackViewModel;
    private PlayViewModel playViewModel;

    private View cardPageCloudStatusLayout;
    private View cloudTips1;
    private View cloudTips2;
    private TextView cloudTips2Text1;
    private TextView cloudTips2Text2;

    private TextView cloudCardTopTextView;
    private TextView cloudCardBottomTextView;
    private TextView cloudPayView;
    private ImageView cardMenuView;
    private ImageView cloudMenuView;
    private View cloudCardMenuView;

    private TextView selectAllTextView;
    private TextView chooseSizeTextView;
    private View toFinishView;
    private View toDeleteView;
    private View chooseModeView;
    private View commonModeView;

    private Calendar currentDateCalendar;
    /**
     * simpleDateFormat labels the date button as month/day; eventSimpleDateFormat prints each
     * row's event time. All are built with the app locale in onCreateView.
     */
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat eventSimpleDateFormat;
    private SimpleDateFormat simpleDateFormatDate;

    private SelfCloudServiceViewModel selfCloudServiceViewModel;

    /**
     * The paging stream currently feeding the adapter; setDataSource removes pagingDataObserver
     * from the old stream before observing a new one, so only the newest query reaches the
     * adapter.
     */
    private LiveData<PagingData<SelfCloudVideoItem>> pagingDataLiveData;
    /**
     * Raw ret_key string from the latest month query, handed to the date picker unchanged; empty
     * until a query succeeds.
     */
    private String dataInMonth = "";
    /**
     * Id of the most recently enqueued month query; the observers of older queries compare against
     * it and drop their results.
     */
    private UUID monthRequestId;

    /**
     * Multi-select mode flag: while true, pull-to-refresh is ignored, row taps toggle selection
     * instead of playing, and playNextItem returns early.
     */
    private boolean isChooseStatus = false;
    /**
     * One thread runs every database task issued here in submission order, so e.g. the clear in
     * setDataSource finishes before a later select-all count runs. It is shut down in onDestroy.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * The pair whose videos are listed; channel -1 means no player item has been applied yet. The
     * Free copies are what the claim worker receives when the user accepts the free package.
     */
    private String currentDeviceId;
    private int currentChannel = -1;
    private String currentDeviceIdFree = "";
    private int currentChannelFree = -1;

    /**
     * Runs on the main thread; stopAutoPlay clears every pending callback on it, including
     * playNextItem retries.
     */
    private Handler autoPlayHandler = new Handler(Looper.getMainLooper());
    private Runnable autoPlayRunnable;
    /**
     * lastPlayingIndex is the row whose playing indicator is hidden when the next row starts.
     * currentPlayingIndex is the adapter position being played, with -1 meaning none chosen, which
     * startAutoPlay turns into 0.
     */
    private int lastPlayingIndex = -1;
    private int currentPlayingIndex = -1;
    /**
     * Gate read by playNextItem and startAutoPlay; set by startAutoPlay and row taps, cleared by
     * stopAutoPlay.
     */
    private boolean isAutoPlaying = false;

    /**
     * Posted five seconds after an empty load to show the no-cloud-video tip on the player.
     * getString throws when the fragment is no longer attached, hence the catch.
     */
    private final Runnable noCloudVideoTipRunnable = () -> {
        try {
            playViewModel.setPlayErrorTips(getString(R.string.none_cloud_video_media));
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Cleared by setDataSource and set again when new paging data arrives; while false,
     * dismissLoading does nothing, so the spinner stays up through the empty interim data and any
     * workers that finish meanwhile.
     */
    private boolean shouldHandleLoadingUI = true;

    //freePackage
    private boolean canFreeCloudPackage = false;
    /**
     * The device and channel the last positive claim check was for. Free-package UI is offered
     * only while currentDeviceId and currentChannel still equal this pair.
     */
    private String freePackageDeviceId = "";
    private int freePackageChannel = -1;

    /**
     * The framework recreates fragments through a public no-argument constructor, so it must stay.
     */
    public PlaybackCloudPlayMenuFragment() {

    }

    /**
     * Inflates the layout, binds views and wires every listener. The view models are assigned
     * later in onViewCreated, so these listeners may use them only when they fire, not here. Cloud
     * mode is switched on in PlayerManager before anything is shown.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(layoutInflater, container, bundle);
        PlayerManager.getInstance().setCloudMode(true);
        simpleDateFormat = new SimpleDateFormat("MM/dd", getDefaultLocal());
        eventSimpleDateFormat = new SimpleDateFormat("HH:mm:ss", getDefaultLocal());
        simpleDateFormatDate = new SimpleDateFormat("HH:mm", getDefaultLocal());


        View cloudVideoLayout = layoutInflater.inflate(R.layout.myls_playback_cloud_video_fg_layout, null);

        selectAllTextView = cloudVideoLayout.findViewById(R.id.choose_all_view);
        chooseSizeTextView = cloudVideoLayout.findViewById(R.id.choose_size_text);
        toFinishView = cloudVideoLayout.findViewById(R.id.to_complete);
        toDeleteView = cloudVideoLayout.findViewById(R.id.to_delete);

        chooseModeView = cloudVideoLayout.findViewById(R.id.choose_group);
        commonModeView = cloudVideoLayout.findViewById(R.id.def_group);


        cloudVideoDateTextView = cloudVideoLayout.findViewById(R.id.cloud_video_date);

        swipeRefreshLayout = cloudVideoLayout.findViewById(R.id.cloud_event_video_recyclerview_ref);
        cloudVideoRecyclerView = cloudVideoLayout.findViewById(R.id.cloud_event_video_recyclerview);

        emptyView = cloudVideoLayout.findViewById(R.id.empty_icon);


        currentRecordTypeView = cloudVideoLayout.findViewById(R.id.record_type);

        cardPageCloudStatusLayout = cloudVideoLayout.findViewById(R.id.card_page_cloud_status_layout);
        cloudTips1 = cloudVideoLayout.findViewById(R.id.cloud_layout);
        cloudTips2 = cloudVideoLayout.findViewById(R.id.no_cloud_service);
        cloudTips2Text1 = cloudVideoLayout.findViewById(R.id.no_cloud_service_text);
        cloudTips2Text2 = cloudVideoLayout.findViewById(R.id.to_pay_menu);

        cloudCardTopTextView = cloudVideoLayout.findViewById(R.id.none_cloud_t);
        cloudCardBottomTextView = cloudVideoLayout.findViewById(R.id.none_cloud_d);
        cloudPayView = cloudVideoLayout.findViewById(R.id.pay_again);
        cardMenuView = cloudVideoLayout.findViewById(R.id.card_menu_item);
        cloudMenuView = cloudVideoLayout.findViewById(R.id.cloud_menu_item);
        cloudCardMenuView = cloudVideoLayout.findViewById(R.id.source_menu_layout);

        // This page is the cloud source, so the cloud icon is active and the card icon is shown
        // disabled.
        cloudMenuView.setActivated(true);
        cloudMenuView.setImageResource(R.mipmap.playback_replay_cloud);
        cardMenuView.setActivated(false);
        cardMenuView.setImageResource(R.mipmap.playback_replay_card_dis);

        // Switching to card recordings closes all players, clears cloud mode before playAll so
        // players restart in card mode, then publishes 1 on the shared record-menu LiveData.
        cloudCardMenuView.setOnClickListener((view) -> {
            playViewModel.closeAll();
            PlayerManager.getInstance().setCloudMode(false);
            playViewModel.playAll();
            myPlaybackViewModel.getRecordMenuLiveData().setValue(1);
        });

        // The action button branches on cloudStatus, read here as 0 not bought, 1 active and 2
        // ended. The free-package dialog opens only when a claim is allowed for exactly the
        // current device and channel; otherwise the purchase or service page opens. With status 1
        // and cloudEnable 1 the click does nothing.
        cloudVideoLayout.findViewById(R.id.to_cloud_package).setOnClickListener((view) -> {
            cardPageCloudStatusLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            if (myPlaybackViewModel.cloudStatus == 0) {
                //没买
                if (!canFreeCloudPackage) {
                    //普通购买
                    MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
                } else {
                    //可以领取免费云套餐
                    if (!TextUtils.equals(currentDeviceId, freePackageDeviceId) || currentChannel != freePackageChannel) {
                        // The claim check was for another pair, e.g. channel 0 while channel 1 is
                        // selected, so its result does not apply and the purchase page opens
                        // instead.
                        MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
                    } else {
                        // Null while the claim check is still running or after a device switch
                        // reset it; the click then does nothing.
                        if (cloudFreePackageDialogFragment != null) {
                            cloudFreePackageDialogFragment.show(getChildFragmentManager(), "free_package_dialog");
                        }
                    }
                }
            } else if (myPlaybackViewModel.cloudStatus == 1) {
                //进行中
                if (myPlaybackViewModel.cloudEnable != 1) {
                    //插件不正常
                    if (!canFreeCloudPackage) {
                        //正常弹套餐
                        MyCloudServiceActivity.start(requireActivity());
                    } else {
                        //可以领取免费云套餐
                        if (!TextUtils.equals(currentDeviceId, freePackageDeviceId) || currentChannel != freePackageChannel) {
                            // For an active package whose plugin is not enabled, the service page
                            // opens without device arguments.
                            MyCloudServiceActivity.start(requireActivity());
                        } else {
                            if (cloudFreePackageDialogFragment != null) {
                                cloudFreePackageDialogFragment.show(getChildFragmentManager(), "free_package_dialog");
                            }
                        }
                    }
                }
            } else if (myPlaybackViewModel.cloudStatus == 2) {
                //已结束
                MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
            }
        });


        // The dialog is built once and reused; each open preselects the current filter through
        // cloudVideoType.
        currentRecordTypeView.setOnClickListener(v -> {
            if (playbackRecordTypeChooseDialogFragment == null) {
                playbackRecordTypeChooseDialogFragment = new PlaybackRecordTypeChooseDialogFragment();
                playbackRecordTypeChooseDialogFragment.setListener(chooseTypeListener);
            }
            playbackRecordTypeChooseDialogFragment.setCurrentType(1);
            playbackRecordTypeChooseDialogFragment.setCurrentChoosePosition(cloudVideoType);
            playbackRecordTypeChooseDialogFragment.show(getChildFragmentManager(), "choose_record_type");
        });

        // The list starts on the current day, and the date button shows it as month/day.
        currentDateCalendar = Calendar.getInstance(getDefaultLocal());
        cloudVideoTime = System.currentTimeMillis();
        cloudVideoDateTextView.setText(simpleDateFormat.format(new Date(cloudVideoTime)));

        // A fresh month query starts before the picker opens, so the cached dataInMonth is shown
        // at once and replaced in the picker when the query returns.
        cloudVideoDateTextView.setOnClickListener(v -> {
            getDataInMonth(currentDeviceId, currentChannel);
            if (playbackDateTimePickerDialogFragment == null) {
                playbackDateTimePickerDialogFragment = new CustomDateTimePickerDialogFragment();
                playbackDateTimePickerDialogFragment.setOnlyShowDate(true);
                playbackDateTimePickerDialogFragment.setListener(new CustomDateTimePickerDialogFragment.DateTimePickerListener() {
                    @Override
                    public void onValue(long time) {
                        // Picking a day updates the label, reloads the month marks and rebuilds
                        // the list for that day.
                        cloudVideoTime = time;
                        cloudVideoDateTextView.setText(simpleDateFormat.format(new Date(cloudVideoTime)));
                        getDataInMonth(currentDeviceId, currentChannel);
                        setDataSource();
                    }

                    @Override
                    public void onMonthChanged(long time) {
                        getDataInMonth(currentDeviceId, currentChannel, time);
                    }
                });
            }
            playbackDateTimePickerDialogFragment.setDate(cloudVideoTime);
            playbackDateTimePickerDialogFragment.setDataInMonth(dataInMonth);
            playbackDateTimePickerDialogFragment.show(getChildFragmentManager(), "select_date");
        });

        // Leaves choose mode: the flags are cleared in the fragment and view model, rows are
        // rebound without checkboxes, and every row's choose flag for this device is reset to 0 in
        // the database on the executor.
        toFinishView.setOnClickListener(v -> {
            isChooseStatus = false;
            selfCloudServiceViewModel.setChooseMode(false);
            setChooseStatus(false);
            adapter.notifyDataSetChanged();
            showLoading();

            executorService.execute(() -> {
                AppDatabaseIml.getInstance().getAppDatabase().selfCloudDao().setChooseStatus(0, currentDeviceId);
                dismissLoading();
            });
        });

        // With nothing selected, delete just leaves choose mode through the finish button.
        toDeleteView.setOnClickListener(v -> {
            if (chooseSum == 0) {
                toFinishView.performClick();
                return;
            }

            // The confirm dialog is built once; its listener reads the selection from the database
            // at confirm time, so it always reflects the latest choices.
            if (deleteWarningDialogFragment2 == null) {
                deleteWarningDialogFragment2 = new WarningDialogFragment("", getString(R.string.delete_cloud_video_tips));
                deleteWarningDialogFragment2.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                    @Override
                    public void onWarningDialogSure() {
                        executorService.execute(() -> {
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                            // Rows with choose flag 1 for this device are collected by amId into a
                            // JSON array, e.g. two rows give a two-element array, which goes to
                            // the worker as del_msg_key with the current filter.
                            List<SelfCloudVideoItem> chooseList = appDatabase.selfCloudDao().queryChooseMediaList(1, currentDeviceId);
                            if (chooseList != null) {
                                JSONArray chooseArray = new JSONArray();
                                for (SelfCloudVideoItem item : chooseList) {
                                    if (item != null) {
                                        chooseArray.put(item.amId);
                                    }
                                }
                                showLoading();
                                OneTimeWorkRequest delayCloudDeleteRequest = new OneTimeWorkRequest.Builder(DeleteSelfCloudWork.class)
                                        .setInputData(new Data.Builder().putString("del_msg_key", chooseArray.toString()).putInt("am_type_mark", cloudVideoType).build())
                                        .build();
                                WorkManager.getInstance(requireContext()).enqueue(delayCloudDeleteRequest);
                                // LiveData.observe must be called on the main thread, so observing
                                // the worker is posted from the executor back to the view.
                                toDeleteView.post(() -> {
                                    WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(delayCloudDeleteRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                        @Override
                                        public void onChanged(WorkInfo workInfo) {
                                            // On success the finish button is clicked to leave
                                            // choose mode and clear flags; on failure the worker's
                                            // ret_key text is shown if it has any.
                                            if (workInfo.getState().isFinished()) {
                                                dismissLoading();

                                                if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                                    String msg = workInfo.getOutputData().getString("ret_key");
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        showMessage(msg);
                                                    }
                                                } else {
                                                    toFinishView.performClick();
                                                }
                                            }
                                        }
                                    });
                                });
                            }
                        });
                    }
                });
            }
            deleteWarningDialogFragment2.show(getChildFragmentManager(), "del_media");
        });

        // Toggles select-all: when every row is already chosen all are cleared, otherwise all are
        // marked. Example: 5 rows with 3 chosen become 5 chosen, the count shows 5 and the button
        // switches to select_null.
        selectAllTextView.setOnClickListener(v -> {
            showLoading();
            executorService.execute(() -> {
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                int allSize = appDatabase.selfCloudDao().queryMediaDataSize(currentDeviceId);
                int chooseSize = appDatabase.selfCloudDao().queryChooseSize(currentDeviceId);
                if (allSize == chooseSize) {
                    appDatabase.selfCloudDao().setChooseStatus(0, currentDeviceId);
                    selectAllTextView.post(() -> {
                        notifyChooseListChanged(0, false);
                    });
                } else {
                    appDatabase.selfCloudDao().setChooseStatus(1, currentDeviceId);
                    selectAllTextView.post(() -> {
                        notifyChooseListChanged(allSize, true);
                    });
                }
                dismissLoading();
            });
        });

        // Item views are inflated without a parent, so they get these default params, which
        // stretch each row to the list width.
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };

        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        cloudVideoRecyclerView.setLayoutManager(linearLayoutManager);

        // Rows are matched by amId, and their contents count as unchanged while chooseStatus is
        // equal, so a change in any other field does not rebind a row.
        adapter = new Adapter(new DiffUtil.ItemCallback<SelfCloudVideoItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SelfCloudVideoItem oldItem, @NonNull SelfCloudVideoItem newItem) {
                return TextUtils.equals(oldItem.amId, newItem.amId);
            }

            @Override
            public boolean areContentsTheSame(@NonNull SelfCloudVideoItem oldItem, @NonNull SelfCloudVideoItem newItem) {
                return oldItem.chooseStatus == newItem.chooseStatus;
            }
        });

        cloudVideoRecyclerView.setAdapter(adapter);
        adapter.addLoadStateListener(listener);
        // Refresh is ignored in choose mode. Otherwise the user-close flag is set so the player
        // stop caused by stopAutoPlay is not taken as a finished video, and the index goes back to
        // -1 so the load listener restarts auto-play at the first row.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isChooseStatus) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (adapter != null) {
                    myPlaybackViewModel.closeCloudVideoByUser = true;
                    stopAutoPlay();
                    isAutoPlaying = false;
                    currentPlayingIndex = -1;
                    adapter.refresh();
                }
                dismissLoading();
            }
        });

        return cloudVideoLayout;
    }

    /**
     * The date button is disabled in choose mode so the list cannot be replaced under an ongoing
     * selection.
     */
    private void setChooseStatus(boolean isChoose) {
        if (isChoose) {
            chooseModeView.setVisibility(View.VISIBLE);
            commonModeView.setVisibility(View.GONE);
            cloudVideoDateTextView.setEnabled(false);
        } else {
            chooseModeView.setVisibility(View.GONE);
            commonModeView.setVisibility(View.VISIBLE);
            cloudVideoDateTextView.setEnabled(true);
        }
    }

    /**
     * Hides the status card when the list has data; otherwise shows it and picks tip texts from
     * cloudStatus and cloudEnable, also setting the player's error tip where the service is not
     * usable.
     */
    private void showCloudStatus() {
        //显示云状态
        if (myPlaybackViewModel.hasCloudData) {
            PlayerManager.getInstance().setErrorType(0);
            cardPageCloudStatusLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            return;
        } else {
            cardPageCloudStatusLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // For each branch the action label is the free-package text only when a claim is
            // allowed for the current device and channel, otherwise the activate or renew text.
            if (myPlaybackViewModel.cloudStatus == 0) {
                //没买
                playViewModel.setPlayErrorTips(getString(R.string.cloud_service_not_enable));
                cloudTips1.setVisibility(View.GONE);
                cloudTips2.setVisibility(View.VISIBLE);
                cloudTips2Text1.setText(R.string.get_cloud_service_tips);
                cloudTips2Text1.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.img_cloudservice, 0, 0);
                cloudTips2Text1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.img_cloudservice, 0, 0);
                if (canFreeCloudPackage) {
                    if (!TextUtils.equals(currentDeviceId, freePackageDeviceId) || currentChannel != freePackageChannel) {
                        cloudTips2Text2.setText(R.string.activate_now);
                    } else {
                        cloudTips2Text2.setText(R.string.cloud_package_free_action_text);
                    }
                } else {
                    cloudTips2Text2.setText(R.string.activate_now);
                }
            } else if (myPlaybackViewModel.cloudStatus == 1) {
                //进行中
                if (myPlaybackViewModel.cloudEnable == 1) {
                    //进行中
                    PlayerManager.getInstance().setErrorType(0);
                    cardPageCloudStatusLayout.setVisibility(View.GONE);
                    // hasCloudData is false on this path, so the empty view is shown while the
                    // status card stays hidden.
                    emptyView.setVisibility(myPlaybackViewModel.hasCloudData ? View.GONE : View.VISIBLE);
                } else {
                    //插件不正常
                    playViewModel.setPlayErrorTips(getString(R.string.cloud_service_not_enable));
                    cloudTips1.setVisibility(View.GONE);
                    cloudTips2.setVisibility(View.VISIBLE);
                    cloudTips2Text1.setText(R.string.get_cloud_service_tips);
                    cloudTips2Text1.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.img_cloudservice, 0, 0);
                    cloudTips2Text1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.img_cloudservice, 0, 0);
                    if (canFreeCloudPackage) {
                        if (!TextUtils.equals(currentDeviceId, freePackageDeviceId) || currentChannel != freePackageChannel) {
                            cloudTips2Text2.setText(R.string.activate_now);
                        } else {
                            cloudTips2Text2.setText(R.string.cloud_package_free_action_text);
                        }
                    } else {
                        cloudTips2Text2.setText(R.string.activate_now);
                    }
                }
            } else if (myPlaybackViewModel.cloudStatus == 2) {
                //已结束
                playViewModel.setPlayErrorTips(getString(R.string.cloud_service_not_enable));
                if (myPlaybackViewModel.hasCloudData) {
                    //显示续费
                    cloudTips1.setVisibility(View.VISIBLE);
                    cloudTips2.setVisibility(View.GONE);
                    cloudCardTopTextView.setText(R.string.lefttime_over);
                    cloudCardBottomTextView.setVisibility(View.GONE);
                    cloudPayView.setText(R.string.renew_now);
                } else {
                    //显示云服务不足
                    cloudTips1.setVisibility(View.GONE);
                    cloudTips2.setVisibility(View.VISIBLE);
                    cloudTips2Text1.setText(R.string.lefttime_over_tips);
                    cloudTips2Text1.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.img_cloudservice, 0, 0);
                    cloudTips2Text1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.img_cloudservice, 0, 0);
                    cloudTips2Text2.setText(R.string.renew_now);
                }
            }
        }

        // Both tip layouts are never left visible together: if earlier calls made both visible,
        // both are hidden.
        if (cloudTips1.getVisibility() == View.VISIBLE && cloudTips2.getVisibility() == View.VISIBLE) {
            cloudTips1.setVisibility(View.GONE);
            cloudTips2.setVisibility(View.GONE);
        }
    }

    /**
     * Play and playback view models come from the activity; SelfCloudServiceViewModel is per
     * fragment. updateDeviceCloudStatus uses the adapter, so it must run after onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        selfCloudServiceViewModel = new ViewModelProvider(this).get(SelfCloudServiceViewModel.class);

        playViewModel.setSupportSwitchScreen(false);
        playViewModel.setCloudVideoMode(true);

        updateDeviceCloudStatus(playViewModel.getCurrentChoosePosition());

        // Each play notification for this play type re-applies the device at its position, reports
        // whether that player is playing or loading, and redraws the status card.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().devicePlayerDao().queryPlayNotify(playViewModel.getPlayType()).observe(getViewLifecycleOwner(), notify -> {
            if (notify == null) {
                return;
            }
            updateDeviceCloudStatus(notify.position);
            MyPlayer myPlayer = playViewModel.getPlayer(notify.position);
            if (myPlayer != null) {
                myPlaybackViewModel.checkPlayStatus(myPlayer.isPlaying() || myPlayer.isLoading());
            }
            showCloudStatus();
        });

        // When cloud playback stops, a stop caused by the fragment itself is consumed once via the
        // flag. A stop with more than 3000 units left is treated as a timeout, e.g. duration 60000
        // at time 20000 leaves 40000 and shows the retry tip. At time 58000 only 2000 remain, so a
        // true value moves to the next row.
        myPlaybackViewModel.getCloudVideoPlayStatus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (myPlaybackViewModel.closeCloudVideoByUser) {
                    myPlaybackViewModel.closeCloudVideoByUser = false;
                    return;
                }

                if (myPlaybackViewModel.currentTime > 0 && myPlaybackViewModel.currentTime < myPlaybackViewModel.currentDuration) {
                    if (myPlaybackViewModel.currentDuration - myPlaybackViewModel.currentTime > 3000) {
                        myPlaybackViewModel.closeCloudVideoByUser = false;
                        playViewModel.setPlayErrorTips(getString(R.string.loading_timeout_to_retry));
                        return;
                    }
                }

                //开始下个视频
                if (Boolean.TRUE.equals(aBoolean)) {
                    toPlayNext();
                }
            }
        });
    }

    /**
     * Does nothing when the position has no player item or the device and channel are unchanged.
     * Otherwise it switches the page to the new pair and reloads.
     */
    private void updateDeviceCloudStatus(int currentSurfTagPosition) {
        PlayerItem playerItem = playViewModel.getPlayerItem(currentSurfTagPosition);
        if (playerItem == null) {
            return;
        }
        String deviceId = playerItem.getDeviceId();
        int channel = playerItem.getChannel();
        if (TextUtils.equals(deviceId, currentDeviceId) && currentChannel == channel) {
            return;
        }

        // The old device's rows are dropped at once, before the new list loads.
        adapter.submitData(getLifecycle(), PagingData.empty());
        currentDeviceId = deviceId;
        currentChannel = channel;
        currentDeviceIdFree = deviceId;
        currentChannelFree = channel;
        // Claim state and cloud flags are reset so nothing from the previous device is offered
        // until the new claim check and lookup finish.
        canFreeCloudPackage = false;
        cloudFreePackageDialogFragment = null;
        myPlaybackViewModel.isSupportCloudService = false;
        myPlaybackViewModel.cloudEnable = 0;

        List<BindDeviceInfo> bindDeviceInfoList = playViewModel.getAllBindDeviceList();
        if (bindDeviceInfoList != null) {
            for (BindDeviceInfo bindDeviceInfo : bindDeviceInfoList) {
                // The first bound device with this id decides support. An IPC takes online state
                // and cloud status from the device; otherwise the matching channel entry supplies
                // them.
                if (TextUtils.equals(bindDeviceInfo.deviceInfo.getDeviceId(), deviceId)) {
                    //查询到设备

                    myPlaybackViewModel.isSupportCloudService = bindDeviceInfo.deviceInfo.getSupportSelfCloud() == 1;
                    if (bindDeviceInfo.deviceInfo.isIPC()) {
                        myPlaybackViewModel.isOnlineDevice = TextUtils.equals("1", bindDeviceInfo.deviceInfo.getDeviceStatus());
                        myPlaybackViewModel.cloudEnable = bindDeviceInfo.deviceInfo.getSelfCloudStatus();
                    } else {
                        //NVR
                        for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {
                            if (channelInfo.getChannel() == channel) {
                                myPlaybackViewModel.isOnlineDevice = TextUtils.equals("1", channelInfo.getChannelStatus());
                                myPlaybackViewModel.cloudEnable = channelInfo.getUseNewCs();
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }

        // Only devices supporting self cloud start the claim check and the list load; others just
        // get a not-supported tip on the player.
        if (myPlaybackViewModel.isSupportCloudService) {
            //加载云视频
            checkFreeCloudPackage(currentDeviceId, currentChannel);
            setDataSource();
        } else {
            //显示不支持云服务
            playViewModel.setPlayErrorTips(getString(R.string.dis_support_cloud_service));
        }

    }

    /**
     * Suppressed while setDataSource waits for new paging data.
     */
    @Override
    public void dismissLoading() {
        if (!shouldHandleLoadingUI) {
            return;
        }
        super.dismissLoading();
    }

    /**
     * Maps the chosen string id to the filter index 0 to 3, with any unknown id falling back to 0,
     * and then rebuilds the list.
     */
    private final PlaybackRecordTypeChooseDialogFragment.ChooseTypeListener chooseTypeListener = new PlaybackRecordTypeChooseDialogFragment.ChooseTypeListener() {
        @Override
        public void onChooseType(int selectedTypeId) {
            playbackRecordTypeChooseDialogFragment.dismiss();

            if (selectedTypeId == R.string.all_type_event) {
                cloudVideoType = 0;
            } else if (selectedTypeId == R.string.alert_push) {
                cloudVideoType = 1;
            } else if (selectedTypeId == R.string.smart_alarm) {
                cloudVideoType = 2;
            } else if (selectedTypeId == R.string.cloud_event_alert) {
                cloudVideoType = 3;
            } else {
                cloudVideoType = 0;
            }

            setDataSource();
        }
    };

    /**
     * Stops auto-play and resets the index, locks the spinner, detaches and empties the old list,
     * and stores the new query in seconds. The database clear runs on the executor before the new
     * paging LiveData is created so the pager does not read old rows. Observing is posted back to
     * the main thread.
     */
    private void setDataSource() {
        stopAutoPlay();
        currentPlayingIndex = -1;

        showLoading();
        shouldHandleLoadingUI = false;
        if (pagingDataLiveData != null) {
            pagingDataLiveData.removeObserver(pagingDataObserver);
        }
        // Because dismissLoading is locked just before, load states from this empty data cannot
        // hide the spinner.
        adapter.submitData(getLifecycle(), PagingData.empty());

        selfCloudServiceViewModel.setCloudParams(currentDeviceId, currentChannel, cloudVideoType, (int) (cloudVideoTime / 1000));
        executorService.execute(() -> {
            AppDatabaseIml.getInstance().getAppDatabase().selfCloudDao().clearAllCloudVideo(currentDeviceId);
            showLoading();
            LiveData<PagingData<SelfCloudVideoItem>> liveData = selfCloudServiceViewModel.getCloudVideoListPaging2();
            // The old stream is removed again here in case another setDataSource ran meanwhile;
            // the posted task then observes only the stream it created.
            cloudVideoRecyclerView.post(() -> {
                if (pagingDataLiveData != null) {
                    pagingDataLiveData.removeObserver(pagingDataObserver);
                }
                pagingDataLiveData = liveData;
                pagingDataLiveData.observe(getViewLifecycleOwner(), pagingDataObserver);
            });
        });

        // The month marks follow the selected day's month.
        getDataInMonth(currentDeviceId, currentChannel, cloudVideoTime);
    }

    /**
     * Reacts only to the refresh load state. Loading hides the list behind the spinner; NotLoading
     * derives hasCloudData from the item count and starts auto-play only when it is off, there are
     * rows and no index is chosen; Error shows the empty view and the error message.
     */
    private final Function1<CombinedLoadStates, Unit> listener = (states) -> {
        LoadState loadState = states.getRefresh();//刷新
        states.getAppend();//加载更多

        if (loadState instanceof LoadState.Loading) {
            //正在加载数据
            showLoading();
            swipeRefreshLayout.setVisibility(View.GONE);
        } else if (loadState instanceof LoadState.NotLoading) {
            //加载完成
            dismissLoading();
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);

            boolean isEmpty = adapter.getItemCount() == 0;

            myPlaybackViewModel.hasCloudData = !isEmpty;

            //开始自动播放
            if (!isAutoPlaying && !isEmpty && currentPlayingIndex == -1) {
                startAutoPlay();
            }

            // An empty result stops playback, shows the empty view, hides the progress bar and
            // schedules the tip.
            if (isEmpty) {
                stopAutoPlay();
                emptyView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);

                try {
                    swipeRefreshLayout.removeCallbacks(noCloudVideoTipRunnable);
                    // Removing before posting leaves at most one pending tip after repeated empty
                    // loads.
                    swipeRefreshLayout.postDelayed(noCloudVideoTipRunnable, 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                myPlaybackViewModel.getCloudVideoProcessShowStatusLiveData().setValue(false);
            } else {
                swipeRefreshLayout.removeCallbacks(noCloudVideoTipRunnable);
                emptyView.setVisibility(View.GONE);
            }

            showCloudStatus();
        } else if (loadState instanceof LoadState.Error) {
            //加载出错
            dismissLoading();
            emptyView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (((LoadState.Error) loadState).getError() != null) {
                showMessage(((LoadState.Error) loadState).getError().getMessage());
            }
        }
        return Unit.INSTANCE;
    };

    /**
     * Unlocks dismissLoading before submitting, so the listener can hide the spinner when this
     * data finishes loading.
     */
    private final Observer<PagingData<SelfCloudVideoItem>> pagingDataObserver = (pagingData) -> {
        shouldHandleLoadingUI = true;
        adapter.submitData(getLifecycle(), pagingData);
    };

    /**
     * Clears any earlier claim result and asks CheckFreeBasicPackageWork about this pair. On
     * success ret_key is parsed as JSON: can_claim_free_package equal to 1 allows a claim for this
     * pair, and free_package_info supplies the storage, channel count and life cycle shown in the
     * dialog. A failed check leaves the claim off.
     */
    private void checkFreeCloudPackage(String deviceId, int channel) {
        canFreeCloudPackage = false;
        freePackageDeviceId = "";
        freePackageChannel = -1;
        //检查是否可以领取免费云套餐
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CheckFreeBasicPackageWork.class)
                .setInputData(new Data.Builder()
                        .putString("dev_id_k", deviceId)
                        .putInt("dev_ch_k", channel)
                        .build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(request);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                        TextUtils.isEmpty(workInfo.getOutputData().getString("ret_key"));
                    } else {
                        String msg = workInfo.getOutputData().getString("ret_key");
                        boolean canClaim = false;
                        String lifeCycle = "";
                        String storageMax = "";
                        int channelNum = 0;
                        // Values read before an exception are kept; e.g. a reply with
                        // can_claim_free_package 1 but no free_package_info still enables the
                        // claim, and the dialog gets empty life cycle and storage texts.
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            canClaim = jsonObject.optInt("can_claim_free_package", 0) == 1;
                            canFreeCloudPackage = canClaim;
                            if (canClaim) {
                                freePackageDeviceId = deviceId;
                                freePackageChannel = channel;
                            } else {
                                freePackageDeviceId = "";
                                freePackageChannel = -1;
                            }
                            JSONObject free_package_info = jsonObject.optJSONObject("free_package_info");
                            lifeCycle = free_package_info.optString("life_cycle");
                            free_package_info.optString("service_cycle");
                            storageMax = free_package_info.optString("storage_max");
                            channelNum = free_package_info.optInt("channel_num");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (canClaim) {
                            showCloudStatus();
                            cloudFreePackageDialogFragment = new CloudFreePackageDialogFragment();
                            cloudFreePackageDialogFragment.setNeedTitle(false);
                            // Accepting claims for the pair current at tap time through the Free
                            // fields, which updateDeviceCloudStatus keeps equal to the current
                            // pair.
                            cloudFreePackageDialogFragment.setListener(() -> {
                                cloudFreePackageDialogFragment.dismiss();

                                showLoading();
                                OneTimeWorkRequest getCloudPackRequest = new OneTimeWorkRequest.Builder(GetFreeBasicCloudPackageWork.class)
                                        .setInputData(new Data.Builder()
                                                .putString("dev_id_k", currentDeviceIdFree)
                                                .putInt("dev_ch_k", currentChannelFree)
                                                .build())
                                        .build();
                                WorkManager.getInstance(requireActivity()).enqueue(getCloudPackRequest);
                                WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(getCloudPackRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                    @Override
                                    public void onChanged(WorkInfo workInfo) {
                                        if (workInfo.getState().isFinished()) {
                                            dismissLoading();
                                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                                String msg = workInfo.getOutputData().getString("ret_key");
                                                if (!TextUtils.isEmpty(msg)) {
                                                    showMessage(msg);
                                                }
                                            } else {
                                                // A successful claim marks the service active and
                                                // enabled locally, so showCloudStatus stops offering
                                                // purchase.
                                                myPlaybackViewModel.cloudStatus = 1;
                                                myPlaybackViewModel.cloudEnable = 1;
                                                //领取成功
                                                showCloudStatus();
                                                showMessage(R.string.free_package_get_tips);
                                            }
                                        }
                                    }
                                });

                            });
                            // storage_max gets GB appended, e.g. 5 becomes 5GB.
                            cloudFreePackageDialogFragment.setPackageSize(storageMax + "GB");
                            cloudFreePackageDialogFragment.setDeviceNum(channelNum);
                            cloudFreePackageDialogFragment.setDay(lifeCycle);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the count as title, "(", number, ")", with the number at index 2 in red; e.g. 3 gives
     * the title followed by (3) with 3 red. The button reads select_null when all rows are chosen
     * and select_all otherwise.
     */
    private void notifyChooseListChanged(int size, boolean isChooseAll) {
        chooseSum = size;
        String[] select = new String[]{getString(R.string.select_count_title), "(", size + "", ")"};
        Map<Integer, Integer> colorInfo = new HashMap<>();
        colorInfo.put(2, getColorIntByRes(R.color.red));
        LinkTextViewUtils.colorText(chooseSizeTextView, select, colorInfo);

        if (adapter == null) {
            return;
        }

        if (isChooseAll) {
            selectAllTextView.setText(R.string.select_null);
            selectAllTextView.setActivated(true);
        } else {
            selectAllTextView.setText(R.string.select_all);
            selectAllTextView.setActivated(false);
        }
    }

    /**
     * PagingDataAdapter can return null for positions not loaded yet, so bind checks the item
     * before use.
     */
    class Adapter extends PagingDataAdapter<SelfCloudVideoItem, ViewHolder> {

        public Adapter(@NonNull DiffUtil.ItemCallback<SelfCloudVideoItem> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View videoItemView = View.inflate(requireContext(), R.layout.myls_playback_cloud_video_item, null);
            return new ViewHolder(videoItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.bind(getItem(i), i);
        }

        /**
         * Public access to the protected getItem.
         */
        public SelfCloudVideoItem getItemSelfCloudVideoItem(int i) {
            return getItem(i);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * bind reads only the first four entries, indexed by cloudVideoType.
         */
        private int[] icons = new int[]{
                R.mipmap.record_replay_all,
                R.mipmap.replay_move_record,
                R.mipmap.smart_icon,
                R.mipmap.replay_alarm_record,
                R.mipmap.record_replay_quyuruqing,
                R.mipmap.replay_enter_area,
                R.mipmap.replay_leave_area,
                R.mipmap.record_replay_paihuai,
                R.mipmap.replay_juji_record,
                R.mipmap.se_replay_people,
                R.mipmap.se_replay_pet,
                R.mipmap.replay_car_record,
                R.mipmap.replay_alarm_record
        };

        private ImageView chooseStatusImageView;
        private SwipeMenuLayout swipeMenuLayout;
        private View itemLayoutView;
        private ImageView eventTypeImageView;
        private TextView eventTypeNameTextView;
        private TextView eventTimeTextView;
        private ImageView eventImageView;
        private ImageView eventPlayingStatusImageView;
        private View deleteView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            chooseStatusImageView = itemView.findViewById(R.id.choose_view);
            swipeMenuLayout = itemView.findViewById(R.id.cloud_swipemenulayout);
            itemLayoutView = itemView.findViewById(R.id.item_layout);
            eventTypeImageView = itemView.findViewById(R.id.event_type_img);
            eventTypeNameTextView = itemView.findViewById(R.id.event_type_name);
            eventTimeTextView = itemView.findViewById(R.id.event_time);
            eventImageView = itemView.findViewById(R.id.event_live_img);
            eventPlayingStatusImageView = itemView.findViewById(R.id.video_playing_status);
            deleteView = itemView.findViewById(R.id.delete_item);

            // In choose mode the item's stored chooseStatus decides the toggle, the new flag is
            // written on the executor, and the recount updates the header; e.g. the last of 4
            // unchosen rows being chosen makes allSize equal chooseSize, so the button turns to
            // select_null.
            chooseStatusImageView.setOnClickListener(v -> {
                SelfCloudVideoItem selfCloudVideoItem = (SelfCloudVideoItem) v.getTag();
                if (selfCloudVideoItem == null) {
                    return;
                }

                if (isChooseStatus) {
                    executorService.execute(() -> {
                        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                        if (selfCloudVideoItem.chooseStatus == 1) {
                            appDatabase.selfCloudDao().setChooseStatus(selfCloudVideoItem.amId, 0);
                        } else {
                            appDatabase.selfCloudDao().setChooseStatus(selfCloudVideoItem.amId, 1);
                        }
                        int allSize = appDatabase.selfCloudDao().queryMediaDataSize(selfCloudVideoItem.deviceId);
                        int chooseSize = appDatabase.selfCloudDao().queryChooseSize(selfCloudVideoItem.deviceId);
                        selectAllTextView.post(() -> {
                            notifyChooseListChanged(chooseSize, allSize == chooseSize);
                        });
                    });
                }
            });

            itemLayoutView.setOnClickListener(v -> {
                SelfCloudVideoItem selfCloudVideoItem = (SelfCloudVideoItem) v.getTag();
                if (selfCloudVideoItem == null) {
                    return;
                }

                if (isChooseStatus) {
                    executorService.execute(() -> {
                        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                        if (selfCloudVideoItem.chooseStatus == 1) {
                            appDatabase.selfCloudDao().setChooseStatus(selfCloudVideoItem.amId, 0);
                        } else {
                            appDatabase.selfCloudDao().setChooseStatus(selfCloudVideoItem.amId, 1);
                        }
                        int allSize = appDatabase.selfCloudDao().queryMediaDataSize(selfCloudVideoItem.deviceId);
                        int chooseSize = appDatabase.selfCloudDao().queryChooseSize(selfCloudVideoItem.deviceId);
                        selectAllTextView.post(() -> {
                            notifyChooseListChanged(chooseSize, allSize == chooseSize);
                        });
                    });
                } else {
                    // The tag holds the adapter position captured at bind time. The flag keeps the
                    // closeAll from counting as a natural end. Auto-play is switched on so
                    // playNextItem plays the tapped row.
                    int position = (int) v.findViewById(R.id.video_playing_status).getTag();
                    currentPlayingIndex = position;
                    myPlaybackViewModel.closeCloudVideoByUser = true;
                    playViewModel.closeAll();
                    isAutoPlaying = true;
                    playNextItem();
                }
            });

            // Enters choose mode once, stopping auto-play and zeroing the count before rebinding
            // all rows with checkboxes. Returning false leaves the gesture unconsumed, so on
            // release the row click listener can also run, now in choose mode.
            itemLayoutView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isChooseStatus) {
                        isChooseStatus = true;
                        selfCloudServiceViewModel.setChooseMode(true);
                        setChooseStatus(true);
                        stopAutoPlay();
                        notifyChooseListChanged(0, false);
                        adapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });

            // The dialog and its listener are created once, so the row's amId is stored on the
            // dialog before each show and read back at confirm. A successful delete refreshes the
            // list.
            deleteView.setOnClickListener(v -> {
                SelfCloudVideoItem selfCloudVideoItem = (SelfCloudVideoItem) v.getTag();
                if (deleteWarningDialogFragment == null) {
                    deleteWarningDialogFragment = new WarningDialogFragment("", getString(R.string.delete_cloud_video_tips));
                    deleteWarningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                        @Override
                        public void onWarningDialogSure() {
                            JSONArray chooseArray = new JSONArray();
                            chooseArray.put(deleteWarningDialogFragment.getCacheData());
                            showLoading();
                            OneTimeWorkRequest delayCloudDeleteRequest = new OneTimeWorkRequest.Builder(DeleteSelfCloudWork.class)
                                    .setInputData(new Data.Builder().putString("del_msg_key", chooseArray.toString()).putInt("am_type_mark", cloudVideoType).build())
                                    .build();
                            WorkManager.getInstance(requireContext()).enqueue(delayCloudDeleteRequest);
                            WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(delayCloudDeleteRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                @Override
                                public void onChanged(WorkInfo workInfo) {
                                    if (workInfo.getState().isFinished()) {
                                        dismissLoading();

                                        if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                            String msg = workInfo.getOutputData().getString("ret_key");
                                            if (!TextUtils.isEmpty(msg)) {
                                                showMessage(msg);
                                            }
                                        } else {
                                            if (adapter != null) {
                                                adapter.refresh();
                                            } else {
                                                dismissLoading();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
                deleteWarningDialogFragment.setCacheData(selfCloudVideoItem.amId);
                deleteWarningDialogFragment.show(getChildFragmentManager(), "del_media");
            });
        }

        /**
         * Starting shows the playing GIF and fetches the URL for the item tagged in bind; stopping
         * hides the GIF and closes all players.
         */
        public void setPlaying(boolean isPlaying) {
            if (isPlaying) {
                eventPlayingStatusImageView.setVisibility(View.VISIBLE);
                Glide.with(requireContext()).asGif().load(R.mipmap.cloud_video_playing).into(eventPlayingStatusImageView);
                SelfCloudVideoItem selfCloudVideoItem = (SelfCloudVideoItem) itemLayoutView.getTag();
                getCloudVideoUrlAndPlay(selfCloudVideoItem);
            } else {
                eventPlayingStatusImageView.setVisibility(View.GONE);
                playViewModel.closeAll();
            }
        }

        /**
         * Hides only the indicator and leaves playback alone, used when playNextItem moves on.
         */
        public void setPlayingEnd() {
            eventPlayingStatusImageView.setVisibility(View.GONE);
        }

        /**
         * The amId and thumbnail go to the play view model before the worker runs. On success
         * ret_key holds the play URL, given to the player and to startCheckPlay; an empty URL or a
         * failure shows a message instead.
         */
        private void getCloudVideoUrlAndPlay(SelfCloudVideoItem selfCloudVideoItem) {
            showLoading();
            playViewModel.setCurrentPlayingAmId(selfCloudVideoItem.amId);
            playViewModel.setCurrentThumbnail(selfCloudVideoItem.pic);
            OneTimeWorkRequest getVideoUrlOneTimeWorkRequest = new OneTimeWorkRequest.Builder(GetSelfCloudVideoUrlWork.class)
                    .setInputData(new Data.Builder().putString("amid_mark", selfCloudVideoItem.amId).putInt("am_type_mark", cloudVideoType).build())
                    .build();
            WorkManager.getInstance(requireContext()).enqueue(getVideoUrlOneTimeWorkRequest);
            WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(getVideoUrlOneTimeWorkRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo.getState().isFinished()) {
                        dismissLoading();
                        if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                            String msg = workInfo.getOutputData().getString("ret_key");
                            if (!TextUtils.isEmpty(msg)) {
                                showMessage(msg);
                            } else {
                                showMessage(R.string.operateFaile);
                            }
                        } else {
                            String playUrl = workInfo.getOutputData().getString("ret_key");
                            if (!TextUtils.isEmpty(playUrl)) {
                                //播放
                                try {
                                    playViewModel.setCloudPlayUrl(playUrl);
                                    myPlaybackViewModel.startCheckPlay(playViewModel.getVlcMediaPlayer(), playUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showMessage(R.string.no_video_cloud_record);
                            }
                        }
                    }
                }
            });
        }

        /**
         * The position tag on the status image is what a row tap reads as the play index; the item
         * tag on the other three views feeds their listeners.
         */
        public void bind(SelfCloudVideoItem selfCloudVideoItem, int position) {
            eventPlayingStatusImageView.setTag(position);
            itemLayoutView.setTag(selfCloudVideoItem);
            deleteView.setTag(selfCloudVideoItem);
            chooseStatusImageView.setTag(selfCloudVideoItem);

            chooseStatusImageView.setVisibility(isChooseStatus ? View.VISIBLE : View.GONE);

            if (selfCloudVideoItem != null) {
                if (isChooseStatus) {
                    if (selfCloudVideoItem.chooseStatus == 1) {
                        chooseStatusImageView.setImageResource(R.mipmap.password_check_pre_big);
                    } else {
                        chooseStatusImageView.setImageResource(R.mipmap.password_check_nor_small);
                    }
                }

                try {
                    // alarmTime is in seconds and 1000L makes the product a long, e.g. 3600
                    // becomes 3600000 ms, printed as HH:mm:ss.
                    eventTimeTextView.setText(eventSimpleDateFormat.format(new Date(selfCloudVideoItem.alarmTime * 1000L)));
                    Glide.with(requireContext()).load(selfCloudVideoItem.pic).into(eventImageView);
                    // Holders are recycled, so the indicator is cleared on every bind;
                    // playNextItem turns it on again through setPlaying.
                    eventPlayingStatusImageView.setVisibility(View.GONE);

                    // Label and icon follow the selected filter, not a type stored on each item.
                    if (cloudVideoType == 0) {
                        eventTypeNameTextView.setText(R.string.all_type_event);
                        eventTypeImageView.setImageResource(icons[0]);
                    } else if (cloudVideoType == 1) {
                        eventTypeNameTextView.setText(R.string.alert_push);
                        eventTypeImageView.setImageResource(icons[1]);
                    } else if (cloudVideoType == 2) {
                        eventTypeNameTextView.setText(R.string.smart_alarm);
                        eventTypeImageView.setImageResource(icons[2]);
                    } else if (cloudVideoType == 3) {
                        eventTypeNameTextView.setText(R.string.cloud_event_alert);
                        eventTypeImageView.setImageResource(icons[3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both overloads write dataInMonth only from the most recently sent request, and push it into
     * the picker if it exists.
     */
    private void getDataInMonth(String deviceId, int channel) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(QueryCloudVideoDateInMonthWork.class)
                .setInputData(new Data.Builder()
                        .putString("dev_id_k", deviceId)
                        .putInt("ch_k", channel)
                        .putInt("time_k", (int) (cloudVideoTime / 1000))
                        .build())
                .build();
        // The id is stored before enqueueing, so only this request's observer can still match it.
        monthRequestId = request.getId();
        WorkManager.getInstance(requireActivity()).enqueue(request);
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // Example: request A is sent, then B; if A finishes after B was sent, A's id no
                // longer equals monthRequestId and its result is dropped.
                if (workInfo.getState().isFinished() && request.getId().equals(monthRequestId)) {
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        String msg = workInfo.getOutputData().getString("ret_key");
                        dataInMonth = msg;
                        if (playbackDateTimePickerDialogFragment != null) {
                            playbackDateTimePickerDialogFragment.setDataInMonth(dataInMonth);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same query for an explicit time, used while browsing months so the selected day is not
     * touched.
     */
    private void getDataInMonth(String deviceId, int channel, long time) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(QueryCloudVideoDateInMonthWork.class)
                .setInputData(new Data.Builder()
                        .putString("dev_id_k", deviceId)
                        .putInt("ch_k", channel)
                        .putInt("time_k", (int) (time / 1000))
                        .build())
                .build();
        monthRequestId = request.getId();
        WorkManager.getInstance(requireActivity()).enqueue(request);
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished() && request.getId().equals(monthRequestId)) {
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        String msg = workInfo.getOutputData().getString("ret_key");
                        dataInMonth = msg;
                        if (playbackDateTimePickerDialogFragment != null) {
                            playbackDateTimePickerDialogFragment.setDataInMonth(dataInMonth);
                        }
                    }
                }
            }
        });
    }

    /**
     * 开启自动播放
     */
    private void startAutoPlay() {
        // Does nothing with no rows or when already running; a saved index is kept so playback
        // resumes there, and -1 becomes the first row.
        if (adapter.getItemCount() == 0 || isAutoPlaying) return;

        isAutoPlaying = true;
        if (currentPlayingIndex == -1) {
            currentPlayingIndex = 0;
        }
        playNextItem();
    }

    /**
     * 停止自动播放
     */
    private void stopAutoPlay() {
        // Pending handler callbacks, including retries, are cancelled; the current row is stopped
        // through setPlaying(false) only when its holder is on screen.
        isAutoPlaying = false;
        autoPlayHandler.removeCallbacksAndMessages(null);
        myPlaybackViewModel.getCloudVideoProcessShowStatusLiveData().setValue(false);
        // 重置当前播放项状态
        if (currentPlayingIndex != -1 && currentPlayingIndex < adapter.getItemCount()) {
            ViewHolder holder = (ViewHolder) cloudVideoRecyclerView.findViewHolderForAdapterPosition(currentPlayingIndex);
            if (holder != null) {
                holder.setPlaying(false);
            }
        }
    }


    /**
     * Moves past the finished row; past the end, playNextItem does nothing and the index stays
     * there, e.g. 5 rows at index 4 become 5 and playback stops.
     */
    private void toPlayNext() {
        currentPlayingIndex++;
        playNextItem();
    }

    /**
     * 播放下一个项目
     */
    private void playNextItem() {
        // Skipped when auto-play is off, the list is empty or rows are being selected.
        if (!isAutoPlaying || adapter.getItemCount() == 0 || isChooseStatus) return;

        if (currentPlayingIndex < adapter.getItemCount()) {
            //播放视频
            if (currentPlayingIndex >= 0) {
                // Hides the previous row's indicator; if that row is off screen no holder is found
                // and nothing happens.
                ViewHolder viewHolder = (ViewHolder) cloudVideoRecyclerView.findViewHolderForAdapterPosition(lastPlayingIndex);
                if (viewHolder != null) {
                    viewHolder.setPlayingEnd();
                }
            }

            ((LinearLayoutManager) cloudVideoRecyclerView.getLayoutManager()).scrollToPositionWithOffset(currentPlayingIndex, 0);

            // 使用Handler延迟执行播放，确保滚动完成
            autoPlayHandler.postDelayed(() -> {
                // currentPlayingIndex is read when this runs, not when posted. If the holder is
                // not laid out yet, playNextItem is retried after 100 ms, which scrolls again and
                // waits another 150 ms, repeating while auto-play stays on.
                ViewHolder viewHolder = (ViewHolder) cloudVideoRecyclerView.findViewHolderForAdapterPosition(currentPlayingIndex);
                if (viewHolder != null) {
                    lastPlayingIndex = currentPlayingIndex;
                    viewHolder.setPlaying(true);
                } else {
                    // 如果ViewHolder还没准备好，再试一次
                    autoPlayHandler.postDelayed(this::playNextItem, 100);
                }
            }, 150); // 等待滚动动画完成
        }
    }

    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    /**
     * Both branches call startAutoPlay when auto-play is off and rows exist: with a saved index it
     * resumes there, with -1 it starts at the first row.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 启动自动播放
        if (!isAutoPlaying && adapter.getItemCount() > 0 && currentPlayingIndex != -1) {
            startAutoPlay();
        } else if (!isAutoPlaying && adapter.getItemCount() > 0 && currentPlayingIndex == -1) {
            startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the current row and cancels pending starts.
        super.onPause();
        // 停止自动播放
        stopAutoPlay();
        isAutoPlaying = false;
    }

    @Override
    public void onDestroy() {
        // Cloud video mode is turned off and playback stopped before the playback view model is
        // released. After shutdown, tasks already queued still run, but new execute calls are
        // rejected.
        super.onDestroy();
        playViewModel.setCloudVideoMode(false);
        stopAutoPlay();
        myPlaybackViewModel.release();
        executorService.shutdown();
    }

}
