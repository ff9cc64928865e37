/*
 * Shows one content item of the board layout as one or two drop-downs and writes each change back
 * into BoardSettings, at the row's position among its siblings. The constructor keeps the stored
 * fields. initDropDownViews makes this row the listener of both drop-downs and hides the second
 * one outside table mode. onAttachedToWindow then selects the stored fields. When a selection
 * changes, the row reads both drop-downs, compares them with the stored item at the same index,
 * and writes the list back only when they differ.
 */
package com.lordabex.simpleinouttv.views.settings.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.OnRemoveGridItemClickListener;
import com.lordabex.simpleinouttv.actions.listeners.OnRemoveTableItemClickListener;
import com.lordabex.simpleinouttv.actions.listeners.OnRowChangedListener;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.views.base.BaseDropDownItemRowView;

import java.util.Arrays;
import java.util.List;

/**
 * One content item row. In table mode it holds the two fields of a column, otherwise one field.
 */
public class ContentItemRowView extends BaseDropDownItemRowView implements OnRowChangedListener {

    /**
     * The fields this row was built from: one entry for a grid item, two for a table column. Index
     * 0 is always read, so the array must not be empty.
     */
    String[] initialSelection;
    ContentItemDropDownView firstDropDownView;
    ContentItemDropDownView secondDropDownView;

    public ContentItemRowView(Context context, String[] initialSelection) {
        super(context);
        this.initialSelection = initialSelection;
    }

    @Override
    public int getLayoutId() {
        return R.layout.board_content_item_row;
    }

    @Override
    public View.OnClickListener getDeleteListener() {
        if (BoardSettings.isInTableMode()) {
            return new OnRemoveTableItemClickListener(this);
        }
        return new OnRemoveGridItemClickListener(this);
    }

    @Override
    public void initDropDownViews() {
        firstDropDownView = (ContentItemDropDownView) findViewById(R.id.spinner);
        secondDropDownView = (ContentItemDropDownView) findViewById(R.id.spinner_second);
        firstDropDownView.setOnRowChangedListener(this);
        secondDropDownView.setOnRowChangedListener(this);
        // In grid mode the second drop-down stays hidden, and onRowChange never reads it there.
        secondDropDownView.setVisibility(BoardSettings.isInTableMode() ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstDropDownView.setSelectedObject(initialSelection[0]);
        // A one-field array comes from grid mode, so the hidden second drop-down keeps whatever it
        // selects by default.
        if (initialSelection.length > 1) {
            secondDropDownView.setSelectedObject(initialSelection[1]);
        }
    }

    /**
     * Stores the row's fields at its index, and only when they changed, since every store redraws
     * the settings panel and with it this row.
     */
    @Override
    public void onRowChange(Object selectedItem) {
        // The index among the parent's children matches the stored list only because the list view
        // adds rows in stored order, ahead of its add button. This needs the row to be attached to
        // a parent.
        final int index = ((ViewGroup) getParent()).indexOfChild(this);
        String first = (String) firstDropDownView.getSelectedItem();

        if (BoardSettings.isInTableMode()) {
            String[] column = { first, (String) secondDropDownView.getSelectedItem() };
            List<String[]> columns = BoardSettings.getTableContentItems();
            // Example: a stored column of name and none, with the drop-downs still showing name
            // and none, compares equal, so nothing is written and no redraw follows.
            if (Arrays.equals(columns.get(index), column)) return;
            columns.set(index, column);
            BoardSettings.setTableContentItems(columns);
        } else {
            List<String> fields = BoardSettings.getGridContentItems();
            // Grid mode compares only the first field, because each grid item holds just one.
            if (fields.get(index).equals(first)) return;
            fields.set(index, first);
            BoardSettings.setGridContentItems(fields);
        }
    }
}
