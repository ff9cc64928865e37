/*
 * Lays out board rows as a table: the settings give a list of String[] columns, each column a
 * vertical stack of field rows, placed side by side in the row's content area. Entries equal to
 * "none" leave no view, and rows alternate between even and odd background colours on each bind.
 */
package com.lordabex.simpleinouttv.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.models.BoardUser;
import com.lordabex.simpleinouttv.views.TableViewHeader;

import java.util.Arrays;
import java.util.List;

public class BoardTableAdapter extends BaseBoardAdapter {
  public BoardTableAdapter(Context context, List<BoardUser> users) {
    super(context, users);
  }

  @Override
  protected void updateViewData(UserViewHolder userHolder, int position) {
    setRowColor(userHolder.itemView, position);
    setContent(userHolder, users.get(position));
  }

  @Override
  protected void resetRowLayout(RecyclerView.ViewHolder holder, int viewType) {
    UserViewHolder userHolder = (UserViewHolder) holder;
    userHolder.itemView.setTag(contentItemRowsTag);
    userHolder.content.removeAllViews();

    // One vertical LinearLayout per configured column, in configuration order.
    for (String[] column : (List<String[]>) contentItemRows) {
      LinearLayout newColumn = createNewColumn(column);
      userHolder.content.addView(newColumn);
    }
  }

  @Override
  public void updateContentItemRows() {
    contentItemRows = BoardSettings.getTableContentItems();
    // deepToString renders the arrays' contents, so equal column settings give equal tags;
    // List.toString would print array identities instead.
    contentItemRowsTag = Arrays.deepToString(contentItemRows.toArray()) + getSettingsAsString();
  }

  private LinearLayout createNewColumn(String[] column) {
    LinearLayout newColumn = new LinearLayout(context);

    // Column width params come from TableViewHeader.getColumnParams.
    newColumn.setLayoutParams(TableViewHeader.getColumnParams(context));
    newColumn.setOrientation(LinearLayout.VERTICAL);

    for (String field : column) {
      // A "none" entry adds no view; a column made only of "none" is still added, empty.
      if (field.equals("none")) {
        continue;
      }
      TextView row = getRowForField(field);
      newColumn.addView(row);
    }

    return newColumn;
  }

  private void setContent(UserViewHolder holder, BoardUser user) {
    // Walks every column and fills each of its row views for this user.
    for (int columnPosition = 0; columnPosition < holder.content.getChildCount(); ++columnPosition) {
      LinearLayout container = (LinearLayout) holder.content.getChildAt(columnPosition);
      updateLinearLayoutChildViews(container, user);
    }

    updateAvatarView(holder.avatarView, holder.statusIndicatorView, user);
  }

  private void setRowColor(View row, int position) {
    // Positions are counted from one: position 0 gives (0+1)%2 = 1 and the odd colour, position 1
    // gives 2%2 = 0 and the even colour. The colour is set on every bind because recycled holders
    // move between positions.
    if ((position + 1) % 2 != 1) {
      row.setBackgroundColor(SioThemeHelper.getColorFromAttribute(context, R.attr.rowEvenBackgroundColor));
    } else {
      row.setBackgroundColor(SioThemeHelper.getColorFromAttribute(context, R.attr.rowOddBackgroundColor));
    }
  }

  @Override
  protected int getLayoutRowId() {
    return R.layout.customizable_board_table_row;
  }
}
