/*
 * Shows live video from several devices as horizontally swiped pages, where each page holds a grid
 * of player cells. Room LiveData feeds device lists, player settings and the play list into an
 * activity-scoped PlayViewModel, and Paging streams from the runtime database supply the page list
 * and each page's cell statuses. When a swipe settles, the page is reported to the view model as a
 * 1-based number, and the view model's page LiveData scrolls the list back to that page. A drag
 * inside a page only records the source and target cells, and a global message with what == 1 then
 * swaps them in the view model and the runtime database. Players start in onResume and are closed
 * in onPause or onStop, depending on the API level.
 */
package com.taltator.ibpct.play;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.paging.PagingLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenia.lsplat.btv.player.ls.BvPlayerIml;
import com.fenlenia.lsplat.btv.player.ls.MyZoomTextureView;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.BindDeviceCapability;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.player.PlayerConfig;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.player.PlayerManager;
import com.taltator.ibpct.player.SpannedGridLayoutManager;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.FileManager;
import com.taltator.ibpct.tools.GlobalMessageManager;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.view.MyGridLayoutManager;
import com.taltator.ibpct.view.MyLinearLayoutManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HsDevicePlayerFragment extends BaseFragment {

    /**
     * Argument keys read once by getStartParams during onCreateView; a missing key leaves the
     * matching field at its default.
     */
    public static final String PLAY_TYPE_KEY = "play_type_device_player_k";
    public static final String SCREEN_SIZE_KEY = "screen_size_device_player_k";
    public static final String ALLOW_CHANGE_SCREEN_KEY = "allow_ch_screen_device_player_k";


    private RecyclerView recyclerView;
    /**
     * Set in onAttach and again in onConfigurationChanged. In landscape, cells take their height
     * from the short screen side; in portrait, they use a constraint dimension ratio.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Selects the rows read from the runtime database by every paging, status and notify query.
     * The value 2 caps the page size at 4 when the player config is applied.
     */
    private int playType = 1;
    //默认为四分屏播放模式(该值表示每页播放的设备个数)
    private int screenSizeDef = 4;
    /**
     * One-shot page size passed in the arguments; zero means none. The first non-null player
     * config copies it into screenSizeDef and resets it to 0, so later config emissions use the
     * configured page size instead.
     */
    private int screenSizeByOutside = 0;
    //是否允许切换屏幕
    private boolean allowChangeScreenSize = true;
    //是否允许滑动
    private boolean allowScrollScreen = true;
    private PageAdapter pageAdapter;

    private final boolean isShowDeviceTitle = true;
    private ConstraintLayout constraintLayout;
    /**
     * Replaced by the configured value. It is passed as a string dimension ratio for portrait
     * cells and as the second argument of the portrait eight-screen SpannedGridLayoutManager.
     */
    private float screenAspectRatio = 16f / 9f;
    private int defaultStream = 1;
    //自动高清
    private int autoHDWhenOneScreen = 1;
    //视频缩放模式
    private int videoScalingMode = 0;

    /**
     * Platform short animation time, loaded in onCreateView and used for the fade-in and fade-out
     * of the play error overlay.
     */
    private int animationDurationTime;
    /**
     * Obtained from the activity's ViewModelProvider in onViewCreated, so it stays null until then
     * and is the same instance that other fragments of the activity get.
     */
    private PlayViewModel playViewModel;

    /**
     * Last scroll state of the outer page list. PlayItemViewHolder.bind returns at once unless
     * this is idle, which is why the idle branch of the scroll listener re-notifies the settled
     * page.
     */
    private int scrollState = 0;

    public HsDevicePlayerFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Orientation is read at attach time so that the first layout pass and changeOrientation
        // already have a value before any configuration change arrives.
        orientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * Copies only the argument keys that are present, so a fragment created without arguments
     * keeps playType 1, no external page size, and screen-size changes allowed.
     */
    private void getStartParams() {
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey(PLAY_TYPE_KEY)) {
                playType = extras.getInt(PLAY_TYPE_KEY);
            }
            // The literal is the same text as SCREEN_SIZE_KEY.
            if(extras.containsKey("screen_size_device_player_k")) {
                screenSizeByOutside = extras.getInt(SCREEN_SIZE_KEY);
            }

            if(extras.containsKey(ALLOW_CHANGE_SCREEN_KEY)) {
                allowChangeScreenSize = extras.getBoolean(ALLOW_CHANGE_SCREEN_KEY);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_hs_device_player_layout, null);
        animationDurationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Must run before onViewCreated, because the paging, play-notify and status queries built
        // there read playType.
        getStartParams();

        constraintLayout = view.findViewById(R.id.hs_player_root);
        recyclerView = view.findViewById(R.id.hs_player_view_recyclerview);
        // A horizontal linear manager combined with PagerSnapHelper settles on exactly one page
        // per swipe. getLinearLayoutManager makes each page item MATCH_PARENT, so a page fills the
        // list.
        recyclerView.setLayoutManager(getLinearLayoutManager());
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Pages are matched by page number and play type. A page counts as changed only when
        // screenSizeInPage differs, and that triggers a rebind that rebuilds the page's inner grid
        // and its status stream.
        pageAdapter = new PageAdapter(new DiffUtil.ItemCallback<PlayerPageInfo>() {
            @Override
            public boolean areItemsTheSame(PlayerPageInfo oldItem, PlayerPageInfo newItem) {
                return oldItem.page == newItem.page && oldItem.playType == newItem.playType;
            }

            @Override
            public boolean areContentsTheSame(PlayerPageInfo oldItem, PlayerPageInfo newItem) {
                return oldItem.screenSizeInPage == newItem.screenSizeInPage;
            }
        });
        recyclerView.setAdapter(pageAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Starts at -1 so that the first settled position is always reported, including page
            // 0.
            private int currentPage = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds because the manager installed above comes from
                    // getLinearLayoutManager, which extends LinearLayoutManager.
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    View snapView = snapHelper.findSnapView(manager);
                    if(snapView != null) {
                        int pos = manager.getPosition(snapView);
                        // Cell binds dropped during the scroll are redone for the settled page.
                        RecyclerView.ViewHolder pageHolder = recyclerView.getChildViewHolder(snapView);
                        // Forces every cell of the settled page to rebind. Any bind requested
                        // while scrollState was not idle returned without updating its cell.
                        if(pageHolder instanceof PageViewHolder && ((PageViewHolder) pageHolder).playItemAdapter != null) {
                            ((PageViewHolder) pageHolder).playItemAdapter.notifyDataSetChanged();
                        }
                        // Reports the page only when it differs from the last one. The adapter
                        // position is 0-based and the view model page is 1-based, so position 2
                        // becomes page 3.
                        if(currentPage != pos) {
                            currentPage = pos;
                            playViewModel.setCurrentPage(pos + 1);
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        // Mirrors the scroll listener: page n scrolls to adapter position n - 1 after 200 ms, so
        // that paged data has time to arrive first. When the value came from a swipe, the target
        // is the page already shown, and the listener's currentPage check stops a second report.
        playViewModel.getCurrentPageLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {

            @Override
            public void onChanged(Integer pagePos) {
                KLog.d("debug current page position = " + pagePos);
                recyclerView.postDelayed(() -> {
                    recyclerView.scrollToPosition(pagePos - 1);
                }, 200);
            }
        });

        // The persistent database holds devices, player config and the play list. The runtime
        // database holds pages, cell statuses and play notifications.
        final AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
        AppRuntimeDatabase runtimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();

        // The four device observers forward each emitted list unchanged to the view model, keeping
        // its device, capability, SN and IP direct lists current for as long as the view lives.
        database.deviceDao().liveDataBindDevice(Repository.getInstance().getCurrentLoginUserId()).observe(getViewLifecycleOwner(), new Observer<List<BindDeviceInfo>>() {
            @Override
            public void onChanged(List<BindDeviceInfo> bindDeviceInfos) {
                playViewModel.setAllBindDeviceList(bindDeviceInfos);
            }
        });

        database.deviceDao().queryBindDeviceCapability().observe(getViewLifecycleOwner(), new Observer<List<BindDeviceCapability>>() {
            @Override
            public void onChanged(List<BindDeviceCapability> bindDeviceCapabilities) {
                playViewModel.setAllBindDeviceCapabilityList(bindDeviceCapabilities);
            }
        });

        database.deviceDao().liveDataSNDevice().observe(getViewLifecycleOwner(), new Observer<List<SNDeviceInfo>>() {
            @Override
            public void onChanged(List<SNDeviceInfo> snDeviceInfos) {
                playViewModel.setAllSNDeviceInfo(snDeviceInfos);
            }
        });

        database.deviceDao().liveDataIpDevice().observe(getViewLifecycleOwner(), new Observer<List<IpDirectDevice>>() {
            @Override
            public void onChanged(List<IpDirectDevice> ipDirectDevices) {
                playViewModel.setAllIpDirectDeviceList(ipDirectDevices);
            }
        });

        LiveData<PlayerConfig> playerConfigLiveData = database.playerConfigDao().queryPlayerConfig();
        playerConfigLiveData.observe(getViewLifecycleOwner(), new Observer<PlayerConfig>() {
            @Override
            public void onChanged(PlayerConfig playerConfig) {
                KLog.d("debug player config = " + playerConfig);
                // A null config only turns hardware decoding off and leaves the page size, ratio
                // and other settings as they were.
                if (playerConfig != null) {
                    // A static flag on the player implementation, so it applies to every player
                    // created after this point, not only to this fragment's players.
                    BvPlayerIml.shouldSupportMediaCodec = playerConfig.getHardwareDecode() == 1;
                    // Example: with 9 passed in the arguments, the first config gives 9 and clears
                    // the override, and a later emission uses getPageSize(). With playType 2, a
                    // size of 9 or 16 is then capped to 4.
                    if(screenSizeByOutside > 0) {
                        screenSizeDef = screenSizeByOutside;
                        screenSizeByOutside = 0;
                    }else {
                        screenSizeDef = playerConfig.getPageSize();
                    }
                    if(playType == 2 && screenSizeDef > 4) {
                        screenSizeDef = 4;
                    }
                    screenAspectRatio = playerConfig.getScreenAspectRatio();
                    autoHDWhenOneScreen = playerConfig.getAutoHDWhenOneScreen();
                    videoScalingMode = playerConfig.getVideoScalingMode();
                    // The page size goes to the view model after the ratio and other settings are
                    // copied, so any rebuild it triggers sees the new values.
                    playViewModel.setCurrentPageScreenSize(screenSizeDef);
                } else {
                    BvPlayerIml.shouldSupportMediaCodec = false;
                }
            }
        });

        // The play-list query key comes from the view model's buildPlayType(), not from the
        // playType field.
        LiveData<List<PlayerItem>> playerItemsLiveData = database.playerDao().queryPlayList(playViewModel.buildPlayType());
        playerItemsLiveData.observe(getViewLifecycleOwner(), new Observer<List<PlayerItem>>() {
            @Override
            public void onChanged(List<PlayerItem> playerItems) {
                KLog.d("debug hsplay pagingSourcePage count playlist size = " + playerItems.size());
                // The data source is replaced before notifyStatusChangedWhenNeed runs, so the
                // status refresh works on the new list.
                playViewModel.setDataSource(playerItems);
                playViewModel.notifyStatusChangedWhenNeed();
            }
        });

        // With a page size of Integer.MAX_VALUE, every page row loads in one go. The factory runs
        // again on each invalidation: it logs the count from pagingSourcePage2, then returns a
        // fresh pagingSourcePage source.
        final Pager<Integer, PlayerPageInfo> pager = new Pager<>(
                // Create new pager
                new PagingConfig(Integer.MAX_VALUE),
                () -> {
                    KLog.d("debug hsplay pagingSourcePage count = " + runtimeDatabase.devicePlayerDao().pagingSourcePage2(playType));
                    return runtimeDatabase.devicePlayerDao().pagingSourcePage(playType);
                });
        // The stream is cached against the fragment lifecycle but observed with the view lifecycle
        // owner. submitData uses the fragment lifecycle as well.
        PagingLiveData.<PlayerPageInfo>cachedIn(PagingLiveData.<Integer, PlayerPageInfo>getLiveData(pager), getLifecycle()).observe(getViewLifecycleOwner(), new Observer<PagingData<PlayerPageInfo>>() {
            @Override
            public void onChanged(PagingData<PlayerPageInfo> playerPageInfoPagingData) {
                pageAdapter.submitData(getLifecycle(), playerPageInfoPagingData);
            }
        });

        // PlayItemViewHolder.bind inserts a PlayNotify row on every bind, so this runs after cell
        // updates. It ignores the row and toggles keep-screen-on from isHasPlayingScreen.
        runtimeDatabase.devicePlayerDao().queryPlayNotify(playType).observe(getViewLifecycleOwner(), new Observer<PlayNotify>() {
            @Override
            public void onChanged(PlayNotify playNotify) {
                if (playViewModel.isHasPlayingScreen()) {
                    requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * Adapter for the outer list: each item is one PlayerPageInfo page, bound into a
     * PageViewHolder that owns its own inner grid.
     */
    class PageAdapter extends PagingDataAdapter<PlayerPageInfo, PageViewHolder> {

        public PageAdapter(@NonNull DiffUtil.ItemCallback<PlayerPageInfo> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the page takes the MATCH_PARENT default params from
            // getLinearLayoutManager's generateDefaultLayoutParams.
            View view = LayoutInflater.from(requireContext()).inflate(R.layout.myls_my_play_page_layout, null);
            return new PageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            holder.bind(getItem(position), position);
        }

        /**
         * A page listens for global messages only while it is attached, so a move-commit message
         * reaches pages that are on screen and skips detached or recycled ones.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull PageViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            holder.setGlobalMessageListener();
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull PageViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.removeGlobalMessageListener();
        }

        @Override
        public void onViewRecycled(@NonNull PageViewHolder holder) {
            super.onViewRecycled(holder);
        }
    }

    /**
     * Holds one page. The constructor wires the touch helpers once; each bind replaces the layout
     * manager, the item adapter and the paging status stream for the page being shown.
     */
    class PageViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout constraintLayout;
        private RecyclerView recyclerViewInner;
        private PlayItemAdapter playItemAdapter;
        private MyItemTouchHelperCallback callback;
        private ItemTouchHelper itemTouchHelper;
        private ItemClickHelper itemClickHelper;
        private LiveData<PagingData<PlayerStatusInfo>> playStatusLiveData;
        private Observer<PagingData<PlayerStatusInfo>> playStatusObserver;

        /**
         * Message what == 1 commits a drag. Every attached page receives it, but only a callback
         * with a recorded, distinct from/to pair acts, and toMove clears that pair.
         */
        private final GlobalMessageManager.GlobalMessageListener globalMessageListener = new GlobalMessageManager.GlobalMessageListener() {
            @Override
            public void onHandleMsg(Message message) {
                if(message != null) {
                    if (message.what == 1) {
                        if (callback != null && callback.checkMove()) {
                            callback.toMove();
                        }
                    }
                }
            }
        };

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.play_page_item_root);
            recyclerViewInner = itemView.findViewById(R.id.player_page_recyclerview);
            // The drag helper and tap helper are attached once per holder in the constructor, so
            // repeated binds never stack extra touch listeners on the inner list.
            callback = new MyItemTouchHelperCallback();
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerViewInner);
            itemClickHelper = new ItemClickHelper(requireContext(),recyclerViewInner);
            recyclerViewInner.addOnItemTouchListener(itemClickHelper);
        }

        /**
         * Rebuilds the inner grid for the page at this 0-based adapter position. The layout
         * manager comes first, then a new item adapter, then a new status stream for this page's
         * global cell range.
         */
        public void bind(PlayerPageInfo info, int position) {
            // Maps cells per page to grid columns: 1 gives 1, 4 gives 2, 9 gives 3, 16 gives 4, 8
            // gives 4, and any other value gives 2.
            final int screenSize = info.screenSizeInPage;
            int spanCount;
            if (screenSize == 1) {//全屏
                spanCount = 1;
            } else if (screenSize == 4) {//四分屏
                spanCount = 2;
            } else if (screenSize == 9) {//九分屏
                spanCount = 3;
            } else if (screenSize == 16) {//十六分屏
                spanCount = 4;
            } else if (screenSize == 8) {//八分屏
                spanCount = 4;
            } else {//默认
                spanCount = 2;
            }
            // Eight-screen pages use four columns with cell 0 spanning 3x3. That leaves the right
            // column for cells 1-3 and the bottom row for cells 4-7: 9 + 3 + 4 = 16 units, 8
            // cells.
            if (screenSize == 8) {
                float height = screenAspectRatio;
                if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏时，设置宫格布局管理器
                    DisplayMetrics metrics = new DisplayMetrics();
                    requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Width and height are taken as the long and short sides whatever the
                    // rotation. The unit row height is the short side over 4, so a 1080 px side
                    // gives 270 px rows and an 810 px large cell.
                    int outScreenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
                    int outScreenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
                    SpannedGridLayoutManager spannedGridLayoutManager = new SpannedGridLayoutManager(
                            new SpannedGridLayoutManager.GridSpanLookup() {
                                @Override
                                public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                                    // First item spans 3x3
                                    if (position == 0) {
                                        return new SpannedGridLayoutManager.SpanInfo(3, 3);
                                    } else {
                                        return SpannedGridLayoutManager.SpanInfo.SINGLE_CELL;
                                    }
                                }
                            },
                            spanCount,
                            outScreenHeight / 4
                    ) {
                        // Cells are inflated without a parent, so the manager's default params
                        // decide their initial size.
                        @Override
                        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                            return new SpannedGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    };
                    recyclerViewInner.setLayoutManager(spannedGridLayoutManager);
                }else {
                    SpannedGridLayoutManager spannedGridLayoutManager = new SpannedGridLayoutManager(
                            new SpannedGridLayoutManager.GridSpanLookup() {
                                @Override
                                public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                                    // First item spans 3x3
                                    if (position == 0) {
                                        return new SpannedGridLayoutManager.SpanInfo(3, 3);
                                    } else {
                                        return SpannedGridLayoutManager.SpanInfo.SINGLE_CELL;
                                    }
                                }
                            },
                            spanCount,
                            (float) height
                    ) {
                        @Override
                        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                            return new SpannedGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    };
                    recyclerViewInner.setLayoutManager(spannedGridLayoutManager);
                }
            } else {
                // Non-eight layouts use a plain grid with spanCount columns. In landscape, each
                // default cell height comes from the real short screen side.
                MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(requireContext(), spanCount) {
                    @Override
                    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            DisplayMetrics metrics2 = new DisplayMetrics();
                            requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics2);
                            int outScreenWidth2 = Math.max(metrics2.widthPixels, metrics2.heightPixels);
                            int outScreenHeight2 = Math.min(metrics2.widthPixels, metrics2.heightPixels);
                            float height2 = outScreenHeight2;
                            // Example: a 1080 px short side gives 1080, 540, 360 or 270 px for 1,
                            // 4, 9 or 16 screens. Any other size keeps the full 1080.
                            if (screenSize == 1) {//全屏
                                height2 *= 1;
                            } else if (screenSize == 4) {//四分屏
                                height2 /= 2f;
                            } else if (screenSize == 9) {//九分屏
                                height2 /= 3f;
                            } else if (screenSize == 16) {//十六分屏
                                height2 /= 4f;
                            }
                            RecyclerView.LayoutParams params = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height2);
                            return params;
                        }else {
                            return super.generateDefaultLayoutParams();
                        }
                    }
                };
                myGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                recyclerViewInner.setLayoutManager(myGridLayoutManager);
            }

            // Cells are matched by global position and play type. Any change in status, device,
            // channel, texts, cloud flag, no-video flag, background, record start or selection
            // makes a cell changed.
            playItemAdapter = new PlayItemAdapter(new DiffUtil.ItemCallback<PlayerStatusInfo>() {
                @Override
                public boolean areItemsTheSame(PlayerStatusInfo oldItem, PlayerStatusInfo newItem) {
                    return oldItem.position == newItem.position && oldItem.playType == newItem.playType;
                }

                @Override
                public boolean areContentsTheSame(PlayerStatusInfo oldItem, PlayerStatusInfo newItem) {
                    return oldItem.status == newItem.status
                            && oldItem.deviceId.equals(newItem.deviceId)
                            && oldItem.channel == newItem.channel
                            && TextUtils.equals(oldItem.centerText, newItem.centerText)
                            && TextUtils.equals(oldItem.title, newItem.title)
                            && oldItem.isCloud == newItem.isCloud
                            && oldItem.shouldShowNoVideoImage == newItem.shouldShowNoVideoImage
                            && TextUtils.equals(oldItem.backgroundImageSrc, newItem.backgroundImageSrc)
                            && oldItem.startRecordTime == newItem.startRecordTime
                            && oldItem.chooseStatus == newItem.chooseStatus;
                }

                @Nullable
                @Override
                public Object getChangePayload(@NonNull PlayerStatusInfo oldItem, @NonNull PlayerStatusInfo newItem) {
                    // If status, device and channel are unchanged, only overlays need to be
                    // refreshed, so the payload asks bind to leave the attached player view in
                    // place. Any other change requests a full update.
                    if(oldItem.status == newItem.status
                            && TextUtils.equals(oldItem.deviceId,newItem.deviceId)
                            && oldItem.channel == newItem.channel) {
                        return PlayItemAdapter.DO_NOT_UPDATE_PLAYER_VIEW;
                    } else {
                        return PlayItemAdapter.UPDATE_ALL;
                    }
                }
            });
            recyclerViewInner.setAdapter(playItemAdapter);

            AppRuntimeDatabase runtimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
            final Pager<Integer, PlayerStatusInfo> pager2 = new Pager<>(
                    // Create new pager
                    new PagingConfig(Integer.MAX_VALUE),
                    () -> {
                        //position从0开始
                        int p = position * screenSizeDef;
                        // Example: the page at position 1 with screenSizeDef 4 covers rows 4 to 7
                        // inclusive. The range uses screenSizeDef when the factory runs, not
                        // info.screenSizeInPage.
                        final int start = p;
                        final int end = p + screenSizeDef - 1;
                        KLog.d("debug pager start = " + start + " end = " + end);
                        return runtimeDatabase.devicePlayerDao().pagingSourcePlayStatus(playType, start, end);
                    });
            // A rebound holder first detaches from the previous page's stream, so status rows from
            // the old range cannot be submitted into the new adapter.
            if(playStatusLiveData != null) {
                playStatusLiveData.removeObserver(playStatusObserver);
            }
            playStatusLiveData = PagingLiveData.<Integer, PlayerStatusInfo>getLiveData(pager2);
            playStatusObserver = new Observer<PagingData<PlayerStatusInfo>>() {
                @Override
                public void onChanged(PagingData<PlayerStatusInfo> playerPageInfoPagingData) {
                    playItemAdapter.submitData(getLifecycle(), playerPageInfoPagingData);
                }
            };
            // Observed with the view lifecycle owner, so the observer is removed on its own when
            // the fragment view is destroyed.
            playStatusLiveData.observe(getViewLifecycleOwner(), playStatusObserver);
            // The callback needs the page index and page size to turn local drag positions into
            // global ones in toMove.
            callback.setCurrentPage(position);
            callback.setScreenSize(screenSize);
        }

        /**
         * Registration pairs with removeGlobalMessageListener and is driven by attach and detach
         * in PageAdapter.
         */
        public void setGlobalMessageListener() {
            GlobalMessageManager.getInstance().addGlobalMessageListener(globalMessageListener);
        }

        public void removeGlobalMessageListener() {
            GlobalMessageManager.getInstance().removeGlobalMessageListener(globalMessageListener);
        }
    }

    /**
     * Sizes a newly created cell view. In portrait, both dimensions go to 0 and a ratio from
     * screenAspectRatio is applied. In landscape, a height is computed from screenSizeDef and the
     * screen's short side, and any ratio is cleared.
     */
    private void changeOrientation(View view, int playItemViewType) {
        // Zero width and height let the constraint ratio define the size. The ratio string is the
        // float's text form, for example "1.7777778" for 16:9.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            viewParams.width = 0;
            viewParams.height = 0;
            view.setLayoutParams(viewParams);
            setConstraintLayoutDimensionRatio((ConstraintLayout) view.getParent(),view,screenAspectRatio + "");
            return;
        }
        // Only the height is applied below; width is computed for the log line. The parent must be
        // a ConstraintLayout, because it is cast for the constraint update.
        int curSize = screenSizeDef;
        int width = 0;
        int height = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = Math.max(metrics.widthPixels,metrics.heightPixels);
        int screenHeight = Math.min(metrics.widthPixels,metrics.heightPixels);
        width = screenWidth;
        height = screenHeight;
        if (curSize == 1) {
            width = screenWidth;
            height = screenHeight;
        } else if (curSize == 4) {
            width = screenWidth / 2;
            height = screenHeight / 2;
        } else if (curSize == 9) {
            width = screenWidth / 3;
            height = screenHeight / 3;
        } else if (curSize == 16) {
            width = screenWidth / 4;
            height = screenHeight / 4;
        } else if (curSize == 8) {
            // Example on a 1920x1080 screen: an eight-screen small cell is 1080 / 4 = 270 px high,
            // and the large cell, view type 0, is 270 * 3 = 810 px.
            width = screenWidth / 4;
            height = screenHeight / 4;
            if(playItemViewType == 0) {
                width *= 3;
                height *= 3;
            }
        }
        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        viewParams.height = height;
        view.setLayoutParams(viewParams);
        KLog.d("debug changeOrientation screenWidth = " + screenWidth + " screenHeight = " + screenHeight + " width = " + width + " height = " + height);
        setConstraintLayoutDimensionRatio((ConstraintLayout) view.getParent(),view,"");
    }

    /**
     * Copies the parent's current constraints, changes only the ratio of the view's id, and
     * applies the result back. The view therefore needs an id present in that layout.
     */
    private void setConstraintLayoutDimensionRatio(ConstraintLayout constraintLayout, final View playLayoutView, String ratio) {
        //动态设置ConstraintLayout的高宽比例
        ConstraintSet constraintSet = new ConstraintSet();
        int id = playLayoutView.getId();
        constraintSet.clone(constraintLayout);
        constraintSet.setDimensionRatio(id, ratio);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Adapter for the cells of one page. The constants are the payload values produced by the
     * page's getChangePayload.
     */
    class PlayItemAdapter extends PagingDataAdapter<PlayerStatusInfo, PlayItemViewHolder> {

        public static final int DO_NOT_UPDATE_PLAYER_VIEW = 1;
        public static final int UPDATE_ALL = 0;
        public PlayItemAdapter(@NonNull DiffUtil.ItemCallback<PlayerStatusInfo> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public PlayItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(requireContext()).inflate(R.layout.myls_my_media_window_item_layout, null);
            View playItemView = view.findViewById(R.id.play_item_constraintLayout);
            // Sizing happens only when the holder is created, using the view type and the current
            // orientation and screenSizeDef. A rebind does not resize the cell.
            changeOrientation(playItemView,viewType);
            return new PlayItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlayItemViewHolder holder, int position) {
            // A bind without payloads always does a full update, including attaching the player
            // view.
            holder.bind(getItem(position), UPDATE_ALL, position);
        }

        /**
         * A DO_NOT_UPDATE_PLAYER_VIEW payload binds overlays only. Any other payload list goes to
         * the base method, which falls back to the full two-argument bind.
         */
        @Override
        public void onBindViewHolder(@NonNull PlayItemViewHolder holder, int position, @NonNull List<Object> payloads) {
            KLog.d("debug onBindViewHolder position = " + position + ",payloads = " + payloads);
            if(payloads.contains(DO_NOT_UPDATE_PLAYER_VIEW)) {
                holder.bind(getItem(position), DO_NOT_UPDATE_PLAYER_VIEW, position);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        /**
         * Only the first cell of an eight-screen page gets view type 0, and changeOrientation
         * triples its landscape height. In every other layout, all cells share type 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (screenSizeDef == 8) {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Shows one cell: status overlays, title, recording timer, device snapshot, and the shared
     * player view fetched from the view model for the cell's global position.
     */
    class PlayItemViewHolder extends RecyclerView.ViewHolder {

        private View colorFilter;
        private View retryBtnView;
        private FrameLayout videoViewContainer;
        private View reconnectBtnView;
        private TextView cloudPlayErrorTipsTextView;
        private View loadingStatusView;
        private TextView bufferingTextView;
        private View playErrorLayout;
        private TextView playErrorTextView;
        private TextView titleView;
        private ImageView recordingStatusView;
        private ImageView noImageView;
        private TextView cloudNoImageView;
        private View lineView;
        private View bottomStatusBackgroundView;
        private View recordTimeProgressLayout;
        private TextView recordTimeProgressContentTextView;
        private ImageView deviceImageView;

        public PlayItemViewHolder(View itemView) {
            super(itemView);
            colorFilter = itemView.findViewById(R.id.color_filter);
            ViewGroup.MarginLayoutParams colorFilterParams = (ViewGroup.MarginLayoutParams) colorFilter.getLayoutParams();
            // Eight-screen cells get a 1 dp bottom margin on the selection overlay; other layouts
            // use none.
            if(screenSizeDef == 8) {
                colorFilterParams.bottomMargin = AndroidUnitUtils.dp2px(requireContext(), 1);
            }else {
                colorFilterParams.bottomMargin = 0;
            }
            colorFilter.setLayoutParams(colorFilterParams);
            retryBtnView = itemView.findViewById(R.id.retry_btn);
            videoViewContainer = itemView.findViewById(R.id.video_layout);
            reconnectBtnView = itemView.findViewById(R.id.add_video_img);
            cloudPlayErrorTipsTextView = itemView.findViewById(R.id.add_video_img_tips);
            loadingStatusView = itemView.findViewById(R.id.video_progress);
            bufferingTextView = itemView.findViewById(R.id.buffering_value);
            playErrorLayout = itemView.findViewById(R.id.play_error_layout);
            playErrorTextView = itemView.findViewById(R.id.play_error_text);
            titleView = itemView.findViewById(R.id.video_item_title);
            recordingStatusView = itemView.findViewById(R.id.play_status_img);
            lineView = itemView.findViewById(R.id.line_view);
            bottomStatusBackgroundView = itemView.findViewById(R.id.playerBottom);
            recordTimeProgressLayout = itemView.findViewById(R.id.record_time_layout);
            recordTimeProgressContentTextView = itemView.findViewById(R.id.record_time_content);
            deviceImageView = itemView.findViewById(R.id.device_image);
            noImageView = itemView.findViewById(R.id.no_video_img);
            cloudNoImageView = itemView.findViewById(R.id.cloud_empty_msg);

            // Both buttons read the PlayerStatusInfo that bind put in their tag and ask the view
            // model to play that global position. They depend on bind having run for the cell at
            // least once.
            reconnectBtnView.setOnClickListener(v -> {
                PlayerStatusInfo info = (PlayerStatusInfo) v.getTag();
                playViewModel.playThisScreen(info.position);
            });

            retryBtnView.setOnClickListener(v -> {
                PlayerStatusInfo info = (PlayerStatusInfo) v.getTag();
                playViewModel.playThisScreen(info.position);
            });
        }

        public void bind(PlayerStatusInfo itemInfo, int updateType, int bindingAdapterPosition) {
            // Binds during a scroll are dropped here. The outer scroll listener notifies the
            // settled page once it is idle, so these cells are rebound later.
            if(scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            if (null == itemInfo) {
                return;
            }
            KLog.d("debug move info playerStatusInfo = " + itemInfo);
            itemView.setTag(itemInfo);
            reconnectBtnView.setTag(itemInfo);
            retryBtnView.setTag(itemInfo);
            boolean needShowDeviceImage = true;

            // Example: status 0 with a no-video flag of 2 hides the snapshot, while status 4 with
            // flag 0 shows it. A flag of 1 always hides it, and matched tip texts below can hide
            // it too.
            if(itemInfo.status == 0 && itemInfo.shouldShowNoVideoImage != 0) {
                needShowDeviceImage = false;
            }else {
                needShowDeviceImage = true;
            }
            if(itemInfo.shouldShowNoVideoImage == 1) {
                needShowDeviceImage = false;
            }

            // Each bind writes a timestamped notify row carrying the view model's chosen position.
            // The fragment's play-notify observer reacts to it by recomputing keep-screen-on.
            PlayNotify notify = new PlayNotify();
            notify.playType = playType;
            notify.time = System.currentTimeMillis();
            notify.position = playViewModel.getCurrentChoosePosition();

            AppRuntimeDatabase runtimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
            runtimeDatabase.devicePlayerDao().insert(notify);

            // The overlay is shown only when chooseStatus is 1. The reconnect button shows for any
            // nonzero status unless the no-video flag or a matched tip hides it below.
            colorFilter.setVisibility(itemInfo.chooseStatus == 1 ? View.VISIBLE : View.GONE);
            reconnectBtnView.setVisibility((itemInfo.status == 0) ? View.GONE : View.VISIBLE);
            retryBtnView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            noImageView.setVisibility(itemInfo.shouldShowNoVideoImage == 1 ? View.VISIBLE : View.GONE);
            if(itemInfo.shouldShowNoVideoImage == 1) {
                reconnectBtnView.setVisibility(View.GONE);
            }
            cloudNoImageView.setVisibility(View.GONE);
            KLog.d("debug cloudPlayErrorTipsTextView GONE 000 state = " + itemInfo.status);

            // Center text is compared against known string resources. A match is shown in the
            // center tip view, and only for a nonzero status. Any other text is shown as a fading
            // error and then cleared in the database.
            String tips = itemInfo.centerText;
            if (TextUtils.isEmpty(tips)) {
                cloudPlayErrorTipsTextView.setText("");
                cloudPlayErrorTipsTextView.setVisibility(View.GONE);
                KLog.d("debug cloudPlayErrorTipsTextView GONE 111");
            } else {
                //加载超时时显示点击重试
                boolean matchTips = false;
                // The timeout text swaps the reconnect button for the retry button. Both buttons
                // call playThisScreen.
                if (TextUtils.equals(tips, getString(R.string.loading_timeout_to_retry))) {
                    matchTips = true;
                    reconnectBtnView.setVisibility(View.GONE);
                    retryBtnView.setVisibility(View.VISIBLE);
                    needShowDeviceImage = false;
                }
                if (TextUtils.equals(tips, getString(R.string.dis_support_cloud_service))) {
                    matchTips = true;
                    needShowDeviceImage = false;
                }
                //不同云状态，刷新文字提示
                if (TextUtils.equals(tips, getString(R.string.dis_support_cloud_service))
                        || TextUtils.equals(tips, getString(R.string.none_cloud_video_media))
                        || TextUtils.equals(tips, getString(R.string.to_config_cloud_service_tips))
                        || TextUtils.equals(tips, getString(R.string.cloud_service_not_enable))
                        || TextUtils.equals(tips, getString(R.string.lefttime_over))) {
                    matchTips = true;
                    needShowDeviceImage = false;
                    reconnectBtnView.setVisibility(View.GONE);
                }
                if (matchTips) {
                    noImageView.setVisibility(View.GONE);
                    cloudPlayErrorTipsTextView.setText(tips);
                    cloudPlayErrorTipsTextView.setVisibility((itemInfo.status == 0) ? View.GONE : View.VISIBLE);
                    KLog.d("debug cloudPlayErrorTipsTextView GONE 222 , v = " + ((itemInfo.status == 0) ? View.GONE : View.VISIBLE));
                } else {
                    // Clearing the stored text makes the status row change, so the next emission
                    // rebinds with empty text, and the error is not shown again after its
                    // fade-out.
                    showPlayError(tips);
                    //清空提示
                    runtimeDatabase.devicePlayerDao().changePlayErrorAndShowNoVideo(playType, itemInfo.position, "");
                    cloudPlayErrorTipsTextView.setVisibility(View.GONE);
                    KLog.d("debug cloudPlayErrorTipsTextView GONE 333");

                }
            }

            // An empty or null title falls back to the generic channel name resource.
            if(TextUtils.isEmpty(itemInfo.title)) {
                titleView.setText(R.string.name_channel);
            }else {
                titleView.setText(itemInfo.title);
            }

            // 0x40: recording
            int showRecordTimeLayout = itemInfo.status & 0x40;
            // The recording bit is tested on its own, so the timer can run whatever the loading or
            // playing bits are.
            if(showRecordTimeLayout > 0) {
                showRecordTimeProgress(itemInfo.startRecordTime);
            }else {
                dismissRecordTimeProgress();
            }

            // 0x2: loading, 0x4: playing
            int showLoading = itemInfo.status & 2;
            // Loading is checked first, so a status with both the loading and playing bits set,
            // such as 6, shows the loading state and no player.
            int showPlayer = itemInfo.status & 4;
            loadingStatusView.setVisibility(View.GONE);
            bufferingTextView.setVisibility(View.GONE);
            bufferingTextView.setText("");
            bottomStatusBackgroundView.setVisibility(View.GONE);
            // All loading and buffering views are reset before the branches, so each branch only
            // turns on what it needs.
            if (showLoading > 0) {
                bottomStatusBackgroundView.setVisibility(View.VISIBLE);
                loading();
                showDeviceImage(itemInfo.deviceId, itemInfo.channel);
            } else if (showPlayer > 0) {
                deviceImageView.setVisibility(View.GONE);
                bottomStatusBackgroundView.setVisibility(View.VISIBLE);
                int position = itemInfo.position;
                // The player comes from the view model by global position. If there is none,
                // nothing is attached, and the previous container contents stay.
                MyPlayer myPlayer = playViewModel.getPlayer(position);
                if (myPlayer != null) {
                    play(myPlayer.getPlayView(),updateType);
                }
            } else {
                // In the idle state, any attached player view is removed. A snapshot is loaded
                // only on a full update, so overlay-only binds leave the current image untouched.
                if (videoViewContainer.getChildCount() > 0) {
                    videoViewContainer.removeAllViews();
                }
                if(needShowDeviceImage) {
                    if(updateType != PlayItemAdapter.DO_NOT_UPDATE_PLAYER_VIEW) {
                        showDeviceImage(itemInfo.deviceId, itemInfo.channel);
                    }
                }else {
                    deviceImageView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Picks a cached snapshot named after the device and channel with suffix _1 or _2. Files
         * under 5120 bytes count as invalid. When both files exist, the newer valid one wins.
         */
        private void showDeviceImage(String deviceId, int chn) {
            if(!TextUtils.isEmpty(deviceId)) {
                String pathFolder = FileManager.getCacheFileDir();
                String jpgName1 = deviceId + "_" + chn + "_1";
                String jpgName2 = deviceId + "_" + chn + "_2";
                File f1 = new File(pathFolder, jpgName1 + ".jpeg");
                File f2 = new File(pathFolder, jpgName2 + ".jpeg");
                // File.length() returns 0 for a missing file, so sizes can be read before the
                // existence checks.
                long size1 = f1.length();
                long size2 = f2.length();
                if (f1.exists() && f2.exists()) {
                    deviceImageView.setVisibility(View.VISIBLE);
                    long time1 = f1.lastModified();
                    long time2 = f2.lastModified();
                    // A small file gets time 0. Example: f1 at 3 KB and f2 at 20 KB give time1 =
                    // 0, so f2 is shown. If both are small, the times are equal and the
                    // transparent color is shown.
                    if(size1 < 5 * 1024) {
                        time1 = 0;
                    }
                    if(size2 < 5 * 1024) {
                        time2 = 0;
                    }
                    // Glide skips its memory and disk caches here, so a snapshot rewritten under
                    // the same file name is read again rather than served stale.
                    if(time1 > time2) {
                        KLog.d("screen debug player photo name = " + f1.getName());
                        Glide.with(Repository.getInstance().getContext()).load(f1).error(R.color.transparent).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(deviceImageView);
                    }else if(time2 > time1){
                        KLog.d("screen debug player photo name = " + f2.getName());
                        Glide.with(Repository.getInstance().getContext()).load(f2).error(R.color.transparent).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(deviceImageView);
                    }else {
                        deviceImageView.setImageResource(R.color.transparent);
                    }

                } else if(f1.exists()) {
                    KLog.d("screen debug player photo name = " + f1.getName());
                    if(size1 < 5 * 1024) {
                        deviceImageView.setVisibility(View.GONE);
                        return;
                    }
                    deviceImageView.setVisibility(View.VISIBLE);
                    Glide.with(Repository.getInstance().getContext()).load(f1).error(R.color.transparent).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(deviceImageView);
                } else if(f2.exists()){
                    KLog.d("screen debug player photo name = " + f2.getName());
                    if(size2 < 5 * 1024) {
                        deviceImageView.setVisibility(View.GONE);
                        return;
                    }
                    deviceImageView.setVisibility(View.VISIBLE);
                    Glide.with(Repository.getInstance().getContext()).load(f2).error(R.color.transparent).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(deviceImageView);
                }else {
                    deviceImageView.setVisibility(View.GONE);
                }
            }else {
                deviceImageView.setVisibility(View.GONE);
            }
        }

        /**
         * Recording timer state: the should-run flag keeps the runnable reposting, the running
         * flag stops showRecordTimeProgress from starting a second chain, and the start time is
         * the base for elapsed time.
         */
        private boolean isRecordTimerShouldRunnable = false;
        private boolean isRecordTimerRunning = false;
        private long startRecordTimeProgress = 0;
        private Runnable recordTimerRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself every second only while the should-run flag is set.
                // Dismiss removes any pending run, so it stops at once.
                isRecordTimerRunning = false;
                if(isRecordTimerShouldRunnable) {
                    isRecordTimerRunning = true;
                    // Example: a start time 65,000 ms ago displays "00:01:05".
                    long recordTimeProgress = System.currentTimeMillis() - startRecordTimeProgress;
                    recordTimeProgressContentTextView.setText(formatTime(recordTimeProgress));
                    recordTimeProgressContentTextView.postDelayed(this,1000);
                }
            }
        };

        /**
         * The start time is refreshed on every bind, but a new chain is posted only when none is
         * running, so repeated recording binds never speed up the one-second tick.
         */
        private void showRecordTimeProgress(long startRecordTime) {
            startRecordTimeProgress = startRecordTime;
            if(!isRecordTimerRunning) {
                isRecordTimerShouldRunnable = true;
                recordTimeProgressLayout.setVisibility(View.VISIBLE);
                recordTimeProgressContentTextView.post(recordTimerRunnable);
            }
        }

        private void dismissRecordTimeProgress() {
            // Returns at once if the layout is already hidden, so binds without recording skip the
            // callback removal and the icon reset.
            if(recordTimeProgressLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            isRecordTimerShouldRunnable = false;
            isRecordTimerRunning = false;
            recordTimeProgressContentTextView.removeCallbacks(recordTimerRunnable);
            recordTimeProgressLayout.setVisibility(View.GONE);
            // Resets the recording icon to drawable level 0.
            recordingStatusView.setImageLevel(0);
        }

        /**
         * Splits milliseconds into hours, minutes and seconds, padding each below 10 with a
         * leading zero. Example: 3,725,000 ms gives "01:02:05". Hours of 100 or more simply take
         * more digits.
         */
        private String formatTime(long recordTimeProgress) {
            long hours = TimeUnit.MILLISECONDS.toHours(recordTimeProgress);
            recordTimeProgress = recordTimeProgress - TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(recordTimeProgress);
            recordTimeProgress = recordTimeProgress - TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(recordTimeProgress);

            StringBuilder builder = new StringBuilder();
            if(hours < 10) {
                builder.append(0);
            }
            builder.append(hours);
            builder.append(":");
            if(minutes < 10) {
                builder.append(0);
            }
            builder.append(minutes);
            builder.append(":");
            if(seconds < 10) {
                builder.append(0);
            }
            builder.append(seconds);
            return builder.toString();
        }

        /**
         * Hides the status overlays, then attaches the shared player view full size and centered.
         * It stops after the overlays for overlay-only updates. A view already inside this
         * container is left alone.
         */
        private void play(View myPlayer,int updateType) {
            if (loadingStatusView.getVisibility() != View.GONE) {
                loadingStatusView.setVisibility(View.GONE);
                bufferingTextView.setVisibility(View.GONE);
            }
            if (cloudPlayErrorTipsTextView.getVisibility() != View.GONE) {
                cloudPlayErrorTipsTextView.setVisibility(View.GONE);
                KLog.d("debug cloudPlayErrorTipsTextView GONE 444");
            }
            if (reconnectBtnView.getVisibility() != View.GONE) {
                reconnectBtnView.setVisibility(View.GONE);
            }
            if (noImageView.getVisibility() != View.GONE) {
                noImageView.setVisibility(View.GONE);
            }
            cloudNoImageView.setVisibility(View.GONE);
            if (lineView.getVisibility() != View.GONE) {
                lineView.setVisibility(View.GONE);
            }
            if(updateType == PlayItemAdapter.DO_NOT_UPDATE_PLAYER_VIEW) {
                return;
            }
            if (myPlayer != null) {
                if (myPlayer.getParent() == null) {
                    if (videoViewContainer.getChildCount() > 0) {
                        videoViewContainer.removeAllViews();
                    }
                    if (myPlayer.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) myPlayer.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeAllViews();
                        }
                    }
                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
                    videoViewContainer.addView(myPlayer, params);
                    myPlayer.setKeepScreenOn(true);
                    // Zoom permission and the double-tap reset listener are set up again each time
                    // the view joins a container, because screenSizeDef may have changed.
                    handleViewZoom(myPlayer);
                } else if(myPlayer.getParent() != videoViewContainer) {
                    if (videoViewContainer.getChildCount() > 0) {
                        videoViewContainer.removeAllViews();
                    }
                    if (myPlayer.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) myPlayer.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeAllViews();
                        }
                    }
                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
                    videoViewContainer.addView(myPlayer, params);
                    myPlayer.setKeepScreenOn(true);
                    handleViewZoom(myPlayer);
                }
            }
        }

        /**
         * Shows the spinner and hides the tips, reconnect button, no-video images and divider. The
         * snapshot is loaded next by bind.
         */
        private void loading() {
            loadingStatusView.setVisibility(View.VISIBLE);
            cloudPlayErrorTipsTextView.setVisibility(View.GONE);
            KLog.d("debug cloudPlayErrorTipsTextView GONE 555");
            reconnectBtnView.setVisibility(View.GONE);
            noImageView.setVisibility(View.GONE);
            cloudNoImageView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        /**
         * Shows buffering progress as a percentage, for example 45 becomes "45%".
         */
        private void showLoadingProcess(int progress, int itemPosition) {
            bufferingTextView.setText(progress + "%");
        }

        /**
         * Fades the error overlay out, then marks it GONE when the animation ends. If the overlay
         * is not visible, nothing happens.
         */
        private void dismissPlayError() {
            if(playErrorLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            playErrorLayout.animate()
                    .alpha(0f)
                    .setDuration(animationDurationTime)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            playErrorLayout.setVisibility(View.GONE);
                        }
                    });
        }

        /**
         * Fades the overlay in from alpha 0, then schedules a fade-out 2500 ms after the fade-in
         * ends. Setting a new listener on the same view animator replaces the previous one.
         */
        private void showPlayError(String tips) {
            playErrorTextView.setText(tips);
            playErrorLayout.setAlpha(0f);
            playErrorLayout.setVisibility(View.VISIBLE);
            playErrorLayout.animate()
                    .alpha(1f)
                    .setDuration(animationDurationTime)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            playErrorLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissPlayError();
                                }
                            },2500);
                        }
                    });
        }


        /**
         * Maps player error codes to messages. Unlisted codes get the generic connect-failure
         * text, and 425 and 10022 share one message.
         */
        private String errorCode2HumanReadable(int errorCode) {
            String result = getString(R.string.player_error_connect_failed);
            switch (errorCode) {
                case 402:
                    result = getString(R.string.player_error_402);
                    break;
                case 403:
                    result = getString(R.string.player_error_403);
                    break;
                case 425:
                case 10022:
                    result = getString(R.string.player_error_425);
                    break;
            }
            return result;
        }

        /**
         * The first container child counts as zoomed when either scale differs from 1. An empty
         * container is never zoomed.
         */
        private boolean isZoom() {
            if(videoViewContainer.getChildCount() > 0) {
                View v = videoViewContainer.getChildAt(0);
                if(v != null) {
                    boolean isZoom = v.getScaleX() != 1 || v.getScaleY() != 1;
                    return isZoom;
                }
            }
            return false;
        }

        /**
         * Only MyZoomTextureView can be reset. Its listener and zoom permission are then applied
         * again through handleViewZoom.
         */
        private void resetZoom() {
            if(videoViewContainer.getChildCount() > 0) {
                View v = videoViewContainer.getChildAt(0);
                if(v != null) {
                    if(v instanceof MyZoomTextureView) {
                        ((MyZoomTextureView) v).resetZoom();
                        handleViewZoom(v);
                    }
                }
            }
        }

        private void handleViewZoom(View v) {
            if(v != null) {
                // Zoom is allowed only on single-screen pages. A double tap on a zoomed view
                // resets it; otherwise the tap falls through to the default gesture handling.
                if(v instanceof MyZoomTextureView) {
                    final MyZoomTextureView zoomTextureView = (MyZoomTextureView) v;
                    //一屏，可以放大
                    zoomTextureView.setZoomEnable(screenSizeDef == 1);
                    ((MyZoomTextureView) v).setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            if(isZoom()) {
                                resetZoom();
                            }
                            return super.onDoubleTap(e);
                        }

                    });
                }
            }
        }
    }

    /**
     * Cloud mode adjusts vertical padding only. Other modes rebind every page, so the inner layout
     * managers pick up the new orientation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        if(isCloudMode()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(recyclerView != null) {
                    recyclerView.setPadding(0,0,0,0);
                }
            }else {
                DisplayMetrics metrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
                int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
                if(recyclerView != null) {
                    // Centers content vertically by splitting the difference between the list
                    // height and the real short screen side. Example: 1200 px minus 1080 px gives
                    // 60 px top and bottom.
                    int consSpace = (recyclerView.getHeight() - screenHeight) / 2;
                    // One specific device model string always gets zero padding in landscape.
                    if (Build.MODEL != null && Build.MODEL.contains("SM-G6200")) {
                        recyclerView.setPadding(0, 0, 0, 0);
                    }else {
                        recyclerView.setPadding(0, consSpace, 0, consSpace);
                    }
                }
            }
        }else {
            if(pageAdapter != null) {
                pageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Records the drag source and target within one page without moving adapter items. The swap is
     * committed later, in toMove, when the global message arrives.
     */
    class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private int fromPos = -1;
        private int toPos = -1;
        private int currentPage;
        private int screenSize;
        public MyItemTouchHelperCallback() {

        }

        public void setScreenSize(int screenSize) {
            this.screenSize = screenSize;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        /**
         * A move is pending only when both positions are set and differ. -1 marks an unset
         * position.
         */
        public boolean checkMove() {
            if(fromPos >= 0 && toPos >= 0 && fromPos != toPos) {
                return true;
            }
            return false;
        }

        /**
         * Example: page 1 with size 4, dragging local cell 0 onto 3, swaps global positions 4 and
         * 7. The positions are cleared before the swap, so a repeated message does nothing.
         */
        public void toMove() {
            int fp = fromPos + currentPage * screenSize;
            int tp = toPos + currentPage * screenSize;
            fromPos = -1;
            toPos = -1;
            playViewModel.movePlayerPosition(fp,tp);
            AppRuntimeDatabase runtimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
            PlayerStatusInfo fromInfo = runtimeDatabase.devicePlayerDao().queryPlayerStatusInfo(playType,fp);
            PlayerStatusInfo toInfo = runtimeDatabase.devicePlayerDao().queryPlayerStatusInfo(playType,tp);
            // The status rows are exchanged only if both are found. Each row keeps its content and
            // takes the other's position.
            if(fromInfo != null && toInfo != null) {
                fromInfo.position = tp;
                toInfo.position = fp;
                runtimeDatabase.devicePlayerDao().insert(fromInfo);
                runtimeDatabase.devicePlayerDao().insert(toInfo);
            }
        }

        /**
         * Limits drag directions to neighbours that exist in the grid, so edge cells cannot drag
         * outward. For example, the center of a 9-grid gets all four directions and its corners
         * two. Sizes 1 and any others get no drag.
         */
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getLayoutPosition();
            KLog.d("debug ItemTouchHelper getMovementFlags position = " + position);
            int dragPos = 0;
            if(screenSizeDef == 16) {
                if (position == 0) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.DOWN;
                } else if (position == 1 || position == 2) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.DOWN;
                } else if (position == 3) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.DOWN;
                } else if (position == 4 || position == 8) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else if (position == 5 || position == 6 || position == 9 || position == 10) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else if (position == 7 || position == 11) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else if (position == 12) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.UP;
                } else if (position == 13 || position == 14) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.UP;
                } else if (position == 15) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.UP;
                }
            }else if(screenSizeDef == 9) {
                if (position == 0) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.DOWN;
                } else if (position == 1) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.DOWN;
                } else if (position == 2) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.DOWN;
                } else if (position == 3) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else if (position == 4) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else if (position == 5) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else if (position == 6) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.UP;
                } else if (position == 7) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.UP;
                } else if (position == 8) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.UP;
                }
            }else if(screenSizeDef == 4) {
                if (position == 0) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.DOWN;
                } else if (position == 1) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.DOWN;
                } else if (position == 2) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.UP;
                } else if (position == 3) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.UP;
                }
            }else if(screenSizeDef == 8) {
                // Eight-screen flags follow the 3x3 cell 0, right column 1-3 and bottom row 4-7
                // arrangement.
                if (position == 0) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.DOWN;
                } else if (position == 1) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.DOWN;
                } else if (position == 2 || position == 3) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else if (position == 4) {
                    dragPos = ItemTouchHelper.END | ItemTouchHelper.UP;
                } else if (position == 5 || position == 6) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.UP;
                } else if (position == 7) {
                    dragPos = ItemTouchHelper.START | ItemTouchHelper.UP;
                }
            }
            KLog.d("debug ItemTouchHelper getMovementFlags dragFlag = " + dragPos);
            // Swipe flags are 0, so cells can only be dragged and never swiped away.
            return makeMovementFlags(dragPos,0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Each call overwrites the pair, so only the last target reached before release
            // counts. Returning true tells ItemTouchHelper that the move was handled, although no
            // adapter item moves here.
            int p1 = viewHolder.getLayoutPosition();
            int p2 = target.getLayoutPosition();
            fromPos = p1;
            toPos = p2;
            KLog.d("debug ItemTouchHelper onMove position = " + p1 + " , targetPosition = " + p2);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getLayoutPosition();
            KLog.d("debug ItemTouchHelper onSwiped position = " + position + " , direction = " + direction);
        }

        /**
         * Starts from the default drop target, then adds two eight-screen rules for small cells.
         * These target the large cell 0 and the move from cell 3 down to cell 7.
         */
        @Override
        public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
            int selectedPosition = selected.getLayoutPosition();
            RecyclerView.ViewHolder viewHolder = super.chooseDropTarget(selected, dropTargets, curX, curY);
            KLog.d("debug ItemTouchHelper chooseDropTarget selectedPosition = " + selectedPosition +", viewHolder = " + viewHolder);
            if(screenSizeDef == 8) {
                if(selectedPosition > 0) {
                    // The corner is the dragged view's current bottom-right position. Cell 0 is
                    // chosen when that corner lies above and left of cell 0's right and bottom
                    // edges.
                    int iVRight = curX + selected.itemView.getWidth();
                    int iVBottom = curY + selected.itemView.getHeight();
                    int dx = curX - selected.itemView.getLeft();
                    int dy = curY - selected.itemView.getTop();
                    int len = dropTargets.size();
                    KLog.d("debug ItemTouchHelper chooseDropTarget dx = " + dx + " , dy = " + dy);
                    // Cell 3 sits above cell 7. A mostly downward drag from 3 picks 7 directly
                    // when 7 is among the candidates.
                    if(selectedPosition == 3 && Math.abs(dy) > Math.abs(dx) && dy > 0) {//处理向下移动
                        for(int i = 0; i < len; i++) {
                            RecyclerView.ViewHolder viewHolder1 = dropTargets.get(i);
                            if(viewHolder1.getLayoutPosition() == 7) {
                                return viewHolder1;
                            }
                        }
                    }
                    for(int i = 0; i < len; i++) {
                        RecyclerView.ViewHolder viewHolder1 = dropTargets.get(i);
                        if(viewHolder1.getLayoutPosition() == 0 && iVRight < viewHolder1.itemView.getRight() && iVBottom < viewHolder1.itemView.getBottom()) {
                            KLog.d("debug ItemTouchHelper chooseDropTarget pos 0 ");
                            return viewHolder1;
                        }
                    }
                }
            }

            return viewHolder;
        }
    }

    /**
     * Watches touches on the inner grid through a gesture detector. It never intercepts, so the
     * drag helper and child views still receive every event.
     */
    class ItemClickHelper implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        public ItemClickHelper(Context context, final RecyclerView recyclerView) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Each down is compared with the previous down's cell, so a double tap counts as a
                // real double only when both taps land on the same cell.
                private int lastTapPosition = -1;
                private boolean isDoubleClick = false;

                @Override
                public boolean onDown(MotionEvent e) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if(childView != null) {
                        int position = recyclerView.getChildAdapterPosition(childView);
                        isDoubleClick = position == lastTapPosition;
                        lastTapPosition = position;
                    }
                    return super.onDown(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // The tap history is cleared after each confirmed single tap, so the next
                    // gesture starts fresh. The tapped cell's tag gives its global position.
                    lastTapPosition = -1;
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        int position = recyclerView.getChildAdapterPosition(childView);
                        if (position != RecyclerView.NO_POSITION) {
                            PlayerStatusInfo playerStatusInfo = (PlayerStatusInfo) childView.getTag();
                            playViewModel.singTapScreen(playerStatusInfo.position);
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    lastTapPosition = -1;
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        int position = recyclerView.getChildAdapterPosition(childView);
                        if (position != RecyclerView.NO_POSITION) {
                            // The event here is the first tap's down, so actions go to the cell
                            // under the first tap. Taps on two different cells act as a single tap
                            // on that first cell.
                            if (isDoubleClick) {
                                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                                if (viewHolder instanceof PlayItemViewHolder) {
                                    PlayItemViewHolder holder = (PlayItemViewHolder) viewHolder;
                                    // On a zoomed cell, a double tap only resets the zoom and does
                                    // not reach the view model.
                                    if (holder.isZoom()) {
                                        holder.resetZoom();
                                        return true;
                                    }
                                }
                                PlayerStatusInfo playerStatusInfo = (PlayerStatusInfo) childView.getTag();
                                playViewModel.doubleTapScreen(playerStatusInfo.position);
                            } else {
                                PlayerStatusInfo playerStatusInfo = (PlayerStatusInfo) childView.getTag();
                                playViewModel.singTapScreen(playerStatusInfo.position);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Feeds every event to the detector and returns false, so the touch is never taken
            // from the list.
            gestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * 获取linearLayoutManager
     */
    private LinearLayoutManager getLinearLayoutManager() {
        // Pages are created full size, and scrolling in both directions depends on
        // allowScrollScreen, which is read each time the list asks whether it can scroll.
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(requireContext()) {

            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public boolean canScrollHorizontally() {
                if(allowScrollScreen) {
                    return super.canScrollHorizontally();
                }
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                if(allowScrollScreen) {
                    return super.canScrollVertically();
                }
                return false;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        return linearLayoutManager;
    }

    /**
     * Reads the mode from the PlayerManager singleton, so the answer can change between calls.
     */
    public boolean isCloudMode() {
        return PlayerManager.getInstance().isCloudMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before playback starts again. Players start only when the view model
        // is not in cloud video mode.
        playViewModel.setDonotStopPlayer(false);
        if(!playViewModel.isCloudVideoMode()) {
            playViewModel.playAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exactly one of onPause and onStop closes the players, depending on the API level:
        // onPause up to API level 23, onStop above it.
        if(Build.VERSION.SDK_INT <= 23) {
            playViewModel.closeAll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(Build.VERSION.SDK_INT > 23) {
            playViewModel.closeAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onViewCreated ever set the view
        // model.
        if(playViewModel != null) {
            playViewModel.release();
        }
        // Clears every listener registered with the global message manager, not only this
        // fragment's page listeners.
        GlobalMessageManager.getInstance().clearListener();
    }
}
