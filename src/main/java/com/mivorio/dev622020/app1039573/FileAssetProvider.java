/*
 * Serves files from the app's asset folder to other apps as read-only JPEG content. The URI path,
 * minus its first character, is the asset path; for example "/images/cat.jpg" opens the asset
 * "images/cat.jpg". query reports the last path segment as name and data plus a size when one can
 * be read. openAssetFile and openTypedAssetFile hand out asset descriptors. Delete, insert and
 * update change nothing.
 */
package com.mivorio.dev622020.app1039573;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider that allows access to files stored in the Android asset library (placed under "assets" folder in
 * project). The path of the URI, without its leading slash, is the file path in the assets directory.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and used by query and the open methods.
     */
    private AssetManager assetManager;

    // Properties of the JPEG format, which is the one assumed for the files
    private static final String JPEG_MIME_TYPE = "image/jpeg";

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    /**
     * Every URI reports the JPEG type, whatever asset it names.
     */
    @Override
    public String getType(Uri uri) {
        return JPEG_MIME_TYPE;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // ReadOnly provider - does nothing
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // ReadOnly provider - does nothing
        return null;
    }

    /**
     * Projection, selection, arguments and sort order are ignored; the cursor always holds one row
     * for the asset named by the path.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Open the file to check if it's valid and get length
        String filePath = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, and then the SIZE column is left out of the
        // cursor.
        long fileSize = 0;
        if (filePath != null) {
            try {
                AssetFileDescriptor descriptor = assetManager.openFd(filePath);
                if (descriptor != null) {
                    fileSize = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException e) {
            }
        }

        // Column and row layouts must match: three columns without a size, four with SIZE second.
        String[] columns = fileSize == 0
                ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // For "/images/cat.jpg" with an asset of 2048 bytes, the row is "cat.jpg", 2048, the JPEG
        // type, "cat.jpg".
        cursor.addRow(
                fileSize == 0
                        ? new Object[]{uri.getLastPathSegment(), JPEG_MIME_TYPE, uri.getLastPathSegment()}
                        : new Object[]{uri.getLastPathSegment(), fileSize, JPEG_MIME_TYPE, uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // ReadOnly provider - does nothing
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor here; reads are served through openAssetFile and
        // openTypedAssetFile.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash so the rest is a path inside the assets directory.
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                return assetManager.openFd(filePath);
            } catch (IOException e) {
                // Any open failure is reported as FileNotFoundException, the only checked
                // exception this method declares.
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                return assetManager.openFd(filePath);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    private static String buildOpenErrorMessage(Uri uri) {
        // The URI is formatted into the app's string resource.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }
}
