/*
 * Shows when the user's status was created, as the display text SioDateHelper builds from
 * created_at; the line is hidden when that text is empty.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import com.lordabex.libraries.SioDateHelper;
import com.lordabex.simpleinouttv.models.BoardUser;

public class LastUpdatedRowView extends BaseRowView {

    public LastUpdatedRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return SioDateHelper.getDisplayString(user.status.created_at);
    }
}
