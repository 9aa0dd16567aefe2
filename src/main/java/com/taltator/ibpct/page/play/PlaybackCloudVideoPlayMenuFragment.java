/*
 * Shows a paged grid of cloud-recorded clips for the device and channel picked in the shared
 * player, plays them one after another, and lets the user filter by record type and day, select
 * and delete clips, and see plan or free-package prompts. A change of device reaches
 * updateDeviceCloudStatus, which resets the per-device state and then runs the free-package check,
 * the plan-status query and, through setDataSource, the paged list load. Paging load states drive
 * the loading indicator, the empty view and the start of auto-play. Each change of
 * MyPlaybackViewModel's playback status moves auto-play on to the next clip. Selection writes to
 * the database run on a single-thread executor and post their UI updates back to the main thread,
 * while WorkManager results are observed on the main thread against the view lifecycle.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.CloudFreePackageDialogFragment;
import com.taltator.ibpct.dialog.CustomDateTimePickerDialogFragment;
import com.taltator.ibpct.dialog.PlaybackRecordTypeChooseDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnResultJsonDeserializer;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceCloudInfo;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.page.order.SelfCloudServiceViewModel;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.AppBuildUtils;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.LinkTextViewUtils;
import com.taltator.ibpct.worker.CheckFreeBasicPackageWork;
import com.taltator.ibpct.worker.DeleteSelfCloudWork;
import com.taltator.ibpct.worker.GetDeviceCloudStatusWork;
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

public class PlaybackCloudVideoPlayMenuFragment extends BaseFragment {

    /**
     * Created in onCreateView; updateDeviceCloudStatus, setDataSource and the auto-play methods
     * all call into it, so onCreateView must have run before any of them.
     */
    private MediaAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView cloudVideoRecyclerView;

    private View currentRecordTypeView;
    private View cloudCardMenuView;
    private TextView cloudTips2Text1;
    private TextView cloudTips2Text2;
    private ImageView cloudMenuView;
    private TextView cloudPayView;
    private ImageView cardMenuView;
    private View cloudTips2;
    private View cloudTips1;
    private TextView cloudCardTopTextView;
    private TextView cloudCardBottomTextView;
    private View cardPageCloudStatusLayout;
    private TextView cloudStatusTipsTextView;
    private View closeCloudStatusTipsTextView;

    private TextView selectAllTextView;
    private TextView chooseSizeTextView;
    private View toFinishView;
    private View toDeleteView;
    private View chooseModeView;
    private View commonModeView;
    /**
     * Number of clips marked in choose mode, as last passed to notifyChooseListChanged; the delete
     * button treats 0 as nothing to delete and only leaves choose mode.
     */
    private int chooseSum = 0;
    private TextView cloudVideoDateTextView;
    /**
     * Selected day as epoch milliseconds. Every request divides it by 1000 and casts to int, so
     * 1,234,567,000 ms is sent as 1,234,567 s.
     */
    private long cloudVideoTime;
    private Calendar currentDateCalendar;
    /**
     * Record-type filter from 0 to 3, set by chooseTypeListener and sent with the list query, the
     * delete work and the URL work.
     */
    private int cloudVideoType = 0;
    /**
     * True while the grid is in multi-select mode; item taps then toggle selection instead of
     * playing, and auto-play and pull-to-refresh are held off.
     */
    private boolean isChooseStatus = false;
    /**
     * Raw ret_key string of the latest successful month query, handed to the date picker; it stays
     * empty until a query succeeds.
     */
    private String dataInMonth = "";
    /**
     * Id of the newest month query; observers of older queries see a different id and drop their
     * result, so a slow earlier reply cannot overwrite a newer one.
     */
    private UUID monthRequestId;
    private PlaybackRecordTypeChooseDialogFragment playbackRecordTypeChooseDialogFragment;
    private WarningDialogFragment deleteWarningDialogFragment2;
    private CustomDateTimePickerDialogFragment playbackDateTimePickerDialogFragment;
    /**
     * One worker thread, so database tasks from clicks run one at a time in the order they were
     * submitted, e.g. a clear from the finish button completes before a later select-all count.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private int currentChannel = -1;
    /**
     * Starts as null with the channel at -1, so the first player item seen by
     * updateDeviceCloudStatus always counts as a switch.
     */
    private String currentDeviceId;

    /**
     * Device and channel captured at each switch; the free-package claim sends this pair rather
     * than the pair passed to checkFreeCloudPackage.
     */
    private String currentDeviceIdFree = "";
    private int currentChannelFree = -1;

    /**
     * The paging stream currently observed; setDataSource removes the observer from the old stream
     * before observing a new one so two streams never feed the adapter.
     */
    private LiveData<PagingData<SelfCloudVideoItem>> pagingDataLiveData;
    private TextView emptyView;
    private PlayViewModel playViewModel;
    private MyPlaybackViewModel myPlaybackViewModel;
    private SelfCloudServiceViewModel selfCloudServiceViewModel;
    /**
     * Date label format for the day chooser (month/day), built with the app locale in
     * onCreateView.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Per-clip time shown on each tile, down to seconds.
     */
    private SimpleDateFormat eventSimpleDateFormat;
    /**
     * Hour-header format used by date items, showing hours and minutes only.
     */
    private SimpleDateFormat simpleDateFormatDate;
    private TextView cloudStatusAdTipsTextView;

    private Runnable autoPlayRunnable;
    /**
     * Every auto-play step is posted here; stopAutoPlay cancels all pending steps with
     * removeCallbacksAndMessages(null).
     */
    private Handler autoPlayHandler = new Handler(Looper.getMainLooper());
    //上一个播放的位置
    private int lastPlayingIndex = -1;
    /**
     * Adapter position of the clip auto-play is on; -1 means none, and startAutoPlay turns -1 into
     * 0 so playback begins at the first clip.
     */
    private int currentPlayingIndex = -1;
    /**
     * Gate for playNextItem: while false, no step of the auto-play chain runs, including pending
     * retries.
     */
    private boolean isAutoPlaying = false;

    /**
     * While false, dismissLoading does nothing; setDataSource clears it and pagingDataObserver
     * sets it again once new paging data arrives.
     */
    private boolean shouldHandleLoadingUI = true;

    /**
     * Set from the bound device's category during a switch; while true, showCloudStatus hides the
     * plan prompts.
     */
    private boolean isShareDevice = false;

    /**
     * Result of the last free-package check; the claim prompt is used only when this is true and
     * the pair below equals the current device and channel.
     */
    private boolean canFreeCloudPackage = false;
    private String freePackageDeviceId = "";
    private int freePackageChannel = -1;
    /**
     * Built only after a check reports a claimable package, and cleared on each device switch, so
     * a null here means there is nothing to claim yet.
     */
    private CloudFreePackageDialogFragment cloudFreePackageDialogFragment;

    private boolean hasAutoPlay = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cloud mode is turned on in PlayerManager as soon as this view is built; the switch to
        // SD-card recordings below turns it back off.
        super.onCreateView(inflater, container, savedInstanceState);

        PlayerManager.getInstance().setCloudMode(true);

        // All three formats use the app locale from LanguageManager rather than the system
        // default.
        simpleDateFormat = new SimpleDateFormat("MM/dd", getDefaultLocal());
        eventSimpleDateFormat = new SimpleDateFormat("HH:mm:ss", getDefaultLocal());
        simpleDateFormatDate = new SimpleDateFormat("HH:mm", getDefaultLocal());

        View dView = inflater.inflate(R.layout.myls_playback_cloud_menu_fragment_layout, null);

        cloudStatusTipsTextView = dView.findViewById(R.id.cloud_status_tips_exp);
        closeCloudStatusTipsTextView = dView.findViewById(R.id.close_cloud_status_tips_exp);
        selectAllTextView = dView.findViewById(R.id.choose_all_view);
        chooseSizeTextView = dView.findViewById(R.id.choose_size_text);
        toFinishView = dView.findViewById(R.id.to_complete);
        toDeleteView = dView.findViewById(R.id.to_delete);
        chooseModeView = dView.findViewById(R.id.choose_group);
        commonModeView = dView.findViewById(R.id.def_group);
        cloudVideoDateTextView = dView.findViewById(R.id.cloud_video_date);
        swipeRefreshLayout = dView.findViewById(R.id.cloud_event_video_recyclerview_ref);
        cloudVideoRecyclerView = dView.findViewById(R.id.cloud_event_video_recyclerview);

        emptyView = dView.findViewById(R.id.empty_icon);
        currentRecordTypeView = dView.findViewById(R.id.record_type);
        cardPageCloudStatusLayout = dView.findViewById(R.id.card_page_cloud_status_layout);

        cloudTips1 = dView.findViewById(R.id.cloud_layout);
        cloudTips2 = dView.findViewById(R.id.no_cloud_service);
        cloudTips2Text1 = dView.findViewById(R.id.no_cloud_service_text);
        cloudTips2Text2 = dView.findViewById(R.id.to_pay_menu);

        cloudCardTopTextView = dView.findViewById(R.id.none_cloud_t);
        cloudCardBottomTextView = dView.findViewById(R.id.none_cloud_d);
        cloudPayView = dView.findViewById(R.id.pay_again);

        cardMenuView = dView.findViewById(R.id.card_menu_item);
        cloudMenuView = dView.findViewById(R.id.cloud_menu_item);
        cloudCardMenuView = dView.findViewById(R.id.source_menu_layout);

        // The cloud source icon starts active and the card icon inactive, since this fragment is
        // the cloud side of the source toggle.
        cloudMenuView.setActivated(true);
        cloudMenuView.setImageResource(R.mipmap.playback_replay_cloud);

        cardMenuView.setActivated(false);
        cardMenuView.setImageResource(R.mipmap.playback_replay_card_dis);

        cloudStatusAdTipsTextView = dView.findViewById(R.id.status_tips);
        // The ad/status tip starts hidden; nothing in this class shows it again.
        if (cloudStatusAdTipsTextView != null) {
            cloudStatusAdTipsTextView.setVisibility(View.GONE);
        }

        // Hides the expiry banner and its close button together; getDeviceCloudStatus shows both
        // again when a later status query returns planStatus 2.
        closeCloudStatusTipsTextView.setOnClickListener(v -> {
            cloudStatusTipsTextView.setVisibility(View.GONE);
            closeCloudStatusTipsTextView.setVisibility(View.GONE);
        });

        //切换到SD卡录像菜单
        cloudCardMenuView.setOnClickListener(v -> {
            // Clears the play error tip and closes all players before leaving cloud mode, then
            // posts 1 to the shared record-menu LiveData in MyPlaybackViewModel.
            playViewModel.setPlayErrorTips("");
            playViewModel.closeAll();
            PlayerManager.getInstance().setCloudMode(false);
            myPlaybackViewModel.getRecordMenuLiveData().setValue(1);
        });

        dView.findViewById(R.id.edit_cloud_video).setOnClickListener(v -> {
            // Only acts when not already in choose mode. notifyDataSetChanged is needed because
            // the checkboxes depend on isChooseStatus, which the DiffUtil callback does not
            // compare, so no diff would rebind them.
            if (!isChooseStatus) {
                isChooseStatus = true;
                selfCloudServiceViewModel.setChooseMode(true);
                setChooseStatus(true);
                //选择模式下暂停自动播放
                stopAutoPlay();
                notifyChooseListChanged(0, false);
                adapter.notifyDataSetChanged();
            }
        });

        cloudPayView.setOnClickListener(v -> {
            // Opens the package page for whatever device and channel are current at the time of
            // the tap.
            MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
        });

        CardView toCloudPackageView = dView.findViewById(R.id.to_cloud_package);
        // On builds where isCV380 is true, the package card uses the red color.
        if (AppBuildUtils.isCV380()) {
            toCloudPackageView.setCardBackgroundColor(getColorIntByRes(R.color.red));
        }
        // Only plan status 0 and 3 open anything, and nothing opens before the status is known.
        // The free-package dialog appears only when the last free-package check was for this same
        // device and channel. Otherwise the package purchase page opens.
        toCloudPackageView.setOnClickListener(v -> {
            // The status layout is forced visible and the empty view hidden before the checks, so
            // this happens even when the tap then returns because no status has arrived.
            cardPageCloudStatusLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (myDeviceCloudInfo == null) {
                return;
            }
            if (myDeviceCloudInfo.planStatus == 0) {
                if (!canFreeCloudPackage) {
                    MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
                } else {
                    if (!TextUtils.equals(currentDeviceId, freePackageDeviceId) || currentChannel != freePackageChannel) {
                        MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
                        return;
                    }
                    if (cloudFreePackageDialogFragment != null) {
                        cloudFreePackageDialogFragment.show(getChildFragmentManager(), "free_package_dialog");
                    }
                }
            } else if (myDeviceCloudInfo.planStatus == 3) {
                if (canFreeCloudPackage) {
                    if (!TextUtils.equals(currentDeviceId, freePackageDeviceId) || currentChannel != freePackageChannel) {
                        MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
                        return;
                    }
                    if (cloudFreePackageDialogFragment != null) {
                        cloudFreePackageDialogFragment.show(getChildFragmentManager(), "free_package_dialog");
                    }
                } else {
                    MyCloudPackageActivity.start(requireActivity(), currentDeviceId, currentChannel);
                }
            }
        });

        currentRecordTypeView.setOnClickListener(v -> {
            // The type dialog is created once and reused; each opening preselects the current
            // cloudVideoType, and setCurrentType(1) is passed on every show.
            if (playbackRecordTypeChooseDialogFragment == null) {
                playbackRecordTypeChooseDialogFragment = new PlaybackRecordTypeChooseDialogFragment();
                playbackRecordTypeChooseDialogFragment.setListener(chooseTypeListener);
            }
            playbackRecordTypeChooseDialogFragment.setCurrentType(1);
            playbackRecordTypeChooseDialogFragment.setCurrentChoosePosition(cloudVideoType);
            playbackRecordTypeChooseDialogFragment.show(getChildFragmentManager(), "choose_record_type");
        });

        // The day starts as today, so the first list load covers the current date.
        currentDateCalendar = Calendar.getInstance(getDefaultLocal());
        cloudVideoTime = System.currentTimeMillis();
        cloudVideoDateTextView.setText(simpleDateFormat.format(new Date(cloudVideoTime)));

        cloudVideoDateTextView.setOnClickListener(v -> {
            // A month query for the current cloudVideoTime is fired first so its result can reach
            // the picker; a new picker is built on every tap.
            getDataInMonth(currentDeviceId, currentChannel);
            playbackDateTimePickerDialogFragment = new CustomDateTimePickerDialogFragment();
            playbackDateTimePickerDialogFragment.setOnlyShowDate(true);
            playbackDateTimePickerDialogFragment.setListener(new CustomDateTimePickerDialogFragment.DateTimePickerListener() {
                @Override
                public void onValue(long time) {
                    // Picking a day updates the label, re-queries the month for that day and
                    // reloads the list through setDataSource.
                    cloudVideoTime = time;
                    cloudVideoDateTextView.setText(simpleDateFormat.format(new Date(cloudVideoTime)));
                    getDataInMonth(currentDeviceId, currentChannel);
                    setDataSource();
                }

                @Override
                public void onMonthChanged(long time) {
                    // Paging the calendar only queries the shown month; cloudVideoTime and the
                    // list are left alone, and this newer request supersedes any month query still
                    // running.
                    getDataInMonth(currentDeviceId, currentChannel, time);
                }
            });
            playbackDateTimePickerDialogFragment.setDate(cloudVideoTime);
            // The picker gets the cached dataInMonth at once; it may still hold an earlier query's
            // result until the query started above finishes and replaces it.
            playbackDateTimePickerDialogFragment.setDataInMonth(dataInMonth);
            playbackDateTimePickerDialogFragment.show(getChildFragmentManager(), "select_date");
        });

        toFinishView.setOnClickListener(v -> {
            // Leaves choose mode first so the UI updates at once, then clears every choose flag
            // for the device on the executor; the loading indicator covers the database write.
            isChooseStatus = false;
            selfCloudServiceViewModel.setChooseMode(false);
            setChooseStatus(false);
            adapter.notifyDataSetChanged();
            showLoading();
            executorService.execute(() -> {
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                appDatabase.selfCloudDao().setChooseStatus(0, currentDeviceId);
                dismissLoading();
            });
        });

        toDeleteView.setOnClickListener(v -> {
            // With nothing selected, delete behaves like the finish button.
            if (chooseSum == 0) {
                toFinishView.performClick();
                return;
            }
            // The confirm dialog and its listener are built once and reused for later deletes.
            if (deleteWarningDialogFragment2 == null) {
                deleteWarningDialogFragment2 = new WarningDialogFragment("", getString(R.string.delete_cloud_video_tips));
                deleteWarningDialogFragment2.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                    @Override
                    public void onWarningDialogSure() {
                        executorService.execute(() -> {
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                            // Runs on the executor: reads the rows marked with chooseStatus 1 for
                            // the current device.
                            List<SelfCloudVideoItem> chooseList = appDatabase.selfCloudDao().queryChooseMediaList(1, currentDeviceId);
                            if (chooseList != null) {
                                // The amIds are sent as a JSON array string, e.g. two clips give
                                // ["a","b"], under del_msg_key together with the current record
                                // type.
                                JSONArray amIdArray = new JSONArray();
                                for (SelfCloudVideoItem item : chooseList) {
                                    if (item != null) {
                                        amIdArray.put(item.amId);
                                    }
                                }

                                showLoading();
                                OneTimeWorkRequest workRequest2 = new OneTimeWorkRequest.Builder(DeleteSelfCloudWork.class)
                                        .setInputData(new Data.Builder()
                                                .putString("del_msg_key", amIdArray.toString())
                                                .putInt("am_type_mark", cloudVideoType)
                                                .build())
                                        .build();
                                WorkManager.getInstance(requireContext()).enqueue(workRequest2);


                                // LiveData observers must be registered on the main thread, so
                                // registration is posted to a view instead of being done on the
                                // executor thread.
                                toDeleteView.post(() -> {
                                    WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(workRequest2.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                        @Override
                                        public void onChanged(WorkInfo workInfo) {

                                            // Only finished states matter. Success runs the finish
                                            // button, which exits choose mode and clears all
                                            // choose flags; failure shows ret_key when the work
                                            // supplied one.
                                            if (workInfo.getState().isFinished()) {
                                                dismissLoading();

                                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                                    toFinishView.performClick();
                                                } else {
                                                    //失败
                                                    String ret = workInfo.getOutputData().getString("ret_key");
                                                    if (!TextUtils.isEmpty(ret)) {
                                                        showMessage(ret);
                                                    }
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
        selectAllTextView.setOnClickListener(v -> {
            // Toggles select-all on the executor. With 12 rows and 12 chosen every flag is cleared
            // and the count shows 0; with 12 rows and 5 chosen every flag is set and the count
            // shows 12.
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

        // Rows wrap left to right; each tile sets its own flex basis in MediaItemViewHolder, and
        // date items force a new row through setWrap.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(requireContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        cloudVideoRecyclerView.setLayoutManager(layoutManager);

        // With no item animator, rebinds caused by choose toggles change tiles in place without
        // animation.
        cloudVideoRecyclerView.setItemAnimator(null);
        adapter = new MediaAdapter(new DiffUtil.ItemCallback<SelfCloudVideoItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SelfCloudVideoItem oldItem, @NonNull SelfCloudVideoItem newItem) {
                // Clips are matched by amId, and contents count as equal when only chooseStatus is
                // the same, so a changed thumbnail or time under the same amId does not trigger a
                // rebind.
                return TextUtils.equals(oldItem.amId, newItem.amId);
            }

            @Override
            public boolean areContentsTheSame(@NonNull SelfCloudVideoItem oldItem, @NonNull SelfCloudVideoItem newItem) {
                return oldItem.chooseStatus == newItem.chooseStatus;
            }
        });

        cloudVideoRecyclerView.setAdapter(adapter);
        // The load-state listener drives loading, the empty view, the no-clips tip and the start
        // of auto-play.
        adapter.addLoadStateListener(listener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is cancelled in choose mode so the selection is not reloaded
                // under the user.
                if (isChooseStatus) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (adapter != null) {
                    //刷新时要停止自动播放
                    myPlaybackViewModel.closeCloudVideoByUser = true;
                    stopAutoPlay();
                    isAutoPlaying = false;
                    currentPlayingIndex = -1;
                    adapter.refresh();
                }
                // This call has no effect while shouldHandleLoadingUI is false, i.e. between
                // setDataSource and the next paging data.
                dismissLoading();
            }
        });

        return dView;
    }

    /**
     * Swaps the default toolbar for the choose toolbar, hides the source menu and locks the date
     * label while choosing; on exit the source menu returns only when the view is not showing
     * unbound-device cloud video.
     */
    private void setChooseStatus(boolean isChoose) {
        if (isChoose) {
            chooseModeView.setVisibility(View.VISIBLE);
            commonModeView.setVisibility(View.GONE);
            cloudCardMenuView.setVisibility(View.GONE);

            cloudVideoDateTextView.setEnabled(false);
        } else {
            chooseModeView.setVisibility(View.GONE);
            commonModeView.setVisibility(View.VISIBLE);

            if (myPlaybackViewModel.isUnbindDeviceCloudVideo) {
                if (cloudCardMenuView != null) {
                    cloudCardMenuView.setVisibility(View.GONE);
                }
            } else {
                cloudCardMenuView.setVisibility(View.VISIBLE);
            }

            cloudVideoDateTextView.setEnabled(true);
        }
    }

    /**
     * Picks which prompt card, if any, sits over the list, based on hasCloudData, the share and
     * unbind flags, myDeviceCloudInfo.planStatus, cloudEnable and the free-package state, and sets
     * the player's error tip to match.
     */
    private void showCloudStatus() {
        if (myPlaybackViewModel.hasCloudData || Repository.getInstance().isUnbindDeviceCloudVideo || isShareDevice) {
            // 有云录像数据、解绑设备云录像或共享设备时不显示云服务状态提示
            PlayerManager.getInstance().setErrorType(0);
            cardPageCloudStatusLayout.setVisibility(View.GONE);
        } else {
            cardPageCloudStatusLayout.setVisibility(
                    View.VISIBLE);
            emptyView.setVisibility(
                    View.GONE);
            // With no status yet the layout stays visible but both cards are hidden, which leaves
            // a blank area until getDeviceCloudStatus calls here again.
            if (myDeviceCloudInfo == null) {
                cloudTips1.setVisibility(View.GONE);
                cloudTips2.setVisibility(
                        View.GONE);
                return;
            }

            // planStatus 0 shows the get-service card; the second setPlayErrorTips call below
            // replaces the first, leaving none_cloud_video_media as the tip.
            if (myDeviceCloudInfo.planStatus == 0) {
                playViewModel.setPlayErrorTips(
                        getString(R.string.cloud_service_not_enable));
                cloudTips1.setVisibility(View.GONE);
                cloudTips2.setVisibility(View.VISIBLE);
                cloudTips2Text1.setText(
                        R.string.get_cloud_service_tips);
                cloudTips2Text1.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice,
                        0,
                        0);
                cloudTips2Text1.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice,
                        0,
                        0);
                // The action reads as the free-package text only when a claim is possible and the
                // checked pair is the current one; otherwise it reads activate_now.
                if (canFreeCloudPackage) {
                    if (TextUtils.equals(currentDeviceId, freePackageDeviceId) && currentChannel == freePackageChannel) {
                        cloudTips2Text2.setText(R.string.cloud_package_free_action_text);
                    } else {
                        cloudTips2Text2.setText(R.string.activate_now);
                    }
                } else {
                    cloudTips2Text2.setText(R.string.activate_now);
                }
                playViewModel.setPlayErrorTips(
                        getString(R.string.none_cloud_video_media));
            } else if (myDeviceCloudInfo.planStatus == 1 || myDeviceCloudInfo.planStatus == 2) {
                // With the service enabled the prompts go away; this branch is only reached while
                // hasCloudData is false, so the empty view is shown.
                if (myPlaybackViewModel.cloudEnable == 1) {
                    PlayerManager.getInstance().setErrorType(0);
                    cardPageCloudStatusLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(myPlaybackViewModel.hasCloudData ? View.GONE : View.VISIBLE);
                } else {
                    // Enabled status other than 1 gives the same card and labels as planStatus 0.
                    playViewModel.setPlayErrorTips(getString(R.string.cloud_service_not_enable));
                    cloudTips1.setVisibility(View.GONE);
                    cloudTips2.setVisibility(View.VISIBLE);
                    cloudTips2Text1.setText(R.string.get_cloud_service_tips);
                    cloudTips2Text1.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice,
                            0,
                            0);
                    cloudTips2Text1.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice,
                            0,
                            0);

                    if (canFreeCloudPackage) {
                        if (TextUtils.equals(currentDeviceId, freePackageDeviceId) && currentChannel == freePackageChannel) {
                            cloudTips2Text2.setText(R.string.cloud_package_free_action_text);
                        } else {
                            cloudTips2Text2.setText(R.string.activate_now);
                        }
                    } else {
                        cloudTips2Text2.setText(R.string.activate_now);
                    }

                }

            } else if (myDeviceCloudInfo.planStatus == 3) {
                // With a claimable package, planStatus 3 shows the claim card with the
                // free-package label, without checking that the checked pair is the current one.
                if (canFreeCloudPackage) {
                    //去领取 因为服务到期的插件 也可以提示
                    playViewModel.setPlayErrorTips(getString(R.string.cloud_service_not_enable));
                    cloudTips1.setVisibility(View.GONE);
                    cloudTips2.setVisibility(View.VISIBLE);
                    cloudTips2Text1.setText(R.string.get_cloud_service_tips);
                    cloudTips2Text1.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice,
                            0,
                            0);
                    cloudTips2Text1.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice,
                            0,
                            0);
                    cloudTips2Text2.setText(R.string.cloud_package_free_action_text);
                } else {
                    playViewModel.setPlayErrorTips(getString(R.string.cloud_service_not_enable));
                    if (myPlaybackViewModel.hasCloudData) {
                        cloudTips1.setVisibility(View.VISIBLE);
                        cloudTips2.setVisibility(View.GONE);
                        cloudCardTopTextView.setText(
                                R.string.lefttime_over);
                        cloudCardBottomTextView.setVisibility(View.GONE);
                        cloudPayView.setText(
                                R.string.renew_now);
                    } else {
                        cloudTips1.setVisibility(View.GONE);
                        cloudTips2.setVisibility(View.VISIBLE);
                        cloudTips2Text1.setText(
                                R.string.lefttime_over_tips);
                        cloudTips2Text1.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice,
                                0,
                                0);
                        cloudTips2Text1.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                AppBuildUtils.isCV380() ? R.mipmap.msg_empty_icon2 : R.mipmap.img_cloudservice,
                                0,
                                0);
                        cloudTips2Text2.setText(R.string.renew_now);
                    }

                    // myDeviceCloudInfo was checked non-null above, so this block runs every time
                    // this branch is taken, and its days-since-expired text replaces the card text
                    // chosen just above.
                    if (myDeviceCloudInfo != null) {
                        cloudTips1.setVisibility(View.GONE);
                        cloudTips2.setVisibility(View.VISIBLE);
                        cloudTips2Text1.setText(getString(R.string.hs_play_cloud_status2, myDeviceCloudInfo.daysSinceExpired));
                        cloudTips2Text2.setText(R.string.hs_cloud_exit_good_tips4);
                    }
                }

            }

            // Both cards are never left showing together: if both ended up visible, both are
            // hidden.
            if (cloudTips1.getVisibility() == View.VISIBLE && cloudTips2.getVisibility() == View.VISIBLE) {
                cloudTips1.setVisibility(View.GONE);
                cloudTips2.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // PlayViewModel and MyPlaybackViewModel are scoped to the activity and shared with the
        // player screens, while SelfCloudServiceViewModel belongs to this fragment alone.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        myPlaybackViewModel = new ViewModelProvider(requireActivity()).get(MyPlaybackViewModel.class);
        selfCloudServiceViewModel = new ViewModelProvider(this).get(SelfCloudServiceViewModel.class);

        // When showing unbound-device cloud video, the source menu stays hidden from the start.
        if (myPlaybackViewModel.isUnbindDeviceCloudVideo) {
            if (cloudCardMenuView != null) {
                cloudCardMenuView.setVisibility(View.GONE);
            }
        }

        // Cloud mode is set in PlayViewModel here and turned off again in onDestroy.
        playViewModel.setSupportSwitchScreen(false);
        playViewModel.setCloudVideoMode(true);

        // The first device and channel come from the player's current position; this needs the
        // adapter from onCreateView because a switch clears it.
        updateDeviceCloudStatus(playViewModel.getCurrentChoosePosition());

        // Each play notification for this play type can switch device or channel and refreshes the
        // prompt cards; null notifications are ignored.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase()
                .devicePlayerDao()
                .queryPlayNotify(playViewModel.getPlayType())
                .observe(getViewLifecycleOwner(), playNotify -> {
                    if (playNotify == null) {
                        return;
                    }
                    updateDeviceCloudStatus(playNotify.position);
                    //同步播放状态
                    MyPlayer player = playViewModel.getPlayer(playNotify.position);
                    // The player at the notified position is reported as active when it is either
                    // playing or loading.
                    if (player != null) {
                        myPlaybackViewModel.checkPlayStatus(player.isPlaying() || player.isLoading());
                    }
                    showCloudStatus();

                });

        myPlaybackViewModel.getCloudVideoPlayStatus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean needPlayNext) {
                // A stop the user caused is consumed here once and never advances auto-play.
                if (myPlaybackViewModel.closeCloudVideoByUser) {
                    //主动关闭需要置为false
                    myPlaybackViewModel.closeCloudVideoByUser = false;
                    return;
                }
                // 已经开始播放且距离结尾还有3秒以上就停止了，判定为播放失败
                if (myPlaybackViewModel.currentTime > 0 &&
                        myPlaybackViewModel.currentTime < myPlaybackViewModel.currentDuration &&
                        (myPlaybackViewModel.currentDuration - myPlaybackViewModel.currentTime) > 3000) {
                    myPlaybackViewModel.closeCloudVideoByUser = false;
                    playViewModel.setPlayErrorTips(getString(R.string.loading_timeout_to_retry));
                } else {
                    if (Boolean.TRUE.equals(needPlayNext)) {
                        toPlayNext();
                    }
                }
            }
        });
    }


    /**
     * Does nothing unless the player item at the given position names a different device or
     * channel. On a switch it clears the list and all per-device state, reads support and enable
     * flags from the bound device list, then starts the free-package check, the status query and
     * the list load, or shows the not-supported tip.
     */
    private void updateDeviceCloudStatus(int currentPosition) {
        PlayerItem playerItem = playViewModel.getPlayerItem(currentPosition);
        if (playerItem != null) {
            String newDeviceId = playerItem.getDeviceId();
            int newChannel = playerItem.getChannel();
            //也就是切换了
            if (!TextUtils.equals(newDeviceId, currentDeviceId) || currentChannel != newChannel) {
                // The old device's clips are dropped at once so they never show under the new
                // device's header.
                adapter.submitData(getLifecycle(), PagingData.empty());

                currentDeviceId = newDeviceId;
                currentChannel = newChannel;

                currentDeviceIdFree = newDeviceId;
                currentChannelFree = newChannel;

                // Free-package and plan state belong to the previous pair, so they are cleared
                // before the new queries run.
                canFreeCloudPackage = false;

                cloudFreePackageDialogFragment = null;

                myDeviceCloudInfo = null;

                // Unbound-device video is treated as supported and enabled, and skips both the
                // device lookup and the status and free-package queries.
                if (Repository.getInstance().isUnbindDeviceCloudVideo) {
                    myPlaybackViewModel.isSupportCloudService = true;
                    myPlaybackViewModel.cloudEnable = 1;

                    setDataSource();
                    return;
                }

                myPlaybackViewModel.isSupportCloudService = false;
                myPlaybackViewModel.cloudEnable = 0;
                // Both flags start pessimistic; they stay false and 0 when the device is not in
                // the bound list.
                List<BindDeviceInfo> bindDeviceInfoList = playViewModel.getAllBindDeviceList();
                if (bindDeviceInfoList != null) {

                    for (BindDeviceInfo bindDeviceInfo : bindDeviceInfoList) {
                        if (TextUtils.equals(bindDeviceInfo.deviceInfo.getDeviceId(), newDeviceId)) {
                            myPlaybackViewModel.isSupportCloudService = bindDeviceInfo.deviceInfo.getSupportSelfCloud() == 1;
                            // isShareDevice changes only when a matching device is found;
                            // otherwise it keeps its value from the previous device.
                            isShareDevice = bindDeviceInfo.deviceInfo.getCateId() == 1;
                            // A single-camera device uses device-level status fields; other
                            // devices are searched for the channel with the same number, and their
                            // channel status and getUseNewCs decide online and enabled.
                            if (bindDeviceInfo.deviceInfo.isIPC()) {
                                myPlaybackViewModel.isOnlineDevice = TextUtils.equals("1", bindDeviceInfo.deviceInfo.getDeviceStatus());
                                myPlaybackViewModel.cloudEnable = bindDeviceInfo.deviceInfo.getSelfCloudStatus();
                                break;
                            } else {

                                for (ChannelInfo channelInfo : bindDeviceInfo.channelInfoList) {

                                    if (channelInfo.getChannel() == newChannel) {
                                        myPlaybackViewModel.isOnlineDevice = TextUtils.equals("1", channelInfo.getChannelStatus());
                                        myPlaybackViewModel.cloudEnable = channelInfo.getUseNewCs();
                                        break;
                                    }
                                }
                                // The outer search stops at the first matching device even if no
                                // channel matched, in which case cloudEnable stays 0.
                                break;
                            }
                        }
                    }
                }
                if (myPlaybackViewModel.isSupportCloudService) {
                    // The free-package check and status query are started before the list load;
                    // their results arrive in any order and each calls showCloudStatus itself.
                    checkFreeCloudPackage(currentDeviceId, currentChannel);
                    getDeviceCloudStatus();
                    setDataSource();
                } else {
                    // Loading handling is switched off so no loading UI is shown or dismissed for
                    // an unsupported device.
                    shouldHandleLoadingUI = false;
                    playViewModel.setPlayErrorTips(getString(R.string.dis_support_cloud_service));
                }
            }
        }
    }

    @Override
    public void dismissLoading() {
        // Skips the base dismiss while a list reload is pending, so replies from other work cannot
        // hide the indicator before the new page data arrives.
        if (!shouldHandleLoadingUI) {
            return;
        }
        super.dismissLoading();
    }

    /**
     * Reloads the grid for the current device, channel, type and day: it stops auto-play, clears
     * the list, sets the query parameters, deletes cached rows for the device on the executor,
     * then swaps in a fresh paging stream and re-queries the month.
     */
    private void setDataSource() {
        stopAutoPlay();
        currentPlayingIndex = -1;
        
        showLoading();
        // Set after showLoading so the indicator stays up until pagingDataObserver turns handling
        // back on with the new data.
        shouldHandleLoadingUI = false;
        if (pagingDataLiveData != null) {
            pagingDataLiveData.removeObserver(pagingDataObserver);
        }

        adapter.submitData(getLifecycle(), PagingData.empty());
        // The day is sent in whole seconds, the same conversion used by the month queries.
        selfCloudServiceViewModel.setCloudParams(currentDeviceId, currentChannel,
                cloudVideoType, (int) (cloudVideoTime / 1000));

        executorService.execute(() -> {
            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
            // Cached rows for the device are deleted before the new paging source is built, so the
            // new stream starts from an empty table.
            appDatabase.selfCloudDao().clearAllCloudVideo(currentDeviceId);
            showLoading();
            LiveData<PagingData<SelfCloudVideoItem>> liveData = selfCloudServiceViewModel.getCloudVideoListPaging2();

            // The observer swap is posted to the main thread; the old observer is removed again
            // because another setDataSource may have swapped streams while this task waited on the
            // executor.
            cloudVideoRecyclerView.post(() -> {
                // 重置自动播放状态
                currentPlayingIndex = -1;
                isAutoPlaying = false;
                if (pagingDataLiveData != null) {
                    pagingDataLiveData.removeObserver(pagingDataObserver);
                }
                pagingDataLiveData = liveData;
                pagingDataLiveData.observe(getViewLifecycleOwner(), pagingDataObserver);
            });
        });
        // The month query uses the explicit time so it matches the day just loaded.
        getDataInMonth(currentDeviceId, currentChannel, cloudVideoTime);
    }


    private final PlaybackRecordTypeChooseDialogFragment.ChooseTypeListener chooseTypeListener = new PlaybackRecordTypeChooseDialogFragment.ChooseTypeListener() {
        @Override
        public void onChooseType(int typeRes) {
            // Maps the chosen string resource to a filter value: all events 0, alert push 1, smart
            // alarm 2, cloud event 3, and anything else back to 0; each choice reloads the list.
            playbackRecordTypeChooseDialogFragment.dismiss();

            if (typeRes == R.string.all_type_event) {
                cloudVideoType = 0;
            } else if (typeRes == R.string.alert_push) {
                cloudVideoType = 1;
            } else if (typeRes == R.string.smart_alarm) {
                cloudVideoType = 2;
            } else if (typeRes == R.string.cloud_event_alert) {
                cloudVideoType = 3;
            } else {
                cloudVideoType = 0;
            }

            setDataSource();

        }
    };


    /**
     * Asks the server through CheckFreeBasicPackageWork whether the given pair can claim a free
     * package. On success it records the pair, refreshes the prompt label and builds the claim
     * dialog, whose confirm runs GetFreeBasicCloudPackageWork and marks the plan active when that
     * succeeds.
     */
    private void checkFreeCloudPackage(final String deviceId, final int channel) {
        //每次switch都要把标志位置false
        canFreeCloudPackage = false;
        freePackageDeviceId = "";
        freePackageChannel = -1;

        OneTimeWorkRequest workRequest2 = new OneTimeWorkRequest.Builder(CheckFreeBasicPackageWork.class)
                .setInputData(new Data.Builder()
                        .putString("dev_id_k", deviceId)
                        .putInt("dev_ch_k", channel).build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(workRequest2);

        // The observer is tied to the view lifecycle, so a reply that arrives after the view is
        // gone is not delivered.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(workRequest2.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {

                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        String ret = workInfo.getOutputData().getString("ret_key");
                        try {
                            // A parse failure is caught and printed, so a claim flag is recorded
                            // only when a reply is parsed; e.g. {"can_claim_free_package":1}
                            // records the pair and a missing key counts as 0.
                            JSONObject jsonObject = new JSONObject(ret);
                            canFreeCloudPackage = jsonObject.optInt("can_claim_free_package", 0) == 1;
                            if (canFreeCloudPackage) {
                                freePackageDeviceId = deviceId;
                                freePackageChannel = channel;
                            } else {
                                freePackageDeviceId = "";
                                freePackageChannel = -1;
                            }
                            JSONObject freePackage = jsonObject.optJSONObject("free_package_info");
                            String lifeCycle = "";
                            String storageMax = "";
                            int channelNum = 0;
                            // Missing package fields fall back to the opt defaults: empty strings
                            // and 0.
                            if (freePackage != null) {
                                lifeCycle = freePackage.optString("life_cycle");
                                freePackage.optString("service_cycle");
                                storageMax = freePackage.optString("storage_max");
                                channelNum = freePackage.optInt("channel_num");
                            }
                            if (canFreeCloudPackage) {
                                // Refreshes the prompt so its action label can switch to the
                                // free-package text.
                                showCloudStatus(); // 这里需要再刷新一下去领取的按钮 如果可以领取
                                //创建领取弹窗
                                cloudFreePackageDialogFragment = new CloudFreePackageDialogFragment();
                                cloudFreePackageDialogFragment.setNeedTitle(false);
                                // The claim always targets the pair captured at the last switch,
                                // which may differ from the pair passed to this method if the
                                // device changed while the check ran.
                                cloudFreePackageDialogFragment.setListener(() -> {

                                    cloudFreePackageDialogFragment.dismiss();

                                    showLoading();
                                    OneTimeWorkRequest workRequest3 = new OneTimeWorkRequest.Builder(GetFreeBasicCloudPackageWork.class)
                                            .setInputData(new Data.Builder()
                                                    .putString("dev_id_k", currentDeviceIdFree)
                                                    .putInt("dev_ch_k", currentChannelFree).build())
                                            .build();
                                    WorkManager.getInstance(requireActivity()).enqueue(workRequest3);

                                    WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(workRequest3.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                                        @Override
                                        public void onChanged(WorkInfo workInfo) {
                                            if (workInfo.getState().isFinished()) {
                                                dismissLoading();

                                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                                    // A successful claim marks the service as active
                                                    // locally and moves planStatus to 1, so the prompt
                                                    // cards go away without another status query.
                                                    myPlaybackViewModel.cloudStatus = 1;
                                                    myPlaybackViewModel.cloudEnable = 1;
                                                    canFreeCloudPackage = false;
                                                    if (myDeviceCloudInfo != null) {
                                                        myDeviceCloudInfo.planStatus = 1;
                                                    }
                                                    showCloudStatus();
                                                    showMessage(R.string.free_package_get_tips);
                                                } else {
                                                    //失败
                                                    String ret = workInfo.getOutputData().getString("ret_key");
                                                    if (!TextUtils.isEmpty(ret)) {
                                                        showMessage(ret);
                                                    }
                                                }

                                            }
                                        }
                                    });
                                });
                                // The size label appends GB to the raw storage_max text, e.g. "10"
                                // gives "10GB"; a missing field gives just "GB".
                                String size = storageMax + "GB";
                                cloudFreePackageDialogFragment.setPackageSize(size);
                                cloudFreePackageDialogFragment.setDeviceNum(channelNum);
                                cloudFreePackageDialogFragment.setDay(lifeCycle);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }


    /**
     * Plan status for the current pair; it is null until the status query succeeds and is reset on
     * every switch, and while it is null the package button does nothing.
     */
    private DeviceCloudInfo myDeviceCloudInfo;

    /**
     * Shows the selected count with the number itself in red, e.g. 5 gives the title followed by
     * "(5)" with only "5" colored, and flips the select-all label to select-none when isSelectAll
     * is true.
     */
    private void notifyChooseListChanged(int selectSize, boolean isSelectAll) {
        chooseSum = selectSize;
        String[] texts = new String[]{getString(R.string.select_count_title), "(", String.valueOf(selectSize), ")"};
        Map<Integer, Integer> colorMap = new HashMap<>();
        colorMap.put(2, getColorIntByRes(R.color.red));
        LinkTextViewUtils.colorText(chooseSizeTextView, texts, colorMap);
        if (adapter == null) {
            return;
        }

        if (isSelectAll) {
            selectAllTextView.setText(R.string.select_null);
            selectAllTextView.setActivated(true);
        } else {
            selectAllTextView.setText(R.string.select_all);
            selectAllTextView.setActivated(false);
        }

    }

    /**
     * Fetches the plan status for the current pair, stores it in myDeviceCloudInfo stamped with
     * that pair, shows the expiry banner for planStatus 2 and then redraws the prompt cards.
     */
    private void getDeviceCloudStatus() {

        OneTimeWorkRequest workRequest3 = new OneTimeWorkRequest.Builder(GetDeviceCloudStatusWork.class)
                .setInputData(new Data.Builder().putString("dev_id_k", currentDeviceId).putString("dev_ch_k", currentChannel - 1 + "").build())
                .build();
        // The observer is attached before the work is enqueued, so no state change is missed.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(workRequest3.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {

                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        String ret = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(ret)) {
                            // Lenient Gson tolerates loosely formed JSON, and MyResult types and
                            // their subtypes go through OwnResultJsonDeserializer.
                            Gson gsonResultSerializer = new GsonBuilder().serializeNulls().setLenient().registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer()).create();
                            DeviceCloudInfo deviceCloudInfo = gsonResultSerializer.fromJson(ret, new TypeToken<DeviceCloudInfo>() {
                            }.getType());
                            myDeviceCloudInfo = deviceCloudInfo;

                            if (myDeviceCloudInfo != null) {

                                // 设置设备ID 和通道号
                                myDeviceCloudInfo.deviceId = currentDeviceId;
                                myDeviceCloudInfo.channel = currentChannel;

                                if (deviceCloudInfo.planStatus == 2) {
                                    //即将到期
                                    cloudStatusTipsTextView.setVisibility(View.VISIBLE);
                                    closeCloudStatusTipsTextView.setVisibility(View.VISIBLE);

                                    // The day count is inserted as text; a free plan (freePlan 1)
                                    // uses the free-package wording, any other plan the paid
                                    // wording.
                                    String time = deviceCloudInfo.freePlan == 1 ? getString(R.string.hs_home_free_package_tips, deviceCloudInfo.daysUntilExpiration + "") :
                                            getString(R.string.hs_home_cloud_package_tips, deviceCloudInfo.daysUntilExpiration + "");

                                    String noticeMsg = time + ",";
                                    String toDetailTips = getString(R.string.hs_msg_cloud_to_service);
                                    String[] ts = new String[]{noticeMsg, toDetailTips};

                                    Map<Integer, ClickableSpan> clickableSpans = new HashMap<>();
                                    ClickableSpan updateSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            //跳转到云服务页面
                                            MyCloudServiceActivity.start(requireContext());
                                        }
                                    };
                                    // Only the second segment, the link text, is clickable and
                                    // opens the cloud service page.
                                    clickableSpans.put(1, updateSpan);
                                    LinkTextViewUtils.linkText3(cloudStatusTipsTextView, ts, clickableSpans, getColorIntByRes(R.color.cloud_exit_tips_text));


                                } else {
                                    cloudStatusTipsTextView.setVisibility(View.GONE);
                                    closeCloudStatusTipsTextView.setVisibility(View.GONE);
                                }

                                showCloudStatus();

                            }
                        }
                    }
                }

            }
        });
        WorkManager.getInstance(requireContext()).enqueue(workRequest3);


    }


    /**
     * Fetches the days that have recordings in the month of cloudVideoTime, sent in seconds. Only
     * the most recently sent request's result is kept in dataInMonth, even when no picker is open,
     * so the next picker receives it.
     */
    private void getDataInMonth(final String deviceId, final int channel) {

        OneTimeWorkRequest workRequest3 = new OneTimeWorkRequest.Builder(QueryCloudVideoDateInMonthWork.class)
                .setInputData(new Data.Builder().putString("dev_id_k", deviceId).putInt("ch_k", channel).putInt("time_k", (int) (cloudVideoTime / 1000)).build())
                .build();
        monthRequestId = workRequest3.getId();
        WorkManager.getInstance(requireActivity()).enqueue(workRequest3);

        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(workRequest3.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {


                if (workInfo.getState().isFinished() && workRequest3.getId().equals(monthRequestId)) {

                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        dataInMonth = workInfo.getOutputData().getString("ret_key");
                        if (playbackDateTimePickerDialogFragment != null) {
                            playbackDateTimePickerDialogFragment.setDataInMonth(dataInMonth);
                        }
                    }
                }

            }
        });
    }

    /**
     * Same as the overload above but for an explicit time in milliseconds, used for calendar
     * paging and after list reloads; it also replaces monthRequestId, so it supersedes any month
     * query still running.
     */
    private void getDataInMonth(final String deviceId, final int channel, long time) {

        OneTimeWorkRequest workRequest3 = new OneTimeWorkRequest.Builder(QueryCloudVideoDateInMonthWork.class)
                .setInputData(new Data.Builder().putString("dev_id_k", deviceId).putInt("ch_k", channel).putInt("time_k", (int) (time / 1000)).build())
                .build();
        monthRequestId = workRequest3.getId();
        WorkManager.getInstance(requireActivity()).enqueue(workRequest3);

        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(workRequest3.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {


                // If this query is A and a newer query B has since been sent, monthRequestId
                // equals B's id and A's reply is dropped even when it succeeded.
                if (workInfo.getState().isFinished() && workRequest3.getId().equals(monthRequestId)) {

                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        dataInMonth = workInfo.getOutputData().getString("ret_key");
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
        // Does nothing with an empty list or when already running; otherwise it resumes at
        // currentPlayingIndex, or at 0 when none was set.
        if (adapter.getItemCount() == 0 || isAutoPlaying) {
            return;
        }
        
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
        // Turns auto-play off, cancels every pending step and retry, hides the progress display
        // and, when the current tile is on screen, calls setPlaying(false) on it, which also
        // closes all players.
        isAutoPlaying = false;
        autoPlayHandler.removeCallbacksAndMessages(null);
        myPlaybackViewModel.getCloudVideoProcessShowStatusLiveData().setValue(false);
        // The index must be inside the list, and the holder exists only if that tile is laid out;
        // an off-screen tile is left as it is.
        if (currentPlayingIndex != -1 && currentPlayingIndex < adapter.getItemCount()) {
            RecyclerView.ViewHolder holder = findAdapterViewHolder(currentPlayingIndex);
            if (holder instanceof MediaItemViewHolder) {
                ((MediaItemViewHolder) holder).setPlaying(false);
            }
        }
    }

    /**
     * Returns null when that adapter position has no laid-out holder, e.g. while scrolled away.
     */
    private RecyclerView.ViewHolder findAdapterViewHolder(int currentPlayingIndex) {
        return cloudVideoRecyclerView.findViewHolderForAdapterPosition(currentPlayingIndex);
    }

    /**
     * 开始下一个视频播放
     */
    private void toPlayNext() {
        // Moves to the next clip; past the last clip playNextItem returns, so auto-play stays
        // flagged on but plays nothing more.
        currentPlayingIndex++;
        playNextItem();
    }

    /**
     * 播放下一个项目
     */
    private void playNextItem() {
        // Choose mode and the auto-play flag both block every step, including delayed retries
        // already queued.
        if (!isAutoPlaying || adapter.getItemCount() == 0 || isChooseStatus) {
            return;
        }
        
        // 检查索引是否有效
        if (currentPlayingIndex >= adapter.getItemCount()) {
            return;
        }
        
        // 结束上一个播放项的显示
        if (lastPlayingIndex >= 0) {
            RecyclerView.ViewHolder prev = findAdapterViewHolder(lastPlayingIndex);
            if (prev instanceof MediaItemViewHolder) {
                ((MediaItemViewHolder) prev).setPlayingEnd();
            }
        }
        
        // 滚动到当前播放项
        cloudVideoRecyclerView.smoothScrollToPosition(currentPlayingIndex);
        
        // 延迟执行，确保滚动完成
        autoPlayHandler.postDelayed(() -> {
            // 查找当前项的ViewHolder并开始播放
            RecyclerView.ViewHolder viewHolder = findAdapterViewHolder(currentPlayingIndex);
            if (viewHolder != null) {
                // 保存当前播放项的索引
                lastPlayingIndex = currentPlayingIndex;
                
                if (viewHolder instanceof MediaItemViewHolder) {
                    ((MediaItemViewHolder) viewHolder).setPlaying(true);
                }
            } else {
                // 如果视图未准备好，延迟继续尝试
                autoPlayHandler.postDelayed(this::playNextItem, 100);
            }
        }, 150);
    }
    
    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // 确保在恢复时重新开始自动播放
        if (!isAutoPlaying && adapter.getItemCount() > 0 && currentPlayingIndex != -1) {
            startAutoPlay();
        } else if (!isAutoPlaying && adapter.getItemCount() > 0 && currentPlayingIndex == -1) {
            startAutoPlay();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // 暂停时停止自动播放
        stopAutoPlay();
        isAutoPlaying = false;
    }

    @Override
    public void onDestroy() {
        try {
            // The executor is shut down first; tasks already queued still run, but later
            // submissions are rejected. Any exception during teardown is printed so that
            // super.onDestroy still runs.
            executorService.shutdown();
            playViewModel.setCloudVideoMode(false);
            stopAutoPlay();
            myPlaybackViewModel.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private final Runnable noCloudVideoTipRunnable = () -> {
        try {
            // getString throws when the fragment is no longer attached, so the delayed tip catches
            // that instead of crashing.
            playViewModel.setPlayErrorTips(getString(R.string.none_cloud_video_media));
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private final Function1<CombinedLoadStates, Unit> listener = new Function1<CombinedLoadStates, Unit>() {
        @Override
        public Unit invoke(CombinedLoadStates combinedLoadStates) {
            // The refresh state decides the visible outcome, while an append in progress only
            // raises the loading indicator.
            LoadState state = combinedLoadStates.getRefresh();
            if (combinedLoadStates.getAppend() instanceof LoadState.Loading) {
                showLoading();
            } else if (state instanceof LoadState.NotLoading) {
                dismissLoading();
            }

            if (state instanceof LoadState.Loading) {
                //加载中
                showLoading();
                // During a refresh the list is hidden so stale tiles are not shown.
                swipeRefreshLayout.setVisibility(View.GONE);
            } else if (state instanceof LoadState.NotLoading) {
                //加载成功
                dismissLoading();
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                boolean isEmptyList = adapter.getItemCount() == 0;
                // hasCloudData follows the item count after each successful refresh and feeds
                // showCloudStatus.
                myPlaybackViewModel.hasCloudData = !isEmptyList;
                // Auto-play starts by itself only from a fresh state, i.e. currentPlayingIndex -1,
                // which setDataSource and pull-to-refresh both reset.
                if (!isAutoPlaying && !isEmptyList && currentPlayingIndex == -1) {
                    startAutoPlay();
                }
                if (isEmptyList) {
                    // 没有云文件时停止自动播放
                    stopAutoPlay();
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    try {
                        // Any earlier pending tip is removed before a new one is posted, so only
                        // one no-clips tip fires, 5000 ms after the last empty refresh.
                        swipeRefreshLayout.removeCallbacks(noCloudVideoTipRunnable);
                        swipeRefreshLayout.postDelayed(noCloudVideoTipRunnable, 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myPlaybackViewModel.getCloudVideoProcessShowStatusLiveData().setValue(false);
                } else {
                    swipeRefreshLayout.removeCallbacks(noCloudVideoTipRunnable);
                    emptyView.setVisibility(View.GONE);
                }
                // Prompt cards are redrawn after every successful refresh, because hasCloudData
                // may have changed.
                showCloudStatus();


            } else if (state instanceof LoadState.Error) {
                //加载失败
                dismissLoading();
                emptyView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // The error's message is shown as a toast when the failure carries a throwable.
                LoadState.Error error = (LoadState.Error) state;
                if (error.getError() != null)
                    showMessage(error.getError().getMessage());

            }
            return Unit.INSTANCE;
        }
    };

    private final Observer<PagingData<SelfCloudVideoItem>> pagingDataObserver = new Observer<PagingData<SelfCloudVideoItem>>() {
        @Override
        public void onChanged(PagingData<SelfCloudVideoItem> selfCloudVideoItemPagingData) {
            // New paging data turns loading handling back on, so the load-state listener can
            // dismiss the indicator.
            shouldHandleLoadingUI = true;
            adapter.submitData(getLifecycle(), selfCloudVideoItemPagingData);
        }
    };

    class MediaItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgContentImageView;
        private TextView mediaTimeTextView;
        private View videoFlagView;
        private TextView mediaNameTextView;
        private ImageView chooseStatusImageView;
        private ImageView videoPlayingStatusView;
        private View videoPlayingView;

        /**
         * Sizes each tile to a third of the row minus a margin share: 11 dp in pixels divided by
         * the real screen width. At 3x density on a 1080 px screen that is 33 / 1080 ≈ 0.031,
         * giving a flex basis of about 0.303.
         */
        public MediaItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            int itemWidth = 11;
            itemWidth = AndroidUnitUtils.dp2px(requireContext(), itemWidth);

            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            float scale = (itemWidth * 1.0f) / (dm.widthPixels * 1.0f);
            if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
                ((FlexboxLayoutManager.LayoutParams) layoutParams).setFlexBasisPercent(1.0f / 3.0f - scale);
            } else {
                // A view inflated without a parent has no Flexbox params, so new ones with width 0
                // and wrap-content height are attached.
                layoutParams = new FlexboxLayoutManager.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FlexboxLayoutManager.LayoutParams) layoutParams).setFlexBasisPercent(1.0f / 3.0f - scale);
                itemView.setLayoutParams(layoutParams);
            }
            itemView.setBackgroundResource(R.color.homeUserBackground);

            imgContentImageView = itemView.findViewById(R.id.media_content_view);


            mediaTimeTextView = itemView.findViewById(R.id.media_time);
            videoFlagView = itemView.findViewById(R.id.video_flag);
            mediaNameTextView = itemView.findViewById(R.id.media_name);
            chooseStatusImageView = itemView.findViewById(R.id.choose_status_view);
            videoPlayingStatusView = itemView.findViewById(R.id.video_playing_status);
            videoPlayingView = itemView.findViewById(R.id.media_content_view_playing_bg);

            // The clip comes from the item view's tag set in bind; a tile with no tag ignores
            // taps.
            itemView.setOnClickListener(v -> {
                Object obj = v.getTag();
                if (obj == null) {
                    return;
                }
                SelfCloudVideoItem mediaItem = (SelfCloudVideoItem) obj;

                if (isChooseStatus) {
                    // In choose mode the tap flips this clip's choose flag in the database, then
                    // recounts all and chosen rows for its device to decide the select-all label.
                    executorService.execute(() -> {
                        AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
                        if (mediaItem.chooseStatus == 1) {
                            database.selfCloudDao().setChooseStatus(mediaItem.amId, 0);
                        } else {
                            database.selfCloudDao().setChooseStatus(mediaItem.amId, 1);
                        }
                        //这里需要查一下对应数据 一所有数据对应的已选数据 进行判断是全选
                        int allSize = database.selfCloudDao().queryMediaDataSize(mediaItem.deviceId);
                        int chooseSize = database.selfCloudDao().queryChooseSize(mediaItem.deviceId);
                        selectAllTextView.post(() -> {
                            notifyChooseListChanged(chooseSize, allSize == chooseSize);
                        });
                    });
                } else {
                    //记录点击项的位置并从该项开始播放
                    View playingView = v.findViewById(R.id.video_playing_status);
                    // The position comes from the status view's tag set in bind, so auto-play
                    // continues from the tapped tile.
                    int markPos = (int) playingView.getTag();
                    currentPlayingIndex = markPos;
                    // The flag is set before closing players so that stop is not taken as a clip
                    // ending. Auto-play is switched on so playNextItem plays the tapped clip.
                    myPlaybackViewModel.closeCloudVideoByUser = true;
                    playViewModel.closeAll();
                    isAutoPlaying = true;
                    playNextItem();
                }
            });

            // The clip name is always hidden on tiles.
            mediaNameTextView.setVisibility(View.GONE);
        }

        /**
         * Pads by column, taken as position modulo 3: column 0 gets 16 dp on the left, column 1
         * gets 8 dp on both sides, column 2 gets 16 dp on the right.
         */
        public void setPaddingItem(int position) {
            int left = AndroidUnitUtils.dp2px(requireContext(), 16);
            int mid = AndroidUnitUtils.dp2px(requireContext(), 8);
            int curPos = position % 3;
            if (curPos == 0) {
                itemView.setPadding(left, 0, 0, 0);
            } else if (curPos == 1) {
                itemView.setPadding(mid, 0, mid, 0);
            } else {
                itemView.setPadding(0, 0, left, 0);
            }
        }

        public void bind(SelfCloudVideoItem mediaData, int position) {
            // Tags are set before the null check so a recycled tile never keeps a stale clip or
            // position.
            itemView.setTag(mediaData);
            videoPlayingStatusView.setTag(position);
            if (mediaData == null) {
                return;
            }

            videoPlayingView.setVisibility(View.GONE);

            Glide.with(requireContext()).load(mediaData.pic).into(imgContentImageView);

            // alarmTime is in seconds and is scaled to milliseconds for Date.
            mediaTimeTextView.setText(eventSimpleDateFormat.format(new Date(mediaData.alarmTime * 1000L)));

            videoFlagView.setVisibility(View.VISIBLE);


            // The checkbox shows only in choose mode, with the filled icon when chooseStatus is 1.
            if (isChooseStatus) {
                chooseStatusImageView.setVisibility(View.VISIBLE);
                if (mediaData.chooseStatus == 1) {
                    chooseStatusImageView.setImageResource(R.mipmap.password_check_pre_big);
                } else {
                    chooseStatusImageView.setImageResource(R.mipmap.password_check_nor_small);
                }
            } else {
                chooseStatusImageView.setVisibility(View.GONE);
            }
        }

        /**
         * No-op for plain tiles; date tiles override it to start a new row.
         */
        public void setWrap(){

        }

        /**
         * Turning on shows the animated playing overlay and fetches and plays this tile's clip;
         * turning off hides the overlay and closes every player.
         */
        public void setPlaying(boolean playing){
            if (playing) {
                videoPlayingView.setVisibility(View.VISIBLE);
                videoPlayingStatusView.setVisibility(View.VISIBLE);
                Glide.with(requireContext()).asGif().load(R.mipmap.cloud_video_playing).into(videoPlayingStatusView);
                SelfCloudVideoItem mediaItem = (SelfCloudVideoItem) itemView.getTag();
                getCloudVideoUrlAndPlay(mediaItem);

            }else{
                videoPlayingView.setVisibility(View.GONE);
                videoPlayingStatusView.setVisibility(View.GONE);
                playViewModel.closeAll();
            }
        }

        /**
         * Hides the overlay only, leaving the players running for the next clip.
         */
        public void setPlayingEnd(){
            videoPlayingView.setVisibility(View.GONE);
            videoPlayingStatusView.setVisibility(View.GONE);
        }

        /**
         * Records the clip's thumbnail and amId in the view models, then asks
         * GetSelfCloudVideoUrlWork for the play URL using the current record type. On success the
         * URL is handed to the player and to the play check; an empty URL or a failure shows a
         * message.
         */
        private void getCloudVideoUrlAndPlay(SelfCloudVideoItem selfCloudVideoItem) {
            showLoading();
            myPlaybackViewModel.currentImageUrl = selfCloudVideoItem.pic;
            playViewModel.setCurrentPlayingAmId(selfCloudVideoItem.amId);
            playViewModel.setCurrentThumbnail(selfCloudVideoItem.pic);


            OneTimeWorkRequest workRequest2 = new OneTimeWorkRequest.Builder(GetSelfCloudVideoUrlWork.class)
                    .setInputData(new Data.Builder().putString("amid_mark", selfCloudVideoItem.amId).putInt("am_type_mark", cloudVideoType).build())
                    .build();
            WorkManager.getInstance(requireContext()).enqueue(workRequest2);
            try {
                WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(workRequest2.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {

                    @Override
                    public void onChanged(WorkInfo workInfo) {

                        if (workInfo.getState().isFinished()) {
                            dismissLoading();

                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                String ret = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(ret)) {
                                    try {
                                        playViewModel.setCloudPlayUrl(ret);
                                        // startCheckPlay receives the player and URL; a thrown
                                        // exception is printed and the clip is left unplayed.
                                        myPlaybackViewModel.startCheckPlay(playViewModel.getVlcMediaPlayer(), ret);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                } else {
                                    // Success with no URL means no playable recording, which gets
                                    // its own message.
                                    showMessage(R.string.no_video_cloud_record);
                                }
                            } else {
                                // A failure shows the worker's own message when it gives one,
                                // otherwise a generic failure text.
                                String ret = workInfo.getOutputData().getString("ret_key");

                                if (!TextUtils.isEmpty(ret)) {
                                    showMessage(ret);
                                } else {
                                    showMessage(R.string.operateFaile);
                                }
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A tile that also shows its hour header; it is used for the first clip and for each clip
     * whose hour differs from the one before.
     */
    class MediaDateItemViewHolder extends MediaItemViewHolder {

        private TextView mediaDateTextView;

        public MediaDateItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mediaDateTextView = itemView.findViewById(R.id.media_date);
        }

        @Override
        public void setPaddingItem(int position) {
            // Date tiles always start a row, so they always take the left-edge padding.
            int left = AndroidUnitUtils.dp2px(requireContext(), 16);
            itemView.setPadding(left, 0, 0, 0);
        }

        @Override
        public void bind(SelfCloudVideoItem mediaData, int position) {
            super.bind(mediaData, position);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mediaData.alarmTime * 1000L);
            // Minutes and seconds are zeroed to show the hour the clip falls in, e.g. a clip at
            // 14:37:22 shows 14:00.
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            mediaDateTextView.setText(simpleDateFormatDate.format(new Date(calendar.getTimeInMillis())));
        }


        @Override
        public void setWrap() {
            super.setWrap();
            if (itemView.getLayoutParams() != null) {
                FlexboxLayoutManager.LayoutParams layoutParams = (FlexboxLayoutManager.LayoutParams) itemView.getLayoutParams();
                if (!layoutParams.isWrapBefore()) {
                    // Forces this tile onto a new flex row and reapplies the params only when the
                    // flag was not already set.
                    layoutParams.setWrapBefore(true);
                    itemView.setLayoutParams(layoutParams);
                }

            }
        }
    }

    /**
     * Paged adapter for cloud clips that splits the grid into hour groups by giving the first clip
     * of each hour the date layout.
     */
    class MediaAdapter extends PagingDataAdapter<SelfCloudVideoItem, MediaItemViewHolder> {
        private static final int COMMON_ITEM = 0;
        private static final int DATE_ITEM = 1;
        private static final int DATE_HIDE_ITEM = 2;

        public MediaAdapter(@NonNull DiffUtil.ItemCallback<SelfCloudVideoItem> diffCallback) {
            super(diffCallback);
        }


        @Override
        public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Plain clips use the basic tile layout; every other view type uses the date layout.
            if (viewType == COMMON_ITEM) {
                View view = View.inflate(requireContext(), R.layout.myls_media_item_layout, null);
                return new MediaItemViewHolder(view);
            } else if (viewType == DATE_ITEM) {
                View view2 = View.inflate(requireContext(), R.layout.myls_media_item_layout_date, null);
                return new MediaDateItemViewHolder(view2);
            } else {
                View view3 = View.inflate(requireContext(), R.layout.myls_media_item_layout_date, null);
                return new MediaDateItemViewHolder(view3);
            }

        }

        @Override
        public void onBindViewHolder(MediaItemViewHolder holder, int position) {
            // Placeholder positions return null and are left unbound.
            SelfCloudVideoItem mediaData = getItem(position);
            if (mediaData != null) {
                holder.bind(mediaData, position);
            }
        }


        /**
         * Walks back from position to the nearest date item, returning 0 when it reaches the
         * start, e.g. with date items at 0 and 4, position 6 returns 4.
         */
        private int findLastMediaDatePosition(int position) {
            if (position == 0) {
                return 0;
            }
            if (getItemViewType(position) == DATE_ITEM) {
                return position;
            }
            return findLastMediaDatePosition(position - 1);

        }

        @Override
        public void onViewAttachedToWindow(@NonNull MediaItemViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Wrap flags are applied when the tile attaches, since that is when its Flexbox params
            // are in place.
            holder.setWrap();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 always opens a group. A later clip gets a date item when isSameHours
            // reports false against the clip before it; clips at 14:05 then 13:58 split into two
            // groups.
            if (position == 0) {
                return DATE_ITEM;
            }
            try {

                SelfCloudVideoItem cItem = getItemValue(position);
                SelfCloudVideoItem lItem = getItemValue(position - 1);


                if (cItem != null) {
                    long t1 = cItem.alarmTime * 1000L;
                    if (lItem != null) {
                        long t2 = lItem.alarmTime * 1000L;
                        if (!AndroidUnitUtils.isSameHours(t1, t2)) {
                            return DATE_ITEM;
                        }


                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return COMMON_ITEM;
        }


        public SelfCloudVideoItem getItemValue(int position) {
            // Out-of-range positions, such as -1 for the clip before the first, give null instead
            // of calling getItem.
            if (position >= 0 && position < getItemCount()) {
                return getItem(position);
            }
            return null;
        }

    }
}
