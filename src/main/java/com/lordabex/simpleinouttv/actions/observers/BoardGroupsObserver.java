/*
 * Responds to a new group list by letting the board's user list handle the change and redrawing
 * the board. It then trims the saved group filter to ids still in the list and refreshes the
 * filters panel's groups.
 */
package com.lordabex.simpleinouttv.actions.observers;

import com.lordabex.models.Group;
import com.lordabex.simpleinouttv.activities.MainBoardActivity;
import com.lordabex.simpleinouttv.models.FilterSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BoardGroupsObserver implements Observer {
    MainBoardActivity activity;

    public BoardGroupsObserver(MainBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable o, Object arg) {
        activity.board.userList.handleGroupChanges();
        activity.board.onNewDataReady();

        List<String> selectedGroupIds = FilterSettings.getSelectedGroupIds();

        // With no groups selected there is nothing to trim, so only the panel is refreshed.
        if (selectedGroupIds.isEmpty()) {
            activity.filtersPanelView.refreshGroups();
            return;
        }

        // Keep only the selected groups that still exist
        List<Group> allGroups = (List<Group>) arg;
        List<String> groupsToKeep = new ArrayList<>();
        for (Group group : allGroups) {
            // Example: selected ids a and b, with a list holding groups a and c, leaves only a
            // selected.
            if (selectedGroupIds.contains(group.id)) {
                groupsToKeep.add(group.id);
            }
        }
        FilterSettings.setSelectedGroupIds(groupsToKeep);
        activity.filtersPanelView.refreshGroups();
    }
}
