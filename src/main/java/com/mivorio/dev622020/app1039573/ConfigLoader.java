package com.mivorio.dev622020.app1039573;

import android.content.Context;

/**
 * Reads the app's configuration.
 */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    /**
     * The theme resource id that the app runs with.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
