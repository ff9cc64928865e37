/*
 * Smooth scroller for the paging list. It slows both the scroll and the page progress animation by
 * (spanCount + 1) / 2 and snaps targets to the top. It also clears the recorded page starts
 * whenever paging wraps to position 0.
 */
package com.lordabex.simpleinouttv.actions.scrollers;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.lordabex.simpleinouttv.views.PagingRecyclerView;

public class PagingSmoothScroller extends LinearSmoothScroller {
    PagingRecyclerView view;

    public PagingSmoothScroller(PagingRecyclerView view) {
        super(view.getContext());
        this.view = view;
    }

    // Scroll more slowly the more columns there are
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // The base value is time per pixel, so multiplying by a factor above 1 makes the scroll
        // slower.
        return super.calculateSpeedPerPixel(displayMetrics) * getColumnSpeedFactor();
    }

    @Override
    public void setTargetPosition(int targetPosition) {
        super.setTargetPosition(targetPosition);

        // The progress view gets the same target and factor so its animation keeps pace with the
        // scroll.
        view.pageProgressView.scrollToPosition(view, targetPosition, getColumnSpeedFactor());

        // This won't be reset if it's the only page
        if (targetPosition == 0) {
            view.previousPagePositions.clear();
        }
    }

    private float getColumnSpeedFactor() {
        // Example: 3 columns gives 2.0 and 1 column gives 1.0; the float cast keeps 4 columns at
        // 2.5 instead of 2.
        return (float) (view.contentLayoutManager.getSpanCount() + 1) / 2;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
