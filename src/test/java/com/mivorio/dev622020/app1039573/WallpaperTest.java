/*
 * Tests the set-as-wallpaper path on all ten screens, the five grids followed by the five viewers.
 * One test covers the write-storage permission flow with and without a rationale dialog. Another
 * checks that, with the permission held, the gallery's circle.jpg is copied to the next free name
 * in a Pictures subfolder, inserted into MediaStore and offered through an ACTION_ATTACH_DATA
 * chooser. Where no app takes the chooser, the wallpaper must be set directly with one toast per
 * change, or the picker started once one resolves; viewers must drop the wallpaper entry when the
 * device lacks or forbids wallpaper. The helpers map a screen class to its folder and trigger the
 * request on grids by long-press and on viewers by options item or long-press.
 */
package com.mivorio.dev622020.app1039573;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import static com.mivorio.dev622020.app1039573.Screens.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * One array serves both as the expected requested permissions and as the permissions handed
     * back to onRequestPermissionsResult.
     */
    private static final String[] WRITE_ONLY = {WRITE};

    /** The five grids, then the five viewers. */
    private static Class<?>[] screens() {
        // Ten entries: indices 0 to 4 are grids and 5 to 9 are the viewers in the same gallery
        // order.
        Class<?>[] all = new Class<?>[Screens.GRIDS.length * 2];
        System.arraycopy(Screens.GRIDS, 0, all, 0, Screens.GRIDS.length);
        System.arraycopy(Screens.VIEWERS, 0, all, Screens.GRIDS.length, Screens.VIEWERS.length);
        return all;
    }

    private static String folder(Class<?> screen) {
        // A grid and a viewer at the same index share one folder; a class in neither array fails
        // the test.
        for (int g = 0; g < Screens.GRIDS.length; g++) {
            if (screen == Screens.GRIDS[g] || screen == Screens.VIEWERS[g]) {
                return Screens.FOLDERS[g];
            }
        }
        throw new AssertionError(screen);
    }

    /** A long-press on the first thumbnail of a grid; a viewer's options item, or a long-press on its photo. */
    private static void askForWallpaper(Activity screen, boolean byLongPress) {
        // A screen is treated as a grid when it has R.id.recycler. A grid always uses a long-press
        // on child 0, whatever byLongPress says.
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        if (grid != null) {
            Screens.chooseFromContextMenu(grid.getChildAt(0), R.string.photo_context_menu_wallpaper);
        } else if (byLongPress) {
            Screens.chooseFromContextMenu(Screens.page(screen, 0).findViewById(R.id.photo),
                    R.string.photo_context_menu_wallpaper);
        } else {
            assertTrue(shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper));
        }
    }

    private static void clickRationale(int button) {
        // The rationale is expected to be a support-library AlertDialog, unlike the framework
        // dialog that Screens reads for context menus.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals(app().getString(R.string.file_save_permission_request),
                ((android.widget.TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // button is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, and idle() delivers the
        // click's effect.
        rationale.getButton(button).performClick();
        Screens.idle();
    }

    private static void assertAskedForWrite(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The test expects request code 2, the same code it passes back to
        // onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(WRITE_ONLY, request.requestedPermissions);
    }

    private static File picturesFolder() {
        // The copies are expected in this named subfolder of the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "خلفيات إسلامية للهاتف بدون نت");
    }

    @Test
    public void withoutPermissionTheScreenAsksForItAfterTheRationaleWhereTheSystemWantsOne() {
        for (Class<?> screenClass : screens()) {
            // Resetting makes the dialog check below see only dialogs from this screen.
            ShadowDialog.reset();
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
            Activity screen = Screens.open(screenClass);
            askForWallpaper(screen, false);
            assertAskedForWrite(screen);
            // When the system wants no rationale, no support AlertDialog may be showing, because
            // the permission is requested directly.
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // Empties the recorded starts so that the null check below sees only what the result
            // callback starts.
            while (shadowOf(screen).getNextStartedActivity() != null) {
                // the system's permission screen
            }

            // Denied: nothing happens. Granted: the photo is offered to set as wallpaper.
            screen.onRequestPermissionsResult(2, WRITE_ONLY, new int[] {PackageManager.PERMISSION_DENIED});
            // A denial must start nothing.
            assertNull(shadowOf(screen).getNextStartedActivity());
            // The permission is granted on the application and reported as granted, then denied
            // again afterwards so the rationale half starts without it.
            shadowOf(app()).grantPermissions(WRITE);
            screen.onRequestPermissionsResult(2, WRITE_ONLY, new int[] {PackageManager.PERMISSION_GRANTED});
            assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(screen).getAction());
            shadowOf(app()).denyPermissions(WRITE);

            // With a rationale wanted, the negative button must record no request, and asking
            // again then pressing the positive button must record the request.
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
            screen = Screens.open(screenClass);
            askForWallpaper(screen, false);
            clickRationale(DialogInterface.BUTTON_NEGATIVE);
            assertNull(shadowOf(screen).getLastRequestedPermission());
            askForWallpaper(screen, false);
            clickRationale(DialogInterface.BUTTON_POSITIVE);
            assertAskedForWrite(screen);
        }
    }

    @Test
    public void withPermissionThePhotoIsCopiedUnderAFreeNameAndOfferedToSetAs() throws Exception {
        // Granted once for the whole test, so no screen asks for it.
        shadowOf(app()).grantPermissions(WRITE);
        File folder = picturesFolder();
        for (Class<?> screenClass : screens()) {
            // Clearing the folder before each screen restarts the names at wallpaper.jpg;
            // listFiles returns null while the folder does not exist.
            File[] old = folder.listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                assertTrue(old[i].delete());
            }
            Activity screen = Screens.open(screenClass);
            // The first thumbnail of a grid and page 0 of a viewer are expected to show that
            // gallery's circle.jpg.
            byte[] photo = Screens.asset(folder(screenClass) + "circle.jpg");
            String[] names = {"wallpaper.jpg", "wallpaper1.jpg"};
            for (int n = 0; n < names.length; n++) {
                // The second round uses the long-press route on viewers and repeats the same route
                // on grids. Because wallpaper.jpg already exists, the copy must be named
                // wallpaper1.jpg.
                askForWallpaper(screen, n == 1);
                File copy = new File(folder, names[n]);
                assertArrayEquals(screenClass.getName(), photo, Screens.read(new FileInputStream(copy)));
                Intent attach = Screens.chosen(screen);
                assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
                assertEquals("image/*", attach.getType());
                List<ShadowContentResolver.InsertStatement> rows =
                        shadowOf(app().getContentResolver()).getInsertStatements();
                // The newest insert statement belongs to the copy just made.
                ShadowContentResolver.InsertStatement row = rows.get(rows.size() - 1);
                assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
                assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
                // The attach URI is expected to end in the number of inserts so far, for example
                // ".../1" after the first and ".../2" after the second.
                assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + rows.size(),
                        attach.getData().toString());
            }
        }
    }

    @Test
    public void whereNoAppTakesTheChooserThePickerOpensOrElseTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app()).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for an intent
        // that nothing resolves, so the chooser cannot open and the fallback runs.
        shadowOf(app()).checkActivities(true);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app());
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        for (Class<?> screenClass : screens()) {
            ShadowToast.reset();
            Activity screen = Screens.open(screenClass);
            askForWallpaper(screen, false);
            // A single pixel at (60, 80) is compared between the system wallpaper and the decoded
            // asset, so the photo must be at least 61 by 81 pixels.
            Bitmap set = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
            int expected = BitmapFactory.decodeStream(
                    app().getAssets().open(folder(screenClass) + "circle.jpg")).getPixel(60, 80);
            assertEquals(screenClass.getName(), expected, set.getPixel(60, 80));

            // The toast follows the change this screen made, once.
            assertEquals(0, ShadowToast.shownToastCount());
            // The first broadcast must raise the success toast, and the second must not add
            // another, keeping the count at one.
            app().sendBroadcast(changed);
            Screens.idle();
            assertEquals(app().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            app().sendBroadcast(changed);
            Screens.idle();
            assertEquals(1, ShadowToast.shownToastCount());
        }

        // Once the picker resolves ACTION_SET_WALLPAPER, the fallback must start it rather than
        // set the wallpaper directly. This loop relies on checkActivities still being on from
        // above.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.wallpaper";
        picker.activityInfo.name = "com.android.wallpaper.Picker";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        for (Class<?> screenClass : screens()) {
            Activity screen = Screens.open(screenClass);
            askForWallpaper(screen, false);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void whereTheDeviceHasNoWallpaperOrForbidsItTheViewersOfferNone() {
        // Round 0 makes wallpaper unsupported but allowed, and round 1 makes it supported but not
        // allowed, so each round turns off exactly one condition.
        for (int disabled = 0; disabled < 2; disabled++) {
            WallpaperManager wallpapers = WallpaperManager.getInstance(app());
            shadowOf(wallpapers).setIsWallpaperSupported(disabled == 1);
            shadowOf(wallpapers).setIsSetWallpaperAllowed(disabled == 0);
            for (int g = 0; g < Screens.VIEWERS.length; g++) {
                Activity viewer = Screens.openViewer(g, 0);
                Menu options = shadowOf(viewer).getOptionsMenu();
                assertNull(options.findItem(R.id.set_as_wallpaper));
                // Only the wallpaper item is dropped; the captions and share items must stay.
                assertTrue(options.findItem(R.id.captions) != null && options.findItem(R.id.share) != null);
                View photo = Screens.page(viewer, 0).findViewById(R.id.photo);
                // The photo's context menu must likewise lose the wallpaper entry and keep the
                // share entry.
                List<String> entries = Screens.contextMenuTitles(photo);
                assertFalse(entries.contains(app().getString(R.string.photo_context_menu_wallpaper)));
                assertTrue(entries.contains(app().getString(R.string.photo_context_menu_share)));
            }
        }
    }
}
