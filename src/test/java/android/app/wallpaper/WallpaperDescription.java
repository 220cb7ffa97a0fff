/*
 * Test-host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its fields and methods, and Android 15 (SDK 35, the one the tests run on) has none, so no
 * WallpaperManager loads without it. Nothing calls it on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
