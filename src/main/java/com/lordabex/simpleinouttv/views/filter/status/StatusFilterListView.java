/*
 * Shows one status-filter row for each stored selected status. A click adds a row defaulting to
 * "in" and appends "in" to the stored list, so rows and list entries grow together. refresh
 * removes every child and rebuilds the view from preferences.
 */
package com.lordabex.simpleinouttv.views.filter.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.views.base.BaseDropDownItemListView;

import java.util.List;

public class StatusFilterListView extends BaseDropDownItemListView implements View.OnClickListener {

    public StatusFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getButtonTitle() {
        return context.getString(R.string.add_status_filter);
    }

    @Override
    public void addRowsFromPreferences() {
        for (String status : FilterSettings.getSelectedStatuses()) {
            addNewRow(status);
        }
    }

    private void addNewRow(String status) {
        // Inserting at getChildCount() - 1 keeps the current last child at the end.
        addView(new StatusFilterRowView(context, status), getChildCount() - 1);
    }

    @Override
    public void onClick(View view) {
        addNewRow("in");

        // Appending keeps the new row's child index equal to its list index, as long as status
        // rows are the only children ahead of the last one.
        List<String> selectedStatuses = FilterSettings.getSelectedStatuses();
        selectedStatuses.add("in");
        FilterSettings.setSelectedStatuses(selectedStatuses);
    }

    public void refresh() {
        removeAllViews();
        initView();
    }
}
