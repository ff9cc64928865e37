/*
 * Compound view that pairs a status picker with a comment field for one location behavior,
 * labelled as entry or exit depending on its tag. The picker starts with the in, out and off
 * options, which callers may replace, and a listener is given both the picker and the comment
 * field. Its saved state holds the comment and the status, while child views are frozen and thawed
 * self-only, so that bundle is the only state restored.
 */
package com.lordabex.libraries.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordabex.libraries.R;
import com.lordabex.libraries.actions.listeners.LocationBehaviorStatusPickerListener;
import com.lordabex.roundedstatusavatar.picker.StatusPickerView;

import java.util.ArrayList;
import java.util.List;

public class LocationBehaviorView extends LinearLayout {

    public EditText commentEditText;
    StatusPickerView statusPickerView;
    Context context;

    /**
     * The tag read by setLabelText must be set in the layout XML, because getTag() is dereferenced
     * during construction.
     */
    public LocationBehaviorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.location_behavior_view, this);
        setLabelText();

        commentEditText = findViewById(R.id.edit_text);

        statusPickerView = findViewById(R.id.status_picker);
        statusPickerView.updateList(getDefaultOptions());
        statusPickerView.addListener(new LocationBehaviorStatusPickerListener(statusPickerView, commentEditText));
    }

    private void setLabelText() {
        String behavior;
        String action;

        // Only the exact tag "entry" selects the entry strings; any other tag value gives the exit
        // strings.
        if (getTag().equals("entry")) {
            behavior = context.getString(R.string.entry);
            action = context.getString(R.string.entering);
        } else {
            behavior = context.getString(R.string.exit);
            action = context.getString(R.string.exiting);
        }

        TextView label = findViewById(R.id.behavior);
        TextView message = findViewById(R.id.behavior_text);

        label.setText(context.getString(R.string.item_behavior, behavior));
        message.setText(context.getString(R.string.enter_exit_behavior_text, action));
    }

    private List<String> getDefaultOptions(){
        List<String> options = new ArrayList<>();
        options.add("in");
        options.add("out");
        options.add("off");
        return options;
    }

    /**
     * Replaces the default in/out/off list.
     */
    public void setOptions (List<String> options) {
        statusPickerView.updateList(options);
    }

    public void setComment(String comment) {
        commentEditText.setText(comment);
    }

    public void setStatus(String status) {
        statusPickerView.setSelection(status);
    }


    public String getComment() {
        return commentEditText.getText().toString();
    }

    public String getStatus() {
        return statusPickerView.getSelection();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        // Comment and status are saved by key; on restore, the comment is set before the status.
        bundle.putString("comment", getComment());
        bundle.putString("status", getStatus());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setComment(bundle.getString("comment"));
            setStatus(bundle.getString("status"));
            state = bundle.getParcelable("super");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
