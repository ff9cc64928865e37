package com.lordabex.simpleinouttv.views.settings.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.OnRowChangedListener;
import com.lordabex.simpleinouttv.adapters.ContentItemAdapter;
import com.lordabex.simpleinouttv.views.base.BaseDropDownView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fields a board row can show. The second drop-down of a table column may also be left empty
 * ("none").
 */
public class ContentItemDropDownView extends BaseDropDownView {

    List<String> items;
    OnRowChangedListener listener;

    public ContentItemDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> getItems() {
        if (items == null) {
            items = new ArrayList<>(Arrays.asList("name", "comment", "last_updated", "changed_by", "details", "email", "groups", "phones"));
            // The id is read from the layout before this first call, which runs in the constructor.
            if (getId() == R.id.spinner_second) {
                items.add("none");
            }
        }
        return items;
    }

    @Override
    protected ArrayAdapter<String> getArrayAdapter() {
        return new ContentItemAdapter(context, R.layout.spinner_row, getItems());
    }

    protected void setOnRowChangedListener(OnRowChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        listener.onRowChange(getItems().get(position));
    }
}
