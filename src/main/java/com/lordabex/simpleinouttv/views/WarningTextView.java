package com.lordabex.simpleinouttv.views;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.simpleinouttv.MyApplication;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.actions.observers.UpdateAvailableWarningObserver;
import com.lordabex.simpleinouttv.models.BoardSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Displays warning messages to the user
 */
public class WarningTextView extends RelativeLayout {
    final static String STRING_DIVIDER_SHORT = "       "; // Used when text can fit in one line
    final static String STRING_DIVIDER_LONG = "                     "; // Used when text gets split to several lines (more than 1)

    // We use 2 views to show the warnings since (optionally) we want the text to auto-scroll which means the TextView shouldn't
    // contain any \n characters (otherwise, auto-scrolling doesn't work). We link STRING_DIVIDER_SHORT and STRING_DIVIDER_LONG
    // to detect when the text gets split into another line. When this happens, we insert STRING_DIVIDER_LONG in the other TextView.
    // See measureView description and usage...

    TextView textView; // TextView that shows the warnings (and auto scrolls)
    TextView measureView; // TextView that is used to detect when there is more than 1 line in measureView.getLayout(). To prevent scrolling, make sure this text is concatenated using the STRING_DIVIDER_SHORT.
    UpdateAvailableWarningObserver observer; // Used to observe when a new update is available for this app to provide visual feedback to the user
    boolean isAppUpdateAvailable = false; // do we display the new update available warning?
    boolean didLastRefreshFail = false; // Does this warning text view need to display that the last refresh failed?
    boolean areAllUsersFiltered = false; // Should we display a warning to the user that no users match the selected filters?

    public WarningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.warning_banner_view, this);
        this.textView = findViewById(R.id.text);
        this.measureView = findViewById(R.id.short_measure);
        this.textView.setSelected(true); // this is required for the scrolling marquee to work
        this.textView.setBackgroundColor(getBannerColor(context));
    }

    /**
     * Table mode is read once, when the view is built; a later mode change does not recolour the
     * banner.
     */
    private int getBannerColor(Context context) {
        // muted background in table mode, default background otherwise
        int colorAttrId = BoardSettings.isInTableMode() ? R.attr.mutedBackgroundColor : R.attr.defaultBackgroundColor;
        return SioThemeHelper.getColorFromAttribute(context, colorAttrId);
    }

    public void setIsAppUpdateAvailable(boolean isAppUpdateAvailable) {
        this.isAppUpdateAvailable = isAppUpdateAvailable;
        applyChanges();
    }

    public void setDidLastRefreshFail(boolean lastRefreshFailed) {
        this.didLastRefreshFail = lastRefreshFailed;
        applyChanges();
    }

    public void setAreAllUsersFiltered(boolean areAllUsersFiltered) {
        this.areAllUsersFiltered = areAllUsersFiltered;
        applyChanges();
    }

    /*
     Returns list containing all the warnings (in order). These messages are localized and can be displayed to the user...
     */
    private List<Spannable> getWarnings() {
        List<Spannable> warnings = new ArrayList<>();
        warnings.add(getTranslationForError(this.didLastRefreshFail, R.string.the_last_refresh_failed, true));
        warnings.add(getTranslationForError(this.areAllUsersFiltered, R.string.no_users_match_applied_filters, false));
        warnings.add(getTranslationForError(this.isAppUpdateAvailable, R.string.new_update_available_string, false));

        // Flags whose warning is off come back from getTranslationForError as null and are
        // stripped here, so only active warnings remain, in the order added: refresh failure, then
        // filters, then update.
        warnings.removeAll(Collections.singleton(null));
        return warnings;
    }

    private SpannableStringBuilder getWarningsAsString(List<Spannable> warnings, String divider) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (Spannable warning : warnings) {
            // The divider goes only between warnings, never before the first or after the last:
            // two warnings give "A" + divider + "B".
            if (sb.length() != 0) sb.append(divider); // Add divider to separate the text string
            sb.append(warning);
        }
        return sb;
    }

    /**
     * Every setter calls this. The banner is GONE when no flag is set and VISIBLE otherwise.
     */
    private void applyChanges() {
        List<Spannable> warnings = getWarnings();
        if (warnings.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            String previousMeasureText = this.measureView.getText().toString();
            SpannableStringBuilder sb = getWarningsAsString(warnings, WarningTextView.STRING_DIVIDER_SHORT);
            if (previousMeasureText.equals(sb.toString())) return; // ensure we don't loop indefinitely (set text -> update gets called -> will set the text again -> will call apply changes...)
            this.measureView.setText(sb); // Set the measure text view's text to the string split by the short divider
            // Posted so it runs after measureView has been laid out with the new text; before
            // that, getLayout() may still describe the old text or be null.
            this.measureView.post(getMeasureRunnable(warnings, sb));
        }
    }

    private Runnable getMeasureRunnable(final List<Spannable> warnings, final SpannableStringBuilder shortWarningsWithShortDivider) {
        return new Runnable() {
            @Override
            public void run() {
                Layout layout = WarningTextView.this.measureView.getLayout();
                // Nothing is reposted from here, so textView keeps whatever it showed before.
                if (layout == null) return; // bail if view is not set up yet

                // A laid-out text that differs from the text that was set means the short-divider
                // string did not fit the measure view as is. All warnings then move to textView
                // with the long divider. The comparison ignores case.
                if (!layout.getText().toString().equalsIgnoreCase(WarningTextView.this.measureView.getText().toString())) {
                    // The laid out text differs from the measure view's text
                    // set textView with the longer dividers (STRING_DIVIDER_LONG) since all the warning messages will span on their own line
                    SpannableStringBuilder warningsWithLongDividers = getWarningsAsString(warnings, WarningTextView.STRING_DIVIDER_LONG);
                    WarningTextView.this.textView.setText(warningsWithLongDividers);
                } else {
                    // Text fit on one line, display it in the textView
                    WarningTextView.this.textView.setText(shortWarningsWithShortDivider);
                }
            }
        };
    }

    private Spannable getTranslationForError(boolean isDisplayed, int stringResourceId, boolean addDangerColor) {
        // A null return means "not shown"; getWarnings removes these entries.
        if (!isDisplayed) return null;

        // Each message is prefixed with a symbol and two spaces.
        Spannable spannable = new SpannableString("\u25c9  " + getContext().getString(stringResourceId));

        if (addDangerColor) {
            int dangerColor = SioThemeHelper.getColorFromAttribute(getContext(), R.attr.dangerColor);
            // The danger colour spans the whole string, prefix included.
            spannable.setSpan(new ForegroundColorSpan(dangerColor), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new observer is made on each attach, and that same instance is removed on detach, so
        // repeated attach and detach do not stack observers.
        this.observer = new UpdateAvailableWarningObserver(this);
        ((MyApplication) SioApplication.get()).getObservables().appUpdateAvailable().addObserver(observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((MyApplication) SioApplication.get()).getObservables().appUpdateAvailable().deleteObserver(observer);
    }
}
