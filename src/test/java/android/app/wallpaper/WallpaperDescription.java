// Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which SDK 35 lacks; without it WallpaperManager.getInstance fails in tests.
package android.app.wallpaper;

/**
 * An empty body is enough, since only the class's presence is needed.
 */
public final class WallpaperDescription {}
