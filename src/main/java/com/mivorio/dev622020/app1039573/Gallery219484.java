/*
 * Shows a grid of bundled image assets as square thumbnails and lets the user open, share or set
 * each one as wallpaper. A tap sends the position to a detail activity found by class name. A
 * long-press menu encodes the position as the item id and the action as the group id, which
 * onContextItemSelected decodes. Setting a wallpaper first needs storage permission (pendingItemId
 * carries the position across the request), then copies the asset into a public Pictures
 * subfolder, registers it with MediaStore and offers it to an "attach data" chooser, falling back
 * to WallpaperManager. The wallpaperPending flag links the direct-set paths to the
 * WALLPAPER_CHANGED receiver, which is registered in onCreate and unregistered in onDestroy.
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

public class Gallery219484 extends MivorioActivity implements ItemClickListener {
	/**
	 * Static and evaluated once when the class loads, so the static nested view holder can read it
	 * without an activity reference.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;

	int themeId = -1;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	/**
	 * Set to 2 before any request; the rationale dialog passes this field, while the direct
	 * request and onRequestPermissionsResult use the literal 2, so the three must stay equal.
	 */
	int permissionRequestCode;
	/**
	 * Position remembered while the permission request is pending, since the result callback
	 * carries no item.
	 */
	private int pendingItemId;
	private static MivorioActivity.NavigationChecker navigationChecker = new MivorioActivity.NavigationChecker();
	private int defaultIndex = -1;
	/**
	 * True only while a direct WallpaperManager write is in progress or awaiting its broadcast;
	 * cleared by the receiver or on IOException.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Binds one asset file name per position; the name list is read once in the constructor and
	 * its length is the item count.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
		private final LayoutInflater inflater;
		int arrayResId = R.array.Gallery219484_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private ImageCache imageCache = null;
		private int thumbnailSize;
		private ItemClickListener clickListener;

		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(arrayResId);
			this.thumbnailSize = thumbnailSize;

			this.clickListener = itemClickListener;
		}

		@Override
		public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with attachToRoot false because RecyclerView attaches item views itself.
			View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
					parent, false);
			return new PhotoViewHolder(viewItem, thumbnailSize, clickListener);
		}

		@Override
		public final void onBindViewHolder(PhotoViewHolder holder, int i) {
			if (holder != null && holder.imageView != null) {
				// Builds a path relative to the app's assets folder from the array entry at this
				// position.
				String imageAssetFilename = "Gallery219484/gallery_3/" + photoFiles[i];
				ImageLoadCallback callback = new ImageLoadCallback(holder.imageView,
						imageAssetFilename);
				// The tag records which asset this view is waiting for while a load may still be
				// pending; it is cleared below when the cache returns the drawable at once.
				holder.imageView.setTag(imageAssetFilename);
				// A non-null result is applied immediately; otherwise the view is left to the
				// callback created above.
				BitmapDrawable bitmap = imageCache.getDrawable(imageAssetFilename, callback);
				if (bitmap != null) {
					holder.imageView.setImageDrawable(bitmap);
					holder.imageView.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		/**
		 * Static so it holds no activity reference; clicks and menu requests are reported through
		 * the listener handed in by the adapter.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView imageView = null;
			private ItemClickListener listener;

			public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener itemClickListener) {
				super(itemView);

				listener = itemClickListener;

				itemView.setOnClickListener(this);

				// The context menu listener is installed only when at least one menu action is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				imageView = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (imageView != null) {
					// Each thumbnail is forced to a square of the size computed in onCreate.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize,
							thumbnailSize);
					imageView.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// May be RecyclerView.NO_POSITION (-1) if the holder is no longer bound; the
					// value is passed on unchecked.
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
												  ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id and the group id selects the
				// action (1 wallpaper, 3 share); onContextItemSelected reads both back.
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	protected RecyclerView.LayoutManager layoutManager;
	private int thumbnailSize = 0;
	private int spanCount = 0;

	private int layoutMode = 1;

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
	 * its content URI; if none exists but the file does, it inserts a row and returns the new URI;
	 * otherwise it returns null.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		Uri result = null;

		String path = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[] {path},
				null);

		if ((cursor != null) && cursor.moveToFirst()) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int id = cursor.getInt(index);

			// For example an _ID of 42 yields the external images URI with "/42" appended.
			result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			
			result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		// The cursor is closed whichever branch ran.
		if (cursor != null) {
			cursor.close();
		}
		
		return result;
	}
	
	private static String uniqueFileUri(String rootPath, String prefix, String extension) {
		String fileName = prefix + extension;
		File file = new File(rootPath, fileName);
		int suffix = 0;
		
		while (file.exists()) {
			suffix++;
			fileName = prefix + suffix + extension;
			file = new File(rootPath, fileName);
		}
		
		return "file://" + rootPath + File.separator + fileName;
	}

	/**
	 * Copies the asset in 8 KB chunks; every IOException is printed and then rethrown to the
	 * caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File dest) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			byte[] buffer = new byte[8192];
			int read;
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(dest));

			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
					throw ioe;
				}
			}

			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
					throw ioe;
				}
			}
		}
	}

	private Uri exportImageToPictures(int pos, boolean forWallpaper) {
		Uri result = null;
		String imageAssetFilename = getPhotoPath(pos);
		File dest = null;

		if (imageAssetFilename != "") {
			Uri src = Uri.parse(imageAssetFilename);

			if (src != null) {
				final String fileName = src.getLastPathSegment();
				// Takes the text from the last dot on, dot included; e.g. "gallery_3/sea.png"
				// gives ".png".
				final String extension = fileName.substring(fileName.lastIndexOf("."));
				String prefix;
				String sourceExtension = extension;

				// For wallpaper exports the prefix is the fixed word "wallpaper", so repeated
				// exports become wallpaper.png, wallpaper1.png and so on; otherwise the file name
				// itself is the prefix.
				if (forWallpaper) {
					final String wallpaperPrefix = "wallpaper";

					if ((fileName != null) && !"".equals(fileName)) {
						sourceExtension = fileName.substring(fileName.lastIndexOf("."));
						prefix = wallpaperPrefix;
					} else {
						prefix = wallpaperPrefix;
						sourceExtension = ".jpg";
					}
				} else {
					if ((fileName != null) && !"".equals(fileName)) {
						prefix = fileName;
					} else {
						prefix = "image";
						sourceExtension = ".jpg";
					}
				}

				File rootPath = null;

				// Both branches point at the same fixed subfolder of the shared Pictures
				// directory; the public-directory API is used only from Froyo on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					rootPath = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), "/" + "خلفيات إسلامية للهاتف بدون نت");
				} else {
					rootPath = new File(Environment.getExternalStorageDirectory() + "/" +
							Environment.DIRECTORY_PICTURES + "/خلفيات إسلامية للهاتف بدون نت");
				}

				// The result of mkdirs is not checked; a missing folder shows up later as an
				// IOException during the copy.
				if (!rootPath.exists()) {
					rootPath.mkdirs();
				}

				String uriString = uniqueFileUri(rootPath.getAbsolutePath(), prefix, sourceExtension);
				
				dest = null;
				if (uriString != null) {
					result = Uri.parse(uriString);
					if (result != null) {
						dest = new File(result.getPath());
					}
				}

				if (dest != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(imageAssetFilename);
						copyAssetToFile(afd, dest);
						// Asks the media scanner to index the new file so it appears in MediaStore
						// and gallery apps.
						Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						sendBroadcast(scanFileIntent);
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Maps a position to an asset path under the gallery folder, or "" when the array entry is
	 * empty.
	 */
	private String getPhotoPath(int pos) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery219484_photo_files);
		String result = "";

		if (photoFiles[pos] != "") {
			result = "Gallery219484/gallery_3/" + photoFiles[pos];
		}

		return result;
	}

	private void setWallpaper(int pos) {
		if (!wallpaperEnabled) {
			return;
		}

		// Only pre-Gingerbread devices without chooser support write the asset straight to
		// WallpaperManager; all others go through the export and chooser path.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.supportsChooser()) {
			String imageAssetFilename = getPhotoPath(pos);

			if (imageAssetFilename != "") {
				try {
					// Set before setStream so that the WALLPAPER_CHANGED broadcast this write
					// triggers produces the success toast.
					wallpaperPending = true;
					InputStream stream = getResources().getAssets().open(imageAssetFilename);
					try {
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

						wallpaperManager.setStream(stream);
					} finally {
						// The stream is closed even if setStream throws.
						stream.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			attachAsWallpaper(pos);
		}
	}

	/**
	 * Exports the asset, resolves its MediaStore content URI and offers it to any app that accepts
	 * ACTION_ATTACH_DATA for images.
	 */
	private void attachAsWallpaper(int pos) {
		if (!wallpaperEnabled) {
			return;
		}

		String imageAssetFilename = getPhotoPath(pos);

		if (imageAssetFilename != "") {
			Uri src = exportImageToPictures(pos, true);

			if (src == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}

			Uri fileUri = getMediaStoreUri(this, new File(src.getPath()));

			if (fileUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

				intent.setDataAndType(fileUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// Read and write grants let the receiving app open the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooserIntent = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				// NEW_TASK lets the chooser start outside this activity's task.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try {
					startActivity(chooserIntent);
				} catch (ActivityNotFoundException a) {
					// When no app can handle the chooser, a helper fallback is shown if one
					// exists; otherwise the asset is written directly as in setWallpaper.
					if (WallpaperHelper.hasFallback()) {
						WallpaperHelper.showFallback(this);
					} else {
						// No app handles the chooser: set the wallpaper directly
						try {
							if (imageAssetFilename != "") {
								try {
									wallpaperPending = true;
									InputStream stream = getResources().getAssets().open(
											imageAssetFilename);
									try {
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

										wallpaperManager.setStream(stream);
									} finally {
										stream.close();
									}
									getActivityTitleForAnalytics();
								} catch (IOException e) {
									wallpaperPending = false;

									Toast.makeText(this, R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the detail activity by name at run time; if the class is absent the tap is silently
	 * ignored. The position travels as the "index_position" extra.
	 */
	@Override
	public final void onItemClick(int position) {
		try {
			final Class<?> detailActivity = Class.forName("com.mivorio.dev622020.app1039573.Gallery219484_Content");

			Intent intent = new Intent(this, detailActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);

			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException ex) {
			// no detail activity associated
		}
	}

	/**
	 * Shows the success toast only when this activity started the change, so wallpaper changes
	 * made elsewhere are ignored.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {

		private WallpaperReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery219484_activity_title);
	}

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

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id carries the adapter position set in onCreateContextMenu; ids of -1 and unknown
	 * groups fall through to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int position = item.getItemId();

		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// Position and request code are stored first so that both the immediate
						// and the permission-result path act on the same item.
						this.permissionRequestCode = 2;
						this.pendingItemId = position;
						int permissionCheck = ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);

						if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							// When a rationale is due, a dialog explains the request; both buttons
							// share one listener and only OK actually requests the permission.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialogInterface,
															  int buttonId) {
										if (buttonId == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery219484.this,
													new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
													Gallery219484.this.permissionRequestCode);
										}
									}
								};

								AlertDialog dialog = new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, onClickListener)
										.setNegativeButton(android.R.string.cancel, onClickListener).create();

								dialog.show();
							} else {
								ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						} else {
							// Permission already granted, so the wallpaper is set at once.
							setWallpaper(pendingItemId);
						}
					}
					return true;
				// Group 2 is consumed without any action; the menu built here never adds it.
				case 2:
					return true;
				case 3:
					if (shareEnabled) {
						Intent mediaShareIntent = null;

						if (shareEnabled) {
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("image/jpeg");

							String imageAssetFilename = getPhotoPath(position);

							if (imageAssetFilename != "") {
								// The share points at a content provider URI built from the asset
								// path, so no file is exported; the MIME type is image/jpeg for
								// every image.
								intent.putExtra(android.content.Intent.EXTRA_STREAM,
										Uri.parse("content://com.mivorio.dev622020.app1039573.provider.FileAssetProvider/" +
												imageAssetFilename));
								mediaShareIntent = Intent.createChooser(intent,
										getString(R.string.share_using));
							}
						}

						if (mediaShareIntent != null) {
							startActivity(mediaShareIntent);
						}
						return true;
					} else {
						return true;
					}
				default:
					break;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		registerReceiver(wallpaperReceiver, filter);

		// The theme is loaded only while themeId still holds its initial -1.
		if (themeId == -1) {
			themeId = ConfigLoader.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery219484_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Columns are chosen so thumbnails are at most a third of the shorter side and then
			// widened to fill the width exactly; e.g. 1000x1800 gives min(333,600)=333, 1000/333=3
			// which is below 3.003 so 4 columns, then 1000/4=250 px thumbnails.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if (spanCount < ((double) display.getWidth() / thumbnailSize)) {
				spanCount++;
			}
			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			// layoutMode is fixed at 1, so the grid manager is the one used.
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutMode == 1) {
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		// Loaded now and again from onDelayedAdLoad.
		LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; skipping it would leak the receiver.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 2 is handled here; a denial does nothing and the pending position is
		// simply left in place.
		if (requestCode == 2) {
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setWallpaper(pendingItemId);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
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

	@Override
	protected void setContentView() {
		// Supplies the layout containing the recycler and ad container that onCreate looks up by
		// id.
		setContentView(R.layout.photo_index_main);
	}
}
