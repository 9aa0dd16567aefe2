/*
 * Builds a paged alarm list that reads the current user's rows from Room, while a RemoteMediator
 * fills those rows from the cloud page by page. getMessagePaging creates a new request body and
 * Pager for each set of filters and marks that body as current, after which mediators of earlier
 * pagers stop writing. All mediator network and database work runs on one single-thread executor,
 * so loads never overlap; onCleared shuts that executor down.
 */
package com.taltator.ibpct.page.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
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
import com.taltator.ibpct.model.remote.own.api.btv.SelfDeviceParams;
import com.taltator.ibpct.model.remote.own.api.btv.SelfEventMsgPage;
import com.taltator.ibpct.model.remote.own.api.btv.SelfMessageRequestBody;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.SelfCloudVideoItem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * The alarm message list of the message tab: pages from the cloud (self-dev-alarm/get-alarm-list)
 * stored as the user's SelfCloudVideoItem rows, which the list reads newest first.
 */
public class SelfMessageViewModel extends ViewModel {
    /**
     * One page size is shared by the cloud request's pageCount and the pager's config.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * False while messages are being chosen: loads then ask the cloud for nothing, so the rows and
     * their choose flags stay.
     */
    private volatile boolean shouldLoad = true;
    /**
     * A single thread runs loads one at a time, so the page field of the shared body cannot be
     * changed by another load in the middle of a call.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * The request of the latest list: an older list's loads (e.g. a refresh that reaches the old
     * pager while the page switches filters) write nothing, so they can't put back unfiltered rows.
     */
    private volatile SelfMessageRequestBody currentBody;

    /**
     * Pausing affects the next load request of any pager; it does not stop a load that is already
     * running.
     */
    public void setShouldLoad(boolean shouldLoad) {
        this.shouldLoad = shouldLoad;
    }

    /**
     * eventTypes, dayStartSecs and devices empty: no filter; isRead -1 all, 0 unread only.
     */
    public LiveData<PagingData<SelfCloudVideoItem>> getMessagePaging(List<Integer> eventTypes, List<Integer> dayStartSecs, List<SelfDeviceParams> devices, int isRead) {
        SelfMessageRequestBody body = new SelfMessageRequestBody();
        body.eventTypes = eventTypes;
        body.days = dayStartSecs;
        body.devices = devices;
        body.isRead = isRead;
        body.pageCount = PAGE_SIZE;
        // Set before the Pager exists, so from this point a mediator built by an earlier call sees
        // a different body.
        currentBody = body;
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        Pager<Integer, SelfCloudVideoItem> pager = new Pager<>(new PagingConfig(PAGE_SIZE), null, new MessageRemoteMediator(body),
                () -> appDatabase.selfEventMsgDao().messageListPagingSource(Repository.getInstance().getCurrentLoginUserId()));
        // cachedIn keeps the loaded pages in the view model's scope. Each call builds a new pager,
        // so callers keep the LiveData they got.
        return PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), ViewModelKt.getViewModelScope(this));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executorService.shutdown();
    }

    /**
     * A refresh loads page 1 and replaces the user's rows; an append loads the next page while the
     * cloud reports one.
     */
    private class MessageRemoteMediator extends ListenableFutureRemoteMediator<Integer, SelfCloudVideoItem> {
        private final SelfMessageRequestBody body;
        /**
         * The last page written, or 0 before any load.
         */
        private int currentPage = 0;
        private boolean hasNext = false;

        MessageRemoteMediator(SelfMessageRequestBody body) {
            this.body = body;
        }

        @NonNull
        @Override
        public ListenableFuture<MediatorResult> loadFuture(@NonNull LoadType loadType, @NonNull PagingState<Integer, SelfCloudVideoItem> state) {
            // A prepend never loads. Returning success with the end reached stops a direction:
            // every direction while loading is paused, and append while hasNext is false.
            if (!shouldLoad || loadType == LoadType.PREPEND || (loadType == LoadType.APPEND && !hasNext)) {
                return Futures.immediateFuture(new MediatorResult.Success(true));
            }
            // Example: after pages 1 and 2 have loaded, currentPage is 2, so an append asks for
            // page 3. A refresh always starts again at 1.
            int page = loadType == LoadType.REFRESH ? 1 : currentPage + 1;
            return MoreExecutors.listeningDecorator(executorService).submit(() -> {
                // Checked on the executor thread when the load actually starts, so a load queued
                // before a filter switch also writes nothing.
                if (body != currentBody) {
                    return new MediatorResult.Success(true);
                }
                body.page = page;
                try {
                    Response<MyResult<SelfEventMsgPage>> response = BtvRetrofit.getInstance().getBtvWebApi().queryMessageList(body).execute();
                    MyResult<SelfEventMsgPage> result = response.body();
                    // An HTTP failure or an empty body becomes an Error result, and the stored
                    // rows stay as they were.
                    if (!response.isSuccessful() || result == null) {
                        return new MediatorResult.Error(new Exception("HTTP " + response.code()));
                    }
                    if (result.getCode() != 0) {
                        return new MediatorResult.Error(new Exception(result.getMsg()));
                    }
                    SelfEventMsgPage data = result.getData();
                    String userId = Repository.getInstance().getCurrentLoginUserId();
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // A refresh deletes and inserts in one transaction, so readers never see the
                    // empty table in between; later pages only insert.
                    appDatabase.runInTransaction(() -> {
                        if (page == 1) {
                            appDatabase.selfEventMsgDao().deleteAll(userId);
                        }
                        if (data != null && data.list != null) {
                            for (SelfCloudVideoItem item : data.list) {
                                // Each row is tagged with the user id read at load time, which is
                                // the key the paging source filters on.
                                item.userId = userId;
                                // No row is stored with a null deviceModel.
                                if (item.deviceModel == null) {
                                    item.deviceModel = "";
                                }
                            }
                            appDatabase.selfEventMsgDao().insert(data.list);
                        }
                    });
                    currentPage = page;
                    // Example: haveNextPage 1 gives hasNext true and Success(false), so the pager
                    // may append the next page. Any other value, or no page data at all, ends
                    // pagination.
                    hasNext = data != null && data.haveNextPage == 1;
                    return new MediatorResult.Success(!hasNext);
                } catch (Exception e) {
                    // Any exception, whether from the network or the database, becomes an Error
                    // and leaves currentPage and hasNext unchanged.
                    return new MediatorResult.Error(e);
                }
            });
        }
    }
}
