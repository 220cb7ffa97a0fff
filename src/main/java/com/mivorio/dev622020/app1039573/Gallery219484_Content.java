/*
 * Shows a swipeable pager of photos bundled as assets, described by three parallel string-array
 * resources for files, titles and captions. It also lets the user toggle captions, share the
 * current photo or set it as wallpaper. PhotoPagerAdapter creates a PhotoViewerFragment per
 * position and keeps weak references to them, so the page-change callbacks and the options menu
 * can push caption visibility to live pages. Sharing copies the asset into private storage and
 * sends a provider URI through a chooser. Setting a wallpaper first checks the storage permission,
 * then either streams the asset to WallpaperManager or exports it to a public Pictures subfolder
 * and offers an ATTACH_DATA chooser on its MediaStore entry. A receiver registered in onCreate and
 * unregistered in onDestroy toasts when a direct wallpaper set completes, and caption visibility
 * survives recreation under the "CaptionState" key.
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

public class Gallery219484_Content extends MivorioActivity
	implements ViewPager.OnPageChangeListener {

	/**
	 * Handles wallpaper-changed broadcasts for the activity. It toasts only while wallpaperPending
	 * is set, and clears the flag so a later wallpaper change made by another app produces no
	 * toast.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {
		}

		public final void onReceive(Context context, Intent intent) {
			if (Gallery219484_Content.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery219484_Content.this.wallpaperPending = false;
				return;
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each pager position to a weak reference to the fragment last instantiated there.
		 * The weak references let destroyed fragments be collected. Cleared entries stay in the
		 * map, so a key can be present while its get() returns null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Only the reference is cleared; the position key stays so instantiateItem can overwrite
		 * it later.
		 */
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragmentRef = this.fragmentCache.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}

		/**
		 * The page count comes from the files array alone, so the titles and captions arrays must
		 * be at least as long or getItem fails with an index out of bounds.
		 */
		public final int getCount() {
			return Gallery219484_Content.this.getResources().getStringArray(R.array.Gallery219484_photo_files).length;
		}

		public final Fragment getItem(int position) {
			Resources res = Gallery219484_Content.this.getResources();
			if (res == null) {
				return null;
			}
			String[] fileArray = res.getStringArray(R.array.Gallery219484_photo_files);
			String[] titleArray = res.getStringArray(R.array.Gallery219484_photo_titles);
			String[] captionArray = res.getStringArray(R.array.Gallery219484_photo_captions);
			if (fileArray == null || titleArray == null || captionArray == null) {
				return null;
			}
			// The asset path is built the same way as in getPhotoPath. For example, file "a.jpg"
			// gives "Gallery219484/gallery_3/a.jpg". The caption state current at creation and the
			// shared image cache are passed in.
			return PhotoViewerFragment.newInstance("Gallery219484" + "/" + "gallery_3" + "/" + fileArray[position], titleArray[position], captionArray[position], Gallery219484_Content.this.captionsShown, Gallery219484_Content.this.imageCache);
		}

		/**
		 * The superclass returns the fragment it already holds for this position, or calls getItem
		 * to make one. In both cases the cache entry is replaced, so setFragmentCaptions and the
		 * caption toggle reach the live fragment.
		 */
		public final Object instantiateItem(ViewGroup container, int position) {
			Object returnedFragment = super.instantiateItem(container, position);
			if (returnedFragment != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) returnedFragment;
				WeakReference<Fragment> fragmentRef = this.fragmentCache.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}
				this.fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}
			return returnedFragment;
		}
	}

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager photoPager;
	/**
	 * captionsEnabled decides whether the captions menu item exists, while captionsShown tracks
	 * whether captions are currently visible.
	 */
	private boolean captionsEnabled = true;
	private boolean captionsShown = captionsEnabled;
	int startIndex = -1;
	/**
	 * Set to 2 before a wallpaper permission request, and read back by the rationale dialog
	 * callback.
	 */
	private int permissionRequestCode;
	private static MivorioActivity.NavigationChecker navigationChecker = new MivorioActivity.NavigationChecker();
	private boolean shareEnabled = true;
	private boolean useIntentIndex = true;
	/**
	 * Fixed when the activity is created. It gates the wallpaper menu items and both wallpaper
	 * paths.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set just before a direct WallpaperManager stream, and cleared on failure or by
	 * WallpaperReceiver.
	 */
	private boolean wallpaperPending = false;
	private ImageCache imageCache = null;

	private Uri exportImageToPictures(int position, boolean isWallpaper) {
		String assetPath = getPhotoPath(position);
		String imageName = "image";
		String ext = ".jpg";
		File file = null;
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				imageName = assetUri.getLastPathSegment();
				ext = imageName.substring(imageName.lastIndexOf("."));
				if (isWallpaper) {
					if (imageName == null || "".equals(imageName)) {
						imageName = "wallpaper";
						ext = ".jpg";
					} else {
						ext = imageName.substring(imageName.lastIndexOf("."));
						imageName = "wallpaper";
					}
				} else if (imageName == null || "".equals(imageName)) {
					imageName = "image";
					ext = ".jpg";
				}
				File picsFolder;
				// From FROYO on, the public Pictures directory API is used. Older releases build
				// the same location from the external storage root plus "Pictures", and both
				// append the same subfolder name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u062e\u0644\u0641\u064a\u0627\u062a \u0625\u0633\u0644\u0627\u0645\u064a\u0629 \u0644\u0644\u0647\u0627\u062a\u0641 \u0628\u062f\u0648\u0646 \u0646\u062a");
				} else {
					picsFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u062e\u0644\u0641\u064a\u0627\u062a \u0625\u0633\u0644\u0627\u0645\u064a\u0629 \u0644\u0644\u0647\u0627\u062a\u0641 \u0628\u062f\u0648\u0646 \u0646\u062a");
				}
				if (!picsFolder.exists()) {
					picsFolder.mkdirs();
				}
				String picsFolderName = picsFolder.getAbsolutePath();
				if (picsFolderName != null) {
					picsFolderName = uniqueFileUri(picsFolderName, imageName, ext);
				}
				Uri retUri = null;
				if (picsFolderName != null) {
					retUri = Uri.parse(picsFolderName);
					if (retUri != null) {
						file = new File(retUri.getPath());
					}
				}
				if (file != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
						// The scan broadcast gets the new file into MediaStore, where
						// getMediaStoreUri later looks it up by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retUri));
					} catch (IOException ioe) {
						ioe.printStackTrace();
						return null;
					}
				}
				return retUri;
			}
		}
		return null;
	}

	/**
	 * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
	 * its content URI with the row id appended. If no row matches but the file exists, it inserts
	 * a row holding only the path and returns the inserted URI. Otherwise it returns null. The
	 * finally block closes the cursor on every return.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String path = file.getAbsolutePath();
		Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	private static String uniqueFileUri(String folderName, String fileName, String ext) {
		String testName = fileName + ext;
		File tempFile = new File(folderName, testName);
		int index = 0;
		while (tempFile.exists()) {
			index++;
			testName = fileName + index + ext;
			tempFile = new File(folderName, testName);
		}
		return "file://" + folderName + File.separator + testName;
	}

	/**
	 * Request code 2 matches the case in onRequestPermissionsResult that resumes with
	 * setWallpaperDirect. When the permission is already granted, the current page is used
	 * straight away.
	 */
	private void setWallpaperWithPermission() {
		this.permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The rationale dialog appears only when the system reports that a rationale should be
			// shown. Otherwise the request is made at once.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						// Any button other than the positive one leaves the permission
						// unrequested.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery219484_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery219484_Content.this.permissionRequestCode);
						}
					}
				});
				return;
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
				return;
			}
		}
		setWallpaperDirect(this.photoPager.getCurrentItem());
	}

	/**
	 * The bounds check lets callers pass neighbours such as position + 1 on the last page, which
	 * are then ignored. instantiateItem returns the existing fragment, or creates one if none is
	 * held.
	 */
	private void setFragmentCaptions(int position, boolean captionsEnabled, boolean animate) {
		if (position < 0 || position >= this.pagerAdapter.getCount()) {
			return;
		}
		PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.photoPager, position);
		if (fragment != null) {
			fragment.setCaptionsVisible(captionsEnabled, animate);
		}
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1. On any failure both streams that were
	 * opened are closed, and the original throwable is rethrown; because t is never reassigned,
	 * Java's precise rethrow keeps the declared exception to IOException.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(afd.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(file));
			while (true) {
				int bytesRead = input.read(buffer);
				if (bytesRead == -1) {
					break;
				}
				output.write(buffer, 0, bytesRead);
			}
		} catch (Throwable t) {
			if (t instanceof IOException) {
				t.printStackTrace();
			}
			// close whatever was opened before passing the failure on
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
				throw e2;
			}
			throw t;
		}
		// Closing the output flushes the buffered stream. Without this close, the last bytes would
		// stay in the buffer and the file could end up incomplete.
		try {
			input.close();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
		// Both buttons share one listener, which tells them apart by the which argument.
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
	}

	/**
	 * Copies the asset into the app's private files directory under a millisecond-timestamp name
	 * with the asset's extension, for example "1234567.jpg". It then shares it through a provider
	 * URI whose authority is the package name plus ".provider". Returns null when sharing is
	 * disabled, there is no asset, or any step throws.
	 */
	private Intent buildShareIntent(int position) {
		if (this.shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				String ext = photoPath.substring(photoPath.lastIndexOf("."));
				String tempShareFilename = System.currentTimeMillis() + ext;
				File tempShareFile = new File(getFilesDir(), tempShareFilename);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = getAssets().open(photoPath);
					byte[] buffer = new byte[1024];
					fos = new FileOutputStream(tempShareFile);
					while (true) {
						int read = is.read(buffer, 0, 1024);
						// A read result of 0 or -1 ends the copy.
						if (read <= 0) {
							break;
						}
						fos.write(buffer, 0, read);
					}
					fos.close();
					is.close();
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempShareFile);
					// The read grant lets the receiving app read the provider URI.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					return shareIntent;
				} catch (Exception e) {
					return null;
				} finally {
					// The streams were already closed on success. Closing them again here covers
					// the exception paths, and errors from these second closes are ignored.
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
	 * Wraps the share intent in a chooser titled share_using. A null from buildShareIntent is
	 * passed through so callers skip startActivity.
	 */
	private Intent createShareChooser(int position) {
		if (this.shareEnabled) {
			Intent rawShareIntent = buildShareIntent(position);
			if (rawShareIntent != null) {
				return Intent.createChooser(rawShareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	// Returns the asset path of the photo at the given position, or "" if there is none.
	private String getPhotoPath(int position) {
		String path = "";
		String[] pathArray = getResources().getStringArray(R.array.Gallery219484_photo_files);
		// Positions outside the array, including the -1 from an empty pager, leave the path empty.
		if (position >= 0 && position < pathArray.length && pathArray[position] != "") {
			path = "Gallery219484" + "/" + "gallery_3" + "/" + pathArray[position];
		}
		return path;
	}

	/**
	 * Before GINGERBREAD, and only when WallpaperHelper reports no chooser support, the asset is
	 * streamed straight to WallpaperManager. wallpaperPending is raised first so the change
	 * broadcast produces the success toast. An IOException lowers the flag and shows a failure
	 * toast. Every other case goes through attachAsWallpaper.
	 */
	private void setWallpaperDirect(int position) {
		if (this.wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsChooser()) {
				String pathForStream = getPhotoPath(position);
				if (pathForStream != "") {
					try {
						this.wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(pathForStream);
						try {
							WallpaperManager.getInstance(this).setStream(stream);
						} finally {
							stream.close();
						}
						getActivityTitleForAnalytics();
						return;
					} catch (IOException e) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
				}
				return;
			}
			attachAsWallpaper(position);
		}
	}

	/**
	 * Exports the photo under the "wallpaper" name, resolves its MediaStore URI and offers an
	 * ATTACH_DATA chooser for it. A failed export toasts, and a null MediaStore URI ends the call
	 * silently. If the chooser cannot start, the WallpaperHelper fallback is shown when available;
	 * otherwise the asset is streamed directly, as in setWallpaperDirect.
	 */
	private void attachAsWallpaper(int position) {
		if (this.wallpaperEnabled) {
			String pathForStream = getPhotoPath(position);
			if (pathForStream != "") {
				Uri wallpaperUri = exportImageToPictures(position, this.wallpaperEnabled);
				if (wallpaperUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				Uri uri = getMediaStoreUri(this, new File(wallpaperUri.getPath()));
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The read and write grants let the chosen app open the MediaStore
					// entry.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// The chooser starts in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
						return;
					} catch (ActivityNotFoundException e) {
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(this);
							return;
						}
						// no app handles the chooser, so set the wallpaper directly
						try {
							if (pathForStream != "") {
								try {
									this.wallpaperPending = true;
									InputStream stream = getResources().getAssets().open(pathForStream);
									try {
										WallpaperManager.getInstance(this).setStream(stream);
									} finally {
										stream.close();
									}
									getActivityTitleForAnalytics();
									return;
								} catch (IOException e2) {
									this.wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									return;
								}
							}
							return;
						} catch (NullPointerException e3) {
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * During a swipe, the page at position and the one after it are both on screen, so both get
	 * the current caption state without animation. A next position past the end is rejected by
	 * setFragmentCaptions.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		setFragmentCaptions(position, this.captionsShown, false);
		setFragmentCaptions(position + 1, this.captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {
		this.photoPager.activeView = null;
		setFragmentCaptions(position, this.captionsShown, false);
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery219484_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Maps the two unpinned detail styles to their pinned counterparts. Any other id is returned
	 * unchanged.
	 */
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity() {
		return true;
	}

	protected boolean isParentReachable() {
		// Delegates to the checker shared by every instance of this activity.
		return navigationChecker.isReachable(this, "material");
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Dispatches on the group ids used in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
	 * Group 2 is consumed without action, and any other group goes to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		int pos = this.photoPager.getCurrentItem();
		if (pos == -1) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 1:
				if (this.wallpaperEnabled) {
					setWallpaperWithPermission();
				}
				return true;
			case 2:
				return true;
			case 3:
				if (this.shareEnabled) {
					Intent shareIntent = createShareChooser(pos);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery219484_activity_title);
		// A restored bundle supplies the saved caption state, defaulting to true. A fresh start
		// uses captionsEnabled. This runs before the adapter exists, so the first fragments are
		// created with the right state.
		this.captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;
		this.imageCache = ImageCache.getInstance(this);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(this.wallpaperReceiver, intentFilter);
		this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.photoPager = (PhotoViewPager) findViewById(R.id.pager);
		// A 16dp page margin is converted to pixels.
		this.photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
		this.photoPager.setAdapter(this.pagerAdapter);
		this.photoPager.setOnPageChangeListener(this);
		// The "index_position" extra picks the starting page without animation. A missing extra or
		// -1 leaves the pager on its first page.
		if (this.useIntentIndex) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				this.photoPager.setCurrentItem(index, false);
			}
		}
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
	}

	/**
	 * The group ids 1 and 3 are what onContextItemSelected switches on. Items are added only for
	 * the features that are enabled.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (this.wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (this.shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Inflated items for disabled features are removed. The share item is added in code with id
	 * R.id.share, which onOptionsItemSelected handles, and is always shown as an action with the
	 * share icon.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem shareItem = null;
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!this.captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!this.wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (this.shareEnabled) {
			shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Loads the content ad into the same container as onCreate.
	 */
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.wallpaperReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			// Flips caption visibility and animates the change on the current page. Every other
			// page with a live cached fragment is updated without animation, and cleared
			// references give null and are skipped.
			case R.id.captions:
				this.captionsShown = !this.captionsShown;
				int pos = this.photoPager.getCurrentItem();
				setFragmentCaptions(pos, this.captionsShown, true);
				for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
					PhotoViewerFragment fragment;
					if (this.pagerAdapter.fragmentCache.get(i) != null) {
						fragment = (PhotoViewerFragment) this.pagerAdapter.fragmentCache.get(i).get();
					} else {
						fragment = null;
					}
					if (!(i == pos || fragment == null)) {
						fragment.setCaptionsVisible(this.captionsShown, false);
					}
				}
				return true;
			case R.id.share:
				Intent shareIntent = createShareChooser(this.photoPager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Only request code 2, which setWallpaperWithPermission uses, is handled here. Codes 1, 3 and
	 * any others go to the superclass.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
			case 3:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			case 2:
				// grantResults is empty when the request was interrupted.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaperDirect(this.photoPager.getCurrentItem());
					return;
				}
				return;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
		}
	}

	/**
	 * Reads the same "CaptionState" key, with the same default of true, that onCreate and
	 * onSaveInstanceState use.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onResume() {
		super.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", this.captionsShown);
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * onCreate casts the views with ids pager and contentAdLayout, so the layout set here is
	 * expected to contain them.
	 */
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
}
