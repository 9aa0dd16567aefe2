// Stands in for androidx.paging:paging-guava's ListenableFutureRemoteMediator (Google Maven only): load() and initialize() await the futures.
package androidx.paging;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.guava.ListenableFutureKt;

public abstract class ListenableFutureRemoteMediator<Key, Value> extends RemoteMediator<Key, Value> {

    @NonNull
    public abstract ListenableFuture<MediatorResult> loadFuture(@NonNull LoadType loadType, @NonNull PagingState<Key, Value> state);

    /** Launches the initial refresh unless a subclass says otherwise. */
    @NonNull
    public ListenableFuture<InitializeAction> initializeFuture() {
        return Futures.immediateFuture(InitializeAction.LAUNCH_INITIAL_REFRESH);
    }

    @Override
    public Object load(@NonNull LoadType loadType, @NonNull PagingState<Key, Value> state, @NonNull Continuation<? super MediatorResult> continuation) {
        return ListenableFutureKt.await(loadFuture(loadType, state), continuation);
    }

    @Override
    public Object initialize(@NonNull Continuation<? super InitializeAction> continuation) {
        return ListenableFutureKt.await(initializeFuture(), continuation);
    }
}
