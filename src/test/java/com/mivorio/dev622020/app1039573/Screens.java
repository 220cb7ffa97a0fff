/*
 * Test helpers that drive the app's screens through Robolectric and describe the five galleries.
 * The constant arrays are parallel, so index g names the same gallery in each. The start helpers
 * build an activity from an explicit intent, run it through start-up, then drain the main looper.
 * The context-menu helpers long-press a view and read the newest dialog, and
 * `chooseFromContextMenu` depends on `contextMenuTitles` having opened that dialog first. Intent
 * helpers consume the activity's recorded started intents one at a time, and the stream helpers
 * read assets and provider streams into byte arrays.
 */
package com.mivorio.dev622020.app1039573;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens as the user and the system do, and names what each gallery holds.
 */
final class Screens {
    /**
     * Index g is the same gallery in every array. For example, index 2 pairs Gallery219483 with
     * Gallery219483_Content, folder "Gallery219483/gallery_2/" and its title, file, photo-title
     * and caption resources, so a new gallery needs an entry at the same position in all seven
     * arrays.
     */
    static final Class<?>[] GRIDS = {Gallery219465.class, Gallery219469.class, Gallery219483.class,
            Gallery219484.class, Gallery219485.class};
    static final Class<?>[] VIEWERS = {Gallery219465_Content.class, Gallery219469_Content.class,
            Gallery219483_Content.class, Gallery219484_Content.class, Gallery219485_Content.class};
    /**
     * Each folder ends with a slash so that a name from the matching FILES array can be appended
     * directly to form an asset path.
     */
    static final String[] FOLDERS = {"Gallery219465/gallery_0/", "Gallery219469/gallery_1/",
            "Gallery219483/gallery_2/", "Gallery219484/gallery_3/", "Gallery219485/gallery_4/"};
    static final int[] TITLES = {R.string.Gallery219465_activity_title, R.string.Gallery219469_activity_title,
            R.string.Gallery219483_activity_title, R.string.Gallery219484_activity_title,
            R.string.Gallery219485_activity_title};
    static final int[] FILES = {R.array.Gallery219465_photo_files, R.array.Gallery219469_photo_files,
            R.array.Gallery219483_photo_files, R.array.Gallery219484_photo_files, R.array.Gallery219485_photo_files};
    static final int[] PHOTO_TITLES = {R.array.Gallery219465_photo_titles, R.array.Gallery219469_photo_titles,
            R.array.Gallery219483_photo_titles, R.array.Gallery219484_photo_titles,
            R.array.Gallery219485_photo_titles};
    static final int[] CAPTIONS = {R.array.Gallery219465_photo_captions, R.array.Gallery219469_photo_captions,
            R.array.Gallery219483_photo_captions, R.array.Gallery219484_photo_captions,
            R.array.Gallery219485_photo_captions};

    /**
     * Only static helpers; no instances are made.
     */
    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task now queued on the main looper, so that posted work such as dialogs, menu
     * clicks and broadcast receipts takes effect before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the intent names, through its whole start-up. */
    static ActivityController<? extends Activity> start(Intent intent) {
        try {
            // The intent must name an explicit component, because the class name is read from it
            // to get the Class that buildActivity needs.
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // and idle() then runs anything those steps posted.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an AssertionError, while a found
            // class that is not an Activity throws ClassCastException from asSubclass.
            throw new AssertionError(e);
        }
    }

    static Activity open(Class<?> screen) {
        return start(new Intent(app(), screen)).get();
    }

    static Activity openViewer(int gallery, int position) {
        // The "index_position" extra selects the viewer page, and the tests pass 0 or 2.
        return start(new Intent(app(), VIEWERS[gallery]).putExtra("index_position", position)).get();
    }

    /** Starts the activity that the given one asked for last. */
    static Activity openNext(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // recorded start, or null when none is left.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return start(next).get();
    }

    /** Runs the main thread until the view shows a photo; the photo decodes off it. */
    static BitmapDrawable awaitPhoto(ImageView view) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds in all, and drains the looper each
        // round so that a decoded result posted back to the main thread reaches the view.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // When time runs out, the assertion fails instead of returning null.
        assertNotNull(view.getDrawable());
        return (BitmapDrawable) view.getDrawable();
    }

    static List<String> contextMenuTitles(View view) {
        // The long-press must be handled, and idle() lets the resulting context-menu dialog show,
        // with its list holding one row per entry.
        assertTrue(view.performLongClick());
        idle();
        // Expects the newest dialog to be a framework AlertDialog.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItemAtPosition(i).toString());
        }
        return titles;
    }

    /** Long-presses the view and picks the context menu entry with that title. */
    static void chooseFromContextMenu(View view, int titleId) {
        // Matches on the resolved string, so the lookup follows the current resources; indexOf
        // gives -1 when no entry has that text.
        int index = contextMenuTitles(view).indexOf(app().getString(titleId));
        if (index < 0) {
            fail("no context menu entry " + app().getString(titleId));
        }
        // This re-reads the dialog that contextMenuTitles just opened, so the index found above
        // points at the same list row.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(index);
        idle();
    }

    /** The intent offered in the chooser that the activity started last. */
    static Intent chosen(Activity activity) {
        // Consumes the newest recorded start, so a second call sees the next one. The chooser
        // wraps the real intent in EXTRA_INTENT, and that wrapped intent is what is returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static ViewPager pager(Activity viewer) {
        return (ViewPager) viewer.findViewById(R.id.pager);
    }

    /** The view of a live viewer page. */
    static View page(Activity viewer, int position) {
        ViewPager pager = pager(viewer);
        // The adapter's item for the position is cast to PhotoViewerFragment, and its view is
        // returned.
        return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static CharSequence text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads at most 4096 bytes per call until read returns -1. For example, a 10000-byte
        // stream read in full chunks takes 4096, 4096 and then 1808.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers pass a fresh stream and must not use it
        // afterwards.
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String path) throws IOException {
        // The path is relative to the assets root, for example FOLDERS[0] followed by a file name.
        return read(app().getAssets().open(path));
    }
}
