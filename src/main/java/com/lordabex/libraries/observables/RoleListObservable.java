/*
 * Pushes a role list to every registered observer; setChanged must come first or notifyObservers
 * delivers nothing.
 */
package com.lordabex.libraries.observables;

import com.lordabex.models.Role;

import java.util.List;
import java.util.Observable;

public class RoleListObservable extends Observable {

    public void notify(List<Role> list) {
        this.setChanged();
        this.notifyObservers(list);
    }

}
