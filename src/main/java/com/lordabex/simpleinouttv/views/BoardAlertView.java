/*
 * Overlay alert panel for the board that is inflated inside its own layout and hidden (GONE) until
 * show() is called. show() fades it in over 200 ms and focuses the negative button. hide() hands
 * focus to an optional one-shot view and fades out; the fade-out listener sets GONE when it ends.
 * Button listeners are wrapped so a click always starts hide() before the caller's listener runs.
 * Clicking the mask also hides the panel.
 */
package com.lordabex.simpleinouttv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordabex.simpleinouttv.R;

public class BoardAlertView extends RelativeLayout implements Animation.AnimationListener, View.OnClickListener {
    TextView title, message;
    Button positiveButton;
    Button negativeButton;
    /**
     * One-shot focus target: hide() moves focus here and then clears it, so each one needs setting
     * again before the next show.
     */
    View viewToFocusOnHide;

    /**
     * Changes at the start of show() or hide(), before the 200 ms fade finishes.
     */
    public boolean isShowing = false;

    public BoardAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.custom_alert_dialog, this);
        this.setVisibility(GONE);
        // Clicks on the mask reach this view's onClick, which dismisses the dialog.
        findViewById(R.id.mask).setOnClickListener(this);

        title = (TextView) findViewById(R.id.alertTitle);
        message = (TextView) findViewById(R.id.alertMessage);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);
    }

    public void setTitle(String titleString) {
        title.setText(titleString);
    }

    public void setMessage(String messageString) {
        message.setText(messageString);
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(getButtonListener(listener));
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(getButtonListener(listener));
    }

    public void setDefaultNegativeButton() {
        // Gives the negative button the localized back label with no caller action, so it only
        // dismisses.
        setNegativeButton(getContext().getString(R.string.back), getButtonListener(null));
    }

    public void setViewToFocusOnHide(View viewToFocusOnHide) {
        this.viewToFocusOnHide = viewToFocusOnHide;
    }

    private OnClickListener getButtonListener(final OnClickListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade-out starts before the caller's listener runs; with a null listener the
                // click only dismisses.
                BoardAlertView.this.hide();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    public void show() {
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        this.startAnimation(anim);
        // Made visible right after the alpha 0 to 1 animation starts, so the panel appears already
        // fading in.
        this.setVisibility(VISIBLE);
        // Focus lands on the negative button, so an immediate confirm press triggers it rather
        // than the positive action.
        negativeButton.requestFocus();
        isShowing = true;
    }

    public void hide() {
        // Focus moves away before the fade begins, while the buttons still hold focus.
        if (viewToFocusOnHide != null) {
            viewToFocusOnHide.requestFocus();
            viewToFocusOnHide = null;
        }

        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(200);
        // Only the fade-out registers this listener, so onAnimationEnd sets GONE only after
        // hiding; the fade-in has no end handler.
        anim.setAnimationListener(this);
        this.startAnimation(anim);
        isShowing = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Without this the faded-out panel would stay VISIBLE at alpha 0 and keep taking clicks
        // and focus.
        this.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        hide();
    }
}
