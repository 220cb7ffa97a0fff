/*
 * Checks, for every grid and viewer screen, that the ad layout is gone and empty right after
 * creation, and that it is hidden again once the screen has been laid out.
 */
package com.mivorio.dev622020.app1039573;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.mivorio.dev622020.app1039573.Screens.app;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void everyScreenHandsItsAdLayoutOnAtCreateAndAgainAfterItsFirstLayout() {
        Class<?>[][] screens = {Screens.GRIDS, Screens.VIEWERS};
        for (Class<?>[] kind : screens) {
            for (Class<?> screen : kind) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        screen.asSubclass(Activity.class), new Intent(app(), screen)).create();
                LinearLayout ad = (LinearLayout) controller.get().findViewById(R.id.contentAdLayout);
                // The stand-in for the ad service serves no ad and leaves the layout gone.
                assertEquals(screen.getName(), View.GONE, ad.getVisibility());
                assertEquals(0, ad.getChildCount());

                // Showing the layout first means a later GONE can only come from the ad load that
                // runs after the first layout.
                ad.setVisibility(View.VISIBLE);
                // Starting, resuming and showing the screen, then letting queued work run, gives
                // the screen that first layout.
                controller.start().resume().visible();
                Screens.idle();
                assertEquals(screen.getName(), View.GONE, ad.getVisibility());
            }
        }
    }
}
