/*
 * Pushes a group list to every registered observer; setChanged must come first or notifyObservers
 * delivers nothing.
 */
package com.lordabex.libraries.observables;

import com.lordabex.models.Group;

import java.util.List;
import java.util.Observable;

public class GroupListObservable extends Observable {

    public void notify(List<Group> list) {
        this.setChanged();
        this.notifyObservers(list);
    }

}
