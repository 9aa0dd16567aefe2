package com.taltator.ibpct.page.home;

import androidx.lifecycle.ViewModel;

/**
 * The player page's view model; PlayerActivity keeps a field of this type.
 */
public class PlayerPageViewModel extends ViewModel {
}
