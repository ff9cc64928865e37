/*
 * Logs the result of a log-file upload: the uploaded count on success, and on failure the uploaded
 * and failed counts plus the exception message.
 */
package com.lordabex.simpleinouttv.actions.callbacks;

import com.lordabex.libraries.logger.AmazonUploadCallback;
import com.lordabex.libraries.logger.SimpleAmazonLogs;

import java.io.File;
import java.util.List;

public class SettingsAmazonUploadCallback implements AmazonUploadCallback {

    @Override
    public void onSuccess(List<File> successfullyUploadedFiles) {
        SimpleAmazonLogs.addLog("Successfully uploaded " + successfullyUploadedFiles.size() + " log files");
    }

    @Override
    public void onFailure(List<File> successfullyUploadedFiles, List<File> unsuccessfullyUploadedFiles, Throwable exception) {
        SimpleAmazonLogs.addLog("Successfully uploaded " + successfullyUploadedFiles.size() + " log files");
        SimpleAmazonLogs.addLog("Failed to upload " + unsuccessfullyUploadedFiles.size() + " log files");
        SimpleAmazonLogs.addLog("Error - " + exception.getMessage());
    }

}
