package com.meldelix.core.localstorage.fileaccess;

import android.content.Context;
import android.os.Environment;

import com.meldelix.core.util.FileUtils;
import com.meldelix.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

/**
 * Manages File access.  This will handle storing things internal and external
 * based on the caching operation and mount status.
 */
public enum FileAccessManager implements FileAccess {
    INSTANCE;

    private static final String LOG_TAG = "FileAccessManager";

    private Context mContext;

    /**
     * Recursively deletes a directory.
     *
     * @param files the current set of files being deleted.
     * @return true if all the files have deleted.
     */
    private boolean deleteEverything( File[] files ) {
        boolean deletedAll = true;
        for( File file : files ) {
            if( file.isDirectory() && file.listFiles().length > 0 ) {
                //If the file is a directory, delete the innerfiles first.
                deletedAll = deleteEverything( file.listFiles() );

            }

            //if we successfully deleted the inner file, continue
            if( deletedAll ) {
                //delete the file.
                deletedAll = file.delete();

                //if we failed to delete, break out.
            } else {
                break;
            }
        }

        return deletedAll;
    }

    /**
     * get the root location based on file type
     */
    private File getRootLocation( FileType fileType ) {
        File location = null;

        if( fileType.isExternalType() ) {
            if( isExternalStorageConnected() ) {
                if( fileType.isCacheType() ) {
                    location = mContext.getExternalCacheDir();
                } else {
                    location = mContext.getExternalFilesDir( null );
                }
            }
        } else {
            if( fileType.isCacheType() ) {
                location = mContext.getCacheDir();
            } else {
                location = mContext.getFilesDir();
            }
        }

        if( location == null ) {
            Log.e( LOG_TAG, "Could not acquire storage location " + fileType.toString() );
        }

        return location;
    }

    /**
     * verifies the file path and will create the directories if needed.
     *
     * @return if the path can be written to.
     */
    private boolean verifyPath( File rootLocation, String pathToFile ) {
        boolean result = true;
        if( rootLocation == null ) {
            result = false;
            Log.e( LOG_TAG, "Location cannot be null when verifying path" );
        } else if( pathToFile == null || ( pathToFile != null && pathToFile.length() == 0 ) ) {
            result = false;
            Log.e( LOG_TAG, "Path is null or empty" );
        } else {
            //Check if path is to the file itself and not a directory
            if( pathToFile.lastIndexOf( "/" ) == pathToFile.length() - 1 ) {
                result = false;
                Log.e( LOG_TAG, "Path to file is a directory.  'path' String ends with '/'" );
            } else {
                //If we need to create directory structure then do it.
                if( pathToFile.split( "/" ).length > 1 ) {

                    //create directories needed.
                    result = FileUtils.createDirectories( rootLocation, pathToFile.substring( 0, pathToFile.lastIndexOf( "/" ) ) );
                } else {
                    result = true;
                }

                if( !result ) {
                    Log.e( LOG_TAG, "Unable to create directories needed to save file" );
                }
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean appendToFile( String path, CharSequence text, FileType type ) throws IOException {
        if( text != null ) {
            return appendToFile( path, text.toString().getBytes(), type );
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean appendToFile( String path, byte[] bytes, FileType type ) throws IOException {

        //Verify that we have a root location.
        File locationOfOperation = getRootLocation( type );

        //verify that the path exists
        if( verifyPath( locationOfOperation, path ) ) {
            return FileUtils.saveToFile( locationOfOperation, path, bytes, true );
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean delete( String path, FileType type, boolean recursive ) {

        boolean deleted = false;

        //verify we are given a good path.
        if( path == null || ( path != null && path.length() == 0 ) ) {
            deleted = false;
            Log.e( LOG_TAG, "Path is null or empty" );
        } else {

            //get file reference.
            File fileToDelete = getFileObject( path, type );

            //verify the file was created.
            if( fileToDelete != null && fileToDelete.exists() ) {
                //if the path type is a file then delete.
                if( fileToDelete.isFile() ) {
                    deleted = fileToDelete.delete();
                }
                //if the path points to a directory
                else if( fileToDelete.isDirectory() ) {
                    File[] files = fileToDelete.listFiles();
                    //if it is a recursive call delete everything and then the path.
                    if( recursive ) {
                        deleteEverything( files );
                        deleted = fileToDelete.delete();
                    }
                    //otherwise only an empty directory is deleted.
                    else if( files.length == 0 ) {
                        deleted = fileToDelete.delete();
                    }
                }
            }
        }

        //return final result
        return deleted;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File getFileObject( String path, FileType type ) {

        File location = getRootLocation( type );

        File file = null;
        if( location != null ) {
            file = new File( location, path );
        }

        return file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( Context context ) {
        if( context != null ) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExternalStorageConnected() {
        return Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean moveFile( String oldPath, String newPath, boolean canOverwrite, FileType fileType ) {
        File oldFile = getFileObject( oldPath, fileType );
        File newFile = getFileObject( newPath, fileType );

        if( oldFile != null
                && newFile != null
                && ( canOverwrite || !newFile.exists() )
                && oldFile.exists() ) {
            return oldFile.renameTo( newFile );
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] readFileBytes( String path, FileType type ) {
        byte[] result = null;

        if( path == null || ( path != null && path.length() == 0 ) ) {
            Log.e( LOG_TAG, "Path is null or empty" );
        } else {
            File file = getFileObject( path, type );
            if( file != null ) {
                result = FileUtils.readFromFile( file );
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String readFileText( String path, FileType type ) {
        String result = null;

        byte bytes[] = readFileBytes( path, type );

        if( bytes != null ) {
            result = new String( bytes );
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SerializableObject readObject( String path, FileType type ) {
        SerializableObject object = null;

        File rootLocation = getRootLocation( type );

        if( verifyPath( rootLocation, path ) ) {
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream( new File( rootLocation, path ) );
                ois = new ObjectInputStream( fis );

                //inflate the object from the stream.
                object = (SerializableObject)ois.readObject();

                //the object is already inflated, so lets do anything the object needs on rehydration.
                object.postInflation();
            } catch( StreamCorruptedException e ) {
                Log.e( LOG_TAG, "Missing stream information: " + e.getMessage() );
            } catch( OptionalDataException e ) {

                //there was primitive in the stream.
                Log.e( LOG_TAG, "primitive encountered: " + e.getMessage() );
            } catch( FileNotFoundException e ) {
                Log.e( LOG_TAG, "File not found exception reading object: " + e.getMessage() );
            } catch( IOException e ) {
                Log.e( LOG_TAG, "IO exception reading object: " + e.getMessage() );
            } catch( SecurityException e ) {
                Log.e( LOG_TAG, "Security Exception reading object: " + e.getMessage() );
            } catch( ClassNotFoundException e ) {
                Log.e( LOG_TAG, "Class not found on read: " + e.getMessage() );
            } finally {
                if( ois != null || fis != null ) {
                    try {
                        ( ois != null ? ois : fis ).close();
                    } catch( IOException e ) {
                        Log.e( LOG_TAG, "Failed to close object input stream" + e.getMessage() );
                    }
                }
            }
        }

        return object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean saveToFile( String path, InputStream ins, FileType type ) throws IOException {
        File locationOfOperation = getRootLocation( type );

        if( verifyPath( locationOfOperation, path ) && ins != null ) {
            return FileUtils.saveToFile( locationOfOperation, path, ins, false );
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean saveToFile( String path, CharSequence text, FileType type ) throws IOException {

        if( text != null ) {
            return saveToFile( path, text.toString().getBytes(), type );
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean saveToFile( String path, byte[] bytes, FileType type ) throws IOException {
        //Verify that we have a root location.
        File locationOfOperation = getRootLocation( type );

        //verify that the path exists
        if( verifyPath( locationOfOperation, path ) && bytes != null ) {
            return FileUtils.saveToFile( locationOfOperation, path, bytes, false );
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean writeObject( String path, SerializableObject obj, FileType type ) {
        boolean result = true;

        //store the root location.
        File rootLocation = getRootLocation( type );

        //Verify the path exists
        if( verifyPath( rootLocation, path ) && obj != null ) {
            ObjectOutputStream oos = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream( new File( rootLocation, path ) );
                oos = new ObjectOutputStream( fos );

                //preserialize hook.
                obj.preSerialize();

                //write the object to the file system.
                oos.writeObject( obj );
            } catch( FileNotFoundException e ) {
                result = false;
                Log.e( LOG_TAG, "File not found exception saving object: " + e.toString() );
            } catch( IOException e ) {
                result = false;
                Log.e( LOG_TAG, "IO exception saving object: " + e.toString() );
            } catch( SecurityException e ) {
                result = false;
                Log.e( LOG_TAG, "Security Exception saving object: " + e.toString() );
            } finally {
                if( oos != null || fos != null ) {
                    try {
                        ( oos != null ? oos : fos ).close();
                    } catch( IOException e ) {
                        Log.e( LOG_TAG, "Failed to close object output stream" + e.getMessage() );
                    }
                }
            }

            return result;
        }

        return false;
    }

}
