package com.mivorio.dev908196.app1056479;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid whose span count follows the width it is laid out in: cells are about columnWidth px
 * wide, from minWidthRatio to maxWidthRatio of it, and there are minSpanCount to maxSpanCount of
 * them. With fullWidth the grid uses the whole width, its padding included.
 */
public class AdaptiveGridLayoutManager extends GridLayoutManager {

    private final int minSpanCount;
    private final int maxSpanCount;
    private final int columnWidth;
    private final float minWidthRatio;
    private final float maxWidthRatio;
    private final boolean fullWidth;

    public AdaptiveGridLayoutManager(Context context, int minSpanCount, int maxSpanCount, int columnWidth,
                                     float minWidthRatio, float maxWidthRatio, boolean fullWidth) {
        super(context, minSpanCount);
        this.minSpanCount = minSpanCount;
        this.maxSpanCount = maxSpanCount;
        this.columnWidth = columnWidth;
        this.minWidthRatio = minWidthRatio;
        this.maxWidthRatio = maxWidthRatio;
        this.fullWidth = fullWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int width = fullWidth ? getWidth() : getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            final int spanCount = computeSpanCount(width);
            if (spanCount != getSpanCount()) {
                setSpanCount(spanCount);
            }
        }
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Example: width 1000, column width 300 and ratios 0.8 to 1.2: 3 cells of 333 px fit, and a
     * 4th leaves 250 px, still at least 240 (0.8 of 300), so 4 cells.
     */
    int computeSpanCount(int width) {
        int spanCount = Math.max(1, width / columnWidth);
        // One more cell when the cells would still be at least minWidthRatio wide.
        if (width / (spanCount + 1) >= columnWidth * minWidthRatio) {
            spanCount++;
        }
        // More cells while they would be wider than maxWidthRatio.
        while (width / spanCount > columnWidth * maxWidthRatio) {
            spanCount++;
        }
        return Math.max(minSpanCount, Math.min(maxSpanCount, spanCount));
    }
}
