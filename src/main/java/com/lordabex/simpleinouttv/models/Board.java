/*
 * Drives refreshes of a UserList and passes the results to a BoardCallback. It serves as
 * UserList's own load callback. Until the first success, the 60-second timer runs full loads.
 * After it, the timer runs delta loads and a 15-minute timer checks for deleted users. A 304
 * failure re-sends the current visible users, and a timestamp change forces a reset back to a full
 * load.
 */
package com.lordabex.simpleinouttv.models;

import com.lordabex.Callback;
import com.lordabex.libraries.TimerHelper;
import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.models.ListUserResponse;

import java.util.List;

import retrofit2.Response;

public class Board implements Callback<ListUserResponse> {
    static final long DELETED_CHECK_DELAY = 900000; //15 min
    static final long REFRESH_DELAY = 60000; //60 sec

    public interface BoardCallback {
        void onNewData(List<BoardUser> users);
        void onFailure(Throwable t);
    }

    public UserList userList;
    BoardCallback boardCallback;
    boolean initialUserLoadSuccess = false;
    TimerHelper userDataTimer;
    TimerHelper deletedUserTimer;

    public Board(BoardCallback boardCallback) {
        SimpleAmazonLogs.addLog("init Board object");
        initTimers();
        userList = new UserList(this);
        this.boardCallback = boardCallback;
    }

    private void initTimers() {
        userDataTimer = new TimerHelper(getDataRefreshRunnable(), REFRESH_DELAY);
        deletedUserTimer = new TimerHelper(getDeletedCheckRunnable(), DELETED_CHECK_DELAY);
    }

    public void onNewDataReady() {
        // The list is not sorted or shown; the caller hears nothing until the full load that reset
        // starts comes back.
        if (userList.needsToRefreshForTimestamps) {
            SimpleAmazonLogs.addLog("Reset user list for timestamp changes");
            reset();
            return;
        }

        userList.sort();
        boardCallback.onNewData(userList.getVisibleUsers());
    }

    public void pauseTimers() {
        userDataTimer.pause();
        deletedUserTimer.pause();
    }

    public void resumeTimers() {
        userDataTimer.resume();
        // The deleted-user timer resumes only after the first success, the same point at which
        // onResponse first starts it.
        if (initialUserLoadSuccess)
            deletedUserTimer.resume();
    }

    private Runnable getDataRefreshRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // Only the delta branch restarts the timer here. For full loads, onResponse
                // restarts it on the first success and onFailure restarts it while no load has
                // succeeded, so one timer runs per attempt.
                if (initialUserLoadSuccess) {
                    userList.deltaLoad();
                    userDataTimer.restart();
                } else
                    userList.fullLoad();
            }
        };
    }

    private Runnable getDeletedCheckRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                userList.checkForDeletedItems();
                deletedUserTimer.restart();
            }
        };
    }

    /**
     * Clearing the flag makes the next onResponse count as a first success and restart both
     * timers.
     */
    private void reset() {
        userDataTimer.stop();
        deletedUserTimer.stop();
        initialUserLoadSuccess = false;
        userList.fullLoad();
    }

    // Callback<ListUserResponse> methods

    @Override
    public void onResponse(Response<ListUserResponse> response) {
        if (!initialUserLoadSuccess) {
            initialUserLoadSuccess = true;
            userDataTimer.restart();
            deletedUserTimer.restart();
        }

        onNewDataReady();
    }

    @Override
    public void onFailure(Throwable t) {
        // Schedules another full-load try after REFRESH_DELAY; once loaded, the delta runnable has
        // already restarted the timer.
        if (!initialUserLoadSuccess)
            userDataTimer.restart();

        // Matched on the message text. A 304 means nothing changed, so the existing users are
        // shown again instead of an error.
        if ("Error Code 304".equals(t.getMessage())) {
            boardCallback.onNewData(userList.getVisibleUsers());
            return;
        }

        boardCallback.onFailure(t);
    }
}
