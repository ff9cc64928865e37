/*
 * Robolectric tests of the board screen as it is fed by the stub server: full and delta loads,
 * grid and table layouts, warnings, header, paging and back-key handling. Most tests go through
 * openBoard or openBoardWith, which sign in as user 101, launch MainBoardActivity, keep it in
 * current and wait for a load condition before settling. The helper names reads the adapter's user
 * list, which is the data. The helper shownNames walks the laid-out row views, which is what is
 * drawn. Changes are made at the stub through apiAsAda or the store, and the clock is then
 * advanced by refresh intervals of 60 seconds so the board picks them up.
 */
package com.lordabex.simpleinouttv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.models.User;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.AppTestCase;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.adapters.BoardGridAdapter;
import com.lordabex.simpleinouttv.adapters.BoardTableAdapter;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.models.BoardUser;
import com.lordabex.simpleinouttv.models.CompanyGroups;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.views.rows.NameRowView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainBoardActivityTest extends AppTestCase {

    @Test
    public void theFullLoadShowsEveryUserSortedInTheGrid() throws Exception {
        MainBoardActivity board = openBoard();

        // The grid adapter is the default layout. The seven seeded stub users come back in
        // alphabetical order, and the first drawn row matches the first list entry.
        assertTrue(board.pagingRecyclerView.contentAdapter instanceof BoardGridAdapter);
        assertEquals(Arrays.asList("Ada Lovelace", "Alan Turing", "Barbara Liskov", "Edsger Dijkstra",
                "Grace Hopper", "Katherine Johnson", "Linus Kiosk"), names(board));
        assertEquals("Ada Lovelace", shownNames(board).get(0));
        // The first laid-out row shows its avatar and hides the status indicator, and no warning
        // bar is shown after a clean load.
        View firstRow = board.pagingRecyclerView.contentRecyclerView.getChildAt(0);
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.avatar).getVisibility());
        assertEquals(View.GONE, firstRow.findViewById(R.id.status_indicator).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.warnings).getVisibility());
    }

    @Test
    public void theTableShowsARowPerUserUnderItsColumnHeaders() throws Exception {
        // Table mode is stored before the launch, so the board opens straight into the table
        // adapter.
        BoardSettings.setTableMode(true);
        MainBoardActivity board = openBoard();

        assertTrue(board.pagingRecyclerView.contentAdapter instanceof BoardTableAdapter);
        assertEquals(7, names(board).size());
        // The column headers are the first child of the recycler view's parent. Header child 0 is
        // left unchecked, and children 1 to 3 carry the titles.
        ViewGroup header = (ViewGroup) ((ViewGroup) board.pagingRecyclerView.getParent()).getChildAt(0);
        assertEquals("Name", ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals("Last updated", ((TextView) header.getChildAt(2)).getText().toString());
        assertEquals("Details", ((TextView) header.getChildAt(3)).getText().toString());
        assertEquals("Ada Lovelace", shownNames(board).get(0));
    }

    @Test
    public void theBoardFollowsTheStubThroughDeltaRefreshesAndDeletedUserChecks() throws Exception {
        MainBoardActivity board = openBoard();

        // The status of user 103 is changed at the stub as another user. One 60-second advance
        // then lets the board's refresh bring the change in.
        apiAsAda("POST", "api/v4/users/103/statuses", "{\"status\":{\"status\":\"out\",\"comment\":\"Gone home\"}}");
        advance(Duration.ofSeconds(60));
        // User 103 is looked up again on each poll and checked for null, because the list can be
        // replaced between polls.
        waitFor("the changed user", () -> user(board, "103") != null && user(board, "103").status.comment.equals("Gone home"));

        // Nothing changed since, so a refresh is answered 304 (to the ETag of the same, empty,
        // answer before it) and the list stays.
        advance(Duration.ofSeconds(60));
        // Settling after each advance lets that refresh's answer be handled before the next
        // interval starts, so the second refresh can send the stored ETag.
        settle();
        advance(Duration.ofSeconds(60));
        settle();
        // The log proves a 304 was received. The unchanged count of seven and the hidden warnings
        // prove it left the list alone.
        assertTrue(SimpleAmazonLogs.getLogsFromDaysAgo(0).contains("[api] 304"));
        assertEquals(7, names(board).size());
        assertEquals(View.GONE, board.findViewById(R.id.warnings).getVisibility());

        // Archiving user 104 is not removed by the regular refresh: after one 60-second cycle the
        // name is still listed.
        apiAsAda("POST", "api/v4/users/104/archive", null);
        advance(Duration.ofSeconds(60));
        settle();
        assertTrue(names(board).contains("Katherine Johnson"));
        // Only the slower deleted-user check removes the archived user, so this wait may advance
        // up to five minutes of simulated time.
        waitForAdvancing("the deleted-user check", Duration.ofMinutes(5), () -> !names(board).contains("Katherine Johnson"));
        assertEquals(6, names(board).size());
    }

    @Test
    public void warningsShowAFailedRefreshAnEmptyFilterAndAnUpdate() throws Exception {
        // Set up before launch: user 101 goes out with an empty comment, the stub reports a newer
        // app version, and the filters keep only group 11 and status "in". Together these leave no
        // user visible.
        apiAsAda("POST", "api/v4/users/101/statuses", "{\"status\":{\"status\":\"out\",\"comment\":\"\"}}");
        stub.store().setLatestAppVersion("2.0");
        FilterSettings.setSelectedGroupIds(Collections.singletonList("11"));
        FilterSettings.setSelectedStatuses(Collections.singletonList("in"));
        // The warnings-visible condition is used because openBoard's condition, a non-empty list,
        // would never hold with these filters.
        MainBoardActivity board = openBoardWith(() -> board().findViewById(R.id.warnings).getVisibility() == View.VISIBLE);
        TextView warning = board.findViewById(R.id.warnings).findViewById(R.id.text);

        // Both messages share the one warning text view, so the view is checked for both
        // substrings at once.
        waitFor("both warnings", () -> warning.getText().toString().contains(app.getString(R.string.new_update_available_string))
                && warning.getText().toString().contains(app.getString(R.string.no_users_match_applied_filters)));
        assertTrue(names(board).isEmpty());
        // A user sent without memberships is in no group.
        User noMemberships = new User();
        noMemberships.id = "199";
        // The user is added straight into the list without the server. getVisibleUsers must still
        // apply the active group filter to it.
        board.board.userList.add(new BoardUser(noMemberships, CompanyGroups.getAll()));
        assertTrue(board.board.userList.getVisibleUsers().isEmpty());

        // From here the stub fails every request. The next refresh adds the failed-refresh warning
        // and shows a toast.
        stub.store().setUnavailable(true);
        advance(Duration.ofSeconds(60));
        waitFor("the refresh warning", () -> warning.getText().toString().contains(app.getString(R.string.the_last_refresh_failed)));
        // The toast text is the bare HTTP status of the failed refresh.
        assertEquals("503", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aFirstLoadThatFailedAtItsPagesShowsEveryUserOnceTheServerIsBack() throws Exception {
        // Only requests whose query contains "id[]" fail, so the first load fails at its page
        // requests while the other requests succeed.
        stub.store().setUnavailableForQuery("id[]");
        signIn("101");
        MainBoardActivity board = launch(MainBoardActivity.class, new Intent(app, MainBoardActivity.class));
        // The toast marks that the failure reached the user.
        waitForAdvancing("the failed pages", Duration.ofMillis(500), () -> ShadowToast.getLatestToast() != null);

        // Once the stub answers normally again, the next 60-second refresh must still fill in all
        // seven users.
        stub.store().setUnavailableForQuery(null);
        advance(Duration.ofSeconds(60));
        waitFor("every user", () -> names(board).size() == 7);
    }

    @Test
    public void aPauseDuringTheFirstLoadDoesNotStartItAgain() throws Exception {
        signIn("101");
        // setup() creates, starts and resumes the activity. The pause and resume follow at once,
        // while the first load is still running.
        ActivityController<MainBoardActivity> controller = Robolectric.buildActivity(MainBoardActivity.class, new Intent(app, MainBoardActivity.class)).setup();
        controller.pause().resume();
        // The load is awaited before counting, so its log entry exists. Splitting with limit -1
        // gives one more piece than there are matches, so 2 pieces means exactly one fullLoad.
        waitFor("every user", () -> names(controller.get()).size() == 7);
        // The log names one full load: the one the first resume started.
        assertEquals(2, SimpleAmazonLogs.getLogsFromDaysAgo(0).split("UserList.fullLoad\\(\\)", -1).length);
    }

    @Test
    public void theHeaderShowsTheCompanyNameThenItsLogoAndGroupsFollowTheStub() throws Exception {
        MainBoardActivity board = openBoard();
        // Without a logo, the company name text is shown and the logo view stays gone.
        TextView name = board.findViewById(R.id.tv1);
        assertEquals("Acme Outfitters", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.company_logo).getVisibility());
        // The groups arrive asynchronously, and the stub starts with three of them.
        waitFor("the groups", () -> CompanyGroups.getAll().size() == 3);

        // Both the logo and a new group are changed at the stub, then one refresh cycle is
        // expected to pick up both.
        stub.store().setCompanyLogo("images/logo.png");
        apiAsAda("POST", "api/v4/groups", "{\"group\":{\"name\":\"Drivers\"}}");
        advance(Duration.ofSeconds(60));
        waitFor("the logo", () -> board.findViewById(R.id.company_logo).getVisibility() == View.VISIBLE);

        // Once the logo shows, the name text is hidden, so only one of the two is ever visible.
        assertEquals(View.GONE, name.getVisibility());
        // The stored logo path is resolved against the stub's base address into a full URL under
        // the "company_image" preference.
        assertEquals("http://localhost:8089/images/logo.png", PreferenceHelper.get("company_image", "", String.class));
        waitFor("the new group", () -> CompanyGroups.getAll().size() == 4);
        // The new group is appended after the three existing ones, at index 3.
        assertEquals("Drivers", CompanyGroups.getAll().get(3).name);
    }

    @Test
    public void theBoardPagesOnItsOwnAndByHandButNotUnderAPanel() throws Exception {
        // Thirty extra users give 37 in all, which is more than one page. Each name is "Temp "
        // plus a letter from 'A' + i % 26 plus i, so i = 1 gives "Temp B1" and i = 26 gives "Temp
        // A26", spreading the names over the alphabet.
        for (int i = 1; i <= 30; i++) {
            apiAsAda("POST", "api/v4/users", "{\"user\":{\"name\":\"Temp " + (char) ('A' + i % 26) + i + "\",\"email\":\"temp" + i + "@example.com\"}}");
        }
        MainBoardActivity board = openBoard();
        assertEquals(37, names(board).size());
        // Paging needs a laid-out list, so the test waits until more than one row has been placed.
        waitFor("the first layout", () -> board.pagingRecyclerView.contentLayoutManager.findLastVisibleItemPosition() > 0);

        // Within two simulated seconds the board turns a page by itself, moving the first fully
        // visible position past 0, and the page progress view is showing.
        waitForAdvancing("the timed page", Duration.ofSeconds(2), () -> firstShown(board) > 0);
        assertEquals(View.VISIBLE, board.pagingRecyclerView.pageProgressView.getVisibility());
        int afterTimedPage = firstShown(board);

        // Fast forward moves past the timed page, and rewind must come back exactly to where the
        // timed page had left the list.
        board.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        waitForAdvancing("the next page", Duration.ofMillis(500), () -> firstShown(board) > afterTimedPage);
        board.onKeyDown(KeyEvent.KEYCODE_MEDIA_REWIND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
        waitForAdvancing("the page back", Duration.ofMillis(500), () -> firstShown(board) == afterTimedPage);

        // With the settings panel open, the fast-forward key is refused (onKeyDown returns false),
        // and the list stays where it was over the next 500 ms.
        board.settingsOnClick(null);
        assertFalse(board.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)));
        advance(Duration.ofMillis(500));
        assertEquals(afterTimedPage, firstShown(board));
    }

    @Test
    public void backClosesTheAlertThenTheSettingsThenTheFilters() throws Exception {
        MainBoardActivity board = openBoard();
        // Logout from the settings panel opens the board's own alert view, not a dialog, so it is
        // checked through isShowing.
        board.settingsOnClick(null);
        board.findViewById(R.id.logout).performClick();
        assertTrue(board.boardAlertView.isShowing);

        // Each back press closes only the topmost layer: first the alert, then the settings panel,
        // then the filters panel. The activity itself never finishes.
        board.onBackPressed();
        assertFalse(board.boardAlertView.isShowing);
        assertTrue(board.findViewById(R.id.settings_panel).getVisibility() == View.VISIBLE);

        board.onBackPressed();
        // The panel is checked after 300 ms. It ends INVISIBLE rather than GONE, and focus returns
        // to the button that opened it.
        advance(Duration.ofMillis(300));
        assertEquals(View.INVISIBLE, board.findViewById(R.id.settings_panel).getVisibility());
        assertTrue(board.findViewById(R.id.settings_button).isFocused());

        board.filtersOnClick(null);
        board.onBackPressed();
        advance(Duration.ofMillis(300));
        assertEquals(View.INVISIBLE, board.findViewById(R.id.filter_panel).getVisibility());
        assertTrue(board.findViewById(R.id.filter_button).isFocused());
        assertFalse(board.isFinishing());
    }

    //region helpers

    private MainBoardActivity current;

    /**
     * Returns null until openBoardWith assigns current. The lambda in openBoard calls this only
     * when polled, which is after the launch.
     */
    private MainBoardActivity board() {
        return current;
    }

    private MainBoardActivity openBoard() throws Exception {
        return openBoardWith(() -> !names(board()).isEmpty());
    }

    /**
     * The condition is polled only after current is set, so conditions built on board() can read
     * the activity.
     */
    private MainBoardActivity openBoardWith(java.util.function.BooleanSupplier loaded) throws Exception {
        signIn("101");
        current = launch(MainBoardActivity.class, new Intent(app, MainBoardActivity.class));
        waitFor("the board", loaded);
        // Settling after the condition lets pending work finish, so each test starts from a quiet
        // board.
        settle();
        return current;
    }

    /**
     * Keeps the adapter list's order, skipping null entries and the entry with id "-1".
     */
    static List<String> names(MainBoardActivity board) {
        List<String> names = new ArrayList<>();
        for (BoardUser user : board.pagingRecyclerView.contentUserList) {
            if (user != null && !user.id.equals("-1")) names.add(user.name);
        }
        return names;
    }

    /**
     * Returns the first list entry with the given id, or null if none is listed.
     */
    static BoardUser user(MainBoardActivity board, String id) {
        for (BoardUser user : board.pagingRecyclerView.contentUserList) {
            if (user != null && user.id.equals(id)) return user;
        }
        return null;
    }

    /**
     * The names that the laid-out rows show, in order.
     */
    static List<String> shownNames(MainBoardActivity board) {
        List<String> names = new ArrayList<>();
        collectNames(board.pagingRecyclerView.contentRecyclerView, names);
        return names;
    }

    /**
     * A visible NameRowView adds its text and is not descended into. Any other ViewGroup is walked
     * child by child in layout order, so hidden name views are left out.
     */
    private static void collectNames(View view, List<String> names) {
        if (view instanceof NameRowView && view.getVisibility() == View.VISIBLE) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectNames(((ViewGroup) view).getChildAt(i), names);
        }
    }

    /**
     * This is the adapter position of the first fully visible row, used in the paging test as the
     * page marker.
     */
    private static int firstShown(MainBoardActivity board) {
        return board.pagingRecyclerView.contentLayoutManager.findFirstCompletelyVisibleItemPosition();
    }
    //endregion
}
