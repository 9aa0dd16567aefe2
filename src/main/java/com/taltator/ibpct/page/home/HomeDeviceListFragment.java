/*
 * Shows the home screen's device grid in one of two modes fixed by the fragment argument: devices
 * grouped by device group, or favorite items grouped by favorite group. Room LiveData observers
 * copy the account-bound, serial-number and IP-direct device tables (or the favorite items) into
 * flattened rows in the runtime database. Paging pagers read those rows back into the grid and
 * group-strip adapters. updateUIPage ties the pieces together: it chooses the login and empty
 * placeholders from in-memory copies of the latest lists, and it marks the rows of currentGroupId
 * through their show status. Taps write PlayerItem rows and open playback, device info or cloud
 * pages, while pull-to-refresh and revoke-detect toggling run as WorkManager jobs whose results
 * are observed here.
 */
package com.taltator.ibpct.page.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceAll;
import com.taltator.ibpct.model.room.entity.DeviceGroup;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.FavoriteAll;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.model.room.entity.HomeFavoriteDevice;
import com.taltator.ibpct.model.room.entity.HomePageConfig;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.LocalDeviceInfo;
import com.taltator.ibpct.model.room.entity.LocalIpDevice;
import com.taltator.ibpct.model.room.entity.LocalSNDevice;
import com.taltator.ibpct.model.room.entity.MyAccountCloudStatus;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.page.home.favorite.FavoriteGroupManagerActivity;
import com.taltator.ibpct.page.user.LoginActivity;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.AppBuildUtils;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.worker.DeviceSDKWork;
import com.taltator.ibpct.worker.RefreshDeviceListWork;
import com.taltator.ibpct.worker.RefreshGroupWork;
import com.taltator.ibpct.worker.SetRevokeDetectStatusWork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its mode in showMenu is read once from the arguments. Most observers registered in onViewCreated
 * branch on it, as do both click listeners, so an instance keeps the same view, device or
 * favorite, for its whole life.
 */
public class HomeDeviceListFragment extends BaseFragment {

    //显示设备列表
    private static final int SHOW_DEVICE = 1;

    //显示收藏夹
    private static final int SHOW_FAVORITES = 2;

    /**
     * Argument key read in onCreateView. A missing bundle or a missing key leaves the fragment in
     * SHOW_DEVICE mode.
     */
    private static final String SHOW_MENU_TYPE = "show_menu_type";

    /**
     * Page size for both group pagers. Any group count below this value arrives in the first load,
     * so in practice the horizontal group strip behaves as one unpaged list.
     */
    private static final int PAGE_SIZE = 1000000;
    //默认Long.MAX_VALUE为无分组
    private long currentGroupId = Long.MAX_VALUE;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GroupAdapter groupAdapter;
    private FavoriteGroupAdapter favoriteGroupAdapter;
    private DeviceListAdapter deviceListAdapter;
    private FavoriteDeviceListAdapter favoriteDeviceListAdapter;

    /**
     * updateUIPage shows this placeholder whenever device mode has nothing to list. When the user
     * is logged out, it is shown together with noLoginShowView.
     */
    private View loginNoneDeviceShowView;

    /**
     * Both placeholders reuse these two views. updateUIPage swaps their texts between the
     * add-device and login prompts. The toLoginView click handler checks the login state again at
     * tap time, so the button still acts correctly if the text is stale.
     */
    private TextView toLoginView, tipsTextView;
    /**
     * groupDeviceEmptyView appears only for a logged-in user with devices when the current group
     * has no row marked shown.
     */
    private View noLoginShowView, groupDeviceEmptyView;
    private RecyclerView groupRecyclerView;

    /**
     * Opens the group manager for the current mode, and only when logged in. In favorite mode a
     * load-state listener hides this view together with the strip when there are no groups.
     */
    private View groupMenuView;

    private RecyclerView deviceRecyclerView;

    /**
     * Decides which adapters, DAOs, observers and click paths are used. It is compared again
     * inside callbacks, so it must not change after onCreateView.
     */
    private int showMenu = SHOW_DEVICE;

    /**
     * Activity-scoped, so the group adapters and this fragment share the same selected-group
     * LiveData and action LiveData.
     */
    private HomeDeviceViewModel homeDeviceViewModel;

    private DeviceListViewModel deviceListViewModel;

    private View addDircetDeviceView;

    /**
     * Latest cloud status of the logged-in user. It is null until the Room query first emits.
     * While it is null, the cloud buttons do nothing on builds that take the service/package
     * branch.
     */
    private MyAccountCloudStatus myAccountCloudStatus;

    /**
     * True when the latest bound-device list holds any device with cateId 1.
     * setDeviceGroupDataSource reads it to choose between the share and no-share group queries.
     */
    private boolean hasShareDevice = false;

    /**
     * In-memory copies of the latest emissions from the three device queries and the favorite
     * query. updateUIPage only counts them to choose between placeholders and the list. Each
     * observer clears and refills its copy before calling updateUIPage, so a null emission counts
     * as an empty list.
     */
    private final List<DeviceInfo> myDeviceInfoList = new ArrayList<>();

    private final List<LocalSNDevice> mySNDeviceInfoList = new ArrayList<>();

    private final List<LocalIpDevice> myIPDeviceInfoList = new ArrayList<>();

    private final List<FavoriteDeviceItem> myFavoriteDeviceItemList = new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            showMenu = bundle.getInt(SHOW_MENU_TYPE, SHOW_DEVICE);
        }
        View rootView = inflater.inflate(R.layout.myls_home_device_list_fragment_layout,null);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        noLoginShowView = rootView.findViewById(R.id.no_login_group);
        loginNoneDeviceShowView = rootView.findViewById(R.id.login_none);
        tipsTextView = rootView.findViewById(R.id.login_tips);
        toLoginView = rootView.findViewById(R.id.to_login);
        addDircetDeviceView = rootView.findViewById(R.id.add_direct_device);
        groupMenuView = rootView.findViewById(R.id.group_menu);
        groupRecyclerView = rootView.findViewById(R.id.device_group_recyclerview);
        deviceRecyclerView = rootView.findViewById(R.id.device_list_recyclerview);
        groupDeviceEmptyView = rootView.findViewById(R.id.home_empty_device);

        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.homeUserBackground);
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the group and device-list jobs. The swipe spinner is not stopped here;
                // refreshList's device-list observer stops it once that job finishes.
                refreshList();
                dismissLoading();
            }
        });

        groupMenuView.setOnClickListener((v) -> {
            // The login flag is read from the runtime database on every tap. A missing runtime row
            // or a logged-out state makes the tap do nothing. Otherwise the mode picks the
            // favorite or device group manager.
            AppRuntimeData appRuntimeData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData();
            if(appRuntimeData != null) {
                if (appRuntimeData.isLoginStatus()) {
                    if(showMenu == SHOW_FAVORITES){
                        FavoriteGroupManagerActivity.start(requireContext());
                    }else {
                        GroupManagerActivity.start(requireContext());
                    }
                }
            }
        });

        addDircetDeviceView.setOnClickListener((v) -> {
            showAddDeviceDialog();
        });

        toLoginView.setOnClickListener((v) -> {
            // One button serves both placeholders. A logged-in user gets the add-device flow, and
            // everyone else gets the login screen.
            AppRuntimeData appRuntimeData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData();
            if(appRuntimeData != null && appRuntimeData.isLoginStatus()){
                showAddDeviceDialog();
            }else {
                LoginActivity.start(requireContext());
            }
        });

        // Horizontal layout for the group chips. The anonymous subclass keeps
        // MyLinearLayoutManager's default layout params unchanged.
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return super.generateDefaultLayoutParams();
            }
        };
        myLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        groupRecyclerView.setLayoutManager(myLinearLayoutManager);
        groupRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each group chip gets a 16dp gap on its right. The last adapter item gets
                // none.
                int offset = AndroidUnitUtils.dp2px(requireContext(), 16);
                // The adapter position is compared with the state's item count. For example, with
                // 4 groups, positions 0 to 2 get the right offset and position 3 (4 == 3 + 1) gets
                // all zeros.
                int position = parent.getChildAdapterPosition(view);
                if (state.getItemCount() == position + 1) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                } else {
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.left = 0;
                    outRect.right = offset;
                }
            }
        });
        return rootView;
    }

    private void showAddDeviceDialog(){
        // Posts 2 to the activity-scoped action LiveData. This fragment only signals; an observer
        // of that LiveData elsewhere in the activity reacts. It relies on homeDeviceViewModel,
        // which is assigned in onViewCreated.
        homeDeviceViewModel.getCurrentActionLiveData().setValue(2);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both view models come from the activity's ViewModelProvider. A selected group or a
        // posted action therefore outlives this fragment's view, and the group adapters, which
        // receive homeDeviceViewModel, see the same instances.
        deviceListViewModel = new ViewModelProvider(requireActivity()).get(DeviceListViewModel.class);
        homeDeviceViewModel = new ViewModelProvider(requireActivity()).get(HomeDeviceViewModel.class);
        final AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // Only caches the value. The cloud click handlers read it later.
        appDatabase.myCloudDao().queryMyAccountCloudStatus(Repository.getInstance().getCurrentLoginUserId()).observe(getViewLifecycleOwner(),
                new Observer<MyAccountCloudStatus>() {
            @Override
            public void onChanged(MyAccountCloudStatus myAccountCloudStatus1) {
                myAccountCloudStatus = myAccountCloudStatus1;
            }
        });
        // Runs on first subscription and on every config change. Each emission builds a new layout
        // manager and a fresh adapter, then attaches a new pager observer through
        // setDeviceDataSource or setFavoriteDeviceDataSource. This lets the column count change
        // while the screen is open.
        appDatabase.homePageConfigDao().query().observe(getViewLifecycleOwner(), new Observer<HomePageConfig>() {
            @Override
            public void onChanged(HomePageConfig homePageConfig1) {
                if(homePageConfig1 == null){
                    // A missing config row falls back to a default HomePageConfig, and that
                    // object's deviceListModel then decides the span count.
                    homePageConfig1 = new HomePageConfig();
                }
                // deviceListModel 0 gives one column, and any other value gives two. The span
                // count goes to the adapter and is read back from the layout manager by the grid
                // item decoration.
                int spanCount = 2;
                if(homePageConfig1.getDeviceListModel() == 0){
                    spanCount = 1;
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), spanCount);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                deviceRecyclerView.setLayoutManager(gridLayoutManager);
                if(showMenu == SHOW_DEVICE) {
                    deviceListAdapter = new DeviceListAdapter(requireContext(), spanCount,true);
                    deviceListAdapter.setOnItemClickListener(onItemClickListener);
                    deviceRecyclerView.setAdapter(deviceListAdapter);
                    setDeviceDataSource();
                }else {
                    favoriteDeviceListAdapter = new FavoriteDeviceListAdapter(requireContext(), spanCount,true);
                    favoriteDeviceListAdapter.setOnItemClickListener(favoriteItemClickListener);
                    deviceRecyclerView.setAdapter(favoriteDeviceListAdapter);
                    setFavoriteDeviceDataSource();
                }
                // Runs after the adapter swap so the placeholders and show flags match the newly
                // attached adapter.
                updateUIPage();
            }
        });
        if(showMenu == SHOW_DEVICE) {
            // The selected device group comes from the shared view model. A repeated value returns
            // early, so updateUIPage runs only on a real change.
            homeDeviceViewModel.getCurrentDeviceGrouplLiveData().observe(getViewLifecycleOwner(), new Observer<Long>() {
                @Override
                public void onChanged(Long aLong) {
                    if(currentGroupId == aLong){
                        return;
                    }
                    currentGroupId = aLong;
                    updateUIPage();
                }
            });

            // Account-bound devices of the current user. Each emission is flattened into DeviceAll
            // rows in the runtime database, replacing the earlier rows of this source. The group
            // pager is then rebuilt because hasShareDevice may have changed.
            appDatabase.deviceDao().liveDataDeviceList(Repository.getInstance().getCurrentLoginUserId()).observe(getViewLifecycleOwner(),
                    new Observer<List<DeviceInfo>>() {
                        @Override
                        public void onChanged(List<DeviceInfo> deviceInfoListTmp) {
                            myDeviceInfoList.clear();
                            // The flag is reset before scanning, so it turns off again when the
                            // last device with cateId 1 disappears.
                            hasShareDevice = false;
                            if(deviceInfoListTmp != null){
                                myDeviceInfoList.addAll(deviceInfoListTmp);
                            }
                            List<DeviceInfo> deviceInfoList = deviceInfoListTmp != null ? deviceInfoListTmp : new ArrayList<>();

                            final List<DeviceAll> list = new ArrayList<>();
                            if(!deviceInfoList.isEmpty()){
                                for(DeviceInfo info : deviceInfoList){
                                    if(info != null) {
                                        if(info.getCateId() == 1){
                                            hasShareDevice = true;
                                        }
                                        DeviceAll deviceAll = DeviceAll.generate(info);
                                        // Devices whose getSupportSelfCloud is not 1 get cloud
                                        // status -1024, overriding what DeviceAll.generate filled
                                        // in. The local SN and IP rows below get the same value
                                        // unconditionally.
                                        if(info.getSupportSelfCloud() != 1){
                                            deviceAll.setCloudStatus(-1024);
                                        }
                                        // Every row starts with show status 0. updateUIPage later
                                        // marks the rows of currentGroupId.
                                        deviceAll.setShowStatus(0);
                                        int order = 0;
                                        try {
                                            // orderNum is a string. A value that fails to parse
                                            // leaves order at 0 and only prints the stack trace.
                                            order = Integer.parseInt(info.getOrderNum());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Online devices keep their order number, and all others
                                        // get it multiplied by 1000, so an offline device gets the
                                        // larger orderId. For example, orderNum "3" gives 3 online
                                        // and 3000 offline, while orderNum "x" gives 0 either way.
                                        if(deviceAll.getDeviceOnline() == 1){
                                            deviceAll.setOrderId(order);
                                        }else {
                                            deviceAll.setOrderId(1000L * order);
                                        }
                                        list.add(deviceAll);
                                    }
                                }
                                // The delete and insert share one transaction, so the row set of
                                // this source is replaced as one unit. clearAll gets 1 here, 3 in
                                // the SN observer and 2 in the IP observer. These are the numbers
                                // the favorite click path uses as sources for bound, IP-direct and
                                // serial-number devices.
                                appRuntimeDatabase.runInTransaction(()->{
                                    appRuntimeDatabase.deviceAllDao().clearAll(1, 0);
                                    appRuntimeDatabase.deviceAllDao().insertAll(list);
                                });
                            }else {
                                // A null or empty list still clears this source's rows, so removed
                                // devices drop out of the grid.
                                appRuntimeDatabase.deviceAllDao().clearAll(1, 0);
                            }
                            // Rebuilt on each emission because the pager's source factory reads
                            // hasShareDevice, which was just recomputed.
                            setDeviceGroupDataSource();
                            updateUIPage();
                        }
                    });

            // Local devices added by serial number. They follow the same clear-and-insert pattern
            // as bound devices, but they are ordered by creation time, with no online weighting.
            appDatabase.deviceDao().liveDataLocalSNDevice().observe(getViewLifecycleOwner(), new Observer<List<LocalSNDevice>>() {
                @Override
                public void onChanged(List<LocalSNDevice> snDeviceInfosTmp) {
                    mySNDeviceInfoList.clear();
                    if(snDeviceInfosTmp != null){
                        mySNDeviceInfoList.addAll(snDeviceInfosTmp);
                    }
                    List<LocalSNDevice> snDeviceInfos = snDeviceInfosTmp != null ? snDeviceInfosTmp : new ArrayList<>();
                    final AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                    final List<DeviceAll> list = new ArrayList<>();
                    if(!snDeviceInfos.isEmpty()){
                        for(LocalSNDevice info : snDeviceInfos){
                            if(info != null) {
                                // generate receives -1 as its second argument for both local
                                // kinds. No cateId check is made here, so local devices never set
                                // hasShareDevice.
                                DeviceAll deviceAll = DeviceAll.generate(info.snDeviceInfo, -1);
                                deviceAll.setShowStatus(0);
                                deviceAll.setOrderId(info.snDeviceInfo.getCreateTime());
                                // For IPC devices, the alarm picture comes from the first
                                // LocalDeviceInfo when one exists. Non-IPC devices and empty lists
                                // keep whatever generate set.
                                if(info.snDeviceInfo.isIPC()) {
                                    if (info.localDeviceInfoList != null && !info.localDeviceInfoList.isEmpty()) {
                                        LocalDeviceInfo localDeviceInfo = info.localDeviceInfoList.get(0);
                                        if(localDeviceInfo != null) {
                                            deviceAll.setLocalDeviceAlarmPic(localDeviceInfo.localDeviceAlarmPic);
                                        }
                                    }
                                }
                                deviceAll.setCloudStatus(-1024);
                                list.add(deviceAll);
                            }
                        }
                        appRuntimeDatabase.runInTransaction(()->{
                            appRuntimeDatabase.deviceAllDao().clearAll(3, 0);
                            appRuntimeDatabase.deviceAllDao().insertAll(list);
                        });
                    }else {
                        appRuntimeDatabase.deviceAllDao().clearAll(3, 0);
                    }
                    updateUIPage();
                }
            });

            // IP-direct devices. The logic is identical to the SN observer apart from the record
            // type and clearAll's first argument 2.
            appDatabase.deviceDao().liveDataLocalIpDevice().observe(getViewLifecycleOwner(), new Observer<List<LocalIpDevice>>() {
                @Override
                public void onChanged(List<LocalIpDevice> ipDirectDevicesTmp) {
                    myIPDeviceInfoList.clear();
                    if(ipDirectDevicesTmp != null){
                        myIPDeviceInfoList.addAll(ipDirectDevicesTmp);
                    }
                    List<LocalIpDevice> ipDirectDevices = ipDirectDevicesTmp != null ? ipDirectDevicesTmp : new ArrayList<>();
                    final AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
                    final List<DeviceAll> list = new ArrayList<>();
                    if(!ipDirectDevices.isEmpty()){
                        for(LocalIpDevice info : ipDirectDevices){
                            if(info != null) {
                                DeviceAll deviceAll = DeviceAll.generate(info.ipDirectDevice, -1);
                                deviceAll.setShowStatus(0);
                                deviceAll.setOrderId(info.ipDirectDevice.getCreateTime());
                                deviceAll.setCloudStatus(-1024);
                                if(info.ipDirectDevice.isIPC()) {
                                    if (info.localDeviceInfoList != null && !info.localDeviceInfoList.isEmpty()) {
                                        LocalDeviceInfo localDeviceInfo = info.localDeviceInfoList.get(0);
                                        if(localDeviceInfo != null) {
                                            deviceAll.setLocalDeviceAlarmPic(localDeviceInfo.localDeviceAlarmPic);
                                        }
                                    }
                                }
                                list.add(deviceAll);
                            }
                        }
                        appRuntimeDatabase.runInTransaction(()->{
                            appRuntimeDatabase.deviceAllDao().clearAll(2, 0);
                            appRuntimeDatabase.deviceAllDao().insertAll(list);
                        });
                    }else {
                        appRuntimeDatabase.deviceAllDao().clearAll(2, 0);
                    }
                    updateUIPage();
                }
            });

            // Initial group pager for device mode, built while hasShareDevice is still false. The
            // bound-device observer rebuilds it once real data arrives. LiveData only delivers to
            // a started owner, so groupAdapter below is assigned before this observer first runs.
            setDeviceGroupDataSource();
        }else {
            // Favorite-mode counterpart of the device group selection, with the same early return
            // on an unchanged id.
            homeDeviceViewModel.getCurrentFavoriteGrouplLiveData().observe(getViewLifecycleOwner(), new Observer<Long>() {
                @Override
                public void onChanged(Long aLong) {
                    if(currentGroupId == aLong){
                        return;
                    }
                    currentGroupId = aLong;
                    updateUIPage();
                }
            });
            // Favorite items of the current user, processed in two passes. First the rows are
            // written right away with cloud status -1024 and no alarm picture. Then a background
            // thread looks up each item's device, fills in the alarm picture and cloud status on
            // the same objects, and writes them again.
            appDatabase.favoriteDao().favoriteDeviceItemList(Repository.getInstance().getCurrentLoginUserId()).observe(getViewLifecycleOwner(),
                    new Observer<List<FavoriteDeviceItem>>() {
                @Override
                public void onChanged(List<FavoriteDeviceItem> favoriteDeviceItems) {
                    myFavoriteDeviceItemList.clear();
                    if(favoriteDeviceItems != null){
                        myFavoriteDeviceItemList.addAll(favoriteDeviceItems);
                    }
                    final List<HomeFavoriteDevice> list = new ArrayList<>();
                    if(favoriteDeviceItems != null) {
                        for (FavoriteDeviceItem item : favoriteDeviceItems) {
                            KLog.d("debug insertAll Favorite groupId = " + item.getFavoriteGroupId());
                            HomeFavoriteDevice homeFavoriteDevice = HomeFavoriteDevice.generate(item);
                            homeFavoriteDevice.setOrderId(item.getCreateTime());
                            // Show status uses currentGroupId as it stands at this emission.
                            // updateUIPage and the background pass apply it again later.
                            if (item.getFavoriteGroupId() == currentGroupId) {
                                homeFavoriteDevice.setShowStatus(1);
                            }else {
                                homeFavoriteDevice.setShowStatus(0);
                            }
                            homeFavoriteDevice.setFavorite(1);
                            homeFavoriteDevice.setCloudStatus(-1024);
                            list.add(homeFavoriteDevice);
                        }
                    }
                    // Clearing and inserting happen in one transaction, so a favorite list that
                    // became empty leaves no stale rows. updateUIPage is called inside this
                    // transaction, so its show-status updates belong to the same unit.
                    appRuntimeDatabase.runInTransaction(()->{
                        appRuntimeDatabase.homeFavoriteDeviceDao().clearAllFavorite(1);
                        if(!list.isEmpty()){
                            appRuntimeDatabase.homeFavoriteDeviceDao().insertAll(list);
                        }
                        updateUIPage();
                    });
                    if(!list.isEmpty()){
                        new Thread(()->{
                            for(HomeFavoriteDevice homeFavoriteDevice : list){
                                // Only account-bound devices are found by queryBindDevice. An item
                                // whose lookup returns null keeps its first-pass values.
                                DeviceInfo info = appDatabase.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), homeFavoriteDevice.getDeviceId());
                                if(info != null){
                                    // With self cloud support, an IPC row takes the device's
                                    // selfCloudStatus and a channel row takes the channel's
                                    // useNewCs. Without self cloud support, the picture is still
                                    // filled in but the cloud status stays -1024.
                                    if(info.getSupportSelfCloud() == 1) {
                                        if (info.isIPC()) {
                                            // The remote alarm picture takes priority, and the
                                            // local one is used only when the remote one is empty.
                                            // For non-IPC devices the same rule is applied to the
                                            // ChannelInfo of the favorite's channel.
                                            if (!TextUtils.isEmpty(info.getDeviceAlarmPic())) {
                                                homeFavoriteDevice.setDeviceAlarmPic(info.getDeviceAlarmPic());
                                            } else if (!TextUtils.isEmpty(info.getLocalDeviceAlarmPic())) {
                                                homeFavoriteDevice.setDeviceAlarmPic(info.getLocalDeviceAlarmPic());
                                            }
                                            homeFavoriteDevice.setCloudStatus(info.getSelfCloudStatus());
                                        } else {
                                            ChannelInfo channelInfo = appDatabase.deviceDao().queryDeviceChannelInfo(info.getDeviceId(), homeFavoriteDevice.getChannel());
                                            if (channelInfo != null) {
                                                if (!TextUtils.isEmpty(channelInfo.getDeviceAlarmPic())) {
                                                    homeFavoriteDevice.setDeviceAlarmPic(channelInfo.getDeviceAlarmPic());
                                                } else if (!TextUtils.isEmpty(channelInfo.getLocalDeviceAlarmPic())) {
                                                    homeFavoriteDevice.setDeviceAlarmPic(channelInfo.getLocalDeviceAlarmPic());
                                                }
                                                homeFavoriteDevice.setCloudStatus(channelInfo.getUseNewCs());
                                            }
                                        }
                                    }else {
                                        if (info.isIPC()) {
                                            if (!TextUtils.isEmpty(info.getDeviceAlarmPic())) {
                                                homeFavoriteDevice.setDeviceAlarmPic(info.getDeviceAlarmPic());
                                            } else if (!TextUtils.isEmpty(info.getLocalDeviceAlarmPic())) {
                                                homeFavoriteDevice.setDeviceAlarmPic(info.getLocalDeviceAlarmPic());
                                            }
                                        } else {
                                            ChannelInfo channelInfo = appDatabase.deviceDao().queryDeviceChannelInfo(info.getDeviceId(), homeFavoriteDevice.getChannel());
                                            if (channelInfo != null) {
                                                if (!TextUtils.isEmpty(channelInfo.getDeviceAlarmPic())) {
                                                    homeFavoriteDevice.setDeviceAlarmPic(channelInfo.getDeviceAlarmPic());
                                                } else if (!TextUtils.isEmpty(channelInfo.getLocalDeviceAlarmPic())) {
                                                    homeFavoriteDevice.setDeviceAlarmPic(channelInfo.getLocalDeviceAlarmPic());
                                                }
                                            }
                                        }
                                        homeFavoriteDevice.setCloudStatus(-1024);
                                    }
                                }
                            }
                            // The objects carry the show status computed at emission time, and the
                            // group may have changed since then. So after they are reinserted, the
                            // same reset-then-mark pair that updateUIPage uses in favorite mode is
                            // applied again.
                            appRuntimeDatabase.runInTransaction(()->{
                                appRuntimeDatabase.homeFavoriteDeviceDao().insertAll(list);
                                appRuntimeDatabase.homeFavoriteDeviceDao().setDeviceShowStatus(0);
                                appRuntimeDatabase.homeFavoriteDeviceDao().setDeviceShowStatus(currentGroupId, 1, 1);
                            });
                        }).start();
                    }
                }
            });
            // Chooses a default favorite group when none is selected: the group with the most
            // items after dropping source-1 items that belong to another user.
            appDatabase.favoriteDao().favoriteAllLiveData().observe(getViewLifecycleOwner(), new Observer<List<FavoriteAll>>() {
                @Override
                public void onChanged(List<FavoriteAll> favoriteAlls) {
                    if(favoriteAlls != null) {
                        int max = 0;
                        long id = 0;
                        for(FavoriteAll all : favoriteAlls) {
                            // The size check before filtering skips groups that cannot beat the
                            // current maximum, and a tie keeps the earlier group. Example: group A
                            // has 3 items, one of them another user's source-1 item; group B has
                            // 2. A drops to 2 and wins, and B is skipped because 2 > 2 is false.
                            if (all != null && all.favoriteDeviceItemList != null && (all.favoriteDeviceItemList.size() > max)) {
                                Iterator<FavoriteDeviceItem> iterator = all.favoriteDeviceItemList.iterator();
                                while(iterator.hasNext()) {
                                    FavoriteDeviceItem item = iterator.next();
                                    if(item != null) {
                                        if (item.getSource() == 1) {
                                            if (!TextUtils.equals(Repository.getInstance().getCurrentLoginUserId(), item.getUserId())) {
                                                // Removes the item from the list held by the emitted
                                                // FavoriteAll itself, not from a copy.
                                                iterator.remove();
                                            }
                                        }
                                    }
                                }
                                if (all.favoriteDeviceItemList.size() > max) {
                                    max = all.favoriteDeviceItemList.size();
                                    id = all.favoriteGroup.getId();
                                }
                            }
                        }
                        // Only the initial Long.MAX_VALUE is replaced, so a group the user chose,
                        // or -1 set by updateUIPage when logged out, is kept. With no groups, or
                        // only empty ones, id stays 0.
                        if (currentGroupId == Long.MAX_VALUE) {
                            currentGroupId = id;
                            updateUIPage();
                        }
                    }
                }
            });
            // Group strip data for favorite mode. The observer first delivers after the view
            // lifecycle starts, by which time favoriteGroupAdapter below is assigned.
            setFavoriteGroupDataSource();
        }

        // Both adapters receive the shared view model, but only the one matching the mode is
        // attached to the strip.
        groupAdapter = new GroupAdapter(requireContext(), homeDeviceViewModel);
        favoriteGroupAdapter = new FavoriteGroupAdapter(requireContext(), homeDeviceViewModel);
        deviceRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Reads the span count from whichever GridLayoutManager the config observer
                // installed last. With one column, each item only gets a 6dp gap below it.
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                if(spanCount == 1){
                    int offset = AndroidUnitUtils.dp2px(requireContext(), 6);
                    outRect.top = 0;
                    outRect.bottom = offset;
                    outRect.left = 0;
                    outRect.right = 0;
                    return;
                }
                // Two columns: 12dp below every item and 5.5dp on the inner side of each cell, so
                // neighbouring cells end up 11dp apart. Position parity picks the column. In
                // left-to-right layouts, position 0 is on the left with its gap on the right and
                // position 1 has its gap on the left; RTL swaps the sides.
                int gap = AndroidUnitUtils.dp2px(requireContext(), 5.5f);
                int vGap = AndroidUnitUtils.dp2px(requireActivity(), 12);
                if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    //RTL布局时左右间距对调
                    KLog.d("debug getLayoutDirection == LAYOUT_DIRECTION_RTL");
                    if (position % 2 == 0) {
                        outRect.top = 0;
                        outRect.bottom = vGap;
                        outRect.right = 0;
                        outRect.left = gap;
                    } else {
                        outRect.top = 0;
                        outRect.bottom = vGap;
                        outRect.right = gap;
                        outRect.left = 0;
                    }
                } else {
                    if (position % 2 == 0) {
                        outRect.top = 0;
                        outRect.bottom = vGap;
                        outRect.left = 0;
                        outRect.right = gap;
                    } else {
                        outRect.top = 0;
                        outRect.bottom = vGap;
                        outRect.left = gap;
                        outRect.right = 0;
                    }
                }

            }
        });
        if(showMenu == SHOW_DEVICE) {
            groupRecyclerView.setAdapter(groupAdapter);
        }else {
            groupRecyclerView.setAdapter(favoriteGroupAdapter);
            // Once a refresh load settles as NotLoading with no favorite groups, the strip and its
            // menu button are hidden. They are shown again when groups exist. Other load states
            // leave visibility unchanged.
            favoriteGroupAdapter.addLoadStateListener(new Function1<CombinedLoadStates, Unit>() {
                @Override
                public Unit invoke(CombinedLoadStates loadStates) {
                    LoadState loadState = loadStates.getRefresh();
                    if (loadState instanceof LoadState.NotLoading) {
                        if(favoriteGroupAdapter.getItemCount() == 0){
                            groupRecyclerView.setVisibility(View.GONE);
                            groupMenuView.setVisibility(View.GONE);
                        }else {
                            groupRecyclerView.setVisibility(View.VISIBLE);
                            groupMenuView.setVisibility(View.VISIBLE);
                        }
                    }
                    return null;
                }
            });
        }
        if(showMenu == SHOW_DEVICE) {
            groupRecyclerView.setAdapter(groupAdapter);
        }else {
            groupRecyclerView.setAdapter(favoriteGroupAdapter);
        }
    }

    /**
     * Click handling for DeviceAll rows. Each playback path runs on a new thread. In one
     * transaction it writes PlayerItem rows under a playType key built from the user id, then
     * opens PlayerActivity from inside that same transaction.
     */
    private DeviceListAdapter.onItemClickListener onItemClickListener = new DeviceListAdapter.onItemClickListener() {
        @Override
        public void onItemClick(DeviceAll deviceAll) {
            if (deviceAll == null) {
                return;
            }
            // Cloud playback is chosen for image type 1 devices that are offline. Example: user id
            // "u1" with an offline type 1 device gives playType "u1;2", and the same device online
            // gives "u1;1".
            boolean cloud = (deviceAll.getDeviceImageType() == 1) && (deviceAll.getDeviceOnline() == 0);
            if(showMenu == SHOW_DEVICE){
                // Image type 1 devices play directly as a single item on channel 1. Other image
                // types open the channel list first.
                if (deviceAll.getDeviceImageType() == 1) {
                    new Thread(() -> {
                        String userId = Repository.getInstance().getCurrentLoginUserId();
                        String playTypeLocal = userId + ";1";
                        String playTypeCloud = userId + ";2";
                        final String playType = cloud ? playTypeCloud : playTypeLocal;

                        PlayerItem playerItem = new PlayerItem();
                        playerItem.setPosition(0);
                        playerItem.setDeviceId(deviceAll.getDeviceId());
                        playerItem.setChannel(1);
                        playerItem.setDeviceType(1);
                        playerItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
                        playerItem.setPlayType(playType);
                        playerItem.setSource(deviceAll.getDeviceSource());
                        playerItem.setDeviceModel(deviceAll.getDeviceModel());
                        final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                        appDatabase.runInTransaction(() -> {
                            // Sets page screen size 1, removes the old items stored under this
                            // playType, and inserts the single new item, so the player key holds
                            // only this device.
                            appDatabase.playerConfigDao().setDefaultPageScreenSize(1);
                            appDatabase.playerDao().clearAll(playType);
                            appDatabase.playerDao().insert(playerItem);
                            if (cloud) {
                                PlayerActivity.startCloud(requireContext());
                            }else {
                                PlayerActivity.start(requireContext());
                            }
                        });
                    }).start();
                }else {
                    ChannelListActivity.start(requireContext(), deviceAll.getDeviceId(), deviceAll.getDeviceSource());
                }
            }else {
                // Favorite-mode path: the tapped row itself is not used. All favorite items of the
                // current group are loaded and queued for playback together under the local
                // playType.
                new Thread(()->{
                    final String playType = Repository.getInstance().getCurrentLoginUserId() + ";1";
                    final List<PlayerItem> list = new ArrayList<>();
                    final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // The id is copied once, so the whole list comes from one group even if the
                    // selection changes while the thread runs.
                    final long groupId = currentGroupId;
                    List<FavoriteDeviceItem> favoriteDeviceItemList = appDatabase.favoriteDao().favoriteDeviceItemList(Repository.getInstance().getCurrentLoginUserId(), groupId);
                    if(favoriteDeviceItemList != null) {
                        int index = 0;
                        for (FavoriteDeviceItem item : favoriteDeviceItemList) {
                            PlayerItem playerItem = new PlayerItem();
                            // The index advances before a missing device is skipped. For example,
                            // three items where the second has no device row give positions 0 and
                            // 2.
                            playerItem.setPosition(index++);
                            playerItem.setDeviceId(item.getDeviceId());
                            playerItem.setChannel(item.getChannel());
                            playerItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
                            playerItem.setPlayType(playType);
                            playerItem.setSource(item.getSource());
                            // The source picks the lookup table: 1 means bound devices (which also
                            // supply the model), 2 IP-direct and 3 serial-number. IPC maps to
                            // device type 1 and anything else to 3. An item whose device row is
                            // gone is dropped. A source outside 1 to 3 is added with no device
                            // type or model set.
                            if (item.getSource() == 1) {
                                DeviceInfo info = appDatabase.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), item.getDeviceId());
                                if (info != null) {
                                    if (info.isIPC()) {
                                        playerItem.setDeviceType(1);
                                    }else {
                                        playerItem.setDeviceType(3);
                                    }
                                }else {
                                    continue;
                                }
                                playerItem.setDeviceModel(info.getDeviceModel());
                            }else if(item.getSource() == 2) {
                                IpDirectDevice directDevice = appDatabase.deviceDao().queryIpDevice(item.getDeviceId());
                                if (directDevice != null) {
                                    if (directDevice.isIPC()) {
                                        playerItem.setDeviceType(1);
                                    } else {
                                        playerItem.setDeviceType(3);
                                    }
                                }else {
                                    continue;
                                }
                                playerItem.setDeviceModel("");
                            }else if(item.getSource() == 3){
                                SNDeviceInfo snDeviceInfo = appDatabase.deviceDao().querySNDevice(item.getDeviceId());
                                if (snDeviceInfo != null) {
                                    if (snDeviceInfo.isIPC()) {
                                        playerItem.setDeviceType(1);
                                    } else {
                                        playerItem.setDeviceType(3);
                                    }
                                }else {
                                    continue;
                                }
                                playerItem.setDeviceModel("");
                            }
                            list.add(playerItem);
                        }
                        // When no item survived, nothing is written and the player is not opened.
                        if (!list.isEmpty()) {
                            appDatabase.runInTransaction(() -> {
                                appDatabase.playerConfigDao().setDefaultPageScreenSize(1);
                                appDatabase.playerDao().clearAll(playType);
                                appDatabase.playerDao().insertAll(list);
                                PlayerActivity.start(requireContext());
                            });
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onItemClickMore(DeviceAll deviceAll) {
            if(deviceAll == null){
                return;
            }
            // Source 1 devices open the account device info screen. Local sources open the local
            // info screen with their source number.
            if(deviceAll.getDeviceSource() == 1) {
                DeviceInfoActivity.start(requireContext(), deviceAll.getDeviceId());
            }else {
                LocalDeviceInfoActivity.start(requireActivity(), deviceAll.getDeviceId(), deviceAll.getDeviceSource());
            }
        }

        @Override
        public void onItemClickCloud(DeviceAll deviceAll) {
            // When AppBuildUtils' build check is true, the cloud button opens the service list if
            // the account has an effective order, and otherwise the package page for this device
            // and channel. With no cached cloud status it does nothing. On other builds it behaves
            // like a normal tap.
            if (AppBuildUtils.isLongse()) {
                if (deviceAll != null && myAccountCloudStatus != null) {
                    if (myAccountCloudStatus.haveEffectiveOrder == 1) {
                        MyCloudServiceActivity.start(requireContext());
                    } else {
                        MyCloudPackageActivity.start(requireActivity(), deviceAll.getDeviceId(), deviceAll.getChannel());
                    }
                }
            }else {
                onItemClick(deviceAll);
            }
        }

        @Override
        public void onItemClickPlayback(DeviceAll deviceAll) {
            if (deviceAll == null) {
                return;
            }
            // Playback always uses the cloud playType and starts PlayerActivity with 2, but only
            // for image type 1. Other image types open the channel list instead.
            if (deviceAll.getDeviceImageType() == 1) {
                new Thread(()-> {
                    String userId = Repository.getInstance().getCurrentLoginUserId();
                    String playTypeCloud = userId + ";2";
                    PlayerItem playerItem = new PlayerItem();
                    playerItem.setPosition(0);
                    playerItem.setDeviceId(deviceAll.getDeviceId());
                    playerItem.setChannel(1);
                    playerItem.setDeviceType(1);
                    playerItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
                    playerItem.setPlayType(playTypeCloud);
                    playerItem.setSource(deviceAll.getDeviceSource());
                    playerItem.setDeviceModel(deviceAll.getDeviceModel());
                    final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    appDatabase.runInTransaction(() -> {
                        appDatabase.playerConfigDao().setDefaultPageScreenSize(1);
                        appDatabase.playerDao().clearAll(playTypeCloud);
                        appDatabase.playerDao().insert(playerItem);
                        PlayerActivity.start(requireContext(), 2);
                    });
                }).start();
            } else {
                ChannelListActivity.start(requireContext(), deviceAll.getDeviceId(), deviceAll.getDeviceSource());
            }
        }

        @Override
        public void onItemClickRevokeDetect(DeviceAll deviceAllDevice) {
            // Only revoke-detect statuses 0 and 1 are toggled; anything else returns. For example,
            // current status 0 sends enable 1, and current status 1 sends enable 0.
            if (deviceAllDevice == null || deviceAllDevice.getRevokeDetectStatus() < 0 || deviceAllDevice.getRevokeDetectStatus() > 1) {
                return;
            }
            String mDeviceId = deviceAllDevice.getDeviceId();
            int status = deviceAllDevice.getRevokeDetectStatus() == 0 ? 1 : 0;
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject httpSDKParam = new JSONObject();
                // Image type 1 devices use the revoke-detect path with data {enable}. Others use
                // revoke-all with the flag nested as data.base.enable.
                if (deviceAllDevice.getDeviceImageType() == 1) {
                    httpSDKParam.put("url", "/api/event/revoke-detect");
                } else {
                    httpSDKParam.put("url", "/api/event/revoke-all");
                }
                httpSDKParam.put("action", "set");
                JSONObject data = new JSONObject();
                if (deviceAllDevice.getDeviceImageType() == 1) {
                    data.put("enable", status);
                    httpSDKParam.put("data", data);
                } else {
                    JSONObject base = new JSONObject();
                    base.put("enable", status);
                    data.put("base", base);
                    httpSDKParam.put("data", data);
                }
                // Command envelope passed to DeviceSDKWork as a string, with channel 0. A
                // JSONException only prints, and the partly built object is still sent.
                jsonObject.put("httpSDKParam", httpSDKParam);
                jsonObject.put("cmd", "cmd_set_param");
                jsonObject.put("device_id", mDeviceId);
                jsonObject.put("channel_id", 0);
                jsonObject.put("channel", 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLoading();

            // Two chained jobs: the SDK request runs first, and SetRevokeDetectStatusWork runs
            // only after it succeeds, because that is how WorkManager's then() works. If the first
            // job fails, the second never runs and is marked failed as well.
            OneTimeWorkRequest deviceSdkParamWorkRequest = new OneTimeWorkRequest.Builder(DeviceSDKWork.class)
                    .setInputData(
                            new Data.Builder().putString("device_id_key", mDeviceId).putString("req_key", jsonObject.toString()).putInt("device_source_key", deviceAllDevice.getDeviceSource()).build()
                    ).build();
            OneTimeWorkRequest workRequest2 = new OneTimeWorkRequest.Builder(SetRevokeDetectStatusWork.class).setInputData(
                    new Data.Builder().putString("device_id_key", mDeviceId).putInt("alarm_status_k", status).build()
            ).build();
            WorkContinuation continuation = WorkManager.getInstance(Repository.getInstance().getContext()).beginWith(deviceSdkParamWorkRequest).then(workRequest2);
            continuation.enqueue();
            int finalStatus = status;
            // On success of the first job, only the opened/closed message is shown, and loading
            // stays up until the second job finishes. On failure, loading ends with a generic
            // failure message.
            WorkManager.getInstance(Repository.getInstance().getContext()).getWorkInfoByIdLiveData(deviceSdkParamWorkRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo.getState().isFinished()) {
                        if(workInfo.getState() == WorkInfo.State.SUCCEEDED){
                            showMessage( finalStatus == 1 ? R.string.revoke_detect_open : R.string.revoke_detect_close);
                        }else {
                            dismissLoading();
                            showMessage(R.string.operateFaile);
                        }
                    }
                }
            });
            // The second job ends the loading state. When it does not succeed, it shows the
            // worker's ret_key output if one is present.
            WorkManager.getInstance(Repository.getInstance().getContext()).getWorkInfoByIdLiveData(workRequest2.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo.getState().isFinished()) {
                        dismissLoading();
                        if(workInfo.getState() != WorkInfo.State.SUCCEEDED){
                            String msg = workInfo.getOutputData().getString("ret_key");
                            if (!TextUtils.isEmpty(msg)) {
                                showMessage(msg);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Same handlers as the device-mode listener, but for HomeFavoriteDevice rows; favorite mode
     * attaches this one. The group playback path additionally picks the page screen size from the
     * item count.
     */
    private FavoriteDeviceListAdapter.onItemClickListener favoriteItemClickListener = new FavoriteDeviceListAdapter.onItemClickListener() {
        @Override
        public void onItemClick(HomeFavoriteDevice homeFavoriteDevice) {
            if (homeFavoriteDevice == null) {
                return;
            }
            boolean cloud = (homeFavoriteDevice.getDeviceImageType() == 1) && (homeFavoriteDevice.getDeviceOnline() == 0);
            if(showMenu == SHOW_DEVICE){
                if (homeFavoriteDevice.getDeviceImageType() == 1) {
                    new Thread(() -> {
                        String userId = Repository.getInstance().getCurrentLoginUserId();
                        String playTypeLocal = userId + ";1";
                        String playTypeCloud = userId + ";2";
                        final String playType = cloud ? playTypeCloud : playTypeLocal;

                        PlayerItem playerItem = new PlayerItem();
                        playerItem.setPosition(0);
                        playerItem.setDeviceId(homeFavoriteDevice.getDeviceId());
                        playerItem.setChannel(1);
                        playerItem.setDeviceType(1);
                        playerItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
                        playerItem.setPlayType(playType);
                        playerItem.setSource(homeFavoriteDevice.getDeviceSource());
                        playerItem.setDeviceModel(homeFavoriteDevice.getDeviceModel());
                        final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                        appDatabase.runInTransaction(() -> {
                            appDatabase.playerConfigDao().setDefaultPageScreenSize(1);
                            appDatabase.playerDao().clearAll(playType);
                            appDatabase.playerDao().insert(playerItem);
                            if (cloud) {
                                PlayerActivity.startCloud(requireContext());
                            }else {
                                PlayerActivity.start(requireContext());
                            }
                        });
                    }).start();
                }else {
                    ChannelListActivity.start(requireContext(), homeFavoriteDevice.getDeviceId(), homeFavoriteDevice.getDeviceSource());
                }
            }else {
                new Thread(()->{
                    final String playType = Repository.getInstance().getCurrentLoginUserId() + ";1";
                    final List<PlayerItem> list = new ArrayList<>();
                    final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    final long groupId = currentGroupId;
                    List<FavoriteDeviceItem> favoriteDeviceItemList = appDatabase.favoriteDao().favoriteDeviceItemList(Repository.getInstance().getCurrentLoginUserId(), groupId);
                    if(favoriteDeviceItemList != null) {
                        int index = 0;
                        for (FavoriteDeviceItem item : favoriteDeviceItemList) {
                            PlayerItem playerItem = new PlayerItem();
                            playerItem.setPosition(index++);
                            playerItem.setDeviceId(item.getDeviceId());
                            playerItem.setChannel(item.getChannel());
                            playerItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
                            playerItem.setPlayType(playType);
                            playerItem.setSource(item.getSource());
                            if (item.getSource() == 1) {
                                DeviceInfo info = appDatabase.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(), item.getDeviceId());
                                if (info != null) {
                                    if (info.isIPC()) {
                                        playerItem.setDeviceType(1);
                                    }else {
                                        playerItem.setDeviceType(3);
                                    }
                                }else {
                                    continue;
                                }
                                playerItem.setDeviceModel(info.getDeviceModel());
                            }else if(item.getSource() == 2) {
                                IpDirectDevice directDevice = appDatabase.deviceDao().queryIpDevice(item.getDeviceId());
                                if (directDevice != null) {
                                    if (directDevice.isIPC()) {
                                        playerItem.setDeviceType(1);
                                    } else {
                                        playerItem.setDeviceType(3);
                                    }
                                }else {
                                    continue;
                                }
                                playerItem.setDeviceModel("");
                            }else if(item.getSource() == 3){
                                SNDeviceInfo snDeviceInfo = appDatabase.deviceDao().querySNDevice(item.getDeviceId());
                                if (snDeviceInfo != null) {
                                    if (snDeviceInfo.isIPC()) {
                                        playerItem.setDeviceType(1);
                                    } else {
                                        playerItem.setDeviceType(3);
                                    }
                                }else {
                                    continue;
                                }
                                playerItem.setDeviceModel("");
                            }
                            list.add(playerItem);
                        }
                        if (!list.isEmpty()) {
                            appDatabase.runInTransaction(() -> {
                                if (favoriteDeviceItemList != null) {
                                    try {
                                        // One favorite item gives screen size 1 and any other
                                        // count gives 4. The count covers every item in the group,
                                        // including ones dropped because their device row was
                                        // missing.
                                        appDatabase.playerConfigDao().setDefaultPageScreenSize(favoriteDeviceItemList.size() == 1 ? 1 : 4);
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                appDatabase.playerDao().clearAll(playType);
                                appDatabase.playerDao().insertAll(list);
                                PlayerActivity.start(requireContext());
                            });
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onItemClickMore(HomeFavoriteDevice homeFavoriteDevice) {
            if(homeFavoriteDevice == null){
                return;
            }
            if(homeFavoriteDevice.getDeviceSource() == 1) {
                DeviceInfoActivity.start(requireContext(), homeFavoriteDevice.getDeviceId());
            }else {
                LocalDeviceInfoActivity.start(requireActivity(), homeFavoriteDevice.getDeviceId(), homeFavoriteDevice.getDeviceSource());
            }
        }

        @Override
        public void onItemClickCloud(HomeFavoriteDevice homeFavoriteDevice) {
            if (AppBuildUtils.isLongse()) {
                if (homeFavoriteDevice != null && myAccountCloudStatus != null) {
                    if (myAccountCloudStatus.haveEffectiveOrder == 1) {
                        MyCloudServiceActivity.start(requireContext());
                    } else {
                        MyCloudPackageActivity.start(requireActivity(), homeFavoriteDevice.getDeviceId(), homeFavoriteDevice.getChannel());
                    }
                }
            }else {
                onItemClick(homeFavoriteDevice);
            }
        }

        @Override
        public void onItemClickPlayback(HomeFavoriteDevice homeFavoriteDevice) {
            if (homeFavoriteDevice == null) {
                return;
            }
            if (homeFavoriteDevice.getDeviceImageType() == 1) {
                new Thread(()-> {
                    String userId = Repository.getInstance().getCurrentLoginUserId();
                    String playTypeCloud = userId + ";2";
                    PlayerItem playerItem = new PlayerItem();
                    playerItem.setPosition(0);
                    playerItem.setDeviceId(homeFavoriteDevice.getDeviceId());
                    playerItem.setChannel(1);
                    playerItem.setDeviceType(1);
                    playerItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
                    playerItem.setPlayType(playTypeCloud);
                    playerItem.setSource(homeFavoriteDevice.getDeviceSource());
                    playerItem.setDeviceModel(homeFavoriteDevice.getDeviceModel());
                    final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    appDatabase.runInTransaction(() -> {
                        appDatabase.playerConfigDao().setDefaultPageScreenSize(1);
                        appDatabase.playerDao().clearAll(playTypeCloud);
                        appDatabase.playerDao().insert(playerItem);
                        PlayerActivity.start(requireContext(), 2);
                    });
                }).start();
            } else {
                ChannelListActivity.start(requireContext(), homeFavoriteDevice.getDeviceId(), homeFavoriteDevice.getDeviceSource());
            }
        }
    };

    private void setDeviceDataSource(){
        final AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        // Pages DeviceAll rows 50 at a time from the runtime database, passing 0 to the DAO. These
        // are the rows written by the device observers, carrying the show status set by
        // updateUIPage. cachedIn on the fragment lifecycle keeps the loaded pages for new
        // collectors.
        Pager<Integer, DeviceAll> pager = new Pager<>(new PagingConfig(50), () -> appRuntimeDatabase.deviceAllDao().pagingSourceGroupDeviceList(0));
        LiveData<PagingData<DeviceAll>> pagingDataLiveData = PagingLiveData.getLiveData(pager);
        PagingLiveData.cachedIn(pagingDataLiveData, getLifecycle()).observe(getViewLifecycleOwner(), new Observer<PagingData<DeviceAll>>() {
            @Override
            public void onChanged(PagingData<DeviceAll> deviceGroupPagingData) {
                deviceListAdapter.submitData(getLifecycle(), deviceGroupPagingData);
            }
        });
    }

    private void setFavoriteDeviceDataSource(){
        final AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        // Favorite counterpart of the device pager, reading HomeFavoriteDevice rows and passing 1
        // to the DAO.
        Pager<Integer, HomeFavoriteDevice> pager = new Pager<>(new PagingConfig(50), () -> appRuntimeDatabase.homeFavoriteDeviceDao().pagingSourceGroupDeviceList(1));
        LiveData<PagingData<HomeFavoriteDevice>> pagingDataLiveData = PagingLiveData.getLiveData(pager);
        PagingLiveData.cachedIn(pagingDataLiveData, getLifecycle()).observe(getViewLifecycleOwner(), new Observer<PagingData<HomeFavoriteDevice>>() {
            @Override
            public void onChanged(PagingData<HomeFavoriteDevice> deviceGroupPagingData) {
                favoriteDeviceListAdapter.submitData(getLifecycle(), deviceGroupPagingData);
            }
        });
    }

    private void setDeviceGroupDataSource(){
        final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // Paging calls the factory lambda each time it needs a new PagingSource, so hasShareDevice
        // is read at that moment. If a shared device exists, the query including shared groups is
        // used; otherwise the no-share query.
        Pager<Integer, DeviceGroup> pager = new Pager<>(new PagingConfig(PAGE_SIZE),
                () -> hasShareDevice ? appDatabase.deviceGroupDao().pagingSource(Repository.getInstance().getCurrentLoginUserId()) : appDatabase.deviceGroupDao().pagingSourceNoShare(Repository.getInstance().getCurrentLoginUserId()));
        LiveData<PagingData<DeviceGroup>> pagingDataLiveData = PagingLiveData.getLiveData(pager);
        PagingLiveData.cachedIn(pagingDataLiveData, getLifecycle()).observe(getViewLifecycleOwner(), new Observer<PagingData<DeviceGroup>>() {
            @Override
            public void onChanged(PagingData<DeviceGroup> deviceGroupPagingData) {
                groupAdapter.submitData(getLifecycle(), deviceGroupPagingData);
            }
        });
    }

    private void setFavoriteGroupDataSource(){
        final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // Favorite groups are not filtered by user or share state here; they come from one paging
        // source.
        Pager<Integer, FavoriteGroup> pager = new Pager<>(new PagingConfig(PAGE_SIZE),
                () -> appDatabase.favoriteDao().favoriteGroupPagingSource());
        LiveData<PagingData<FavoriteGroup>> pagingDataLiveData = PagingLiveData.getLiveData(pager);
        PagingLiveData.cachedIn(pagingDataLiveData, getLifecycle()).observe(getViewLifecycleOwner(), new Observer<PagingData<FavoriteGroup>>() {
            @Override
            public void onChanged(PagingData<FavoriteGroup> favoriteGroupPagingData) {
                favoriteGroupAdapter.submitData(getLifecycle(), favoriteGroupPagingData);
            }
        });
    }

    private void refreshList(){
        OneTimeWorkRequest groupWorkRequest = new OneTimeWorkRequest.Builder(RefreshGroupWork.class).build();
        OneTimeWorkRequest deviceListWorkRequest = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build();
        UUID groupId = groupWorkRequest.getId();
        UUID deviceListId = deviceListWorkRequest.getId();
        // The two jobs are enqueued together but not chained, so they run independently and either
        // may finish first.
        WorkManager.getInstance(requireContext()).enqueue(Arrays.asList(groupWorkRequest, deviceListWorkRequest));

        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(groupId).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // Group job: success refreshes the page, and failure ends loading and shows the
                // worker's ret_key message if there is one. This observer does not stop the swipe
                // spinner.
                if (workInfo.getState().isFinished()) {
                    switch (workInfo.getState()) {
                        case SUCCEEDED: {
                            updateUIPage();
                            break;
                        }
                        case BLOCKED:
                        case CANCELLED:
                        case FAILED: {
                            dismissLoading();
                            String msg = workInfo.getOutputData().getString("ret_key");
                            if (!TextUtils.isEmpty(msg)) {
                                showMessage(msg);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });

        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(deviceListId).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    // The device-list job stops the spinner and loading in every finished state.
                    // Only success calls updateUIPage, and a failure shows the worker's ret_key
                    // message if there is one.
                    dismissLoading();
                    swipeRefreshLayout.setRefreshing(false);
                    switch (workInfo.getState()) {
                        case SUCCEEDED: {
                            updateUIPage();
                            break;
                        }
                        case BLOCKED:
                        case CANCELLED:
                        case FAILED: {
                            String msg = workInfo.getOutputData().getString("ret_key");
                            if (!TextUtils.isEmpty(msg)) {
                                showMessage(msg);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    private boolean isLogin(){
        // Reads the login flag synchronously from the runtime database on the calling thread. A
        // missing row counts as logged out.
        AppRuntimeData appRuntimeData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData();
        return appRuntimeData != null && appRuntimeData.isLoginStatus();
    }

    /**
     * Recomputes which placeholder or list is visible and which rows belong to the current group.
     * It is called from the data observers, group selection, refresh results and onResume, and
     * depends on the in-memory lists being current.
     */
    private void updateUIPage(){
        boolean isLogin = isLogin();
        boolean hasDevice;
        final AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        // Logged in: favorite mode counts favorite items, and device mode counts all three device
        // lists. Logged out: the group is forced to -1 and only local IP and SN devices count. For
        // example, logged out with 2 bound devices and no local ones gives hasDevice false.
        if(isLogin) {
            if(showMenu != SHOW_DEVICE){
                hasDevice = myFavoriteDeviceItemList.size() != 0;
            }else {
                hasDevice = (myDeviceInfoList.size() + myIPDeviceInfoList.size() + mySNDeviceInfoList.size()) != 0;
            }
        }else {
            currentGroupId = -1;
            hasDevice = (myIPDeviceInfoList.size() + mySNDeviceInfoList.size()) != 0;
        }
        if(showMenu == SHOW_DEVICE) {
            if (!hasDevice) {
                // When there are no devices, the group strip is set INVISIBLE, keeping its space,
                // but only when the AppBuildUtils check is false. Otherwise this method leaves the
                // strip's visibility alone.
                if(!AppBuildUtils.isLongse()) {
                    groupRecyclerView.setVisibility(View.INVISIBLE);
                    groupMenuView.setVisibility(View.INVISIBLE);
                }
                // Logged in with nothing to show, the add-device prompt is shown. Logged out with
                // nothing to show, the login prompt is shown together with the shared placeholder.
                if(isLogin){
                    noLoginShowView.setVisibility(View.GONE);
                    tipsTextView.setText(R.string.home_add_device_tips);
                    toLoginView.setText(R.string.add_device);
                    loginNoneDeviceShowView.setVisibility(View.VISIBLE);
                }else {
                    tipsTextView.setText(R.string.home_login_tips);
                    toLoginView.setText(R.string.Please_login_register);
                    noLoginShowView.setVisibility(View.VISIBLE);
                    loginNoneDeviceShowView.setVisibility(View.VISIBLE);
                }
            } else {
                if(!AppBuildUtils.isLongse()) {
                    groupRecyclerView.setVisibility(View.VISIBLE);
                    groupMenuView.setVisibility(View.VISIBLE);
                }
                noLoginShowView.setVisibility(View.GONE);
                loginNoneDeviceShowView.setVisibility(View.GONE);
            }
        }

        // First calls the one-argument setDeviceShowStatus with 0, then marks the rows of
        // currentGroupId with 1. Device mode passes 0 as the last argument and favorite mode
        // passes 1, the same values each mode's pager passes to its DAO.
        appRuntimeDatabase.runInTransaction(()->{
            if(showMenu == SHOW_DEVICE) {
                appRuntimeDatabase.deviceAllDao().setDeviceShowStatus(0);
                appRuntimeDatabase.deviceAllDao().setDeviceShowStatus(currentGroupId, 1, 0);
            }else {
                appRuntimeDatabase.homeFavoriteDeviceDao().setDeviceShowStatus(0);
                appRuntimeDatabase.homeFavoriteDeviceDao().setDeviceShowStatus(currentGroupId, 1, 1);
            }
        });
        // When logged out or while a placeholder is visible, the empty-group view is left as it
        // is. Otherwise it appears when no row is marked shown, for example when the selected
        // group holds no devices.
        if(!isLogin() || ((noLoginShowView.getVisibility() == View.VISIBLE) || (loginNoneDeviceShowView.getVisibility() == View.VISIBLE))){
            return;
        }
        if(showMenu == SHOW_DEVICE) {
            // Counted synchronously, right after the transaction that set the show flags.
            int showSize = appRuntimeDatabase.deviceAllDao().getAllShowItemSize();
            groupDeviceEmptyView.setVisibility(showSize <= 0 ? View.VISIBLE : View.GONE);
        }else {
            int showSize = appRuntimeDatabase.homeFavoriteDeviceDao().getAllShowItemSize();
            KLog.d("debug showMenu showSize = " + showSize);
            groupDeviceEmptyView.setVisibility(showSize <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.d(getClass().getSimpleName() + " showMenu = " + showMenu);
        // updateUIPage reads the login state fresh, so a login or logout done on another screen
        // swaps the placeholders when the user returns here.
        updateUIPage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
