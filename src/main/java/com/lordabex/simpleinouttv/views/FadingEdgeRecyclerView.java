package com.lordabex.simpleinouttv.views;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.BoardSettings;

/**
 * Invalidates itself the first time the fading edge length is set
 */
public class FadingEdgeRecyclerView extends RecyclerView {
    boolean needsToBeInvalidated = true;

    public FadingEdgeRecyclerView(Context context) {
        super(context);
        setVerticalFadingEdgeEnabled(true);
        setLeftAndRightPadding();
    }

    /**
     * Example: with a height of 600, a request of 400 gives 300. Before the first layout the
     * height is 0, so the length becomes 0.
     */
    @Override
    public void setFadingEdgeLength(int length) {
        // We never want to fade more than half the view
        super.setFadingEdgeLength(Math.min(length, this.getHeight() / 2));
        if (needsToBeInvalidated) {
            needsToBeInvalidated = false;
            invalidate();
        }
    }

    private void setLeftAndRightPadding() {
        // Table mode keeps no side padding.
        if (BoardSettings.isInTableMode()) {
            return;
        }
        int padding = Math.round(getResources().getDimension(R.dimen.base_margin_6));
        this.setPadding(padding, 0, padding, 0);
    }

    /**
     * Never allow fading on the top edge
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }
}
