/*
 * Base row that inflates a subclass-supplied layout into itself, wires its remove view to the
 * subclass's delete listener, then lets the subclass set up its drop-downs.
 */
package com.lordabex.simpleinouttv.views.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lordabex.simpleinouttv.R;

public abstract class BaseDropDownItemRowView extends RelativeLayout {
    public View deleteButton;

    public BaseDropDownItemRowView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // These abstract calls run from the constructor, before subclass field initializers, so
        // overrides must not rely on subclass fields.
        inflate(context, getLayoutId(), this);
        this.deleteButton = findViewById(R.id.remove);
        this.deleteButton.setOnClickListener(getDeleteListener());
        initDropDownViews();
    }

    public abstract int getLayoutId();

    public abstract View.OnClickListener getDeleteListener();

    public abstract void initDropDownViews();
}
