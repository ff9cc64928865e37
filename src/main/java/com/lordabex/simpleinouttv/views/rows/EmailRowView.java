/*
 * Shows the board user's email field; the base update collapses the line when it is null or empty.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import com.lordabex.simpleinouttv.models.BoardUser;

public class EmailRowView extends BaseRowView {

    public EmailRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return user.email;
    }
}
