/*
 * Five-item scroll-speed picker running from extra fast to extra slow. Each choice is stored as a
 * multiple of 5000, and larger stored values sit further down the list.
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

public class ScrollSpeedDropDownView extends BaseDropDownView {

    public ScrollSpeedDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> getItems() {
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.extra_fast));
        items.add(context.getString(R.string.fast));
        items.add(context.getString(R.string.medium));
        items.add(context.getString(R.string.slow));
        items.add(context.getString(R.string.extra_slow));
        return items;
    }

    @Override
    public int getInitialSelectedIndex() {
        // The stored value is divided by 5000 and reduced by one, so 15000 gives index 2 (medium).
        // A value that is not a multiple of 5000 is truncated.
        return (int) (BoardSettings.getScrollSpeed() / 5000) - 1;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Index 4 stores 25000, and the L suffix keeps the product a long.
        BoardSettings.setScrollSpeed((position + 1) * 5000L);
    }
}
