/*
 * Shows a grid of photo thumbnails read from the app's assets and offers two context-menu actions
 * per photo: set it as wallpaper or share it. Tapping a thumbnail opens a content activity at that
 * position instead. For wallpaper, onContextItemSelected stores the position in pendingItemId and
 * asks for external-storage write permission; once it is granted, setWallpaper either copies the
 * asset into a public Pictures folder and offers it through an ACTION_ATTACH_DATA chooser, or
 * streams it straight into WallpaperManager. The wallpaperPending flag links those direct writes
 * to a WALLPAPER_CHANGED receiver, which is registered in onCreate and unregistered in onDestroy.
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

/**
 * The activity passes itself to PhotoAdapter as the ItemClickListener, so thumbnail taps arrive in
 * onItemClick with the adapter position.
 */
public class Gallery219469 extends MivorioActivity implements ItemClickListener {
   /**
    * Static, so one checker is shared by every instance; isParentReachable queries it with the
    * "material" key.
    */
   private static MivorioActivity.NavigationChecker parentChecker = new MivorioActivity.NavigationChecker();
   /**
    * Stays -1 until onCreate loads the theme id from ConfigLoader, and onCreate only loads it
    * while it is still -1.
    */
   int themeId = -1;

   /**
    * Read once when the class loads. It gates the wallpaper menu entry, the context-menu listener
    * and both wallpaper methods, and the static PhotoViewHolder reads it too.
    */
   private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
   private static boolean shareEnabled = true;
   private int lastIndex = -1;
   /**
    * Set to true just before a direct WallpaperManager.setStream call and cleared either on
    * IOException or by WallpaperReceiver, so the success toast only follows a write this activity
    * started.
    */
   private boolean wallpaperPending = false;

   private Uri saveImageToGallery(int index, boolean setAsWallpaper) {
      String assetPath = getAssetPath(index);
      Uri targetUri = null;
      File targetFile = null;
      if (assetPath != "") {
         Uri assetUri = Uri.parse(assetPath);

         if (assetUri != null) {
            String filename = assetUri.getLastPathSegment();
            String extension;
            String base;
            // The extension keeps its dot: a last segment of "pic.png" gives ".png".
            extension = filename.substring(filename.lastIndexOf("."));

            // For a wallpaper copy the base is fixed, so repeated saves produce wallpaper.png,
            // wallpaper1.png and so on. Otherwise the base is the whole filename, extension
            // included.
            if (setAsWallpaper) {
               base = "wallpaper";
               if ((filename == null) || "".equals(filename)) {
                  extension = ".jpg";
               }
               else {
                  extension = filename.substring(filename.lastIndexOf("."));
               }
            }
            else {
               if ((filename == null) || "".equals(filename)) {
                  base = "image";
                  extension = ".jpg";
               }
               else {
                  base = filename;
                  extension = filename.substring(filename.lastIndexOf("."));
               }
            }

            File outputFolder = null;
            // If the Android version is higher than 2.1, we can use the new API
            // to access the external public directory; otherwise, just
            // calculate it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               outputFolder = new File(
                     Environment
                           .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                     File.separator + "خلفيات إسلامية للهاتف بدون نت");
            }
            else {
               outputFolder = new File(Environment.getExternalStorageDirectory()
                     + File.separator + "Pictures" + File.separator
                     + "خلفيات إسلامية للهاتف بدون نت");
            }

            // The folder must exist before uniqueFilePath probes it for free names and before
            // copyAsset opens a stream inside it.
            if (!outputFolder.exists()) {
               outputFolder.mkdirs();
            }

            String outputPath = outputFolder.getAbsolutePath();
            if (outputPath != null) {
               outputPath = uniqueFilePath(outputPath, base, extension);
            }

            if (outputPath != null) {
               targetUri = Uri.parse(outputPath);

               if (targetUri != null) {
                  targetFile = new File(targetUri.getPath());
               }
            }

            if (targetFile != null) {
               try {
                  // Opens the asset by the same relative path that getAssetPath built, below the
                  // assets root.
                  AssetFileDescriptor afd = getResources().getAssets().openFd(
                        assetPath);

                  copyAsset(afd, targetFile);

                  // The scan broadcast lets the copy show up in MediaStore. findMediaUri does not
                  // rely on it, because it inserts a row itself when the lookup finds none.
                  Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);

                  sendBroadcast(mediaScanIntent);
               }
               catch (IOException e) {
                  e.printStackTrace();
                  return null;
               }
            }
         }
      }
      return targetUri;
   }

   /**
    * Turns a file path into a MediaStore content Uri so other apps can open the image. It first
    * looks for a row whose DATA column equals the absolute path; row id 42, for example, gives
    * EXTERNAL_CONTENT_URI with "/42" appended. If there is no row and the file exists, it inserts
    * one and returns the inserted Uri. Otherwise it returns null.
    */
   private static Uri findMediaUri(Context context, File file) {
      final String filePath = file.getAbsolutePath();

      final String[] columns = { MediaStore.Images.Media._ID };
      final String where = MediaStore.Images.Media.DATA + "=? ";
      final String[] args = { filePath };
      final Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, args,
            null);

      Uri result = null;
      if (cursor != null && cursor.moveToFirst()) {
         final int idCol = cursor
               .getColumnIndex(MediaStore.Images.Media._ID);
         final int idValue = cursor.getInt(idCol);

         result = Uri.withAppendedPath(
               MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
               String.valueOf(idValue));
      }
      else if (file.exists()) {
         final ContentValues value = new ContentValues();
         value.put(MediaStore.Images.Media.DATA, filePath);
         result = context.getContentResolver().insert(
               MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
      }

      // The cursor is closed on every path, whether a row was found, inserted or neither.
      if (cursor != null) {
         cursor.close();
      }
      return result;
   }

   private static String uniqueFilePath(String baseDirectory, String base,
         String extension) {
      int i = 0;

      String fileName = base + extension;
      File file = new File(baseDirectory, fileName);
      while (file.exists()) {
         fileName = base + (++i) + extension;
         file = new File(baseDirectory, fileName);
      }

      return "file://" + baseDirectory + File.separator + fileName;
   }

   /**
    * Streams the asset into outputFile in 8 KB chunks. Any IOException from opening, copying or
    * closing is printed and then rethrown to saveImageToGallery.
    */
   private static void copyAsset(AssetFileDescriptor afd, File outputFile)
         throws IOException {
      BufferedInputStream in = null;
      BufferedOutputStream out = null;

      try {
         byte[] buffer = new byte[8192];

         in = new BufferedInputStream(afd.createInputStream());
         out = new BufferedOutputStream(new FileOutputStream(outputFile));

         int count = 0;
         // read returns -1 at end of stream. Only count bytes are written because the last chunk
         // is usually shorter than the buffer.
         while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
         }
      }
      catch (IOException e) {
         e.printStackTrace();
         throw e;
      }
      finally {
         try {
            if (in != null)
               in.close();
            if (out != null)
               out.close();
         }
         catch (IOException e) {
            e.printStackTrace();
            throw e;
         }
      }
   }

   /**
    * Maps an adapter position to an asset path under the gallery folder. An empty array entry
    * yields "", which every caller treats as "nothing to do". The adapter lists
    * R.array.Gallery219469_photo_index_files while this method reads Gallery219469_photo_files, so
    * entries in both arrays must match by index. A position past the end of the array throws.
    */
   private String getAssetPath(int position) {
      String assetPath = "";

      String prefix = "Gallery219469/gallery_1";
      String file = getResources().getStringArray(R.array.Gallery219469_photo_files)[position];
      if (!"".equals(file)) {
         assetPath = prefix + "/" + file;
      }

      return assetPath;
   }

   /**
    * Chooses between the chooser route (attachAsWallpaper) and writing the asset bytes directly
    * through WallpaperManager. The chooser route is used from Gingerbread on or when
    * WallpaperHelper reports chooser support.
    */
   private void setWallpaper(int index) {
      if (wallpaperEnabled) {
         if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.supportsChooser()) {
            attachAsWallpaper(index);
         } else {
            String assetPath = getAssetPath(index);
            if (assetPath != "") {
               try {
                  // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast that
                  // follows finds it set.
                  wallpaperPending = true;
                  InputStream imageInputStream = getResources().getAssets().open(assetPath);
                  try {
                     WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                     wallpaperManager.setStream(imageInputStream);
                  }
                  finally {
                     // The asset stream is closed in finally even if setStream throws.
                     imageInputStream.close();
                  }
                  getActivityTitleForAnalytics();
               }
               catch (IOException e) {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }
         }
      }
   }

   /**
    * Saves a copy of the asset, resolves it to a MediaStore content Uri and offers it to other
    * apps through an ACTION_ATTACH_DATA chooser. If no activity can take the intent, it uses
    * WallpaperHelper's fallback when one exists, or else writes the asset straight into
    * WallpaperManager.
    */
   private void attachAsWallpaper(int index) {
      if (wallpaperEnabled) {
         String assetPath = getAssetPath(index);
         if (assetPath != "") {
            // wallpaperEnabled is true at this point because of the check above, so the copy is
            // named with the "wallpaper" base.
            Uri imageUri = saveImageToGallery(index, wallpaperEnabled);
            if (imageUri == null) {
               Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               return;
            }

            // A content Uri is used instead of the file Uri so the receiving app can open the
            // image through the read grant added below.
            Uri targetUri = findMediaUri(this, new File(imageUri.getPath()));

            if (targetUri != null) {
               Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
               setAsIntent.setDataAndType(targetUri, "image/*");
               setAsIntent.putExtra("mimeType", "image/*");
               setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                     | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

               Intent chooser = Intent.createChooser(setAsIntent,
                     getString(R.string.set_as_chooser_title));
               // FLAG_ACTIVITY_NEW_TASK lets the chooser start as its own task.
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

               getActivityTitleForAnalytics();
               try {
                  startActivity(chooser);
               }
               catch (ActivityNotFoundException ex) {
                  if (WallpaperHelper.hasFallback()) {
                     WallpaperHelper.showFallback(this);
                  }
                  else {
                     try {
                        if (assetPath != "") {
                           try {
                              // Same direct path as in setWallpaper, with the same pending-flag
                              // handling so the receiver can confirm success.
                              wallpaperPending = true;
                              InputStream imageInputStream = getResources().getAssets().open(assetPath);
                              try {
                                 WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                 wallpaperManager.setStream(imageInputStream);
                              }
                              finally {
                                 imageInputStream.close();
                              }
                              getActivityTitleForAnalytics();
                           } catch (IOException e) {
                              wallpaperPending = false;
                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                        }
                     }
                     catch (NullPointerException e) {
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Set to 2 before each storage permission request. onRequestPermissionsResult matches that
    * value to resume the wallpaper action.
    */
   int permissionRequestCode = 0;
   /**
    * Keeps the adapter position of the chosen photo across the asynchronous permission request, so
    * setWallpaper can run once the result arrives.
    */
   private int pendingItemId;

   /**
    * The menu item's id carries the adapter position and its group id the action, as set in
    * onCreateContextMenu: group 1 sets the wallpaper, group 3 shares and group 2 does nothing.
    * Handled groups return true; other groups and id -1 go to the superclass.
    */
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      final int itemId = item.getItemId();

      // -1 is RecyclerView's NO_POSITION, which getAdapterPosition returns when the holder has no
      // current position.
      if (itemId != -1) {
         switch (item.getGroupId()) {
         case 1:
            if (wallpaperEnabled) {
               permissionRequestCode = 2;
               pendingItemId = itemId;

               // With the permission already held, the wallpaper is set at once. Otherwise the
               // request continues in onRequestPermissionsResult.
               if (ContextCompat.checkSelfPermission(this,
                     Manifest.permission.WRITE_EXTERNAL_STORAGE)
                     != PackageManager.PERMISSION_GRANTED) {

                  // Should we show an explanation?
                  if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                     // Show an expanation to the user *asynchronously* -- don't block
                     // this thread waiting for the user's response! After the user
                     // sees the explanation, try again to request the permission.

                     final String messageText = getString(R.string.file_save_permission_request);
                     final DialogInterface.OnClickListener askForPermission = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                              int which) {
                           // Any other button closes the dialog without requesting the permission.
                           if (which == DialogInterface.BUTTON_POSITIVE) {
                              ActivityCompat.requestPermissions(Gallery219469.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                           }
                        }
                     };

                     // Both buttons share one listener, which requests the permission only for
                     // BUTTON_POSITIVE.
                     AlertDialog.Builder builder = new AlertDialog.Builder(Gallery219469.this);
                     builder.setMessage(messageText);
                     builder.setPositiveButton(android.R.string.ok, askForPermission);
                     builder.setNegativeButton(android.R.string.cancel, askForPermission);
                     builder.create().show();

                  } else {

                     // No explanation needed, we can request the permission.

                     ActivityCompat.requestPermissions(this,
                           new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                           permissionRequestCode);
                  }
               }
               else {
                  setWallpaper(pendingItemId);
               }
            }
            break;

         case 2:
            break;

         case 3:
            // Shares the asset through the app's FileAssetProvider authority with the asset path
            // appended, wrapped in a chooser. The MIME type is image/jpeg whatever the file's
            // extension is. An empty asset path leaves shareIntent null, so nothing starts.
            if (shareEnabled) {
               Intent shareIntent = null;
               if (shareEnabled) {
                  shareIntent = new Intent(Intent.ACTION_SEND);
                  shareIntent.setType("image/jpeg");

                  String assetPath = getAssetPath(itemId);
                  if (assetPath != "") {
                     shareIntent
                           .putExtra(
                                 Intent.EXTRA_STREAM,
                                 Uri.parse("content://com.mivorio.dev622020.app1039573.provider.FileAssetProvider/"
                                       + assetPath));
                     shareIntent = Intent.createChooser(shareIntent,
                           getString(R.string.share_using));
                  }
                  else {
                     shareIntent = null;
                  }
               }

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

      return super.onContextItemSelected(item);
   }

   /**
    * Callback received when a permissions request has been completed.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode,
         String permissions[], int[] grantResults) {
      // Code 2 is the storage request made from the wallpaper menu. Only the first result is
      // checked because that request asks for a single permission.
      switch (requestCode) {
      case 2: {
         // If request is cancelled, the result arrays are empty.
         if (grantResults.length > 0
               && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // pendingItemId still holds the position that was stored before the request.
            setWallpaper(pendingItemId);
         }
         break;
      }
      default: {
         super.onRequestPermissionsResult(requestCode, permissions,
               grantResults);
         // other 'case' line to check for other permissions this app might
         // request
      }
   }

   }

   @Override
   protected void setContentView() {
      setContentView(R.layout.photo_index_main);
   }

   @Override
   protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery219469_activity_title);
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      return "Photo Index";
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

   @Override
   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      IntentFilter intentFilter = new IntentFilter(
            Intent.ACTION_WALLPAPER_CHANGED);
      registerReceiver(wallpaperReceiver, intentFilter);

      // On a later onCreate of the same instance the theme id is not reloaded.
      if (themeId == -1) {
         themeId = ConfigLoader.getThemeId(this);
      }

      setToolbarTitle(R.string.Gallery219469_activity_title);

      recyclerView = (RecyclerView) findViewById(R.id.recycler);

      if (recyclerView != null) {
         // Column width is a third of the shorter screen side. For 1080x1920 that gives width 360
         // and count 1080/360 = 3, which needs no extra column. For 1920x1080 the width is also
         // 360, but 1920/360 = 5 is below 5.33, so the count becomes 6 and the width is then
         // recomputed to 1920/6 = 320.
         final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
         final Display display = wm.getDefaultDisplay();
         columnWidth = Math.min((display.getWidth() / 3),
               (display.getHeight() / 3));
         columnCount = (display.getWidth() / columnWidth);

         // Add a column if it leaves white space on either side.
         if (columnCount < (((double) display.getWidth()) / columnWidth)) {
            columnCount++;
         }

         // Recomputing after the count changes makes the columns span the screen width, apart from
         // the integer-division remainder.
         columnWidth = display.getWidth() / columnCount;

         recyclerView.setHasFixedSize(true);
         // With layoutMode at its initial value of 1 this builds a grid with columnCount columns.
         // Values 0 and others give a single-column list.
         switch (layoutMode) {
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

         // The adapter gets columnWidth so every cell is a square of that size, and it gets this
         // activity as its click listener.
         adapter = new PhotoAdapter(this, columnWidth, this);

         if (layoutMode == 1) {
            // Spacing between cells is only added in grid mode.
            recyclerView.addItemDecoration(new SpacingItemDecoration(this,
                  4.0F));
         }

         recyclerView.setAdapter(adapter);
      }

      // The ad goes into contentAdLayout. onDelayedAdLoad loads it into the same layout again.
      AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected boolean isDetailActivity() {
      return false;
   }

   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
   }

   protected RecyclerView recyclerView;
   private int columnWidth = 0;
   private int columnCount = 0;
   private int layoutMode = 1;

   protected RecyclerView.LayoutManager layoutManager;
   PhotoAdapter adapter;

   /**
    * Static nested adapter, so it keeps no reference to the activity. It reads the file list once
    * in its constructor and loads every thumbnail through the shared ImageCache.
    */
   public static final class PhotoAdapter extends
         RecyclerView.Adapter {
      private final LayoutInflater inflater;
      private ImageCache imageLoader = null;
      String[] fileNames;
      /**
       * Thumbnail names come from the photo_index_files array, which is a different array from the
       * one getAssetPath reads for full images.
       */
      int arrayResId = R.array.Gallery219469_photo_index_files;
      Resources resources;
      private int columnWidth;
      private ItemClickListener clickListener;

      @Override
      public int getItemCount() {
         return fileNames.length;
      }

      public PhotoAdapter(final Context context, int columnWidth, ItemClickListener listener) {
         inflater = LayoutInflater.from(context);
         imageLoader = ImageCache.getInstance(context);
         resources = context.getResources();
         fileNames = resources.getStringArray(arrayResId);
         this.columnWidth = columnWidth;
         this.clickListener = listener;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder,
            final int position) {
         PhotoViewHolder vh = (PhotoViewHolder) holder;
         if ((vh != null) && (vh.thumbnail != null)) {
            // The cache key uses the same "Gallery219469/gallery_1/" prefix that getAssetPath
            // builds.
            String filename = "Gallery219469/gallery_1/" + fileNames[position];

            ImageLoadCallback callback = new ImageLoadCallback(vh.thumbnail,
                  filename);
            // The tag holds the filename while the image is still pending. It is reset to null
            // below when the cache returns a drawable straight away.
            vh.thumbnail.setTag(filename);

            // A non-null result is applied immediately. Otherwise the image is left to the
            // callback created above for this view and filename.
            BitmapDrawable cachedDrawable = imageLoader.getDrawable(
                  filename, callback);

            if (cachedDrawable != null) {
               vh.thumbnail.setImageDrawable(cachedDrawable);
               vh.thumbnail.setTag(null);
            }
         }
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
         // Inflates with the parent's context rather than the inflater stored in the constructor,
         // and does not attach, because RecyclerView adds the view itself.
         final LayoutInflater layoutInflater = LayoutInflater
               .from(parent.getContext());
         final View view = layoutInflater.inflate(
               R.layout.index_grid_entry, parent, false /* attachToParent */);

         return new PhotoViewHolder(view, columnWidth, clickListener);

      }

      /**
       * Static holder that reads the outer class's static wallpaperEnabled and shareEnabled flags
       * to decide which menu entries to offer.
       */
      public static final class PhotoViewHolder extends RecyclerView.ViewHolder
         implements View.OnClickListener, View.OnCreateContextMenuListener{
         private ItemClickListener clickListener;
         ImageView thumbnail = null;

         public PhotoViewHolder(View itemView, int columnWidth, ItemClickListener listener) {
            super(itemView);
            clickListener = listener;

            itemView.setOnClickListener(this);
            // With both actions disabled, no context menu is attached, so a long press does
            // nothing.
            if (wallpaperEnabled || shareEnabled) {
               itemView.setOnCreateContextMenuListener(this);
            }

            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            if (thumbnail != null ) {
               // Square thumbnails whose side is the column width computed in onCreate.
               thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                     columnWidth, columnWidth));
            }
         }

         @Override
         public void onClick(final View v) {
            if (clickListener != null) {
               // getAdapterPosition can be -1 while the adapter is updating, and that value is
               // passed to onItemClick unchanged.
               final int position = getAdapterPosition();
               clickListener.onItemClick(position);
            }
         }

         @Override
         public void onCreateContextMenu(ContextMenu menu, View v,
               ContextMenu.ContextMenuInfo menuInfo) {
            // The position becomes each menu item's id so onContextItemSelected knows which photo
            // was chosen.
            final int position = getAdapterPosition();

            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (wallpaperEnabled) {
               // Group 1 is the wallpaper action in onContextItemSelected.
               menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }

            if (shareEnabled) {
               // Group 3 is the share action in onContextItemSelected.
               menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
         }

      }
   }

   /**
    * Inner, not static, so it can read and clear the activity's wallpaperPending flag. A
    * WALLPAPER_CHANGED broadcast that arrives while the flag is set shows the success toast and
    * clears the flag. Any wallpaper change arriving in that window counts, including one the
    * activity did not cause.
    */
   final class WallpaperReceiver extends BroadcastReceiver {
      private WallpaperReceiver() {
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void onReceive(Context context, Intent intent) {
         if (wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperPending = false;
         }
      }
   };

   /**
    * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, because
    * unregistering a receiver that was never registered throws.
    */
   private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

   @Override
   public void onDestroy() {
      super.onDestroy();

      unregisterReceiver(wallpaperReceiver);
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
   @SuppressWarnings("deprecation")
   public boolean onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   @SuppressWarnings("deprecation")
   public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
   }

   /**
    * Loads the content activity by class name and passes the tapped position as "index_position",
    * with FLAG_ACTIVITY_CLEAR_TOP. If the class cannot be found, the exception is swallowed and
    * the tap has no effect.
    */
   @Override
   public void onItemClick(int position) {
      try {
         final Class<?> contentClass = Class
               .forName("com.mivorio.dev622020.app1039573.Gallery219469_Content");
         final Intent intent = new Intent(this, contentClass);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.putExtra("index_position", position);
         ActivityLauncher.start(this, intent);
      }
      catch (ClassNotFoundException e) {
      }
   }
}
