/*
 * Shows the bundled gallery images as a grid of square thumbnails and, from a long-press menu,
 * lets the user set one as wallpaper or share it. onCreate sizes the cells from the display and
 * wires PhotoAdapter, whose view holders send taps to onPhotoClick, which opens the detail
 * activity, and build the context menu that onContextItemSelected handles. Setting a wallpaper
 * first checks the storage permission, then either writes through WallpaperManager or exports the
 * asset to public Pictures storage and offers it through an ACTION_ATTACH_DATA chooser. Sharing
 * sends a content URI served by FileAssetProvider. The wallpaperPending flag links a direct
 * wallpaper write to the WALLPAPER_CHANGED receiver that shows the success toast.
 */
package com.evretec.milkyway;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery90380 extends AndromoActivity implements ItemClickListener {
    /**
     * Read once when the class loads; when false the wallpaper menu item is never added and both
     * wallpaper methods return at once.
     */
    private static boolean wallpaperEnabled;
    /**
     * Always true here; with wallpaperEnabled it decides whether view holders register a
     * long-press menu at all.
     */
    private static boolean shareEnabled;
    private static AndromoActivity.ParentChecker parentChecker;
    PhotoAdapter adapter;
    /**
     * Request code handed to requestPermissions; onRequestPermissionsResult acts only on the
     * matching value 2.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    int customWindowColor = Color.WHITE;
    /**
     * Raised only on the direct WallpaperManager paths and cleared by the receiver or on failure,
     * so the success toast follows a wallpaper write started here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    private int selectedPosition;
    /**
     * Cell side in pixels and column count, both computed in onCreate from the display size.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    private int layoutType = 1; // layoutType: 0 = List, 1 = Grid

    static {
        wallpaperEnabled = !MarketIntentHelper.isWallpaperDisabled();
        shareEnabled = true;
        parentChecker = new AndromoActivity.ParentChecker();
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
        return;
    }

    private Uri exportPhoto(int position, boolean isSettingWallpaper) {
        Uri resultUri = null;

        String exportExt;
        String exportName;

        String assetPath = assetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                int index = fileName.lastIndexOf(".");
                // The extension keeps its dot, e.g. .jpg, because uniqueFilePath appends it
                // straight after the name and any counter.
                exportExt = fileName.substring(index);

                if (isSettingWallpaper == true) {
                    if (fileName != null && ! "".equals(fileName)) {
                        index = fileName.lastIndexOf(".");
                        exportExt = fileName.substring(index);

                        exportName = "wallpaper";
                    } else {
                        exportExt = ".jpg";
                        exportName = "wallpaper";
                    }
                } else {
                    if (fileName != null && ! "".equals(fileName)) {
                        exportName = fileName;
                    } else {
                        exportExt = ".jpg";
                        exportName = "image";
                    }
                }

                File directory;

                // Before API 8 there is no public Pictures directory lookup, so the same folder is
                // built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Milky Way Wallpaper");
                }
                else {
                    directory = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Pictures" + File.separator + "Milky Way Wallpaper");
                }

                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up later as an IOException from the copy, which makes the method return
                // null.
                if ( ! directory.exists() ) {
                    // Create the target Directory
                    directory.mkdirs();
                }

                String filePath = directory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, exportName, exportExt);
                }

                if (filePath != null) {
                    resultUri = Uri.parse(filePath);
                }

                File exportFile = null;
                if (resultUri != null) {
                    exportFile = new File(resultUri.getPath());
                }

                if (exportFile != null) {
                    try {
                        AssetManager assets = getResources().getAssets();
                        AssetFileDescriptor fd = assets.openFd(assetPath);
                        copyAssetToFile(fd, exportFile);
                        // The scan request adds the file to the media store; getMediaStoreUri
                        // inserts the row itself if the scan has not finished by then.
                        sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // The copy was not written, so there is nothing to offer.
                        resultUri = null;
                    }
                }
            }
        }

        return resultUri;
    }

    /**
     * Turns a file on external storage into a MediaStore content URI so the ATTACH_DATA intent can
     * carry a content URI rather than a file path. It looks the file up by its DATA column and
     * returns EXTERNAL_CONTENT_URI with the row id appended; if no row exists but the file does,
     * it inserts a row with only DATA set and returns the new URI; otherwise it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            // Closing in finally releases the cursor on every return path, including the insert
            // branch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFilePath(String directory, String name, String ext)
    {
        String fileName = name + ext;
        File file = new File(directory, fileName);
        int count = 0;
        while ( file.exists() ) {
            count += 1;
            fileName = name + count + ext;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into outFile in 8 KB chunks through buffered streams; FileOutputStream
     * creates the file or truncates an existing one. Errors are logged and rethrown so exportPhoto
     * can discard the URI. Closing the output also flushes its buffer, so a failure there can
     * leave an incomplete file and is rethrown too.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File outFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            byte[] buffer = new byte[8192];
            int nread;
            while((nread = in.read(buffer)) != -1) {
                out.write(buffer, 0, nread);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path under Gallery90380/gallery_0/ using the photo_files
     * array, e.g. an entry m31.jpg gives Gallery90380/gallery_0/m31.jpg; an empty entry gives an
     * empty string. A position outside the array throws.
     */
    private String assetPath(int position)
    {
        final String[] photoNames = getResources().getStringArray(R.array.Gallery90380_photo_files);
        if (photoNames[position] != "") {
            return "Gallery90380/gallery_0/" + photoNames[position];
        } else {
            return "";
        }
    }

    /**
     * Writes the wallpaper directly through WallpaperManager only below API 9 and when
     * WallpaperSupport reports no chooser is required; every other case goes to launchSetAsIntent.
     * wallpaperPending is raised before setStream so the WALLPAPER_CHANGED broadcast it causes
     * shows the success toast, and lowered again if opening or writing the asset fails.
     */
    private void setAsWallpaper(final int position)
    {
        if (! wallpaperEnabled) {
            return;
        }

        boolean useInternalWallpaperSetter = ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && ! WallpaperSupport.isChooserRequired());

        if (useInternalWallpaperSetter) {
            final String assetPath = assetPath(position);
            if (assetPath != "") {
                try {
                    wallpaperPending = true;
                    final AssetManager assets = getResources().getAssets();
                    final InputStream in = assets.open(assetPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    manager.setStream(in);
                    in.close();
                } catch (IOException exception) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            launchSetAsIntent(position);
        }
    }

    /**
     * Exports the photo, resolves the file to a MediaStore URI and offers it through a chooser to
     * apps that accept ACTION_ATTACH_DATA. A failed export shows the failure toast, while a null
     * MediaStore URI ends without any message. When no app takes the intent, WallpaperSupport's
     * fallback is shown if it has one; otherwise the asset is written straight through
     * WallpaperManager, as in setAsWallpaper.
     */
    private void launchSetAsIntent(final int position) {
        if (! wallpaperEnabled) {
            return;
        }

        String assetPath = assetPath(position);
        if (assetPath != "") {
            // wallpaperEnabled is always true past the guard above, so the export is saved under
            // the wallpaper name.
            final Uri contentUri = exportPhoto(position, wallpaperEnabled);
            if (contentUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }

            final File contentFile = new File(contentUri.getPath());
            final Uri wallpaperUri = getMediaStoreUri(this, contentFile);

            if (wallpaperUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(wallpaperUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grants cover the content URI for whichever app the user picks in the
                // chooser.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(
                        intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    // A chooser resolves even when no app takes the intent, so that case is
                    // checked on the intent itself.
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        throw new ActivityNotFoundException();
                    }
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.showFallback(this);
                    }
                    else {
                        try {
                            if (assetPath != "") {
                                wallpaperPending = true;

                                final AssetManager assets = getResources().getAssets();
                                final InputStream in = assets.open(assetPath);
                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                manager.setStream(in);
                                in.close();
                            }
                        } catch (IOException exception) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException exception) {
                        }
                    }
                }
            }
        }
    }

    /* *****************************************************************************************
     *                                            OVERRIDES
     * *****************************************************************************************/

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery90380_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /* *****************************************************************************************
     *                                       FRAMEWORK OVERRIDES
     * *****************************************************************************************/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Context menu items carry the adapter position as item id and the action as group id: 1
        // is wallpaper and 3 is share. An id of NO_POSITION means the holder had no position.
        int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1: {
                    // Set as wallpaper
                    if (wallpaperEnabled) {
                        // Check for write storage permission.
                        permissionRequestCode = 2;
                        // Kept because the permission result arrives later in
                        // onRequestPermissionsResult, which must know which photo the request was
                        // for.
                        selectedPosition = position;

                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // This is true after an earlier refusal without "don't ask again", so
                            // an explanation dialog comes first; only OK leads to the request, and
                            // Cancel closes it with nothing requested.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String prompt = getString(R.string.file_save_permission_request);
                                AlertDialog.Builder promptBuilder = new AlertDialog.Builder(this);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (i == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery90380.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                promptBuilder.setMessage(prompt)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                AlertDialog prompter = promptBuilder.create();
                                prompter.show();
                            } else {
                                // No explanation required; simply request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission has already been granted.
                            setAsWallpaper(position);
                        }
                    }
                } break;
                // The view holder never adds a group 2 item, so this case does nothing.
                case 2: {
                } break;
                case 3: {
                    // Share
                    if (shareEnabled) {
                        Intent intent;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            // Fixed to JPEG, the same type FileAssetProvider reports for every
                            // URI.
                            intent.setType("image/jpeg");

                            final String assetPath = assetPath(position);
                            if (assetPath != "") {
                                // The path after the authority is the asset path itself, which
                                // FileAssetProvider recovers by dropping the leading slash of the
                                // URI path.
                                final Uri contentProviderUri = Uri.parse(
                                        "content://com.evretec.milkyway.provider.FileAssetProvider/".concat(assetPath));
                                intent.putExtra(Intent.EXTRA_STREAM, contentProviderUri);
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                } break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }

        // Reached for groups 1, 2 and 3, marking the menu item as consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver stays registered while the
        // activity exists, also while it is stopped.
        registerReceiver(wallpaperReceiver, filter);

        // White serves as "not set" and is then replaced by the color ColorResolver resolves for
        // this activity.
        if (customWindowColor == Color.WHITE) {
            customWindowColor = ColorResolver.resolveWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery90380_activity_title);

        final float SPACING = 4.0F;

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // Cell side is a third of the shorter display side. For a 1080x1920 screen: side 360,
            // span 1080/360 = 3 with no remainder, width stays 360. For 1000x1920: side 333,
            // 1000/333 = 3 but 3 < 3.003, so span becomes 4 and cells shrink to 1000/4 = 250,
            // filling the width without a partial column.
            int squareSide = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            itemWidth = squareSide;
            spanCount = display.getWidth() / itemWidth;
            if (spanCount < ((double) display.getWidth() / itemWidth)) {
                spanCount += 1;
            }
            itemWidth = display.getWidth() / spanCount;

            // Tells RecyclerView that adapter changes never change its own size, so item updates
            // do not force a full relayout.
            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1 in this class, so the grid with spanCount columns is the
            // layout used.
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                } break;
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                } break;
                default: {
                    layoutManager = new LinearLayoutManager(this);
                } break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the ItemClickListener, so taps on thumbnails come back to
            // onPhotoClick.
            adapter = new PhotoAdapter(this, itemWidth, this);

            // Configure the grid spacing
            if (layoutType == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                SpacingItemDecoration decoration = new SpacingItemDecoration(this, SPACING);
                recyclerView.addItemDecoration(decoration);
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
        return;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would be left
        // registered after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Only code 2, the wallpaper permission request, is handled here, and it sets the wallpaper
     * for the position saved before the request. A denial does nothing; other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted...
                    setAsWallpaper(selectedPosition);
                }
            }
            // The return sits after the case block, so case 2 never falls through to the
            // superclass call.
            return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    // Defines a Broadcast Receiver that listens for wallpaper change events
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
            super();
        }
        // Called when the BroadcastReceiver gets an Intent it's registered to receive
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Reacts only while a direct wallpaper write is pending; any WALLPAPER_CHANGED
            // broadcast received then, even one not caused by that write, clears the flag and
            // shows the toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Looks the detail activity class up by name at run time, so if it cannot be found a tap does
     * nothing instead of crashing. CLEAR_TOP removes activities above an existing instance of it
     * in the task, and index_position carries the tapped adapter position.
     */
    @Override
    public final void onPhotoClick(final int index) {
        // Launch the detail activity
        try {
            Class<?> contentClass = Class.forName("com.evretec.milkyway.Gallery90380_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException exception) {
            // Do nothing about it
        }
    }

    /**
     * Supplies one square thumbnail cell per entry of the photo_index_files array, loading bitmaps
     * through ImageLoader and giving each holder the listener passed in. Being static, it reaches
     * the activity only through that ItemClickListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoFilesRes = R.array.Gallery90380_photo_index_files;
        String[] photoNames;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int itemSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoNames = resources.getStringArray(photoFilesRes);
            itemSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // Thumbnails come from photo_index_files while menu actions resolve images by
                    // position through assetPath from photo_files, so both arrays must list the
                    // photos in the same order.
                    String path = "Gallery90380/gallery_0/" + photoNames[position];
                    ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, path);

                    // Set the thumbnail view image path tag to the current image's path
                    viewHolder.thumbnail.setTag(path);

                    // Get the image bitmap from the cache or start a task to load the bitmap
                    BitmapDrawable result = imageLoader.loadDrawable(path, callback);

                    // Set the bitmap on the ImageView. If no cached value was found, this will be null
                    if (result != null) {
                        viewHolder.thumbnail.setImageDrawable(result);

                        // Clear the image tag to indicate it is loaded and contains a bitmap
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }

            return;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated without attaching to the parent; the holder then forces its
            // thumbnail to an itemSize square.
            final View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, itemSize, clickListener);
        }

        /**
         * Holds a thumbnail sized to a square cell and relays input: a tap reports the adapter
         * position to the listener, and a long press builds the menu whose item ids carry that
         * position for onContextItemSelected.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);

                clickListener = listener;

                // Register itemView to self-registered click handler
                itemView.setOnClickListener(this);

                // Register itemView to self-registered context menu handler
                if (wallpaperEnabled || shareEnabled) {
                    // With neither action enabled there would be nothing to show, so no long-press
                    // menu is registered.
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // The square side is the computed cell width, e.g. 250 px on a 1000 px wide
                    // screen with four columns.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time rather than stored at bind time, so it
                    // follows items that have moved.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                   View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Items for groups 1 and 3 are added only for enabled actions, so a disabled
                // action never reaches onContextItemSelected.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
