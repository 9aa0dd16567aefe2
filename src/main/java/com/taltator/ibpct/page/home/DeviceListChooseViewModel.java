/*
 * Builds paged LiveData of the chooser's group and device rows from the runtime database's device
 * list DAO, 30 rows per page.
 */
package com.taltator.ibpct.page.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.GroupAndDeviceItem;

/**
 * The device and channel rows of a chooser (runtime database), the shown ones in order.
 */
public class DeviceListChooseViewModel extends ViewModel {

    public LiveData<PagingData<GroupAndDeviceItem>> getGroupDevicePaging() {
        // The factory makes a new PagingSource whenever the pager needs one, such as after
        // invalidation. cachedIn keeps loaded pages in the ViewModel scope, and each call builds
        // its own separate Pager and cache.
        Pager<Integer, GroupAndDeviceItem> pager = new Pager<>(new PagingConfig(30),
                () -> AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDeviceListDao().pagingSourceGroupDeviceList());
        return PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), ViewModelKt.getViewModelScope(this));
    }
}
