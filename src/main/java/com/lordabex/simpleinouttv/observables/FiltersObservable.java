/*
 * Signals a filter change to registered observers, passing no argument to their update calls.
 */
package com.lordabex.simpleinouttv.observables;

import java.util.Observable;

public class FiltersObservable extends Observable {
    public void notify(Object observer) {
        this.setChanged();
        this.notifyObservers();
    }
}
