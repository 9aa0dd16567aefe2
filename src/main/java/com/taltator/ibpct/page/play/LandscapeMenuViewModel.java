package com.taltator.ibpct.page.play;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped state of the landscape menu: 2 talk, 3 PTZ, 5 VR, 6 hidden, 7 basic, 8 split,
 * 9 rate, 10 event type.
 */
public class LandscapeMenuViewModel extends ViewModel {
    private final MutableLiveData<Integer> landscapeMenuLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getLandscapeMenuLiveData() {
        return landscapeMenuLiveData;
    }
}
