package com.mivorio.dev622020.app1039573;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
    private static MivorioActivity.NavigationChecker parentHelper = new MivorioActivity.NavigationChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    int lastSelectedIndex = -1;
    private boolean useIntentPosition = true;
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    private boolean wallpaperPending = false;
    /**
     * Copies captionsAvailable at construction; onCreate may then replace it with the saved state.
     */
    private boolean captionsShown = captionsAvailable;
    private ImageCache imageLoader = null;
    private int permissionRequestCode;

    final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        private WallpaperChangedReceiver()
        {
        }

        @Override
        public final void onReceive(Context paramContext, Intent paramIntent)
        {
            // A toast is shown only for a change this screen asked for, and clearing the flag
            // limits it to one toast per request. Duration 1 is Toast.LENGTH_LONG.
            if (Gallery219483_Content.this.wallpaperPending)
            {
                Toast.makeText(paramContext, com.mivorio.dev622020.app1039573.R.string.wallpaper_set_successfully, 1).show();
                Gallery219483_Content.this.wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Fragments are keyed by pager position and held weakly, so the map does not keep
         * destroyed pages alive. The captions toggle in onOptionsItemSelected reads this map to
         * reach pages that are already built.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager paramFragmentManager)
        {
            super(paramFragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
        {
            super.destroyItem(paramViewGroup, paramInt, paramObject);
            // The reference is cleared but the key stays in the map. Readers must treat a null
            // get() as "no live fragment".
            WeakReference<Fragment> localWeakReference = this.fragmentCache.get(paramInt);
            if (localWeakReference != null)
            {
                localWeakReference.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // The page count comes from the files array alone. The titles and captions arrays must
            // be at least this long, or getItem indexes past their end.
            return Gallery219483_Content.this.getResources().getStringArray(com.mivorio.dev622020.app1039573.R.array.Gallery219483_photo_files).length;
        }

        @Override
        public final Fragment getItem(int paramInt)
        {
            Resources localResources = Gallery219483_Content.this.getResources();
            String[] arrayOfString1;
            String[] arrayOfString2;
            String[] arrayOfString3;
            if (localResources != null)
            {
                arrayOfString1 = localResources.getStringArray(com.mivorio.dev622020.app1039573.R.array.Gallery219483_photo_files);
                arrayOfString2 = localResources.getStringArray(com.mivorio.dev622020.app1039573.R.array.Gallery219483_photo_titles);
                arrayOfString3 = localResources.getStringArray(com.mivorio.dev622020.app1039573.R.array.Gallery219483_photo_captions);
                // All three arrays are read at the same position. The asset prefix here must match
                // the one in getAssetPath so that shown, shared and exported images are the same
                // file.
                if ((arrayOfString1 != null) && (arrayOfString2 != null) && (arrayOfString3 != null))
                    return PhotoViewerFragment.newInstance("Gallery219483/gallery_2/" + arrayOfString1[paramInt], arrayOfString2[paramInt], arrayOfString3[paramInt], Gallery219483_Content.this.captionsShown, Gallery219483_Content.this.imageLoader);
            }

            return null;

        }

        @Override
        public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
        {
            // The base adapter returns the fragment it already holds for the position, or builds
            // one through getItem. updateFragmentCaptions relies on this to fetch a page's
            // fragment.
            Object localObject = super.instantiateItem(paramViewGroup, paramInt);
            if (localObject != null)
            {
                PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)localObject;
                WeakReference<Fragment> localWeakReference = this.fragmentCache.get(paramInt);
                if (localWeakReference != null)
                    localWeakReference.clear();
                this.fragmentCache.put(paramInt, new WeakReference<Fragment>(localPhotoViewerFragment));
            }
            return localObject;
        }
    }

    private Uri exportImageToStorage(int paramInt, boolean paramBoolean)
    {
        File localFile2 = null;
        String str1 = getAssetPath(paramInt);
        if (str1 != "")
        {
            Uri localUri2 = Uri.parse(str1);
            if (localUri2 != null)
            {
                String str2 = localUri2.getLastPathSegment();
                String str4 = str2.substring(str2.lastIndexOf("."));
                String str5 = str2;
                // The only caller passes wallpaperEnabled, which is true on that path. So an asset
                // such as "sea.png" is saved as wallpaper.png, then wallpaper1.png on the next
                // export, keeping the asset's own extension.
                if (paramBoolean)
                {
                    if ((str2 != null) && (!"".equals(str2)))
                    {
                        str4 = str2.substring(str2.lastIndexOf("."));
                        str5 = "wallpaper";
                    }
                    else
                    {
                        str5 = "wallpaper";
                        str4 = ".jpg";
                    }
                }
                else if ((str2 == null) || ("".equals(str2)))
                {
                    str5 = "image";
                    str4 = ".jpg";
                }
                File localFile;
                // Both branches point at the same subfolder of the shared Pictures directory.
                // Below API 8 the path is built from the external storage root, because the
                // public-directory call needs API 8.
                if (Build.VERSION.SDK_INT < 8)
                    localFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "خلفيات إسلامية للهاتف بدون نت");
                else
                    localFile = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "خلفيات إسلامية للهاتف بدون نت");
                // The folder is created on the first export and reused afterwards; the mkdirs
                // result is not checked here.
                if (!localFile.exists())
                    localFile.mkdirs();
                String str6 = localFile.getAbsolutePath();
                if (str6 != null)
                    str6 = uniqueFileUri(str6, str5, str4);
                Uri localUri1;
                if (str6 != null)
                {
                    localUri1 = Uri.parse(str6);
                    if (localUri1 != null)
                        localFile2 = new File(localUri1.getPath());
                }
                else
                {
                    localUri1 = null;
                }
                if (localFile2 != null)
                {
                    try
                    {
                        copyAssetToFile(getResources().getAssets().openFd(str1), localFile2);
                        // The scan is requested only after the copy returns without throwing, so
                        // the gallery indexes a complete file.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri1));
                    }
                    catch (IOException localIOException)
                    {
                        localIOException.printStackTrace();
                        return null;
                    }
                }
                return localUri1;
            }
        }
        return null;
    }

    private static Uri findOrInsertMediaUri(Context contextParam, File fileParam)
    {
        String str = fileParam.getAbsolutePath();
        Cursor cursor = contextParam.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { str }, null);
        try
        {
            if ((cursor != null) && (cursor.moveToFirst()))
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            if (fileParam.exists())
            {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("_data", str);
                return contextParam.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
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
    private static String uniqueFileUri(String paramString1, String paramString2, String paramString3)
    {
        String str1 = paramString2 + paramString3;
        File localFile1 = new File(paramString1, str1);
        String str2 = str1;
        int i = 0;
        // Worked example: with "wallpaper" and ".png", the names tried are wallpaper.png, then
        // wallpaper1.png, wallpaper2.png and so on. The first try has no number and later numbers
        // have no separator.
        for (File localFile2 = localFile1; localFile2.exists(); localFile2 = new File(paramString1, str2))
        {
            i++;
            str2 = paramString2 + i + paramString3;
        }
        return "file://" + paramString1 + File.separator + str2;
    }

    private void setWallpaperWithPermission()
    {
        // Request code 2 must match the check in onRequestPermissionsResult; the direct request
        // below uses the literal 2 as well.
        permissionRequestCode = 2;
        // A result other than 0 (PERMISSION_GRANTED) means storage access must be asked for first.
        // The wallpaper is then set from onRequestPermissionsResult instead of here.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                showPermissionRationale(getString(com.mivorio.dev622020.app1039573.R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
                    {
                        // The same listener is passed twice in showPermissionRationale, so it must
                        // check the button. -1 is DialogInterface.BUTTON_POSITIVE; any other
                        // button leaves the permission unrequested.
                        if (paramInt == -1)
                            ActivityCompat.requestPermissions(Gallery219483_Content.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, permissionRequestCode);
                    }
                });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
            return;
        }
        setWallpaperFromStream(photoPager.getCurrentItem());
    }

    private void updateFragmentCaptions(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
    {
        // Callers pass position + 1, which on the last page equals getCount(). The guard drops
        // such positions.
        if ((paramInt < 0) || (paramInt >= this.pagerAdapter.getCount()))
            return;
        PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.photoPager, paramInt);
        if (localPhotoViewerFragment != null)
            localPhotoViewerFragment.setCaptionsVisible(paramBoolean1, paramBoolean2);
    }

    private static void copyAssetToFile(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
            throws IOException
    {
        BufferedInputStream localBufferedInputStream = null;
        BufferedOutputStream localBufferedOutputStream = null;
        try
        {
            // An 8 KB buffer; only the count returned by each read is written, so the last partial
            // block is not padded.
            byte[] arrayOfByte = new byte[8192];
            localBufferedInputStream = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
            localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
            int read;
            while ((read = localBufferedInputStream.read(arrayOfByte)) != -1)
                localBufferedOutputStream.write(arrayOfByte, 0, read);
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
            throw localIOException;
        }
        finally
        {
            // Both streams are closed even when the copy throws. A close failure is rethrown like
            // a copy failure.
            try
            {
                if (localBufferedInputStream != null)
                    localBufferedInputStream.close();
                if (localBufferedOutputStream != null)
                    localBufferedOutputStream.close();
            }
            catch (IOException localIOException)
            {
                localIOException.printStackTrace();
                throw localIOException;
            }
        }
    }

    private void showPermissionRationale(String paramString, DialogInterface.OnClickListener paramOnClickListener)
    {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(paramString).setPositiveButton(android.R.string.ok, paramOnClickListener).setNegativeButton(android.R.string.cancel, paramOnClickListener).create().show();
    }

    private Intent createShareIntent(int paramInt)
    {
        if (this.shareEnabled)
        {
            Intent localIntent1 = new Intent("android.intent.action.SEND");
            localIntent1.setType("image/*");
            String str1 = getAssetPath(paramInt);
            if (str1 != "")
            {
                // The extension is taken from the last dot, e.g. ".jpg" for
                // "Gallery219483/gallery_2/sea.jpg".
                String str2 = str1.substring(str1.lastIndexOf("."));
                // The copy goes to internal storage under a millisecond timestamp name, such as
                // <millis>.jpg, so repeated shares do not overwrite each other. Any failure in the
                // copy or URI lookup returns null, and the share then does nothing.
                File localFile = new File(getFilesDir(), System.currentTimeMillis() + str2);
                InputStream localInputStream = null;
                FileOutputStream localFileOutputStream = null;
                try
                {
                    localInputStream = getAssets().open(str1);
                    byte[] arrayOfByte = new byte[1024];
                    localFileOutputStream = new FileOutputStream(localFile);
                    while (true)
                    {
                        int j = localInputStream.read(arrayOfByte, 0, 1024);
                        if (j <= 0)
                            break;
                        localFileOutputStream.write(arrayOfByte, 0, j);
                    }
                    localFileOutputStream.close();
                    localInputStream.close();
                    // The authority is the package name plus ".provider"; a provider must be
                    // declared with that authority for the lookup to succeed.
                    Uri localUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", localFile);
                    // 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                    // provider URI.
                    localIntent1.addFlags(1);
                    localIntent1.putExtra("android.intent.extra.STREAM", localUri);
                    return localIntent1;
                }
                catch (Exception localException)
                {
                    return null;
                }
                finally
                {
                    try
                    {
                        if (localInputStream != null)
                            localInputStream.close();
                        if (localFileOutputStream != null)
                            localFileOutputStream.close();
                    }
                    catch (IOException localIOException)
                    {
                    }
                }
            }

        }
        return null;
    }

    private Intent createShareChooser(int paramInt)
    {
        if (this.shareEnabled)
        {
            Intent localIntent = createShareIntent(paramInt);
            if (localIntent != null)
                return Intent.createChooser(localIntent, getString(com.mivorio.dev622020.app1039573.R.string.share_using));
        }
        return null;
    }

    /**
     * A position outside the files array yields an empty string, which every caller checks before
     * opening the asset.
     */
    private String getAssetPath(int paramInt)
    {
        String[] arrayOfString = getResources().getStringArray(com.mivorio.dev622020.app1039573.R.array.Gallery219483_photo_files);
        if ((paramInt >= 0) && (paramInt < arrayOfString.length) && (!"".equals(arrayOfString[paramInt])))
            return "Gallery219483/gallery_2/" + arrayOfString[paramInt];
        return "";
    }

    private void setWallpaperFromStream(int paramInt)
    {
        if (!this.wallpaperEnabled)
            return;
        // The chooser route is used on API 9 and up, or when WallpaperHelper reports chooser
        // support. The direct stream below runs only otherwise, and setWallpaperViaChooser has its
        // own stream fallback.
        if ((Build.VERSION.SDK_INT >= 9) || (WallpaperHelper.supportsChooser()))
        {
            setWallpaperViaChooser(paramInt);
            return;
        }
        String str = getAssetPath(paramInt);
        if (str != "")
        {
            try
            {
                // The flag is raised before setStream so that the WALLPAPER_CHANGED broadcast this
                // causes produces the success toast. It is lowered again on failure so that a
                // later outside change shows nothing.
                this.wallpaperPending = true;
                InputStream localInputStream = getResources().getAssets().open(str);
                try
                {
                    WallpaperManager.getInstance(this).setStream(localInputStream);
                }
                finally
                {
                    localInputStream.close();
                }
                getActivityTitleForAnalytics();
            }
            catch (IOException localIOException)
            {
                this.wallpaperPending = false;
                Toast.makeText(this, com.mivorio.dev622020.app1039573.R.string.failed_to_set_wallpaper, 1).show();
            }
        }
    }

    private void setWallpaperViaChooser(int paramInt)
    {
        if (!this.wallpaperEnabled)
            return;
        String str1 = getAssetPath(paramInt);
        if (str1 == "")
            return;
        Uri localUri2 = exportImageToStorage(paramInt, this.wallpaperEnabled);
        if (localUri2 == null)
        {
            Toast.makeText(this, com.mivorio.dev622020.app1039573.R.string.failed_to_set_wallpaper, 1).show();
            return;
        }
        // ATTACH_DATA receivers get the MediaStore content URI rather than the file URI. The
        // action stops silently if no row can be found or made.
        Uri localUri1 = findOrInsertMediaUri(this, new File(localUri2.getPath()));
        if (localUri1 == null)
            return;
        Intent localIntent1 = new Intent("android.intent.action.ATTACH_DATA");
        localIntent1.setDataAndType(localUri1, "image/*");
        localIntent1.putExtra("mimeType", "image/*");
        // 3 is FLAG_GRANT_READ_URI_PERMISSION (1) plus FLAG_GRANT_WRITE_URI_PERMISSION (2) for the
        // content URI.
        localIntent1.addFlags(3);
        Intent localIntent2 = Intent.createChooser(localIntent1, getString(com.mivorio.dev622020.app1039573.R.string.set_as_chooser_title));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000).
        localIntent2.addFlags(268435456);
        getActivityTitleForAnalytics();
        try
        {
            startActivity(localIntent2);
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
            if (WallpaperHelper.hasFallback())
            {
                WallpaperHelper.showFallback(this);
                return;
            }
            // No activity handles the chooser: set the wallpaper directly instead.
            try
            {
                if (str1 != "")
                {
                    try
                    {
                        this.wallpaperPending = true;
                        InputStream localInputStream = getResources().getAssets().open(str1);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(localInputStream);
                        }
                        finally
                        {
                            localInputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException localIOException)
                    {
                        this.wallpaperPending = false;
                        Toast.makeText(this, com.mivorio.dev622020.app1039573.R.string.failed_to_set_wallpaper, 1).show();
                    }
                }
            }
            catch (NullPointerException localNullPointerException)
            {
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int paramInt)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int positionOffsetPixels)
    {
        updateFragmentCaptions(i, captionsShown, false);
        updateFragmentCaptions(i + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int i)
    {
        photoPager.activeView = null;
        updateFragmentCaptions(i, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(com.mivorio.dev622020.app1039573.R.string.Gallery219483_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        int i = super.getDetailOverridesResId();
        // The detail screen swaps the unpinned toolbar styles for their pinned versions; any other
        // style passes through unchanged.
        if (i == com.mivorio.dev622020.app1039573.R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            i = com.mivorio.dev622020.app1039573.R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (i == com.mivorio.dev622020.app1039573.R.style.DetailOverrides_UnpinnedNoImage)
            i = com.mivorio.dev622020.app1039573.R.style.DetailOverrides_PinnedNoImage;
        return i;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(com.mivorio.dev622020.app1039573.R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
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
        int i = photoPager.getCurrentItem();
        if (i != -1)
            switch (menuItem.getGroupId())
            {
                default:
                    return super.onContextItemSelected(menuItem);
                // Group ids 1 and 3 must match those added in onCreateContextMenu. Group 2 is
                // consumed without any action.
                case 1:
                    if (wallpaperEnabled)
                         setWallpaperWithPermission();
                    return true;
                case 2:
                    return true;
                case 3:

                    if (shareEnabled)
                    {
                        Intent localIntent = createShareChooser(i);
                        if (localIntent != null)
                            startActivity(localIntent);
                    }
                    return true;
            }
        return super.onContextItemSelected(menuItem);

    }

    @Override
    public void onCreate(Bundle bundle)
    {
        int i = -1;
        super.onCreate(bundle);
        setToolbarTitle(com.mivorio.dev622020.app1039573.R.string.Gallery219483_activity_title);
        // A restored state defaults to shown when the key is missing, while a fresh start follows
        // captionsAvailable. "CaptionState" must match onSaveInstanceState and
        // onRestoreInstanceState.
        this.captionsShown = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsAvailable;
        this.imageLoader = ImageCache.getInstance(this);
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered here and unregistered in onDestroy; the two must stay paired or the receiver
        // leaks or unregistering throws.
        registerReceiver(this.wallpaperReceiver, localIntentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.photoPager = ((PhotoViewPager)findViewById(com.mivorio.dev622020.app1039573.R.id.pager));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the margin is 16dp, e.g. 32 pixels at density
        // 2.0.
        this.photoPager.setPageMargin((int)TypedValue.applyDimension(1, 16.0F, getResources().getDisplayMetrics()));
        this.photoPager.setAdapter(this.pagerAdapter);
        this.photoPager.setOnPageChangeListener(this);
        if (this.useIntentPosition)
        {
            // A missing extra or -1 in "index_position" leaves the pager on its first page.
            Bundle localBundle = getIntent().getExtras();
            if (localBundle != null)
                i = localBundle.getInt("index_position", -1);
            if (i != -1)
                this.photoPager.setCurrentItem(i, false);
        }
        AdLoader.loadAd(this, (LinearLayout)findViewById(com.mivorio.dev622020.app1039573.R.id.contentAdLayout), com.mivorio.dev622020.app1039573.ads.AdSettings.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
    {
        super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
        paramContextMenu.setHeaderTitle(com.mivorio.dev622020.app1039573.R.string.photo_context_menu_title);
        // Menu group ids are what onContextItemSelected switches on: 1 is wallpaper, 3 is share.
        if (this.wallpaperEnabled)
            paramContextMenu.add(1, 0, 0, com.mivorio.dev622020.app1039573.R.string.photo_context_menu_wallpaper);
        if (this.shareEnabled)
            paramContextMenu.add(3, 0, 0, com.mivorio.dev622020.app1039573.R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
        getMenuInflater().inflate(com.mivorio.dev622020.app1039573.R.menu.photo_viewer_options_menu, paramMenu);
        if (paramMenu != null)
        {
            if (!this.captionsAvailable)
                paramMenu.removeItem(com.mivorio.dev622020.app1039573.R.id.captions);
            if (!this.wallpaperEnabled)
                paramMenu.removeItem(com.mivorio.dev622020.app1039573.R.id.set_as_wallpaper);
        }
        MenuItem localMenuItem;
        if (this.shareEnabled)
        {
            localMenuItem = paramMenu.add(0, com.mivorio.dev622020.app1039573.R.id.share, 0, com.mivorio.dev622020.app1039573.R.string.options_menu_share);
            if (localMenuItem != null)
            {
                // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps share on the toolbar instead of
                // the overflow menu.
                localMenuItem.setShowAsAction(2);
                if (localMenuItem != null)
                {
                    localMenuItem.setShowAsAction(2);
                    localMenuItem.setIcon(com.mivorio.dev622020.app1039573.R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(com.mivorio.dev622020.app1039573.R.id.contentAdLayout), com.mivorio.dev622020.app1039573.ads.AdSettings.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            default:
                return super.onOptionsItemSelected(menuItem);
            case com.mivorio.dev622020.app1039573.R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case com.mivorio.dev622020.app1039573.R.id.share:
            {
                Intent localIntent = createShareChooser(this.photoPager.getCurrentItem());
                if (localIntent != null)
                    startActivity(localIntent);
                return true;
            }
            // This case has no body, so it leaves the switch and runs the toggle below.
            case com.mivorio.dev622020.app1039573.R.id.captions:
        }
        // Flips the shared caption state. Only the current page gets true for the last argument;
        // the other live pages get false.
        this.captionsShown ^= true;
        int i = this.photoPager.getCurrentItem();
        updateFragmentCaptions(i, this.captionsShown, true);
        // Pages with no live fragment are skipped. They pick up captionsShown from getItem when
        // they are built again.
        for (int j = 0; j < this.pagerAdapter.getCount(); j++)
        {
            PhotoViewerFragment localPhotoViewerFragment = null;
            WeakReference<Fragment> localWeakReference = this.pagerAdapter.fragmentCache.get(j);
            if (localWeakReference != null)
                localPhotoViewerFragment = (PhotoViewerFragment)localWeakReference.get();
            if ((j != i) && (localPhotoViewerFragment != null))
                localPhotoViewerFragment.setCaptionsVisible(this.captionsShown, false);
        }
        return true;

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
    {
        // Only code 2 is handled here; other codes go to the base class. A denial or empty result
        // does nothing.
        if (paramInt != 2)
        {
            super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
            return;
        }
        if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0))
         setWallpaperFromStream(this.photoPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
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
        setContentView(com.mivorio.dev622020.app1039573.R.layout.photo_main);
    }
}
