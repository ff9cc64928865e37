/*
 * Connects the shared row-removal click to the grid content items in BoardSettings. Removing a row
 * drops the item at that row's position and saves the shortened list.
 */
package com.lordabex.simpleinouttv.actions.listeners;

import android.view.View;

import com.lordabex.simpleinouttv.models.BoardSettings;

import java.util.List;

public class OnRemoveGridItemClickListener extends BaseOnRemoveItemClickListener implements View.OnClickListener {

    public OnRemoveGridItemClickListener(View row) {
        super(row);
    }

    @Override
    protected List<?> getCurrentItems() {
        return BoardSettings.getGridContentItems();
    }

    @Override
    protected void setCurrentItems(List<?> items) {
        BoardSettings.setGridContentItems((List) items);
    }
}
