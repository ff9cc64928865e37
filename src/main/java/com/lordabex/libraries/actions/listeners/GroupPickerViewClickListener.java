package com.lordabex.libraries.actions.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lordabex.libraries.R;
import com.lordabex.libraries.views.GroupPickerView;
import com.lordabex.models.Group;

/**
 * Opens a multi-choice dialog over the view's options, with a group pre-checked when its id is in
 * selectedGroupIds.
 */
public class GroupPickerViewClickListener implements View.OnClickListener {
    GroupPickerView view;

    public GroupPickerViewClickListener(GroupPickerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

        // for the first argument to setMultiChoiceItems
        String[] noLocationGroupNames = view.getAllGroupNames(false).toArray(new String[0]);

        // for the second argument to setMultiChoiceItems (which ones are selected)
        final boolean[] selectionsForAlert = getSelectionsForAlert();

        // snapshot of the options shown in the dialog, so clicks map to the groups that were displayed
        final Group[] options = view.options.toArray(new Group[0]);

        GroupPickerViewItemClickListener onClickListener = new GroupPickerViewItemClickListener(view, options);

        builder.setMultiChoiceItems(noLocationGroupNames, selectionsForAlert, onClickListener);
        builder.setTitle(view.getContext().getString(R.string.select_groups));
        builder.show();
    }

    /**
     * The result is index-aligned with view.options, e.g. options [A, B, C] with the ids of A and
     * C selected gives [true, false, true].
     */
    private boolean[] getSelectionsForAlert() {
        // go through the ids of our selected groups, and convert them to a boolean list
        boolean[] selectionsForAlert = new boolean[view.options.size()];
        for (int i = 0; i < view.options.size(); i++) {
            selectionsForAlert[i] = view.selectedGroupIds.contains(view.options.get(i).id);
        }
        return selectionsForAlert;
    }
}
