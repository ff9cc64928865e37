/*
 * Loads users changed since a stored cached_at value and hands each response to the caller's
 * callback. After each response it moves cachedAt to the last returned user's cached_at and keeps
 * the ETag and Last-Modified headers for the next request. When a response reports more than one
 * page, it requests again from the new cachedAt, so loading repeats until a response reports a
 * single page.
 */
package com.lordabex.simpleinouttv.loaders;

import com.lordabex.Callback;
import com.lordabex.libraries.SioApplication;
import com.lordabex.models.ListUserResponse;
import com.lordabex.models.User;
import com.lordabex.simpleinouttv.models.BoardSettings;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.Response;

public class DeltaUserListLoader {
    /**
     * Decimal string parsed by getDeltaLastCachedAt with BigDecimal, so it must hold a number; a
     * zero value sends no lower bound.
     */
    String cachedAt;
    String lastModifiedHeader = null;
    String etagHeader = null;

    public DeltaUserListLoader(String cachedAt) {
        this.cachedAt = cachedAt;
    }

    public void load(Callback<ListUserResponse> responseCallback) {
        Integer PER_PAGE_COUNT = 100;

        // Page 1 is always requested with "cached_at" as the sort; later results are reached by
        // advancing cachedAt, not by page number.
        SioApplication.get().getApi().usersListAll(
                etagHeader, getDeltaLastCachedAt(), null, null,
                BoardSettings.ONLY, "cached_at", 1,
                lastModifiedHeader, BoardSettings.EXPANSIONS, null,
                PER_PAGE_COUNT, getDeltaListCallback(responseCallback));
    }

    private Callback<ListUserResponse> getDeltaListCallback(final Callback<ListUserResponse> responseCallback) {
        return new Callback<ListUserResponse>() {
            @Override
            public void onResponse(Response<ListUserResponse> response) {
                // The caller gets the response before cachedAt and the stored headers change.
                responseCallback.onResponse(response);
                updateCachedAt(response.body().users);
                lastModifiedHeader = response.headers().get("Last-Modified");
                etagHeader = response.headers().get("ETag");

                // The next request runs from the callback with the updated cachedAt and headers,
                // not by recursion on the stack.
                if (response.body().meta.paging.page_count > 1)
                    load(responseCallback);
            }

            @Override
            public void onFailure(Throwable t) {
                responseCallback.onFailure(t);
            }
        };
    }

    private void updateCachedAt(List<User> users) {
        if (users.isEmpty())
            return;

        // With users sorted by cached_at, the last element is the newest; users at 10, 12 and 15
        // set cachedAt to "15".
        User lastUser = users.get(users.size()-1);
        cachedAt = lastUser.cached_at + "";
    }

    private BigDecimal getDeltaLastCachedAt() {
        BigDecimal bd = new BigDecimal(cachedAt);
        // compareTo is used rather than equals, so "0" and "0.0" both count as zero and yield
        // null.
        if (bd.compareTo(BigDecimal.ZERO) == 0)
            return null;
        return bd;
    }
}
