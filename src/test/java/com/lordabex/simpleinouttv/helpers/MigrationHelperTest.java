/*
 * Tests for MigrationHelper.migrate, which turns preferences stored under old keys into the
 * current settings. One test stores every old key with usable values, then checks each converted
 * setting and that all old keys are gone. Another test checks that a missing user id is fetched
 * again for a signed-in user. The last test feeds values that cannot be used or that hit edge
 * cases, and checks that existing new-format settings are kept.
 */
package com.lordabex.simpleinouttv.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.AppTestCase;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.models.BoardSettings;
import com.lordabex.simpleinouttv.models.FilterSettings;
import com.lordabex.simpleinouttv.models.SortOption;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class MigrationHelperTest extends AppTestCase {

    @Test
    public void oldPreferencesAreConvertedAtBoot() {
        // The three secrets move from plain preferences into EncryptedStringStorage under their
        // new keys.
        PreferenceHelper.put("AccessToken", "old-access");
        PreferenceHelper.put("RefreshToken", "old-refresh");
        PreferenceHelper.put("amazon_secret_key", "old-secret");
        // Theme value 0 must come out as THEME_DARK.
        SioThemeHelper.setSelectedThemeValue(0);
        // Only entries marked visible survive the conversion, so this list becomes just "in".
        PreferenceHelper.put("selected_status_list", "[{\"status\":\"in\",\"visible\":true},{\"status\":\"out\",\"visible\":false}]");
        // Card size 1 becomes name and comment grid content with 1.25 text and image adjustments.
        PreferenceHelper.put("cardSize", 1);
        // Filter 1 with "az" false gives a status sort whose ascending flag is false.
        PreferenceHelper.put("filter", 1);
        PreferenceHelper.put("az", false);
        // A refresh time of 2 becomes a scroll speed of 25000.
        PreferenceHelper.put("refreshTime", 2);

        MigrationHelper.migrate();

        assertEquals("old-access", EncryptedStringStorage.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED));
        assertEquals("old-refresh", EncryptedStringStorage.get(PreferenceConstants.REFRESH_TOKEN_ENCRYPTED));
        assertEquals("old-secret", EncryptedStringStorage.get(PreferenceConstants.AMAZON_SECRET_ENCRYPTED));
        assertEquals(SioThemeHelper.THEME_DARK, SioThemeHelper.getSelectedThemeValue());
        assertEquals(Collections.singletonList("in"), FilterSettings.getSelectedStatuses());
        assertEquals(Arrays.asList("name", "comment"), BoardSettings.getGridContentItems());
        assertEquals(1.25f, BoardSettings.getTextSizeAdjustment(), 0f);
        assertEquals(1.25f, BoardSettings.getImageSizeAdjustment(), 0f);
        assertEquals(Collections.singletonList(new SortOption("status", false)), FilterSettings.getSelectedSorting());
        assertEquals(25000L, BoardSettings.getScrollSpeed());
        // Passing oldKey as the message names whichever old key was left behind.
        for (String oldKey : Arrays.asList("AccessToken", "RefreshToken", "amazon_secret_key", "selected_status_list", "cardSize", "filter", "az", "refreshTime")) {
            assertFalse(oldKey, PreferenceHelper.contains(oldKey));
        }
    }

    @Test
    public void aMissingUserIdIsFetchedWhenSignedIn() throws Exception {
        // Sign-in stores the user id, which is then removed. Migrate fetches it again
        // asynchronously, so the test waits for it.
        signIn("102");
        PreferenceHelper.remove(PreferenceConstants.USER_ID);

        MigrationHelper.migrate();

        waitFor("the user id", () -> PreferenceHelper.get(PreferenceConstants.USER_ID, "").equals("102"));
    }

    @Test
    public void oddOldValuesAreDroppedOrKeptAsTheyWere() {
        // New-format values are stored first, so the bad old data must not overwrite them.
        SioThemeHelper.setSelectedThemeValue(SioThemeHelper.THEME_LIGHT);
        FilterSettings.setSelectedStatuses(Collections.singletonList("out"));
        // An unparseable status list is dropped and its key removed, and the existing "out"
        // selection stays.
        PreferenceHelper.put("selected_status_list", "not json");
        // A refresh time of 0 still yields a scroll speed, 10000, and the old key is removed.
        PreferenceHelper.put("refreshTime", 0);
        // Filter 2 maps to a sort by last_updated.
        PreferenceHelper.put("filter", 2);
        PreferenceHelper.put("cardSize", 4);

        MigrationHelper.migrate();

        assertEquals(SioThemeHelper.THEME_LIGHT, SioThemeHelper.getSelectedThemeValue());
        assertEquals(Collections.singletonList("out"), FilterSettings.getSelectedStatuses());
        assertFalse(PreferenceHelper.contains("selected_status_list"));
        assertEquals(10000L, BoardSettings.getScrollSpeed());
        assertFalse(PreferenceHelper.contains("refreshTime"));
        // "az" was never stored, so the sort is ascending
        assertEquals(Collections.singletonList(new SortOption("last_updated", true)), FilterSettings.getSelectedSorting());
        // The condensed size: name only, no avatars, five columns
        assertEquals(Collections.singletonList("name"), BoardSettings.getGridContentItems());
        // Card size 4 also sets avatars and columns, and the grid content is written under its new
        // key rather than left unset.
        assertFalse(BoardSettings.areAvatarsEnabled());
        assertEquals(5, BoardSettings.getColumnCount());
        assertTrue(PreferenceHelper.contains(PreferenceConstants.BOARD_GRID_CONTENT));
    }
}
