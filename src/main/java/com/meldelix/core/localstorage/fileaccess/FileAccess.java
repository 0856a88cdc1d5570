package com.meldelix.core.localstorage.fileaccess;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Access to files in the internal, cache and external storage places.
 * Paths are relative to the place given by the {@link FileType}.
 */
public interface FileAccess {

    /**
     * Appends text to a file, creating the file and its directories if needed.
     *
     * @return true if the text was written.
     */
    boolean appendToFile( String path, CharSequence text, FileType type ) throws IOException;

    /**
     * Appends bytes to a file, creating the file and its directories if needed.
     *
     * @return true if the bytes were written.
     */
    boolean appendToFile( String path, byte[] bytes, FileType type ) throws IOException;

    /**
     * Deletes a file, an empty directory, or, when recursive, a directory and all it holds.
     *
     * @return true if the path was deleted.
     */
    boolean delete( String path, FileType type, boolean recursive );

    /**
     * @return the File for the path in the given place, or null if the place is not available.
     */
    File getFileObject( String path, FileType type );

    /**
     * Must be called before any other method.
     */
    void init( Context context );

    /**
     * @return true if external storage is mounted.
     */
    boolean isExternalStorageConnected();

    /**
     * Moves a file within a place.
     *
     * @return true if the file was moved.
     */
    boolean moveFile( String oldPath, String newPath, boolean canOverwrite, FileType fileType );

    /**
     * @return the content of the file, or null if it can't be read.
     */
    byte[] readFileBytes( String path, FileType type );

    /**
     * @return the content of the file as text, or null if it can't be read.
     */
    String readFileText( String path, FileType type );

    /**
     * @return the object stored in the file, or null if it can't be read.
     */
    SerializableObject readObject( String path, FileType type );

    /**
     * Saves a stream to a file, replacing it, creating directories if needed.
     *
     * @return true if the file was written.
     */
    boolean saveToFile( String path, InputStream ins, FileType type ) throws IOException;

    /**
     * Saves text to a file, replacing it, creating directories if needed.
     *
     * @return true if the file was written.
     */
    boolean saveToFile( String path, CharSequence text, FileType type ) throws IOException;

    /**
     * Saves bytes to a file, replacing it, creating directories if needed.
     *
     * @return true if the file was written.
     */
    boolean saveToFile( String path, byte[] bytes, FileType type ) throws IOException;

    /**
     * Writes an object to a file, creating directories if needed.
     *
     * @return true if the object was written.
     */
    boolean writeObject( String path, SerializableObject obj, FileType type );
}
