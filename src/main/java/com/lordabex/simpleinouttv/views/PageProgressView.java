package com.lordabex.simpleinouttv.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lordabex.simpleinouttv.R;

public class PageProgressView extends RelativeLayout {
    ProgressBar progressBar;
    int userCount = 0;

    public PageProgressView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.setId(R.id.pageProgressViewId);
        inflate(context, R.layout.page_progress_view, this);

        // Progress bar max is very large for very smooth scrolling
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(10_000);

        this.setVisibility(GONE);
    }

    /**
     * Animates the progress to the target position. When returning to position 0, the secondary
     * progress is offset by the second entry of previousPagePositions if there is one;
     * otherwise it is offset by the distance from the first completely visible item.
     */
    public void scrollToPosition(PagingRecyclerView pager, int position, float speedMultiplier) {
        int secondaryProgressOffset;
        if (position == 0) {
            if (pager.previousPagePositions.size() >= 2) {
                secondaryProgressOffset = pager.previousPagePositions.get(1);
            } else {
                secondaryProgressOffset = 0;
            }
        } else {
            // Example: if the first completely visible item is 0 and the target is 12, the offset
            // is 12, so secondary progress goes to 24.
            secondaryProgressOffset = position - pager.contentLayoutManager.findFirstCompletelyVisibleItemPosition();
        }

        animateChange("progress", position, speedMultiplier);
        animateChange("secondaryProgress", position + secondaryProgressOffset, speedMultiplier);
    }

    /**
     * Scales an item index onto 0..10_000. Example: 40 users and index 10 give 2500. With
     * userCount 0, index 0 rounds to 0 and any other index rounds to Integer.MAX_VALUE.
     */
    private int calculateProgressForIndex(int index) {
        return Math.round((10_000f / userCount) * index);
    }

    /**
     * Animate the change to a progress value, using a specific duration based on the
     * speed of the scroller
     */
    private void animateChange(String property, int to, float speed) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, property, calculateProgressForIndex(to));
        // Example: a speed of 2 gives a 350 ms animation.
        int duration = Math.round(175f * speed);
        animation.setDuration(duration);
        animation.start();
    }

    /**
     * The progress and secondary progress represent the first visible item and the item
     * after the last completely visible item of the recycler view
     */
    public void updateProgressSize(PagingRecyclerView pager) {
        int firstVisible = pager.contentLayoutManager.findFirstVisibleItemPosition();
        // No position means no item has been laid out yet.
        if (firstVisible == RecyclerView.NO_POSITION) {
            return;
        }


        int progress = firstVisible;
        int secondProgress = pager.contentLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
        // userCount excludes the padding entries, so indices past it can exceed the bar's max.
        if (progress == 0 && secondProgress >= userCount) {
            // All users fit on the board, so no page indicator is shown
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);
        animateChange("progress", progress, 1f);
        animateChange("secondaryProgress", secondProgress, 1f);
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
