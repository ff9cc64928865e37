package com.lordabex.simpleinouttv.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;

import com.lordabex.libraries.logger.SimpleAmazonLogs;

import java.lang.reflect.Field;

/**
 * Basic {@link ContextWrapper} that provides a {@link RotatedToastWindowManagerWrapper} for the window manager
 */
public class RotatedToastContext extends ContextWrapper {
    /**
     * Wraps the toast context so that its application context hands out the rotation-aware window
     * manager.
     */
    public RotatedToastContext(Context base) {
        super(base);
    }

    /**
     * Need to return a wrapper for the application context as well
     */
    @Override
    public Context getApplicationContext() {
        // A new wrapper is created on every call.
        return new RotatedToastContextWrapper(getBaseContext().getApplicationContext());
    }

    /**
     * On API 25 only, replaces the view's internal mContext with a RotatedToastContext.
     * Failures are logged instead of thrown.
     */
    public static void setSafeContext(View view, Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field field = getViewClass(view).getDeclaredField("mContext");
            field.setAccessible(true);

            field.set(view, new RotatedToastContext(context));
        } catch (Throwable t) {
            SimpleAmazonLogs.addLog("Failed to set mContext to RotatedToastContext on view");
        }
    }

    /**
     * mContext is declared on View itself, so the field lookup must start there rather than on the
     * subclass. The loop always ends because every view descends from View.
     */
    private static Class getViewClass(View view) {
        Class viewClass = view.getClass();
        while (viewClass != View.class) {
            viewClass = viewClass.getSuperclass();
        }

        return viewClass;
    }
}
