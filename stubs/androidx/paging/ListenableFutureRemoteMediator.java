// Stands in for androidx.paging:paging-guava's ListenableFutureRemoteMediator (not served on Maven Central): RemoteMediator with ListenableFuture results.
package androidx.paging;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.guava.ListenableFutureKt;

/**
 * A RemoteMediator whose loads hand back a ListenableFuture; Paging awaits it.
 */
public abstract class ListenableFutureRemoteMediator<Key, Value> extends RemoteMediator<Key, Value> {

    @NonNull
    public abstract ListenableFuture<MediatorResult> loadFuture(@NonNull LoadType loadType, @NonNull PagingState<Key, Value> state);

    /**
     * By default the first load refreshes from the remote.
     */
    @NonNull
    public ListenableFuture<InitializeAction> initializeFuture() {
        return Futures.immediateFuture(InitializeAction.LAUNCH_INITIAL_REFRESH);
    }

    @Override
    public final Object load(@NonNull LoadType loadType, @NonNull PagingState<Key, Value> state, @NonNull Continuation<? super MediatorResult> continuation) {
        return ListenableFutureKt.await(loadFuture(loadType, state), continuation);
    }

    @Override
    public final Object initialize(@NonNull Continuation<? super InitializeAction> continuation) {
        return ListenableFutureKt.await(initializeFuture(), continuation);
    }
}
