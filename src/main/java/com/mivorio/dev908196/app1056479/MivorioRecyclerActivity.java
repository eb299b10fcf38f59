/*
 * Base activity that builds its RecyclerView from values supplied by subclasses. The layout type
 * picks a list, a column grid or an adaptive grid, and the decoration type picks the spacing,
 * column or divider decoration. The adapter comes from createAdapter. completeSetup runs here
 * unless deferred setup is required and not yet done. Back stops scrolling first, and re-entering
 * from another activity holds the enter transition until the list is about to draw.
 */
package com.mivorio.dev908196.app1056479;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

public abstract class MivorioRecyclerActivity extends MivorioActivity {

	protected RecyclerView recyclerView;
	private RecyclerView.Adapter<?> adapter;
	private RecyclerView.LayoutManager layoutManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The layout must contain a view with id recycler, because it is used without a null
        // check.
        recyclerView = findViewById(R.id.recycler);

        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // Layout types: 0 = list, 1 = column grid, 2 = adaptive grid
        if (getLayoutType() == 1) {
            layoutManager = new ColumnGridLayoutManager(this, getSpanCount());
            recyclerView.setLayoutManager(layoutManager);

            applyItemDecoration(recyclerView, getDecorationType(), getDecorationSpacing());
        } else if (getLayoutType() == 2) {
            layoutManager = new AdaptiveGridLayoutManager(this, getMinSpanCount(), getMaxSpanCount(), getColumnWidth(),
                    getMinWidthRatio(), getMaxWidthRatio(), isFullWidth());
            recyclerView.setLayoutManager(layoutManager);
            applyItemDecoration(recyclerView, getDecorationType(), getDecorationSpacing());
        } else if (getLayoutType() == 0) {
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            final RecyclerView rv = recyclerView;
            final LinearLayoutManager llm = (LinearLayoutManager)layoutManager;
            // In list mode only type 2 adds anything: a divider that follows the layout manager's
            // orientation.
            switch (getDecorationType()) {
                case 2:
                    rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), llm.getOrientation()));
                    break;
            }
        }

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // completeSetup runs only when no deferred setup is required or that setup has already
        // finished, and it is never called here otherwise.
        if (!requiresDeferredSetup(this) || deferredSetupDone) {
            completeSetup();
        }
	}

	private static void applyItemDecoration(RecyclerView rv, int decorationType, float spacing) {
        // Decoration types for grids: 1 = spacing, 2 = column
        switch (decorationType) {
            case 1:
                rv.addItemDecoration(new GridSpacingDecoration(rv.getContext(), spacing));
                break;
            case 2:
                rv.addItemDecoration(new ColumnItemDecoration(rv.getContext()));
                break;
        }
    }

    protected abstract int getLayoutType();

    protected abstract int getSpanCount();

    protected abstract int getMinSpanCount();

    protected abstract int getMaxSpanCount();

    protected abstract int getColumnWidth();

    protected abstract float getMinWidthRatio();

    protected abstract float getMaxWidthRatio();

    protected abstract boolean isFullWidth();

    protected abstract int getDecorationType();

    protected abstract float getDecorationSpacing();

	protected abstract RecyclerView.Adapter<?> createAdapter();

	@Override
	public void onBackPressed() {
		if (recyclerView != null) {
			recyclerView.stopScroll();
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
		// Holds the enter transition until the next pre-draw, so it starts after the list has laid
		// out. The listener removes itself to run once, and returning true lets that frame draw.
		if (transitionsEnabled) {
			supportPostponeEnterTransition();
			recyclerView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
							supportStartPostponedEnterTransition();
							return true;
						}
					});
		}
	}
}
