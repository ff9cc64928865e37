package com.lordabex.simpleinouttv.actions.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordabex.simpleinouttv.views.PagingRecyclerView;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    PagingRecyclerView view;

    public RecyclerViewScrollListener(PagingRecyclerView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The fade, the progress size and the timer are refreshed once when scrolling stops, not
        // on every scroll frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            view.updateFadedItemHeight();
            view.pageProgressView.updateProgressSize(view);
            view.resetTimer();
        }
    }
}
