/*
 * Builds the header row for table mode: first a blank spacer as wide as the status image or status
 * indicator, then one equal-weight title for each configured table content item. While attached it
 * observes the shared settings observable and rebuilds all children on any settings notification.
 * It unregisters on detach, so the observable drops its reference to a detached header.
 * getColumnParams gives equal-weight params with table_column_padding margins.
 */
package com.lordabex.simpleinouttv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.TranslationHelper;
import com.lordabex.simpleinouttv.MyApplication;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.models.BoardSettings;

import java.util.Observable;
import java.util.Observer;

public class TableViewHeader extends LinearLayout implements Observer {
    Context context;

    public TableViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        addStatusColumn();
        addSelectedColumns();
    }

    private void addStatusColumn() {
        // Avatars decide whether the spacer matches the image size or the smaller status indicator
        // size.
        boolean isAvatars = BoardSettings.areAvatarsEnabled();

        float adjustment;
        int dimen;
        if (isAvatars) {
            adjustment = BoardSettings.getImageSizeAdjustment();
            dimen = R.dimen.base_image_size;
        } else {
            adjustment = BoardSettings.getIndicatorSizeAdjustment();
            dimen = R.dimen.base_status_indicator_size;
        }

        View statusColumn = new View(context);
        float size = context.getResources().getDimension(dimen);
        // Example: a base dimension of 40 px with adjustment 1.5 gives a 60 px wide spacer.
        int sizeInPx = Math.round(size * adjustment);

        // Only the width matters; the 1 px height keeps the blank view from taking vertical space.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(sizeInPx, 1);
        int margin = (int) context.getResources().getDimension(R.dimen.image_margin);
        // Side margins use image_margin so the spacer takes the status column's full horizontal
        // space.
        imageParams.setMargins(margin, 0, margin, 0);
        statusColumn.setLayoutParams(imageParams);

        // Index 0 puts the spacer before every title, including on rebuilds.
        addView(statusColumn, 0);
    }

    private void addSelectedColumns() {
        for (String[] stringArray : BoardSettings.getTableContentItems()) {
            TextView columnTitle = (TextView) View.inflate(context, R.layout.board_table_column_header, null);
            // The first element of each entry is a translation key for the column title.
            columnTitle.setText(TranslationHelper.getStringForKey(stringArray[0]));
            columnTitle.setLayoutParams(getColumnParams(context));
            addView(columnTitle);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((MyApplication) SioApplication.get()).getObservables().settings().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((MyApplication) SioApplication.get()).getObservables().settings().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object object) {
        // Any settings notification clears and rebuilds every column; the notification argument is
        // not read.
        this.removeAllViews();
        initView();
    }

    public static LinearLayout.LayoutParams getColumnParams(Context context) {
        // Zero width with weight 1 splits the free width equally among all titles.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        int padding = (int) context.getResources().getDimension(R.dimen.table_column_padding);
        columnParams.setMargins(padding, 0, padding, 0);

        return columnParams;
    }
}
