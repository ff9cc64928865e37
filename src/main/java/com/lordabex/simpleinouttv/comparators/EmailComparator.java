/*
 * Orders board users by email, ignoring case, with empty emails last in both directions.
 */
package com.lordabex.simpleinouttv.comparators;

import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

public class EmailComparator extends BaseComparator implements Comparator<BoardUser> {

    public EmailComparator(boolean isAscending) {
        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        // Both emails must be non-null, because nothing here replaces null with "".
        return compareWithEmptyStringsLast(left.email, right.email);
    }
}
