/*
 * Shows who last changed the user's status, using the text SioBoardHelper builds from the status's
 * changed-by user; the base class hides it when that text is empty.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import com.lordabex.libraries.SioBoardHelper;
import com.lordabex.simpleinouttv.models.BoardUser;

public class ChangedByRowView extends BaseRowView {

    public ChangedByRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return SioBoardHelper.getChangedByString(user.status.changed_by_user);
    }
}
