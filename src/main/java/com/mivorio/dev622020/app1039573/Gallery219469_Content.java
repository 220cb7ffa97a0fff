/*
 * Shows a swipeable pager of photos bundled as app assets, and lets the user toggle captions,
 * share the current photo or set it as the wallpaper. A string-array resource of file names drives
 * the pager: the adapter builds one viewer fragment per entry and keeps weak references by
 * position, and the activity pushes the caption flag into those fragments on menu toggles and page
 * scrolls. Sharing copies the asset into private storage and exposes it through a provider URI.
 * Setting the wallpaper first checks the storage-write permission, then either streams the asset
 * to the wallpaper manager or exports it to the public pictures folder and offers an attach-data
 * chooser. A receiver registered for the activity's lifetime turns the wallpaperPending flag into
 * a success toast when the system reports a wallpaper change.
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery219469_Content
        extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

 
/**
 * Static, so one checker is shared by every instance of this activity; isParentReachable queries
 * it with the key "material".
 */
private static NavigationChecker parentChecker = new NavigationChecker();



	
	/** Pager, adapter & state */
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int pendingIndex = -1;

	/**
	 * Only read in onCreate, where it gates jumping to the page index passed in the launching
	 * intent.
	 */
	private boolean restoreIndex = true;
	/**
	 * Evaluated once per instance; when false, both wallpaper menu entries are omitted and every
	 * wallpaper method returns early.
	 */
	private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	/**
	 * Final, so the same receiver object registered in onCreate is the one unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before a wallpaper stream is handed to WallpaperManager, and cleared on
	 * failure or by the change receiver, so the success toast only follows a wallpaper change
	 * while a set started here is pending.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Field initializers run in declaration order, so captionsEnabled is already true here;
	 * onCreate overwrites this from saved state when there is any.
	 */
	private boolean captionsShown = captionsEnabled;
	private ImageCache imageCache = null;

	/**
	 * Kept in a field so the rationale dialog's listener can read it later; the value 2 matches
	 * the case handled in onRequestPermissionsResult.
	 */
	private int permissionRequestCode;

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery219469_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId() {
		// Maps each unpinned detail style to its pinned counterpart: UnpinnedWithBackgroundImage
		// becomes PinnedWithBackgroundImage, and UnpinnedNoImage becomes PinnedNoImage. Any other
		// style id passes through unchanged.
		int overridesResId = super.getDetailOverridesResId();
		if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;

		} else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			overridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return overridesResId;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery219469_activity_title);

		// Restore saved instance state
		if (savedInstanceState != null) {
			// Defaults to true when the bundle has no "CaptionState" key.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);

		} else {
			captionsShown = captionsEnabled;
		}

		// The cache is fetched once and handed to every fragment the adapter creates in getItem.
		imageCache = ImageCache.getInstance(this);

		// Init register for wallpaper change events
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy; the receiver reads and
		// writes this activity's fields.
		registerReceiver(wallpaperReceiver, filter);

		// Create pager & adapter
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);

		// Converts 16dp to pixels for the current screen density; at a density of 2.0 that gives a
		// 32 px gap between pages.
		int gapSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(gapSpacing);
		pager.setAdapter(pagerAdapter);

		// Register for page change notifications
		pager.setOnPageChangeListener(this);

		// If an index was passed in then switch to that page
		if (restoreIndex) {
			Bundle extras = getIntent().getExtras();
			// A missing extra or missing extras bundle both yield -1, meaning no page was
			// requested. Otherwise the pager jumps without a smooth scroll, so it opens directly
			// on that photo.
			int pageIndex = (extras != null) ? extras.getInt("index_position", -1) : -1;
			if (pageIndex != -1) {
				pager.setCurrentItem(pageIndex, false);
			}
		}

		// Schedule display of content ad
		final LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		// The same ad load is repeated in onDelayedAdLoad into the same container.
		AdLoader.loadAd(this, adContainer, AdSettings.CONTENT);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		final LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adContainer, AdSettings.CONTENT);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Remove wallpaper event receiver
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save current state
		if (outState != null) {
			// Stored under "CaptionState", which both onCreate and onRestoreInstanceState read
			// back.
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Restore saved state
		if (savedInstanceState != null) {
			// Repeats the onCreate restore with the same default of true when the key is absent.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {

			// Remove captions item if captions not enabled
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			// Remove wallpaper item if not supported
			if (!wallpaperSupported) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// Add share item as action item in toolbar 
		if (shareEnabled) {
			// Added in code with id R.id.share, so the share case in onOptionsItemSelected handles
			// it. It is always shown as a toolbar action with the share icon.
			final MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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
	public boolean onOptionsItemSelected(MenuItem item) {
		final int selectedItemId = item.getItemId();

		switch (selectedItemId) {
		case R.id.share:
			// The shared photo is the one on the current page; a null intent (share disabled or
			// copy failed) is ignored, and the item still counts as handled.
			Intent intent = createShareChooser(pager.getCurrentItem());
			if (intent != null) {
				startActivity(intent);
			}
			return true;

		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			return true;

		case R.id.captions:
			// Flips the shared flag. The current page is then updated with animation, and the
			// other pages without it.
			captionsShown = !captionsShown;

			// Update captions in all photo fragments
			int pageIndex = pager.getCurrentItem();
			updatePhotoFragment(pageIndex, captionsShown, true);

			// Walks every position, but only fragments still reachable through their weak
			// reference are updated. Fragments created later get the current captionsShown from
			// getItem.
			for (int otherIndex=0; otherIndex < pagerAdapter.getCount(); ++otherIndex) {
				Fragment cachedFragment = null;
				WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(otherIndex);
				if (fragRef != null) {
					cachedFragment = fragRef.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;

				// Only update if another object (i.e. don't animate current one twice)
				if (otherIndex != pageIndex && fragment != null) {
					fragment.setCaptionsVisible(captionsShown, false);
				}
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		// Add menu items to set context as wallpaper & share photo
		if (wallpaperSupported) {
			// Actions are told apart by group id (1 for wallpaper, 3 for share), since every item
			// id is 0; onContextItemSelected switches on getGroupId.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// If there is no current page, handling is left to the superclass.
		int pageIndex = pager.getCurrentItem();
		if (pageIndex == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
		case 1:
			if (wallpaperSupported) {
				setWallpaperWithPermission();
			}
			break;
		case 2:
			// Unused
			break;
		case 3:
			if (shareEnabled) {
				Intent intent = createShareChooser(pageIndex);
				if (intent != null) {
					startActivity(intent);
				}	
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
		
		switch (requestCode) {
		case 2:
			// Code 2 is the request code used by setWallpaperWithPermission. The wallpaper is
			// taken from the page current when the result arrives, not when the request was made.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				
				// Permission received so continue setting wallpaper
				int pageIndex = pager.getCurrentItem();				
				setWallpaperFromAsset(pageIndex);
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Takes one of three paths: if permission is already granted, it sets the wallpaper at once;
	 * if a rationale is due, it shows the dialog first; otherwise it requests permission directly.
	 * The wallpaper is then set from onRequestPermissionsResult.
	 */
	private void setWallpaperWithPermission() {
		
		// Check permission to write to external storage
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			
			// Check if user should be shown rationale for permission request
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				
				// The same listener is attached to both dialog buttons; only the positive button
				// triggers the request, and cancel just dismisses the dialog.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							
							// Positive button clicked so prompt for permission
							ActivityCompat.requestPermissions(Gallery219469_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				};
				showPermissionRationale(getString(R.string.file_save_permission_request), listener);

			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
			
		} else {
			
			// Permission has already been granted, just continue setting wallpaper
			int pageIndex = pager.getCurrentItem();
			setWallpaperFromAsset(pageIndex);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * During a swipe the current page and the next one are both visible, so both are updated. For
	 * the last page, position + 1 is out of range and updatePhotoFragment ignores it.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// Update current and adjacent page fragments
		updatePhotoFragment(position, captionsShown, false);
		updatePhotoFragment(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {

		// User has swiped to new page
		pager.activeView = null;
		updatePhotoFragment(position, captionsShown, false);
	}

	/**
	 * Out-of-range indexes return without effect; with 10 photos, index 10 does nothing.
	 * instantiateItem returns the fragment already attached at that position or creates one
	 * through getItem, and also refreshes the adapter's weak reference.
	 */
	private void updatePhotoFragment(int photoIndex, boolean showCaption, boolean animate) {

		if (photoIndex < 0 || photoIndex >= pagerAdapter.getCount()) {
			return;
		}

		// Get fragment specified by index & update it
		PhotoViewerFragment fragment = (PhotoViewerFragment)(pagerAdapter.instantiateItem(pager, photoIndex));
		if (fragment != null) {

			// Update fragment to show/hide caption
			fragment.setCaptionsVisible(showCaption, animate);
		}
	}

	private Uri exportPhotoToStorage(int index, boolean forWallpaper) {
		String assetPath = getPhotoAssetPath(index);
		File outputFile = null;
		if (assetPath == "") {
			return null;
		}

		Uri assetUri = Uri.parse(assetPath);
		if (assetUri == null) {
			return null;
		}

		String leafName = assetUri.getLastPathSegment();

		// The extension keeps its leading dot, taken from the last dot: "sunset.png" gives ".png".
		String extension = leafName.substring(leafName.lastIndexOf("."));
		if (forWallpaper) {
			if (leafName != null && !"".equals(leafName)) {
				extension = leafName.substring(leafName.lastIndexOf("."));
				// For wallpaper exports the base name is replaced but the extension kept, so
				// "sunset.png" is written as "wallpaper.png", or "wallpaper1.png" if that file
				// exists.
				leafName = "wallpaper";
			} else {
				leafName = "wallpaper";
				extension = ".jpg";
			}
		} else if (leafName == null || "".equals(leafName)) {
			leafName = "image";
			extension = ".jpg";
		}

		File toDir;
		// FROYO and later use the public Pictures directory API. Older builds build the same
		// layout from the storage root plus "Pictures".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			toDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "خلفيات إسلامية للهاتف بدون نت");
		} else {
			toDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "خلفيات إسلامية للهاتف بدون نت");
		}
			
		if (!toDir.exists()) {
			toDir.mkdirs();
		}
					
		String toFolder = toDir.getAbsolutePath();
		String filePathUri = null;
		if (toFolder != null) {

			// Export photo to specified folder using a unique file name
			filePathUri = uniqueFileName(toFolder, leafName, extension);
		}

		Uri outputUri = null;
		if (filePathUri != null) {
			outputUri = Uri.parse(filePathUri);
			if (outputUri != null) {
				outputFile = new File(outputUri.getPath());
			}
		}

		if (outputFile != null) {
			try {
				final AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
				copyAsset(afd, outputFile);

				// Ask media scanner to scan wallpaper file
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));

			} catch (IOException ex) {
				ex.printStackTrace();
				return null;
			}
		}

		return outputUri;
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path, and appends
	 * the first match's _ID to the external images URI; an id of 42 gives ".../images/media/42".
	 * If there is no row but the file exists, it inserts one holding only DATA. The cursor is
	 * closed in finally on every return path.
	 */
	private static Uri findOrInsertMediaUri(Context context, File filePath) {
		String filePathStr = filePath.getAbsolutePath();
			final Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePathStr }, null);
		
		try {
			if (cursor != null && cursor.moveToFirst()) {
				final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				
			} else if (filePath.exists()) {
				final ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePathStr);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Tries name + extension first, then appends 1, 2, 3 and so on until a name is free. With
	 * "wallpaper" and ".jpg", existing wallpaper.jpg and wallpaper1.jpg lead to wallpaper2.jpg.
	 * Only existence is checked at call time; nothing reserves the name.
	 */
	private static String uniqueFileName(String folder, String name, String extension) {
		String fileName = name + extension;
		File uniqueFile = new File(folder, fileName);
		int nameIndex = 0;
		while (uniqueFile.exists()) {
			// File already exists so create a unique name by appending an index number
			nameIndex++;
			fileName = name + nameIndex + extension;
			uniqueFile = new File(folder, fileName);
		}
		return "file://" + folder + File.separator + fileName;
	}
	
	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, and any
	 * IOException is logged and rethrown, so exportPhotoToStorage returns null.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File outputFile) throws IOException { 
		InputStream in = null;
		OutputStream out = null;
		
		try {
			
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
			
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	/**
	 * OK and Cancel share one listener, which tells them apart by the which argument.
	 */
	private void showPermissionRationale(String messageText, DialogInterface.OnClickListener listener) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(messageText)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener);

		android.support.v7.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Copies the asset into the app's private files directory, named by the current millisecond
	 * time plus the asset's extension. It then exposes the copy through FileProviderWrapper with
	 * the authority packageName + ".provider" and grants read access on the URI. Any exception
	 * during copy or URI creation yields null.
	 */
	private Intent buildShareIntent(int index) {
		if (!shareEnabled) {
			return null;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		
		String assetPath = getPhotoAssetPath(index);
		if (assetPath == "") {
			return null;
		}
		InputStream in = null;
		OutputStream out = null;

		final String ext = assetPath.substring(assetPath.lastIndexOf("."));
		String fileName = "" + System.currentTimeMillis() + ext;
		File file = new File(getFilesDir(), fileName);
		
		try {
			in = getAssets().open(assetPath);
			byte[] buffer = new byte[1024];
			int read;

			out = new FileOutputStream(file);
			// Reads 1024-byte chunks; the loop stops once read returns 0 or -1.
			while ((read = in.read(buffer, 0, 1024)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();

			// Record the uri for included photo
			Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_STREAM, contentUri);

		} catch (Exception ex) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
			}
		}

		return intent;
	}

	/**
	 * Wraps the share intent in a chooser titled with share_using; a null intent is returned
	 * unchanged.
	 */
	private Intent createShareChooser(int index) {
		if (!shareEnabled) {
			return null;
		}

		Intent intent = buildShareIntent(index);
		if (intent != null) {
			intent = Intent.createChooser(intent, getString(R.string.share_using));
		}
		return intent;
	}

	/**
	 * Returns "" when the index is outside the file-name array or the entry is blank; callers
	 * treat "" as meaning no photo. Otherwise it returns a path under the gallery asset folder:
	 * entry "a.jpg" gives "Gallery219469/gallery_1/a.jpg".
	 */
	private String getPhotoAssetPath(int index) {
		final Resources res = getResources();
		final String[] photoFileNames = res.getStringArray(R.array.Gallery219469_photo_files);
		if (index < 0 || index >= photoFileNames.length) {
			return "";
		}
		
		String photoFileName = photoFileNames[index];
		if ("".equals(photoFileName)) {
			return "";
		}
		
        return "Gallery219469/gallery_1" + "/" + photoFileName;
	}

	/**
	 * Streams the asset straight to WallpaperManager only below GINGERBREAD when WallpaperHelper
	 * reports no chooser support; every other case goes through setWallpaperViaIntent. An
	 * IOException clears wallpaperPending and shows the failure toast.
	 */
	private void setWallpaperFromAsset(int index) {
		try {
			if (!wallpaperSupported) {
				return;
			}

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsChooser()) {		
				String assetPath = getPhotoAssetPath(index);
				if (assetPath == "") {
					return;
				}

				// Raised before setStream so the change broadcast that follows finds it set.
				wallpaperPending = true;
				final InputStream is = getResources().getAssets().open(assetPath);		
				try {
					final WallpaperManager manager = WallpaperManager.getInstance(this);
					manager.setStream(is);
				} finally {
					is.close();
				}

				getActivityTitleForAnalytics();

			} else {
				setWallpaperViaIntent(index);
			}

		} catch (IOException ex) {
			wallpaperPending = false;
			Toast toast = Toast.makeText(this,  R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Exports the photo, resolves it to a MediaStore content URI, and launches an
	 * ACTION_ATTACH_DATA chooser with read and write grants, which lets the user pick the app that
	 * sets the wallpaper. A failed export shows the failure toast.
	 */
	private void setWallpaperViaIntent(int index) {
		if (!wallpaperSupported) {
			return;
		}

		String assetPath = getPhotoAssetPath(index);
		if (assetPath == "") {
			return;
		}

		Uri contentUri = exportPhotoToStorage(index, wallpaperSupported);
		if (contentUri == null) {
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			return;
		}
		File file = new File(contentUri.getPath());
		Uri outputUri = Gallery219469_Content.findOrInsertMediaUri(this, file);
		if (outputUri != null) {
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(outputUri, "image/*");
			intent.putExtra("mimeType", "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			// NEW_TASK lets the chooser start in its own task.
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getActivityTitleForAnalytics();

			try {
				startActivity(chooserIntent);

			} catch (ActivityNotFoundException ex) {

				// Can't set wallpaper using Intent.ACTION_ATTACH_DATA, so fall back
				if (WallpaperHelper.hasFallback()) {
					// When no activity can handle the chooser, WallpaperHelper's fallback takes
					// over if one exists.
					WallpaperHelper.showFallback(this);
					return;
				}

				// Without a helper fallback, the asset is streamed to WallpaperManager the same
				// way as the direct path in setWallpaperFromAsset, with the same pending flag and
				// failure toast.
				try {
					if (assetPath != "") {
						try {
							wallpaperPending = true;
							final InputStream is = getResources().getAssets().open(assetPath);		
							try {
								final WallpaperManager manager = WallpaperManager.getInstance(this);
								manager.setStream(is);
							} finally {
								is.close();
							}

							getActivityTitleForAnalytics();

						} catch (IOException ioEx) {
							wallpaperPending = false;
							Toast toast = Toast.makeText(this,  R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
							toast.show();
						}
					}

				} catch (NullPointerException npEx) {
					// Setting the wallpaper failed - show no toast, just swallow exception
				}
			}
		}
	}

	/**
	 * As a FragmentStatePagerAdapter it may destroy fragments for off-screen pages and later
	 * recreate them through getItem. The page count is re-read from the file-name array on each
	 * call.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Weak references keyed by page position let the caption toggle reach live fragments
		 * without keeping destroyed ones in memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public final int getCount() {
			final Resources res = getResources();
			String[] photoFileNames = res.getStringArray(R.array.Gallery219469_photo_files);
			return photoFileNames.length;
		}

		/**
		 * Reads the three parallel arrays at the same index, so titles and captions must have at
		 * least as many entries as file names. The current captionsShown is passed in, so a
		 * recreated page matches the toggle state.
		 */
		@Override
		public final Fragment getItem(int index) {
			final Resources res = getResources();
            PhotoViewerFragment photoFragment = null;
			if (res != null) {
				String[] photoFileNames = res.getStringArray(R.array.Gallery219469_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery219469_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery219469_photo_captions);
				if (photoFileNames != null && photoTitles != null && photoCaptions != null) {
					String photoFileName = photoFileNames[index];
					String photoTitle = photoTitles[index];
					String photoCaption = photoCaptions[index];
					photoFragment = PhotoViewerFragment.newInstance("Gallery219469/gallery_1" + "/" + photoFileName, photoTitle, photoCaption, captionsShown, imageCache);
				}
			}
			return photoFragment;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Any older reference held for the same position is cleared before the new one is
			// stored.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;

				// Cache weak refs by position so existing fragments can be updated later
				WeakReference<Fragment> fragRef = fragmentRefs.get(position);
				if (fragRef != null) {
					fragRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
			}
			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object fragment) {
			// The map entry stays but its referent is cleared, so the caption loop gets null from
			// it and skips that position.
			super.destroyItem(container, position, fragment);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}
	/**
	 * Any wallpaper-change broadcast that arrives while wallpaperPending is set clears the flag
	 * and shows the success toast; broadcasts arriving while it is unset are ignored.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			
			if (wallpaperPending) {
				wallpaperPending = false;
				Toast toast = Toast.makeText(context,  R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
}
