/*
 * Shows the user's name in the primary text color and in bold. Because the base constructor calls
 * style, the bold typeface is applied as soon as the view is created.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;
import android.graphics.Typeface;

import com.lordabex.simpleinouttv.models.BoardUser;

public class NameRowView extends BaseRowView {

    public NameRowView(Context context) {
        super(context);
    }

    @Override
    public String getStringToDisplay(BoardUser user) {
        return user.name;
    }

    @Override
    public void style() {
        super.style();

        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
