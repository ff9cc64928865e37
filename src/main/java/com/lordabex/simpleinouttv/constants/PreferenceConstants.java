/*
 * Holds the string keys for stored settings, board display options and credentials. Callers pass
 * these constants instead of literals, so each key's text must stay unchanged for values that are
 * already stored to keep loading.
 */
package com.lordabex.simpleinouttv.constants;

/**
 * A class for any keys that are used to store data in encrypted storage or PreferenceHelper
 */
public final class PreferenceConstants {

    /**
     * The private constructor means the class only carries constants and is never instantiated.
     */
    private PreferenceConstants() { }

    public static final String USER_ID = "current_user_id";
    public static final String COMPANY_ID = "company_id";
    public static final String COMPANY_IMAGE_URL = "company_image";
    public static final String COMPANY_NAME = "companyName";
    public static final String COMPANY_GROUPS = "companyGroups";


    public static final String SORT_LIST = "sort_list";
    public static final String DISPLAYED_GROUPS = "displayed_groups";
    public static final String DISPLAYED_STATUSES = "displayed_statuses";

    // BOARD SETTINGS
    public static final String BOARD_TABLE_MODE = "board_table_mode";
    public static final String BOARD_TABLE_CONTENT = "board_table_content";
    public static final String BOARD_GRID_CONTENT = "board_grid_content";
    public static final String BOARD_COLUMNS = "board_column_count";
    public static final String BOARD_ROTATION_VALUE = "board_rotation";
    public static final String BOARD_SCROLL_SPEED = "board_scroll_speed";

    // INDIVIDUAL CARD SIZE SETTINGS
    public static final String BOARD_TEXT_SIZE_ADJUSTMENT = "board_text_size";
    /**
     * The key text need not match the constant name: this one is stored as board_avatar_size and
     * the next as board_status_size.
     */
    public static final String BOARD_IMAGE_SIZE_ADJUSTMENT = "board_avatar_size";
    public static final String BOARD_INDICATOR_SIZE_ADJUSTMENT = "board_status_size";

    public static final String BOARD_AVATARS_ENABLED = "board_avatars_enabled";

    public static final String LAST_UPDATED_AT_GROUPS = "lua_groups";
    public static final String LAST_UPDATED_AT_COMPANY = "lua_company";
    /**
     * MigrationHelper moves older credential entries into these keys, for example "AccessToken"
     * into ACCESS_TOKEN_ENCRYPTED. Renaming a key would need another such migration step.
     */
    public static final String REFRESH_TOKEN_ENCRYPTED = "encrypted_refreshToken";
    public static final String ACCESS_TOKEN_ENCRYPTED = "encrypted_accessToken";
    public static final String AMAZON_ACCESS_ENCRYPTED = "encrypted_amazonAccess";
    public static final String AMAZON_SECRET_ENCRYPTED = "encrypted_amazonSecret";

}
