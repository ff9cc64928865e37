/*
 * Static getters and setters for board display settings kept in PreferenceHelper. Each getter
 * supplies a default when nothing is stored. Each setter stores its value and then calls
 * SettingsObservable.notifyChanged: table mode and rotation pass true, and the rest pass false.
 * The table mode and rotation setters return early when the value is unchanged, so they neither
 * write nor notify. ONLY and EXPANSIONS are the field and expansion lists that the user loaders
 * send.
 */
package com.lordabex.simpleinouttv.models;

import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.helpers.RotationHelper;
import com.lordabex.simpleinouttv.observables.SettingsObservable;

import java.util.ArrayList;
import java.util.List;

public class BoardSettings {
    private BoardSettings() { }

    /**
     * The six fields here, plus status, memberships and phones from EXPANSIONS, are the ones
     * BoardUser copies from each User.
     */
    public static final String ONLY = "id,name,email,image_url,details,cached_at";
    public static final String EXPANSIONS = "status,status.changed_by_user,memberships,phones";

    public static long getScrollSpeed() {
        // Default is 10000 when no value is stored.
        return PreferenceHelper.get(PreferenceConstants.BOARD_SCROLL_SPEED, 10000L);
    }

    public static void setScrollSpeed(long speed) {
        PreferenceHelper.put(PreferenceConstants.BOARD_SCROLL_SPEED, speed);
        // Notifies with false, unlike setTableMode and setBoardRotation.
        SettingsObservable.notifyChanged(false);
    }

    public static float getTextSizeAdjustment() {
        // Default is 1f; the image and indicator adjustments use the same default.
        return PreferenceHelper.get(PreferenceConstants.BOARD_TEXT_SIZE_ADJUSTMENT, 1f);
    }

    public static void setTextSizeAdjustment(float value) {
        PreferenceHelper.put(PreferenceConstants.BOARD_TEXT_SIZE_ADJUSTMENT, value);
        SettingsObservable.notifyChanged(false);
    }

    public static float getImageSizeAdjustment() {
        return PreferenceHelper.get(PreferenceConstants.BOARD_IMAGE_SIZE_ADJUSTMENT, 1f);
    }

    public static void setImageSizeAdjustment(float value) {
        PreferenceHelper.put(PreferenceConstants.BOARD_IMAGE_SIZE_ADJUSTMENT, value);
        SettingsObservable.notifyChanged(false);
    }

    public static float getIndicatorSizeAdjustment() {
        return PreferenceHelper.get(PreferenceConstants.BOARD_INDICATOR_SIZE_ADJUSTMENT, 1f);
    }

    public static void setIndicatorSizeAdjustment(float value) {
        PreferenceHelper.put(PreferenceConstants.BOARD_INDICATOR_SIZE_ADJUSTMENT, value);
        SettingsObservable.notifyChanged(false);
    }

    public static int getColumnCount() {
        // Default is 3 columns.
        return PreferenceHelper.get(PreferenceConstants.BOARD_COLUMNS, 3);
    }

    public static void setColumnCount(int count) {
        PreferenceHelper.put(PreferenceConstants.BOARD_COLUMNS, count);
        SettingsObservable.notifyChanged(false);
    }

    public static boolean isInTableMode() {
        return PreferenceHelper.get(PreferenceConstants.BOARD_TABLE_MODE, false);
    }

    public static void setTableMode(boolean mode) {
        // Returning early skips the store and the notification with true when the mode is already
        // set.
        if (BoardSettings.isInTableMode() == mode)
            return;

        PreferenceHelper.put(PreferenceConstants.BOARD_TABLE_MODE, mode);
        SettingsObservable.notifyChanged(true);
    }

    public static boolean areAvatarsEnabled() {
        return PreferenceHelper.get(PreferenceConstants.BOARD_AVATARS_ENABLED, true);
    }

    public static void setAvatarsEnabled(boolean areEnabled) {
        PreferenceHelper.put(PreferenceConstants.BOARD_AVATARS_ENABLED, areEnabled);
        SettingsObservable.notifyChanged(false);
    }

    public static float getBoardRotation() {
        return PreferenceHelper.get(PreferenceConstants.BOARD_ROTATION_VALUE, 0f);
    }

    public static void setBoardRotation(float rotation) {
        RotationHelper rotationHelper = RotationHelper.getInstance();
        // Compared against RotationHelper's current value, not the stored preference; the helper
        // is updated before the value is stored.
        if (rotationHelper.getRotation() == rotation)
            return;
        rotationHelper.setRotation(rotation);

        PreferenceHelper.put(PreferenceConstants.BOARD_ROTATION_VALUE, rotation);
        SettingsObservable.notifyChanged(true);
    }

    public static List<String> getGridContentItems() {
        // Default grid rows are three keys that BoardRowMap maps by default.
        List<String> defaults = new ArrayList<>();
        defaults.add("name");
        defaults.add("comment");
        defaults.add("last_updated");

        return PreferenceHelper.getList(PreferenceConstants.BOARD_GRID_CONTENT, defaults, String[].class);
    }

    public static void setGridContentItems(List<String> items) {
        PreferenceHelper.putList(PreferenceConstants.BOARD_GRID_CONTENT, items);
        SettingsObservable.notifyChanged(false);
    }

    public static List<String[]> getTableContentItems() {
        // Each default entry is a pair of row keys; the last pairs "details" with "none".
        List<String[]> defaults = new ArrayList<>();
        defaults.add(new String[] { "name", "comment"});
        defaults.add(new String[] { "last_updated", "changed_by"});
        defaults.add(new String[] { "details", "none"});

        return PreferenceHelper.getList(PreferenceConstants.BOARD_TABLE_CONTENT, defaults, String[][].class);
    }

    public static void setTableContentItems(List<String[]> items) {
        PreferenceHelper.putList(PreferenceConstants.BOARD_TABLE_CONTENT, items);
        SettingsObservable.notifyChanged(false);
    }
}
