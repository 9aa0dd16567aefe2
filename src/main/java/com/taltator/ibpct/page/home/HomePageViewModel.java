/*
 * Holds the chosen page in one LiveData. action() uses setValue, so it must be called on the main
 * thread, and observers of getAction() react to the value.
 */
package com.taltator.ibpct.page.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The home page shown: 0 devices, 1 messages, 2 gallery, 3 user.
 */
public class HomePageViewModel extends ViewModel {
    private final MutableLiveData<Integer> action = new MutableLiveData<>();

    public LiveData<Integer> getAction() {
        return action;
    }

    public void action(int page) {
        action.setValue(page);
    }
}
