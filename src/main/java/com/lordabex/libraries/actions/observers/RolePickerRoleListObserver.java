package com.lordabex.libraries.actions.observers;

import com.lordabex.libraries.views.RolePickerView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RolePickerRoleListObserver implements Observer {
    RolePickerView rolePickerView;

    public RolePickerRoleListObserver(RolePickerView rolePickerView) {
        this.rolePickerView = rolePickerView;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The notify argument must be a List<String> or the cast throws; the current selection is
        // passed along with the new list.
        rolePickerView.setRoleList((List<String>) arg, rolePickerView.get());
    }
}
