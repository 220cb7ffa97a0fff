/*
 * Shows a fixed list of bundled asset photos in a swipeable pager, one photo per page, and lets
 * the user toggle captions, share the current photo or set it as wallpaper. The page count and
 * asset paths come from resource string arrays, and both getPhotoPath and the adapter's getItem
 * put the same asset folder in front of each entry. A wallpaper request goes through
 * ensureStoragePermission to setWallpaper, which either copies the asset into a public pictures
 * folder and offers a system "attach data" chooser, or writes the asset stream directly to
 * WallpaperManager. Sharing copies the asset into private files storage and exposes it through a
 * file provider URI. The captionsVisible flag is saved across recreation, pushed into live page
 * fragments, and read by getItem whenever a new page is built.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev622020.app1039573.ads.AdSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery219485_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key under which captionsVisible is saved in onSaveInstanceState and read back in
     * onCreate and onRestoreInstanceState.
     */
    private static final String STATE_CAPTIONS = "CaptionState";
    /**
     * Request code that onRequestPermissionsResult matches; results with any other code go to the
     * superclass.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 2;
    /**
     * Default -1 means no page is pending.
     */
    int pendingPosition = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * When true, onCreate opens the page given by the launching intent's "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once per instance; when false, the wallpaper menu entries are left out and
     * setWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set true just before the asset is written directly to WallpaperManager and cleared on
     * IOException; WallpaperChangeReceiver shows the success toast only while it is true. The
     * chooser path never sets it.
     */
    private boolean wallpaperPending = false;
    /**
     * Only an initial value; onCreate always overwrites it before the adapter is created.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Fetched in onCreate and handed to every fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.NavigationChecker parentChecker = new MivorioActivity.NavigationChecker();
    /**
     * Set by ensureStoragePermission and passed by the rationale dialog's OK button when it
     * requests the permission.
     */
    private int permissionRequestCode;

    private Uri copyAssetToPictures(int pos, boolean saveAsWallpaper) {
        Uri tempUri = null;
        File savedFile = null;
        String photoPath = getPhotoPath(pos);
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String baseFileName = uri.getLastPathSegment();
                // The extension keeps its dot, e.g. ".png" from "sky.png".
                String extension = baseFileName.substring(baseFileName.lastIndexOf("."));

                if (saveAsWallpaper) {
                    if (baseFileName == null || "".equals(baseFileName)) {
                        baseFileName =  "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = baseFileName.substring(baseFileName.lastIndexOf("."));
                        baseFileName = "wallpaper";
                    }
                } else {
                    if (baseFileName == null || "".equals(baseFileName)) {
                        baseFileName = "image";
                        extension = ".jpg";
                    }
                }

                // Save into a folder under the public pictures directory
                File picturesDir;
                // FROYO and later use the platform's public pictures directory; older releases
                // build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator
                            + "\u062e\u0644\u0641\u064a\u0627\u062a \u0625\u0633\u0644\u0627\u0645\u064a\u0629 \u0644\u0644\u0647\u0627\u062a\u0641 \u0628\u062f\u0648\u0646 \u0646\u062a");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator
                            + "\u062e\u0644\u0641\u064a\u0627\u062a \u0625\u0633\u0644\u0627\u0645\u064a\u0629 \u0644\u0644\u0647\u0627\u062a\u0641 \u0628\u062f\u0648\u0646 \u0646\u062a");
                }
                // mkdirs also creates missing parent folders. Its result is not checked, so a
                // failure only shows up later as an IOException from the copy.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                String fileUri = picturesDir.getAbsolutePath();
                if (fileUri != null) {
                    fileUri = uniqueFileUri(fileUri, baseFileName, extension);
                }
                // tempUri is assigned before the copy; null is returned when copyStream throws.
                if (fileUri != null) {
                    tempUri = Uri.parse(fileUri);
                    savedFile = tempUri != null ? new File(tempUri.getPath()) : null;
                }

                if (savedFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws an IOException and this method returns null.
                        copyStream(getResources().getAssets().openFd(photoPath), savedFile);

                        // Ask the media scanner to index the copied file
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", tempUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return tempUri;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content URI, i.e. the images collection URI with the row id appended. If there is no row
     * and the file exists, it inserts a row holding only the path and returns the new URI;
     * otherwise it returns null. The finally block closes the cursor on every return path.
     */
    private static Uri getMediaUri(Context context, File file) {
        final String absolutePath = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[] {
                        absolutePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used when several rows share the path.
                final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileUri(String folder, String baseFileName, String extension) {
        int fileNum = 0;
        String uniqueFileName = baseFileName + extension;
        File uniqueFile = new File(folder, uniqueFileName);
        while (uniqueFile.exists()) {
            fileNum++;
            uniqueFileName = baseFileName + fileNum + extension;
            uniqueFile = new File(folder, uniqueFileName);
        }
        return "file://" + folder + File.separator + uniqueFileName;
    }

    /**
     * Sends caption visibility to the page fragment at pos and ignores positions outside
     * 0..count-1, such as the position+1 that onPageScrolled passes on the last page. It goes
     * through the adapter's instantiateItem, which returns the fragment already held for that
     * position or builds one through getItem, and records it in fragmentRefs.
     */
    private void updateFragmentCaptions(int pos, boolean visible, boolean animate) {
        if (pos >= 0 && pos < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(
                    viewPager, pos);
            if (frag != null) {
                frag.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Copies all bytes of the asset descriptor into file in 8 KB chunks, replacing any old
     * content. An IOException from reading, writing or closing is printed and then rethrown to the
     * caller.
     */
    private static void copyStream(AssetFileDescriptor afd, File file)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int c;
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            while ((c = is.read(buffer)) != -1) {
                os.write(buffer, 0, c);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Guards every wallpaper request. If storage write permission is already granted, the current
     * page is set at once. Otherwise the user either sees a rationale dialog whose OK button asks
     * for the permission, or is asked directly; the answer arrives in onRequestPermissionsResult,
     * which sets the wallpaper only on a grant.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(viewPager.getCurrentItem());
        } else {
            // Permission is missing and must be requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Display a dialog with rationale.
                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The same listener handles OK and Cancel, so only the positive
                                // button asks for the permission; Cancel just closes the dialog.
                                if(i == DialogInterface.BUTTON_POSITIVE){
                                    ActivityCompat.requestPermissions(Gallery219485_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {
                // Permission has not been granted yet.
                // Request the permission. The result will be received in onRequestPermissionsResult()
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Gallery219485_Content.REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery219485_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned versions; any other style from the
     * superclass is returned as it is.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesRes = super.getDetailOverridesResId();
        // Replace unpinned detail styles with their pinned versions.
        if (overridesRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesRes = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesRes == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesRes = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesRes;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Acts on the group id that onCreateContextMenu gave each item: group 1 sets the wallpaper,
     * group 3 shares, and group 2 is consumed with no action. Any other group, or no current page,
     * goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean itemHandled = false;
        int pos = viewPager.getCurrentItem();
        if (pos != -1) {
            Intent shareIntent;
            switch (item.getGroupId()) {
                // Group 1 is the wallpaper item added in onCreateContextMenu.
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    itemHandled = true;
                    break;
                case 2:
                    itemHandled = true;
                    break;
                // Group 3 is the share item; buildShareChooser returns null when the copy fails,
                // and then nothing is started.
                case 3:
                    if (shareEnabled) {
                        shareIntent = buildShareChooser(pos);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    itemHandled = true;
                    break;
                default:
                    itemHandled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            itemHandled = super.onContextItemSelected(item);
        }
        return itemHandled;
    }

    /**
     * Steps run in a needed order: captionsVisible is restored before the adapter is attached, so
     * the first pages getItem builds already have the right caption state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery219485_activity_title);

        // After recreation the saved flag is used, with true if the key is missing; on a fresh
        // start captionsAvailable is used.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean(STATE_CAPTIONS, true) : captionsAvailable;
        imageCache = ImageCache.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; Android throws when a receiver is
        // unregistered without being registered, so the two calls must stay paired.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // margin between pages - 16dp
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics());
        // At a display density of 2.0 the 16dp margin becomes 32 pixels; the int cast drops any
        // fraction.
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        // The activity itself gets the scroll and selection callbacks that keep captions in step
        // as pages change.
        viewPager.setOnPageChangeListener(this);


        // Determine the current index position and update viewPager to display it.
        if (useIntentIndex) {
            Bundle bundle = getIntent().getExtras();
            // Missing extras or a missing key give -1, which leaves the pager on its first page.
            final int position = bundle != null
                    ? bundle.getInt("index_position", -1) : -1;
            if (position != -1) {
                // false jumps straight to the page without the scroll animation.
                viewPager.setCurrentItem(position, false);
            }
        }

        // onDelayedAdLoad repeats this same call into the same container.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
    }

    /**
     * Adds the wallpaper item under group 1 and the share item under group 3, each only when its
     * feature is enabled; these ids must match the cases in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the options menu, removes the captions and wallpaper entries when those features
     * are off, and adds share as an always-visible action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The item id R.id.share routes taps to the share case in onOptionsItemSelected.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The captions case flips the shared flag and applies it to every live page, with animation
     * only on the page on screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareIntent = buildShareChooser(viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int pos = viewPager.getCurrentItem();
                updateFragmentCaptions(pos, captionsVisible, true);
                // The current page is updated with animate true, every other live page with
                // false. Pages with no fragment yet read captionsVisible when getItem creates
                // them.
                PhotoViewerFragment frag;
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Only update fragments that already exist
                    Fragment fragment = null;
                    // Weak entries that were cleared or collected, and positions never built, give
                    // a null fragment and are skipped.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    frag = (PhotoViewerFragment) fragment;
                    if (i != pos && frag != null) {
                        frag.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a drag both the page at position and the next one can be on screen, so both get the
     * current caption state with no animation.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int pos) {
        // Resets the pager's activeView field whenever another page is selected.
        viewPager.activeView = null;
        updateFragmentCaptions(pos, captionsVisible, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only the first result is checked, since only one permission is asked for; a denial does
     * nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != Gallery219485_Content.REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(viewPager.getCurrentItem());
            }
        }
    }

    /**
     * Runs after onCreate and reads the same saved flag again; it only sets the field and does not
     * update fragments that already exist.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(STATE_CAPTIONS, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The saved flag is read back in onCreate and onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(STATE_CAPTIONS, captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The layout must hold the views with ids pager and contentAdLayout, which onCreate looks up
     * and casts.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Copies the asset for position into the app's private files folder under the current time in
     * milliseconds plus the asset's extension, e.g. "<millis>.jpg". It then returns an ACTION_SEND
     * image intent whose stream is a file provider URI with read access granted. Returns null when
     * sharing is off, the page has no asset path, or any step throws. Each call writes a new file
     * and nothing here deletes it.
     */
    private Intent buildShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String extension;
            String shareImageName;
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                extension = photoPath.substring(photoPath.lastIndexOf("."));
                shareImageName = System.currentTimeMillis() + extension;
                // Copy the asset into app storage so it can be shared through the file provider.
                File sharePhotoFile = new File(getFilesDir(), shareImageName);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = getAssets().open(photoPath);
                    byte[] buffer = new byte[1024];
                    fos = new FileOutputStream(sharePhotoFile);
                    int b = 0;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((b = is.read(buffer, 0, 1024)) > 0) {
                        // Write the buffer
                        fos.write(buffer, 0, b);
                    }
                    // Both streams are closed before the URI is made, so the file is complete; the
                    // finally block closes them again when an exception skipped these lines.
                    fos.close();
                    is.close();
                    // The provider authority is the package name plus ".provider".
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", sharePhotoFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Copies the asset into the pictures folder under a "wallpaper" name, looks up or creates its
     * MediaStore URI, and opens an "attach data" chooser for it. A failed copy shows the failure
     * toast, and a null media URI does nothing. If no activity can handle the chooser,
     * WallpaperHelper's fallback is shown when it has one; otherwise the asset stream is written
     * directly to WallpaperManager.
     */
    private void setWallpaperViaChooser(int position) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // wallpaperEnabled is true inside this branch, so the copy always uses the
                // wallpaper naming.
                Uri tmpUri = copyAssetToPictures(position, wallpaperEnabled);
                if (tmpUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri sourceUri = getMediaUri(this, new File(tmpUri.getPath()));
                if (sourceUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(sourceUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grants let the chosen app read and write the media URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    String title = getString(R.string.set_as_chooser_title);
                    Intent chooserIntent = Intent.createChooser(intent, title);
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // Set before setStream so that the wallpaper-changed
                                        // broadcast this causes is recognized by
                                        // WallpaperChangeReceiver.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the share intent in a chooser titled with the share_using string. Returns null when
     * sharing is off or buildShareIntent failed, and callers then start nothing.
     */
    private Intent buildShareChooser(int position) {
    Intent shareChooser = null;
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                String title = getString(R.string.share_using);
                shareChooser = Intent.createChooser(shareIntent, title);
            }
        }
        return shareChooser;
    }

    /**
     * Turns a page index into an asset path by putting the gallery folder in front of the array
     * entry, so entry "a.jpg" gives "Gallery219485/gallery_4/a.jpg". An index outside the array
     * gives the empty default, which callers test for before using the path.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources()
                .getStringArray(R.array.Gallery219485_photo_files);
        String photoPath = "";
        if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
            photoPath = "Gallery219485/gallery_4/" + photoFiles[position];
        }
        return photoPath;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper.supportsChooser() is true, the chooser
     * path is used. Older releases write the asset directly to WallpaperManager, and success is
     * reported by WallpaperChangeReceiver.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsChooser()) {
                setWallpaperViaChooser(position);
            } else {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * The one listener given here handles both OK and Cancel, so it must check which button was
     * pressed.
     */
    private void showPermissionRationale(final String message, final DialogInterface.OnClickListener oklistener) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, oklistener)
                .setNegativeButton(android.R.string.cancel, oklistener);
        dialog = builder.create();
        dialog.show();
    }
    /**
     * On each wallpaper-changed broadcast it shows the success toast only if this activity set
     * wallpaperPending, then clears the flag. Changes made through the chooser or by other apps
     * produce no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry in the photo-files array. fragmentRefs holds a weak
     * reference per position, so the activity can reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the reference is cleared and the map entry stays, so later lookups for this
            // position give a null fragment.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public int getCount() {
            // The array is read again on every call. The titles and captions arrays must be at
            // least this long, since getItem indexes all three by the same position.
            String[] files = Gallery219485_Content.this.getResources()
                    .getStringArray(R.array.Gallery219485_photo_files);
            return files.length;
        }

        /**
         * Builds the page from the file, title and caption at the same index, together with the
         * current captionsVisible value and the shared imageCache.
         */
        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources res = Gallery219485_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res
                        .getStringArray(R.array.Gallery219485_photo_files);
                String[] photoTitles = res
                        .getStringArray(R.array.Gallery219485_photo_titles);
                String[] photoCaptions = res
                        .getStringArray(R.array.Gallery219485_photo_captions);
                if (photoFiles != null && photoTitles != null
                        && photoCaptions != null) {
                    String photo = "Gallery219485/gallery_4/" + photoFiles[position];
                    String title = photoTitles[position];
                    String caption = photoCaptions[position];
                    fragment = PhotoViewerFragment.newInstance(photo, title, caption,
                            captionsVisible, imageCache);
                }
            }
            return fragment;
        }

        /**
         * Replaces any older weak reference for this position with one to the fragment returned,
         * whether it was newly built or reused.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object frag = super.instantiateItem(container, position);
            if (frag != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) frag;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRef = new WeakReference<Fragment>(fragment);
                fragmentRefs.put(position, fragmentRef);
            }
            return frag;
        }
    }
}
