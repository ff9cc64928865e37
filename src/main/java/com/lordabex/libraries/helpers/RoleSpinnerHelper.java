package com.lordabex.libraries.helpers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordabex.libraries.R;
import com.lordabex.models.Role;

/**
 * Fills the details shown under the role picker for the chosen role.
 */
public class RoleSpinnerHelper {

    /**
     * detailsView is the picker's role_details text.
     */
    public void setRoleDetails(Role role, View detailsView) {
        Context context = detailsView.getContext();
        String board = context.getString(role.user_board ? R.string.role_can_view_board : R.string.role_cannot_view_board);
        ((TextView) detailsView).setText(context.getString(R.string.role_details, role.name, board));
    }
}
