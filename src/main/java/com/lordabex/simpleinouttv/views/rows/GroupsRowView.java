/*
 * Shows the user's groupNamesAsc string; the base update collapses the line when that string is
 * null or empty.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import com.lordabex.simpleinouttv.models.BoardUser;

public class GroupsRowView extends BaseRowView {

    public GroupsRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return user.groupNamesAsc;
    }
}
