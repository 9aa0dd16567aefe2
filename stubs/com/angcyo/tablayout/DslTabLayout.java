// Stand-in for angcyo DslTabLayout (not on Maven Central): a horizontal row of tab views; a tap selects a tab and reports it as a user change.
package com.angcyo.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DslTabLayout extends LinearLayout {
    private final DslSelector dslSelector = new DslSelector();
    private final DslTabLayoutConfig tabLayoutConfig = new DslTabLayoutConfig();
    private DslTabDivider tabDivider;

    public DslTabLayout(Context context) {
        this(context, null);
    }

    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabDivider(DslTabDivider divider) {
        this.tabDivider = divider;
        if (divider != null) {
            divider.tabLayout = this;
        }
    }

    public DslTabDivider getTabDivider() {
        return tabDivider;
    }

    public void configTabLayoutConfig(Function1<DslTabLayoutConfig, Unit> config) {
        config.invoke(tabLayoutConfig);
    }

    public DslSelector getDslSelector() {
        return dslSelector;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(v -> select(indexOfChild(v), true));
        child.setSelected(indexOfChild(child) == dslSelector.selectIndex);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        dslSelector.selectIndex = 0;
    }

    private void select(int index, boolean fromUser) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        dslSelector.selectIndex = index;
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            views.add(getChildAt(i));
        }
        if (tabLayoutConfig.onSelectViewChange != null) {
            // This stub always passes true as the third argument and every tab as the list, while
            // DslTabLayout passes whether the tab was selected again and only the selected tabs.
            tabLayoutConfig.onSelectViewChange.invoke(getChildAt(index), views, true, fromUser);
        }
    }

    public static class DslSelector {
        private int selectIndex = 0;

        public int getDslSelectIndex() {
            return selectIndex;
        }
    }
}
