/*
 * Drives a RecyclerView board in which each BoardUser entry is one row: a null entry is a blank
 * spacer, id "-1" is a dummy row, and any other is a user row. Subclasses supply the row layout,
 * the list of content fields and a tag string describing that list plus the size settings. Each
 * row view is tagged with the tag it was built for, and binding rebuilds the row's content views
 * only when that tag differs from the current one. updateSettings recomputes sizes and the tag and
 * then rebinds everything; the constructor calls it once so binding never sees unset fields.
 */
package com.lordabex.simpleinouttv.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordabex.models.User;
import com.lordabex.roundedstatusavatar.ResizableView;
import com.lordabex.roundedstatusavatar.RoundedAvatarView;
import com.lordabex.roundedstatusavatar.StatusIndicatorView;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.BoardRowMap;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.models.BoardUser;
import com.lordabex.simpleinouttv.views.rows.BaseRowView;

import java.lang.reflect.Constructor;
import java.util.List;

public abstract class BaseBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  Context context;
  List<BoardUser> users;
  /**
   * Field names for the grid, String[] columns for the table; the subclass sets both this and its
   * tag in updateContentItemRows.
   */
  List<?> contentItemRows;
  String contentItemRowsTag;

  boolean areImagesVisible;
  /**
   * Pixel sizes, each a rounded product of a base dimension and a BoardSettings adjustment.
   */
  float imageSize;
  float indicatorSize;
  float textSize;

  LayoutInflater inflater;

  static final int TYPE_USER   = 10;
  static final int TYPE_DUMMY  = 20;
  static final int TYPE_SPACER = 30;

  public BaseBoardAdapter(Context _context, List<BoardUser> _users) {
    context = _context;
    inflater = LayoutInflater.from(context);

    users = _users;

    updateSettings();
    // Ids come from getItemId: numeric user ids, negative ids for other rows.
    setHasStableIds(true);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_DUMMY) {
      View dummyView = new View(context);
      // Dummy views carry the tag too, because onBindViewHolder compares it for every type except
      // spacers.
      dummyView.setTag(contentItemRowsTag);
      return new AlternateViewHolder(dummyView);
    } else if (viewType == TYPE_SPACER) {
      View rowView = new View(context);
      // Spacers get a fixed 100 by 3000 px blank view and no tag; onBindViewHolder returns before
      // the tag check for them.
      rowView.setLayoutParams(new ViewGroup.LayoutParams(100, 3000));
      return new AlternateViewHolder(rowView);
    }

    View rowView = inflater.inflate(getLayoutRowId(), parent, false);
    UserViewHolder holder = new UserViewHolder(rowView);
    // Content views are built once here; binding rebuilds them only after the tag changes.
    resetRowLayout(holder, viewType);

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int viewType = holder.getItemViewType();
    if (viewType == TYPE_SPACER) {
      return;
    }

    // For example after a text size change the tag ends differently, so a recycled holder built
    // under the old tag is rebuilt before data is set.
    if (hasContentItemsChanged(holder)) {
      resetRowLayout(holder, viewType);
    }

    if (viewType == TYPE_USER) {
      updateViewData((UserViewHolder) holder, position);
    }
  }

  @Override
  public int getItemCount() {
    return users.size();
  }

  @Override
  public long getItemId(int position) {
    BoardUser user = users.get(position);
    if (user != null && !user.id.equals("-1")) {
      // User ids must be numeric strings here, since parseLong throws on anything else.
      return Long.parseLong(user.id);
    }
    // Spacer and dummy rows have no numeric id, so they get a negative id from their position,
    // the same on each call.
    return -1L - position;
  }

  @Override
  public int getItemViewType(int position) {
    // A null entry is valid and means a spacer.
    User user = users.get(position);
    if (user == null) {
      return TYPE_SPACER;
    } else if (user.id.equals("-1")) {
      return TYPE_DUMMY;
    }
    return TYPE_USER;
  }

  public void updateSettings() {
    areImagesVisible = BoardSettings.areAvatarsEnabled();
    Resources resources = context.getResources();
    // With a base text size of 20 px and an adjustment of 1.25, textSize becomes Math.round(25.0f)
    // = 25.
    imageSize = Math.round(
            resources.getDimension(R.dimen.base_image_size) * BoardSettings.getImageSizeAdjustment());
    indicatorSize = Math.round(
            resources.getDimension(R.dimen.base_status_indicator_size) * BoardSettings.getIndicatorSizeAdjustment());
    textSize = Math.round(
            resources.getDimension(R.dimen.base_text_size) * BoardSettings.getTextSizeAdjustment());

    // Runs after the sizes are set because the tag includes them through getSettingsAsString.
    updateContentItemRows();

    // Rebinds all rows, so rows built for the old tag get rebuilt on their next bind.
    notifyDataSetChanged();
  }

  protected abstract void updateContentItemRows();

  protected abstract void updateViewData(UserViewHolder holder, int position);

  private boolean hasContentItemsChanged(RecyclerView.ViewHolder holder) {
    return !holder.itemView.getTag().equals(contentItemRowsTag);
  }

  protected abstract void resetRowLayout(RecyclerView.ViewHolder holder, int viewType);

  /**
   * Looks up the row class for the field in BoardRowMap and builds it through its single-Context
   * constructor by reflection. Any failure inside, including an unknown field with no mapped
   * class, a missing constructor or a class that is not a TextView, is rethrown as
   * IllegalArgumentException naming the field.
   */
  protected TextView getRowForField(String field) {
    TextView row;
    try {
      Class rowClass = BoardRowMap.get().get(field);
      Constructor constructor = rowClass.getConstructor(Context.class);
      row = (TextView) constructor.newInstance(context);
    } catch (Exception e) {
      throw new IllegalArgumentException("No constructor found for '" + field + "' field", e);
    }

    return row;
  }

  /**
   * Every child must be a BaseRowView, as built by getRowForField; each is filled for the user and
   * set to the current pixel text size.
   */
  protected void updateLinearLayoutChildViews(LinearLayout container, BoardUser user) {
    for (int childPosition = 0; childPosition < container.getChildCount(); ++childPosition) {
      BaseRowView rowView = (BaseRowView) container.getChildAt(childPosition);
      rowView.update(user);
      rowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
  }

  /**
   * Shows the full avatar when images are enabled, otherwise only the status indicator; the other
   * view is set to GONE.
   */
  protected void updateAvatarView(RoundedAvatarView avatarView, StatusIndicatorView statusIndicatorView, BoardUser user) {
    if (areImagesVisible) {
      avatarView.setData(user.name, user.status.status, user.image_url, context.getApplicationContext());
      updateVisibleImage(avatarView, statusIndicatorView, (int) imageSize);
    } else {
      statusIndicatorView.setData(user.status.status);
      updateVisibleImage(statusIndicatorView, avatarView, (int) indicatorSize);
    }
  }

  private void updateVisibleImage(ResizableView visibleView, View hiddenView, int visibleViewSize) {
    visibleView.setVisibility(View.VISIBLE);
    hiddenView.setVisibility(View.GONE);
    // Resizes only when the width differs, so rebinding at an unchanged size skips the resize.
    if (visibleView.getLayoutParams().width != visibleViewSize) {
      visibleView.resize(visibleViewSize);
    }
  }

  /**
   * Yields for example "&images=true&image_size=64.0&indicator_size=16.0&text_size=25.0", since
   * the sizes are floats.
   */
  protected String getSettingsAsString() {
    return "&images=" + areImagesVisible +
            "&image_size=" + imageSize +
            "&indicator_size=" + indicatorSize +
            "&text_size=" + textSize;
  }

  protected abstract int getLayoutRowId();

  public static class UserViewHolder extends RecyclerView.ViewHolder {
    RoundedAvatarView avatarView;
    StatusIndicatorView statusIndicatorView;
    LinearLayout content;

    UserViewHolder(View row) {
      super(row);
      avatarView = (RoundedAvatarView) row.findViewById(R.id.avatar);
      statusIndicatorView = (StatusIndicatorView) row.findViewById(R.id.status_indicator);
      content = (LinearLayout) row.findViewById(R.id.content);
    }
  }

  public static class AlternateViewHolder extends RecyclerView.ViewHolder {
    AlternateViewHolder(View row) {
      super(row);
    }
  }
}
