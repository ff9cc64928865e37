/*
 * Broadcasts settings changes with a flag telling observers whether a restart is needed, either on
 * an instance or through a static shortcut to the application's shared holder.
 */
package com.lordabex.simpleinouttv.observables;

import com.lordabex.libraries.SioApplication;
import com.lordabex.simpleinouttv.MyApplication;

import java.util.Observable;

public class SettingsObservable extends Observable {
    public void notify(boolean requiresRestart) {
        // Required because Observable.notifyObservers does nothing unless the changed flag is set
        // first.
        this.setChanged();
        this.notifyObservers(requiresRestart);
    }

    /**
     * The cast expects SioApplication.get() to return a MyApplication.
     */
    public static void notifyChanged(boolean requiresRestart) {
        ((MyApplication) SioApplication.get()).getObservables().settings().notify(requiresRestart);
    }
}
