/*
 * Connects the shared row-removal click to the selected sort options in FilterSettings. Removing a
 * row drops the option at that row's position and saves the shortened list.
 */
package com.lordabex.simpleinouttv.actions.listeners;

import android.view.View;

import com.lordabex.simpleinouttv.models.FilterSettings;

import java.util.List;

public class OnRemoveSortOptionClickListener extends BaseOnRemoveItemClickListener implements View.OnClickListener {

    public OnRemoveSortOptionClickListener(View row) {
        super(row);
    }

    @Override
    protected List<?> getCurrentItems() {
        return FilterSettings.getSelectedSorting();
    }

    @Override
    protected void setCurrentItems(List<?> selectedSorting) {
        FilterSettings.setSelectedSorting((List) selectedSorting);
    }
}
