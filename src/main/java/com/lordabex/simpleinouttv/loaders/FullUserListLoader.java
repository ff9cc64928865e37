/*
 * Loads the whole user list in two stages. A first request asks only for "id", up to 5000 per
 * page, and records trusted_cached_at plus the ETag and Last-Modified headers. loadIds hands that
 * response straight back. load splits the ids into pages of 100 and requests every page at once
 * with the full field and expansion lists. Page results gather in cumulativeUserList until the
 * count reaches pagesRequired, and the caller is then told once. A failed page is retried once
 * after 500 ms, and a second failure ends the load with onFailure.
 */
package com.lordabex.simpleinouttv.loaders;

import android.os.Handler;

import com.lordabex.Callback;
import com.lordabex.libraries.SioApplication;
import com.lordabex.models.ListUserResponse;
import com.lordabex.models.User;
import com.lordabex.simpleinouttv.helpers.ListPageHelper;
import com.lordabex.simpleinouttv.models.BoardSettings;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import retrofit2.Response;

public class FullUserListLoader {
    /**
     * Shared by all page callbacks of one load and reset by loadUserPages before any page is
     * requested.
     */
    private List<User> cumulativeUserList = new ArrayList<>();
    private int pagesLoaded = 0;
    private int pagesRequired = 0;
    private boolean abortFromTooManyFailures = false;
    private String cachedAt = "0";
    String lastModifiedHeader = null;
    String etagHeader = null;

    /**
     * cachedAt comes from the id request, not from the page requests.
     */
    public interface OnLoadCallback {
        void onResponse(Response<ListUserResponse> response, String cachedAt);
        void onFailure(Throwable t);
    }

    public void load(OnLoadCallback responseCallback) {
        getFullUserListFromApi(responseCallback, false);
    }

    public void loadIds(OnLoadCallback responseCallback) {
        getFullUserListFromApi(responseCallback, true);
    }

    private void getFullUserListFromApi(final OnLoadCallback onLoadCallback, final boolean justIds) {
        Integer PER_PAGE_COUNT = 5000;
        SioApplication.get().getApi().usersListAll(
                etagHeader, null, null, null,
                "id", null, 1,
                lastModifiedHeader, null, null,
                PER_PAGE_COUNT, getFullListCallback(onLoadCallback, justIds));
    }

    private Callback<ListUserResponse> getFullListCallback(final OnLoadCallback onLoadCallback, final boolean justIds) {
        return new Callback<ListUserResponse>() {
            @Override
            public void onResponse(Response<ListUserResponse> response) {
                // Read before any page loads, so the final response is always delivered with this
                // value.
                cachedAt = response.body().meta.trusted_cached_at;
                Headers headers = response.headers();
                etagHeader = headers.get("ETag");
                lastModifiedHeader = headers.get("Last-Modified");
                List<User> users = response.body().users;

                // Without this branch an empty list would give zero pages: no page request, no
                // handlePageSuccess, and no callback at all.
                if (users.size() == 0 || justIds)
                    onLoadCallback.onResponse(response, cachedAt);
                else
                    loadUserPages(users, onLoadCallback);
            }

            @Override
            public void onFailure(Throwable t) {
                onLoadCallback.onFailure(t);
            }
        };
    }

    private void loadUserPages(List<User> userList, OnLoadCallback callback) {
        List<Integer> idsFromApi = getUserIdsFromResponse(userList);
        // The 100 matches loadPage's per-page count of 100, so each page request fits in one
        // response.
        ListPageHelper listHelper = new ListPageHelper(idsFromApi, 100);
        List<List<Integer>> pages = listHelper.getPages();

        // Counters must be set before the first request goes out, because handlePageSuccess
        // compares against pagesRequired.
        cumulativeUserList.clear();
        pagesLoaded = 0;
        pagesRequired = pages.size();
        abortFromTooManyFailures = false;

        // Requests are not chained; each starts at once with shouldRetry true for its first
        // attempt.
        for (List<Integer> page : pages) {
            loadPage(page, true, callback);
        }
    }

    private List<Integer> getUserIdsFromResponse(List<User> userList) {
        List<Integer> ids = new ArrayList<>();
        for (User user : userList)
            ids.add(Integer.parseInt(user.id));
        return ids;
    }

    private Callback<ListUserResponse> getPageCallback(final List<Integer> listAttempted, final boolean shouldRetry, final OnLoadCallback onLoadCallback) {
        return new Callback<ListUserResponse>() {
            @Override
            public void onResponse(Response<ListUserResponse> response) {
                handlePageSuccess(response, onLoadCallback);
            }

            @Override
            public void onFailure(Throwable t) {
                handlePageFailure(listAttempted, shouldRetry, onLoadCallback, t);
            }
        };
    }

    private void handlePageSuccess(Response<ListUserResponse> response, OnLoadCallback onLoadCallback) {
        pagesLoaded++;

        // The response that completes the count carries the rest. With 3 pages, the first two
        // arrivals go into cumulativeUserList, and the third response's own users list gets them
        // appended in place. Users are therefore in arrival order with the last page first.
        if (pagesLoaded == pagesRequired) {
            response.body().users.addAll(cumulativeUserList);
            onLoadCallback.onResponse(response, cachedAt);
        }
        else
            cumulativeUserList.addAll(response.body().users);
    }

    private void handlePageFailure(List<Integer> listAttempted, boolean shouldRetry, OnLoadCallback onLoadCallback, Throwable t) {
        // After an abort, later failures are ignored, so onFailure fires once. The failed page
        // never counts as loaded, so pagesLoaded cannot reach pagesRequired and onResponse does
        // not fire either.
        if (abortFromTooManyFailures)
            return;

        if (shouldRetry)
            new Handler().postDelayed(getRetryRunnable(listAttempted, onLoadCallback), 500);
        else {
            abortFromTooManyFailures = true;
            // The id validators belong to a load that did not finish: the next load asks afresh.
            etagHeader = null;
            lastModifiedHeader = null;
            onLoadCallback.onFailure(t);
        }
    }

    private Runnable getRetryRunnable(final List<Integer> listToSend, final OnLoadCallback onLoadCallback) {
        return new Runnable() {
            @Override
            public void run() {
                // The retry passes shouldRetry false, so each page gets at most two attempts.
                loadPage(listToSend, false, onLoadCallback);
            }
        };
    }

    private void loadPage(List<Integer> userIds, boolean shouldRetry, OnLoadCallback onLoadCallback) {
        Integer PER_PAGE_COUNT = 100;
        // Sends null where the id request sends its stored ETag and Last-Modified.
        SioApplication.get().getApi().usersListAll(
                null, null, null, userIds,
                BoardSettings.ONLY, null, 1,
                null, BoardSettings.EXPANSIONS, null,
                PER_PAGE_COUNT, getPageCallback(userIds, shouldRetry, onLoadCallback));
    }
}
