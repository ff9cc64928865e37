package com.lordabex.simpleinouttv.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;

import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.simpleinouttv.observables.SettingsObservable;

public class DarkModeSwitchView extends Switch implements CompoundButton.OnCheckedChangeListener {

    public DarkModeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Checked only for MODE_NIGHT_YES. Any other stored mode shows the switch as unchecked.
        setChecked(SioThemeHelper.getSelectedThemeValue() == AppCompatDelegate.MODE_NIGHT_YES);
        // The listener is attached after setChecked, so setting the initial state neither stores a
        // value nor notifies observers.
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SioThemeHelper.setSelectedThemeValue(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // Settings observers are notified only after the new mode has been stored.
        SettingsObservable.notifyChanged(true);
    }
}
