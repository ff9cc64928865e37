package com.lordabex.libraries.actions.listeners;

import android.content.DialogInterface;

import com.lordabex.libraries.views.GroupPickerView;
import com.lordabex.models.Group;

/**
 * Applies one tick or untick from the dialog to the view's selectedGroupIds, then refreshes the
 * view's text.
 */
public class GroupPickerViewItemClickListener implements DialogInterface.OnMultiChoiceClickListener {
    GroupPickerView view;
    Group[] options;

    public GroupPickerViewItemClickListener(GroupPickerView view, Group[] options) {
        this.view = view;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is a position in the snapshot taken when the dialog opened, not in the live
        // view.options.
        Group group = options[which];

        // a group that is no longer in the view's options can still be reported as checked
        // by the dialog, so it is treated as unchecked
        if (wasSelectedItemDeleted(group)) {
            isChecked = false;
            // we do not return here, we just reset isChecked to what it should be
        }
        if (isChecked) {
            view.selectedGroupIds.add(group.id);
        } else {
            view.selectedGroupIds.remove(group.id);
        }
        view.updateTextView();
    }

    /**
     * Matches by id, so a group rebuilt with the same id still counts as present.
     */
    private boolean wasSelectedItemDeleted(Group group) {
        // 'group' is the group that was selected
        // if it is no longer in the view's options, it was deleted
        for (Group option : view.options) {
            if (option.id.equals(group.id)) {
                return false;
            }
        }
        return true;
    }
}
