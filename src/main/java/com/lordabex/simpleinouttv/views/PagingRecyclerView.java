/*
 * Shows the board's users as a grid or table RecyclerView above a page progress bar and pages
 * through them on a timer. setNewData copies users in, pads the list with dummy entries (id "-1")
 * and one trailing null placeholder, and refreshes the adapter. On the first load it also starts
 * the timer, which posts a RecyclerViewPagingRunnable after BoardSettings.getScrollSpeed().
 * previousPagePositions is a stack of earlier page starts that pageBackward pops. The custom
 * layout manager calls back after each layout to update the fade edge and the progress bar.
 */
package com.lordabex.simpleinouttv.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordabex.models.User;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.RecyclerViewScrollListener;
import com.lordabex.simpleinouttv.actions.runnables.RecyclerViewPagingRunnable;
import com.lordabex.simpleinouttv.actions.scrollers.PagingSmoothScroller;
import com.lordabex.simpleinouttv.adapters.BaseBoardAdapter;
import com.lordabex.simpleinouttv.adapters.BoardGridAdapter;
import com.lordabex.simpleinouttv.adapters.BoardTableAdapter;
import com.lordabex.simpleinouttv.helpers.RotationHelper;
import com.lordabex.simpleinouttv.models.BoardRowMap;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.ArrayList;
import java.util.List;

public class PagingRecyclerView extends RelativeLayout {
    public FadingEdgeRecyclerView contentRecyclerView;
    public GridLayoutManager contentLayoutManager;
    public BaseBoardAdapter contentAdapter;
    public PageProgressView pageProgressView;
    /**
     * Stack of earlier page starts; pageBackward pops the last entry, and PageProgressView reads
     * index 1 when returning to position 0.
     */
    public List<Integer> previousPagePositions = new ArrayList<>();
    /**
     * Makes only the first setNewData start the timer, so later refreshes keep the running
     * schedule.
     */
    boolean isInitialLoadComplete = false;

    /**
     * The adapter built in initAdapters receives this exact list, so it is mutated in place and
     * never reassigned.
     */
    public List<BoardUser> contentUserList = new ArrayList<>();
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds this
     * view.
     */
    public Handler pageHandler = new Handler();

    public PagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setNewData(List<BoardUser> newUserList) {
        contentUserList.clear();
        contentUserList.addAll(newUserList);
        // The count is taken before padding, so the progress bar's scale covers real users only.
        pageProgressView.setUserCount(newUserList.size());
        addDummyUsers();
        addExtraSpaceUser();
        contentAdapter.notifyDataSetChanged();

        if (!isInitialLoadComplete) {
            isInitialLoadComplete = true;
            resetTimer();
        }
    }

    /**
     * Adds one dummy user less than the column count to the end of the list
     */
    private void addDummyUsers() {
        // Example: with 3 columns the loop runs for i = 1 and 2, adding 2 dummies; with 1 column
        // (table mode) it adds none.
        int columnCount = contentLayoutManager.getSpanCount();
        User dummyUser = new User();
        dummyUser.id = "-1"; // Dummy users are marked with the id -1
        // The same dummy instance is added each time, so the padding entries are all one object.
        BoardUser dummyBoardUser = new BoardUser(dummyUser, new ArrayList<>());

        for (int i = 1; i < columnCount; i++) {
            contentUserList.add(dummyBoardUser);
        }
    }

    /**
     * Adds an empty placeholder item at the end of the list
     */
    private void addExtraSpaceUser() {
        // A null entry, so the adapters must handle null items at the end of the list.
        contentUserList.add(null);
    }

    private void resetDummyUsersForColumns() {
        // Strips both kinds of padding before re-adding for the new span count; example: going
        // from 4 to 2 columns leaves 1 dummy instead of 3.
        contentUserList.removeIf(user -> user == null || user.id.equals("-1"));
        addDummyUsers();
        addExtraSpaceUser();
    }

    private void initView() {
        Context context = getContext();
        // Order matters: the adapter must exist before initContentView sets it, and the progress
        // view must exist before the layout manager's callback uses it.
        initAdapters(context);
        initPageProgressView(context);
        initContentView(context);
    }

    private void initContentView(Context context) {
        contentRecyclerView = new FadingEdgeRecyclerView(context);
        contentRecyclerView.addOnScrollListener(new RecyclerViewScrollListener(this));
        contentLayoutManager = new CustomGridLayoutManager(this);

        // Keep the list above the page progress view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the list above the progress view by its id, which PageProgressView sets on itself.
        params.addRule(ABOVE, R.id.pageProgressViewId);

        contentRecyclerView.setLayoutParams(params);
        contentRecyclerView.setHasFixedSize(false);
        contentRecyclerView.setNestedScrollingEnabled(false);
        contentRecyclerView.setLayoutManager(contentLayoutManager);
        contentRecyclerView.setAdapter(contentAdapter);
        addView(contentRecyclerView);
    }

    private void initPageProgressView(Context context) {
        pageProgressView = new PageProgressView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        pageProgressView.setLayoutParams(params);
        addView(pageProgressView);
    }

    public int getColumnCount() {
        if (BoardSettings.isInTableMode()) {
            return 1; // Only 1 body item per row in table mode, so 1 column
        } else {
            return BoardSettings.getColumnCount();
        }
    }

    public void updateColumnCount() {
        int currentColumnCount = contentLayoutManager.getSpanCount();
        int desiredColumnCount = getColumnCount();

        // Only a real change calls setSpanCount and re-pads the list, so repeated calls with
        // unchanged settings leave the data untouched.
        if (currentColumnCount != desiredColumnCount) {
            contentLayoutManager.setSpanCount(desiredColumnCount);
            resetDummyUsersForColumns(); // Add new dummy users for new column count
        }
    }

    private void initAdapters(Context context) {
        BoardRowMap.updateMapForSortingChanges();
        if (BoardSettings.isInTableMode()) {
            contentAdapter = new BoardTableAdapter(context, contentUserList);
        } else {
            contentAdapter = new BoardGridAdapter(context, contentUserList);
        }
    }

    private void startPageTimer() {
        // Start a new handler
        pageHandler.postDelayed(new RecyclerViewPagingRunnable(this), BoardSettings.getScrollSpeed());
    }

    private void stopPageTimer() {
        // Passing null removes every pending callback and message on this handler, not only the
        // paging runnable.
        pageHandler.removeCallbacksAndMessages(null);
    }

    public void resetTimer() {
        // Stopping first leaves at most one paging runnable queued from here.
        stopPageTimer();
        startPageTimer();
    }

    public void pageForward() {
        // Runs one paging step at once on the caller's thread, without touching the timer.
        new RecyclerViewPagingRunnable(this).run();
    }

    /**
     * Pops the last entry off the previous page positions and scrolls back to it,
     * skipping entries that are past the end of the list
     */
    public void pageBackward() {
        if (previousPagePositions.isEmpty()) {
            return;
        }
        int pageIndex = previousPagePositions.size() - 1;
        int previousPage = previousPagePositions.get(pageIndex);
        // Popped before the bounds check, so a position past the end is dropped for good.
        previousPagePositions.remove(pageIndex);

        // Example: the list shrank to 10 entries and the popped position is 12, so the previous
        // entry is tried; an empty stack ends the recursion.
        if (previousPage >= contentUserList.size()) {
            pageBackward(); // Won't display data, we should go back further
            return;
        }

        // PagingSmoothScroller gets this view, then scrolls to the popped position.
        RecyclerView.SmoothScroller smoothScroller = new PagingSmoothScroller(this);
        smoothScroller.setTargetPosition(previousPage);
        contentLayoutManager.startSmoothScroll(smoothScroller);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending paging so no runnable fires after the view leaves the window.
        stopPageTimer();
    }

    /**
     * Grab the item after the last fully visible one, check its size, then set the fade to match
     */
    public void updateFadedItemHeight() {
        // +1 picks the first item not fully shown; if nothing is completely visible, -1 + 1 gives
        // 0, which the check below treats as no fade.
        int lastVisibleItem = contentLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
        RecyclerView.ViewHolder lastViewHolder = contentRecyclerView.findViewHolderForAdapterPosition(lastVisibleItem);

        // Fading is also dropped when the next item has no view holder or is an
        // AlternateViewHolder.
        if (lastVisibleItem == 0 || lastViewHolder == null || lastViewHolder instanceof BaseBoardAdapter.AlternateViewHolder) {
            // No fade when there is no partially visible item
            contentRecyclerView.setFadingEdgeLength(0);
            return;
        }

        Rect rect = new Rect();
        lastViewHolder.itemView.getGlobalVisibleRect(rect);

        boolean isLandscape = RotationHelper.getInstance().isLandscape();
        // Uses the item's visible height in landscape and its visible width otherwise;
        // FadingEdgeRecyclerView caps the length at half its height.
        int fadeEdgeLength = isLandscape ? rect.height() : rect.width();
        contentRecyclerView.setFadingEdgeLength(fadeEdgeLength);
    }
}
