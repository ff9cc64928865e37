/*
 * Orders board users by the string SioBoardHelper.getCommentString builds from each status value
 * and comment, ignoring case, with empty results last.
 */
package com.lordabex.simpleinouttv.comparators;

import com.lordabex.libraries.SioBoardHelper;
import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.Comparator;

public class CommentComparator extends BaseComparator implements Comparator<BoardUser> {

    public CommentComparator(boolean isAscending) {
        super(isAscending);
    }

    @Override
    public int compare(BoardUser left, BoardUser right){
        String c1 = SioBoardHelper.getCommentString(left.status.status, left.status.comment);
        String c2 = SioBoardHelper.getCommentString(right.status.status, right.status.comment);
        // Strings that differ only in case count as equal, so "Lunch" against "lunch" returns 0.
        return compareWithEmptyStringsLast(c1, c2);
    }
}
