/*
 * Broadcasts whether an app update is available, passing that boolean to every registered
 * observer.
 */
package com.lordabex.simpleinouttv.observables;

import java.util.Observable;

public class AppUpdateAvailableObservable extends Observable {
    public void notify(boolean isUpdateAvailable) {
        this.setChanged();
        this.notifyObservers(isUpdateAvailable);
    }
}
