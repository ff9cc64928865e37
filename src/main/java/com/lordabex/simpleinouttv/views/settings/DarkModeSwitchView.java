/*
 * Switch that shows and stores the theme choice, where checked means dark and unchecked means
 * light. Each toggle stores the new theme and then notifies settings observers.
 */
package com.lordabex.simpleinouttv.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.simpleinouttv.observables.SettingsObservable;

public class DarkModeSwitchView extends Switch implements CompoundButton.OnCheckedChangeListener {

    public DarkModeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Checked only for THEME_DARK. Any other stored theme shows the switch as unchecked.
        setChecked(SioThemeHelper.getSelectedThemeValue() == SioThemeHelper.THEME_DARK);
        // The listener is attached after setChecked, so setting the initial state neither stores a
        // theme nor sends a notification.
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SioThemeHelper.setSelectedThemeValue(isChecked ? SioThemeHelper.THEME_DARK : SioThemeHelper.THEME_LIGHT);
        // The theme is stored before notifying, so observers that read it see the new value.
        SettingsObservable.notifyChanged(true);
    }
}
