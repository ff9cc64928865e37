package com.lordabex.libraries.actions.observers;

import com.lordabex.libraries.views.RolePickerView;
import com.lordabex.models.Role;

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
        // The notify argument is the List<Role> that RoleListObservable sends; the current
        // selection is passed along with the new list.
        rolePickerView.setRoleList((List<Role>) arg, rolePickerView.get());
    }
}
