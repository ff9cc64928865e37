package com.lordabex.simpleinouttv;

/**
 * Build settings of the app.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lordabex.simpleinouttv";
    public static final String VERSION_NAME = "1.0";

    /**
     * The API client id and secret, each encrypted with AESCrypt under the SHA-256 of an app
     * signing certificate (one entry per certificate); ApiKeyHelper takes the entry that the
     * running app's signature decrypts.
     */
    public static final String[] SIO_API_IDS = { "/ZSCjxj39o4FxhFe7V5Q7rLpZZz0cS9DuVcU5PNPW+E=" };
    public static final String[] SIO_API_SCRTS = { "jxSYPy0etfDspAcBCX2Y4Ub4unf1rZ4OAxCjLjMU90I=" };

    public static final String BUGSNAG_API_KEY = "00000000000000000000000000000000";
    public static final String ENCRYPTION_SALT = "board-preferences";
}
