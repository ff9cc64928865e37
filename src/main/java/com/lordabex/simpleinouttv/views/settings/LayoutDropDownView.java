/*
 * Two-item picker between table and grid layout, where index 0 means table mode and index 1 means
 * grid.
 */
package com.lordabex.simpleinouttv.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.views.base.BaseDropDownView;

import java.util.ArrayList;
import java.util.List;

public class LayoutDropDownView extends BaseDropDownView {

    public LayoutDropDownView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> getItems() {
        List<String> items = new ArrayList<>();
        // This item order must match the index mapping used in getInitialSelectedIndex and
        // onItemSelected.
        items.add(context.getString(R.string.table));
        items.add(context.getString(R.string.grid));
        return items;
    }

    @Override
    public int getInitialSelectedIndex() {
        return BoardSettings.isInTableMode() ? 0 : 1;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Any position other than 0 turns table mode off.
        BoardSettings.setTableMode(position == 0);
    }
}
