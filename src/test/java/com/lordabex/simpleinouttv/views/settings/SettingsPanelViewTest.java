/*
 * Works the main board's settings panel through its views, then checks what BoardSettings, the
 * theme helper and the stub server hold afterwards and how the board redraws. Sliders, switches
 * and the column and scroll speed choices act on the open board. Layout, orientation and dark mode
 * finish the activity instead, so redrawn() picks up the board started in its place and the panel
 * must be opened again. Board tests sign in as user 101 and wait for seven users and a first drawn
 * row before opening the panel. find() then searches that row for a visible view of a given class.
 */
package com.lordabex.simpleinouttv.views.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.TextView;

import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.AppTestCase;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.activities.LoginActivity;
import com.lordabex.simpleinouttv.activities.MainBoardActivity;
import com.lordabex.simpleinouttv.adapters.BoardTableAdapter;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.toast.RotatedToast;
import com.lordabex.simpleinouttv.views.rows.ChangedByRowView;
import com.lordabex.simpleinouttv.views.rows.NameRowView;
import com.lordabex.simpleinouttv.views.settings.content.ContentItemsListView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class SettingsPanelViewTest extends AppTestCase {
    MainBoardActivity board;

    @Test
    public void sizesColumnsAndScrollSpeedAreStoredAndTheBoardFollows() throws Exception {
        openSettings();
        ((TextSizeSeekBarView) board.findViewById(R.id.text_size_seekbar)).setProgress(26);
        ((ImageSizeSeekBarView) board.findViewById(R.id.image_size_seekbar)).setProgress(6);
        select(R.id.columns_dropdown, 3);
        select(R.id.scroll_speed_dropdown, 2);

        // Text progress 26 is stored as an adjustment of 1.5 and image progress 6 as 0.5; columns
        // position 3 stores four columns, and scroll speed position 2 stores 15000.
        assertEquals(1.5f, BoardSettings.getTextSizeAdjustment(), 0.001f);
        assertEquals(0.5f, BoardSettings.getImageSizeAdjustment(), 0.001f);
        assertEquals(4, BoardSettings.getColumnCount());
        assertEquals(15000L, BoardSettings.getScrollSpeed());
        // The board changes after the settings are stored, so the test waits for four grid spans
        // and a 24-pixel first avatar before it reads the name's text size of 21.
        waitFor("the board to follow", () -> board.pagingRecyclerView.contentLayoutManager.getSpanCount() == 4
                && firstRow().findViewById(R.id.avatar).getWidth() == 24);
        assertEquals(21f, find(firstRow(), NameRowView.class).getTextSize(), 0.01f);
    }

    @Test
    public void theImageAndIndicatorBarsReopenOnEveryStepWhereTheyWereLeft() {
        // Each of the 33 steps, 0 to 32, is set on one new bar and read from a second new bar, so
        // every value must last beyond the view that set it.
        for (int step = 0; step <= 32; step++) {
            new ImageSizeSeekBarView(app, null).setProgress(step);
            assertEquals(step, new ImageSizeSeekBarView(app, null).getProgress());
            new IndicatorSizeSeekBarView(app, null).setProgress(step);
            assertEquals(step, new IndicatorSizeSeekBarView(app, null).getProgress());
        }
    }

    @Test
    public void withoutProfileImagesRowsShowIndicatorsSizedByTheirOwnBar() throws Exception {
        openSettings();
        // Turning off profile images hides the image size bar and shows the indicator bar in its
        // place.
        board.findViewById(R.id.profile_image_switch).performClick();

        assertFalse(BoardSettings.areAvatarsEnabled());
        assertEquals(View.GONE, board.findViewById(R.id.image_size_seekbar).getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.indicator_size_seekbar).getVisibility());
        ((IndicatorSizeSeekBarView) board.findViewById(R.id.indicator_size_seekbar)).setProgress(24);
        // Indicator progress 24 makes the first row's status indicator 29 wide, while that row's
        // avatar stays gone.
        waitFor("indicators", () -> firstRow().findViewById(R.id.status_indicator).getWidth() == 29);
        assertEquals(View.GONE, firstRow().findViewById(R.id.avatar).getVisibility());
    }

    @Test
    public void layoutOrientationAndDarkModeRedrawTheBoard() throws Exception {
        openSettings();
        // Layout position 0 selects table mode and finishes the board, so the table adapter can
        // only be checked on the board started in its place.
        select(R.id.layout_dropdown, 0);
        assertTrue(BoardSettings.isInTableMode());
        board = redrawn();
        waitFor("the table", () -> board.pagingRecyclerView.contentAdapter instanceof BoardTableAdapter && board.board.userList.size() == 7);

        openSettingsAgain();
        // Position 1 stores a 90-degree rotation, which again needs a redraw.
        select(R.id.orientation_dropdown, 1);
        assertEquals(90f, BoardSettings.getBoardRotation(), 0f);
        board = redrawn();
        View root = board.findViewById(R.id.root);
        waitFor("the rotation", () -> root.getRotation() == 90f);
        // The root's sides are swapped, 540 wide and 960 high, and it is shifted by 210, which is
        // (960 − 540) / 2.
        assertEquals(540, root.getLayoutParams().width);
        assertEquals(960, root.getLayoutParams().height);
        assertEquals(210f, root.getTranslationX(), 0f);

        // Toasts and drop-down lists turn with the board.
        View toast = RotatedToast.makeText(board, "Saved", Toast.LENGTH_SHORT).getView();
        View card = toast.findViewById(R.id.card);
        assertEquals(90f, card.getRotation(), 0f);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) card.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        ListView dropDown = new ListView(board);
        ((ViewGroup) board.findViewById(R.id.content)).addView(dropDown, new ViewGroup.LayoutParams(300, 120));
        Spinner orientation = board.findViewById(R.id.orientation_dropdown);
        // Asking the orientation adapter for a drop-down row turns the list it is given, so the
        // 300 by 120 list ends up 120 wide and 300 high.
        orientation.getAdapter().getDropDownView(0, null, dropDown);
        waitFor("the turned list", () -> dropDown.getRotation() == 90f);
        assertEquals(120, dropDown.getLayoutParams().width);
        assertEquals(300, dropDown.getLayoutParams().height);

        openSettingsAgain();
        // The board starts in the dark theme; the switch stores the light theme, and only the
        // redrawn board shows it, down to a light navigation bar.
        assertTrue(SioThemeHelper.isDarkTheme(board));
        board.findViewById(R.id.dark_mode_switch).performClick();
        assertEquals(SioThemeHelper.THEME_LIGHT, SioThemeHelper.getSelectedThemeValue());
        board = redrawn();
        assertFalse(SioThemeHelper.getBooleanFromAttribute(board, R.attr.isDarkTheme));
        assertEquals(app.getResources().getColor(R.color.light_background), board.getWindow().getNavigationBarColor());
    }

    @Test
    public void contentItemsAreAddedChangedAndRemovedInTheGridAndTheTable() throws Exception {
        openSettings();
        ContentItemsListView items = board.findViewById(R.id.content_items);
        // The grid shows three content items; the list's one extra child is not an item row.
        assertEquals(3, items.getChildCount() - 1);

        // Adding appends name, and spinner position 3 on that fourth row turns it into changed_by,
        // which then appears in the first board row.
        items.findViewById(R.id.button).performClick();
        assertEquals(Arrays.asList("name", "comment", "last_updated", "name"), BoardSettings.getGridContentItems());
        Spinner newField = items.getChildAt(3).findViewById(R.id.spinner);
        newField.setSelection(3);
        waitFor("the new field", () -> BoardSettings.getGridContentItems().get(3).equals("changed_by"));
        waitFor("the board to follow", () -> find(firstRow(), ChangedByRowView.class) != null);

        // Removing the first row drops name, and the other items move up one place.
        items.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(Arrays.asList("comment", "last_updated", "changed_by"), BoardSettings.getGridContentItems());
        waitFor("the name to go", () -> find(firstRow(), NameRowView.class) == null);

        select(R.id.layout_dropdown, 0);
        board = redrawn();
        waitFor("the table", () -> board.board.userList.size() == 7);
        openSettingsAgain();
        ContentItemsListView columns = board.findViewById(R.id.content_items);
        assertEquals(3, columns.getChildCount() - 1);
        // Table rows show a second spinner, and a new table column is stored as the pair name and
        // none.
        assertEquals(View.VISIBLE, columns.getChildAt(0).findViewById(R.id.spinner_second).getVisibility());
        columns.findViewById(R.id.button).performClick();
        assertEquals(4, BoardSettings.getTableContentItems().size());
        assertTrue(Arrays.equals(new String[] { "name", "none" }, BoardSettings.getTableContentItems().get(3)));
        // The table header holds one more child than there are columns, so four columns give five
        // children.
        waitFor("a fourth column title", () -> tableHeader().getChildCount() == 5);
        // Removing the second column moves the third, details, into its place.
        columns.getChildAt(1).findViewById(R.id.remove).performClick();
        assertEquals(3, BoardSettings.getTableContentItems().size());
        assertEquals("details", BoardSettings.getTableContentItems().get(1)[0]);
    }

    @Test
    public void logoutAsksThenSignsOut() throws Exception {
        openSettings();
        // The token issued to user 101 is read before logout, so its revocation can be checked
        // after the board is gone.
        String accessToken = stub.store().issuedTokens("101").get(0);
        board.findViewById(R.id.logout).performClick();

        // Logout first shows a confirmation alert, and signing out happens only after the positive
        // button.
        assertTrue(board.boardAlertView.isShowing);
        assertEquals(app.getString(R.string.are_you_sure_you_want_to_logout), ((TextView) board.findViewById(R.id.alertMessage)).getText().toString());
        board.findViewById(R.id.positiveButton).performClick();

        assertTrue(board.isFinishing());
        LoginActivity login = launchStarted(LoginActivity.class);
        // The login screen keeps the dark theme after signing out.
        assertTrue(SioThemeHelper.getBooleanFromAttribute(login, R.attr.isDarkTheme));
        // The revoke reaches the stub server after the board has finished, so the test waits for
        // it; then the app is signed out and the stored user id is gone.
        waitFor("the revoke", () -> stub.store().isTokenRevoked(accessToken));
        assertFalse(app.isLoggedIn());
        assertFalse(PreferenceHelper.contains(PreferenceConstants.USER_ID));
    }

    //region helpers

    private void openSettings() throws Exception {
        signIn("101");
        board = launch(MainBoardActivity.class, new Intent(app, MainBoardActivity.class));
        // The test also waits for a drawn first row, so firstRow() is not null when the tests use
        // it.
        waitFor("the board", () -> board.board.userList.size() == 7 && board.pagingRecyclerView.contentRecyclerView.getChildCount() > 0);
        openSettingsAgain();
    }

    private void openSettingsAgain() throws Exception {
        board.findViewById(R.id.settings_button).performClick();
        settle();
        assertEquals(View.VISIBLE, board.findViewById(R.id.settings_panel).getVisibility());
    }

    /**
     * The board that the app started in place of the current one.
     */
    private MainBoardActivity redrawn() throws Exception {
        // A redraw finishes the current board, and the next started MainBoardActivity is the one
        // that replaces it.
        assertTrue(board.isFinishing());
        MainBoardActivity next = launchStarted(MainBoardActivity.class);
        settle();
        return next;
    }

    private void select(int dropDownId, int position) throws Exception {
        ((Spinner) board.findViewById(dropDownId)).setSelection(position);
        advance(Duration.ofMillis(100));
        settle();
    }

    private View firstRow() {
        return board.pagingRecyclerView.contentRecyclerView.getChildAt(0);
    }

    private ViewGroup tableHeader() {
        // The table header is the first child of the paging view's parent.
        return (ViewGroup) ((ViewGroup) board.pagingRecyclerView.getParent()).getChildAt(0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A hidden match is passed over, but its children are still searched. A null result means
        // the tree holds no visible view of that type, which the removal checks rely on.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
    //endregion
}
