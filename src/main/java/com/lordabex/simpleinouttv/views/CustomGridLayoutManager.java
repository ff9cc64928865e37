/*
 * Grid layout manager sized by the paging view's column count. After each layout pass it asks the
 * paging view to recompute its fade length and to resize the page progress bar's range.
 */
package com.lordabex.simpleinouttv.views;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends GridLayoutManager {
    PagingRecyclerView pagingRecyclerView;

    public CustomGridLayoutManager(PagingRecyclerView pagingRecyclerView) {
        // The paging view's column count sets the initial span count; table mode gives 1.
        super(pagingRecyclerView.getContext(), pagingRecyclerView.getColumnCount());

        this.pagingRecyclerView = pagingRecyclerView;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // super runs first so the visible-position queries in the follow-up calls see the finished
        // layout.
        super.onLayoutCompleted(state);
        pagingRecyclerView.updateFadedItemHeight();
        pagingRecyclerView.pageProgressView.updateProgressSize(pagingRecyclerView);
    }
}
