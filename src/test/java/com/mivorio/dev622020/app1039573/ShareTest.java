/*
 * Tests both ways the app shares a photo. From a grid, the share entry in a thumbnail's context
 * menu must yield a chooser around an ACTION_SEND whose stream URI points into the asset provider;
 * that URI is then read back through the ContentResolver as a plain stream, as a typed descriptor
 * and as a query row. A missing asset must still answer a query, but without a size column, and
 * refuse to open with a set message. From a viewer, both the options item and the photo's context
 * menu must share a copy through a provider under the package's ".provider" authority, and nothing
 * may be offered once the files directory cannot hold a copy.
 */
package com.mivorio.dev622020.app1039573;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import static com.mivorio.dev622020.app1039573.Screens.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The asset path is appended to this prefix unchanged, for example ASSETS +
     * "Gallery219465/gallery_0/" + a file name.
     */
    private static final String ASSETS = "content://com.mivorio.dev622020.app1039573.provider.FileAssetProvider/";

    @Test
    public void aGridSharesThePhotoAsAnAssetUriThatTheProviderAnswers() throws Exception {
        ContentResolver resolver = app().getContentResolver();
        for (int g = 0; g < Screens.GRIDS.length; g++) {
            Activity grid = Screens.open(Screens.GRIDS[g]);
            // Child 1 is the second thumbnail, so entry 1 of the gallery's FILES array names the
            // photo expected in the stream.
            Screens.chooseFromContextMenu(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1),
                    R.string.photo_context_menu_share);
            Intent send = Screens.chosen(grid);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            // For gallery 0 this is "Gallery219465/gallery_0/" followed by the second name in its
            // file array.
            String path = Screens.FOLDERS[g] + app().getResources().getStringArray(Screens.FILES[g])[1];
            Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(Uri.parse(ASSETS + path), photo);

            // The bytes read straight from assets are the reference that each read through the
            // provider must equal.
            byte[] bytes = Screens.asset(path);
            assertEquals("image/jpeg", resolver.getType(photo));
            assertArrayEquals(bytes, Screens.read(resolver.openInputStream(photo)));
            assertArrayEquals(bytes, Screens.read(
                    resolver.openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()));
            // With a null projection, the row must give the last path segment as both display name
            // and data, and the asset's byte count as size.
            Cursor row = resolver.query(photo, null, null, null, null);
            assertTrue(row.moveToFirst());
            assertEquals(photo.getLastPathSegment(), row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals(photo.getLastPathSegment(), row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
            row.close();
        }
    }

    @Test
    public void theProviderLeavesOutTheSizeOfAndRefusesToOpenAMissingAsset() {
        ContentResolver resolver = app().getContentResolver();
        Uri missing = Uri.parse(ASSETS + "Gallery219465/gallery_0/missing.jpg");
        Cursor row = resolver.query(missing, null, null, null, null);
        // For a missing asset the columns must be exactly these three, in this order, with no
        // SIZE, which is why index 0 is the display name.
        assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA), Arrays.asList(row.getColumnNames()));
        assertTrue(row.moveToFirst());
        assertEquals("missing.jpg", row.getString(0));
        row.close();

        // The URI is formatted into the string resource, and both ways of opening must throw with
        // exactly that message.
        String message = app().getString(R.string.unable_to_open_file, missing);
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void aViewerSharesACopyOfThePhotoThroughItsFileProvider() throws Exception {
        ContentResolver resolver = app().getContentResolver();
        for (int g = 0; g < Screens.VIEWERS.length; g++) {
            String[] files = app().getResources().getStringArray(Screens.FILES[g]);
            // The viewer opens on page 2, so entry 2 of the file array names the expected photo.
            Activity viewer = Screens.openViewer(g, 2);
            // The options item and then the photo's context menu each start a chooser, which
            // records two intents in that order; the loop below consumes both.
            assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
            Screens.chooseFromContextMenu(Screens.page(viewer, 2).findViewById(R.id.photo),
                    R.string.photo_context_menu_share);
            for (int route = 0; route < 2; route++) {
                Intent send = Screens.chosen(viewer);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                // The read grant must be set so that the receiving app can open the content URI.
                assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
                Uri copy = send.getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals(app().getPackageName() + ".provider", copy.getAuthority());
                assertArrayEquals(Screens.asset(Screens.FOLDERS[g] + files[2]), Screens.read(resolver.openInputStream(copy)));
            }
        }

        // Where the copy cannot be written, the share item offers nothing.
        File filesDir = app().getFilesDir();
        // Each entry is deleted first because File.delete fails on a non-empty directory. The
        // directory is then replaced by a plain file of the same name, so no copy can be written
        // under it.
        for (File copy : filesDir.listFiles()) {
            assertTrue(copy.delete());
        }
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        for (int g = 0; g < Screens.VIEWERS.length; g++) {
            Activity viewer = Screens.openViewer(g, 2);
            assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
            // A null result means the share item started nothing, not even a chooser.
            assertNull(shadowOf(viewer).getNextStartedActivity());
        }
    }
}
