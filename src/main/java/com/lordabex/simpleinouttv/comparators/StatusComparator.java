/*
 * Orders board users by the raw status.status text, ignoring case, with empty statuses last.
 */
package com.lordabex.simpleinouttv.comparators;

import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

public class StatusComparator extends BaseComparator implements Comparator<BoardUser> {

    public StatusComparator(boolean isAscending) {
        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        // Compares the stored status text directly, not the combined string that CommentComparator
        // builds from it.
        return compareWithEmptyStringsLast(left.status.status, right.status.status);
    }
}
