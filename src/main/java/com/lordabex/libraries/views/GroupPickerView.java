/*
 * Abstract picker for group memberships: subclasses supply the stored group list, and the view
 * shows the selected group names sorted case-insensitively. It hides itself when there are no
 * groups at construction. The caller seeds it with set(), and the edit button's listener receives
 * this view. get() turns the difference between the initial memberships and the current ids into a
 * list for the API, where dropped memberships carry _destroy and new ones are appended. While
 * attached, it observes the shared group list, and refreshList removes groups that no longer exist
 * from both the selection and the initial memberships.
 */
package com.lordabex.libraries.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazonaws.util.StringUtils;
import com.lordabex.libraries.R;
import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.actions.listeners.GroupPickerViewClickListener;
import com.lordabex.libraries.actions.observers.GroupPickerViewGroupListObserver;
import com.lordabex.models.Group;
import com.lordabex.models.Membership;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

// Tracks the selected group ids (String) against the memberships initially passed to set()
public abstract class GroupPickerView extends FrameLayout {

	/**
	 * Held so that onDetachedFromWindow removes the same observer instance that was added.
	 */
	Observer groupListObserver;
	public List<Group> options = new ArrayList<>();
	public List<String> selectedGroupIds = new ArrayList<>();

	/**
	 * Memberships passed to set(); get() and hasDataChanged() compare selectedGroupIds against
	 * these.
	 */
	List<Membership> initialSelection = new ArrayList<>();

	public abstract List<Group> getStoredGroupList();

	public GroupPickerView(Context context) {
		super(context);
		initView();
	}

	public GroupPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View.inflate(getContext(), R.layout.grouppicker, this);

		String text = getContext().getString(R.string.edit_item, getContext().getString(R.string.groups));
		((TextView)findViewById(R.id.edit_button)).setText(text);

		refreshList();
		// Visibility is decided only here: a picker that starts with no groups stays GONE, gets no
		// click listener, and get() returns null for it.
		if (options.isEmpty()) {
			setVisibility(GONE);
		} else {
			findViewById(R.id.edit_button).setOnClickListener(new GroupPickerViewClickListener(this));
		}
	}

	public void refreshList() {

		// Starts as the previous options, and each id still present in the stored list is struck
		// out, leaving only deleted groups. For example, old options {a,b,c} and stored {a,c}
		// leave {b}.
		List<Group> deletedOptions = new ArrayList<>(options);
		options.clear();
		for (Group group : getStoredGroupList()) {
			deletedOptions.removeIf(deleted -> deleted.id.equals(group.id));
			options.add(group);
		}

		handleDeletedGroups(deletedOptions);

		updateTextView();
	}

	private void handleDeletedGroups(List<Group> deletedOptions) {
		for (Group deleted : deletedOptions) {
			// Removing by id keeps get() from sending a membership for a group that no longer
			// exists.
			selectedGroupIds.remove(deleted.id);
			initialSelection.removeIf(junction -> junction.group_id.equals(deleted.id));
		}
	}

	public List<String> getAllGroupNames(boolean onlySelected) {
		List<String> list = new ArrayList<>();
		for (Group group: options) {
			// With onlySelected false, every option's name is returned.
			if (!onlySelected || selectedGroupIds.contains(group.id)) {
				list.add(group.name);
			}
		}
		return list;
	}

	public void updateTextView() {
		TextView view = findViewById(R.id.groups);

		List<String> list = getAllGroupNames(true);
		if (list.isEmpty()) {
			view.setText(getContext().getString(R.string.currently_not_in_any_groups));
		} else {
			Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
			view.setText(StringUtils.join(", ", list.toArray(new String[0])));
		}
	}

	/**
	 * Appends to the existing state rather than replacing it, so this is meant to be called once
	 * per view.
	 */
	public void set(List<Membership> memberships) {
		applyGroupIdToMemberships(memberships);
		initialSelection.addAll(memberships);
		selectedGroupIds.addAll(getGroupIdsFromMembershipList(memberships));
		updateTextView();
	}

	private void applyGroupIdToMemberships(List<Membership> memberships) {
		// Only the first membership is checked: if it already has a group_id, all are assumed
		// filled; otherwise each is copied from its nested group, which must then be non-null.
		if (!memberships.isEmpty() && memberships.get(0).group_id != null) {
			return;
		}

		for (Membership membership : memberships) {
			membership.group_id = membership.group.id;
		}
	}

	private List<String> getGroupIdsFromMembershipList(List<Membership> memberships) {
		List<String> groupIds = new ArrayList<>();
		for (Membership membership: memberships) {
			groupIds.add(membership.group_id);
		}
		return groupIds;
	}

	// Returns null while the picker is hidden; otherwise the memberships to send, with removed ones flagged _destroy
	public List<Membership> get() {
		if (getVisibility() == GONE) {
			return null;
		}

		return buildListToReturnToApi();
	}

	private List<Membership> buildListToReturnToApi() {
		// Working copy, so ids matched to initial memberships can be struck out without touching
		// the live selection.
		List<String> ids = new ArrayList<>(selectedGroupIds);

		List<Membership> list = new ArrayList<>(initialSelection);
		for (Membership membership : list) {
			// remove returns true when the id is still selected, so that membership is kept;
			// otherwise it is flagged. The flag is written on the same objects held in
			// initialSelection. For example, initial {a,b} and selected {b,c} give a destroyed, b
			// kept, and c added as a new membership.
			membership._destroy = !ids.remove(membership.group_id);
		}

		for (String newId : ids) {
			list.add(new Membership(null, newId, false, null));
		}
		return list;
	}

	public boolean hasDataChanged() {
		if (getVisibility() == GONE) {
			return false;
		}

		// Different sizes mean a change; with equal sizes, any initial group missing from the
		// selection means one was swapped.
		if (selectedGroupIds.size() != initialSelection.size()) {
			return true;
		}

		for (Membership membership : initialSelection) {
			if (!selectedGroupIds.contains(membership.group_id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("super", super.onSaveInstanceState());
		// Only the selected ids are saved, under their own key, with the parent state nested under
		// "super".
		bundle.putStringArray("selectedGroupIds", selectedGroupIds.toArray(new String[0]));
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			selectedGroupIds.clear();
			Collections.addAll(selectedGroupIds, bundle.getStringArray("selectedGroupIds"));
			updateTextView();

			state = bundle.getParcelable("super");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Children are frozen and thawed self-only, so inner views keep no separate state and this
		// view's bundle drives the restore.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new observer is created on each attach and paired with the delete on detach.
		groupListObserver = new GroupPickerViewGroupListObserver(this);
		SioApplication.get().getSharedObservables().groupList().addObserver(groupListObserver);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SioApplication.get().getSharedObservables().groupList().deleteObserver(groupListObserver);
	}
}
