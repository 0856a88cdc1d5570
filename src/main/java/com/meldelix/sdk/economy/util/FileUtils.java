/*
 * Reads, writes, checks and deletes files in the app's private files directory, with each call
 * taking the Context that locates that directory. When the Context is null, each method does
 * nothing and returns null, false or nothing. I/O errors are logged as warnings instead of thrown,
 * so readers see failure only as a null or false result.
 */
package com.meldelix.sdk.economy.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    public static String readFromFile(final String fileToRead, final Context context) {
        String contents = null;
        if (context != null) {
            FileInputStream inputStream = null;
            try {
                inputStream = context.openFileInput(fileToRead);
                final ByteArrayOutputStream builder = new ByteArrayOutputStream();
                final byte[] buffer = new byte[1024];
                // Copies the file in 1024-byte chunks until read returns -1 at end of stream. Only
                // the count read each time is written, so a short final chunk adds no stale bytes.
                while (true) {
                    int read;
                    if ((read = inputStream.read(buffer)) == -1) {
                        break;
                    }
                    builder.write(buffer, 0, read);
                }
                // Decodes with the platform default charset, the same one getBytes uses in
                // writeToFile.
                contents = builder.toString();
            }
            catch (IOException e) {
                // A missing file also ends up here, because openFileInput throws
                // FileNotFoundException, so the method returns null.
                EconomyLog.w(LOG_TAG, "Could not read from file: " + fileToRead);
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (IOException closeException) {
                    }
                }
            }
        }
        return contents;
    }

    public static boolean removeFile(final String fileName, final Context context) {
        if (context != null) {
            final File file = new File(context.getFilesDir(), fileName);
            // Delete is attempted only for an existing file, so a missing file gives false.
            if (fileExists(fileName, context)) {
                return file.delete();
            }
        }
        return false;
    }

    public static boolean fileExists(final String pathname, final Context context) {
        // Resolves the name under getFilesDir, the directory that openFileInput and openFileOutput
        // use.
        return context != null && new File(context.getFilesDir(), pathname).exists();
    }

    public static void writeToFile(final String name, final String content, final Context context) {
        FileOutputStream outputStream = null;
        if (context != null) {
            try {
                // MODE_PRIVATE replaces any existing contents rather than appending.
                outputStream = context.openFileOutput(name, Context.MODE_PRIVATE);
                outputStream.write(content.getBytes());
            }
            catch (IOException e) {
                EconomyLog.w(LOG_TAG, "Could not write to file: " + name);
            }
            finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    }
                    catch (IOException closeException) {
                    }
                }
            }
        }
    }
}
