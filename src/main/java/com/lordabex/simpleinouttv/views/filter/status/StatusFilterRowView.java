/*
 * Represents one status-filter row. It finds its status spinner and registers itself as that
 * spinner's listener. Once attached, it selects the status given at construction. Each later pick
 * is written into the stored selected-status list at the slot matching the row's position in its
 * parent. Deletion goes through a remove-status click listener built around this row.
 */
package com.lordabex.simpleinouttv.views.filter.status;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.OnRemoveStatusFilterClickListener;
import com.lordabex.simpleinouttv.actions.listeners.OnRowChangedListener;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.views.base.BaseDropDownItemRowView;

import java.util.List;

public class StatusFilterRowView extends BaseDropDownItemRowView implements OnRowChangedListener {

    StatusFilterDropDownView dropDownView;
    /**
     * This is null when the one-argument constructor is used, so setSelectedObject then receives
     * null on attach.
     */
    String initialSelection;

    public StatusFilterRowView(Context context) {
        super(context);
    }

    public StatusFilterRowView(Context context, String status) {
        super(context);
        this.initialSelection = status;
    }

    public void initDropDownViews() {
        dropDownView = (StatusFilterDropDownView) findViewById(R.id.spinner);
        dropDownView.setOnRowChangedListener(this);
    }

    public View.OnClickListener getDeleteListener() {
        return new OnRemoveStatusFilterClickListener(this);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initDropDownViews must have run before attach, because dropDownView is null until then.
        dropDownView.setSelectedObject(initialSelection);
    }

    @Override
    public int getLayoutId() {
        return R.layout.board_status_filter_row;
    }

    @Override
    public void onRowChange(Object newObject) {
        List<String> selectedStatuses = FilterSettings.getSelectedStatuses();
        // The row's child index is used as the list index, so the third row replaces element 2.
        // This holds only while rows and stored entries stay in the same order.
        selectedStatuses.set(((ViewGroup) getParent()).indexOfChild(this), (String) newObject);
        FilterSettings.setSelectedStatuses(selectedStatuses);
    }
}
