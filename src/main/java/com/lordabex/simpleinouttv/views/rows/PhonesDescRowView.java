/*
 * Shows the user's phoneNumbersDesc string; the base update collapses the line when that string is
 * null or empty.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import com.lordabex.simpleinouttv.models.BoardUser;

public class PhonesDescRowView extends BaseRowView {

    public PhonesDescRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return user.phoneNumbersDesc;
    }
}
