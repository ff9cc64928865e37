package com.lordabex.simpleinouttv.views.settings.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.views.base.BaseDropDownItemListView;

import java.util.List;

/**
 * The content items of the current layout: one field per row in grid mode, a column of two fields
 * per row in table mode. Row order is the stored order, so a row's index is its item's index.
 */
public class ContentItemsListView extends BaseDropDownItemListView implements View.OnClickListener {

    public ContentItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getButtonTitle() {
        return context.getString(R.string.add_content_item);
    }

    @Override
    public void addRowsFromPreferences() {
        if (BoardSettings.isInTableMode()) {
            for (String[] column : BoardSettings.getTableContentItems()) {
                addNewRow(column);
            }
        } else {
            for (String field : BoardSettings.getGridContentItems()) {
                addNewRow(new String[] { field });
            }
        }
    }

    private void addNewRow(String[] fields) {
        // Inserted before the add button, which stays the last child.
        addView(new ContentItemRowView(context, fields), getChildCount() - 1);
    }

    /**
     * A new row starts on the name field, with an empty second field in table mode.
     */
    @Override
    public void onClick(View view) {
        if (BoardSettings.isInTableMode()) {
            String[] column = { "name", "none" };
            addNewRow(column);
            List<String[]> columns = BoardSettings.getTableContentItems();
            columns.add(column);
            BoardSettings.setTableContentItems(columns);
        } else {
            addNewRow(new String[] { "name" });
            List<String> fields = BoardSettings.getGridContentItems();
            fields.add("name");
            BoardSettings.setGridContentItems(fields);
        }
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
