/*
 * Holds three MutableLiveData values, editStatus, refreshMsgNumber and chooseAction, that outlive
 * configuration changes; callers read, write and observe the same instances through the getters.
 * SELECT_ALL (1) and SELECT_NOTHING (0) are integer constants declared with them.
 */
package com.taltator.ibpct.page.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MyMsgViewModel extends ViewModel {

    private MutableLiveData<Boolean> editStatusLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> refreshMsgNumberLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> chooseActionLiveData = new MutableLiveData<>();

    public static final int SELECT_ALL = 1;
    public static final int SELECT_NOTHING = 0;

    public MutableLiveData<Boolean> getRefreshMsgNumberLiveData() {
        return refreshMsgNumberLiveData;
    }

    public MutableLiveData<Boolean> getEditStatusLiveData() {
        return editStatusLiveData;
    }

    public MutableLiveData<Integer> getChooseActionLiveData() {
        return chooseActionLiveData;
    }
}
