/*
 * Uploads a set of local files to an S3 bucket and reports the outcome on the main thread.
 * upload() first looks for stored credentials and a stored bucket name. If any of the three is
 * missing, it fetches them from the API and stores them before going on. startUpload() builds the
 * S3 client and hands the work to a background thread. uploadAll() copies and sends each file in
 * turn, then posts a single onSuccess or onFailure call back to the main looper.
 */
package com.lordabex.libraries.logger;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.google.gson.JsonObject;
import com.lordabex.Callback;
import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.libraries.R;
import com.lordabex.libraries.SioApplication;
import com.lordabex.preferencehelper.PreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

/**
 * Sends files to the log bucket in S3, each under the given path with its own name. The
 * credentials and the bucket come from the API (api/v4/keys) and are kept in storage, the
 * credentials encrypted; the endpoint is a setting. The upload runs on its own thread and reports
 * on the main thread.
 */
public class AmazonFileUploader {
    static final String ACCESS_KEY = "encrypted_amazonAccess";
    static final String SECRET_KEY = "encrypted_amazonSecret";
    static final String BUCKET_KEY = "amazon_bucket";

    /**
     * Bound to the main looper, so callbacks posted from the upload thread run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void upload(final String path, final File[] files, final AmazonUploadCallback callback) {
        // With no path, nothing is sent and every given file is reported as failed, with an empty
        // uploaded list.
        if (path == null) {
            callback.onFailure(new ArrayList<File>(), Arrays.asList(files), new IllegalStateException("No user to upload logs for"));
            return;
        }

        String accessKey = EncryptedStringStorage.get(ACCESS_KEY);
        String secretKey = EncryptedStringStorage.get(SECRET_KEY);
        String bucket = PreferenceHelper.get(BUCKET_KEY, null, String.class);
        // All three values must be stored to skip the key request; if any one is missing, all
        // three are fetched again and overwritten.
        if (accessKey != null && secretKey != null && bucket != null) {
            startUpload(accessKey, secretKey, bucket, path, files, callback);
            return;
        }

        SioApplication.get().getApi().getApiKeys(new Callback<JsonObject>() {
            @Override
            public void onResponse(Response<JsonObject> response) {
                String access = response.body().get("amazon_access_key").getAsString();
                String secret = response.body().get("amazon_secret_key").getAsString();
                String bucket = response.body().get("amazon_bucket").getAsString();
                EncryptedStringStorage.put(ACCESS_KEY, access);
                EncryptedStringStorage.put(SECRET_KEY, secret);
                PreferenceHelper.put(BUCKET_KEY, bucket);
                // The fetched values are stored before the upload starts, so the next call can
                // skip the request.
                startUpload(access, secret, bucket, path, files, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(new ArrayList<File>(), Arrays.asList(files), t);
            }
        });
    }

    private void startUpload(String accessKey, String secretKey, String bucket, String path, File[] files, AmazonUploadCallback callback) {
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey), Region.getRegion(Regions.US_EAST_1));
        s3.setEndpoint(SioApplication.get().getString(R.string.log_upload_endpoint));
        // Path-style access puts the bucket name in the URL path rather than the host name, which
        // the configured endpoint needs.
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());

        // putObject blocks on the network, so it runs off the calling thread.
        new Thread(() -> uploadAll(s3, bucket, path, files, callback), "log-upload").start();
    }

    /**
     * Each file is sent through the temporary copy, which SimpleAmazonLogs deletes once the upload
     * reports.
     */
    private void uploadAll(AmazonS3Client s3, String bucket, String path, File[] files, AmazonUploadCallback callback) {
        List<File> uploaded = new ArrayList<>();
        List<File> failed = new ArrayList<>();
        Throwable error = null;
        // One temporary file is reused for every upload; each copy replaces the last.
        File copy = LogFileHelper.getTempFile();

        for (File file : files) {
            try {
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // The object key is the path joined directly to the file name, so the path must
                // carry its own trailing separator: "logs/7/" with "a.txt" gives "logs/7/a.txt".
                s3.putObject(bucket, path + file.getName(), copy);
                uploaded.add(file);
            } catch (IOException | RuntimeException e) {
                failed.add(file);
                // Only the last failure's exception is kept and reported.
                error = e;
            }
        }

        // The lambda can capture only an effectively final variable, hence this copy of error.
        final Throwable uploadError = error;
        mainHandler.post(() -> {
            // An empty files array also ends here, as onSuccess with an empty list.
            if (failed.isEmpty()) {
                callback.onSuccess(uploaded);
            } else {
                callback.onFailure(uploaded, failed, uploadError);
            }
        });
    }
}
