/*
 * Drives the gallery grid screens and checks their titles and up navigation. It checks that
 * thumbnails load from the assets and that the column count fits the display. A decoded photo must
 * reach only a view still waiting for it, and the grid must empty when its screen is destroyed.
 */
package com.mivorio.dev622020.app1039573;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.mivorio.dev622020.app1039573.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {
    private static RecyclerView grid(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recycler);
    }

    /**
     * Finds a cell by child index, which matches the adapter position only while every cell is on
     * screen, as the first test checks.
     */
    private static ImageView thumbnail(Activity screen, int position) {
        return (ImageView) grid(screen).getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void eachGalleryShowsItsTitleAndThumbnailsAndLeadsUpToTheLauncher() throws Exception {
        for (int g = 0; g < Screens.GRIDS.length; g++) {
            Activity screen = Screens.open(Screens.GRIDS[g]);
            ActionBar bar = ((AppCompatActivity) screen).getSupportActionBar();
            assertEquals(app().getString(Screens.TITLES[g]), bar.getTitle());
            // Home-as-up is a bit in the action bar's display options, so it is tested with a
            // mask.
            assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

            String[] files = app().getResources().getStringArray(Screens.FILES[g]);
            // Every file in the gallery's string array must have a laid-out cell.
            assertEquals(files.length, grid(screen).getChildCount());
            assertTrue(grid(screen).getItemDecorationAt(0) instanceof SpacingItemDecoration);
            for (int i = 0; i < files.length; i++) {
                ImageView thumbnail = thumbnail(screen, i);
                assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
                // The expected colour is the pixel at (22, 42) of the same asset decoded directly,
                // so a thumbnail showing the wrong file fails.
                int expected = android.graphics.BitmapFactory.decodeStream(
                        app().getAssets().open(Screens.FOLDERS[g] + files[i])).getPixel(22, 42);
                assertEquals(expected, Screens.awaitPhoto(thumbnail).getBitmap().getPixel(22, 42));
                // ImageLoadCallback clears the tag once it places the photo, so a null tag shows
                // that nothing is still pending.
                assertNull(thumbnail.getTag());
            }

            // A second visit takes the thumbnails from the cache as the cells are bound.
            Activity again = Screens.open(Screens.GRIDS[g]);
            // Both screens must hold the very same BitmapDrawable object from the cache, not just
            // equal pixels.
            assertSame(thumbnail(screen, 0).getDrawable(), thumbnail(again, 0).getDrawable());

            // Up from a gallery starts the launcher with FLAG_ACTIVITY_CLEAR_TOP and finishes the
            // gallery.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void columnsAreAThirdOfTheShorterSideRoundedUpToFillTheWidth() {
        // 1080x1920 px: a third of the shorter side, 360, fits three times exactly.
        // 1920x1080 px: 360 fits 5.33 times, so six columns of 320.
        String[] displays = {"w360dp-h640dp-xxhdpi", "w640dp-h360dp-xxhdpi"};
        // The expected widths split the display width evenly: 1080 / 3 = 360 and 1920 / 6 = 320.
        int[] columns = {3, 6};
        int[] widths = {360, 320};
        for (int d = 0; d < displays.length; d++) {
            // The qualifiers apply to screens opened after this call, so each gallery is opened
            // anew for each display.
            RuntimeEnvironment.setQualifiers(displays[d]);
            for (Class<?> gallery : Screens.GRIDS) {
                Activity screen = Screens.open(gallery);
                assertEquals(gallery.getName(), columns[d],
                        ((GridLayoutManager) grid(screen).getLayoutManager()).getSpanCount());
                assertEquals(gallery.getName(), widths[d], thumbnail(screen, 0).getLayoutParams().width);
            }
        }
    }

    @Test
    public void aDecodedPhotoGoesOnlyToAViewThatStillWaitsForIt() throws Exception {
        String circle = Screens.FOLDERS[0] + "circle.jpg";
        String square = Screens.FOLDERS[0] + "square.jpg";
        ImageCache cache = ImageCache.getInstance(app());
        ImageView recycled = new ImageView(app());
        ImageView waiting = new ImageView(app());
        recycled.setTag(circle);
        // This miss needs a cache with nothing stored for circle yet.
        assertNull(cache.getDrawable(circle, new ImageLoadCallback(recycled, circle)));
        // The recycled cell is bound to another photo before the circle arrives.
        recycled.setTag(square);
        waiting.setTag(circle);
        // The second miss queues a second decode of circle behind the first.
        assertNull(cache.getDrawable(circle, new ImageLoadCallback(waiting, circle)));

        // Photos arrive in the order asked for, so the recycled cell's has arrived too.
        Screens.awaitPhoto(waiting);
        assertNull(waiting.getTag());
        // The recycled view's callback found a tag naming square, not circle, so it left the view
        // empty and the tag unchanged.
        assertNull(recycled.getDrawable());
        assertEquals(square, recycled.getTag());
        // Circle is now cached, so the call returns it at once without queuing a decode.
        assertNotNull(cache.getDrawable(circle, new ImageLoadCallback(recycled, circle)));
    }

    @Test
    public void theGridDropsItsAdapterWhenTheScreenGoesAway() {
        for (Class<?> gallery : Screens.GRIDS) {
            ActivityController<? extends Activity> controller = Screens.start(new Intent(app(), gallery));
            RecyclerView grid = grid(controller.get());
            assertTrue(grid instanceof DetachingRecyclerView);
            assertNotNull(grid.getAdapter());
            // Destroying the screen must leave this same grid object with no adapter and no
            // children.
            controller.pause().stop().destroy();
            assertNull(grid.getAdapter());
            assertEquals(0, grid.getChildCount());
        }
    }
}
