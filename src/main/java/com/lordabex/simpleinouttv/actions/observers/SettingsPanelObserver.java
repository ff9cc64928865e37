/*
 * Refreshes the given settings panel view on any notification, ignoring which observable fired and
 * its argument.
 */
package com.lordabex.simpleinouttv.actions.observers;

import com.lordabex.simpleinouttv.views.settings.SettingsPanelView;

import java.util.Observable;
import java.util.Observer;

public class SettingsPanelObserver implements Observer {
    SettingsPanelView view;

    public SettingsPanelObserver(SettingsPanelView view) {
        this.view = view;
    }

    @Override
    public void update(Observable o, Object arg) {
        view.refresh();
    }
}
