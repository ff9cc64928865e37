/*
 * Shows the user's status comment, formatted by SioBoardHelper from both the status value and the
 * comment text; the line is hidden when the result is empty.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import com.lordabex.libraries.SioBoardHelper;
import com.lordabex.simpleinouttv.models.BoardUser;

public class CommentRowView extends BaseRowView {

    public CommentRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return SioBoardHelper.getCommentString(user.status.status, user.status.comment);
    }
}
