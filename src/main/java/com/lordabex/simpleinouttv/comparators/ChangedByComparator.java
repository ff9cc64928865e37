/*
 * Orders board users by the string SioBoardHelper.getChangedByString returns for each
 * status.changed_by_user, ignoring case, with empty strings after all others in either direction.
 */
package com.lordabex.simpleinouttv.comparators;

import com.lordabex.libraries.SioBoardHelper;
import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

public class ChangedByComparator extends BaseComparator implements Comparator<BoardUser> {

    public ChangedByComparator(boolean isAscending) {
        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        String c1 = SioBoardHelper.getChangedByString(left.status.changed_by_user);
        String c2 = SioBoardHelper.getChangedByString(right.status.changed_by_user);
        // Empty strings skip the multiplier, so they stay at the end even when sorting descending.
        return compareWithEmptyStringsLast(c1, c2);
    }
}
