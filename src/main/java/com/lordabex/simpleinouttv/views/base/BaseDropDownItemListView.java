package com.lordabex.simpleinouttv.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordabex.simpleinouttv.R;

/**
 * Used in settings to allow the user to select the items in a dropdown (eg. select the users to put on their board) and also add more items
 */

public abstract class BaseDropDownItemListView extends LinearLayout implements View.OnClickListener {
    public Context context;

    public BaseDropDownItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs from the constructor, so subclass overrides run before the subclass's own fields
        // are initialised.
        initView();
    }

    protected void initView() {
        // The add button is added first. Subclasses must insert rows before it, because
        // updateDeleteButtonVisibility treats the last child as the button and casts every earlier
        // child to a row.
        initAddItemButton();
        addRowsFromPreferences();
    }

    private void initAddItemButton() {
        // With a null root, XML layout params are not applied, so they are set explicitly below.
        View addItemButton = inflate(context, R.layout.board_content_add_item_button, null);
        LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.base_margin_6);
        lp.setMargins(0, margin, 0, 0);
        addItemButton.setLayoutParams(lp);
        addItemButton.findViewById(R.id.button).setOnClickListener(this);
        ((TextView) addItemButton.findViewById(R.id.button)).setText(getButtonTitle());
        addView(addItemButton);
    }

    abstract public String getButtonTitle();

    abstract public void addRowsFromPreferences();

    protected void updateDeleteButtonVisibility() {
        int numItems = this.getChildCount() - 1; // 1 to account for the add button
        // INVISIBLE keeps the button's space, so a lone row does not shift. With no rows, the loop
        // below does nothing.
        int deleteButtonVisibility = (numItems == 1) ? View.INVISIBLE : View.VISIBLE; // hide delete buttons if there is only one row
        for (int index = 0; index < numItems; index++) {
            BaseDropDownItemRowView itemRow = (BaseDropDownItemRowView) this.getChildAt(index);
            itemRow.deleteButton.setVisibility(deleteButtonVisibility);
        }
    }
}
