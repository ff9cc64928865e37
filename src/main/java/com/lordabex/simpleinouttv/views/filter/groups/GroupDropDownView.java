/*
 * Spinner of company groups that reports each pick to a row listener. The group list is fetched
 * once and cached, so the adapter and the selection callback index the same list.
 */
package com.lordabex.simpleinouttv.views.filter.groups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lordabex.models.Group;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.listeners.OnRowChangedListener;
import com.lordabex.simpleinouttv.adapters.GroupFilterAdapter;
import com.lordabex.simpleinouttv.models.CompanyGroups;
import com.lordabex.simpleinouttv.views.base.BaseDropDownView;

import java.util.List;

public class GroupDropDownView extends BaseDropDownView {

	List<Group> items;
	OnRowChangedListener listener;

	public GroupDropDownView(Context context, AttributeSet set) {
		super(context, set);
	}

	/**
	 * Loaded on first use and kept for the life of this view, so groups added later are not seen
	 * until a new view is built.
	 */
	@Override
	protected List<Group> getItems() {
		if (items == null)
			items = CompanyGroups.getAll();
		return this.items;
	}

	@Override
	protected ArrayAdapter<Group> getArrayAdapter() {
		return new GroupFilterAdapter(context, R.layout.spinner_row, getItems());
	}

	protected void setOnRowChangedListener(OnRowChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * The spinner position indexes the cached list. setOnRowChangedListener must have been called
	 * before any selection, because the listener is called directly.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		listener.onRowChange(getItems().get(position));
	}

}
