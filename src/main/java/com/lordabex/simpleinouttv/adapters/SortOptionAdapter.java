/*
 * Shows sort options in a drop-down, each filled into the sorting_label format with the translated
 * field name and the ascending or descending word. For field "name" and ascending true, the label
 * gets the translation of "name" and the ascending text.
 */
package com.lordabex.simpleinouttv.adapters;

import android.content.Context;

import com.lordabex.libraries.TranslationHelper;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.SortOption;

import java.util.List;

public class SortOptionAdapter extends BaseDropDownAdapter<SortOption> {
  public SortOptionAdapter(Context context, int resource, List<SortOption> values) {
    super(context, resource, values);
  }

  @Override
  protected String getDisplayedStringForPosition(int position) {
    Context context = getContext();
    SortOption option = getItem(position);
    return context.getString(
            R.string.sorting_label,
            TranslationHelper.getStringForKey(option.field),
            context.getString(option.ascending ? R.string.ascending : R.string.descending));
  }
}
