/*
 * Maps each row key to the view class that renders it. The map is built lazily with defaults.
 * updateMapForSortingChanges then swaps the "groups" and "phones" entries for variants that match
 * the stored sort direction.
 */
package com.lordabex.simpleinouttv.models;

import com.lordabex.simpleinouttv.views.rows.BaseRowView;
import com.lordabex.simpleinouttv.views.rows.ChangedByRowView;
import com.lordabex.simpleinouttv.views.rows.CommentRowView;
import com.lordabex.simpleinouttv.views.rows.DetailsRowView;
import com.lordabex.simpleinouttv.views.rows.EmailRowView;
import com.lordabex.simpleinouttv.views.rows.GroupsDescRowView;
import com.lordabex.simpleinouttv.views.rows.GroupsRowView;
import com.lordabex.simpleinouttv.views.rows.LastUpdatedRowView;
import com.lordabex.simpleinouttv.views.rows.NameRowView;
import com.lordabex.simpleinouttv.views.rows.PhonesAscRowView;
import com.lordabex.simpleinouttv.views.rows.PhonesDescRowView;
import com.lordabex.simpleinouttv.views.rows.PhonesRowView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardRowMap {
    /**
     * Created on the first get(); later calls return the same map, so the sorting updates are seen
     * by every caller.
     */
    static Map<String, Class<? extends BaseRowView>> rowMap;

    private BoardRowMap() { }

    public static Map<String, Class<? extends BaseRowView>> get() {
        if (rowMap == null) {
            // default assignments
            rowMap = new HashMap<>();
            rowMap.put("name", NameRowView.class);
            rowMap.put("comment", CommentRowView.class);
            rowMap.put("last_updated", LastUpdatedRowView.class);
            rowMap.put("changed_by", ChangedByRowView.class);
            rowMap.put("details", DetailsRowView.class);
            rowMap.put("email", EmailRowView.class);
            rowMap.put("groups", GroupsRowView.class);
            rowMap.put("phones", PhonesRowView.class);
        }

        return rowMap;
    }

    public static void updateMapForSortingChanges() {
        // The sorting is read once and used for both updates.
        List<SortOption> current = FilterSettings.getSelectedSorting();
        updateRowMapForGroupSorting(current);
        updateRowMapForPhoneSorting(current);
    }

    private static void updateRowMapForGroupSorting(List<SortOption> currentSorting) {
        // indexOf finds these new instances because SortOption.equals compares field and
        // direction.
        int indexAsc = currentSorting.indexOf(new SortOption("groups", true));
        int indexDesc = currentSorting.indexOf(new SortOption("groups", false));

        // Groups have two views: the descending one when a descending groups sort outranks an
        // ascending one, otherwise GroupsRowView, including when there is no groups sort.
        if (isDescendingSortPriority(indexAsc, indexDesc)) {
            get().put("groups", GroupsDescRowView.class);
        } else {
            get().put("groups", GroupsRowView.class);
        }
    }

    private static void updateRowMapForPhoneSorting(List<SortOption> currentSorting) {
        int indexAsc = currentSorting.indexOf(new SortOption("phones", true));
        int indexDesc = currentSorting.indexOf(new SortOption("phones", false));

        // Phones have three views: PhonesRowView when phones are not sorted, otherwise the
        // descending or ascending view.
        if (indexAsc == -1 && indexDesc == -1) {
            get().put("phones", PhonesRowView.class);
        } else if (isDescendingSortPriority(indexAsc, indexDesc)) {
            get().put("phones", PhonesDescRowView.class);
        } else {
            get().put("phones", PhonesAscRowView.class);
        }
    }

    /**
     * A lower index means higher priority. For [phones desc, name asc, phones asc], indexDesc 0 is
     * below indexAsc 2, so the result is true. A desc-only sort gives true, and an asc-only sort
     * or no sort gives false.
     */
    private static boolean isDescendingSortPriority(int indexAsc, int indexDesc) {
        if (indexDesc == -1)
            return false;
        if (indexAsc == -1)
            return true;
        return indexDesc < indexAsc;
    }
}
