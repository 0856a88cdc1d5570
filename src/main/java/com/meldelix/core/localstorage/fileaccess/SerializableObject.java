package com.meldelix.core.localstorage.fileaccess;

import java.io.Serializable;

/**
 * An object that can be written to and read from a file by {@link FileAccess}.
 */
public interface SerializableObject extends Serializable {

    /**
     * Called right before the object is written.
     */
    void preSerialize();

    /**
     * Called right after the object has been read back.
     */
    void postInflation();
}
