/*
 * Orders board users by status.created_at, smallest value first when ascending.
 */
package com.lordabex.simpleinouttv.comparators;

import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

public class LastUpdatedComparator extends BaseComparator implements Comparator<BoardUser> {

    public LastUpdatedComparator(boolean isAscending) {

        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        // Long.compare gives -1, 0 or 1, so the multiplier only flips the sign: 100 against 200
        // gives -1 ascending and 1 descending.
        return Long.compare(left.status.created_at, right.status.created_at) * multiplier;
    }
}
