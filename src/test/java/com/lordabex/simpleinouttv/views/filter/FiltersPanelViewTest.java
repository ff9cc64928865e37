/*
 * Drives the main board's filter panel through its views, then checks both the stored
 * FilterSettings and the names left on the board. Each test signs in as user 101, waits for seven
 * users and three groups, and then opens the panel. The helpers find a panel list by id, count its
 * rows, pick a spinner position and read back the shown names. The first test sets FilterSettings
 * before the board opens, so it checks how the panel tidies those settings when it opens.
 */
package com.lordabex.simpleinouttv.views.filter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.lordabex.simpleinouttv.AppTestCase;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.activities.MainBoardActivity;
import com.lordabex.simpleinouttv.models.BoardUser;
import com.lordabex.simpleinouttv.models.CompanyGroups;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.models.SortOption;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FiltersPanelViewTest extends AppTestCase {
    MainBoardActivity board;

    @Test
    public void openingDropsIrrelevantSortsAndDuplicateFilters() throws Exception {
        // Of these four sorts only the first of each field is kept: the second groups entry
        // differs from the first only in its flag, and the last name entry repeats the first. The
        // repeated status and group ids collapse the same way.
        FilterSettings.setSelectedSorting(Arrays.asList(new SortOption("name", true), new SortOption("groups", true),
                new SortOption("groups", false), new SortOption("name", true)));
        FilterSettings.setSelectedStatuses(Arrays.asList("in", "in"));
        FilterSettings.setSelectedGroupIds(Arrays.asList("10", "10"));
        openFilters();

        assertEquals(Arrays.asList(new SortOption("name", true), new SortOption("groups", true)), FilterSettings.getSelectedSorting());
        assertEquals(Collections.singletonList("in"), FilterSettings.getSelectedStatuses());
        assertEquals(Collections.singletonList("10"), FilterSettings.getSelectedGroupIds());
        // One status row and two sort rows match the tidied lists, and the board then shows only
        // Ada Lovelace, the one user who passes both the group and the status filter.
        assertEquals(2, rows(R.id.sort_list));
        assertEquals(1, rows(R.id.status_list));
        assertEquals(Collections.singletonList("Ada Lovelace"), names());
    }

    @Test
    public void sortsCanBeAddedReversedAndRemoved() throws Exception {
        openFilters();
        // After the click two name sorts with a true flag are stored, so a new row starts on that
        // choice.
        list(R.id.sort_list).findViewById(R.id.button).performClick();
        assertEquals(Arrays.asList(new SortOption("name", true), new SortOption("name", true)), FilterSettings.getSelectedSorting());

        // Spinner position 3 stores status with a false flag, and position 1 below stores name
        // with a false flag.
        select(list(R.id.sort_list).getChildAt(1), 3);
        assertEquals(new SortOption("status", false), FilterSettings.getSelectedSorting().get(1));

        select(list(R.id.sort_list).getChildAt(0), 1);
        assertEquals(new SortOption("name", false), FilterSettings.getSelectedSorting().get(0));
        // With name's flag false the order of the seven users flips: Linus Kiosk comes first and
        // Ada Lovelace last, at index 6.
        assertEquals("Linus Kiosk", names().get(0));
        assertEquals("Ada Lovelace", names().get(6));

        list(R.id.sort_list).getChildAt(1).findViewById(R.id.remove).performClick();
        assertEquals(Collections.singletonList(new SortOption("name", false)), FilterSettings.getSelectedSorting());
    }

    @Test
    public void groupAndStatusFiltersNarrowTheBoard() throws Exception {
        openFilters();
        // A new group row starts on group 10, which leaves three of the seven users; position 1 on
        // that row's spinner picks a group that holds Ada Lovelace and Katherine Johnson.
        list(R.id.group_list).findViewById(R.id.button).performClick();
        settle();
        assertEquals(Collections.singletonList("10"), FilterSettings.getSelectedGroupIds());
        assertEquals(Arrays.asList("Ada Lovelace", "Barbara Liskov", "Grace Hopper"), names());

        select(list(R.id.group_list).getChildAt(0), 1);
        assertEquals(Arrays.asList("Ada Lovelace", "Katherine Johnson"), names());

        // The status filter applies on top of the group filter, leaving one name.
        list(R.id.status_list).findViewById(R.id.button).performClick();
        settle();
        assertEquals(Collections.singletonList("Ada Lovelace"), names());

        // Removing the group row keeps the status filter, so four users remain rather than all
        // seven.
        list(R.id.group_list).getChildAt(0).findViewById(R.id.remove).performClick();
        settle();
        assertEquals(Arrays.asList("Ada Lovelace", "Alan Turing", "Edsger Dijkstra", "Linus Kiosk"), names());
    }

    //region helpers

    private void openFilters() throws Exception {
        signIn("101");
        board = launch(MainBoardActivity.class, new Intent(app, MainBoardActivity.class));
        // Waiting for seven users and three groups means the group rows have choices to offer and
        // names() reads a full board.
        waitFor("the board and groups", () -> board.board.userList.size() == 7 && CompanyGroups.getAll().size() == 3);
        board.findViewById(R.id.filter_button).performClick();
        settle();
        assertEquals(View.VISIBLE, board.findViewById(R.id.filter_panel).getVisibility());
    }

    private ViewGroup list(int id) {
        return board.findViewById(id);
    }

    private int rows(int listId) {
        // Each list holds one child that is not a sort, status or group row, so one is taken off
        // the count.
        return list(listId).getChildCount() - 1;
    }

    private void select(View row, int position) throws Exception {
        ((Spinner) row.findViewById(R.id.spinner)).setSelection(position);
        // The test clock moves on 100 ms before settling, so work that the selection sets off
        // after a delay has run before the asserts.
        advance(Duration.ofMillis(100));
        settle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (BoardUser user : board.pagingRecyclerView.contentUserList) {
            // Null entries and entries whose id is "-1" are left out, so only the other users'
            // names are compared.
            if (user != null && !user.id.equals("-1")) names.add(user.name);
        }
        return names;
    }
    //endregion
}
