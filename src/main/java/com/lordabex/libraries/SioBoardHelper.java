/*
 * Builds the display pieces for in/out board rows: the comment or a localised in/out label, a
 * timestamp joined with who made the change, a row opacity, and the status a toggle moves to.
 * Status is compared only with "in", so any other value behaves as out.
 */
package com.lordabex.libraries;

import android.content.Context;

import com.lordabex.models.User;

public class SioBoardHelper {

    private SioBoardHelper() {}

    public static String getCommentString(String status, String comment) {
        Context context = SioApplication.get();
        if (comment == null || comment.isEmpty()) {
            // status must be non-null here, or equals throws.
            if (status.equals("in")) {
                return context.getString(R.string.in);
            } else {
                return context.getString(R.string.out);
            }
        } else {
            return comment;
        }
    }

    public static String getTimestampWithChangedByString(long createdAt, User changedBy) {
        String timeStamp = SioDateHelper.getDisplayString(createdAt);
        String changedByString = getChangedByString(changedBy);
        // Either part may be empty: with no editor only the time is shown, and with createdAt 0
        // only the editor text is shown.
        if (changedByString.isEmpty()) {
            return timeStamp;
        } else if (timeStamp.isEmpty()) {
            return changedByString;
        } else {
            return timeStamp + " " + changedByString;
        }
    }

    public static String getChangedByString(User changedBy) {
        if (changedBy == null) return "";

        Context context = SioApplication.get();
        // A user object with no name is shown as a deleted user.
        String changedByName = changedBy.name == null ? context.getString(R.string.deleted_user_lower) : changedBy.name;
        return context.getString(R.string.by_blank, changedByName);
    }

    public static float getRowTransparency(String status) {
        // Rows that are in are fully opaque; all others are dimmed to 70%.
        return status.equals("in") ? 1 : 0.7f;
    }

    public static String getNextDefaultStatus(String currentStatus) {
        return currentStatus.equals("in") ? "out" : "in";
    }
}
