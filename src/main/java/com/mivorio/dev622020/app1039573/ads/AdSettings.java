package com.mivorio.dev622020.app1039573.ads;

/**
 * The places in the app where an ad may show.
 */
public final class AdSettings {
    /**
     * Below the content of a photo viewer.
     */
    public static final int CONTENT = 1;

    private AdSettings() {
    }
}
