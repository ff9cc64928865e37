/*
 * ArrayAdapter whose drop-down list is turned through RotationHelper. Only a ListView parent is
 * affected. A parent with no default tag is rotated; a tagged parent instead gets a one-shot
 * layout listener that writes the stored original size back with width and height swapped.
 */
package com.lordabex.simpleinouttv.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.helpers.RotationHelper;

import java.util.List;

public class RotatedArrayAdapter<T> extends ArrayAdapter<T> {
  public RotatedArrayAdapter(Context context, int resource, List<T> values) {
    super(context, resource, values);
  }

  public RotatedArrayAdapter(Context context, int resource, int textViewResourceId, List<T> values) {
    super(context, resource, textViewResourceId, values);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    final View view = super.getDropDownView(position, convertView, parent);
    if (!(parent instanceof ListView)) {
      return view;
    }

    if (parent.getTag() == null) {
      RotationHelper.getInstance().rotate(parent);
    } else {
      // Each call on a tagged parent adds a new listener, and each removes itself after its first
      // layout pass.
      parent.getViewTreeObserver().addOnGlobalLayoutListener(getOnLayoutListener(parent));
    }

    return view;
  }

  private ViewTreeObserver.OnGlobalLayoutListener getOnLayoutListener(final ViewGroup parent) {
    return new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Both keyed tags must hold Integers; a missing tag makes the unboxing throw.
        int originalWidth = (int) parent.getTag(R.id.original_width);
        int originalHeight = (int) parent.getTag(R.id.original_height);

        ViewGroup.LayoutParams params = parent.getLayoutParams();
        // For an original size of 300 wide and 800 tall, the params become 800 wide and 300 tall.
        params.height = originalWidth;
        params.width = originalHeight;

        // just to make sure this is only ever called once
        parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    };
  }
}
