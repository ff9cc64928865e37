/*
 * One row of the group filter list: a group spinner plus a delete control. Once attached, it
 * preselects the group whose id it was given. Each spinner change is written back into the stored
 * group ids at the row's own position.
 */
package com.lordabex.simpleinouttv.views.filter.groups;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lordabex.models.Group;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.OnRemoveGroupFilterClickListener;
import com.lordabex.simpleinouttv.actions.listeners.OnRowChangedListener;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.views.base.BaseDropDownItemRowView;

import java.util.List;

public class GroupFilterRowView extends BaseDropDownItemRowView implements OnRowChangedListener {

	String initialSelection;
	GroupDropDownView dropDownView;

	public GroupFilterRowView(Context context) {
		super(context);
	}

	public GroupFilterRowView(Context context, final String initialSelection) {
		super(context);
		this.initialSelection = initialSelection;
	}

	@Override
	public void initDropDownViews() {
		this.dropDownView = (GroupDropDownView) findViewById(R.id.spinner);
		dropDownView.setOnRowChangedListener(this);
	}

	@Override
	public View.OnClickListener getDeleteListener() {
		return new OnRemoveGroupFilterClickListener(this);
	}

	/**
	 * Relies on initDropDownViews having already found the spinner. A null or unmatched id leaves
	 * the spinner's selection as it is.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (initialSelection == null)
			return;
		for (Group group : dropDownView.getItems()) {
			if (group.id.equals(initialSelection)) {
				dropDownView.setSelectedObject(group);
				break;
			}
		}
	}

	@Override
	public void onRowChange(Object item) {
		List<String> groupIds = FilterSettings.getSelectedGroupIds();
		final int index = ((ViewGroup) getParent()).indexOfChild(this);
		groupIds.set(index, ((Group) item).id);
		FilterSettings.setSelectedGroupIds(groupIds);
	}

	@Override
	public int getLayoutId() {
		return R.layout.board_group_filter_row;
	}

}
