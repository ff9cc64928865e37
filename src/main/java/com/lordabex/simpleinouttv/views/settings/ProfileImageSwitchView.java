/*
 * Switch bound to the stored avatars-enabled setting: it starts from the stored value and writes
 * each toggle back.
 */
package com.lordabex.simpleinouttv.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.lordabex.simpleinouttv.models.BoardSettings;

public class ProfileImageSwitchView extends Switch implements CompoundButton.OnCheckedChangeListener {

    public ProfileImageSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setChecked(BoardSettings.areAvatarsEnabled());
        // The listener is attached after setChecked, so showing the initial state does not write
        // the setting again.
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        BoardSettings.setAvatarsEnabled(isChecked);
    }
}
