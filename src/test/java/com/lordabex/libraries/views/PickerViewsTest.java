/*
 * Exercises the group, role, phone and location-behaviour pickers inside a bare AppCompatActivity
 * whose content is a vertical LinearLayout. Two static lists hold the stored groups and roles. The
 * nested subclasses override the stored-list getters to return those lists, so a test can change a
 * list and push it through the application's shared observables to make a picker rebuild. Each
 * test gives a picker data with set, drives it by clicks, selections or typed text, and then reads
 * the result back through get and hasDataChanged.
 */
package com.lordabex.libraries.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lordabex.libraries.R;
import com.lordabex.libraries.SioApplication;
import com.lordabex.models.Group;
import com.lordabex.models.Membership;
import com.lordabex.models.Phone;
import com.lordabex.models.Role;
import com.lordabex.simpleinouttv.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The toolkit's pickers in a plain host activity, with the stored lists a sibling app hands in.
 */
public class PickerViewsTest extends AppTestCase {
    /**
     * These fields are static so the static nested subclasses can read them. openHost refills them
     * before each test, so one test's changes do not reach the next.
     */
    static List<Group> storedGroups;
    static List<Role> storedRoles;
    AppCompatActivity host;
    LinearLayout content;

    /**
     * Only the source of the stored list is overridden; the rest of the behaviour is
     * GroupPickerView's own.
     */
    public static class Groups extends GroupPickerView {
        public Groups(Context context) {
            super(context);
        }

        @Override
        public List<Group> getStoredGroupList() {
            return storedGroups;
        }
    }

    public static class Roles extends RolePickerView {
        public Roles(Context context) {
            super(context);
        }

        @Override
        public List<Role> getStoredRoleList() {
            return storedRoles;
        }
    }

    @Before
    public void openHost() {
        // Mutable lists, because the tests remove and insert entries; the groups have ids 10, 11
        // and 12 in that order.
        storedGroups = new ArrayList<>(Arrays.asList(group("10", "Sales"), group("11", "Support"), group("12", "Warehouse")));
        storedRoles = new ArrayList<>(Arrays.asList(role("1", "Administrator", true), role("2", "Kiosk", false)));
        // setup takes the activity through create, start and resume, so the pickers are added to a
        // live window.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        content = new LinearLayout(host);
        content.setOrientation(LinearLayout.VERTICAL);
        host.setContentView(content);
    }

    @Test
    public void theGroupDialogTicksAndUnticksGroupsAndTheTextFollows() throws Exception {
        Groups picker = new Groups(host);
        content.addView(picker);
        // One saved membership, for group 10 and not marked for removal, so the text shows just
        // "Sales".
        picker.set(new ArrayList<>(Collections.singletonList(new Membership("m1", "10", false, null))));
        TextView text = picker.findViewById(R.id.groups);
        assertEquals("Sales", text.getText().toString());

        picker.findViewById(R.id.edit_button).performClick();
        // The edit click shows the dialog through the looper, so the looper must run before
        // ShadowDialog can return it.
        settle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 2 is Warehouse. Ticking it adds the name in list order, giving "Sales, Warehouse";
        // then row 0 unticks Sales.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        assertEquals("Sales, Warehouse", text.getText().toString());
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        assertEquals("Warehouse", text.getText().toString());

        assertTrue(picker.hasDataChanged());
        List<Membership> sent = picker.get();
        // An unticked saved membership is kept in the result with _destroy set. The new membership
        // for group 12 comes after it.
        assertTrue(sent.get(0)._destroy);
        assertEquals("12", sent.get(1).group_id);

        // Removing Warehouse (index 2) and notifying leaves no stored group for the only live
        // membership, so the text falls back to the "not in any groups" string.
        storedGroups.remove(2);
        SioApplication.get().getSharedObservables().groupList().notify(storedGroups);
        assertEquals(app.getString(R.string.currently_not_in_any_groups), text.getText().toString());
    }

    @Test
    public void theRolePickerListsRolesAfterItsPlaceholderAndReturnsTheChosenOne() throws Exception {
        Roles picker = new Roles(host);
        content.addView(picker);
        Spinner spinner = picker.findViewById(R.id.role_spinner);
        // The count is three: the placeholder plus two roles. Position 0 is disabled, so it cannot
        // be chosen.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals(app.getString(R.string.select_a_role), spinner.getAdapter().getItem(0));
        assertFalse(((android.widget.ArrayAdapter<?>) spinner.getAdapter()).isEnabled(0));

        picker.set("1");
        // Moving the clock 100 ms lets the posted selection handling run before get is read.
        advance(Duration.ofMillis(100));
        assertEquals("1", picker.get());
        // Position 2 is Kiosk (id "2"), because Administrator takes position 1 after the
        // placeholder.
        spinner.setSelection(2);
        advance(Duration.ofMillis(100));
        assertEquals("2", picker.get());
        assertTrue(picker.hasDataChanged());
        TextView details = picker.findViewById(R.id.role_details);
        picker.findViewById(R.id.info_button_unselected).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        // Kiosk has user_board false, so its details are its name followed by the
        // cannot-view-board string.
        assertEquals("Kiosk: " + app.getString(R.string.role_cannot_view_board), details.getText().toString());

        // Manager goes in at the front. After the notify it takes position 1, and the chosen id
        // "2" is still the result because the choice is kept by id, not by position.
        storedRoles.add(0, role("3", "Manager", true));
        SioApplication.get().getSharedObservables().roleList().notify(storedRoles);
        advance(Duration.ofMillis(100));
        assertEquals("Manager", spinner.getAdapter().getItem(1));
        assertEquals("2", picker.get());

        // An id that no stored role has hides the whole picker, and get then returns null.
        picker.set("99");
        assertEquals(View.GONE, picker.getVisibility());
        assertNull(picker.get());
    }

    @Test
    public void thePhonePickerAddsFormatsAndRemovesNumbers() throws Exception {
        PhonePickerView picker = new PhonePickerView(host);
        content.addView(picker);
        Phone saved = new Phone("p1", "555-0101", false);
        picker.set(new ArrayList<>(Collections.singletonList(saved)));
        LinearLayout rows = picker.findViewById(R.id.phone_list);
        assertEquals(View.GONE, picker.findViewById(R.id.no_phones).getVisibility());

        // Add appends an empty row after the saved one, so the new row is child 1.
        picker.findViewById(R.id.add_button).performClick();
        EditText added = rows.getChildAt(1).findViewById(R.id.et);
        added.setText("6135550123");
        // Ten digits are formatted in the field as (613) 555-0123, and get returns the formatted
        // text.
        assertEquals("(613) 555-0123", added.getText().toString());
        assertEquals("(613) 555-0123", picker.get().get(1).number);
        assertTrue(picker.hasDataChanged());

        // Removing the new row drops it entirely. Removing the saved row keeps it in the result
        // with _destroy set, which is why the size is 1 while the empty-state view shows.
        rows.getChildAt(1).findViewById(R.id.ex).performClick();
        rows.getChildAt(0).findViewById(R.id.ex).performClick();
        assertEquals(1, picker.get().size());
        assertTrue(saved._destroy);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.no_phones).getVisibility());
    }

    @Test
    public void theLocationBehaviorHidesItsCommentWhenOff() throws Exception {
        // The tag attribute "entry" selects which behaviour the view is for, and so its label
        // "Entry behavior".
        AttributeSet entry = Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "entry").build();
        LocationBehaviorView behavior = new LocationBehaviorView(host, entry);
        content.addView(behavior);
        assertEquals("Entry behavior", ((TextView) behavior.findViewById(R.id.behavior)).getText().toString());

        // The status "off" hides the comment field; the status "out" shows it again.
        behavior.setStatus("off");
        advance(Duration.ofMillis(100));
        assertEquals(View.GONE, behavior.commentEditText.getVisibility());
        assertEquals("off", behavior.getStatus());

        behavior.setStatus("out");
        behavior.setComment("Gone for the day");
        advance(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, behavior.commentEditText.getVisibility());
        assertEquals("Gone for the day", behavior.getComment());
    }

    /**
     * Builds a model with only the fields the pickers read; role below does the same.
     */
    private static Group group(String id, String name) {
        Group group = new Group();
        group.id = id;
        group.name = name;
        return group;
    }

    private static Role role(String id, String name, boolean board) {
        Role role = new Role();
        role.id = id;
        role.name = name;
        role.user_board = board;
        return role;
    }
}
