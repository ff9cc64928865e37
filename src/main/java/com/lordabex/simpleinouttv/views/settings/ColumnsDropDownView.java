/*
 * Column-count picker offering the strings "1" to "10", each mapped one-to-one onto the stored
 * column count.
 */
package com.lordabex.simpleinouttv.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.views.base.BaseDropDownView;

import java.util.ArrayList;
import java.util.List;

public class ColumnsDropDownView extends BaseDropDownView {

    public ColumnsDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> getItems() {
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            items.add(i + "");
        }
        return items;
    }

    public int getInitialSelectedIndex() {
        // The index is the count minus one, so a stored count of 3 selects item "3" at index 2.
        return BoardSettings.getColumnCount() - 1;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // This is the inverse mapping: index 9 stores 10 columns.
        BoardSettings.setColumnCount(position + 1);
    }
}
