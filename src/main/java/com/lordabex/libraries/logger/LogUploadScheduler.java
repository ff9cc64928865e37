package com.lordabex.libraries.logger;

import android.os.Handler;
import android.os.Looper;

import com.lordabex.libraries.SioApplication;

/**
 * Uploads the logs an hour after start and every twelve hours after that, reporting to the
 * application's log upload callback.
 */
class LogUploadScheduler implements Runnable {
    static final long FIRST_UPLOAD_DELAY = 60 * 60 * 1000L;
    static final long UPLOAD_INTERVAL = 12 * 60 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    void schedule() {
        handler.postDelayed(this, FIRST_UPLOAD_DELAY);
    }

    @Override
    public void run() {
        SimpleAmazonLogs.uploadLogs(SioApplication.get().getLogUploadCallback());
        handler.postDelayed(this, UPLOAD_INTERVAL);
    }
}
