/*
 * Places every item of a RecyclerView in one pass. For each position in order, it asks the span
 * lookup for a column and row span and finds the first free block, scanning rows top to bottom and
 * columns left to right. It then marks that block taken in a grid of booleans and lays the view
 * out at the block's pixel rectangle. The occupancy grid lives only for one layout pass.
 */
package com.taltator.ibpct.player;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout whose cells may span several columns and rows, placed first-fit row by row. Cell
 * height is the cell width divided by cellAspectRatio. All items are laid out at once (a page holds
 * at most 16 cells), so it does not scroll.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    public static class SpanInfo {
        public static final SpanInfo SINGLE_CELL = new SpanInfo(1, 1);

        public final int columnSpan;
        public final int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private final GridSpanLookup spanLookup;
    private final int columns;
    private final float cellAspectRatio;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        this.columns = columns;
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts from scratch: all views are scrapped and placed again.
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0 || columns <= 0) {
            return;
        }
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        // Example: 1000 px wide, no padding, 4 columns and ratio 16/9 give cellWidth 250 and
        // cellHeight 140 (250 / 1.778, truncated). A ratio of zero or less gives square cells.
        int cellHeight = cellAspectRatio > 0 ? (int) (cellWidth / cellAspectRatio) : cellWidth;
        // occupied[row][column], grown as rows are needed
        java.util.List<boolean[]> occupied = new java.util.ArrayList<>();
        for (int position = 0; position < count; position++) {
            SpanInfo span = spanLookup.getSpanInfo(position);
            // Column span is clamped to 1..columns so a block always fits in a row; row span has
            // no upper bound.
            int colSpan = Math.max(1, Math.min(columns, span.columnSpan));
            int rowSpan = Math.max(1, span.rowSpan);
            // Declared outside the search so the found cell survives the labelled break.
            int row = 0;
            int column = 0;
            search:
            for (row = 0; ; row++) {
                for (column = 0; column + colSpan <= columns; column++) {
                    if (free(occupied, row, column, rowSpan, colSpan)) {
                        break search;
                    }
                }
            }
            // Example with 4 columns: a 2x2 item at position 0 takes rows 0-1, columns 0-1, and a
            // 1x1 item after it lands at row 0, column 2.
            for (int r = row; r < row + rowSpan; r++) {
                while (occupied.size() <= r) {
                    occupied.add(new boolean[columns]);
                }
                for (int c = column; c < column + colSpan; c++) {
                    occupied.get(r)[c] = true;
                }
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            int width = cellWidth * colSpan;
            int height = cellHeight * rowSpan;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + column * cellWidth;
            int top = getPaddingTop() + row * cellHeight;
            layoutDecorated(view, left, top, left + width, top + height);
        }
    }

    /**
     * Tells whether the rowSpan by colSpan block at (row, column) is untaken; rows not yet added
     * to the list count as empty.
     */
    private boolean free(java.util.List<boolean[]> occupied, int row, int column, int rowSpan, int colSpan) {
        for (int r = row; r < row + rowSpan; r++) {
            if (r >= occupied.size()) {
                continue;
            }
            for (int c = column; c < column + colSpan; c++) {
                if (occupied.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }
}
