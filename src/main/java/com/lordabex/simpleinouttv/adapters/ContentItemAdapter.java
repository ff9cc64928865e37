/*
 * Shows content field keys in a drop-down, each displayed as its translation from
 * TranslationHelper.getStringForKey.
 */
package com.lordabex.simpleinouttv.adapters;

import android.content.Context;

import com.lordabex.libraries.TranslationHelper;

import java.util.List;

public class ContentItemAdapter extends BaseDropDownAdapter<String> {
  public ContentItemAdapter(Context context, int resource, List<String> values) {
    super(context, resource, values);
  }

  @Override
  protected String getDisplayedStringForPosition(int position) {
    return TranslationHelper.getStringForKey(getItem(position));
  }
}
