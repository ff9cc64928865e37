/*
 * Click handler that runs the logout flow against the activity passed in at construction, for use
 * on a logout confirmation control.
 */
package com.lordabex.simpleinouttv.actions.listeners;

import android.view.View;

import com.lordabex.simpleinouttv.PerformLogout;
import com.lordabex.simpleinouttv.activities.SioActivity;

public class LogoutConfirmClickListener implements View.OnClickListener {

    SioActivity activity;

    public LogoutConfirmClickListener(SioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new PerformLogout().logout(activity);
    }
}
