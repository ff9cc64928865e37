/*
 * Reacts to a change in the board filters by logging it, re-sorting the shared row map and telling
 * the activity's board to push its data again.
 */
package com.lordabex.simpleinouttv.actions.observers;

import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.simpleinouttv.activities.MainBoardActivity;
import com.lordabex.simpleinouttv.models.BoardRowMap;

import java.util.Observable;
import java.util.Observer;

public class BoardFiltersObserver implements Observer {
    MainBoardActivity activity;

    public BoardFiltersObserver(MainBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable o, Object arg) {
        SimpleAmazonLogs.addLog("Board Filters Have Changed");
        // The row map is re-sorted before onNewDataReady so the board redraws in the new order.
        BoardRowMap.updateMapForSortingChanges();
        activity.board.onNewDataReady();
    }
}
