/*
 * Orders board users by their phone number strings, with empty values last in either direction.
 */
package com.lordabex.simpleinouttv.comparators;

import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

public class PhonesComparator extends BaseComparator implements Comparator<BoardUser> {

    public PhonesComparator(boolean isAscending) {

        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        // Each direction reads its own field, phoneNumbersAsc or phoneNumbersDesc, and the
        // descending result is also negated by the multiplier.
        if (multiplier == 1) {
            return compareWithEmptyStringsLast(left.phoneNumbersAsc, right.phoneNumbersAsc);
        }
        return compareWithEmptyStringsLast(left.phoneNumbersDesc, right.phoneNumbersDesc);
    }
}
