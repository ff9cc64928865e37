/*
 * Checks SimpleAmazonLogs' files, one per date named yyyy-MM-dd.txt under storagePath, and their
 * upload to the stub server's S3. Each test writes dated files, starts an upload with a recorder
 * callback, and waits on the uploaded and failed lists that the callback fills. It then checks
 * which files remain and which objects the stub stored.
 */
package com.lordabex.libraries.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.AppTestCase;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleAmazonLogsTest extends AppTestCase {
    /**
     * Both lists stay null until the callback runs; onSuccess sets only uploaded, so a failed list
     * that is still null means the upload succeeded.
     */
    List<File> uploaded;
    List<File> failed;

    @Test
    public void linesLandInTheDatedFileWithTheirTime() {
        SimpleAmazonLogs.addLog("hello board");

        File file = new File(SimpleAmazonLogs.storagePath, LocalDate.now() + ".txt");
        assertTrue(file.exists());
        // (?s) lets the dots span newlines; the line must read as "[date time GMT…] - hello board"
        // followed by a newline.
        assertTrue(SimpleAmazonLogs.getLogsFromDaysAgo(0).matches(
                "(?s).*\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d GMT[^\\]]*\\] - hello board\n.*"));
        // No file exists for three days ago, and the result is the empty string.
        assertEquals("", SimpleAmazonLogs.getLogsFromDaysAgo(3));
    }

    @Test
    public void anUploadDropsExpiredFilesSendsFinishedDaysAndDeletesWhatWasSent() throws Exception {
        signIn("101");
        SimpleAmazonLogs.deleteAllLogs();
        // Writes twelve files, from two days ahead to nine days back. The upload sends days 1 to 7
        // (seven files), deletes days 8 and 9, and leaves today and the two future days alone.
        for (int day = -2; day <= 9; day++) {
            writeLog(day);
        }

        SimpleAmazonLogs.uploadLogs(recorder());
        waitFor("the upload", () -> uploaded != null);

        assertNull(failed);
        assertEquals(7, uploaded.size());
        assertFalse(logFile(8).exists());
        assertFalse(logFile(9).exists());
        for (File file : uploaded) assertFalse(file.exists());
        // Today's file is still being written, and those dated ahead are not over either: they wait.
        assertTrue(logFile(0).exists());
        assertTrue(logFile(-1).exists());
        assertTrue(logFile(-2).exists());

        Map<String, byte[]> objects = stub.s3().objects();
        assertEquals(7, objects.size());
        String day7 = LocalDate.now().minusDays(7) + ".txt";
        String key = objects.keySet().stream().filter(name -> name.endsWith(day7)).findFirst().get();
        // Keys take the form bucket/app-logs/user id/tv-board/a 36-character id/date.txt.
        assertTrue(key.matches("board-app-logs/app-logs/101/tv-board/[0-9a-f-]{36}/" + day7));
        assertEquals("log of day 7\n", new String(objects.get(key), StandardCharsets.UTF_8));
        // A successful upload leaves an access key in encrypted storage.
        assertNotNull(EncryptedStringStorage.get(AmazonFileUploader.ACCESS_KEY));
    }

    @Test
    public void filesThatFailToUploadAreKept() throws Exception {
        signIn("101");
        // Credentials are stored in advance so that the stub refuses the upload; the file is then
        // reported as failed and kept.
        EncryptedStringStorage.put(AmazonFileUploader.ACCESS_KEY, "NOT-A-KEY");
        EncryptedStringStorage.put(AmazonFileUploader.SECRET_KEY, "not-a-secret");
        PreferenceHelper.put(AmazonFileUploader.BUCKET_KEY, "board-app-logs");
        writeLog(1);

        SimpleAmazonLogs.uploadLogs(recorder());
        waitFor("the upload", () -> failed != null);

        assertTrue(uploaded.isEmpty());
        assertTrue(failed.contains(logFile(1)));
        assertTrue(logFile(1).exists());
        assertTrue(stub.s3().objects().isEmpty());
    }

    @Test
    public void withoutASignedInUserNothingIsSent() throws Exception {
        writeLog(1);

        // The assertions follow without a wait, so with no user the callback has already run when
        // uploadLogs returns.
        SimpleAmazonLogs.uploadLogs(recorder());

        assertTrue(failed.contains(logFile(1)));
        assertTrue(logFile(1).exists());
    }

    @Test
    public void theScheduledUploadRunsByItselfAndReportsToTheApp() throws Exception {
        signIn("101");
        writeLog(1);

        // Moving the test clock on by one hour starts the scheduled upload without any call from
        // the test.
        advance(Duration.ofHours(1));
        waitFor("the upload", () -> !logFile(1).exists());

        assertTrue(stub.s3().objects().keySet().stream().anyMatch(name -> name.endsWith(LocalDate.now().minusDays(1) + ".txt")));
        // The app's own callback writes its success line into today's log.
        waitFor("the app's callback", () -> SimpleAmazonLogs.getLogsFromDaysAgo(0).contains("Successfully uploaded 1 log files"));
    }

    /**
     * Copies the lists it is given, so later changes to the lists passed in do not alter what the
     * test reads.
     */
    private AmazonUploadCallback recorder() {
        return new AmazonUploadCallback() {
            @Override
            public void onSuccess(List<File> uploadedFiles) {
                uploaded = new ArrayList<>(uploadedFiles);
            }

            @Override
            public void onFailure(List<File> uploadedFiles, List<File> failedFiles, Throwable error) {
                uploaded = new ArrayList<>(uploadedFiles);
                failed = new ArrayList<>(failedFiles);
            }
        };
    }

    /**
     * A negative daysAgo gives a date after today.
     */
    private static File logFile(int daysAgo) {
        return new File(SimpleAmazonLogs.storagePath, LocalDate.now().minusDays(daysAgo) + ".txt");
    }

    private static void writeLog(int daysAgo) throws Exception {
        // Each file holds a single line that names its day, which lets an uploaded object be
        // matched to its file.
        Files.write(logFile(daysAgo).toPath(), ("log of day " + daysAgo + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
