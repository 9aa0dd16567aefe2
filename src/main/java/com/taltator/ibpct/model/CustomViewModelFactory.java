/*
 * Hands ViewModelProvider its view models: any class that DeviceConfigViewModel can be assigned to
 * gets the one instance held in a static field, and any other class is built fresh through its
 * no-argument constructor. The factory and that shared view model are both created when this class
 * loads.
 */
package com.taltator.ibpct.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.page.device.config.DeviceConfigViewModel;

/**
 * Hands every owner the same DeviceConfigViewModel, so the settings screens share one device
 * configuration.
 */
public class CustomViewModelFactory implements ViewModelProvider.Factory {
    private static final CustomViewModelFactory INSTANCE = new CustomViewModelFactory();
    private static final DeviceConfigViewModel DEVICE_CONFIG_VIEW_MODEL = new DeviceConfigViewModel();

    public static ViewModelProvider.Factory getInstanceViewModel() {
        return INSTANCE;
    }

    public static DeviceConfigViewModel getDeviceConfigViewModel() {
        return DEVICE_CONFIG_VIEW_MODEL;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also matches supertypes, so a request for DeviceConfigViewModel, or for
        // ViewModel itself, returns the shared instance and never reaches newInstance.
        if (modelClass.isAssignableFrom(DeviceConfigViewModel.class)) {
            return (T) DEVICE_CONFIG_VIEW_MODEL;
        }
        try {
            // A class without an accessible no-argument constructor fails here, and the checked
            // exception is rethrown wrapped in a RuntimeException.
            return modelClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
