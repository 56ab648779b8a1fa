/*
 * Robolectric tests of the app's two content providers through the ContentResolver. The asset
 * provider must describe, type and open a bundled photo byte for byte and report a missing one,
 * and the FileProvider must serve a file written to the wallpaper export directory. Expected bytes
 * always come straight from the assets, so each provider's output is compared with the source.
 */
package com.evretec.milkyway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The asset provider that shares the photos, and the FileProvider of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * Everything after the authority's slash is taken as an asset path.
     */
    private static final String ASSETS = "content://com.evretec.milkyway.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private byte[] asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void assetProviderDescribesAndOpensABundledPhoto() throws Exception {
        String path = "Gallery90380/gallery_0/milkyway_2.jpg";
        Uri uri = Uri.parse(ASSETS + path);
        byte[] photo = asset(path);

        // A null projection returns the provider's default columns, which are read here by name.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("milkyway_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            // _data holds only the file name, not a filesystem path.
            assertEquals("milkyway_2.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
                InputStream in = fd.createInputStream()) {
            // The bytes read are cut to the descriptor's declared length before comparing.
            assertArrayEquals(photo, Arrays.copyOf(in.readAllBytes(), (int) fd.getLength()));
        }
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(photo.length, fd.getLength());
        }
    }

    @Test
    public void assetProviderReportsAMissingPhoto() {
        Uri uri = Uri.parse(ASSETS + "Gallery90380/gallery_0/missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // With no asset behind the URI the SIZE column is left out entirely, yet a row with
            // the display name is still returned.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(cursor.moveToFirst());
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException expected) {
            // The message is the unable_to_open_file string formatted with the URI.
            assertEquals(app.getString(R.string.unable_to_open_file, uri), expected.getMessage());
        }
    }

    @Test
    public void fileProviderServesAnExportedWallpaperCopy() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // On a phone Pictures lies in the external storage; the host keeps the two apart.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // FileProvider serves only files under its declared roots, and getUriForFile throws
        // otherwise, so the copy goes into the directory the wallpaper export uses.
        File directory = new File(pictures, "Milky Way Wallpaper");
        directory.mkdirs();
        File copy = new File(directory, "wallpaper.jpg");
        byte[] photo = asset("Gallery90380/gallery_0/milkyway_1.jpg");
        Files.write(copy.toPath(), photo);

        // The authority must match the FileProvider entry that the app declares.
        Uri uri = FileProvider.getUriForFile(app, "com.evretec.milkyway.fileprovider", copy);
        assertEquals("content", uri.getScheme());
        try (InputStream in = resolver.openInputStream(uri)) {
            // The stream returns exactly the bytes that were written.
            assertArrayEquals(photo, in.readAllBytes());
        }
    }
}
