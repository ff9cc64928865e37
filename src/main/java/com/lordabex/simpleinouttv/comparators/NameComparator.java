/*
 * Orders board users by name, ignoring case, with empty names after all others in both directions.
 */
package com.lordabex.simpleinouttv.comparators;

import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

public class NameComparator extends BaseComparator implements Comparator<BoardUser> {

    public NameComparator(boolean isAscending) {
        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        // Names must be non-null, since the base comparison calls equalsIgnoreCase on them.
        return compareWithEmptyStringsLast(left.name, right.name);
    }
}
