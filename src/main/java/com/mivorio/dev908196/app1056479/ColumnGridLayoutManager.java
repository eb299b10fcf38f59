/*
 * Grid layout manager that, on large screens, changes the span count so cell width stays close to
 * what the requested column count would give across the full screen. The RecyclerView is held
 * weakly from attach to detach. If it has not been laid out yet, a one-shot layout listener runs
 * the computation again after layout.
 */
package com.mivorio.dev908196.app1056479;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int columnCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // columnCount tracks every span count set, including computed ones, so the next
        // computation starts from the last result.
        columnCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // While detached, computeSpanCount returns its input unchanged.
        recyclerViewRef = new WeakReference<>(null);
    }

    protected final int computeSpanCount(final int initialSpanCount) {
        final RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return initialSpanCount;
        }

        // A width of zero means no layout has happened yet, so the real count is computed once the
        // next global layout runs.
        if (recyclerView.getWidth() == 0) {
            final ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return initialSpanCount;
        }

        final Context context = recyclerView.getContext();
        if (DeviceUtils.isLargeScreen(context)) {
            final int containerWidth = recyclerView.getWidth();
            // Target cell width. Example: a 1200 px screen with 3 columns gives 400. In a 1000 px
            // container, 3 spans give 333 (diff 67) and 4 give 250 (diff 150). The diff grew, so
            // the loop stops and 3 is kept.
            final int requiredCellWidth = DeviceUtils.getScreenWidth(context) / initialSpanCount;
            int nearestSpanCount = initialSpanCount;
            int nearestSpanCountCellWidth = Integer.MAX_VALUE;
            int lastSpanCountCellWidth = Integer.MAX_VALUE;

            // Try up to nine span counts from the initial one and keep the one whose cell width is closest
            for (int i = 0; i < 9; i++) {
                final int offsetSpanCount = initialSpanCount+i;
                int cellWidth = containerWidth/offsetSpanCount;
                int diff = Math.abs(cellWidth - requiredCellWidth);
                // Cells only narrow as spans grow, so once the diff rises above the previous
                // step's diff, no later count can come closer.
                if (diff < nearestSpanCountCellWidth) {
                    nearestSpanCountCellWidth = diff;
                    nearestSpanCount = offsetSpanCount;
                } else if (diff > lastSpanCountCellWidth) {
                    break;
                }
                lastSpanCountCellWidth = diff;
            }

            return nearestSpanCount;
        } else {
            return initialSpanCount;
        }
    }


    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onGlobalLayout() {
            // The listener removes itself before recomputing, so it runs once. Before Jelly Bean
            // the removal method had the older name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(columnCount));
        }
    }
}
