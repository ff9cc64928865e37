/*
 * Orders board users by their group name strings, with empty values last.
 */
package com.lordabex.simpleinouttv.comparators;

import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

public class GroupsComparator extends BaseComparator implements Comparator<BoardUser> {

    public GroupsComparator(boolean isAscending) {
        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        // Ascending compares groupNamesAsc. Descending switches to groupNamesDesc, and the base
        // method still negates that comparison, so the descending field is ordered in reverse.
        if (multiplier == 1){
            return compareWithEmptyStringsLast(left.groupNamesAsc, right.groupNamesAsc);
        }
        return compareWithEmptyStringsLast(left.groupNamesDesc, right.groupNamesDesc);
    }
}
