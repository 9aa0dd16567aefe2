package com.taltator.ibpct.page.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the home device tab and its lists: the chosen device group, the chosen favourites
 * group, and a one-shot action (0 none, 2 open the add-device dialog).
 */
public class HomeDeviceViewModel extends ViewModel {
    private final MutableLiveData<Long> currentDeviceGroupLiveData = new MutableLiveData<>();
    private final MutableLiveData<Long> currentFavoriteGroupLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> currentActionLiveData = new MutableLiveData<>(0);

    public MutableLiveData<Long> getCurrentDeviceGrouplLiveData() {
        return currentDeviceGroupLiveData;
    }

    public MutableLiveData<Long> getCurrentFavoriteGrouplLiveData() {
        return currentFavoriteGroupLiveData;
    }

    public MutableLiveData<Integer> getCurrentActionLiveData() {
        return currentActionLiveData;
    }
}
