/*
 * Orientation picker that maps three items onto a stored board rotation in degrees. Landscape is
 * 0, portrait is 90 and reversed portrait is -90.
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

public class OrientationDropDownView extends BaseDropDownView {

    public OrientationDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<String> getItems() {
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.landscape));
        items.add(context.getString(R.string.portrait));
        items.add(context.getString(R.string.portrait_reversed));
        return items;
    }

    @Override
    public int getInitialSelectedIndex() {
        float rotation = BoardSettings.getBoardRotation();
        // The float is compared exactly, so any other stored rotation, such as 180, falls back to
        // landscape at index 0.
        if (rotation == 90) {
            return 1;
        } else if (rotation == -90) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The value starts at 0, so position 0 or any other unmatched position stores landscape.
        float newRotation = 0;
        if (position == 1) {
            newRotation = 90;
        } else if (position == 2) {
            newRotation = -90;
        }
        BoardSettings.setBoardRotation(newRotation);
    }
}
