/*
 * Shows the board user's details field; the base update collapses the line when that field is null
 * or empty.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import com.lordabex.simpleinouttv.models.BoardUser;

public class DetailsRowView extends BaseRowView {

    public DetailsRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return user.details;
    }
}
