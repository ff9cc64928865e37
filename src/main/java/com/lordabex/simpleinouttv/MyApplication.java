package com.lordabex.simpleinouttv;

import com.lordabex.CallAPI;
import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.UserAgentHelper;
import com.lordabex.libraries.logger.AmazonUploadCallback;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.actions.callbacks.ApplicationMetaCallback;
import com.lordabex.simpleinouttv.actions.callbacks.GetAuthTokenCallback;
import com.lordabex.simpleinouttv.actions.callbacks.OnApiRequestListener;
import com.lordabex.simpleinouttv.actions.callbacks.SetAuthTokenCallback;
import com.lordabex.simpleinouttv.actions.callbacks.SettingsAmazonUploadCallback;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.helpers.ApiKeyHelper;
import com.lordabex.simpleinouttv.helpers.MigrationHelper;
import com.lordabex.simpleinouttv.observables.ObservableHolder;

/**
 * The board app. The base class sets up Bugsnag, preferences, encrypted storage and logs; this
 * class then migrates old preferences and hands out the one API client and observable holder.
 */
public class MyApplication extends SioApplication {
    private CallAPI api;
    private final ObservableHolder observables = new ObservableHolder();

    @Override
    public void onCreate() {
        super.onCreate();
        MigrationHelper.migrate();
    }

    /**
     * Built on first use, because the API keys are decrypted with the app's signature.
     */
    @Override
    public CallAPI getApi() {
        if (api == null) {
            ApiKeyHelper keys = new ApiKeyHelper();
            api = new CallAPI(keys.getId(), keys.getSecret(), getString(R.string.api_base_url),
                    new GetAuthTokenCallback(), new SetAuthTokenCallback(), new OnApiRequestListener(),
                    BuildConfig.VERSION_NAME, UserAgentHelper.get(), BuildConfig.DEBUG);
            api.setMetaCallback(new ApplicationMetaCallback());
        }
        return api;
    }

    public ObservableHolder getObservables() {
        return observables;
    }

    @Override
    public boolean isLoggedIn() {
        String accessToken = EncryptedStringStorage.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED);
        return accessToken != null && !accessToken.isEmpty();
    }

    @Override
    public String getSioUserId() {
        return PreferenceHelper.get(PreferenceConstants.USER_ID, "");
    }

    /**
     * The board registers no device with the API, so log uploads use a generated id.
     */
    @Override
    public String getSioDeviceId() {
        return null;
    }

    @Override
    public String getBugsnagApiKey() {
        return BuildConfig.BUGSNAG_API_KEY;
    }

    @Override
    public String getAppNameForLogUploads() {
        return "tv-board";
    }

    @Override
    public String getEncryptionSalt() {
        return BuildConfig.ENCRYPTION_SALT;
    }

    @Override
    public AmazonUploadCallback getLogUploadCallback() {
        return new SettingsAmazonUploadCallback();
    }
}
