/*
 * Shows a spinner of company status strings for one status-filter row. It builds its item list on
 * first use and wraps it in a status adapter. Each selection is passed as the chosen string to the
 * row-change listener that the owning row registers.
 */
package com.lordabex.simpleinouttv.views.filter.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.OnRowChangedListener;
import com.lordabex.simpleinouttv.adapters.StatusFilterAdapter;
import com.lordabex.simpleinouttv.models.CompanyStatuses;
import com.lordabex.simpleinouttv.views.base.BaseDropDownView;

import java.util.List;

public class StatusFilterDropDownView extends BaseDropDownView {

    List<String> items;
    OnRowChangedListener listener;

    public StatusFilterDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected List<String> getItems() {
        // The list is cached after the first call, so the adapter and onItemSelected index the
        // same list instance.
        if (items == null) {
            items = CompanyStatuses.getList();
        }
        return items;
    }

    protected ArrayAdapter<String> getArrayAdapter() {
        return new StatusFilterAdapter(context, R.layout.spinner_row_status_picker, R.id.label, getItems());
    }

    protected void setOnRowChangedListener(OnRowChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // setOnRowChangedListener must have been called before any selection arrives; otherwise
        // listener is null here.
        listener.onRowChange(getItems().get(position));
    }
}
