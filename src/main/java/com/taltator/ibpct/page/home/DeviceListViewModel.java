/*
 * Supplies paged LiveData lists of the signed-in user's devices, device groups and favourite
 * groups to the home page, all read from the Room database. The device list pairs its Room paging
 * source with a remote mediator. On refresh, the mediator fetches the full device list through
 * Retrofit on a cached thread pool and rewrites the device, channel and capability tables. Room
 * paging sources are invalidated when their tables change, so that rewrite is what makes new rows
 * appear. Each mediator keeps its own last refresh time and skips the initial refresh if one began
 * within the last ten minutes. Every stream is cached in the ViewModel's coroutine scope, so
 * collectors share loaded data for as long as the ViewModel lives.
 */
package com.taltator.ibpct.page.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.ListenableFuturePagingSource;
import androidx.paging.ListenableFutureRemoteMediator;
import androidx.paging.LoadType;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;
import androidx.paging.PagingState;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.ChannelCapability;
import com.taltator.ibpct.model.room.entity.ChannelInfo;
import com.taltator.ibpct.model.room.entity.DeviceGroup;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.tools.FileManager;
import com.taltator.ibpct.tools.KLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.CoroutineScope;

import retrofit2.Call;
import retrofit2.Response;

public class DeviceListViewModel extends ViewModel {
    /**
     * With a page size of one million, any table with fewer rows than that is delivered in a
     * single page instead of growing as the list scrolls.
     */
    private static final int PAGE_SIZE = 1000000;
    /**
     * 10 × 60 × 1000 = 600,000 ms, or ten minutes: the window in which a mediator skips its
     * initial refresh.
     */
    private static final long MAX_TIME_OUT = 10 * 60 * 1000;
    /**
     * Blocking Retrofit calls from the mediators run here; a cached pool starts threads on demand
     * and reuses idle ones.
     */
    private final ExecutorService execService = Executors.newCachedThreadPool();
    private final AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
    /**
     * The Kotlin extension is reached from Java; this scope is cancelled when the ViewModel is
     * cleared, which also stops the cached paging streams.
     */
    private final CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);

    /**
     * Each call builds a new DeviceListRemoteMediator whose timestamp starts at 0, so the first
     * load of every stream it returns launches a network refresh.
     */
    public LiveData<PagingData<BindDeviceInfo>> getAllDevicePaging(){
        // The user id is read inside the factory lambda, so every source created after an
        // invalidation queries for whoever is logged in at that moment.
        return PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager(new PagingConfig(PAGE_SIZE),
                null, new DeviceListRemoteMediator(), () -> appDatabase.deviceDao().pagingSource(Repository.getInstance().getCurrentLoginUserId()))), viewModelScope);
    }

    /**
     * No mediator is attached here, so group lists come only from what is already stored locally.
     */
    public LiveData<PagingData<DeviceGroup>> getGroupPaging(boolean shareGroup){
        return PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager(new PagingConfig(PAGE_SIZE),
                () -> {
                    // shareGroup picks between the two DAO queries; false uses the variant whose
                    // name marks it as excluding shared groups.
                    if(shareGroup) {
                        return appDatabase.deviceGroupDao().pagingSource(Repository.getInstance().getCurrentLoginUserId());
                    }
                    return appDatabase.deviceGroupDao().pagingSourceNoShare(Repository.getInstance().getCurrentLoginUserId());
                })), viewModelScope);
    }

    /**
     * Favourite groups are read with no user id argument and no mediator.
     */
    public LiveData<PagingData<FavoriteGroup>> getGroupPagingFavorite(){
        return PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager(new PagingConfig(PAGE_SIZE),
                () -> appDatabase.favoriteDao().favoriteGroupPagingSource())), viewModelScope);
    }

    class DevicePagingSource extends ListenableFuturePagingSource<Integer, DeviceInfo> {
        @Override
        public @Nullable Integer getRefreshKey(@NonNull PagingState<Integer, DeviceInfo> pagingState) {
            // The anchor is null before any item has been accessed, and returning null lets the
            // refresh start from the source's default key.
            Integer anchorPosition = pagingState.getAnchorPosition();
            if (anchorPosition == null) {
                return null;
            }

            LoadResult.Page<Integer, DeviceInfo> anchorPage = pagingState.closestPageToPosition(anchorPosition);
            if (anchorPage == null) {
                return null;
            }

            // Keys are treated as consecutive page numbers, so the anchor page's own key is one
            // past its previous key or one before its next; e.g. prevKey 4 gives 5, and nextKey 6
            // also gives 5.
            Integer prevKey = anchorPage.getPrevKey();
            if (prevKey != null) {
                return prevKey + 1;
            }

            Integer nextKey = anchorPage.getNextKey();
            if (nextKey != null) {
                return nextKey - 1;
            }

            return null;
        }

        @Override
        public @NonNull ListenableFuture<LoadResult<Integer, DeviceInfo>> loadFuture(@NonNull LoadParams<Integer> loadParams) {
            return null;
        }

    }

    /**
     * Refreshes the locally stored device groups from the server, but only while the runtime data
     * says a user is logged in.
     */
    class DeviceGroupRemoteMediator extends ListenableFutureRemoteMediator<Integer, DeviceGroup> {
        /**
         * Milliseconds since the epoch of the last refresh start; 0 means none yet, so the first
         * check always exceeds the timeout.
         */
        private long lastRefreshTime = 0;

        @NonNull
        @Override
        public ListenableFuture<InitializeAction> initializeFuture() {
            // Example: a refresh started at t and a check at t + 300,000 gives 300,000 < 600,000,
            // so the refresh is skipped; at t + 700,000 the default action applies. abs keeps a
            // clock moved backwards from producing a negative gap that would always skip.
            if(Math.abs(System.currentTimeMillis() - lastRefreshTime) < MAX_TIME_OUT){
                return Futures.immediateFuture(InitializeAction.SKIP_INITIAL_REFRESH);
            }
            return super.initializeFuture();
        }

        @NonNull
        @Override
        public ListenableFuture<MediatorResult> loadFuture(@NonNull LoadType loadType, @NonNull PagingState<Integer, DeviceGroup> pagingState) {
            if (loadType == LoadType.REFRESH) {
                // The time is recorded when the refresh starts, before its outcome is known, so a
                // failed refresh also suppresses the next initial refresh for ten minutes.
                lastRefreshTime = System.currentTimeMillis();
                AppRuntimeData appRuntimeData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData();
                // With no runtime row, or with the user logged out, the mediator reports success
                // with the end reached and leaves the stored groups as they are.
                if(appRuntimeData == null || !appRuntimeData.isLoginStatus()){
                    return Futures.immediateFuture(new MediatorResult.Success(true));
                }
                // The decorator makes submit return a ListenableFuture, as the mediator contract
                // needs, while the synchronous execute runs on a pool thread.
                ListenableFuture<MediatorResult> listenableFuture = MoreExecutors.listeningDecorator(execService).submit(() -> {
                    Call<MyResult<List<DeviceGroup>>> listCall = BtvRetrofit.getInstance().getBtvWebApi().getDeviceGroup();
                    try {
                        Response<MyResult<List<DeviceGroup>>> result = listCall.execute();
                        if(result.isSuccessful()) {
                            MyResult<List<DeviceGroup>> value = result.body();
                            // A non-zero code in the response body is an application-level
                            // failure; the server's message becomes the error and the stored
                            // groups stay unchanged.
                            if(value.getCode() != 0){
                                return new MediatorResult.Error(new Throwable(value.getMsg()));
                            }
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                            if (value.getData() != null && !value.getData().isEmpty()) {
                                List<DeviceGroup> groups = value.getData();
                                // Every group is stamped with the current login user id, the same
                                // id the group paging queries are given.
                                for (DeviceGroup groupInfo : groups) {
                                    groupInfo.setUserId(Repository.getInstance().getCurrentLoginUserId());
                                }
                                // Clearing and inserting in one transaction means observers never
                                // see the table empty between the two steps.
                                appDatabase.runInTransaction(new Runnable() {
                                    @Override
                                    public void run() {
                                        appDatabase.deviceGroupDao().clearAll();
                                        appDatabase.deviceGroupDao().insertAll(value.getData());
                                    }
                                });
                            } else {
                                // A null or empty list means the user now has no groups, so the
                                // local copy is emptied.
                                appDatabase.deviceGroupDao().clearAll();
                            }
                        } else {
                            // An HTTP failure is reported as status code and reason, e.g. "404 Not
                            // Found".
                            return new MediatorResult.Error(new Throwable(result.code() + " " + result.message()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new MediatorResult.Error(e);
                    }
                    // The end of pagination is reported as reached because one refresh fetches the
                    // whole list, so no append or prepend requests follow.
                    return new MediatorResult.Success (true);
                });
                return listenableFuture;
            } else {
                // Prepend and append loads finish immediately without a network call.
                return Futures.immediateFuture(new MediatorResult.Success (true));
            }
        }
    }

    /**
     * Refreshes the local devices, channels and capabilities from the server; unlike the group
     * mediator, it does not check login status first.
     */
    class DeviceListRemoteMediator extends ListenableFutureRemoteMediator<Integer, BindDeviceInfo> {
        private long lastRefreshTime = 0;

        @NonNull
        @Override
        public ListenableFuture<InitializeAction> initializeFuture() {
            KLog.d("DeviceListRemoteMediator initializeFuture lastRefreshTime = " + lastRefreshTime);
            if(Math.abs(System.currentTimeMillis() - lastRefreshTime) < MAX_TIME_OUT){
                KLog.d("DeviceListRemoteMediator initializeFuture SKIP_INITIAL_REFRESH");
                return Futures.immediateFuture(InitializeAction.SKIP_INITIAL_REFRESH);
            }
            return super.initializeFuture();
        }

        @NonNull
        @Override
        public ListenableFuture<MediatorResult> loadFuture(@NonNull LoadType loadType, @NonNull PagingState<Integer, BindDeviceInfo> pagingState) {
            KLog.d("DeviceListRemoteMediator loadFuture loadType = " + loadType);
            if (loadType == LoadType.REFRESH) {
                // As in the group mediator, the timestamp is taken at the start, whatever the
                // outcome.
                lastRefreshTime = System.currentTimeMillis();
                ListenableFuture<MediatorResult> listenableFuture = MoreExecutors.listeningDecorator(execService).submit(() -> {
                    Call<MyResult<List<DeviceInfo>>> listCall = BtvRetrofit.getInstance().getBtvWebApi().getDeviceList();
                    try {
                        Response<MyResult<List<DeviceInfo>>> result = listCall.execute();
                        if(result.isSuccessful()) {
                            MyResult<List<DeviceInfo>> value = result.body();
                            if(value.getCode() != 0){
                                return new MediatorResult.Error(new Throwable(value.getMsg()));
                            }
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                            // A non-empty list replaces all device data in a single transaction,
                            // so readers see either the old set or the new one.
                            if (value.getData() != null && !value.getData().isEmpty()) {
                                appDatabase.runInTransaction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // All four tables are emptied first, so rows for devices
                                        // the server no longer returns do not survive. Only the
                                        // channel clear is limited to the current user.
                                        appDatabase.deviceDao().deleteAllDeviceCapability();
                                        appDatabase.deviceDao().deleteAllChannelCapability();
                                        appDatabase.deviceDao().clearAll();
                                        appDatabase.deviceDao().clearAllChannel(Repository.getInstance().getCurrentLoginUserId());
                                        for (DeviceInfo d : value.getData()) {
                                            if (d.getChannelInfoList() != null) {
                                                // The channel count is derived from the list, e.g.
                                                // four entries give 4; a device without a list keeps
                                                // the count it arrived with.
                                                d.setChannelNum(d.getChannelInfoList().size());
                                                for (ChannelInfo ch : d.getChannelInfoList()) {
                                                    if (ch != null) {
                                                        // Each channel takes the user id carried by its
                                                        // device in the server payload, not the current
                                                        // login user id.
                                                        ch.setUserId(d.getUserId());
                                                        // Non-IPC devices get a snapshot per channel; IPC
                                                        // devices get one snapshot on the device itself,
                                                        // handled below.
                                                        if (!d.isIPC()) {
                                                            File picFile = null;
                                                            try {
                                                                // Pick the newer of the two cached snapshots of this channel
                                                                String path = FileManager.getCacheFileDir();
                                                                // Example: device "D1", channel 2 looks for
                                                                // D1_2_1.jpeg and D1_2_2.jpeg in the cache
                                                                // directory.
                                                                String baseName = d.getDeviceId() + "_" + ch.getChannel();
                                                                String name1 = baseName + "_1";
                                                                String name2 = baseName + "_2";
                                                                File file1 = new File(path, name1 + ".jpeg");
                                                                File file2 = new File(path, name2 + ".jpeg");
                                                                if (file1.exists() && file2.exists()) {
                                                                    // The comparison is strict, so equal timestamps pick
                                                                    // file2. With file1 at 1000 and file2 at 2000, file2
                                                                    // is chosen.
                                                                    if (file1.lastModified() > file2.lastModified()) {
                                                                        picFile = file1;
                                                                    } else {
                                                                        picFile = file2;
                                                                    }
                                                                } else {
                                                                    if (file1.exists()) {
                                                                        picFile = file1;
                                                                    } else {
                                                                        if (file2.exists()) {
                                                                            picFile = file2;
                                                                        }
                                                                    }
                                                                }
                                                                // If neither file exists, the channel's picture path
                                                                // keeps whatever value it arrived with.
                                                                if (picFile != null) {
                                                                    ch.setLocalDeviceAlarmPic(picFile.getAbsolutePath());
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The IPC snapshot path is stored on the device rather
                                            // than on a channel.
                                            if (d.isIPC()) {
                                                File picFile = null;
                                                try {
                                                    // IPC devices keep their snapshots under channel 1
                                                    String path = FileManager.getCacheFileDir();
                                                    String baseName = d.getDeviceId() + "_1";
                                                    String name1 = baseName + "_1";
                                                    String name2 = baseName + "_2";
                                                    File file1 = new File(path, name1 + ".jpeg");
                                                    File file2 = new File(path, name2 + ".jpeg");
                                                    if (file1.exists() && file2.exists()) {
                                                        if (file1.lastModified() > file2.lastModified()) {
                                                            picFile = file1;
                                                        } else {
                                                            picFile = file2;
                                                        }
                                                    } else {
                                                        if (file1.exists()) {
                                                            picFile = file1;
                                                        } else {
                                                            if (file2.exists()) {
                                                                picFile = file2;
                                                            }
                                                        }
                                                    }
                                                    if (picFile != null) {
                                                        d.setLocalDeviceAlarmPic(picFile.getAbsolutePath());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // The device is inserted after its snapshot paths are
                                            // set, so the stored rows include them.
                                            appDatabase.deviceDao().insert(d);
                                            appDatabase.deviceDao().insertAllChannel(d.getChannelInfoList());
                                            if(d.getDeviceCapability() != null) {
                                                // The capability row and each channel capability are
                                                // given the parent device id before insertion, which
                                                // is their only link to the device.
                                                d.getDeviceCapability().setDeviceId(d.getDeviceId());
                                                appDatabase.deviceDao().insertDeviceCapability(d.getDeviceCapability());
                                                if(d.getDeviceCapability().getChannelCapabilityList() != null){
                                                    for(ChannelCapability channelCapability : d.getDeviceCapability().getChannelCapabilityList()){
                                                        channelCapability.setDeviceId(d.getDeviceId());
                                                        appDatabase.deviceDao().insertChannelCapability(channelCapability);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                // A null or empty list means the user has no devices, so the same
                                // four tables are cleared.
                                appDatabase.deviceDao().clearAll();
                                appDatabase.deviceDao().clearAllChannel(Repository.getInstance().getCurrentLoginUserId());
                                appDatabase.deviceDao().deleteAllDeviceCapability();
                                appDatabase.deviceDao().deleteAllChannelCapability();
                            }
                        } else {
                            // HTTP failures leave the stored devices untouched and report the
                            // status code and message.
                            return new MediatorResult.Error(new Throwable(result.code() + " " + result.message()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from the call or the database writes becomes an Error
                        // result, which the pager exposes as a load error.
                        return new MediatorResult.Error(e);
                    }
                    return new MediatorResult.Success (true);
                });
                return listenableFuture;
            } else {
                // Only refresh triggers a fetch; the other load types finish at once, since the
                // whole list arrives in one refresh.
                return Futures.immediateFuture(new MediatorResult.Success (true));
            }
        }
    }
}
