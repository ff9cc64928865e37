/*
 * Base text line showing one field of a board user. Subclasses choose the string, and update
 * either shows it or collapses the view. The constructor calls style, so subclass overrides of
 * style take effect from creation.
 */
package com.lordabex.simpleinouttv.views.rows;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.BoardUser;

public abstract class BaseRowView extends AppCompatTextView {

    public BaseRowView(Context context) {
        super(context);
        style();
    }

    public void update(BoardUser user) {
        String stringToDisplay = getStringToDisplay(user);
        // A null or empty string sets GONE rather than INVISIBLE, so a missing field takes no
        // layout space.
        if (stringToDisplay != null && !stringToDisplay.isEmpty()) {
            setText(stringToDisplay);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public abstract String getStringToDisplay(BoardUser user);

    public void style() {
        setTextColor(SioThemeHelper.getColorFromAttribute(getContext(), R.attr.primaryTextColor));
    }
}
