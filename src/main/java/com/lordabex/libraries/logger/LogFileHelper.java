package com.lordabex.libraries.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;

/**
 * File work for SimpleAmazonLogs: one "yyyy-MM-dd.txt" file a day in the SIO-Logs folder, plus
 * the temporary copy that AmazonFileUploader sends.
 */
class LogFileHelper {
    static final String TEMP_FILE_NAME = "upload.tmp";

    private LogFileHelper() {}

    static void configureLogDirectory() {
        //noinspection ResultOfMethodCallIgnored
        new File(SimpleAmazonLogs.storagePath).mkdirs();
    }

    static void configureLogFile(String filename) {
        File file = getLogFile(filename);
        if (file.exists()) return;
        configureLogDirectory();
        try {
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        } catch (IOException e) {
            // appendLogToFile tries again and fails quietly too
        }
    }

    /**
     * A line that can't be written is dropped; logging must never break the app.
     */
    static synchronized void appendLogToFile(String filename, String line) {
        try (FileWriter writer = new FileWriter(getLogFile(filename), StandardCharsets.UTF_8, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            // nothing to report to
        }
    }

    /**
     * An empty string when the file does not exist.
     */
    static String getLogsFromFile(String filename) {
        File file = getLogFile(filename);
        if (!file.exists()) return "";
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Oldest first, as the names are dates.
     */
    static File[] getAllLogFiles() {
        File[] files = new File(SimpleAmazonLogs.storagePath).listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    /**
     * Only the dated log files of finished days with something in them are sent, so each day goes
     * up once, whole; today's file is still being written and waits for a later upload.
     */
    static boolean shouldFileBeSent(File file) {
        LocalDate date = getLogDate(file);
        return date != null && date.isBefore(LocalDate.now()) && file.length() > 0;
    }

    /**
     * Drops the log files dated more than the given number of days before today.
     */
    static void deleteExpiredLogFiles(int expirationDays) {
        LocalDate oldestKept = LocalDate.now().minusDays(expirationDays);
        for (File file : getAllLogFiles()) {
            LocalDate date = getLogDate(file);
            if (date != null && date.isBefore(oldestKept)) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    static void deleteAllLogFiles() {
        for (File file : getAllLogFiles()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    static File getTempFile() {
        return new File(SimpleAmazonLogs.storagePath, TEMP_FILE_NAME);
    }

    static void deleteTempFile() {
        //noinspection ResultOfMethodCallIgnored
        getTempFile().delete();
    }

    private static File getLogFile(String filename) {
        return new File(SimpleAmazonLogs.storagePath, filename);
    }

    /**
     * The date in a "yyyy-MM-dd.txt" name, or null for any other file.
     */
    private static LocalDate getLogDate(File file) {
        String name = file.getName();
        if (!file.isFile() || !name.endsWith(".txt")) return null;
        try {
            return LocalDate.parse(name.substring(0, name.length() - ".txt".length()), SimpleAmazonLogs.dateFormatTitle);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
