package com.lordabex.libraries.actions.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lordabex.libraries.helpers.KeyboardHelper;
import com.lordabex.roundedstatusavatar.picker.StatusPickerView;

/**
 * This hides or reveals the comment text box based on status selection
 */
public class LocationBehaviorStatusPickerListener implements AdapterView.OnItemSelectedListener {
    StatusPickerView statusPickerView;
    EditText commentEditText;

    public LocationBehaviorStatusPickerListener(StatusPickerView statusPickerView, EditText commentEditText) {
        this.statusPickerView = statusPickerView;
        this.commentEditText = commentEditText;
    }

    /**
     * Selection "off" hides the comment box and lets the picker fill the width with labels; any
     * other selection shows the comment box beside a content-width picker without labels.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int commentVisibility;
        int pickerLayoutWidth;
        boolean pickerShowLabels;
        if (statusPickerView.getSelection().equals("off")) {
            clearEditTextFocus(); // without this, the EditText can be visible but have a blinking cursor when it should be hidden
            commentVisibility = View.GONE;
            pickerLayoutWidth = FrameLayout.LayoutParams.MATCH_PARENT;
            pickerShowLabels = true;
        } else {
            commentVisibility = View.VISIBLE;
            pickerLayoutWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
            pickerShowLabels = false;
        }
        commentEditText.setVisibility(commentVisibility);
        statusPickerView.setShowLabels(pickerShowLabels);
        // Height stays MATCH_PARENT in both cases; only the width changes.
        FrameLayout.LayoutParams newLayout = new FrameLayout.LayoutParams(pickerLayoutWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        statusPickerView.setLayoutParams(newLayout);
    }

    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * Does nothing when the box has no focus; otherwise the keyboard is hidden before the focus is
     * cleared.
     */
    private void clearEditTextFocus() {
        // if this isn't done here, the cursor in the editText blinks when hidden and there's no focus
        if (!commentEditText.hasFocus()) {
            return;
        }
        KeyboardHelper.hide(commentEditText);
        commentEditText.clearFocus();
    }
}
