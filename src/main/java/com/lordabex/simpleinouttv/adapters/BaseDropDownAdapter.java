/*
 * Spinner adapter base in which subclasses choose the text per item: both the closed view and each
 * drop-down row come from the parent adapter and then get getDisplayedStringForPosition as their
 * text. The row resource's view must be a TextView, as both are cast to one.
 */
package com.lordabex.simpleinouttv.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public abstract class BaseDropDownAdapter<T> extends RotatedArrayAdapter<T> {
  List<T> values;

  public BaseDropDownAdapter(Context context, int resource, List<T> _values) {
    super(context, resource, _values);
    values = _values;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView row = (TextView) super.getView(position, convertView, parent);
    row.setText(getDisplayedStringForPosition(position));
    return row;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    TextView row = (TextView) super.getDropDownView(position, convertView, parent);
    row.setText(getDisplayedStringForPosition(position));
    return row;
  }

  protected abstract String getDisplayedStringForPosition(int position);
}
