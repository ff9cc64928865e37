/*
 * Click handler that removes a row view and the item at the same position from a settings list;
 * subclasses supply the list getter and setter.
 */
package com.lordabex.simpleinouttv.actions.listeners;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseOnRemoveItemClickListener implements View.OnClickListener {

    View row;

    public BaseOnRemoveItemClickListener(View row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        List<?> currentItems = getCurrentItems();

        ViewGroup parentView = (ViewGroup) row.getParent();

        // The row's child index is used as the list index, so the parent's children must match the
        // list order. The list is edited before removeView, while that index is still valid.
        currentItems.remove(parentView.indexOfChild(row));
        setCurrentItems(currentItems);

        parentView.removeView(row);
        parentView.requestFocus();
    }

    protected abstract List<?> getCurrentItems();

    protected abstract void setCurrentItems(List<?> items);
}
