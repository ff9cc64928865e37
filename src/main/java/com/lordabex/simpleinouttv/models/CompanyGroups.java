/*
 * Reads the company groups stored in preferences and finds a group by id. find reads the stored
 * list on every call. findInList searches a list the caller already holds, so loops such as
 * BoardUser's can avoid a read per lookup.
 */
package com.lordabex.simpleinouttv.models;

import com.lordabex.models.Group;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;

import java.util.ArrayList;
import java.util.List;

public class CompanyGroups {
    private CompanyGroups() { }

    public static List<Group> getAll() {
        return PreferenceHelper.getList(PreferenceConstants.COMPANY_GROUPS, new ArrayList<Group>(), Group[].class);
    }

    public static Group find(String groupIdToFind) {
        return findInList(groupIdToFind, getAll());
    }

    public static Group findInList(String groupIdFind, List<Group> groupsToSearch ) {
        for (Group group : groupsToSearch) {
            // Returns the first match, or null when no group has that id.
            if (group.id.equals(groupIdFind))
                return group;
        }
        return null;
    }
}
