/*
 * Callback interface that receives the newly selected item whenever the selected row changes.
 */
package com.lordabex.simpleinouttv.actions.listeners;

public interface OnRowChangedListener {
    void onRowChange(Object selectedItem);
}
