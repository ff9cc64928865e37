/*
 * Lays out board cells as a grid: each user cell has an avatar area and a vertical stack of field
 * rows, one per name in BoardSettings.getGridContentItems. With no fields the avatar is centred
 * and the content area hidden, and with fields it sits top-start beside them.
 */
package com.lordabex.simpleinouttv.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.models.BoardUser;

import java.util.List;

public class BoardGridAdapter extends BaseBoardAdapter {
  public BoardGridAdapter(Context context, List<BoardUser> users) {
    super(context, users);
  }

  @Override
  protected void updateViewData(UserViewHolder userHolder, int position) {
    setContent(userHolder, users.get(position));
  }

  @Override
  protected void resetRowLayout(RecyclerView.ViewHolder holder, int viewType) {
    // Tagging first, even for dummy rows, makes the next bind see a match and skip this rebuild.
    holder.itemView.setTag(contentItemRowsTag);

    if (viewType == TYPE_DUMMY) {
      // Dummy rows have no content to build; they are only laid out again.
      holder.itemView.requestLayout();
      return;
    }

    UserViewHolder userHolder = (UserViewHolder) holder;

    boolean contentIsEmpty = contentItemRows.isEmpty();
    setAvatarLayout(userHolder, contentIsEmpty);
    // Old rows go first, or a rebuild would append a second set beside the old one.
    userHolder.content.removeAllViews();

    for (String field : (List<String>) contentItemRows) {
      TextView row = getRowForField(field);
      userHolder.content.addView(row);
    }
  }

  @Override
  public void updateContentItemRows() {
    contentItemRows = BoardSettings.getGridContentItems();
    // For fields name and status the tag starts "[name, status]" and continues with the settings
    // string.
    contentItemRowsTag = contentItemRows.toString() + getSettingsAsString();
  }

  private void setContent(UserViewHolder holder, BoardUser user) {
    updateLinearLayoutChildViews(holder.content, user);
    updateAvatarView(holder.avatarView, holder.statusIndicatorView, user);
  }

  private void setAvatarLayout(UserViewHolder holder, boolean contentIsEmpty) {
    // The avatar's parent must be a LinearLayout sitting inside a FrameLayout, or these casts
    // throw.
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((LinearLayout) holder.avatarView.getParent()).getLayoutParams();
    if (contentIsEmpty) {
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
      holder.content.setVisibility(View.GONE);
    } else {
      layoutParams.gravity = Gravity.TOP | Gravity.START;
      holder.content.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected int getLayoutRowId() {
    return R.layout.customizable_board_grid_row;
  }
}
