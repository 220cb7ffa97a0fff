/*
 * Shows a swipeable gallery of bundled asset images, with one page for each entry of a
 * string-array resource, and offers a caption toggle, sharing and a set-as-wallpaper action. The
 * pager adapter builds viewer fragments from three parallel arrays (files, titles and captions)
 * and keeps weak references to them, so caption visibility can be pushed to pages that are already
 * built. Wallpaper requests first pass a storage permission check. They then either export the
 * asset to a public Pictures folder and hand a MediaStore URI to a "set as" chooser, or stream the
 * asset straight into WallpaperManager. Sharing copies the asset into private storage and exposes
 * it through a file provider URI, and caption visibility survives recreation under the
 * "CaptionState" key.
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery219483_Content extends MivorioActivity implements ViewPager.OnPageChangeListener{
    /**
     * Static, so every instance shares one checker; only isParentReachable uses it.
     */
    private static MivorioActivity.NavigationChecker parentHelper = new MivorioActivity.NavigationChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    int lastSelectedIndex = -1;
    /**
     * When true, onCreate opens the page given by the intent's "index_position" extra.
     */
    private boolean useIntentPosition = true;
    /**
     * Read once when the activity is constructed. It gates the wallpaper menu entries and both
     * wallpaper paths.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a direct setStream call and cleared on failure or by the receiver, so only
     * wallpaper changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsAvailable; onCreate and onRestoreInstanceState overwrite it from saved
     * state, with true as the default when the key is absent.
     */
    private boolean captionsShown = captionsAvailable;
    /**
     * Assigned in onCreate before the adapter is attached, and handed to each fragment that
     * getItem creates.
     */
    private ImageCache imageLoader = null;
    /**
     * Set to 2 before a permission request; the rationale dialog passes it as the request code,
     * and onRequestPermissionsResult handles only code 2.
     */
    private int permissionRequestCode;

    /**
     * Receives ACTION_WALLPAPER_CHANGED broadcasts for as long as it is registered, from onCreate
     * until onDestroy.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        /**
         * Private, so the wallpaperReceiver field is the only place an instance is created.
         */
        private WallpaperChangedReceiver()
        {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // A toast is shown only for a change this screen asked for, and clearing the flag
            // limits it to one toast per request.
            if (Gallery219483_Content.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery219483_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Creates one PhotoViewerFragment per listed file and records each live fragment by position,
     * for caption updates.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps each page position to its fragment. The references are weak so the cache does not
         * keep fragments alive. onOptionsItemSelected reads this map to update pages other than
         * the current one.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // Clearing the reference makes later lookups for this position return null until the
            // page is instantiated again.
            WeakReference<Fragment> fragmentRef = this.fragmentCache.get(position);
            if (fragmentRef != null)
            {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // The page count comes from the files array alone. getItem indexes titles and captions
            // by the same position, so those arrays must be at least as long.
            return Gallery219483_Content.this.getResources().getStringArray(R.array.Gallery219483_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Resources res = Gallery219483_Content.this.getResources();
            String[] files;
            String[] titles;
            String[] captions;
            if (res != null)
            {
                files = res.getStringArray(R.array.Gallery219483_photo_files);
                titles = res.getStringArray(R.array.Gallery219483_photo_titles);
                captions = res.getStringArray(R.array.Gallery219483_photo_captions);
                // For example, files[0] = "a.jpg" gives the asset path
                // "Gallery219483/gallery_2/a.jpg", the same prefix that getAssetPath builds.
                if ((files != null) && (titles != null) && (captions != null))
                    return PhotoViewerFragment.newInstance("Gallery219483/gallery_2/" + files[position], titles[position], captions[position], Gallery219483_Content.this.captionsShown, Gallery219483_Content.this.imageLoader);
            }

            return null;

        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // super returns the fragment already held for this position, or builds one through
            // getItem.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null)
            {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
                // Any older reference for the same position is cleared before it is replaced, so
                // the map holds one entry per position.
                WeakReference<Fragment> fragmentRef = this.fragmentCache.get(position);
                if (fragmentRef != null)
                    fragmentRef.clear();
                this.fragmentCache.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return fragment;
        }
    }

    private Uri exportImageToStorage(int position, boolean forWallpaper)
    {
        File file = null;
        String assetPath = getAssetPath(position);
        if (assetPath != "")
        {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                // The extension includes its dot, e.g. ".jpg" from "photo.jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String baseName = fileName;
                if (forWallpaper)
                {
                    if ((fileName != null) && (!"".equals(fileName)))
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                    else
                    {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if ((fileName == null) || ("".equals(fileName)))
                {
                    baseName = "image";
                    extension = ".jpg";
                }
                File pictureDir;
                // Before FROYO the Pictures path is built by hand under the external storage root;
                // later versions use the public pictures directory. Both paths end in the same
                // subfolder name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "خلفيات إسلامية للهاتف بدون نت");
                else
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "خلفيات إسلامية للهاتف بدون نت");
                // Creates the folder and any missing parents before the file is written.
                if (!pictureDir.exists())
                    pictureDir.mkdirs();
                String filePath = pictureDir.getAbsolutePath();
                if (filePath != null)
                    filePath = uniqueFileUri(filePath, baseName, extension);
                Uri fileUri;
                if (filePath != null)
                {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null)
                        file = new File(fileUri.getPath());
                }
                else
                {
                    fileUri = null;
                }
                if (file != null)
                {
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws an IOException, and this method then returns null.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // The scan request lets the media store index the new file.
                        // findOrInsertMediaUri still inserts a row itself if none is found yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        return null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds a content URI from its _ID. If no row exists but the file does, it inserts a row
     * holding only DATA and returns the new URI; otherwise it returns null. The finally block
     * closes the cursor on every return.
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        try
        {
            // For example, _ID 42 gives EXTERNAL_CONTENT_URI followed by "/42".
            if ((cursor != null) && (cursor.moveToFirst()))
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
            if (file.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    // Appends a counter to the file name until no file with that name exists in the directory.
    private static String uniqueFileUri(String folder, String name, String extension)
    {
        String fileName = name + extension;
        int i = 0;
        // With name "wallpaper" and ".jpg", the names tried are wallpaper.jpg, then
        // wallpaper1.jpg, wallpaper2.jpg and so on.
        for (File file = new File(folder, fileName); file.exists(); file = new File(folder, fileName))
        {
            i++;
            fileName = name + i + extension;
        }
        return "file://" + folder + File.separator + fileName;
    }

    /**
     * Shared entry point for the options-menu and context-menu wallpaper actions. When permission
     * is already held, it sets the current page as wallpaper at once.
     */
    private void setWallpaperWithPermission()
    {
        permissionRequestCode = 2;
        // Without PERMISSION_GRANTED, storage access must be asked for first.
        // The wallpaper is then set from onRequestPermissionsResult instead of here.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // A true result here means the user has denied the permission before, so a dialog
            // explains why it is needed before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // The same listener is passed twice in showPermissionRationale, so it must
                        // check the button. Any button other than the positive one leaves the
                        // permission unrequested.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            ActivityCompat.requestPermissions(Gallery219483_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                    }
                });
                // Any request now happens from the dialog's click handler.
                return;
            }
            // The literal 2 matches the only request code that onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            return;
        }
        setWallpaperFromStream(photoPager.getCurrentItem());
    }

    /**
     * Positions outside 0 to count-1 are ignored, so onPageScrolled can pass position+1 while on
     * the last page. instantiateItem returns the existing fragment or builds one, and refreshes
     * the weak cache entry.
     */
    private void updateFragmentCaptions(int position, boolean show, boolean animate)
    {
        if ((position < 0) || (position >= this.pagerAdapter.getCount()))
            return;
        PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.photoPager, position);
        if (fragment != null)
            fragment.setCaptionsVisible(show, animate);
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1, then closes both streams in finally.
     * An IOException is printed and rethrown, so exportImageToStorage returns null.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file)
            throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
    {
        // Both buttons get the same listener; its which argument tells them apart.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory and returns an ACTION_SEND intent
     * for it. The file name is the current millisecond count plus the asset's extension, e.g. that
     * count followed by ".jpg". The file is exposed through a content URI whose authority is the
     * package name plus ".provider". Returns null when sharing is off, the asset path is empty or
     * any step throws.
     */
    private Intent createShareIntent(int position)
    {
        if (this.shareEnabled)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String assetPath = getAssetPath(position);
            if (assetPath != "")
            {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                File file = new File(getFilesDir(), System.currentTimeMillis() + extension);
                InputStream in = null;
                FileOutputStream out = null;
                try
                {
                    in = getAssets().open(assetPath);
                    // Copies in 1 KB reads; the loop ends when read returns zero or less.
                    byte[] buffer = new byte[1024];
                    out = new FileOutputStream(file);
                    while (true)
                    {
                        int read = in.read(buffer, 0, 1024);
                        if (read <= 0)
                            break;
                        out.write(buffer, 0, read);
                    }
                    // The streams are closed before the URI is built, so the file is complete. The
                    // finally block closes them again and ignores errors.
                    out.close();
                    in.close();
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The read grant lets the receiving app read the provider URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                }
                catch (Exception e)
                {
                    return null;
                }
                finally
                {
                    try
                    {
                        if (in != null)
                            in.close();
                        if (out != null)
                            out.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }

        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. A null intent is passed through, so
     * callers skip startActivity.
     */
    private Intent createShareChooser(int position)
    {
        if (this.shareEnabled)
        {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null)
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Returns "" for positions out of range or for empty array entries, and callers treat "" as no
     * asset. For example, position 3 in a three-entry array gives "".
     */
    private String getAssetPath(int position)
    {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery219483_photo_files);
        if ((position >= 0) && (position < photoFiles.length) && (!"".equals(photoFiles[position])))
            return "Gallery219483/gallery_2/" + photoFiles[position];
        return "";
    }

    /**
     * On GINGERBREAD or later, or when WallpaperHelper reports chooser support, this delegates to
     * the chooser path. Otherwise it streams the asset straight into WallpaperManager.
     * wallpaperPending is set before setStream, so the broadcast that follows shows the success
     * toast. On an IOException the flag is reset and a failure toast is shown instead.
     */
    private void setWallpaperFromStream(int position)
    {
        if (!this.wallpaperEnabled)
            return;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.supportsChooser()))
        {
            setWallpaperViaChooser(position);
            return;
        }
        String assetPath = getAssetPath(position);
        if (assetPath != "")
        {
            try
            {
                this.wallpaperPending = true;
                InputStream stream = getResources().getAssets().open(assetPath);
                try
                {
                    WallpaperManager.getInstance(this).setStream(stream);
                }
                finally
                {
                    // The stream is closed even when setStream throws.
                    stream.close();
                }
                getActivityTitleForAnalytics();
            }
            catch (IOException e)
            {
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Exports the asset, resolves a MediaStore content URI for it, and offers it to "set as"
     * handlers through a chooser.
     */
    private void setWallpaperViaChooser(int position)
    {
        if (!this.wallpaperEnabled)
            return;
        String assetPath = getAssetPath(position);
        if (assetPath == "")
            return;
        // wallpaperEnabled is true by this point, since the method returned earlier otherwise, so
        // the export always uses the "wallpaper" base name.
        Uri fileUri = exportImageToStorage(position, this.wallpaperEnabled);
        if (fileUri == null)
        {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        Uri mediaUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
        // The method ends without a toast when no media row can be found or inserted.
        if (mediaUri == null)
            return;
        // ACTION_ATTACH_DATA with an image type asks apps to attach the image, e.g. as wallpaper.
        // The "mimeType" extra repeats the type for handlers that read it there.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(mediaUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // Read and write grants for the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        // The chooser starts in its own task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        try
        {
            startActivity(chooser);
        }
        catch (ActivityNotFoundException ex)
        {
            // When WallpaperHelper has its own fallback, that replaces the direct setStream
            // attempt below.
            if (WallpaperHelper.hasFallback())
            {
                WallpaperHelper.showFallback(this);
                return;
            }
            // No activity handles the chooser: set the wallpaper directly instead.
            try
            {
                // This repeats the direct path of setWallpaperFromStream, including the pending
                // flag and the failure toast.
                if (assetPath != "")
                {
                    try
                    {
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        finally
                        {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (NullPointerException e)
            {
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    /**
     * During a swipe, the current page and the next one both get the current caption state without
     * animation, so the page being revealed matches.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        updateFragmentCaptions(position, captionsShown, false);
        updateFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // Resets the pager's activeView field to null whenever a new page becomes selected.
        photoPager.activeView = null;
        updateFragmentCaptions(position, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery219483_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Maps the two unpinned detail styles to their pinned counterparts; any other style is
        // returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static checker with the key "material".
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        // Every context item has id 0, so the group id chosen in onCreateContextMenu tells them
        // apart: group 1 sets the wallpaper and group 3 shares. Group 2 is consumed with no
        // action, and any other group goes to super.
        int position = photoPager.getCurrentItem();
        if (position != -1)
            switch (menuItem.getGroupId())
            {
                default:
                    return super.onContextItemSelected(menuItem);
                case 1:
                    if (wallpaperEnabled)
                         setWallpaperWithPermission();
                    return true;
                case 2:
                    return true;
                case 3:

                    if (shareEnabled)
                    {
                        Intent intent = createShareChooser(position);
                        if (intent != null)
                            startActivity(intent);
                    }
                    return true;
            }
        return super.onContextItemSelected(menuItem);

    }

    /**
     * Registers the wallpaper receiver, builds the pager and opens the requested page, then loads
     * the content ad. The receiver is unregistered again in onDestroy.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        int position = -1;
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery219483_activity_title);
        // Saved state wins, with true as the default when the key is missing. A fresh start uses
        // captionsAvailable.
        this.captionsShown = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsAvailable;
        // Assigned before setAdapter, so every fragment built by getItem receives the loader.
        this.imageLoader = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.photoPager = ((PhotoViewPager)findViewById(R.id.pager));
        // The margin is 16dp, e.g. 32 pixels at density 2.0.
        this.photoPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        this.photoPager.setAdapter(this.pagerAdapter);
        this.photoPager.setOnPageChangeListener(this);
        // An extra of -1, or no extras at all, leaves the pager on page 0. The jump is made
        // without smooth scrolling.
        if (this.useIntentPosition)
        {
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                position = extras.getInt("index_position", -1);
            if (position != -1)
                this.photoPager.setCurrentItem(position, false);
        }
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), com.mivorio.dev622020.app1039573.ads.AdSettings.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Group ids 1 and 3 are the values that onContextItemSelected switches on.
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (this.shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items for disabled features are removed from the inflated menu, and the share item is
        // added in code only when sharing is on.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!this.captionsAvailable)
                menu.removeItem(R.id.captions);
            if (!this.wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        MenuItem shareItem;
        if (this.shareEnabled)
        {
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null)
            {
                // SHOW_AS_ACTION_ALWAYS keeps share on the toolbar instead of the overflow menu.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Reloads the ad into the same container that onCreate used.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), com.mivorio.dev622020.app1039573.ads.AdSettings.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is not left registered once the
        // activity is destroyed.
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Wallpaper and share are handled inside the switch. The captions case has no body, so it
     * leaves the switch and runs the toggle code below it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            default:
                return super.onOptionsItemSelected(menuItem);
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
            {
                Intent intent = createShareChooser(this.photoPager.getCurrentItem());
                if (intent != null)
                    startActivity(intent);
                return true;
            }
            case R.id.captions:
        }
        // The XOR flips the flag, e.g. true becomes false.
        this.captionsShown ^= true;
        int position = this.photoPager.getCurrentItem();
        // Only the current page animates its change.
        updateFragmentCaptions(position, this.captionsShown, true);
        // The other cached pages update without animation. Positions with no live reference are
        // skipped; getItem passes captionsShown when those pages are rebuilt.
        for (int i = 0; i < this.pagerAdapter.getCount(); i++)
        {
            PhotoViewerFragment fragment = null;
            WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentCache.get(i);
            if (fragmentRef != null)
                fragment = (PhotoViewerFragment)fragmentRef.get();
            if ((i != position) && (fragment != null))
                fragment.setCaptionsVisible(this.captionsShown, false);
        }
        return true;

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 2 is handled here; other codes go to super.
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // A grant sets the current page as wallpaper. A denial or an empty result does nothing.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
         setWallpaperFromStream(this.photoPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        // Defaults to true when the key is absent.
        if (bundle != null)
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Written under "CaptionState", the key that onCreate and onRestoreInstanceState read
        // back.
        if (bundle != null)
            bundle.putBoolean("CaptionState", this.captionsShown);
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

    @Override
    protected void setContentView()
    {
        // onCreate looks up R.id.pager and R.id.contentAdLayout in the view set here.
        setContentView(R.layout.photo_main);
    }
}
