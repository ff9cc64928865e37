package com.lordabex.libraries.animations;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import com.lordabex.libraries.R;
import com.lordabex.libraries.theme.SioThemeHelper;

/**
 *
 * This animates the Action Bar color change when going in to and out of "multi select" mode
 * In this mode, when a user taps a list item, they are able to select multiple items in the list
 * The Action Bar and Status Bar colors change while in this mode.
 */
public class ActionBarColorAnimation {

    /**
     * reversed swaps the endpoints so the same color pair runs backwards. ArgbEvaluator blends
     * each channel separately, and the animated value is an Integer color.
     */
    private void animate(int startColor, int endColor, boolean reversed, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator colorAnimation;
        if (reversed) {
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, startColor);
        } else {
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        }
        colorAnimation.addUpdateListener(listener);
        colorAnimation.setDuration(200);
        colorAnimation.setStartDelay(0);
        colorAnimation.start();
    }

    /**
     * Starts two 200 ms animations at once, one for the action bar and one for the status bar. The
     * status bar icon flag is switched right away, not when the animations end.
     */
    private void configureAnimation(boolean reversed, Context context, final ActionBar actionBar, final Window window) {
        // not reversed: from the normal colors to the multi-select colors
        animate(
            SioThemeHelper.getColorFromAttribute(context, R.attr.colorPrimary),
            SioThemeHelper.getColorFromAttribute(context, R.attr.multiselectNavbarColor),
            reversed,
            getActionBarAnimationListener(actionBar)
        );

        animate(
            SioThemeHelper.getColorFromAttribute(context, R.attr.colorPrimaryDark),
            SioThemeHelper.getColorFromAttribute(context, R.attr.multiselectStatusbarColor),
            reversed,
            getStatusBarAnimationListener(window)
        );
        setLightStatusBarText(reversed, context, window);
    }

    /**
     * Into multi-select: colorPrimary to multiselectNavbarColor, colorPrimaryDark to
     * multiselectStatusbarColor.
     */
    public void animateMultiSelectColor(Context context, final ActionBar actionBar, final Window window) {
        configureAnimation(false, context, actionBar, window);
    }

    /**
     * Out of multi-select: the same color pairs run in the other direction.
     */
    public void unanimateMultiSelectColor(Context context, final ActionBar actionBar, final Window window) {
        configureAnimation(true, context, actionBar, window);
    }

    // helper methods below
    private ValueAnimator.AnimatorUpdateListener getActionBarAnimationListener(final ActionBar actionBar) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // A new ColorDrawable is set on every frame.
                actionBar.setBackgroundDrawable(new ColorDrawable((Integer) animator.getAnimatedValue()));
            }
        };
    }

    private ValueAnimator.AnimatorUpdateListener getStatusBarAnimationListener(final Window window) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // setStatusBarColor needs API 21 or higher.
                window.setStatusBarColor((Integer) animator.getAnimatedValue());
            }
        };
    }

    private void setLightStatusBarText(boolean reversed, Context context, Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // the light status bar flag is only available from API 23
            return;
        }
        if (SioThemeHelper.getBooleanFromAttribute(context, R.attr.isDarkTheme)) {
            // dark themes keep their status bar text as it is
            return;
        }
        // Only the light-status-bar bit is changed; all other system UI flags are kept.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (reversed) {
            // back to the normal colors: dark status bar icons
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // multi-select colors: light status bar icons
            flags &= ~ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

}
