/*
 * Connects the shared row-removal click to the selected group ids in FilterSettings. Removing a
 * row drops the id at that row's position and saves the shortened list.
 */
package com.lordabex.simpleinouttv.actions.listeners;

import android.view.View;

import com.lordabex.simpleinouttv.models.FilterSettings;

import java.util.List;

public class OnRemoveGroupFilterClickListener extends BaseOnRemoveItemClickListener implements View.OnClickListener {

    public OnRemoveGroupFilterClickListener(View row) {
        super(row);
    }

    @Override
    protected List<?> getCurrentItems() {
        return FilterSettings.getSelectedGroupIds();
    }

    @Override
    protected void setCurrentItems(List<?> groupIds) {
        FilterSettings.setSelectedGroupIds((List) groupIds);
    }
}
