/*
 * Shows status keys in a drop-down whose rows pair a status indicator with a translated label, for
 * the closed view and the open list alike. It extends RotatedArrayAdapter directly because
 * BaseDropDownAdapter casts each row to a single TextView.
 */
package com.lordabex.simpleinouttv.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordabex.libraries.TranslationHelper;
import com.lordabex.roundedstatusavatar.StatusIndicatorView;
import com.lordabex.simpleinouttv.R;

import java.util.List;

public class StatusFilterAdapter extends RotatedArrayAdapter<String> {

  public StatusFilterAdapter(Context context, int resource, int textViewResourceId, List<String> statuses) {
    super(context, resource, textViewResourceId, statuses);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);

    setViewData(view, position);

    return view;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View view = super.getDropDownView(position, convertView, parent);

    setViewData(view, position);

    return view;
  }

  /**
   * The row layout must contain an indicator view with id indicator and a TextView with id label;
   * the raw status key drives the indicator, and the label shows its translation.
   */
  private void setViewData(View row, int position) {
    String status = getItem(position);

    StatusIndicatorView indicatorView = (StatusIndicatorView) row.findViewById(R.id.indicator);
    indicatorView.setData(status);

    TextView labelView = (TextView) row.findViewById(R.id.label);
    labelView.setText(TranslationHelper.getStringForKey(status));
  }
}
