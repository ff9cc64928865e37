/*
 * Spinner whose items are status strings. The private adapter is built on the same statuses list
 * the view edits, so updateList only has to change that list and notify the adapter. Each row is
 * built in code as a StatusIndicatorView followed by an optional label. The closed spinner shows
 * the label only when showLabels is on, while the open drop-down always shows it. Selection can be
 * read and set by status name rather than by position.
 */
package com.lordabex.roundedstatusavatar.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.lordabex.roundedstatusavatar.AccessibilityHelper;
import com.lordabex.roundedstatusavatar.StatusIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of statuses, each shown as its indicator and, when labels are on, its translated
 * name.
 */
public class StatusPickerView extends AppCompatSpinner {
    /**
     * Shared with the adapter, which holds this same list; it must only be changed in place, never
     * replaced.
     */
    private final List<String> statuses = new ArrayList<>();
    private final StatusAdapter adapter;
    private boolean showLabels = true;

    public StatusPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be created in the constructor because the field is final and the adapter reads
        // statuses and showLabels.
        adapter = new StatusAdapter(context);
        setAdapter(adapter);
    }

    /**
     * Keeps the selected status when it is still in the new list.
     */
    public void updateList(List<String> options) {
        // Read before the list is cleared, because getSelection looks the position up in statuses.
        String selection = getSelection();
        statuses.clear();
        statuses.addAll(options);
        adapter.notifyDataSetChanged();
        // Reselects by name, so the chosen status survives even if its position changes. If it is
        // gone, the spinner keeps whatever position it already had.
        if (selection != null) setSelection(selection);
    }

    public void addListener(AdapterView.OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    public String getSelection() {
        int position = getSelectedItemPosition();
        // A position of -1 (nothing selected) or one past a shortened list gives null instead of
        // an exception.
        if (position < 0 || position >= statuses.size()) return null;
        return statuses.get(position);
    }

    /**
     * A status not in the list leaves the selection as it is.
     */
    public void setSelection(String status) {
        // Overloads the spinner's position-based setSelection; indexOf finds the first matching
        // entry, or -1 for an unknown status.
        int position = statuses.indexOf(status);
        if (position >= 0) setSelection(position);
    }

    public void setShowLabels(boolean showLabels) {
        // Avoids rebuilding the rows when the setting has not changed.
        if (this.showLabels == showLabels) return;
        this.showLabels = showLabels;
        adapter.notifyDataSetChanged();
    }

    private class StatusAdapter extends ArrayAdapter<String> {
        StatusAdapter(Context context) {
            // Resource id 0, because getView and getDropDownView build every row themselves.
            super(context, 0, statuses);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner follows showLabels.
            return getRow(position, showLabels);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows always carry their label.
            return getRow(position, true);
        }

        private View getRow(int position, boolean withLabel) {
            Context context = getContext();
            // Padding is 8 dp converted to pixels for this screen, and the indicator is three
            // times that, 24 dp. At a density of 2 that gives 16 px padding and a 48 px dot.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            int indicatorSize = padding * 3;

            // convertView is never reused, so a new row with a new indicator is built on every
            // call.
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            String status = statuses.get(position);
            StatusIndicatorView indicator = new StatusIndicatorView(context);
            // Fixed layout params give the indicator a real size, which its dispatchDraw needs
            // before it draws anything.
            indicator.setLayoutParams(new LinearLayout.LayoutParams(indicatorSize, indicatorSize));
            indicator.setData(status);
            row.addView(indicator);

            if (withLabel) {
                TextView label = new TextView(context);
                label.setText(AccessibilityHelper.getTranslationForStatus(status, context));
                label.setPadding(padding, 0, 0, 0);
                row.addView(label);
            }
            return row;
        }
    }
}
