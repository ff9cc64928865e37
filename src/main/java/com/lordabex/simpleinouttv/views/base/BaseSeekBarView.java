package com.lordabex.simpleinouttv.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public abstract class BaseSeekBarView extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    protected final static int DEFAULT_PROGRESS = 16;

    public BaseSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected abstract float getNegativeMultiplier(); // Default asset value will be 1, to show this value, we want to show DEFAULT_PROGRESS so we must know how much to multiply by to determine the right view value. This is the multiplier to use when going below DEFAULT_PROGRESS
    protected abstract float getPositiveMultiplier(); // Same as getNegativeMultiplier() except the multiplier to use when going above DEFAULT_PROGRESS
    protected abstract float getCurrentAdjustment();
    protected abstract void storeNewValue(float adjustment);

    private void initView() {
        int progress = getProgressFromAdjustment(getCurrentAdjustment()); // DEFAULT_PROGRESS is the default value
        // Progress is set before the listener is attached, so this first setProgress does not
        // reach storeNewValue.
        setProgress(progress);
        setOnSeekBarChangeListener(this);
    }

    private int getProgressFromAdjustment(float adjustmentValue) {
        // Example with a positive multiplier of 0.05: an adjustment of 1.5 gives 0.5 * 20 + 16 =
        // 26, and onProgressChanged maps 26 back to (26 - 16) * 0.05 + 1 = 1.5. The result is
        // rounded to the nearest step, since float arithmetic lands an on-step value just beside it.
        return Math.round((adjustmentValue - 1) * (1 / this.getProgressMultiplierFromValue(adjustmentValue))) + DEFAULT_PROGRESS; // this is 1 / the multiplier because we are reversing the operation in onProgressChanged() (default progress is 16 where default adjustment is 1)
    }

    private float getProgressMultiplierFromProgress(int progress) {
        // Progress 16 and value 1 both pick the positive multiplier, so the two directions agree
        // at the default.
        if (progress >= DEFAULT_PROGRESS) return this.getPositiveMultiplier();
        return this.getNegativeMultiplier();
    }

    private float getProgressMultiplierFromValue(float value) {
        if (value >= 1) return this.getPositiveMultiplier();
        return this.getNegativeMultiplier();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float value = ((progress - DEFAULT_PROGRESS) * this.getProgressMultiplierFromProgress(progress)) + 1; // sets the adjustment to 1 when progress = DEFAULT_PROGRESS
        // The value is stored on every change, whether or not it came from the user.
        storeNewValue(value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
