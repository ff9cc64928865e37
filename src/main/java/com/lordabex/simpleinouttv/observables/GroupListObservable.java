/*
 * Broadcasts a list of Group objects to every registered observer as the update argument.
 */
package com.lordabex.simpleinouttv.observables;

import com.lordabex.models.Group;

import java.util.List;
import java.util.Observable;

public class GroupListObservable extends Observable {
    public void notify(List<Group> groupList) {
        this.setChanged();
        this.notifyObservers(groupList);
    }
}
