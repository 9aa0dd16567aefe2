/*
 * Holds one public snId string in a ViewModel, which survives configuration changes.
 */
package com.taltator.ibpct.page.home;

import androidx.lifecycle.ViewModel;

public class SystemInfoDetailViewModel extends ViewModel {
    public String snId;
}
