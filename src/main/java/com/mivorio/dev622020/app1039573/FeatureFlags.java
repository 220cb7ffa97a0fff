package com.mivorio.dev622020.app1039573;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Features that the device can turn off.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * True when the device has no wallpaper, or does not let this user set one.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported();
    }
}
