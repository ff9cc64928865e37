/*
 * Applies a settings change to the board; the Boolean argument says whether the whole screen must
 * be redrawn or only the column count and adapter settings need updating.
 */
package com.lordabex.simpleinouttv.actions.observers;

import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.simpleinouttv.activities.MainBoardActivity;

import java.util.Observable;
import java.util.Observer;

public class BoardSettingsObserver implements Observer {
    MainBoardActivity activity;

    public BoardSettingsObserver(MainBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable o, Object arg) {
        SimpleAmazonLogs.addLog("Board Settings Have Changed - requires restart = " + arg);

        // The argument must be a non-null Boolean, since it is unboxed in the if below.
        Boolean requiresRestart = (Boolean) arg;
        if (requiresRestart) {
            activity.redrawScreen();
        } else {
            activity.pagingRecyclerView.updateColumnCount();
            activity.pagingRecyclerView.contentAdapter.updateSettings();
        }
    }
}
