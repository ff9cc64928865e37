/*
 * Context wrapper that answers window-service requests with a RotatedToastWindowManagerWrapper
 * around the base context's window manager and passes every other service lookup to the base
 * context.
 */
package com.lordabex.simpleinouttv.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

public class RotatedToastContextWrapper extends ContextWrapper {
    RotatedToastContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.WINDOW_SERVICE.equals(name)) {
            // A new wrapper is built on each request.
            return new RotatedToastWindowManagerWrapper((WindowManager) getBaseContext().getSystemService(name));
        }
        return super.getSystemService(name);
    }
}
