package com.mivorio.dev622020.app1039573;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that a grid opens.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
