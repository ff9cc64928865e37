/*
 * Passes each notification's Boolean argument to the warning view as whether an app update is
 * available, so the view's flag follows the observable.
 */
package com.lordabex.simpleinouttv.actions.observers;

import com.lordabex.simpleinouttv.views.WarningTextView;

import java.util.Observable;
import java.util.Observer;

public class UpdateAvailableWarningObserver implements Observer {
    WarningTextView view;

    public UpdateAvailableWarningObserver(WarningTextView view) {
        this.view = view;
    }

    @Override
    public void update(Observable o, Object arg) {
        Boolean isUpdateAvailable = (Boolean) arg;
        view.setIsAppUpdateAvailable(isUpdateAvailable);
    }
}
