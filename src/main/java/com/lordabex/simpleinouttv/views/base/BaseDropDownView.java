package com.lordabex.simpleinouttv.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.adapters.RotatedArrayAdapter;

import java.util.List;

/**
 * Used in the content view to display view settings and animations options
 */
public abstract class BaseDropDownView extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {
    public Context context;

    public BaseDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs from the constructor, so getItems() and getInitialSelectedIndex() run before
        // subclass fields are initialised.
        initView();
    }

    private void initView() {
        ArrayAdapter adapter = getArrayAdapter();
        this.setAdapter(adapter);

        // set initial selected item/selection
        if (getInitialSelectedIndex() != -1) {
            this.setSelection(getInitialSelectedIndex(), false);
        }

        // The listener is attached only after the initial selection is made.
        this.setOnItemSelectedListener(this);
    }

    protected abstract List<?> getItems();

    protected ArrayAdapter<?> getArrayAdapter() {
        return new RotatedArrayAdapter(this.context, R.layout.spinner_row, getItems());
    }

    public void setSelectedObject(Object selectedItem) {
        // disable onItemSelectedListener to make sure we don't trigger the listener when setting the selection
        this.setOnItemSelectedListener(null);
        // indexOf matches with equals(). getItems() must return items in the same order as the
        // adapter's list.
        int index = getItems().indexOf(selectedItem);
        this.setSelection(index, false);
        this.setOnItemSelectedListener(this);
    }

    public int getInitialSelectedIndex() { // returns -1 for no selected object
        return -1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
