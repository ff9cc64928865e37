/*
 * Seek bar for the stored indicator size adjustment, read and written through BoardSettings. It
 * gives the base seek bar a negative multiplier of 0.025 and a positive multiplier of 0.1.
 */
package com.lordabex.simpleinouttv.views.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.views.base.BaseSeekBarView;

public class IndicatorSizeSeekBarView extends BaseSeekBarView {

    public IndicatorSizeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float getCurrentAdjustment() {
        return BoardSettings.getIndicatorSizeAdjustment();
    }

    protected void storeNewValue(float newValue) {
        BoardSettings.setIndicatorSizeAdjustment(newValue);
    }

    protected float getNegativeMultiplier() {
        return 0.025f;
    }

    protected float getPositiveMultiplier() {
        return 0.1f;
    }
}
