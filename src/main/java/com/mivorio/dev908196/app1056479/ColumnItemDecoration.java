package com.mivorio.dev908196.app1056479;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps of 8 dp between the columns of a grid and below each row, none at the outer edges.
 * Each cell gives up the same width, so the columns stay equally wide.
 */
public class ColumnItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ColumnItemDecoration(Context context) {
        spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        final int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        final int column = lp.getSpanIndex();
        // Example: 3 columns and 9 px give 0|6, 3|3 and 6|0 px on the left|right.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
