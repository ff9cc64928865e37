/*
 * Reacts to new server metadata by publishing the update-available flag. It then compares the
 * stored group and settings timestamps with the meta's, and requests the company with an expansion
 * for each one that is newer. The reply is saved to preferences and pushed to the observables. The
 * inProgress flag is set when the request is sent and cleared in onResponse and onFailure, so meta
 * arriving while a request is pending is skipped rather than queued.
 */
package com.lordabex.simpleinouttv.actions.callbacks;

import com.lordabex.Callback;
import com.lordabex.MetaCallback;
import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.models.Company;
import com.lordabex.models.CreateCompanyResponse;
import com.lordabex.models.Meta;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.MyApplication;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.observables.ObservableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public class ApplicationMetaCallback implements MetaCallback, Callback<CreateCompanyResponse> {

    /**
     * Guards against overlapping company requests; it is cleared only by the two response
     * callbacks.
     */
    boolean inProgress = false;


    @Override
    public void onNewMeta(Meta newMetaData) {
        ObservableHolder observables = ((MyApplication) SioApplication.get()).getObservables();
        observables.appUpdateAvailable().notify(newMetaData.update_available);

        // Null means neither timestamp moved forward, so no request is made; the update flag above
        // is still published.
        String expansions = getExpandString(newMetaData);
        if (expansions == null) {
            return;
        }
        getCompanyWithExpansions(expansions);
    }

    private void getCompanyWithExpansions(String expansions) {
        if (inProgress) {
            SimpleAmazonLogs.addLog("Skip meta update - already in progress");
            return;
        }
        inProgress = true;
        SioApplication.get().getApi().companyMy(expansions, this);
    }

    private String getExpandString(Meta newMetaData) {
        List<String> expansionList = new ArrayList<>();
        // A missing preference reads as 0, so any positive server timestamp requests that
        // expansion. The settings timestamp is checked under the "billing" name. Example: stored
        // groups 100 and meta groups 150 give "groups"; stored company 200 and meta settings 200
        // give null.
        expansionList.add(getExpansion(PreferenceHelper.get(PreferenceConstants.LAST_UPDATED_AT_GROUPS, 0L), newMetaData.last_updated_at.groups, "groups"));
        expansionList.add(getExpansion(PreferenceHelper.get(PreferenceConstants.LAST_UPDATED_AT_COMPANY, 0L), newMetaData.last_updated_at.settings, "billing"));

        expansionList.removeIf(Objects::isNull);

        if (expansionList.isEmpty()) {
            return null;
        }

        // With both expansions present this yields "groups,billing".
        return String.join(",", expansionList);
    }

    @Override
    public void onResponse(Response<CreateCompanyResponse> response) {
        Company company = response.body().companies;
        Meta meta = response.body().meta;

        PreferenceHelper.put(PreferenceConstants.COMPANY_ID, company.id);
        PreferenceHelper.put(PreferenceConstants.COMPANY_NAME, company.name);
        PreferenceHelper.put(PreferenceConstants.COMPANY_IMAGE_URL, company.logo_url, String.class);
        // Saving the settings timestamp stops the next meta with the same value from requesting
        // billing again.
        PreferenceHelper.put(PreferenceConstants.LAST_UPDATED_AT_COMPANY, meta.last_updated_at.settings);

        ObservableHolder holder = ((MyApplication) SioApplication.get()).getObservables();
        holder.company().notify(company);

        // The groups timestamp advances only when groups came back, so a reply without them leaves
        // the next meta still asking for groups.
        if (company.groups != null) {
            PreferenceHelper.putList(PreferenceConstants.COMPANY_GROUPS, company.groups);
            PreferenceHelper.put(PreferenceConstants.LAST_UPDATED_AT_GROUPS, meta.last_updated_at.groups);

            holder.groupList().notify(company.groups);
        }

        inProgress = false;
    }

    @Override
    public void onFailure(Throwable t) {
        SimpleAmazonLogs.addLog("Compare Meta API Failed");
        // Neither timestamp was advanced, so the next meta requests the same expansions again.
        inProgress = false;
    }

    /**
     * Only a strictly later new value returns the identifier; equal or older values return null,
     * which getExpandString removes.
     */
    private String getExpansion(long oldValue, long newValue, String identifier) {
        if (oldValue >= newValue) {
            return null;
        }
        return identifier;
    }
}
