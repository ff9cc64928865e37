/*
 * List of group filter rows, one per stored selected group id, with an add control. A click
 * appends a row and a group id to the stored settings. refresh clears every child and rebuilds
 * through initView. When the company has no groups, the list is dimmed, its button disabled and a
 * note shown instead.
 */
package com.lordabex.simpleinouttv.views.filter.groups;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lordabex.models.Group;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.CompanyGroups;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.views.base.BaseDropDownItemListView;

import java.util.List;

public class GroupFilterListView extends BaseDropDownItemListView implements View.OnClickListener {

	public GroupFilterListView(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	protected void initView() {
		super.initView();
		checkForNoGroups();
	}

	/**
	 * With no groups it sets alpha to 0.5, disables the button and appends an italic note whose
	 * padding and text size come from dimension resources. Otherwise it resets alpha to 1.0.
	 */
	private void checkForNoGroups() {
		if (!CompanyGroups.getAll().isEmpty()) {
			setAlpha(1.0f);
			return;
		}
		setAlpha(.5f);
		findViewById(R.id.button).setEnabled(false);
		TextView text = new TextView(context);
		text.setTypeface(text.getTypeface(), Typeface.ITALIC);
		Resources resources = getResources();
		text.setText(resources.getString(R.string.no_groups_text));
		text.setPadding(0, (int) resources.getDimension(R.dimen.base_margin_6), 0, 0);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.base_text_size));
		addView(text);
	}

	@Override
	public String getButtonTitle() {
		return context.getString(R.string.add_group_filter);
	}

	// Creates a row for each selected group
	public void addRowsFromPreferences() {
		List<String> groupIds = FilterSettings.getSelectedGroupIds();
		for (String groupId : groupIds)
			addNewRow(groupId);
	}

	private void addNewRow(final String initialSelection) {
		GroupFilterRowView row = new GroupFilterRowView(context, initialSelection);
		// Inserting at childCount - 1 keeps the current last child last, so rows fill the front of
		// the list in stored order.
		addView(row, getChildCount() - 1);
	}

	@Override
	public void onClick(View view) {
		// The new row starts with no preset selection, while the first company group's id is
		// appended to the stored list. This keeps the stored list as long as the row count.
		addNewRow(null);
		List<String> groupIds = FilterSettings.getSelectedGroupIds();
		groupIds.add(CompanyGroups.getAll().get(0).id);
		FilterSettings.setSelectedGroupIds(groupIds);
	}

	public void refresh() {
		removeAllViews();
		initView();
	}

}
