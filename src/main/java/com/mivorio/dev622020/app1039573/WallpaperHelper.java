package com.mivorio.dev622020.app1039573;

import android.app.Activity;
import android.content.Intent;

/**
 * The apps that can set a wallpaper: a "set as" chooser for the saved photo, or else the
 * system wallpaper picker.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when some app takes ACTION_ATTACH_DATA for an image.
     */
    public static boolean supportsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return isHandled(intent);
    }

    /**
     * True when some app takes ACTION_SET_WALLPAPER: the system wallpaper picker.
     */
    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return !MivorioApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
