package com.meldelix.core.localstorage.fileaccess;

/**
 * The places a file can be stored in.
 */
public enum FileType {
    /** The app's internal files directory. */
    INTERNAL( false, false ),
    /** The app's internal cache directory. */
    INTERNAL_CACHE( false, true ),
    /** The app's files directory on external storage. */
    EXTERNAL( true, false ),
    /** The app's cache directory on external storage. */
    EXTERNAL_CACHE( true, true );

    private final boolean mExternal;
    private final boolean mCache;

    FileType( boolean external, boolean cache ) {
        mExternal = external;
        mCache = cache;
    }

    /**
     * @return true if the place is on external storage.
     */
    public boolean isExternalType() {
        return mExternal;
    }

    /**
     * @return true if the place is a cache directory.
     */
    public boolean isCacheType() {
        return mCache;
    }
}
