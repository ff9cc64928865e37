/*
 * Slides a subclass layout's settings panel in from the left while a background mask fades in, and
 * reverses both to hide. Construction inflates the layout and calls refresh; show makes the view
 * visible before animating, and the view turns invisible only when the 250 ms slide-out ends.
 */
package com.lordabex.simpleinouttv.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lordabex.simpleinouttv.R;

/**
 * Panel that slides in from the left over a fading background mask
 */
public abstract class BasePanelView extends RelativeLayout implements Animation.AnimationListener {
    View panelView;
    View backgroundMask;
    public Context context;

    public BasePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public boolean isShowing() {
        return (this.getVisibility() == VISIBLE);
    }

    public void hide() {
        this.animateOut();
    }

    public void show() {
        this.setVisibility(VISIBLE);
        this.animateIn();
        this.getFirstViewToFocus().requestFocus(); // set focus to first item
    }

    private void animateIn() {
        // Starting one panel width to the left brings the panel in from off its own bounds; before
        // the panel is laid out its width is 0, so it appears without sliding.
        this.panelView.startAnimation(this.getSlideAnimation(-panelView.getWidth(), 0));
        this.backgroundMask.startAnimation(this.getAlphaAnimation(0f, 1f));
    }

    private void animateOut() {
        TranslateAnimation slideAnimation = this.getSlideAnimation(0, -panelView.getWidth());
        // Only the slide-out gets this listener, so onAnimationEnd hides the view after hiding;
        // the slide-in leaves visibility alone.
        slideAnimation.setAnimationListener(this);
        this.panelView.startAnimation(slideAnimation);
        this.backgroundMask.startAnimation(this.getAlphaAnimation(1f, 0f));
    }

    /**
     * Deltas are pixels relative to the panel's own position; the vertical offset stays 0.
     */
    private TranslateAnimation getSlideAnimation(int fromXDelta, int toXDelta) {
        TranslateAnimation animation = new TranslateAnimation(
                fromXDelta, toXDelta, 0, 0);
        animation.setDuration(250);
        return animation;
    }

    private AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(
                fromAlpha, toAlpha);
        animation.setDuration(250);
        return animation;
    }

    protected abstract int getLayoutId();
    protected abstract View getFirstViewToFocus();
    public abstract void refresh();

    private void initView() {
        inflate(context, getLayoutId(), this);
        this.panelView = findViewById(R.id.settingsPanel);
        this.backgroundMask = findViewById(R.id.mask);
        // refresh runs from the constructor, so overrides must not depend on subclass fields being
        // initialized yet.
        this.refresh();
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the panel's laid-out width for the next animateIn, and
        // makes isShowing return false.
        setVisibility(INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
