package com.lordabex.libraries.logger;

import java.io.File;
import java.util.List;

/**
 * Told how a log upload ended. onFailure gets the files that did reach S3 as well as those that
 * did not.
 */
public interface AmazonUploadCallback {
    void onSuccess(List<File> uploadedFiles);
    void onFailure(List<File> uploadedFiles, List<File> failedFiles, Throwable error);
}
