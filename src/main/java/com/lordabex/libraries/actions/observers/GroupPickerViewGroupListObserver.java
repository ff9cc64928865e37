package com.lordabex.libraries.actions.observers;

import com.lordabex.libraries.views.GroupPickerView;

import java.util.Observable;
import java.util.Observer;

// refreshes the group picker when the observed group list changes
public class GroupPickerViewGroupListObserver implements Observer {
    GroupPickerView view;

    public GroupPickerViewGroupListObserver(GroupPickerView view) {
        this.view = view;
    }

    /**
     * The Observable and its argument are ignored; every notification rebuilds the whole list.
     */
    @Override
    public void update(Observable o, Object arg) {
        view.refreshList();
    }
}
