/*
 * Backs a dropdown of strings whose first entry cannot be picked: isEnabled rejects position 0,
 * and getDropDownView takes the stock row and enables or disables it to match, so row 0 is shown
 * greyed out.
 */
package com.lordabex.libraries.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class RolePickerViewAdapter extends ArrayAdapter<String> {

    public RolePickerViewAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    /**
     * The cast requires the row resource passed to the constructor to be a TextView.
     */
    private TextView getSuperDropDownView(int position, View convertView, ViewGroup parent) {
        return (TextView) super.getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = getSuperDropDownView(position, convertView, parent);
        view.setEnabled(isEnabled(position));
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

}
