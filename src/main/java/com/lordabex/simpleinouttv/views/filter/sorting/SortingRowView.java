/*
 * One row of the sort list: a sort option spinner with a delete control. Once attached, it selects
 * the option it was built with. Each spinner change overwrites the stored sort option at this
 * row's position.
 */
package com.lordabex.simpleinouttv.views.filter.sorting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.OnRemoveSortOptionClickListener;
import com.lordabex.simpleinouttv.actions.listeners.OnRowChangedListener;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.models.SortOption;
import com.lordabex.simpleinouttv.views.base.BaseDropDownItemRowView;

import java.util.List;

public class SortingRowView extends BaseDropDownItemRowView implements OnRowChangedListener {

    SortOption initialSelection;
    SortingDropDownView dropDownView;

    public SortingRowView(Context context) {
        super(context);
    }

    public SortingRowView(Context context, SortOption initialSelection) {
        super(context);
        this.initialSelection = initialSelection;
    }

    @Override
    public void initDropDownViews() {
        dropDownView = (SortingDropDownView) findViewById(R.id.spinner);
        dropDownView.setOnRowChangedListener(this);
    }

    @Override
    public View.OnClickListener getDeleteListener() {
        return new OnRemoveSortOptionClickListener(this);
    }

    /**
     * The spinner is found in initDropDownViews, which has to run before attach. The stored option
     * is handed to the spinner as is, with no id lookup as in the group row.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dropDownView.setSelectedObject(initialSelection);
    }

    @Override
    public void onRowChange(Object item) {
        List<SortOption> sortOptions = FilterSettings.getSelectedSorting();
        final int index = ((ViewGroup) getParent()).indexOfChild(this);
        sortOptions.set(index, (SortOption) item);
        FilterSettings.setSelectedSorting(sortOptions);
    }

    @Override
    public int getLayoutId() {
        return R.layout.board_sort_option_row;
    }
}
