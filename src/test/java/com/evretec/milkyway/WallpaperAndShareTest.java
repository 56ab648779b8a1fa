/*
 * Robolectric tests of the photo context menu. pick builds a cell's menu and hands an item to
 * onContextItemSelected; the tests then read the resulting permission request, dialogs,
 * broadcasts, started intents, files and wallpaper. The wallpaper item checks
 * WRITE_EXTERNAL_STORAGE first, either showing a rationale dialog or requesting it with code 2.
 * Once granted, the photo is copied to a numbered file under Pictures and scanned, then offered to
 * a set-as chooser or, when no app answers, written as the wallpaper directly. Share passes the
 * photo's asset-provider URI to a send chooser.
 */
package com.evretec.milkyway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The context menu's "wallpaper" (with its permission steps) and "share".
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    private Gallery90380 gallery;
    private ShadowActivity shadowGallery;

    @Before
    public void startGallery() {
        app = RuntimeEnvironment.getApplication();
        gallery = Robolectric.buildActivity(Gallery90380.class).setup().get();
        shadowGallery = shadowOf(gallery);
    }

    /** Picks an item of the photo's own context menu, as a long press and a tap do. */
    private void pick(int position, int menuIndex) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        grid.getChildAt(position).createContextMenu(menu);
        MenuItem item = menu.getItem(menuIndex);
        // True means the gallery handled the item.
        assertTrue(gallery.onContextItemSelected(item));
    }

    private byte[] photo(int position) throws Exception {
        // Full-size names come from Gallery90380_photo_files, the list whose bytes the export is
        // expected to copy.
        String name = app.getResources().getStringArray(R.array.Gallery90380_photo_files)[position];
        try (InputStream in = app.getAssets().open("Gallery90380/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    /** Picks "wallpaper" for the photo without the permission, then the user grants it. */
    private void pickWallpaperAndGrant(int position) {
        pick(position, 0);
        ShadowActivity.PermissionsRequest request = shadowGallery.getLastRequestedPermission();
        // The code later passed to onRequestPermissionsResult must match this request code.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        // Requesting a permission also records the system permission screen as a started activity;
        // taking it here leaves the chooser as the next started intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowGallery.getNextStartedActivity().getAction());
        // Granted before the result call, so any permission check the gallery makes afterwards
        // passes.
        shadowOf(app).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(2, new String[] {WRITE},
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Indexes an export path in the host's MediaStore, as the phone's media scanner does. The
     * host's MediaStore refuses _data on insert for every target SDK, while the phone takes it
     * from an app that targets SDK 28, as this one does.
     */
    private Uri indexed(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values.clear();
        // The returned row URI is what the set-as intent must carry, so the stored path has to
        // equal the exported file's absolute path.
        values.put(MediaStore.MediaColumns.DATA, new File(wallpaperDirectory(), name).getAbsolutePath());
        app.getContentResolver().update(row, values, null, null);
        return row;
    }

    private static File wallpaperDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Milky Way Wallpaper");
    }

    @Test
    public void rationaleDialogRequestsOnlyFromItsPositiveButton() {
        // With a rationale due, picking wallpaper shows a dialog instead of requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        pick(1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the button click posted before checking that nothing was requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowGallery.getLastRequestedPermission());

        // A second pick shows the dialog again, and only its positive button leads to the request
        // with code 2.
        pick(1, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowGallery.getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedWallpaperIsExportedAndOfferedToASetAsChooser() throws Exception {
        // Both export names are indexed first, in the order the export uses them: wallpaper.jpg,
        // then wallpaper1.jpg once the first exists.
        Uri first = indexed("wallpaper.jpg");
        Uri second = indexed("wallpaper1.jpg");
        // An app on the phone that takes images to set as wallpaper.
        ComponentName setAs = new ComponentName("com.example.setas", "com.example.setas.SetAs");
        // An activity that accepts ATTACH_DATA for images makes the gallery offer a chooser
        // instead of setting the wallpaper itself.
        IntentFilter filter = new IntentFilter(Intent.ACTION_ATTACH_DATA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(setAs);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(setAs, filter);
        pickWallpaperAndGrant(1);

        File copy = new File(wallpaperDirectory(), "wallpaper.jpg");
        assertArrayEquals(photo(1), Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The media-scan broadcast is the last one sent, and it names the copy's absolute path.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());

        Intent chooser = shadowGallery.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The ATTACH_DATA intent points at the MediaStore row for the copy, not at a file URI.
        assertEquals(first, attach.getData());

        // The next export takes the next free name.
        pick(2, 0);
        // Permission is already granted, so the second pick exports at once. It takes
        // wallpaper1.jpg because wallpaper.jpg exists, and the chooser gets the second row.
        assertArrayEquals(photo(2), Files.readAllBytes(new File(wallpaperDirectory(), "wallpaper1.jpg").toPath()));
        Intent next = shadowGallery.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(second, next.getData());
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsWrittenAndTheChangeIsToasted() {
        indexed("wallpaper.jpg");
        // Granted up front, so picking neither requests the permission nor starts the permission
        // screen.
        shadowOf(app).grantPermissions(WRITE);
        pick(0, 0);

        // No app answers ATTACH_DATA here, so nothing is started and the system wallpaper is
        // written directly.
        assertNull(shadowGallery.getNextStartedActivity());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The test sends the change broadcast itself; the success toast is expected only after the
        // gallery receives it and the looper runs.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionExportsAndSetsNothing() {
        pick(0, 0);
        // Discards the permission screen's intent so the later null check sees only what the
        // denial starts.
        shadowGallery.getNextStartedActivity();
        gallery.onRequestPermissionsResult(2, new String[] {WRITE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // After a denial nothing is started, no copy exists and the wallpaper is untouched.
        assertNull(shadowGallery.getNextStartedActivity());
        assertFalse(new File(wallpaperDirectory(), "wallpaper.jpg").exists());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() {
        // Menu index 1 is share, and cell 2 maps to the third photo file, milkyway_3.jpg.
        pick(2, 1);
        Intent chooser = shadowGallery.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.share_using),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream URI is the asset provider's authority followed by the asset path, the same
        // form that ProvidersTest opens.
        assertEquals(Uri.parse("content://com.evretec.milkyway.provider.FileAssetProvider/"
                        + "Gallery90380/gallery_0/milkyway_3.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
