/*
 * Stand-in for the SDK 36 framework class android.app.wallpaper.WallpaperDescription, which the
 * SDK 35 android-all jar lacks: Robolectric 4.18.1's ShadowWallpaperManager names it in its method
 * signatures, so WallpaperManager can't load under SDK 35 without it. Nothing here calls it.
 */
package android.app.wallpaper;

/**
 * Left empty: only its name has to resolve for WallpaperManager to load.
 */
public final class WallpaperDescription {
}
