/*
 * Orders board users by their details text, ignoring case, placing missing or empty details after
 * everyone else.
 */
package com.lordabex.simpleinouttv.comparators;

import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

public class DetailsComparator extends BaseComparator implements Comparator<BoardUser> {

    public DetailsComparator(boolean isAscending) {
        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        // Null details become "", so those users sort last and the base comparison never sees
        // null.
        String c1 = (left.details == null) ? "" : left.details;
        String c2 = (right.details == null) ? "" : right.details;
        return compareWithEmptyStringsLast(c1, c2);
    }
}
