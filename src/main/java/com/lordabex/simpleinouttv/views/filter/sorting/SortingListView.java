/*
 * List of sort rows, one per stored selected sort option, followed by an add control. A click
 * appends a row and the same new option to the stored sorting. refresh removes all children and
 * rebuilds via initView. After every layout pass the delete buttons' visibility is updated, so it
 * follows rows being added or removed.
 */
package com.lordabex.simpleinouttv.views.filter.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.models.SortOption;
import com.lordabex.simpleinouttv.views.base.BaseDropDownItemListView;

import java.util.List;

public class SortingListView extends BaseDropDownItemListView implements View.OnClickListener {

    public SortingListView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public String getButtonTitle() {
        return context.getString(R.string.add_sort);
    }

    // Creates a row for each selected sort option
    public void addRowsFromPreferences() {
        List<SortOption> sortOptions = FilterSettings.getSelectedSorting();
        for (SortOption sortOption : sortOptions)
            addNewRow(sortOption);
    }

    private void addNewRow(SortOption sortOption) {
        SortingRowView row = new SortingRowView(context, sortOption);
        // Inserting at childCount - 1 keeps the current last child last, so rows stay in stored
        // order at the front.
        addView(row, getChildCount() - 1);
    }

    @Override
    public void onClick(View view) {
        // The same SortOption instance goes to the new row and to the stored list, so both start
        // from one option.
        SortOption sortOption = new SortOption("name", true);
        addNewRow(sortOption);
        List<SortOption> sortOptions = FilterSettings.getSelectedSorting();
        sortOptions.add(sortOption);
        FilterSettings.setSelectedSorting(sortOptions);
    }

    public void refresh() {
        removeAllViews();
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateDeleteButtonVisibility();
    }
}
