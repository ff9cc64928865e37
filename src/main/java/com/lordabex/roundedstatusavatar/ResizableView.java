package com.lordabex.roundedstatusavatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A square view whose side can be set in pixels at run time, as the board does when its image or
 * indicator size setting changes.
 */
public class ResizableView extends FrameLayout {

    public ResizableView(Context context) {
        super(context);
    }

    public ResizableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resize(int newSize) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = newSize;
        params.height = newSize;
        setLayoutParams(params);
        invalidate();
    }
}
