/*
 * Connects the shared row-removal click to the selected statuses in FilterSettings. Removing a row
 * drops the status at that row's position and saves the shortened list back.
 */
package com.lordabex.simpleinouttv.actions.listeners;

import android.view.View;

import com.lordabex.simpleinouttv.models.FilterSettings;

import java.util.List;

public class OnRemoveStatusFilterClickListener extends BaseOnRemoveItemClickListener implements View.OnClickListener {

    public OnRemoveStatusFilterClickListener(View row) {
        super(row);
    }

    @Override
    protected List<?> getCurrentItems() {
        return FilterSettings.getSelectedStatuses();
    }

    @Override
    protected void setCurrentItems(List<?> selectedStatuses) {
        FilterSettings.setSelectedStatuses((List) selectedStatuses);
    }
}
