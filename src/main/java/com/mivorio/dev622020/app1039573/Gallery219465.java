/*
 * Shows the app's bundled photos as a grid of thumbnails loaded from assets. Tapping a thumbnail
 * opens a detail screen at that position, and a long press offers a menu to set the photo as
 * wallpaper or to share it. onCreate sizes the columns from the display and builds a PhotoAdapter
 * whose holders report taps back here through ItemClickListener; each context-menu item's id
 * carries the adapter position. The wallpaper action first passes a storage-permission check that
 * keeps the position in pendingPosition, then either copies the asset into Pictures for a system
 * chooser or streams it straight to WallpaperManager. wallpaperPending links a direct set to the
 * wallpaper-changed receiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev622020.app1039573;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery219465 extends MivorioActivity implements ItemClickListener {
  /**
   * These flags are static so the nested static holder class can read them when deciding whether
   * to attach a context menu and which entries to add; wallpaperEnabled is fixed once, when the
   * class loads.
   */
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled(),
    shareEnabled = true;

  /**
   * Shared by every instance of this screen and used only by isParentReachable.
   */
  private static MivorioActivity.NavigationChecker parentChecker = new MivorioActivity.NavigationChecker();

  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * -1 means no theme has been loaded yet; onCreate fetches it only in that case.
   */
  int themeId = -1;
  private int selectedIndex = -1;
  /**
   * Set to 2 before a permission request so the dialog's OK button asks with the same code that
   * onRequestPermissionsResult handles.
   */
  int permissionRequestCode;
  /**
   * Keeps the long-pressed position across the asynchronous permission request, so the wallpaper
   * can be set once the result arrives.
   */
  private int pendingPosition;
  /**
   * True only while a direct WallpaperManager set started here is running; the chooser route never
   * sets it, so that route gets no success toast.
   */
  private boolean wallpaperPending = false;

  /**
   * Reacts to any wallpaper-changed broadcast, but shows the success toast only when this activity
   * set the flag, then clears it so a later change made elsewhere stays silent.
   */
  final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Both sizes are derived in onCreate; layoutType 1 selects the grid, and any other value falls
   * back to a vertical list.
   */
  private int columnWidth = 0, columnCount = 0, layoutType = 1;

  /**
   * Supplies one item per entry of the photo index array and fills each square thumbnail from the
   * shared ImageCache.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    private int thumbSize;
    private final LayoutInflater inflater;
    private ImageCache imageCache = null;
    Resources resources;
    String[] photoFiles;
    /**
     * The thumbnail names come from this index array, while assetPath reads
     * R.array.Gallery219465_photo_files, so positions in the two arrays are taken to refer to the
     * same photo.
     */
    int photoFilesRes = R.array.Gallery219465_photo_index_files;
    private ItemClickListener itemClickListener;

    public PhotoAdapter(Context context, int thumbSize, ItemClickListener itemClickListener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesRes);
      this.thumbSize = thumbSize;
      this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      // A null holder or a layout without the thumbnail view leaves the cell as it is.
      ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
      if((holder == null) || (holder.thumbnail == null))
        return;
      String imgFileName = "Gallery219465/gallery_0/" + photoFiles[i];
      ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, imgFileName);
      // The tag records which file the view is waiting for; when the cache already holds the
      // drawable it is shown right away and the tag is cleared.
      holder.thumbnail.setTag(imgFileName);
      BitmapDrawable bitmap = imageCache.getDrawable(imgFileName, callback);
      if (bitmap != null) {
        holder.thumbnail.setImageDrawable(bitmap);
        holder.thumbnail.setTag(null);
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.index_grid_entry, viewGroup, false);
      return new ThumbnailHolder(view, thumbSize, itemClickListener);
    }

    /**
     * Sizes its ImageView to a thumbSize square and sends taps and long presses back to the
     * activity.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private ItemClickListener clickListener;

      public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener itemClickListener) {
        super(itemView);
        clickListener = itemClickListener;
        itemView.setOnClickListener(this);
        // With both features off no context-menu listener is attached, so a long press does
        // nothing.
        if (wallpaperEnabled || Gallery219465.shareEnabled)
          itemView.setOnCreateContextMenuListener(this);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
          thumbnail.setLayoutParams(lp);
        }
      }

      @Override
      public final void onClick(View view) {
        if (clickListener != null) {
          // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an item is being
          // removed, and that value is passed on unchanged.
          int position = getAdapterPosition();
          clickListener.onItemClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The position becomes the menu item id and the action becomes the group id (1 wallpaper,
        // 3 share); onContextItemSelected decodes the two, and a -1 position goes to the
        // superclass.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery219465.wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (Gallery219465.shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * Copies the asset at this position into a uniquely named file under the public Pictures folder.
   * It returns that file's URI, or null when there is no asset path or the copy fails.
   */
  private Uri copyAssetToPictures(int position, boolean forWallpaper) {
    String assetPath = assetPath(position);
    String filePrefix = null;
    String fileSuffix = null;
    File pictureDir = null;
    File file = null;
    // An empty asset path means the array entry was empty, so there is nothing to copy.
    if (assetPath == "") {
      return null;
    }
    Uri sourceFileUri = Uri.parse(assetPath);
    if (sourceFileUri == null) {
      return null;
    }
    String sourceFileName = sourceFileUri.getLastPathSegment();
    // The extension keeps its dot, so "sunset.jpg" gives ".jpg".
    String sourceExtension =
        sourceFileName.substring(sourceFileName.lastIndexOf("."));
    // Wallpaper copies are named "wallpaper" plus the extension; share copies use the whole source
    // name as the prefix, so "sunset.jpg" becomes "sunset.jpg.jpg".
    if (forWallpaper) {
      if ((sourceFileName == null) || ("".equals(sourceFileName))) {
        filePrefix = "wallpaper";
        fileSuffix = ".jpg";
      } else {
        filePrefix = "wallpaper";
        fileSuffix =
            sourceFileName.substring(sourceFileName.lastIndexOf("."));
      }
    } else {
      if ((sourceFileName == null) || ("".equals(sourceFileName))) {
        filePrefix = "image";
        fileSuffix = ".jpg";
      } else {
        filePrefix = sourceFileName;
        fileSuffix = sourceExtension;
      }
    }
    // API 8 and later ask for the public Pictures directory, and older versions build the same
    // path by hand; both end in the same fixed subfolder.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
          File.separator + "خلفيات إسلامية للهاتف بدون نت");
    } else {
      String pictureDirPath =
          Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "خلفيات إسلامية للهاتف بدون نت";
      pictureDir = new File(pictureDirPath);
    }
    // The folder is created when absent so the FileOutputStream below has a parent directory.
    if (!pictureDir.exists()) {
      pictureDir.mkdirs();
    }
    String path = pictureDir.getAbsolutePath();
    if (path != null) {
      path = uniqueFileName(path, filePrefix, fileSuffix);
    }
    Uri destFileUri = null;
    if (path != null) {
      destFileUri = Uri.parse(path);
      if (destFileUri != null) {
        file = new File(destFileUri.getPath());
      }
    }
    if (file != null) {
      try {
        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
        copyDescriptorToFile(afd, file);
        // Asks the media scanner to index the new file so gallery apps and MediaStore can see it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileUri);
        sendBroadcast(mediaScanIntent);
      } catch (IOException ioe) {
        ioe.printStackTrace();
        return null;
      }
    }
    return destFileUri;
  }

  /**
   * Returns a MediaStore content URI for the file. It looks up the row whose DATA column equals
   * the absolute path and appends its _ID. If there is no row but the file exists, it inserts a
   * row holding only DATA, which covers a scan that has not finished yet. Otherwise it returns
   * null.
   */
  private static Uri findMediaUri(Context context, File file) {
    Uri fileUri = null;
    String absolutePath = file.getAbsolutePath();
    String[] projection = {MediaStore.Images.ImageColumns._ID};
    ContentResolver resolver = context.getContentResolver();
    String selectionArgs[] = {absolutePath};
    String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
    Cursor cursor = resolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection,
        selection, selectionArgs,
        null);
    if ((cursor != null) && (cursor.moveToFirst())) {
      int imageId =
          cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
      fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          String.valueOf(imageId));
    } else if (file.exists()) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, absolutePath);
      fileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    // The cursor is closed on every path, whether or not a row was found.
    if (cursor != null) {
      cursor.close();
    }
    return fileUri;
  }

  private static String uniqueFileName(String containerDir,
      String filePrefix, String fileSuffix) {
    int suffix = 0;
    String fileName = filePrefix + fileSuffix;
    File f = new File(containerDir, fileName);
    while (f.exists()) {
      ++suffix;
      fileName = filePrefix + suffix + fileSuffix;
      f = new File(containerDir, fileName);
    }
    return "file://" + containerDir + File.separator + fileName;
  }

  /**
   * Copies the asset in 8 KB chunks through buffered streams, closes both streams in finally, and
   * rethrows any IOException so the caller can report the failure.
   */
  private static void copyDescriptorToFile(AssetFileDescriptor descriptor, File destFile)
      throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      byte[] buff = new byte[8192];
      is = descriptor.createInputStream();
      is = new BufferedInputStream(is);
      os = new BufferedOutputStream(new FileOutputStream(destFile));
      int c = 0;
      while ((c = is.read(buff)) != -1) {
        os.write(buff, 0, c);
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
      throw ioe;
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        if (os != null) {
          os.close();
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
        throw ioe;
      }
    }
  }

  /**
   * Builds "Gallery219465/gallery_0/<name>" from the photo_files entry at this position, or
   * returns "" for an empty entry; a position outside the array throws
   * ArrayIndexOutOfBoundsException.
   */
  private String assetPath(int position) {
    String imgVal = "";
    String assetPath = "Gallery219465/gallery_0/";
    String[] imageNames =
      getResources().getStringArray(R.array.Gallery219465_photo_files);
    if (imageNames[position] != "") {
      imgVal = assetPath + imageNames[position];
    }
    return imgVal;
  }

  private void setWallpaper(int position) {
    if (wallpaperEnabled) {
      // API 9 and later, or a helper that reports chooser support, use the copy-and-chooser route;
      // only older devices without it stream the asset directly.
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsChooser()) {
        setAsWallpaperViaChooser(position);
      } else {
        // set the asset directly through WallpaperManager
        String assetPath = assetPath(position);
        if (assetPath != "") {
          try {
            // The flag is raised before setStream so the wallpaper-changed broadcast finds it set,
            // and it is lowered again if opening or writing fails.
            wallpaperPending = true;
            InputStream is = getResources().getAssets().open(assetPath);
            try {
              WallpaperManager wm = WallpaperManager.getInstance(this);
              wm.setStream(is);
            } finally {
              is.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException ioe) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
      }
    }
  }

  /**
   * Copies the asset into Pictures, maps the copy to a MediaStore URI and offers it to apps that
   * handle ACTION_ATTACH_DATA. If no such app exists, it falls back to the helper's screen or to a
   * direct WallpaperManager set.
   */
  private void setAsWallpaperViaChooser(int position) {
    if(!wallpaperEnabled) return;
    String assetPath = assetPath(position);
    if (assetPath == "") {
      return;
    }
    // wallpaperEnabled is always true past the guard above, so the copy is named as a wallpaper
    // file.
    Uri imageUri = copyAssetToPictures(position, wallpaperEnabled);
    if (imageUri == null) {
      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      return;
    }
    // A content URI is offered instead of the file URI, and the read/write grant flags let the
    // chosen app open it.
    Uri uri = findMediaUri(this, new File(imageUri.getPath()));
    if (uri != null) {
      Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
      intent.setDataAndType(uri, "image/*");
      intent.putExtra("mimeType", "image/*");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
          | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      Intent chooser =
          Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
      chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getActivityTitleForAnalytics();
      try {
        startActivity(chooser);
      } catch (ActivityNotFoundException anfe) {
        /* set via WallpaperManager anyhow */
        if (WallpaperHelper.hasFallback()) {
          WallpaperHelper.showFallback(this);
        } else {
          try {
            if (assetPath != "") {
              try {
                wallpaperPending = true;
                InputStream is = getResources().getAssets().open(assetPath);
                try {
                  WallpaperManager wm = WallpaperManager.getInstance(this);
                  wm.setStream(is);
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
            // no action, just quit silently
          }
        }
      }
    }
  }

  @Override
  public final void onItemClick(int position) {
    // The detail activity is resolved by class name at runtime; CLEAR_TOP reuses an instance
    // already on the stack, and if the class cannot be found the tap is ignored.
    String actClassName = "com.mivorio.dev622020.app1039573.Gallery219465_Content";
    try {
      Class actClass = Class.forName(actClassName);
      Intent intent = new Intent(this, actClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException cnfe) {
      // no action required
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery219465_activity_title);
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
    // The parent screens this activity can return to are listed in a resource array.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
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
    Intent intent = null;
    // Item ids hold adapter positions (see ThumbnailHolder), so -1 marks an item that did not come
    // from a grid cell.
    int position = item.getItemId();
    if (position == -1)
      return super.onContextItemSelected(item);
    switch (item.getGroupId()) {
    case 1: // set as wallpaper
      if(wallpaperEnabled) {
        permissionRequestCode = 2;
        pendingPosition = position;
        // If permission is already granted, the wallpaper is set at once. Otherwise a rationale
        // dialog is shown first when the system asks for one, and its OK button requests the
        // permission. In every case the request uses code 2, and the result comes back in
        // onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
              ) {
            String message = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                  ActivityCompat.requestPermissions(Gallery219465.this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    permissionRequestCode);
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
            ActivityCompat
              .requestPermissions(this,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                2);
          }
        } else {
          setWallpaper(position);
        }
      }
      break;
    // Group 2 is never added by the holders; it is still reported as handled.
    case 2:
      break;
    case 3: // share
      if (shareEnabled) {
        if(shareEnabled) {
          intent = new Intent(Intent.ACTION_SEND);
          intent.setType("image/jpeg");
          String assetPath = assetPath(position);
          if (assetPath != "") {
            // Sharing points at the app's own asset content provider with the asset path appended,
            // so nothing is copied to storage; the type is always image/jpeg.
            final String FILE_PROVIDER_CONTENT_URI_START =
              "content://com.mivorio.dev622020.app1039573.provider.FileAssetProvider/";
            Uri attachmentUri =
              Uri.parse(FILE_PROVIDER_CONTENT_URI_START + assetPath);
            intent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
            intent =
              Intent.createChooser(intent,
                getString(R.string.share_using));
          } else {
            intent = null;
          }
          if(intent != null) startActivity(intent);
        }
      }
      break;
    default:
      return super.onContextItemSelected(item);
    }
    return true;
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter iFilter =
      new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // The receiver is registered before any wallpaper action can start, so a direct set started
    // from this screen can show its toast.
    registerReceiver(wallpaperReceiver, iFilter);
    if (themeId == -1) {
      themeId = ConfigLoader.getThemeId(this);
    }
    setToolbarTitle(R.string.Gallery219465_activity_title);
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if(recyclerView != null) {
      int wdt, hgt;
      WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      // Worked example: on a 1920x1080 display the width and height give 640 and 360, so
      // columnWidth starts at 360; 1920/360 is 5 with a remainder, so columnCount rounds up to 6
      // and the final width is 1920/6 = 320. On 1080x1920 it is exactly 3 columns of 360.
      wdt = display.getWidth() / 3;
      hgt = display.getHeight() / 3;
      columnWidth = Math.min(wdt, hgt);
      columnCount = display.getWidth() / columnWidth;
      // round the column count up when the width is not an exact multiple
      if(columnCount < ((double) display.getWidth() / columnWidth))
        columnCount++;
      wdt = display.getWidth();
      // The width is recomputed from the final column count so the columns fill the screen width
      // exactly, apart from integer rounding.
      columnWidth = wdt / columnCount;
      recyclerView.setHasFixedSize(true);
      switch (layoutType) {
      case 1:
        layoutManager = new GridLayoutManager(this, columnCount);
        break;
      case 0:
        layoutManager = new LinearLayoutManager(this);
        break;
      default:
        layoutManager = new LinearLayoutManager(this);
      }
      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this, columnWidth, this);
      if(layoutType == 1)
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
      recyclerView.setAdapter(adapter);
    }
    LinearLayout mainAdLayout =
      (LinearLayout) findViewById(R.id.contentAdLayout);
    // Loads an ad into the content ad container; onDelayedAdLoad repeats the same call.
    AdLoader.loadAd(this, mainAdLayout);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout mainAdLayout =
      (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, mainAdLayout);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate.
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
  public void onRequestPermissionsResult(int requestCode,
      String permissions[], int[] grantResults) {
    switch(requestCode) {
    // Only code 2, the wallpaper request, is handled here; it uses the position saved before the
    // request, and a denial does nothing.
    case 2:
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        setWallpaper(pendingPosition);
      }
      break;
    default:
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
    // Supplies the layout that holds the recycler and the ad container looked up in onCreate.
    setContentView(R.layout.photo_index_main);
  }
}
