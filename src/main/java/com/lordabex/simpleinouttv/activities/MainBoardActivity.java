/*
 * Hosts the board screen. It builds the paging list, header and panels, subscribes observers to
 * the application's company, group list, settings and filters observables, and receives board data
 * through Board.BoardCallback. The observers registered in initObservers are removed in onDestroy,
 * and board timers pause and resume with the activity. New data hides the progress dialog, clears
 * the refresh-failure warning and flags when every user is filtered out. Back closes the alert,
 * then the settings panel, then the filters panel before falling through. The fast-forward and
 * rewind media keys page the list while no panel is open.
 */
package com.lordabex.simpleinouttv.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.MyApplication;
import com.lordabex.simpleinouttv.ParseError;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.observers.BoardFiltersObserver;
import com.lordabex.simpleinouttv.actions.observers.BoardGroupsObserver;
import com.lordabex.simpleinouttv.actions.observers.BoardSettingsObserver;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.helpers.RotationHelper;
import com.lordabex.simpleinouttv.models.Board;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.models.BoardUser;
import com.lordabex.simpleinouttv.observables.ObservableHolder;
import com.lordabex.simpleinouttv.views.BoardAlertView;
import com.lordabex.simpleinouttv.views.PagingRecyclerView;
import com.lordabex.simpleinouttv.views.WarningTextView;
import com.lordabex.simpleinouttv.views.filter.FiltersPanelView;
import com.lordabex.simpleinouttv.views.settings.SettingsPanelView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainBoardActivity extends SioActivity implements Board.BoardCallback {
    public PagingRecyclerView pagingRecyclerView;
    public BoardAlertView boardAlertView;
    public FiltersPanelView filtersPanelView;
    SettingsPanelView settingsPanelView;
    WarningTextView warningTextView;
    ImageView companyLogoImageView;
    TextView companyNameTextView;
    public Board board;
    Observer companyObserver;
    Observer groupsObserver;
    Observer settingsObserver;
    Observer filtersObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_board_activity);
        SimpleAmazonLogs.addLog("MainBoardActivity.onCreate()");
        initScreen();
        // Rotation runs after the layout is built, so it acts on the finished root view.
        rotateScreen();
    }

    private void rotateScreen() {
        View root = findViewById(R.id.root);
        RotationHelper.getInstance().rotate(root);
    }

    private void initScreen() {
        // The Board's results arrive in onNewData and onFailure.
        board = new Board(this);
        companyLogoImageView = findViewById(R.id.company_logo);
        companyNameTextView = findViewById(R.id.tv1);
        warningTextView = findViewById(R.id.warnings);
        settingsPanelView = findViewById(R.id.settings_panel);
        filtersPanelView = findViewById(R.id.filter_panel);
        boardAlertView = findViewById(R.id.rotated_alert_dialog);
        initRecyclerView();
        loadCompanyInfoIntoHeader();
        // Keeps the display awake while the board is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Observers are attached after the views are found, since their handlers use
        // pagingRecyclerView and filtersPanelView.
        initObservers();
        // Dismissed by the first onNewData or onFailure.
        progressDialogInstance.show();
    }

    /**
     * Inflates the table or grid layout chosen by BoardSettings into the content container and
     * points pagingRecyclerView at the list inside it.
     */
    public void initRecyclerView() {
        RelativeLayout contentContainer = findViewById(R.id.content);
        // Clearing first keeps only one board layout in the container when this runs again.
        contentContainer.removeAllViews();

        int layout = BoardSettings.isInTableMode() ? R.layout.board_table : R.layout.board_grid;
        View contentView = View.inflate(this, layout, null);
        pagingRecyclerView = contentView.findViewById(R.id.pagingRecyclerView);

        contentContainer.addView(contentView);
    }

    private void initObservers() {
        companyObserver = getCompanyObserver();
        // The observers are kept in fields so onDestroy can remove the same instances.
        groupsObserver = new BoardGroupsObserver(this);
        settingsObserver = new BoardSettingsObserver(this);
        filtersObserver = new BoardFiltersObserver(this);

        MyApplication application = (MyApplication) getApplication();
        ObservableHolder observables = application.getObservables();
        observables.company().addObserver(companyObserver);
        observables.groupList().addObserver(groupsObserver);
        observables.settings().addObserver(settingsObserver);
        observables.filters().addObserver(filtersObserver);
    }

    private Observer getCompanyObserver() {
        return new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                loadCompanyInfoIntoHeader();
            }
        };
    }

    private void loadCompanyInfoIntoHeader() {
        String companyImageUrl = PreferenceHelper.get(PreferenceConstants.COMPANY_IMAGE_URL, null, String.class);

        // A stored logo URL wins: the image loads through Glide and the name is hidden; otherwise
        // the stored company name, empty if missing, is shown.
        if (companyImageUrl != null) {
            Glide.with(getApplicationContext()).load(companyImageUrl).into(companyLogoImageView);

            companyLogoImageView.setVisibility(View.VISIBLE);
            companyNameTextView.setVisibility(View.GONE);
        } else {
            String companyName = PreferenceHelper.get(PreferenceConstants.COMPANY_NAME, "");
            companyNameTextView.setText(companyName);

            companyLogoImageView.setVisibility(View.GONE);
            companyNameTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SimpleAmazonLogs.addLog("MainBoardActivity.onDestroy()");

        MyApplication application = (MyApplication) getApplication();
        ObservableHolder observables = application.getObservables();
        // Unregistering stops the application-wide observables from holding this destroyed
        // activity and calling into its views.
        observables.company().deleteObserver(companyObserver);
        observables.groupList().deleteObserver(groupsObserver);
        observables.settings().deleteObserver(settingsObserver);
        observables.filters().deleteObserver(filtersObserver);
    }

    @Override
    public void onPause() {
        super.onPause();

        SimpleAmazonLogs.addLog("MainBoardActivity.onPause()");

        // Timers stop while the activity is paused and restart in onResume.
        board.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();

        SimpleAmazonLogs.addLog("MainBoardActivity.onResume()");

        board.resumeTimers();
    }

    @Override
    public void onNewData(List<BoardUser> users) {
        SimpleAmazonLogs.addLog("onNewData - user count = " + users.size());
        progressDialogInstance.dismiss();

        // A successful refresh clears any earlier failure warning; an empty list, such as zero
        // users left after filtering, is reported as all users filtered.
        warningTextView.setDidLastRefreshFail(false);
        warningTextView.setAreAllUsersFiltered(users.isEmpty());

        pagingRecyclerView.setNewData(users);
    }

    @Override
    public void onFailure(Throwable t) {
        progressDialogInstance.dismiss();

        // The failure flag stays set until the next onNewData clears it; the list already on
        // screen is left as it is.
        warningTextView.setDidLastRefreshFail(true);
        ParseError.parse(this, t);
    }

    @Override
    public void onBackPressed() {
        SimpleAmazonLogs.addLog("MainBoardActivity.onBackPressed()");

        // Back closes one layer at a time: the alert first, then settings, then filters; only when
        // none is open does the activity handle it normally.
        if (boardAlertView.isShowing) {
            boardAlertView.hide();
        } else if (settingsPanelView.isShowing()) {
            // The buttons are made focusable again before focus returns to the button that opened
            // the panel.
            setButtonsFocusable(true);
            settingsPanelView.hide();

            View settingsButton = findViewById(R.id.settings_button);
            settingsButton.requestFocus();
        } else if (filtersPanelView.isShowing()) {
            setButtonsFocusable(true);
            filtersPanelView.hide();

            View filterButton = findViewById(R.id.filter_button);
            filterButton.requestFocus();
        } else {
            super.onBackPressed();
        }
    }

    public void settingsOnClick(View view) {
        SimpleAmazonLogs.addLog("open settings menu");

        settingsPanelView.show();
        // The header buttons lose focusability while a panel is open, so focus cannot move to
        // them.
        setButtonsFocusable(false);
    }

    public void filtersOnClick(View view) {
        SimpleAmazonLogs.addLog("open filters menu");

        filtersPanelView.show();
        setButtonsFocusable(false);
    }

    private void setButtonsFocusable(boolean isFocusable) {
        findViewById(R.id.settings_button).setFocusable(isFocusable);
        findViewById(R.id.filter_button).setFocusable(isFocusable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SimpleAmazonLogs.addLog("onKeyDown: " + keyCode);

        if (areAnyPanelsShowing()) {
            // Paging keys are ignored while a panel is open
            return super.onKeyDown(keyCode, event);
        }

        // Returning true consumes the key so no default handling runs.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            SimpleAmazonLogs.addLog("fast forward 1 page");
            pagingRecyclerView.pageForward();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            SimpleAmazonLogs.addLog("rewind 1 page");
            pagingRecyclerView.pageBackward();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean areAnyPanelsShowing() {
        return  settingsPanelView.isShowing() || filtersPanelView.isShowing();
    }
}
