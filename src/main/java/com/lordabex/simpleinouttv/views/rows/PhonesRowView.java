/*
 * Shows the user's phoneNumbersOriginal string; the base update collapses the line when that
 * string is null or empty.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import com.lordabex.simpleinouttv.models.BoardUser;

public class PhonesRowView extends BaseRowView {

    public PhonesRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return user.phoneNumbersOriginal;
    }
}
