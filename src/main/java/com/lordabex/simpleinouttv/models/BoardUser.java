/*
 * Wraps a User with precomputed strings for display and sorting, and holds the visibility test
 * used by filtering. Group names are resolved from membership group ids against the company group
 * list, and ids with no match are dropped. Group names and phone numbers are joined with newlines
 * in ascending and descending order, and phones also in their original order.
 */
package com.lordabex.simpleinouttv.models;

import android.text.TextUtils;

import com.lordabex.models.Group;
import com.lordabex.models.Membership;
import com.lordabex.models.Phone;
import com.lordabex.models.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoardUser extends User {
    public String groupNamesAsc = "";
    public String groupNamesDesc = "";
    public String phoneNumbersOriginal = "";
    public String phoneNumbersAsc = "";
    public String phoneNumbersDesc = "";

    /**
     * Plain field assignment, so the phones and memberships lists are the same objects as the
     * source User's.
     */
    public BoardUser(User user, List<Group> companyGroups) {
        this.id =  user.id;
        this.name = user.name;
        this.email = user.email;
        this.image_url = user.image_url;
        this.details = user.details;
        this.phones = user.phones;
        this.memberships = user.memberships;
        this.status = user.status;
        this.cached_at = user.cached_at;

        // When memberships or phones are null, the matching strings stay "".
        if (user.memberships != null)
            setGroupsAsStrings(companyGroups);
        if (user.phones != null)
            setPhonesAsStrings();
    }

    protected boolean isVisible(List<String> hiddenGroups, List<String> displayedStatuses) {
        return isVisibleForGroup(hiddenGroups) && isVisibleForStatus(displayedStatuses);
    }

    protected void setGroupsAsStrings(List<Group> companyGroups) {
        List<String> groups = new ArrayList<>();

        for (Membership membership : memberships) {
            Group currentGroup = CompanyGroups.findInList(membership.group_id, companyGroups);
            if (currentGroup != null)
                groups.add(currentGroup.name);
        }

        // Natural String order, case-sensitive. Names ["Sales", "Admin"] give "Admin\nSales"
        // ascending, and reversing the sorted list gives "Sales\nAdmin".
        Collections.sort(groups);
        groupNamesAsc = TextUtils.join("\n", groups);

        Collections.reverse(groups);
        groupNamesDesc = TextUtils.join("\n", groups);
    }

    private void setPhonesAsStrings() {
        List<String> numbers = new ArrayList<>();

        for (Phone phone : phones)
            numbers.add(phone.number);

        // Joined before sorting, because Collections.sort reorders the list in place.
        phoneNumbersOriginal = TextUtils.join("\n", numbers);

        Collections.sort(numbers);
        phoneNumbersAsc = TextUtils.join("\n", numbers);

        Collections.reverse(numbers);
        phoneNumbersDesc = TextUtils.join("\n", numbers);
    }

    /**
     * An empty list shows everyone. Otherwise a user is shown when any membership's group id is in
     * the list. A user without memberships is in no group.
     */
    private boolean isVisibleForGroup(List<String> hiddenGroups) {
        if (hiddenGroups.isEmpty())
            return true;
        if (memberships == null)
            return false;

        for (Membership membership : memberships) {
            if (hiddenGroups.contains(membership.group_id))
                return true;
        }
        return false;
    }

    /**
     * An empty list shows every status; otherwise the status string must match an entry exactly.
     */
    private boolean isVisibleForStatus(List<String> selectedStatuses) {
        if (selectedStatuses.isEmpty())
            return true;
        else
            return selectedStatuses.contains(status.status);
    }

    /**
     * One BoardUser per input User, in the same order.
     */
    static public List<BoardUser> convertList(List<User> users, List<Group> companyGroups) {
        List<BoardUser> boardUsers = new ArrayList<>();
        for (User user : users)
            boardUsers.add(new BoardUser(user, companyGroups));

        return boardUsers;
    }
}
