// Stand-in for angcyo DslTabLayout (not on Maven Central): a horizontal row of tab views; a tap selects a tab and reports it as a user change.
package com.angcyo.tablayout;

public class DslTabDivider {
    DslTabLayout tabLayout;
    private int gradientSolidColor;
    private int dividerMarginTop;
    private int dividerMarginBottom;
    private int dividerWidth;

    public DslTabLayout get_tabLayout() {
        return tabLayout;
    }

    public void setGradientSolidColor(int color) {
        this.gradientSolidColor = color;
    }

    public void setDividerMarginTop(int px) {
        this.dividerMarginTop = px;
    }

    public void setDividerMarginBottom(int px) {
        this.dividerMarginBottom = px;
    }

    public void setDividerWidth(int px) {
        this.dividerWidth = px;
    }

    /** A divider after every tab but the last. */
    public boolean haveAfterDivider(int childIndex, int childCount) {
        return childIndex < childCount - 1;
    }

    /** No divider before a tab: the one after its neighbour stands there. */
    public boolean haveBeforeDivider(int childIndex, int childCount) {
        return false;
    }
}
