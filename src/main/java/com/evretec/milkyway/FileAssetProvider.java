/*
 * Serves files bundled in the app's assets through content URIs, so another app can read a gallery
 * image that was never copied to storage. The URI path without its leading slash is the asset
 * path. openAssetFile and openTypedAssetFile both return a descriptor from the AssetManager
 * captured in onCreate, and query returns one row with display name, MIME type and, when the
 * asset's length can be read, its size. Every URI is described as image/jpeg; insert, update,
 * delete and openFile return 0 or null.
 */
package com.evretec.milkyway;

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

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate; every open and query reads assets through it, so nothing here works
     * before the provider is created.
     */
    private AssetManager assets;

    private static String buildErrorMessage(Uri uri) {
        final AndromoApplication application = AndromoApplication.getInstance();
        return application.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException
    {
        final String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // openFd works only for assets stored uncompressed in the APK; for a compressed or
                // absent asset it throws, and the caller sees a FileNotFoundException with the
                // formatted message instead.
                return assets.openFd(path);
            } catch (IOException exception) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else  {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException
    {
        final String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException exception) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder)
    {
        String path = uri.getPath().substring(1);

        // Stays 0 when the asset cannot be opened, and 0 is then read below as size unknown.
        long size = 0L;
        if (path != null) {
            try {
                AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        fd.close();
                    }
                    catch (IOException e) { }
                }
            }
            catch (IOException e) { }
        }

        final String NAME = OpenableColumns.DISPLAY_NAME;
        final String SIZE = OpenableColumns.SIZE;
        final String TYPE = MediaStore.MediaColumns.MIME_TYPE;
        final String PATH = MediaStore.MediaColumns.DATA;

        String[] columns;
        // With size unknown the SIZE column is left out entirely rather than reported as 0, so the
        // cursor has three columns instead of four.
        if (size == 0L) {
            columns = new String[] {NAME, TYPE, PATH};
        } else {
            columns = new String[] {NAME, SIZE, TYPE, PATH};
        }

        MatrixCursor cursor = new MatrixCursor(columns);

        Object[] values;
        if (size == 0L) {
            values = new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() };
        } else {
            values = new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() };
        }

        // Projection, selection and sort order are ignored; exactly one row comes back for any
        // URI, with the last path segment as both display name and DATA.
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
