package com.lordabex.simpleinouttv.toast;

import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lordabex.libraries.logger.SimpleAmazonLogs;

/**
 * Passes every call to the real window manager. Adding the rotated toast's view can fail with a
 * BadTokenException when its window has already gone (seen on API 25); that toast is then
 * dropped instead of crashing the app.
 */
public class RotatedToastWindowManagerWrapper implements WindowManager {
    private final WindowManager base;

    RotatedToastWindowManagerWrapper(WindowManager base) {
        this.base = base;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        try {
            base.addView(view, params);
        } catch (WindowManager.BadTokenException e) {
            SimpleAmazonLogs.addLog("Rotated toast dropped: " + e.getMessage());
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        base.updateViewLayout(view, params);
    }

    @Override
    public void removeView(View view) {
        base.removeView(view);
    }

    @Override
    public Display getDefaultDisplay() {
        return base.getDefaultDisplay();
    }

    @Override
    public void removeViewImmediate(View view) {
        base.removeViewImmediate(view);
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        base.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public Region getCurrentImeTouchRegion() {
        return base.getCurrentImeTouchRegion();
    }
}
