/*
 * Base Application for the apps built on this library. onCreate stores the singleton that the
 * helpers reach through get(), then sets up error reporting, preferences, encrypted storage and
 * logging, and clears a per-app locale on newer Android. Subclasses supply keys, ids, login state
 * and the API client through abstract methods. They may also override the defaults for supported
 * languages, log upload results and reporting stages.
 */
package com.lordabex.libraries;

import android.app.Application;
import android.app.LocaleManager;
import android.os.Build;
import android.os.LocaleList;

import com.bugsnag.android.Bugsnag;
import com.lordabex.CallAPI;
import com.lordabex.libraries.bugsnag.BugsnagHelper;
import com.lordabex.libraries.logger.AmazonUploadCallback;
import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.libraries.observables.SharedObservables;
import com.lordabex.preferencehelper.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SioApplication extends Application {
    private static SioApplication instance;
    SharedObservables sharedObservables;

    //region Overrides
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the init calls, because EncryptedStringStorage.init() reads the
        // encryption salt through get(). This is the only place it is set, so get() returns null
        // until onCreate runs.
        instance = this;
        BugsnagHelper.init();
        PreferenceHelper.init(this);
        EncryptedStringStorage.init();
        SimpleAmazonLogs.init();
        resetStoredLocale();

        Bugsnag.leaveBreadcrumb("SioApplication Initialized");
        SimpleAmazonLogs.addLog("SioApplication Initialized");
    }
    //endregion

    //region New Methods
    public static SioApplication get() {
        return instance;
    }

    public void onBeforeLogUpload() {
        // Example entry: "Device Info: [maker | model | API 33]".
        String deviceInfo = Build.MANUFACTURER + " | " + Build.MODEL + " | API " + Build.VERSION.SDK_INT;
        SimpleAmazonLogs.addLog("Device Info: [" + deviceInfo + "]");
    }

    private void resetStoredLocale() {
        // Per-app locales and LocaleManager exist only from API 33 (TIRAMISU).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;

        LocaleManager localeManager = (LocaleManager) getSystemService(LOCALE_SERVICE);
        LocaleList applicationLocales = localeManager.getApplicationLocales();

        // Early return if nothing is set
        if (applicationLocales.isEmpty()) return;


        // Only reset the locale if the user has added a language we support
        if (hasUserAddedSupportedLocale(localeManager)) {
            SimpleAmazonLogs.addLog("Reset forced user locale");
            // An empty list removes the per-app override, so the app follows the system language
            // list again.
            localeManager.setApplicationLocales(LocaleList.getEmptyLocaleList());
        }
    }

    /**
     * Returns true at the first system language whose code appears in getSupportedLocales(). For
     * example, a system list of German then French matches on "fr".
     */
    private boolean hasUserAddedSupportedLocale(LocaleManager localeManager) {
        List<String> supportedLanguages = getSupportedLocales();
        LocaleList systemLanguages = localeManager.getSystemLocales();
        for (int i = 0; i < systemLanguages.size(); i++) {
            // Only the language is compared, so a system entry such as fr-CA still matches "fr".
            String countryCode = systemLanguages.get(i).getLanguage();
            if (supportedLanguages.contains(countryCode)) {
                return true;
            }
        }
        return false;
    }
    //endregion

    //region Abstract Methods
    public abstract String getBugsnagApiKey();
    public abstract String getAppNameForLogUploads();
    public abstract String getEncryptionSalt();
    public abstract String getSioUserId();
    public abstract String getSioDeviceId();
    public abstract boolean isLoggedIn();
    public abstract CallAPI getApi();
    //endregion

    //region Default Methods
    public List<String> getSupportedLocales() {
        // These are two-letter language codes matched against Locale.getLanguage(). Overriding
        // this changes which system languages clear the per-app locale.
        List<String> supportedLocales = new ArrayList<>();
        supportedLocales.add("en");
        supportedLocales.add("es");
        supportedLocales.add("fr");
        return supportedLocales;
    }

    public SharedObservables getSharedObservables() {
        // Created on first request and then reused, so every caller shares one instance.
        if (sharedObservables == null) {
            sharedObservables = new SharedObservables();
        }
        return sharedObservables;
    }

    /**
     * Scheduled log uploads report here. This default ignores the result; apps override it.
     */
    public AmazonUploadCallback getLogUploadCallback() {
        return new AmazonUploadCallback() {
            @Override
            public void onSuccess(List<File> uploadedFiles) { }

            @Override
            public void onFailure(List<File> uploadedFiles, List<File> failedFiles, Throwable error) { }
        };
    }

    public Set<String> getBugsnagReleaseStages() {
        Set<String> stages = new HashSet<>();
        // The default holds one stage; subclasses override this to use others.
        stages.add("production");
        return stages;
    }
    //endregion
}
