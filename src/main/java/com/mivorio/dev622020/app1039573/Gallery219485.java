/*
 * Shows bundled photo assets as a grid of square thumbnails, opens a detail screen for a tapped
 * photo, and offers a long-press menu to set a photo as wallpaper or to share it. onCreate derives
 * the column size from the display and wires PhotoAdapter, whose holders report taps to
 * onItemClick and build the menu whose group id picks the action in onContextItemSelected. The
 * wallpaper action first obtains storage permission, holding the position in pendingItemId across
 * the asynchronous request, then copies the asset to public pictures, registers it in MediaStore
 * and offers a set-as chooser. WallpaperReceiver toasts success only while wallpaperPending is
 * set.
 */
package com.mivorio.dev622020.app1039573;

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
import android.content.res.Resources;
import android.database.Cursor;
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

public class Gallery219485 extends MivorioActivity implements ItemClickListener {

    // Feature flags for the wallpaper and share context menu options
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable
     * delegates to it.
     */
    private static MivorioActivity.NavigationChecker parentChecker = new MivorioActivity.NavigationChecker();

     /**
      * -1 marks the theme as not yet loaded; onCreate fills it from ConfigLoader only while it
      * still holds -1.
      */
     int colorTheme = -1;
    private int lastSelectedIndex = -1;

    /**
     *  RecyclerView handles showing the thumbnail grid and setting up grid entries
     */
     PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
     /**
      * Set to 2 before storage permission is requested; onRequestPermissionsResult acts only on
      * code 2, so the two values must stay equal.
      */
     int permissionRequestCode;

    /**
     * Property to indicate whether we are waiting for an asynchronous process to return
     * when setting a wallpaper. The value is used to track if this class has started the
     * process of setting a wallpaper or if possibly another application has requested
     * the setting of a wallpaper.
     */
    private boolean wallpaperPending = false;
    /**
     * Adapter position of the photo chosen from the context menu, kept because the permission
     * result arrives later in a separate callback that no longer has the menu item.
     */
    private int pendingItemId;

    /**
     * Broadcast receiver used to respond to the completion of a wallpaper
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout and the spacing decoration in onCreate; no other value is assigned
     * in this class.
     */
    private int layoutType = 1;

    /**
     * Method to save the wallpaper image to the public pictures directory
     */
    private Uri saveWallpaperImage(int itemId, boolean forWallpaper) {

        // Ends as a file: Uri for the saved copy, or null when the asset path is empty, no output
        // path was built or the copy throws; showSetAsDialog treats null as failure and shows a
        // toast.
        Uri returnUri;

        // Path of the form "Gallery219485/gallery_4/<name>", used both to derive the output name
        // and as the key for openFd below.
        String photoAssetString = getPhotoPath(itemId);

        if (photoAssetString != "") {
            Uri assetUri = Uri.parse(photoAssetString);

            if (assetUri != null) {

                File outputFile = null;

                // The name of the photo should remain the same
                String[] pathSegments = assetUri.getLastPathSegment().split("/");
                // Parsing the relative asset path as a Uri makes its last segment the file name,
                // so "Gallery219485/gallery_4/a.jpg" yields "a.jpg"; the split keeps only text
                // after any remaining slash.
                String photoName = pathSegments[pathSegments.length - 1];
                // The extension keeps its dot, so "a.jpg" gives ".jpg"; the asset name is expected
                // to contain a dot.
                String photoExt = photoName.substring(photoName.lastIndexOf("."));

                // The caller passes wallpaperEnabled, which is always true when this runs. The file
                // is then renamed to "wallpaper" with the original extension, e.g. "a.jpg" becomes
                // "wallpaper.jpg", or "wallpaper1.jpg" if that name is taken.
                if (forWallpaper) {

                    // Wallpaper images are saved under the name "wallpaper"
                    if (photoName != null && !"".equals(photoName)) {
                        photoExt = photoName.substring(photoName.lastIndexOf("."));
                        photoName = "wallpaper";
                    } else {
                        photoName = "wallpaper";
                        photoExt = ".jpg";
                    }
                } else {
                    // When the copy is not for a wallpaper the asset's own name is kept, and only
                    // an empty name falls back to "image.jpg".
                    if (photoName == null || "".equals(photoName)) {
                        photoName = "image";
                        photoExt = ".jpg";
                    }
                }

                File pictureDir = null;

                // On API 8 and above the platform resolves the public Pictures directory; older
                // versions build the same location by hand under the external storage root. Both
                // append the same fixed album folder name, so every saved image lands in one
                // folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator +
                            "خلفيات إسلامية للهاتف بدون نت");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator +
                            "خلفيات إسلامية للهاتف بدون نت");
                }

                // if specified separate directory does not exist then make it
                if (!pictureDir.exists()) {
                    // If the folder cannot be created, opening the output stream in
                    // copyAssetToFile throws and the catch below turns the result into null.
                    pictureDir.mkdirs();
                }

                String outputDirectory = pictureDir.getAbsolutePath();

                String outputFileString = null;

                if (outputDirectory != null) {

                    // An existing file is never overwritten: buildUniqueFileUrl appends a counter
                    // until the name is free.
                    outputFileString = buildUniqueFileUrl(outputDirectory, photoName, photoExt);
                }

                if (outputFileString != null) {
                    returnUri = Uri.parse(outputFileString);
                    if (returnUri != null) {
                        outputFile = new File(returnUri.getPath());
                    }
                } else {
                    returnUri = null;
                }

                if (outputFile != null) {

                    // Perform the asset to file copy
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; compressed assets fail with an IOException here. When the copy
                        // fails, the stack trace is printed and null is returned.
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetString), outputFile);

                        // Asks the media scanner to index the new file so gallery apps can see it;
                        // sent only after the copy finished without an exception.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        returnUri = null;
                    }
                }
            } else {
                returnUri = null;
            }
        } else  {
            returnUri = null;
        }

        return returnUri;
    }

    /**
     * Looks up the specified file in the Content Provider, inserting it if it is not
     * there yet.
     *
     * @param context The context with which to access a ContentResolver
     * @param file The file to add to Media Storage
     * @return A Uri representing this file within media storage (or null if it fails)
     */
    private static Uri insertImageIntoMediaStore(Context context, File file) {
        Uri returnUri = null;

        // Media store rows are matched on their DATA column, which holds the absolute file path,
        // so a file already indexed (for example by the scan broadcast in saveWallpaperImage) is
        // reused rather than inserted a second time.
        String filename = file.getAbsolutePath();
        String where = MediaStore.Images.Media.DATA + "=? ";
        String[] whereArgs = new String[] {
                filename
        };

        Cursor cursor = null;

        cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID
                },
                where, whereArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Builds the row's content Uri by appending the id, e.g. id 42 gives
            // EXTERNAL_CONTENT_URI followed by "/42".
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            returnUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {

            // Add the image to the content provider
            ContentValues valueSet = new ContentValues();

            // Only the path is supplied; this insert runs only when no row matched and the file
            // exists on disk, otherwise the method returns null.
            valueSet.put(MediaStore.Images.Media.DATA, filename);

            returnUri = context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valueSet);
        }

        // Closed on both branches, after the id has been read or the insert has run.
        if (cursor != null) {
            cursor.close();
        }

        return returnUri;
    }


    private static String buildUniqueFileUrl(String dir, String filepart, String fileext) {
        String fileName = filepart + fileext;

        File file = new File(dir, fileName);

        int suffix = 0;

        while (file.exists()) {

            suffix++;

            fileName = filepart + suffix + fileext;

            file = new File(dir, fileName);
        }

        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1; closing the buffered output in
     * finally flushes the last partial chunk, so the file is complete only once close returns.
     * Errors are printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {

        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] data = new byte[8192];

            input = new BufferedInputStream(afd.createInputStream());

            output = new BufferedOutputStream(new FileOutputStream(destFile));

            int count;

            // The last read usually returns fewer than 8192 bytes, so only count bytes are written
            // each pass.
            while ((count = input.read(data)) != -1) {

                output.write(data, 0, count);
            }
        } catch (IOException ioe) {

            ioe.printStackTrace();

            throw ioe;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Maps a grid position to a full-size asset path through R.array.Gallery219485_photo_files,
     * while PhotoAdapter reads thumbnails from a separate array by the same position, so both
     * arrays must list photos in the same order. itemId must be a valid index into the array.
     */
    private String getPhotoPath(int itemId) {
        String subDir = "gallery_4";
        String photoPath = "";

        String[] arrayFiles = getResources().getStringArray(R.array.Gallery219485_photo_files);
        if (arrayFiles[itemId] != "") {
            photoPath = "Gallery219485/" + subDir + "/" + arrayFiles[itemId];
        }

        return photoPath;
    }

    /**
     * Called once storage write permission is granted. On API 9 and later, or when WallpaperHelper
     * reports chooser support, the work goes to showSetAsDialog; only older devices without a
     * chooser set the wallpaper directly from the asset stream here.
     */
    private void setWallpaperFromAsset(int itemId) {

        // Ensure the feature is enabled
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperHelper.supportsChooser() == true) {
                showSetAsDialog(itemId);
            } else {
                String photoPath = getPhotoPath(itemId);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows is recognised by WallpaperReceiver and produces the success
                        // toast; reset on failure so a later change made by another app gives no
                        // toast.
                        wallpaperPending = true;
                        InputStream asset = getResources().getAssets().open(photoPath);

                        try {
                            WallpaperManager wm = WallpaperManager.getInstance(Gallery219485.this);
                            wm.setStream(asset);
                        } finally {
                            // Closed in finally whether or not setStream throws; an IOException
                            // from either call reaches the catch below.
                            asset.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a public copy, registers it in the media store, then sends ACTION_ATTACH_DATA through
     * a chooser so any app that handles "set as" can take the image. If no activity answers,
     * WallpaperHelper's fallback is shown when it has one, otherwise the asset is written directly
     * with WallpaperManager.
     */
    private void showSetAsDialog(int itemId) {

        // Ensure the feature is enabled
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(itemId);
            if (photoPath != "") {
                // Save the image to a file so that it can be used by any application
                Uri fileUri = saveWallpaperImage(itemId, wallpaperEnabled);

                if (fileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                // Receiving apps get a content: Uri from the media store instead of the raw file
                // path; when registration returns null nothing is launched and no message is
                // shown.
                Uri mediaUri = insertImageIntoMediaStore(this, new File(fileUri.getPath()));

                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");

                    intent.putExtra("mimeType", "image/*");

                    // The read and write grants let the chosen app open the media store Uri
                    // without holding storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        // Throws ActivityNotFoundException when no activity resolves the chooser,
                        // which selects the fallback branch below.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException noActivityException) {

                        // Cannot find an activity capable of manually setting the wallpaper
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {

                            // Fall back to setting the wallpaper directly
                            try {
                                if (photoPath != "") {
                                    try {
                                        // Same direct write as in setWallpaperFromAsset, including
                                        // the pending flag that lets the receiver show the success
                                        // toast.
                                        wallpaperPending = true;
                                        InputStream asset = getResources().getAssets().open(photoPath);

                                        try {
                                            WallpaperManager wm = WallpaperManager.getInstance(Gallery219485.this);
                                            wm.setStream(asset);
                                        } finally {
                                            asset.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                                // Ignored; the wallpaper is simply left unchanged
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, loaded by class name, with the grid position in the
     * "index_position" extra; CLEAR_TOP clears activities above an existing instance of it instead
     * of stacking a new one. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int itemPosition) {

        Class<?> gridContentActivity = null;

        try {
            gridContentActivity = Class.forName("com.mivorio.dev622020.app1039573.Gallery219485_Content");
            Intent detailIntent = new Intent(Gallery219485.this, gridContentActivity);

            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            detailIntent.putExtra("index_position", itemPosition);

            ActivityLauncher.start(this, detailIntent);
        } catch (ClassNotFoundException e) {
            // Detail activity is not available; nothing to open
        }
    }

    /**
     * @see com.mivorio.dev622020.app1039573.MivorioActivity#getActivityTitleForAnalytics()
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery219485_activity_title);
    }

    /**
     * @see com.mivorio.dev622020.app1039573.MivorioActivity#getActivityTypeForAnalytics()
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * @see com.mivorio.dev622020.app1039573.MivorioActivity#isDetailActivity()
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    /**
     * @see com.mivorio.dev622020.app1039573.MivorioActivity#isToolbarEnabled()
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position and the group id the action, as set in
     * PhotoViewHolder.onCreateContextMenu: 1 for wallpaper, 3 for share. An id of -1
     * (RecyclerView.NO_POSITION when the holder had no position) and unknown groups go to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean returnValue;

        int itemPosition = item.getItemId();

        if (itemPosition != -1) {

            switch (item.getGroupId()) {
                case 1:

                    if (wallpaperEnabled) {
                        // Must match the case handled in onRequestPermissionsResult, which resumes
                        // the action with pendingItemId.
                        permissionRequestCode = 2;
                        pendingItemId = itemPosition;

                        // Acquire access to sdcard before attempting to save the photo to the users gallery
                        if (ContextCompat.checkSelfPermission(Gallery219485.this, "android.permission.WRITE_EXTERNAL_STORAGE") !=
                                PackageManager.PERMISSION_GRANTED) {
                            // When the user has denied the permission before, a dialog explains
                            // the need first; only its OK button requests the permission, and
                            // Cancel leaves the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery219485.this,
                                    "android.permission.WRITE_EXTERNAL_STORAGE"))
                            {

                                DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick( DialogInterface dialog, int which )
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {

                                                ActivityCompat.requestPermissions( Gallery219485.this,
                                                        new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                                                        permissionRequestCode );

                                        }
                                    }
                                };

                                // Explain to the user why the permission is needed before requesting it
                                String saveRequestMessage =
                                        getString(R.string.file_save_permission_request);

                                new AlertDialog.Builder(Gallery219485.this)
                                        .setMessage( saveRequestMessage)
                                        .setPositiveButton( android.R.string.ok, permissionListener )
                                        .setNegativeButton( android.R.string.cancel, permissionListener )
                                        .create()
                                        .show();

                            } else {
                                // Can go ahead and request the permission
                                ActivityCompat.requestPermissions( Gallery219485.this,
                                        new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                                        permissionRequestCode );
                            }
                        } else {
                            // Permission already held, so the wallpaper flow runs at once with the
                            // stored position.
                            setWallpaperFromAsset(pendingItemId);
                        }
                    }

                    returnValue = true;
                    break;
                // onCreateContextMenu in this file adds only groups 1 and 3, so this case just
                // consumes the event.
                case 2:

                    // No action for this group
                    returnValue = true;
                break;

                case 3:

                        if (shareEnabled) {

                            Intent shareIntent = null;

                            if (shareEnabled) {

                                 shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                                // The share action maps the position to the same full-size asset
                                // path the wallpaper action uses.
                                String photoPath = getPhotoPath(itemPosition);
                                if (photoPath != "") {

                                    shareIntent.setType("image/jpeg");
                                    // The asset path is appended to a content: Uri under the app's
                                    // FileAssetProvider authority, e.g.
                                    // ".../FileAssetProvider/Gallery219485/gallery_4/a.jpg", and
                                    // the send intent is wrapped in a chooser titled share_using.
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://com.mivorio.dev622020.app1039573.provider.FileAssetProvider/"
                                                .concat(String.valueOf(photoPath))));

                                    shareIntent = Intent.createChooser( shareIntent,
                                            getString( R.string.share_using ) );
                                } else {
                                    shareIntent = null;
                                }
                            }

                            if (shareIntent != null) {
                                startActivity(shareIntent);
                            }
                        }

                        // The event is reported handled even when sharing is off or no path was
                        // found.
                        returnValue = true;
                    break;
                default:
                    returnValue = super.onContextItemSelected(item);
                    break;
            }
        } else {
            returnValue = super.onContextItemSelected(item);
        }

        return returnValue;
    }

    /**
     * Called when the activity is starting.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered right after super.onCreate and unregistered in onDestroy, so the receiver
        // lives as long as the activity and the success toast can only appear while it exists.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (colorTheme == -1) {
            colorTheme = ConfigLoader.getThemeId( Gallery219485.this);
        }

        setToolbarTitle( R.string.Gallery219485_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Note: Constraining size of views to most restrictive display dimension
            columnWidth = Math.min(display.getWidth() / 3,
                    display.getHeight() / 3);
            // Width starts at a third of the shorter side, the count is rounded up so columns span
            // the width, and the width is recomputed to divide evenly. Portrait 1080x1920: width
            // 360, count 3, no round-up, width 360. Landscape 1920x1080: width 360, 1920/360 is 5
            // with a remainder, count 6, width 320.
            columnCount = display.getWidth() / columnWidth;

            // The double division detects a remainder that the integer division above dropped.
            if (columnCount < (double)display.getWidth() / columnWidth) {
                columnCount++;
            }

            // Integer division can leave up to columnCount-1 pixels unused at the edge.
            columnWidth = display.getWidth() / columnCount;

            // RecyclerView size does not change; used for optimizations
            recyclerView.setHasFixedSize( true );

            // Use a grid or linear layout manager depending on settings
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // LayoutManager specifies how RecyclerView positions items onscreen
            recyclerView.setLayoutManager( layoutManager );

            // The adapter sizes each thumbnail square to columnWidth and reports taps back to this
            // activity through ItemClickListener.
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing is added only for the grid layout, the same condition that chose
            // GridLayoutManager above.
            if (layoutType == 1) {
                // SpacingItemDecoration controls item offsets for each grid entry
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            // Allows RecyclerView to attach associated data to grid items
            recyclerView.setAdapter(adapter);
        }

        // Load the content ad
        AdLoader.loadAd(Gallery219485.this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();

        AdLoader.loadAd(Gallery219485.this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with registerReceiver in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay in these matching
        // callbacks.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the code set in onContextItemSelected is handled here; an empty grantResults
            // array, which the platform delivers when the request is interrupted, counts as a
            // denial and nothing happens.
            case 2:

                // Note: User allowed writing to external storage
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Note: We need to use the position that was originally pending as the context
                    // menu item selected is now null (since this is async)
                    setWallpaperFromAsset(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @see com.mivorio.dev622020.app1039573.MivorioActivity#setContentView()
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * This class is used to handle the creation of individual RecyclerView GridEntry items,
     * representing each photo location
     *
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Obtained from ImageCache.getInstance; onBindViewHolder asks it for a cached drawable and
         * hands it a callback for when the image is not ready yet.
         */
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;

        /**
         * Thumbnail names from R.array.Gallery219485_photo_index_files; its length is the item
         * count, and each position also indexes the full-size array read by getPhotoPath.
         */
        String[] photoFiles;
        Resources resources;

        private int columnWidth;

        int photoArrayResId = R.array.Gallery219485_photo_index_files;

        public PhotoAdapter(Context context, int columnWidth, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);

            this.columnWidth = columnWidth;

            this.clickListener = clickListener;
        }

        // Return the size of the data set
        @Override
        public final int getItemCount() {
            return (photoFiles.length);
        }

        // Replace the contents of a view
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            // onCreateViewHolder creates only PhotoViewHolder instances, so the cast matches every
            // holder bound here.
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                    final String photoPath;
                    final String subDir = "gallery_4";

                    // Uses the same "Gallery219485/gallery_4/" prefix as getPhotoPath, but takes
                    // the name from the thumbnail array.
                    photoPath = "Gallery219485/" + subDir + "/" + photoFiles[position];

                    ImageLoadCallback loadCallback
                            = new ImageLoadCallback(holder.thumbnail, photoPath);

                    (holder.thumbnail).setTag(photoPath);

                    // Use the cached image right away if one is available
                    BitmapDrawable d = imageLoader.getDrawable(photoPath, loadCallback);
                    // A cached drawable is set at once and the tag cleared; otherwise the tag
                    // keeps the requested path while loadCallback is outstanding, and a recycled
                    // view gets a new tag on its next bind.
                    if (d != null) {
                        (holder.thumbnail).setImageDrawable(d);
                        (holder.thumbnail).setTag(null);
                    }
                }
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // the holder sets the thumbnail size
            return new PhotoViewHolder(v, columnWidth, clickListener);
        }


        /**
         * One grid cell, acting as both click listener and context-menu builder for its item view
         * and reading the activity's static feature flags.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private ItemClickListener listener = null;

            /**
             * The thumbnail is forced into a width by width square; the context menu listener is
             * attached only when at least one menu action is enabled, so with both off a long
             * press shows no menu.
             */
            public PhotoViewHolder( View itemView, int width, ItemClickListener clickListener ) {
                super( itemView );
                this.listener = clickListener;
                itemView.setOnClickListener( this );
                if (Gallery219485.wallpaperEnabled || Gallery219485.shareEnabled) {
                    itemView.setOnCreateContextMenuListener( this );
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    ViewGroup.LayoutParams gridParams = new LinearLayout.LayoutParams(width, width);
                    thumbnail.setLayoutParams(gridParams);
                }
            }

            /**
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public final void onClick(View v) {
                if ( this.listener != null ) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an adapter
                    // change is pending, and that value is passed to onItemClick unchanged.
                    final int position = getAdapterPosition();
                    this.listener.onItemClick( position );
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes each menu item's id, which is how onContextItemSelected
                // learns which photo was pressed; the group ids 1 and 3 select the action.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery219485.wallpaperEnabled) {
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }

                if (Gallery219485.shareEnabled) {
                    // Add the option to Share the image
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }

    /**
     * Defines a Broadcast Receiver used to respond to wallpaper updated events
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public final void onReceive(Context context, Intent intent) {

            // The flag separates changes this activity started from changes made by other apps; it
            // is reset after the toast so one change yields one message.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
