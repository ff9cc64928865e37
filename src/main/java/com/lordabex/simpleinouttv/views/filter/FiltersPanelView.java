/*
 * Panel holding the group, status and sort filter lists and keeping them in step with the stored
 * filter settings. Showing it first tidies the stored settings, then rebuilds each list from them,
 * then lets the base panel display it. Focus starts on the sort list.
 */
package com.lordabex.simpleinouttv.views.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.views.base.BasePanelView;
import com.lordabex.simpleinouttv.views.filter.groups.GroupFilterListView;
import com.lordabex.simpleinouttv.views.filter.sorting.SortingListView;
import com.lordabex.simpleinouttv.views.filter.status.StatusFilterListView;

public class FiltersPanelView extends BasePanelView {


	public FiltersPanelView(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	protected View getFirstViewToFocus() {
		return findViewById(R.id.sort_list);
	}

	public void refresh() {
		refreshGroups();
		final StatusFilterListView statusFilterListView = (StatusFilterListView) findViewById(R.id.status_list);
		statusFilterListView.refresh();
		final SortingListView sortingListView = (SortingListView) findViewById(R.id.sort_list);
		sortingListView.refresh();
	}

	public void show() {
		// Remove any sorts that don't apply
		FilterSettings.removeIrrelevantSorts();
		// Duplicates are stripped from the stored status and group selections before refresh. This
		// lets each rebuilt row map one-to-one onto a stored entry, since row views use their
		// child index as the list index.
		FilterSettings.setSelectedStatuses(FilterSettings.removeDuplicates(FilterSettings.getSelectedStatuses()));
		FilterSettings.setSelectedGroupIds(FilterSettings.removeDuplicates(FilterSettings.getSelectedGroupIds()));
		refresh();
		super.show();
	}

	public void refreshGroups() {
		final GroupFilterListView groupFilterListView = (GroupFilterListView) findViewById(R.id.group_list);
		groupFilterListView.refresh();
	}

	protected int getLayoutId() {
		return R.layout.board_filters_panel;
	}

}
