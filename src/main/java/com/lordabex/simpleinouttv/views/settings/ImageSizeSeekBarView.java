/*
 * Seek bar for the stored image size adjustment, read and written through BoardSettings. It gives
 * the base seek bar a multiplier of 0.05 for both the negative and the positive side.
 */
package com.lordabex.simpleinouttv.views.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.views.base.BaseSeekBarView;

public class ImageSizeSeekBarView extends BaseSeekBarView {

    public ImageSizeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float getCurrentAdjustment() {
        return BoardSettings.getImageSizeAdjustment();
    }

    protected void storeNewValue(float newValue) {
        BoardSettings.setImageSizeAdjustment(newValue);
    }

    protected float getNegativeMultiplier() {
        return 0.05f;
    }

    protected float getPositiveMultiplier() {
        return 0.05f;
    }
}
