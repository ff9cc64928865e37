package com.lordabex.libraries.logger;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.util.StringUtils;
import com.lordabex.libraries.SioApplication;

import java.io.File;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * This is a collection of methods that can be used to add logs and upload them to Amazon S3.
 */
public class SimpleAmazonLogs {

    /**
     * Passed to deleteExpiredLogFiles at the start of every upload, so files past this age are
     * never sent.
     */
    protected static final int EXPIRATION_DAYS = 7;

    /**
     * These stay null until init() runs; addLog and getLogsFromDaysAgo use the formatters, so
     * init() must come first.
     */
    protected static String storagePath;
    protected static DateTimeFormatter dateFormatTitle;
    protected static DateTimeFormatter dateFormatLog;

    //Private constructor, should never be instantiated
    private SimpleAmazonLogs() {
    }

    /**
     * Does initial set up for the log directory and schedules the log upload
     * (see {@link LogFileHelper} and {@link LogUploadScheduler}).
     */
    public static void init() {
        // For example, a files dir of "/data/x/files" gives "/data/x/files/SIO-Logs".
        storagePath = SioApplication.get().getFilesDir().getAbsolutePath() + File.separator + "SIO-Logs";
        // The formatters are set here, before the directory and upload set-up, so they exist
        // before any log is written.
        initDateFormatters();

        LogFileHelper.configureLogDirectory();
        new LogUploadScheduler().schedule();
    }

    //Sets up date formatters using the US locale and the default time zone
    private static void initDateFormatters() {
        ZoneId zoneId = ZoneId.systemDefault();
        // The fixed locale keeps file names from depending on the device language.
        dateFormatTitle = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US).withZone(zoneId);
        // OOOO writes the full offset, so a line reads like "[yyyy-MM-dd 13:05:09 GMT-05:00]".
        dateFormatLog = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss OOOO", Locale.US).withZone(zoneId);
    }

    /**
     * Appends the passed information to the current date's log file (named "yyyy-MM-dd.txt")
     * (see {@link LogFileHelper}).
     *
     * @param information General information to be printed in the log
     */
    public static void addLog(String information) {
        // One instant feeds both the file name and the timestamp, so an entry written at midnight
        // goes in the file whose date matches its stamp.
        ZonedDateTime now = ZonedDateTime.now();

        String filename = now.format(dateFormatTitle) + ".txt";
        String logTime = "[" + now.format(dateFormatLog) + "]";

        LogFileHelper.configureLogFile(filename);
        LogFileHelper.appendLogToFile(filename, logTime + " - " + information);
    }

    /**
     * Deletes all log files (see {@link LogFileHelper}).</br>
     * NOTE: This is deleting ALL logs.
     * Only use if you want to remove ALL logs.
     */
    public static void deleteAllLogs() {
        LogFileHelper.deleteAllLogFiles();
    }

    /**
     * Returns a string containing the full logs for the day, minus the passed number of days
     * (see {@link LogFileHelper}).
     *
     * @param daysBack The input of 0 would return today's log, 1 would return yesterday's, 2 would
     *                 return the day before that, etc.
     * @return The full logs for the day
     */
    public static String getLogsFromDaysAgo(int daysBack) {
        // In the system time zone, 0 gives today's file and 2 gives the file from two calendar
        // days earlier; a negative value points to a future date.
        String uploadDate = ZonedDateTime.now().minus(daysBack, ChronoUnit.DAYS).format(dateFormatTitle);
        return LogFileHelper.getLogsFromFile(uploadDate + ".txt");
    }

    /**
     * Uploads logs to Amazon S3 (see {@link AmazonFileUploader}).
     * <br><br>
     * Expired log files are deleted first and at most 8 files are uploaded at once
     * (see {@link LogFileHelper}).
     *
     * @param callback Allows you to respond with {@link AmazonUploadCallback#onSuccess} or {@link AmazonUploadCallback#onFailure},
     *                 from {@link AmazonFileUploader}
     */
    public static void uploadLogs(final AmazonUploadCallback callback) {
        // Expired files are removed before listing, so they are never part of the upload.
        LogFileHelper.deleteExpiredLogFiles(EXPIRATION_DAYS);

        //only keep the files that should be sent
        File[] currentFiles = LogFileHelper.getAllLogFiles();
        List<File> filteredFiles = new ArrayList<>();
        for (File currentFile : currentFiles) {
            if (LogFileHelper.shouldFileBeSent(currentFile)) {
                filteredFiles.add(currentFile);
            }
        }
        // When nothing is to be sent, success is reported with an empty list, with no upload and
        // no onBeforeLogUpload call.
        if (filteredFiles.isEmpty()) {
            callback.onSuccess(new ArrayList<File>());
            return;
        }

        // At most 8 files go per call. Only uploaded files are deleted, so the rest stay on disk
        // for a later call.
        int max = Math.min(filteredFiles.size(), 8);
        List<File> filesToUpload = filteredFiles.subList(0, max);
        SioApplication.get().onBeforeLogUpload();
        // The path is null when there is no SIO user ID and is passed on as is.
        new AmazonFileUploader().upload(getLogUploadPath(), filesToUpload.toArray(new File[0]), getLogUploadCallback(callback));
    }

    /**
     * Generates an Amazon s3 upload path (in form "app-logs/### sioUserId ###/### appNameForLogUploads ###/### deviceId ###/")
     * for log files only
     *
     * @return The upload path, null if there is no SIO user ID
     */
    private static String getLogUploadPath() {
        SioApplication application = SioApplication.get();
        String sioUserId = application.getSioUserId();
        // Null, empty or whitespace-only IDs all count as missing.
        if (StringUtils.isBlank(sioUserId)) {
            return null;
        }
        // For example, user "u1", app "app" and device "d1" give "app-logs/u1/app/d1/".
        return "app-logs/" + sioUserId + "/" + application.getAppNameForLogUploads() + "/" + getDeviceIdForUpload() + "/";
    }

    /**
     * Creates an {@link AmazonUploadCallback} for the upload.
     *
     * @param originalCallback The upload callback passed to {@link #uploadLogs(AmazonUploadCallback)}
     * @return The newly created callback used by {@link #uploadLogs(AmazonUploadCallback)} to clean up uploaded files before calling the original callback
     */
    private static AmazonUploadCallback getLogUploadCallback(final AmazonUploadCallback originalCallback) {
        // Clean-up happens before the caller's callback, so the caller sees the files already
        // removed.
        return new AmazonUploadCallback() {
            @Override
            public void onSuccess(List<File> uploadedFiles) {
                LogFileHelper.deleteTempFile();
                deleteSuccessfulUploadedFiles(uploadedFiles);
                originalCallback.onSuccess(uploadedFiles);
            }

            @Override
            public void onFailure(List<File> uploadedFiles, List<File> failedFiles, Throwable error) {
                LogFileHelper.deleteTempFile();
                // On partial failure the uploaded files are still deleted. Failed files stay for
                // the next attempt.
                deleteSuccessfulUploadedFiles(uploadedFiles);
                originalCallback.onFailure(uploadedFiles, failedFiles, error);
            }
        };
    }

    /**
     * Deletes files on the device that have successfully been uploaded
     *
     * @param uploadedFiles Files to delete
     */
    private static void deleteSuccessfulUploadedFiles(List<File> uploadedFiles) {
        // The delete result is ignored, so a file that can't be removed stays in the log
        // directory.
        for (File uploadedFile : uploadedFiles) {
            //noinspection ResultOfMethodCallIgnored
            uploadedFile.delete();
        }
    }

    //Gets the Device ID to use in the Amazon upload path (in S3).
    //The SIO Device ID is always used if available. Otherwise,
    //stores a random UUID in {@link SharedPreferences} to use as the Device ID.
    private static String getDeviceIdForUpload() {
        SioApplication application = SioApplication.get();
        String sioDeviceId = application.getSioDeviceId();
        if (!StringUtils.isBlank(sioDeviceId)) {
            return sioDeviceId;
        }
        // The generated UUID is stored once and reused, so uploads without an SIO device ID keep
        // one stable folder.
        String prefName = "log_device_id";
        String deviceIdKey = "temporary_device_id";
        SharedPreferences sharedPreferences = application.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(deviceIdKey)) {
            return sharedPreferences.getString(deviceIdKey, null);
        }
        String uuid = UUID.randomUUID().toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(deviceIdKey, uuid);
        // apply() writes asynchronously, but the UUID is returned right away.
        editor.apply();
        return uuid;
    }

}
