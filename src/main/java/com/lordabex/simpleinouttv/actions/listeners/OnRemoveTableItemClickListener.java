/*
 * Connects the shared row-removal click to the table content items in BoardSettings. Removing a
 * row drops the item at that row's position and saves the shortened list.
 */
package com.lordabex.simpleinouttv.actions.listeners;

import android.view.View;

import com.lordabex.simpleinouttv.models.BoardSettings;

import java.util.List;

public class OnRemoveTableItemClickListener extends BaseOnRemoveItemClickListener implements View.OnClickListener {

    public OnRemoveTableItemClickListener(View row) {
        super(row);
    }

    @Override
    protected List<?> getCurrentItems() {
        return BoardSettings.getTableContentItems();
    }

    @Override
    protected void setCurrentItems(List<?> items) {
        BoardSettings.setTableContentItems((List) items);
    }
}
