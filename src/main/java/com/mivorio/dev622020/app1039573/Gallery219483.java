/*
 * Shows a grid of photo thumbnails taken from an asset folder, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or to share it. The wallpaper
 * path first checks the storage-write permission, then copies the asset into a public pictures
 * folder under a free file name, registers the copy with the media store and hands its content uri
 * to a chooser. When no app can take that chooser, it uses a helper fallback or streams the asset
 * straight into WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast only while wallpaperPending is set by a direct set.
 */
package com.mivorio.dev622020.app1039573;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery219483 extends MivorioActivity implements ItemClickListener {

    GalleryAdapter adapter;
    /**
     * Read once when the class loads; the nested ThumbnailHolder also reads it to decide whether
     * to attach a context menu and which items to add.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Shared by every instance of this screen; used only by isParentReachable with the key
     * "material".
     */
    private static MivorioActivity.NavigationChecker parentChecker =
            new MivorioActivity.NavigationChecker();

    /**
     * A value of -1 means the theme id has not been loaded yet; onCreate fills it from
     * ConfigLoader on first creation.
     */
    int appTheme = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    private int selectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
     * or when WallpaperReceiver sees the wallpaper-changed broadcast, so the success toast appears
     * only for sets made here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private Uri saveImageToGallery(int selectedIndex, boolean forWallpaper) {
        String assetPath = getPhotoAssetPath(selectedIndex);

        File pictureDir = null;
        File destFile = null;
        Uri destUri = null;

        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {

                String fileName;
                String ext = "";
                fileName = uri.getLastPathSegment();
                // The extension runs from the last dot to the end, so "a.b.png" gives ".png" and
                // the name keeps its dots in non-wallpaper mode.
                ext = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }
                // On API 8 and above the public pictures directory is used; older releases build
                // the same "Pictures" path under external storage by hand. Both branches append
                // the same subfolder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator
                            + "\u062e\u0644\u0641\u064a\u0627\u062a \u0625\u0633\u0644\u0627\u0645\u064a\u0629 \u0644\u0644\u0647\u0627\u062a\u0641 \u0628\u062f\u0648\u0646 \u0646\u062a");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "\u062e\u0644\u0641\u064a\u0627\u062a \u0625\u0633\u0644\u0627\u0645\u064a\u0629 \u0644\u0644\u0647\u0627\u062a\u0641 \u0628\u062f\u0648\u0646 \u0646\u062a");
                }
                // The folder must exist before uniqueFilePath probes for free names and before
                // FileOutputStream creates the file inside it.
                if(!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }

                String fullFilePath = null;
                if (pictureDir != null) {
                    fullFilePath = uniqueFilePath(pictureDir.getAbsolutePath(), fileName, ext);
                }
                if (fullFilePath != null) {
                    destUri = Uri.parse(fullFilePath);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        AssetManager assets = getResources().getAssets();
                        // AssetManager.openFd throws an IOException for an asset stored compressed
                        // in the package; that lands in the catch below and makes the method
                        // return null.
                        AssetFileDescriptor fd = assets.openFd(assetPath);
                        copyAsset(fd, destFile);
                        // The media scanner broadcast lets gallery apps see the new file; it is
                        // sent only after the copy finished without an exception.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(destUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return destUri;
    }//saveImageToGallery


    /**
     * Looks up the image row whose DATA column equals the file's absolute path and returns a
     * content uri ending in that row's _ID, for example .../images/media/42. If no row matches and
     * the file exists, it inserts a row holding only the path and returns the insert's uri. It
     * returns null when the file is missing. The cursor is closed on both the found and not-found
     * branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String absPath = imageFile.getAbsolutePath();

        // Try finding file with its path in the media store
        Cursor mediaCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { absPath },
                null);

        // If found the existing file, return its uri
        if (mediaCursor != null) {
            if (mediaCursor.moveToFirst()) {
                int columnIndex = mediaCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = mediaCursor.getInt(columnIndex);
                mediaCursor.close();
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            mediaCursor.close();
        }

        // Insert the file to media store and return the uri
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absPath);

            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        return null;
    }


    private static String uniqueFilePath(String parent, String filename, String ext) {
        String name = filename + ext;
        File file = new File(parent, name);
        int i = 0;
        while (file.exists()) {
            i++;
            name = filename + i + ext;
            file = new File(parent, name);
        }
        return "file://" + parent + File.separator + name;
    }

    /**
     * Streams the asset into the file through buffered streams in 8 KB chunks until read returns
     * -1. IOExceptions are printed and rethrown so saveImageToGallery can return null.
     */
    private static void copyAsset(AssetFileDescriptor fd, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            int read;

            input = new BufferedInputStream(fd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a list position to an asset path under "Gallery219483/gallery_2/", or returns "" when
     * that array entry is empty. The grid is built from Gallery219483_photo_index_files while this
     * method reads Gallery219483_photo_files with the same position, so both arrays must have the
     * same length and order. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int selectedIndex) {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery219483_photo_files);
        if (!"".equals(photoFiles[selectedIndex])) {
            path = "Gallery219483/gallery_2/" + photoFiles[selectedIndex];
        }
        return path;
    }

    /**
     * On Gingerbread and later, or when WallpaperHelper reports chooser support, the work goes
     * through the attach-data chooser. Otherwise the asset stream is handed directly to
     * WallpaperManager.
     */
    private void applyWallpaper(int selectedIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsChooser()) {
                attachPhotoAsWallpaper(selectedIndex);
            } else {
                String path = getPhotoAssetPath(selectedIndex);
                if (path != "") {
                    try {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // that may follow is recognised by WallpaperReceiver; the catch lowers it
                        // again when the set fails.
                        wallpaperPending = true;
                        InputStream inStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(inStream);
                        } finally {
                            inStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioEx) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a "wallpaper" copy of the asset, resolves it to a media-store content uri and offers
     * it through an ACTION_ATTACH_DATA chooser, which lets the user pick the app that applies it.
     * Any failure to save shows the failure toast. If no media uri is obtained, nothing further
     * happens.
     */
    private void attachPhotoAsWallpaper(int selectedIndex) {
        if (wallpaperEnabled) {
            String path = getPhotoAssetPath(selectedIndex);
            if (path != "") {
                // wallpaperEnabled is known to be true inside this block, so the copy is always
                // saved under the base name "wallpaper".
                Uri srcUri = saveImageToGallery(selectedIndex, wallpaperEnabled);
                if (srcUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File wpFile = new File(srcUri.getPath());
                Uri wpUri = findOrInsertMediaUri(this, wpFile);
                if (wpUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(wpUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The read and write grants let the app chosen in the chooser open the content
                    // uri.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app run in its own task rather than on this
                    // activity's stack.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // Reached when no app can handle the chooser. The helper's fallback is
                        // preferred; otherwise the asset is streamed directly into
                        // WallpaperManager, as in applyWallpaper's pre-Gingerbread branch.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inStream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(inStream);
                                        } finally {
                                            inStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioEx) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name, with CLEAR_TOP and the tapped position
     * under "index_position". If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int index) {
        try {
            Class<?> activityClass = Class.forName("com.mivorio.dev622020.app1039573.Gallery219483_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ignored) { }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery219483_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent screens are listed in the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable()  {
        return parentChecker.isReachable(this, "material");
    }

    /**
     * Spacing in pixels between grid cells; it is passed to SpacingItemDecoration only in grid
     * mode.
     */
    private static final int gap = 4;
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * A value of 1 selects a grid with columnCount columns; 0 or any other value falls back to a
     * vertical list.
     */
    private int layoutType = 1;

    /**
     * Derives a square thumbnail size from the display. It starts from a third of the smaller of
     * width and height, rounds the column count up, then divides the width evenly. On a 1920x1080
     * display: min(640, 360)=360, 1920/360=5 but 5.33 is larger, so 6 columns, and the size is
     * 1920/6=320. On a 1080x1920 display the result is 3 columns of 360.
     */
    private void initializeLayout() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The integer division truncates, so the double comparison detects a remainder and
            // adds a column; this keeps the columns filling the full width after the size is
            // recomputed.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final thumbnailSize, so every holder it creates uses square
            // cells of that width.
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutType == 1)
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, gap));
            recyclerView.setAdapter(adapter);
        }

        // The ad is requested even when the recycler view is missing from the layout.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout is built and unregistered in onDestroy, so the receiver
        // lives exactly as long as this activity instance.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (appTheme == -1) {
            appTheme = ConfigLoader.getThemeId(this);
        }
        // The title is set before initializeLayout builds the grid and requests the ad.
        setToolbarTitle(R.string.Gallery219483_activity_title);
        initializeLayout();

    }

    @Override
    public void onDelayedAdLoad() {
        // Reloads the ad into the same container that initializeLayout used.
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Holds the long-pressed position across an asynchronous permission request so
     * onRequestPermissionsResult can apply the same photo.
     */
    private int pendingPosition;
    int permissionRequestCode;

    /**
     * The context menu encodes the action in the group id (1 for wallpaper, 3 for share) and the
     * adapter position in the item id. An item id of -1, the value getAdapterPosition gives for an
     * item without a position, is handed to super. Group 2 is consumed without action, and unknown
     * groups go to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int index = item.getItemId();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        final int groupId = item.getGroupId();
        switch (groupId) {
            case 1:
                // This is the wallpaper item
                if (wallpaperEnabled) {
                    // Request code 2 matches the case handled in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = index;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, the request is made only after the user presses
                        // OK; Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery219483.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();

                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission is already granted, so the wallpaper is applied at once.
                        applyWallpaper(pendingPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                // This is the share item
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        // The stream uri points at the package's FileAssetProvider authority with
                        // the asset path appended, so the receiving app reads the asset without a
                        // copy being made. The MIME type is always image/jpeg.
                        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");

                        String path = getPhotoAssetPath(index);
                        if (path != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev622020.app1039573.provider.FileAssetProvider/"
                                            .concat(String.valueOf(path))));
                            shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    // No chooser is started when the asset entry for this position is empty.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Feeds the grid from the Gallery219483_photo_index_files array, read once in the constructor;
     * the item count is that array's length. Each bind asks the shared ImageCache for the
     * thumbnail, passing a callback tied to the target view.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        int photoFilesArrayRes;
        String[] photoFiles;
        Resources resources;

        private ImageCache thumbnailCache = null;

        private int thumbnailWidth;

        private ItemClickListener listener;

        public GalleryAdapter(Context context, int thumbnailWidth, ItemClickListener listener) {
            // Thumbnails come from this array; getPhotoAssetPath reads a different array with the
            // same position.
            photoFilesArrayRes = R.array.Gallery219483_photo_index_files;

            inflater = LayoutInflater.from(context);
            thumbnailCache = ImageCache.getInstance(context);
            resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayRes);
            this.thumbnailWidth = thumbnailWidth;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry without attaching it to the parent, as
            // RecyclerView requires.
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(row, thumbnailWidth, this.listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {

                    String path = "Gallery219483/gallery_2/" + photoFiles[position];
                    ImageLoadCallback cb = new ImageLoadCallback(holder.thumbnail, path);
                    // The tag records which path the view is waiting for. When the cache returns a
                    // drawable immediately, it is shown and the tag is cleared; otherwise the view
                    // keeps the tag and the callback holds the view and path.
                    holder.thumbnail.setTag(path);
                    BitmapDrawable cachedItem = thumbnailCache.getDrawable(path, cb);
                    if (cachedItem != null) {
                        holder.thumbnail.setImageDrawable(cachedItem);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Each cell's thumbnail is forced to a square of thumbnailWidth. Taps forward the current
         * adapter position to the listener. The context menu is attached only when at least one of
         * wallpaper or share is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View view, int thumbnailWidth, ItemClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.listener != null) {
                    // getAdapterPosition can be -1 while the item is being removed, and that value
                    // is passed on unchanged to onItemClick.
                    int position = getAdapterPosition();
                    this.listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag. A wallpaper
     * change made while the flag is down shows no toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
