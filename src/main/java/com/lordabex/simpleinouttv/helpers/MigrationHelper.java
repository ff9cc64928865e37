package com.lordabex.simpleinouttv.helpers;

import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.actions.callbacks.UpdateUserIdCallback;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.models.SortOption;
import com.lordabex.simpleinouttv.models.cardsizes.CardSize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts preferences saved in older formats into the current settings on boot.
 */
public class MigrationHelper {

    private MigrationHelper() {}

    /**
     * Run migration logic on boot to maintain any experience improvements
     */
    public static void migrate() {
        // Each step checks for its old key and then removes it, so repeat boots leave migrated
        // values untouched.
        updateEncryptedCredentials();

        verifyUserHasId();

        setDefaultTheme();

        setStatusFilter();

        setCardSizeConfiguration();

        setSort();

        setScrollSpeed();
    }

    /***
     * Iterates through previous names of encrypted credentials and migrates them to the updated key names
     */
    private static void updateEncryptedCredentials() {
        EncryptedStringStorage.migrate("AccessToken", PreferenceConstants.ACCESS_TOKEN_ENCRYPTED);
        EncryptedStringStorage.migrate("RefreshToken", PreferenceConstants.REFRESH_TOKEN_ENCRYPTED);
        EncryptedStringStorage.migrate("amazon_access_key", PreferenceConstants.AMAZON_ACCESS_ENCRYPTED);
        EncryptedStringStorage.migrate("amazon_secret_key", PreferenceConstants.AMAZON_SECRET_ENCRYPTED);
    }

    /**
     * Verifies that the current user has a current ID set in preferences
     * The ID will be empty if the preference was never set
     */
    private static void verifyUserHasId() {
        // The profile request needs a logged-in session.
        if (!SioApplication.get().isLoggedIn()) {
            // Skip when not logged in
            return;
        }

        final String userId = PreferenceHelper.get(PreferenceConstants.USER_ID, "");
        if (userId.isEmpty()){
            // The id is requested only when it is missing. UpdateUserIdCallback handles the
            // response.
            SioApplication.get().getApi().usersMyProfile(null, null, null, new UpdateUserIdCallback());
        }
    }

    /**
     * Sets the dark theme when no theme is selected (THEME_AUTO)
     */
    private static void setDefaultTheme() {
        final int themeValue = SioThemeHelper.getSelectedThemeValue();
        // Only the unset THEME_AUTO is replaced. Any theme the user already chose is kept.
        if (themeValue == SioThemeHelper.THEME_AUTO){
            SioThemeHelper.setSelectedThemeValue(SioThemeHelper.THEME_DARK);
        }
    }

    /**
     * Converts previous selected status settings to a simpler list of enabled statuses
     *
     * The previous value is a JSON array of objects with "status" and "visible" fields
     */
    private static void setStatusFilter() {
        if (!PreferenceHelper.contains("selected_status_list")) {
            return;
        }

        // The old key is removed before parsing, so an unparsable value is discarded and never
        // retried.
        String statusListValue = PreferenceHelper.get("selected_status_list", "");

        // Remove previous selected status setting
        PreferenceHelper.remove("selected_status_list");

        try {
            List<String> statuses = convertSelectedStatusesToList(statusListValue);

            // Replaces the status filter with only the visible statuses. An empty JSON array gives
            // an empty filter.
            FilterSettings.setSelectedStatuses(statuses);
        } catch (Exception e) {
            // Unable to parse selected statuses
        }
    }

    /**
     * Returns the list of statuses that are marked visible
     *
     * @param selectedStatusJson JSON array of selected statuses as a string
     * @return List of visible statuses
     * @throws Exception Failed to parse JSON array
     */
    private static List<String> convertSelectedStatusesToList(String selectedStatusJson) throws Exception {
        JSONArray jsonArray = new JSONArray(selectedStatusJson);

        // We need a basic list of statuses, not the JSON objects as has been used previously
        List<String> statuses = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            // A missing "visible" or "status" field throws, and the caller then drops the whole
            // old list.
            JSONObject object = jsonArray.getJSONObject(i);

            // Only add the status if it's visible
            if (object.getBoolean("visible")) {
                statuses.add(object.getString("status"));
            }
        }

        return statuses;
    }

    /**
     * Sets display configuration from the previous "card size" setting
     */
    private static void setCardSizeConfiguration() {
        if (!PreferenceHelper.contains("cardSize")) {
            return;
        }

        int oldIndex = PreferenceHelper.get("cardSize", 0);
        CardSize option = CardSize.getOption(oldIndex);

        // The old key is removed only after migrate returns, so a failure here leaves it for the
        // next boot.
        option.migrate();

        PreferenceHelper.remove("cardSize");
    }

    /**
     * Sets the previous sort to use the new SortOption class
     * The previous version used the int "filter" and the boolean "az" so this method can unpack those
     * filter int mapped to name/status/last_updated
     */
    private static void setSort() {
        if (!PreferenceHelper.contains("filter")) {
            return;
        }

        // Get primary sorting value
        int old = PreferenceHelper.get("filter", 0);

        // Get alpha sorting value
        boolean isAtoZ = PreferenceHelper.get("az", true);

        List<SortOption> sort = new ArrayList<>();
        if (old == 0) {
            sort.add(new SortOption("name", isAtoZ));
        } else if (old == 1) {
            sort.add(new SortOption("status", isAtoZ));
        } else {
            sort.add(new SortOption("last_updated", isAtoZ));
        }

        FilterSettings.setSelectedSorting(sort);

        PreferenceHelper.remove("filter");
        PreferenceHelper.remove("az");
    }

    /**
     * Sets the previous refresh time setting to the new scroll speed value
     * 1 maps to 15 seconds, anything above 1 maps to 25 seconds
     */
    private static void setScrollSpeed() {
        if (!PreferenceHelper.contains("refreshTime")) {
            return;
        }

        // Get scroll speed value
        int old = PreferenceHelper.get("refreshTime", 0);

        // A value of 0 or less sets no speed, but the old key is still removed below.
        if (old == 1) {
            BoardSettings.setScrollSpeed(15000L);
        } else if (old > 1) {
            BoardSettings.setScrollSpeed(25000L);
        }

        PreferenceHelper.remove("refreshTime");
    }
}
