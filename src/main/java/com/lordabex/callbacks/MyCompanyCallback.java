/*
 * Delivers company-creation responses like DefaultCallback but never forwards Meta to the
 * MetaCallback, on success or error.
 */
package com.lordabex.callbacks;

import com.lordabex.Callback;
import com.lordabex.MetaCallback;
import com.lordabex.models.CreateCompanyResponse;

public class MyCompanyCallback extends DefaultCallback<CreateCompanyResponse> {

    public MyCompanyCallback(Callback<CreateCompanyResponse> appCallback, MetaCallback metaCallback) {
        super(appCallback, metaCallback);
    }

    @Override
    protected boolean shouldIgnoreMetaObjects() {
        return true;
    }
}
