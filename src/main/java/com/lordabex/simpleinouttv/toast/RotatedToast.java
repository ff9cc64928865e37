/*
 * Builds a Toast from the custom_toast layout whose card is rotated to RotationHelper's current
 * rotation and pinned to the screen edge that suits it. The toast window fills the screen, so the
 * card's RelativeLayout alignment rule alone decides where it appears. Before returning, the
 * layout's context is handed to RotatedToastContext.setSafeContext. Callers still have to call
 * show() on the result.
 */
package com.lordabex.simpleinouttv.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.helpers.RotationHelper;

public class RotatedToast {
    private RotatedToast() {
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // Resolves the string resource, then defers to the String overload.
        return makeText(context, context.getString(resId), duration);
    }

    public static Toast makeText(Context context, String message, int duration) {
        View layout = View.inflate(context, R.layout.custom_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        View toastView = layout.findViewById(R.id.card);

        float rotation = RotationHelper.getInstance().getRotation();
        toastView.setRotation(rotation);

        text.setText(message);
        // The cast relies on the card's parent in custom_toast being a RelativeLayout; otherwise
        // this throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toastView.getLayoutParams();
        params.addRule(getToastAlignment(rotation));

        Toast toast = new Toast(context);
        toast.setView(layout);

        RotatedToastContext.setSafeContext(layout, context);

        // FILL stretches the toast window over the whole screen, which lets the alignment rule
        // position the card.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(duration);

        return toast;
    }

    /**
     * Relates to the current rotation of the toast
     */
    private static int getToastAlignment(float rotation) {
        // Exact float match: only -90 and 90 choose a side edge, so 0, 180 or 45 all fall through
        // to the bottom.
        if (rotation == -90) {
            return RelativeLayout.ALIGN_PARENT_RIGHT;
        } else if (rotation == 90) {
            return RelativeLayout.ALIGN_PARENT_LEFT;
        }

        return RelativeLayout.ALIGN_PARENT_BOTTOM;
    }
}
