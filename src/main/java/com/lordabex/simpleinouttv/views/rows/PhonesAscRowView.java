/*
 * Shows the user's phoneNumbersAsc string; the base update collapses the line when that string is
 * null or empty.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import com.lordabex.simpleinouttv.models.BoardUser;

public class PhonesAscRowView extends BaseRowView {

    public PhonesAscRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return user.phoneNumbersAsc;
    }
}
