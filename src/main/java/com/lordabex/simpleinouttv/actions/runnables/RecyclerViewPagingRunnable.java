/*
 * Advances the paging list by one page each time it runs. run takes the position after the last
 * fully visible item. If that position is past the list, holds a null entry or holds an item with
 * id "-1", the current page is the last one and paging wraps to position 0. Otherwise the current
 * first visible position is pushed onto the view's previousPagePositions. goToNextPage then either
 * resets the view's timer when everything fits on one page or starts a PagingSmoothScroller toward
 * the target.
 */
package com.lordabex.simpleinouttv.actions.runnables;

import androidx.recyclerview.widget.RecyclerView;

import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.models.User;
import com.lordabex.simpleinouttv.actions.scrollers.PagingSmoothScroller;
import com.lordabex.simpleinouttv.views.PagingRecyclerView;

public class RecyclerViewPagingRunnable implements Runnable {
    PagingRecyclerView view;

    public RecyclerViewPagingRunnable(PagingRecyclerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int nextPosition = getNextPosition();

        if (isLastPage(nextPosition)) {
            // Jumps at once to the second page's start before smooth scrolling to 0, so the wrap
            // only animates across one page.
            scrollToSecondPagePosition();
            nextPosition = 0;
        } else {
            // Remember where the current page starts
            int firstVisibleItemPosition = view.contentLayoutManager.findFirstVisibleItemPosition();
            view.previousPagePositions.add(firstVisibleItemPosition);
        }

        goToNextPage(nextPosition);
    }

    private void goToNextPage(int position) {
        // If this is the only page, don't scroll and don't show a fading edge.
        if (position == 0 && view.contentLayoutManager.findFirstVisibleItemPosition() == 0) {
            SimpleAmazonLogs.addLog("goToNextPage() called with only 1 page");
            view.contentRecyclerView.setFadingEdgeLength(0);
            view.resetTimer();
        } else {
            RecyclerView.SmoothScroller scroller =  new PagingSmoothScroller(view);
            scroller.setTargetPosition(position);
            view.contentLayoutManager.startSmoothScroll(scroller);
        }
    }

    private int getNextPosition() {
        // Example: items 0 to 11 fully visible gives 12; with none fully visible the call returns
        // -1 (RecyclerView.NO_POSITION), which becomes 0.
        int nextPosition = view.contentLayoutManager.findLastCompletelyVisibleItemPosition() + 1;

        if (nextPosition == 0) {
            // No item is completely visible, so use the last partially visible one.
            nextPosition = view.contentLayoutManager.findLastVisibleItemPosition() + 1;
        }

        return nextPosition;
    }

    private void scrollToSecondPagePosition() {
        // With fewer than two recorded page starts there is no second page to jump to, so the list
        // is left where it is.
        if (view.previousPagePositions.size() < 2) {
            return;
        }

        // Second page is always index 1.
        int secondPagePosition = view.previousPagePositions.get(1);
        view.contentLayoutManager.scrollToPosition(secondPagePosition);
    }

    private boolean isLastPage(int position) {
        if (position >= view.contentUserList.size()) {
            return true;
        }

        User user = view.contentUserList.get(position);

        if (user == null) {
            return true;
        }

        // An item with id "-1" is treated as the end of the real entries, so reaching it also
        // counts as the last page.
        return user.id.equals("-1");
    }
}
