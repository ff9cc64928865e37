/*
 * Holds the board's users as a list that is filled by a full load, merged with delta loads, and
 * pruned by an id-only check for deleted users. A full load must respond first, because its
 * callback builds the delta loader from the timestamp it returns. Each response is converted to
 * board users with the cached company groups, merged, and then forwarded to the callback given at
 * construction. Display order comes from sort, and getVisibleUsers filters by the selected groups
 * and statuses.
 */
package com.lordabex.simpleinouttv.models;

import com.lordabex.Callback;
import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.models.Group;
import com.lordabex.models.ListUserResponse;
import com.lordabex.models.User;
import com.lordabex.simpleinouttv.loaders.DeltaUserListLoader;
import com.lordabex.simpleinouttv.loaders.FullUserListLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Response;

public class UserList extends ArrayList<BoardUser>
{
    /**
     * Null until a load records whether the first user's status has a non-zero creation time; null
     * means there is no earlier value to compare against.
     */
    Boolean currentTimestampVisibility = null;
    /**
     * Set true when that timestamp visibility flips between two loads, and set back to false by
     * the next load that shows no flip.
     */
    boolean needsToRefreshForTimestamps = false;

    Callback<ListUserResponse> callback;
    FullUserListLoader fullUserListLoader;
    DeltaUserListLoader deltaUserListLoader;

    /**
     * Cached groups used to build each user's group text; only the constructor and
     * handleGroupChanges assign it.
     */
    List<Group> companyGroups;

    public UserList(Callback<ListUserResponse> callback)
    {
        this.callback = callback;
        this.fullUserListLoader = new FullUserListLoader();
        companyGroups = CompanyGroups.getAll();
    }

    /**
     * Drops any entry with the same id, then appends, so an updated user sits at the end of the
     * list until the next sort.
     */
    public void updateOrAddUser(BoardUser user)
    {
        removeUserFromList(this, user);
        this.add(user);
    }

    public void removeAnyUsersNotFoundInNewList(List<User> users)
    {
        // The copy starts with every current user, and each user still present in the new list is
        // taken out of it. For example, current ids A, B, C against new ids A, C leaves B, which
        // removeAll then drops from this list.
        List<BoardUser> copyOfList = new ArrayList<>(this);
        for (User user : users)
        {
            removeUserFromList(copyOfList, user);
        }
        this.removeAll(copyOfList);
    }

    /**
     * Removes only the first entry whose id equals the given user's id; any later duplicate stays.
     */
    private void removeUserFromList(List<BoardUser> list, User user)
    {
        ListIterator<BoardUser> iterator = list.listIterator();
        while(iterator.hasNext())
        {
            if(iterator.next().id.equals(user.id))
            {
                iterator.remove();
                break;
            }
        }
    }

    private void checkIfTimestampFlagHasChanged(List<BoardUser> users)
    {
        // An empty load has no first user to inspect, so both flags keep their values.
        if(users.isEmpty()) return;

        Boolean oldTimestampVisibility = currentTimestampVisibility;
        currentTimestampVisibility = users.get(0).status.created_at != 0;

        // The first load after a reset only records the flag, so it never asks for a refresh.
        if(oldTimestampVisibility == null) return;

        needsToRefreshForTimestamps = oldTimestampVisibility != currentTimestampVisibility;
    }

    public List<BoardUser> getVisibleUsers()
    {
        List<BoardUser> visibleUsers = new ArrayList<>();

        // Filter selections are read once per call rather than once per user, and the result keeps
        // this list's current order.
        List<String> selectedGroups = FilterSettings.getSelectedGroupIds();
        List<String> selectedStatuses = FilterSettings.getSelectedStatuses();
        for(BoardUser user : this)
        {
            if(user.isVisible(selectedGroups, selectedStatuses))
            {
                visibleUsers.add(user);
            }
        }

        return visibleUsers;
    }

    public void sort()
    {
        List<SortOption> sortOptions = FilterSettings.getSelectedSorting();
        Collections.reverse(sortOptions); //Reversing so the highest priority items are sorted last

        // Collections.sort is stable, so each later pass keeps the earlier order among equal
        // items; with options status then name, the list is sorted by name first and then by
        // status, which leaves users with equal status in name order.
        for(SortOption option : sortOptions)
        {
            Collections.sort(this, SortOptionMap.get().get(option));
        }
    }

    public void handleGroupChanges()
    {
        // Refreshing the cache also makes later loads use the new groups.
        companyGroups = CompanyGroups.getAll();

        for (BoardUser user : this)
        {
            user.setGroupsAsStrings(companyGroups);
        }
    }

    public void fullLoad()
    {
        SimpleAmazonLogs.addLog("UserList.fullLoad()");
        // Clearing the timestamp state makes this full load act as the first record instead of
        // comparing against an older flag.
        currentTimestampVisibility = null;
        needsToRefreshForTimestamps = false;
        fullUserListLoader.load(getFullLoadCallback());
    }

    private FullUserListLoader.OnLoadCallback getFullLoadCallback()
    {
        return new FullUserListLoader.OnLoadCallback()
        {
            @Override
            public void onResponse(Response<ListUserResponse> response, String updatedAtTimestamp)
            {
                // The delta loader is rebuilt from this response's timestamp, so later delta loads
                // work from this full load.
                deltaUserListLoader = new DeltaUserListLoader(updatedAtTimestamp);
                List<BoardUser> loadedUsers = BoardUser.convertList(response.body().users, companyGroups);
                // Contents are replaced outright rather than merged.
                clear();
                addAll(loadedUsers);
                checkIfTimestampFlagHasChanged(loadedUsers);
                callback.onResponse(response);
            }
            @Override
            public void onFailure(Throwable t) { callback.onFailure(t); }
        };
    }

    public void deltaLoad()
    {
        SimpleAmazonLogs.addLog("UserList.deltaLoad()");
        // Needs a full load that has already responded, since the delta loader is only created in
        // the full-load callback.
        deltaUserListLoader.load(getDeltaLoadCallback());
    }

    private Callback<ListUserResponse> getDeltaLoadCallback()
    {
        return new Callback<ListUserResponse>()
        {
            @Override
            public void onResponse(Response<ListUserResponse> response)
            {
                List<BoardUser> updatedUsers = BoardUser.convertList(response.body().users, companyGroups);
                // The flag is taken from the changed users only, before they are merged into the
                // list.
                checkIfTimestampFlagHasChanged(updatedUsers);
                for (BoardUser user : updatedUsers)
                {
                    updateOrAddUser(user);
                }
                callback.onResponse(response);
            }
            @Override
            public void onFailure(Throwable t) { callback.onFailure(t); }
        };
    }

    public void checkForDeletedItems()
    {
        SimpleAmazonLogs.addLog("UserList.checkForDeletedItems()");
        // Fetches only the current ids, so users no longer listed can be removed.
        fullUserListLoader.loadIds(getDeletedCheckCallback());
    }

    private FullUserListLoader.OnLoadCallback getDeletedCheckCallback()
    {
        return new FullUserListLoader.OnLoadCallback()
        {
            @Override
            public void onResponse(Response<ListUserResponse> response, String updated_since)
            {
                removeAnyUsersNotFoundInNewList(response.body().users);
                callback.onResponse(response);
            }
            @Override
            public void onFailure(Throwable t) { t.printStackTrace(); }
        };
    }
}
