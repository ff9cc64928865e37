/*
 * Spinner over every sort option known to SortOptionMap, forwarding the picked option to a row
 * listener. The options are copied once from the map's key set into a list, so adapter positions
 * and selection lookups agree.
 */
package com.lordabex.simpleinouttv.views.filter.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.OnRowChangedListener;
import com.lordabex.simpleinouttv.adapters.SortOptionAdapter;
import com.lordabex.simpleinouttv.models.SortOption;
import com.lordabex.simpleinouttv.models.SortOptionMap;
import com.lordabex.simpleinouttv.views.base.BaseDropDownView;

import java.util.ArrayList;
import java.util.List;

public class SortingDropDownView extends BaseDropDownView {

    List<SortOption> items;
    OnRowChangedListener listener;

    public SortingDropDownView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * The list follows the map's key iteration order and is not rebuilt afterwards.
     */
    @Override
    protected List<SortOption> getItems() {
        if (items == null)
            items = new ArrayList<>(SortOptionMap.get().keySet());
        return items;
    }

    @Override
    protected ArrayAdapter<SortOption> getArrayAdapter() {
        return new SortOptionAdapter(context, R.layout.spinner_row, getItems());
    }

    protected void setOnRowChangedListener(OnRowChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The position reported by the spinner is looked up in the same cached list the adapter was
     * built from.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        listener.onRowChange(getItems().get(position));
    }
}
