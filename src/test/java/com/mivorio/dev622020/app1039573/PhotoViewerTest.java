/*
 * Opens the photo viewers from their grids and directly, and checks the page shown, each page's
 * title and caption, and up navigation to the launcher. It also checks that the captions toggle on
 * all live pages and survive the activity being recreated.
 */
package com.mivorio.dev622020.app1039573;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.mivorio.dev622020.app1039573.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    @Test
    public void tappingAThumbnailOpensThatPhotoWithItsTitleAndCaption() throws Exception {
        for (int g = 0; g < Screens.GRIDS.length; g++) {
            String[] titles = app().getResources().getStringArray(Screens.PHOTO_TITLES[g]);
            String[] captions = app().getResources().getStringArray(Screens.CAPTIONS[g]);
            Activity grid = Screens.open(Screens.GRIDS[g]);
            ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(2).performClick();
            // peekNextStartedActivity leaves the intent queued instead of removing it.
            Intent tapped = shadowOf(grid).peekNextStartedActivity();
            assertEquals(Screens.VIEWERS[g].getName(), tapped.getComponent().getClassName());
            assertEquals(2, tapped.getIntExtra("index_position", -1));

            Activity viewer = Screens.openNext(grid);
            ActionBar bar = ((AppCompatActivity) viewer).getSupportActionBar();
            // The viewer's action bar shows the same title as its gallery grid; the photo's own
            // title is on the page.
            assertEquals(app().getString(Screens.TITLES[g]), bar.getTitle());
            assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            assertEquals(2, Screens.pager(viewer).getCurrentItem());
            View page = Screens.page(viewer, 2);
            assertEquals(titles[2], Screens.text(page, R.id.title));
            assertEquals(captions[2], Screens.text(page, R.id.caption));
            // The photo arrives from the background decode, so the test waits for it before going
            // on.
            assertNotNull(Screens.awaitPhoto((ImageView) page.findViewById(R.id.photo)));

            // Moving to page 1 and letting pending work run makes that page show the second
            // photo's title.
            Screens.pager(viewer).setCurrentItem(1);
            Screens.idle();
            assertEquals(titles[1], Screens.text(Screens.page(viewer, 1), R.id.title));

            // Up from a viewer skips the grid and starts the launcher.
            shadowOf(viewer).clickMenuItem(android.R.id.home);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void aViewerAskedForNoPageOpensOnTheFirst() {
        for (int g = 0; g < Screens.VIEWERS.length; g++) {
            // An index of -1 asks for no page, so the viewer must open on page 0 with the first
            // title.
            Activity viewer = Screens.openViewer(g, -1);
            assertEquals(0, Screens.pager(viewer).getCurrentItem());
            assertEquals(app().getResources().getStringArray(Screens.PHOTO_TITLES[g])[0],
                    Screens.text(Screens.page(viewer, 0), R.id.title));
        }
    }

    @Test
    public void captionsHideAndShowOnEveryLivePageAndSurviveRecreation() {
        for (int g = 0; g < Screens.VIEWERS.length; g++) {
            ActivityController<? extends Activity> controller = Screens.start(
                    new Intent(app(), Screens.VIEWERS[g]).putExtra("index_position", 1));
            Activity viewer = controller.get();
            // The captions item hides the captions on every page the pager holds.
            shadowOf(viewer).clickMenuItem(R.id.captions);
            View current = Screens.page(viewer, 1);
            assertEquals(View.GONE, current.findViewById(R.id.title).getVisibility());
            assertEquals(View.GONE, current.findViewById(R.id.caption).getVisibility());
            // Only the current page fades, so only its caption has an animation; page 2, kept
            // alive beside page 1, changes at once.
            assertNotNull(current.findViewById(R.id.caption).getAnimation());
            View next = Screens.page(viewer, 2);
            assertEquals(View.GONE, next.findViewById(R.id.caption).getVisibility());
            assertNull(next.findViewById(R.id.caption).getAnimation());

            // The hidden state must survive recreation, including on page 2, which is reached only
            // afterwards.
            viewer = controller.recreate().get();
            Screens.idle();
            assertEquals(View.GONE, Screens.page(viewer, 1).findViewById(R.id.caption).getVisibility());
            Screens.pager(viewer).setCurrentItem(2);
            Screens.idle();
            assertEquals(View.GONE, Screens.page(viewer, 2).findViewById(R.id.caption).getVisibility());

            // A second tap shows the captions again on both pages.
            shadowOf(viewer).clickMenuItem(R.id.captions);
            assertEquals(View.VISIBLE, Screens.page(viewer, 2).findViewById(R.id.title).getVisibility());
            assertEquals(View.VISIBLE, Screens.page(viewer, 1).findViewById(R.id.caption).getVisibility());
        }
    }
}
