/*
 * Settings panel that adapts its rows to the stored board settings and offers logout. refresh
 * shows the table or grid subtext and hides the column row in table mode. It also shows either the
 * image or the indicator size seek bar, depending on avatars, then refreshes the content items and
 * wires the logout button. While attached, the panel registers a SettingsPanelObserver with the
 * application's settings observable and removes it on detach. A click opens a logout confirmation
 * in the board activity's alert view.
 */
package com.lordabex.simpleinouttv.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lordabex.libraries.SioApplication;
import com.lordabex.simpleinouttv.MyApplication;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.LogoutConfirmClickListener;
import com.lordabex.simpleinouttv.actions.observers.SettingsPanelObserver;
import com.lordabex.simpleinouttv.activities.MainBoardActivity;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.views.base.BasePanelView;
import com.lordabex.simpleinouttv.views.settings.content.ContentItemsListView;

public class SettingsPanelView extends BasePanelView implements View.OnClickListener {

    /**
     * A new observer is created on each attach and held here, so the detach call removes the same
     * instance that was added.
     */
    SettingsPanelObserver observer;

    public SettingsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.board_settings_panel;
    }

    @Override
    protected View getFirstViewToFocus() {
        // The text size seek bar takes first focus; setVisibleImageSeekBar decides where focus
        // moves from it.
        return findViewById(R.id.text_size_seekbar);
    }

    public void refresh() {
        boolean isTableMode = BoardSettings.isInTableMode();
        findViewById(R.id.table_subtext).setVisibility(isTableMode ? VISIBLE : GONE);
        findViewById(R.id.grid_subtext).setVisibility(isTableMode ? GONE : VISIBLE);
        // The column count applies only to the grid, so its row is hidden in table mode.
        findViewById(R.id.columns_row).setVisibility(isTableMode ? GONE : VISIBLE);

        setVisibleImageSeekBar();
        ((ContentItemsListView) findViewById(R.id.content_items)).refresh();
        // The logout click listener is set only here, so the button does nothing until refresh has
        // run.
        findViewById(R.id.logout).setOnClickListener(this);
    }

    private void setVisibleImageSeekBar() {
        View textSizeSeekBar = findViewById(R.id.text_size_seekbar);
        View imageSizeSeekBar = findViewById(R.id.image_size_seekbar);
        View indicatorSizeSeekBar = findViewById(R.id.indicator_size_seekbar);

        if (BoardSettings.areAvatarsEnabled()) {
            // Down-focus from the text size bar goes to whichever size seek bar is visible, so
            // focus never moves to the hidden one.
            textSizeSeekBar.setNextFocusDownId(R.id.image_size_seekbar);
            imageSizeSeekBar.setVisibility(VISIBLE);
            indicatorSizeSeekBar.setVisibility(GONE);
        } else {
            textSizeSeekBar.setNextFocusDownId(R.id.indicator_size_seekbar);
            imageSizeSeekBar.setVisibility(GONE);
            indicatorSizeSeekBar.setVisibility(VISIBLE);
        }
    }

    private void showLogoutDialog() {
        // The panel's context must be a MainBoardActivity; any other context throws
        // ClassCastException here.
        MainBoardActivity boardActivity = (MainBoardActivity) context;
        boardActivity.boardAlertView.setTitle(boardActivity.getString(R.string.logout));
        boardActivity.boardAlertView.setMessage(boardActivity.getString(R.string.are_you_sure_you_want_to_logout));
        LogoutConfirmClickListener logoutListener = new LogoutConfirmClickListener(boardActivity);
        boardActivity.boardAlertView.setPositiveButton(boardActivity.getString(R.string.logout_caps), logoutListener);
        boardActivity.boardAlertView.setDefaultNegativeButton();
        // When the dialog hides, focus returns to the logout button.
        boardActivity.boardAlertView.setViewToFocusOnHide(findViewById(R.id.logout));
        boardActivity.boardAlertView.show();
    }

    @Override
    public void onClick(View view) {
        showLogoutDialog(); // From click on button
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens on attach, paired with removal on detach, so a detached panel is no
        // longer registered with the settings observable.
        observer = new SettingsPanelObserver(this);
        ((MyApplication) SioApplication.get()).getObservables().settings().addObserver(observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((MyApplication) SioApplication.get()).getObservables().settings().deleteObserver(observer);
    }
}
