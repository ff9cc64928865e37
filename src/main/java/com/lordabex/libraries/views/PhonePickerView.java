/*
 * Editable list of phone rows. set() loads phones, records their JSON form and builds one row per
 * phone not flagged for deletion, and the add button appends an empty phone with a new row. Each
 * row's text watcher is given its Phone object. Deleting a row either drops an unsaved phone (null
 * id) from the list or flags a saved one _destroy, so get() still carries it. hasDataChanged
 * compares the current list's JSON with the snapshot from set(), and the same JSON form is used to
 * save and restore the rows.
 */
package com.lordabex.libraries.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordabex.libraries.R;
import com.lordabex.libraries.actions.listeners.PhoneNumberTextWatcherCallback;
import com.lordabex.models.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhonePickerView extends FrameLayout {

	/**
	 * Includes phones flagged _destroy; those have no row on screen.
	 */
	List<Phone> phoneRows = new ArrayList<>();
	LinearLayout layoutRows;

	/**
	 * Set only by set(), which must run before hasDataChanged is called.
	 */
	String initialPhonesJson;

	public PhonePickerView(Context context) {
		super(context);
		initView();
	}

	public PhonePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View.inflate(getContext(), R.layout.phonepicker, this);

		layoutRows = (LinearLayout) findViewById(R.id.phone_list);

		String text = getContext().getString(R.string.add_item, getContext().getString(R.string.phone));
		((TextView)findViewById(R.id.add_button)).setText(text);

		findViewById(R.id.add_button).setOnClickListener(getAddButtonListener());
	}

	private OnClickListener getAddButtonListener() {
		return view -> {
			// A new phone has a null id, so deleting it removes it from the list instead of
			// flagging it.
			Phone phone = new Phone(null, "",false);
			phoneRows.add(phone);
			addRow(phone, true);
			updateEmptyPhoneListWarning();
		};
	}

	private void updateEmptyPhoneListWarning() {
		// The warning shows only when the list is empty or every phone is flagged _destroy.
		for (Phone p : phoneRows){
			if (!p._destroy){
				findViewById(R.id.no_phones).setVisibility(View.GONE);
				return;
			}
		}
		findViewById(R.id.no_phones).setVisibility(View.VISIBLE);
	}

	private void addRow(Phone phone, boolean scrollToBottom) {
		// Flagged phones stay in phoneRows but get no row, for example after a restore.
		if (phone._destroy) {
			return;
		}

		View view = View.inflate(getContext(), R.layout.phonerow, null);

		EditText editText = (EditText) view.findViewById(R.id.et);
		editText.setText(phone.number);
		editText.addTextChangedListener(new PhoneNumberTextWatcherCallback(phone));

		view.findViewById(R.id.ex).setOnClickListener(getDeleteClickListener(phone, view));

		layoutRows.addView(view);

		if (scrollToBottom) {
			scrollToBottom(editText);
		}

	}

	private void scrollToBottom(EditText editText) {
		View scrollTargetView = findViewById(R.id.focusDummy);
		// Posted so the focus changes run after the newly added row is laid out.
		scrollTargetView.post(getScrollToBottomRunnable(scrollTargetView, editText));
	}

	private Runnable getScrollToBottomRunnable(View focusDummy, View afterDummy) {
		return new Runnable() {
			@Override
			public void run() {
				focusDummy.requestFocus();
				afterDummy.requestFocus();
			}
		};
	}

	private OnClickListener getDeleteClickListener(Phone phone, View view) {
		return deleteView -> {
			layoutRows.removeView(view);

			// Phones with no id are dropped outright; saved phones stay in the list with _destroy,
			// so get() still reports them.
			if (phone.id == null) {
				phoneRows.remove(phone);
			} else {
				phone._destroy = true;
			}
			updateEmptyPhoneListWarning();
		};
	}

	public void set(List<Phone> phoneList) {
		// Snapshot taken before the rows are built, so hasDataChanged compares against the list as
		// it was given.
		initialPhonesJson = new Gson().toJson(phoneList);
		updatePhoneRowList(phoneList);
	}

	/*
	The list returned by this method is the same object this view keeps editing.
	Deep copy it if you plan to extend its lifetime.
	 */
	public List<Phone> get() {
		return phoneRows;
	}

	// This method does not update the initial phones used by hasDataChanged().
	// Use set(List<Phones>) for that.
	private void updatePhoneRowList(List<Phone> phones) {
		phoneRows.clear();
		// The list itself is copied, but the Phone objects are shared with the caller, so edits
		// change the caller's objects too.
		phoneRows.addAll(phones);
		layoutRows.removeAllViews();
		for (Phone phone : phoneRows){
			addRow(phone, false);
		}
		updateEmptyPhoneListWarning();
	}

	public boolean hasDataChanged() {
		String currentPhonesJson = new Gson().toJson(phoneRows);
		// A serialised comparison: typing a digit and erasing it again counts as unchanged, and so
		// does adding an empty phone and then deleting it.
		return !initialPhonesJson.equals(currentPhonesJson);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("super", super.onSaveInstanceState());
		bundle.putString("phoneRows", new Gson().toJson(phoneRows));
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			List<Phone> phoneCopy = new ArrayList<>();
			// Rows rebuilt from JSON are new Phone objects, not the ones that were passed to
			// set().
			Phone[] savedPhones = new Gson().fromJson(bundle.getString("phoneRows"), Phone[].class);
			Collections.addAll(phoneCopy, savedPhones);

			updatePhoneRowList(phoneCopy);

			state = bundle.getParcelable("super");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
}
