package com.lordabex.simpleinouttv.comparators;

import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

/**
 * Compares status.created_at numerically. It has no empty-last rule, and equal timestamps return
 * 0.
 */
public class LastUpdatedComparator extends BaseComparator implements Comparator<BoardUser> {

    public LastUpdatedComparator(boolean isAscending) {

        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        Long c1 = Long.valueOf(left.status.created_at);
        Long c2 = Long.valueOf(right.status.created_at);
        return c1.compareTo(c2) * multiplier;
    }
}
