package com.meldelix.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * General utility methods for dealing with Files on Android.
 */
public class FileUtils {
    ///// Consts /////

    private static final String LOG_TAG = "FileUtils";

    ///// Public methods /////
    /**
     * Creates sub-directories given a parent file and desired file name (including path).
     *
     * @param parent      Parent file.
     * @param fileNamePath The desired file name to create (including path, if any).
     * @return True if the directory already exists or was created, false otherwise.
     */
    public static boolean createDirectories(File parent, String fileNamePath) {
        File pathName = new File(parent, fileNamePath);

        boolean success = false;

        try {
            if (pathName.exists() && pathName.isDirectory()) {
                success = true;
            } else {
                success = pathName.mkdirs();
            }
        } catch (SecurityException se) {
            // unable to create sub-directories.
            Log.e(LOG_TAG, "Security exception in FileUtils: via createDirectories()");
        }

        return success;
    }

    /**
     * Reads all data from the file specified into a byte array.
     *
     * @param file The file to read.
     * @return A byte array containing the data from the specified file.  If the file doesn't exist, is empty, or an error occurs, null is returned.
     */
    public static byte[] readFromFile(File file) {
        byte[] result = null;

        if ((file != null) && (file.exists()) && (file.length() > 0)) {
            BufferedInputStream input = null;
            try {
                result = new byte[(int) file.length()];

                input = new BufferedInputStream(new FileInputStream(file));

                //Fill the buffer we already allocated with the input stream data
                input.read(result);
            } catch (SecurityException se) {
                result = null;
                Log.e(LOG_TAG, "Security exception in FileUtils: via readFromFile()");
            } catch (FileNotFoundException fnfe) {
                result = null;
                Log.e(LOG_TAG, "file not found: " + file.getAbsolutePath() + ", " + fnfe.getMessage());
            } catch (IOException ioe) {
                result = null;
                Log.e(LOG_TAG, "error reading file: " + file.getAbsolutePath() + ", " + ioe.getMessage());
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ioException) {
                        Log.e(LOG_TAG, "error closing input stream: " + ioException.getMessage());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reads the characters from the specified file, and returns the data as a string.
     *
     * @param fileObj The file to read from.
     * @return Returns the data in the specified file, or null if an error occurs.
     */
    public static String readTextFile(File fileObj) {
        String results = null;
        byte[] data = readFromFile(fileObj);
        if (data != null) {
            results = new String(data);  //convert the byte array to a string
        }
        return results;
    }

    /**
     * Saves a character buffer to a file in the specified location.
     *
     * @param destDirectory The directory the file should live in.
     * @param fileName      The name of the file to write.
     * @param data          A character buffer containing the data to write to the file.
     * @param shouldAppend  Indicates if the input data should be appended to an existing file.
     * @return True if the operation succeeded, false otherwise (I/O error or desired destination is a directory).
     * @throws IOException if the file cannot be written.
     */
    public static boolean saveTextFile(File destDirectory, String fileName, CharSequence data, boolean shouldAppend) throws IOException {
        boolean success = false;

        if (data != null) {
            //convert the char sequence into a byte array and write it to the file
            success = saveToFile(destDirectory, fileName, data.toString().getBytes(), shouldAppend);
        }

        return success;
    }

    /**
     * Saves the contents of a stream to a file in the specified location.
     *
     * @param destDirectory The directory the file should live in.
     * @param fileName      The name of the file to write.
     * @param data          A stream containing the data to write to the file.
     * @param shouldAppend  Indicates if the input data should be appended to an existing file.
     * @return True if the operation succeeded, false otherwise (I/O error or desired destination
     * is a directory).
     * @throws IOException if the file cannot be written.
     */
    public static boolean saveToFile(File destDirectory, String fileName, InputStream data, boolean shouldAppend) throws IOException {
        boolean success = false;
        File file = new File(destDirectory, fileName);
        BufferedOutputStream output = null;

        try {
            output = new BufferedOutputStream(new FileOutputStream(file, shouldAppend));

            if ((output != null) && (data != null)) {
                byte[] buf = new byte[1024];
                int numChars;
                while ((numChars = data.read(buf)) != -1) {
                    output.write(buf, 0, numChars);
                }

                success = true;
            }
        } catch (FileNotFoundException fnfe) {
            success = false;
            Log.e(LOG_TAG, "file not found: " + file.getAbsolutePath() + ", " + fnfe.getMessage());
        } catch (IOException ioe) {
            success = false;
            Log.e(LOG_TAG, "error writing file: " + file.getAbsolutePath() + ", " + ioe.getMessage());
            throw ioe;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ioException) {
                    Log.e(LOG_TAG, "error closing output stream: " + ioException.getMessage());
                    throw ioException;
                }
            }
        }

        return success;
    }

    /**
     * Saves a binary buffer to a file in the specified location.
     *
     * @param destDirectory The directory the file should live in.
     * @param fileName      The name of the file to write.
     * @param data          A byte buffer containing the data to write to the file.
     * @param shouldAppend  Indicates if the input data should be appended to an existing file.
     * @return True if the operation succeeded, false otherwise (I/O error, empty data or desired destination
     * is a directory).
     * @throws IOException if the file cannot be written.
     */
    public static boolean saveToFile(File destDirectory, String fileName, byte[] data, boolean shouldAppend) throws IOException {
        boolean success = false;
        File file = new File(destDirectory, fileName);
        BufferedOutputStream output = null;

        try {
            output = new BufferedOutputStream(new FileOutputStream(file, shouldAppend));

            if ((output != null) && (data != null) && (data.length > 0)) {
                output.write(data);
                success = true;
            }
        } catch (FileNotFoundException fnfe) {
            success = false;
            Log.e(LOG_TAG, "file not found: " + file.getAbsolutePath() + ", " + fnfe.getMessage());
        } catch (IOException ioe) {
            success = false;
            Log.e(LOG_TAG, "error writing file: " + file.getAbsolutePath() + ", " + ioe.getMessage());
            throw ioe;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ioException) {
                    Log.e(LOG_TAG, "error closing output stream: " + ioException.getMessage());
                    throw ioException;
                }
            }
        }

        return success;
    }

}
