/*
 * Starts the app through its launch intent. It checks that the launcher comes up with the app name
 * as its title, lists every gallery title in order and opens the matching gallery screen on a tap.
 */
package com.mivorio.dev622020.app1039573;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mivorio.dev622020.app1039573.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherIsEveryScreensParentListsTheGalleriesAndOpensTheOneTapped() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity launcher = Screens.start(launch).get();
        // The launcher's class name must be the first entry of R.array.activity_000_classes.
        assertEquals(app().getResources().getStringArray(R.array.activity_000_classes)[0],
                launcher.getClass().getName());
        assertEquals(app().getString(R.string.app_name),
                ((AppCompatActivity) launcher).getSupportActionBar().getTitle());

        ListView galleries = (ListView) launcher.findViewById(R.id.galleries);
        assertEquals(Screens.GRIDS.length, galleries.getCount());
        for (int g = 0; g < Screens.GRIDS.length; g++) {
            assertEquals(app().getString(Screens.TITLES[g]), galleries.getItemAtPosition(g));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // gallery just tapped.
            shadowOf(galleries).performItemClick(g);
            assertEquals(Screens.GRIDS[g].getName(),
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
