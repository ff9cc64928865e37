/*
 * Abstract picker view that shows a spinner of roles, always topped by a placeholder role with id
 * "0", plus a details panel for the chosen role. Subclasses supply the stored role list, which
 * initView loads at construction, and setRoleList can replace it later. While attached, the view
 * registers an observer on the shared role list. Spinner selections update selectedRoleId and the
 * details panel, while set, get, hasDataChanged and isNothingSelected treat a hidden (GONE) picker
 * as absent.
 */
package com.lordabex.libraries.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.lordabex.libraries.R;
import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.actions.observers.RolePickerRoleListObserver;
import com.lordabex.libraries.adapters.RolePickerViewAdapter;
import com.lordabex.libraries.helpers.RoleSpinnerHelper;
import com.lordabex.models.Role;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public abstract class RolePickerView extends FrameLayout {
    /**
     * options and roleNames stay index-aligned because setRoleNames rebuilds roleNames from
     * options, so spinner index i maps to options.get(i).
     */
    List<Role> options = new ArrayList<>();
    List<String> roleNames = new ArrayList<>();
    RolePickerViewAdapter adapter;
    AppCompatSpinner spinner;
    /**
     * Null until the spinner first reports a selection; "0" means the placeholder is chosen.
     */
    String selectedRoleId;
    /**
     * Baseline for hasDataChanged; it stays empty unless set is called.
     */
    String initialSelectedRoleId = "";

    // kept so the same observer can be removed again on detach
    Observer roleListObserver;

    public RolePickerView(Context context) {
        super(context);
        initView();
    }

    public RolePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public abstract List<Role> getStoredRoleList();

    private void initView() {
        inflate(getContext(), R.layout.rolepicker, this);
        findViewById(R.id.info_button_selected).setOnClickListener(getInfoButtonClickListener(false));
        findViewById(R.id.info_button_unselected).setOnClickListener(getInfoButtonClickListener(true));

        spinner = (AppCompatSpinner) findViewById(R.id.role_spinner);
        spinner.setOnItemSelectedListener(getSpinnerListener());
        // Create the adapter using the role names and a default spinner layout
        adapter = new RolePickerViewAdapter(getContext(), android.R.layout.simple_spinner_item, roleNames);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // Starts with the placeholder selected, since "0" is its id.
        setRoleList(getStoredRoleList(), "0");
    }

    /**
     * Rebuilds options as the placeholder followed by roleList, so index 0 is always the
     * placeholder, then selects selectedId's index and tells the adapter to refresh.
     */
    public void setRoleList(List<Role> roleList, String selectedId) {
        options.clear();
        // always get at least one dummy role
        addDummyRole();
        options.addAll(roleList);
        setRoleNames();
        // select the matching role, or the dummy role if none matches
        int newSelectedIndex = getNewSelectedIndex(selectedId);
        spinner.setSelection(newSelectedIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first index whose id equals selectedRoleId, or 0 when none matches; e.g. with
     * ids ["0","5","7"], "7" gives 2 and "9" gives 0, the placeholder.
     */
    private int getNewSelectedIndex(String selectedRoleId) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).id.equals(selectedRoleId)) {
                return i;
            }
        }
        return 0;
    }

    private void setRoleNames() {
        roleNames.clear();
        for (Role role : options) {
            roleNames.add(role.name);
        }
    }

    private void addDummyRole() {
        Role dummyRole = new Role();
        dummyRole.id = "0";
        dummyRole.name = SioApplication.get().getString(R.string.select_a_role);
        options.add(dummyRole);
    }

    private AdapterView.OnItemSelectedListener getSpinnerListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                // With a null row view there is nothing to pad, so the selection is ignored.
                if (view == null) return;
                // line up first letter with header
                view.setPadding(findViewById(R.id.role_header_text).getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                selectedRoleId = options.get(index).id;
                updateDetails(options.get(index));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
    }

    /**
     * The unselected button gets show true and the selected one false, so each click flips to the
     * other state.
     */
    private View.OnClickListener getInfoButtonClickListener(final boolean show) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrHideRoleInfo(show);
            }
        };
    }

    /**
     * show true makes the details and the selected button visible and hides the unselected button;
     * false does the reverse, so exactly one button shows.
     */
    private void showOrHideRoleInfo(boolean show) {
        int shown = View.VISIBLE,
                hidden = View.GONE;
        int selected = show ? shown : hidden;
        int notSelected = show ? hidden : shown;
        findViewById(R.id.role_details).setVisibility(selected);
        findViewById(R.id.info_button_unselected).setVisibility(notSelected);
        findViewById(R.id.info_button_selected).setVisibility(selected);
    }

    /**
     * Records roleId as the baseline even when it isn't found; a missing id hides the whole
     * picker, after which get returns null and hasDataChanged and isNothingSelected return false.
     */
    public void set(String roleId) {
        initialSelectedRoleId = roleId;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).id.equals(roleId)) {
                spinner.setSelection(i);
                return;
            }
        }
        // hide the picker when the role isn't among the options
        this.setVisibility(View.GONE);
    }

    public String get() {
        if (this.getVisibility() == View.GONE) return null;
        return selectedRoleId;
    }

    /**
     * A change means the spinner's id differs from the id given to set, or from the empty baseline
     * if set was never called.
     */
    public boolean hasDataChanged() {
        if (this.getVisibility() == View.GONE) return false;
        return !initialSelectedRoleId.equals(selectedRoleId);
    }

    private void updateDetails(Role role) {
        // The placeholder has no details, so the panel and both info buttons are hidden.
        if (role.id.equals("0")) {
            findViewById(R.id.info_button_unselected).setVisibility(View.GONE);
            findViewById(R.id.info_button_selected).setVisibility(View.GONE);
            findViewById(R.id.role_details).setVisibility(View.GONE);
        } else {
            // A real role starts with details collapsed and the unselected button showing, then
            // the helper fills the panel.
            showOrHideRoleInfo(false);
            RoleSpinnerHelper helper = new RoleSpinnerHelper();
            View detailsView = findViewById(R.id.role_details);
            helper.setRoleDetails(role, detailsView);
        }
    }

    public boolean isNothingSelected() {
        if (this.getVisibility() == View.GONE) return false;
        return selectedRoleId.equals("0");
    }

    /**
     * Relies on the spinner's selected view being a TextView; the same text appears inline and as
     * a short toast.
     */
    public void setError() {
        String errorMessage = SioApplication.get().getString(R.string.select_a_role);
        ((TextView) spinner.getSelectedView()).setError(errorMessage);
        Toast.makeText(SioApplication.get(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // when we add it back to the layout, we should start listening again
        roleListObserver = new RolePickerRoleListObserver(RolePickerView.this);
        SioApplication.get().getSharedObservables().roleList().addObserver(roleListObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stop listening when removed from the layout
        SioApplication.get().getSharedObservables().roleList().deleteObserver(roleListObserver);
    }
}
