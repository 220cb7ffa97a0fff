/*
 * Shows a swipeable gallery of photos stored as app assets, one fragment per page, built from
 * three parallel string arrays of file names, titles and captions. The pager adapter keeps a weak
 * reference to each live page fragment, so the caption toggle can update pages that are alive but
 * not on screen. Menu actions either share a photo or set it as wallpaper. Sharing copies the
 * asset into app storage and exposes it through a file provider. Setting wallpaper first checks
 * the storage-write permission, then either saves a copy to public Pictures and sends an
 * attach-data chooser, or streams the asset straight to WallpaperManager. Caption visibility
 * survives recreation under the "CaptionState" key, and a receiver registered in onCreate and
 * unregistered in onDestroy reports success when a direct wallpaper change lands.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A photo gallery activity that displays photos in a {@link PhotoViewerFragment} embedded within a {@link PhotoViewPager}.
 * Each
 * photo can also display a caption which can be toggled (using the options menu).
 */
public class Gallery219465_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so one checker is shared by every instance of this activity; isParentReachable
	 * queries it with the "material" key.
	 */
	private static MivorioActivity.NavigationChecker parentChecker = new MivorioActivity.NavigationChecker();
	/**
	 * Adapter that keeps track of the fragments created by the adapter.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each pager position to the fragment most recently instantiated there. The
		 * references are weak, so this map never keeps a page alive after the state pager releases
		 * it; onOptionsItemSelected walks it to push caption changes to pages that still exist.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Clearing the reference makes the caption loop see null for a destroyed page even
			// before garbage collection; the map entry itself stays, and the next instantiateItem
			// for the position replaces it.
			WeakReference<Fragment> weakFragRef = fragments.get(position);

			if (weakFragRef != null)
				weakFragRef.clear();
		}

		@Override
		public int getCount() {
			// The page count comes only from the files array; the titles and captions arrays are
			// read with the same index in getItem, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery219465_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources res = getResources();

			if (res != null) {
				String files[] = res.getStringArray(R.array.Gallery219465_photo_files);
				String titles[] = res.getStringArray(R.array.Gallery219465_photo_titles);
				String captions[] = res.getStringArray(R.array.Gallery219465_photo_captions);

				// Uses the same asset prefix as getPhotoAssetPath. The current captionsShown value
				// and the shared imageCache are passed in, so a page created after a caption
				// toggle starts in the right state.
				if ((files != null) && (titles != null) && (captions != null))
					return PhotoViewerFragment.newInstance("Gallery219465/gallery_0/" + files[position], titles[position], captions[position], captionsShown, imageCache);

			}

			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the fragment it already holds for this position or builds one
			// through getItem; either way the map is repointed to it, so setCaptionVisible's calls
			// keep the map current.
			Object fragment = super.instantiateItem(container, position);

			if (fragment != null) {
				PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> weakFragRef = fragments.get(position);

				if (weakFragRef != null)
					weakFragRef.clear();

				fragments.put(position, new WeakReference<Fragment>(photoViewerFragment));
			}

			return fragment;
		}
	}

	/**
	 * Resets wallpaperPending after the toast, so a later wallpaper change made elsewhere does not
	 * show the success message again.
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
	 * A {@link PhotoViewPager} instance to hold the photos.
	 */
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int selectedIndex = -1;
	/**
	 * When true, onCreate reads the "index_position" extra to choose the starting page.
	 */
	private boolean applyIndexOnCreate = true;

	/**
	 * Gates the wallpaper menu items and both wallpaper code paths.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new Gallery219465_Content.WallpaperChangeReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Only an initial value; onCreate overwrites it from saved state, defaulting to true, or from
	 * captionsEnabled.
	 */
	private boolean captionsShown = captionsEnabled;
	/**
	 * Stays null until onCreate, which assigns it before the adapter is created, so getItem always
	 * receives the real cache.
	 */
	private ImageCache imageCache = null;
	private int permissionRequestCode;

	private Uri saveImageToGallery(final int pos, final boolean wallpaper) {
		String assetFilePath = getPhotoAssetPath(pos);
		File assetFile = null;

		if ((assetFilePath != "")) {
			Uri uri = Uri.parse(assetFilePath);

			if (uri != null) {
				String filePrefix = uri.getLastPathSegment();
				// Asset file names must contain a dot, because the suffix is taken from the last
				// one (".jpg" for "p3.jpg").
				String fileSuffix = filePrefix.substring(filePrefix.lastIndexOf("."));

				if (wallpaper) {
					if ((filePrefix == null) || ("".equals(filePrefix))) {
						filePrefix = "wallpaper";
						fileSuffix = ".jpg";
					} else {
						fileSuffix = filePrefix.substring(filePrefix.lastIndexOf("."));
						filePrefix = "wallpaper";
					}
				} else if ((filePrefix == null) || ("".equals(filePrefix))) {
					filePrefix = "image";
					fileSuffix = ".jpg";
				}

				File imgDir = null;

				// Both branches end in the same subfolder of the pictures directory; the API-level
				// check only chooses how the base directory is found.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					imgDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u062e\u0644\u0641\u064a\u0627\u062a \u0625\u0633\u0644\u0627\u0645\u064a\u0629 \u0644\u0644\u0647\u0627\u062a\u0641 \u0628\u062f\u0648\u0646 \u0646\u062a");
				else
					imgDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u062e\u0644\u0641\u064a\u0627\u062a \u0625\u0633\u0644\u0627\u0645\u064a\u0629 \u0644\u0644\u0647\u0627\u062a\u0641 \u0628\u062f\u0648\u0646 \u0646\u062a");

				if (!imgDir.exists())
					imgDir.mkdirs();

				String imgDirPath = imgDir.getAbsolutePath();
				String filePath = null;

				if (imgDirPath != null)
					filePath = buildUniqueFileUri(imgDirPath, filePrefix, fileSuffix);

				Uri fileUri = null;

				if (filePath != null) {
					fileUri = Uri.parse(filePath);

					if (fileUri != null)
						assetFile = new File(fileUri.getPath());
				}

				if (assetFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// package; otherwise it throws FileNotFoundException, which lands in this
						// catch and makes the method return null, and attachAsWallpaper reports
						// that as a failure.
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetFilePath);
						copyAsset(afd, assetFile);

						// Trigger media store scan of file, so it appears in the gallery and document chooser.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}

				return fileUri;
			}
		}

		return null;
	}

	private static Uri findMediaUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		String[] projection = new String[] { MediaStore.Images.Media._ID };
		String selection = MediaStore.Images.Media.DATA + "=? ";
		Cursor cursor = null;
		Uri uri = null;

		cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[] { filePath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int id = cursor.getInt(idIndex);
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			uri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		if (cursor != null)
			cursor.close();

		return uri;
	}

	private static String buildUniqueFileUri(final String basePath, final String fileName, final String fileExt) {
		int version = 0;
		String fileNameFinal = fileName + fileExt;
		File f = new File(basePath, fileNameFinal);

		while (f.exists()) {
			version++;

			fileNameFinal = fileName + version + fileExt;

			f = new File(basePath, fileNameFinal);
		}

		return "file://" + basePath + File.separator + fileNameFinal;
	}

	/**
	 * If storage-write permission is already granted, the current page goes straight to
	 * setAsWallpaper. Otherwise permission is requested with code 2, after a rationale dialog when
	 * the platform asks for one. onRequestPermissionsResult then resumes at setAsWallpaper once
	 * permission is granted.
	 */
	private void setWallpaperWithPermission() {
		final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

		permissionRequestCode = 2;

		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery219465_Content.this, new String[] { permission }, permissionRequestCode);
						}
					}
				});
			else
				ActivityCompat.requestPermissions(Gallery219465_Content.this, new String[] { permission }, 2);
		} else
			setAsWallpaper(pager.getCurrentItem());
	}

	/**
	 * Positions outside 0..count-1 are ignored, which lets onPageScrolled pass position + 1 on the
	 * last page; instantiateItem is used here to fetch, or build, the page's fragment.
	 */
	private void setCaptionVisible(int posn, boolean show, boolean fade) {
		if ((posn >= 0) && (posn < pagerAdapter.getCount())) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, posn);

			if (fragment != null)
				fragment.setCaptionsVisible(show, fade);
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; any IOException is printed and rethrown, so
	 * saveImageToGallery can return null. The input is closed before the output.
	 */
	private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buf = new byte[8192];

			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			int len;

			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();

				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private void showPermissionRationale(String rationaleHtml, DialogInterface.OnClickListener clickListener) {
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleHtml).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
	}

	/**
	 * Creates an {@link Intent} to share an image.
	 *
	 * @param posn   the position of the image within the gallery.
	 * @return an {@link Intent} that can be used to share an image, or null if the image file could not be located.
	 */
	private Intent createShareIntent(int posn) {
		// Assets cannot be handed to other apps, so the photo is copied into the app's files
		// directory as "<current millis><extension>", for example "<millis>.png". That file is
		// exposed through a provider Uri with authority package name plus ".provider", and read
		// access is granted. Any exception in the copy or Uri step yields null instead of an
		// intent.
		Intent intent = null;

		if (shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");

			String assetFilePath = getPhotoAssetPath(posn);

			if (assetFilePath != "") {
				// Because we can't share assets we need to create a temporary file that can be accessed by the sharing applications...
				String fileExtension = assetFilePath.substring(assetFilePath.lastIndexOf("."));
				File file = new File(getFilesDir(), System.currentTimeMillis() + fileExtension);

				InputStream is = null;
				FileOutputStream fos = null;

				try {
					is = getAssets().open(assetFilePath);
					int len;
					byte[] buffer = new byte[1024];

					fos = new FileOutputStream(file);

					// Copies in 1 KB chunks until read returns zero or less.
					while ((len = is.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, len);
					}

					// Close streams.
					fos.close();
					is.close();

					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				} catch (Exception e) {
					intent = null;
				} finally {
					try {
						if (is != null)
							is.close();

						if (fos != null)
							fos.close();
					} catch (IOException e) {
					}
				}
			} else
				intent = null;
		}

		return intent;
	}

	/**
	 * Create an {@link Intent} to share an image.
	 *
	 * @param posn
	 *            the position of the image within the gallery.
	 * @return an {@link Intent} that can be used to share an image (using an application selector if necessary), or null
	 *         if the image file could not be located.
	 */
	private Intent createShareChooser(int posn) {
		// Returns null when sharing is off or the share intent could not be built; both callers
		// skip startActivity on null.
		Intent chooser = null;

		if (shareEnabled) {
			Intent intent = createShareIntent(posn);

			if (intent != null)
				chooser = Intent.createChooser(intent, getString(R.string.share_using));
		}

		return chooser;
	}

	/**
	 * Retrieves the asset path for a photo file.
	 *
	 * @param posn the position.
	 * @return the path of the photo file.
	 */
	private String getPhotoAssetPath(int posn) {
		// Returns "" when posn is out of range, and callers check for "" before using the path.
		// With files {a.jpg, b.jpg, c.jpg}, posn 2 gives "Gallery219465/gallery_0/c.jpg".
		String assetFilePath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery219465_photo_files);

		if ((posn >= 0) && (posn < photoFiles.length) && (photoFiles[posn] != ""))
			assetFilePath = "Gallery219465/gallery_0/" + photoFiles[posn];

		return assetFilePath;
	}

	/**
	 * Sets a photo as wallpaper.
	 *
	 * @param posn the position of the image within the gallery.
	 */
	private void setAsWallpaper(final int posn) {
		if (wallpaperEnabled) {
			// On newer API levels, or when WallpaperHelper reports chooser support, the
			// gallery-copy-and-chooser route is used; otherwise the asset is streamed directly to
			// WallpaperManager.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.supportsChooser()) {
				attachAsWallpaper(posn);
			} else {
				String assetFilePath = getPhotoAssetPath(posn);

				if (assetFilePath != "") {
					try {
						// Set before the stream is applied, so the ACTION_WALLPAPER_CHANGED
						// broadcast shows the success toast; it is reset on failure so a later
						// unrelated change shows nothing.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(assetFilePath);
						try {
							WallpaperManager.getInstance(this).setStream(stream);
						} finally {
							stream.close();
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
	 * Saves a "wallpaper"-prefixed copy, which is always the case because wallpaperEnabled is true
	 * inside this branch. It resolves the copy's MediaStore content Uri and offers it through an
	 * ACTION_ATTACH_DATA chooser started in a new task with read and write grants. If no activity
	 * can take the chooser, WallpaperHelper's fallback is shown when one exists; otherwise it uses
	 * the same direct setStream path as setAsWallpaper.
	 */
	private void attachAsWallpaper(final int posn) {
		if (wallpaperEnabled) {
			String assetFilePath = getPhotoAssetPath(posn);

			if (assetFilePath != "") {
				Uri fileUri = saveImageToGallery(posn, wallpaperEnabled);

				if (fileUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}

				Uri uri = findMediaUri(this, new File(fileUri.getPath()));

				if (uri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(uri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent wallpaperChooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();

					try {
						startActivity(wallpaperChooser);
					} catch (ActivityNotFoundException ex) {
						if(WallpaperHelper.hasFallback())
							WallpaperHelper.showFallback(this);
						else {
							try {
								if (assetFilePath != "") {
									try {
										wallpaperPending = true;
										InputStream stream = getResources().getAssets().open(assetFilePath);
										try {
											WallpaperManager.getInstance(this).setStream(stream);
										} finally {
											stream.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Both the page at the scroll position and the one to its right are updated while
		// dragging, so a page sliding in already matches the caption toggle.
		setCaptionVisible(position, captionsShown, false);
		setCaptionVisible(position + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int posn) {
		pager.activeView = null;
		setCaptionVisible(posn, captionsShown, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery219465_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Maps the two unpinned detail styles to their pinned counterparts; any other style id is
		// returned unchanged.
		int resId = super.getDetailOverridesResId();

		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
			resId = R.style.DetailOverrides_PinnedNoImage;

		return resId;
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
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int posn = pager.getCurrentItem();

		if (posn != -1) {
			// Group ids match those passed to menu.add in onCreateContextMenu: 1 is wallpaper and
			// 3 is share. Group 2 is consumed without action, and any other group goes to the
			// superclass.
			switch (item.getGroupId()) {
				case 1: // set as wallpaper.
					if (wallpaperEnabled) {
						setWallpaperWithPermission();
					}

					break;
				case 2:
					break;
				case 3: // share.

					if (shareEnabled) {
						final Intent intent = createShareChooser(posn);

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

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery219465_activity_title);
		// Restores the toggle from "CaptionState", defaulting to true, before the adapter exists,
		// because getItem reads captionsShown when building pages.
		captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		imageCache = ImageCache.getInstance(this);
		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// The 16 dp page gap is converted to pixels, for example 32 px at density 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// A missing extra or the value -1 leaves the pager on page 0; any other value jumps there
		// without animation.
		if (applyIndexOnCreate) {
			Bundle extras = getIntent().getExtras();
			int position = -1;

			if (extras != null)
				position = extras.getInt("index_position", -1);

			if (position != -1)
				pager.setCurrentItem(position, false);
		}

		// Loads the content-screen ad into the layout's ad container; onDelayedAdLoad repeats the
		// same call.
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), com.mivorio.dev622020.app1039573.ads.AdSettings.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// The group ids added here (1 for wallpaper, 3 for share) are what
			// onContextItemSelected switches on; the item id is always 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);

			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled) {
			// Share is added in code with id R.id.share, which onOptionsItemSelected handles, and
			// is always shown as an action-bar icon.
			android.view.MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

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

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), com.mivorio.dev622020.app1039573.ads.AdSettings.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share:
				final Intent intent = createShareChooser(pager.getCurrentItem());
				if (intent != null)
					startActivity(intent);
				return true;
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.captions:
				// Swap captions on/off and ensure visibility of caption for the current photo is updated, with animation.
				captionsShown = !captionsShown;

				int posn = pager.getCurrentItem();

				setCaptionVisible(posn, captionsShown, true);

				// Now update the other pages so that they hide/show captions immediately, otherwise they would appear stale when they receive focus.
				for (int count = 0; count < pagerAdapter.getCount(); count++) {
					// Entries whose reference was cleared by destroyItem, or already collected,
					// yield null and are skipped; pages built later get the new state through
					// getItem.
					WeakReference<android.support.v4.app.Fragment> weakFragRef = pagerAdapter.fragments.get(count);
					PhotoViewerFragment frag = (PhotoViewerFragment) (weakFragRef != null ? weakFragRef.get() : null);

					if ((count != posn) && (frag != null)) {
						frag.setCaptionsVisible(captionsShown, false);
					}
				}

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {

			// Code 2 is the request code used by setWallpaperWithPermission; on a grant, the
			// current page is set as wallpaper, and on a denial nothing happens.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if ((grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

					setAsWallpaper(pager.getCurrentItem());
				}

				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode,
						permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key with the same default as onCreate, so both restore paths agree.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// Written under the key that onCreate and onRestoreInstanceState read back.
			savedInstanceState.putBoolean("CaptionState", captionsShown);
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
	protected void setContentView() {
		// onCreate casts R.id.pager to PhotoViewPager and R.id.contentAdLayout to LinearLayout, so
		// this layout must supply both with those types.
		setContentView(R.layout.photo_main);
	}
}
