/*
 * Shows groups in a drop-down, each displayed by its name field.
 */
package com.lordabex.simpleinouttv.adapters;

import android.content.Context;

import com.lordabex.models.Group;

import java.util.List;

public class GroupFilterAdapter extends BaseDropDownAdapter<Group> {
  public GroupFilterAdapter(Context context, int resource, List<Group> values) {
    super(context, resource, values);
  }

  @Override
  protected String getDisplayedStringForPosition(int position) {
    return getItem(position).name;
  }
}
