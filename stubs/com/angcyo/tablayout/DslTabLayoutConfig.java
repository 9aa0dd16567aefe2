// Stand-in for angcyo DslTabLayout (not on Maven Central): a horizontal row of tab views; a tap selects a tab and reports it as a user change.
package com.angcyo.tablayout;

import android.view.View;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class DslTabLayoutConfig {
    Function4<View, List<? extends View>, Boolean, Boolean, Unit> onSelectViewChange;

    public void setOnSelectViewChange(Function4<View, List<? extends View>, Boolean, Boolean, Unit> onSelectViewChange) {
        this.onSelectViewChange = onSelectViewChange;
    }
}
