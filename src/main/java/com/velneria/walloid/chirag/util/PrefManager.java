/*
 * Keeps the app's settings and saved lists in the private SharedPreferences file "Walloid",
 * storing category lists, wallpaper histories, favourites and widget selections as Gson JSON
 * arrays, and adds helpers for gallery and cache folders, file copying and deletion, store and
 * share intents, analytics events and small HTTP string utilities. The constructor sets the static
 * prefs handle that every method reads, including the static ones in SettingsPrefs and MuzeiPrefs,
 * so a PrefManager must be built before any of them runs. Writers reassign the shared static
 * editor, put one key and commit or apply it. History writers read the list, drop an earlier entry
 * with equal photoJson and put the new one first.
 */
package com.velneria.walloid.chirag.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import app.constants.AppConstants;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import analytics.core.AgentCore;
import analytics.core.ModulePreloader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.squareup.okhttp.HttpUrl;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okio.ByteString;

public class PrefManager {

    /**
     * Shared by every instance and by the nested static classes, and reassigned by each
     * constructor call. It stays null until the first PrefManager is built, so static readers such
     * as getAutoCycle would throw NullPointerException before then.
     */
    public static SharedPreferences prefs;

    /**
     * Holds whichever editor the latest write created; each writer calls prefs.edit() again before
     * putting values, so no pending edit is carried from one call to the next.
     */
    public static SharedPreferences.Editor editor;

    /**
     * Used for package-manager queries, toasts, network checks and building further PrefManager
     * instances; the nested static classes use AppController.appContext for their toasts instead.
     */
    public Context context;
    public int counter = 0;

    /**
     * Constructing any instance reopens the same "Walloid" file in private mode and stores it in
     * the static prefs; that is the only effect of the throwaway PrefManager built in
     * getCacheDirectory and clearCache.
     */
    public PrefManager(Context mContext) {
        context = mContext;
        prefs = mContext.getSharedPreferences(
                "Walloid", Context.MODE_PRIVATE);
    }

    /**
     * Picks one user-facing message for a failed request and shows it as a long, centred toast.
     * The status check on error.networkResponse runs first, so a 402 wins over any type-based
     * message.
     */
    public static void showError(VolleyError error) {
        String errorMessage = "Damn! Error Occurred. \n If problem persists, please re-install this app.";
        try {
            // A null networkResponse skips the status check and falls through to the instanceof
            // tests.
            if (error.networkResponse != null && error.networkResponse.statusCode == 402) {
                errorMessage = "Server maintenance in progress. Please try again in an hour.";
            } else if (error instanceof TimeoutError) {
                errorMessage = "Oops! Connection timed out. Please try again later";
            } else if (error instanceof NoConnectionError) {
                errorMessage = "Oops! Please check your internet connection";
            } else if (error instanceof NetworkError) {
                errorMessage = "Oops! Internet connection error. Please try again later";
            } else if (error instanceof ParseError) {
                // keeps the generic message
            } else if (error instanceof ServerError) {
                // keeps the generic message
            }
        } catch (Exception e) {
            // Any exception while inspecting the error is printed, and the message chosen so far
            // is still shown below.
            e.printStackTrace();
        }
        // Built from the application context, so no activity reference is needed to show it.
        Toast toast = Toast.makeText(AppController.appContext, errorMessage, Toast.LENGTH_LONG);
        TextView toastMessage = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        // A text toast may have no view (Android 11 on), and the message view may not be found, so
        // centring is only applied when it is.
        if (toastMessage != null) {
            toastMessage.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    /**
     * Removes, in place, every entry whose height is null and returns the same list object cast to
     * ArrayList, so callers must pass an ArrayList. Stepping i back after a removal rechecks the
     * index that the next element has shifted into: for heights [null, null, 5] both nulls go and
     * [5] is returned. Any exception is reported to Crashlytics and yields null.
     */
    public static ArrayList<Wallpaper> filterValidWallpapers(List<Wallpaper> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).height == null) {
                    list.remove(i);
                    i -= 1;
                }
            }
            return (ArrayList<Wallpaper>) list;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the whole list as one JSON array under "albums", replacing any earlier value;
     * commit writes to disk before returning, and its success result is not checked.
     */
    public void saveAlbums(List<Category> albums) {
        editor = prefs.edit();

        Gson gson = new Gson();

        String json = gson.toJson(albums);
        editor.putString("albums", json);
        editor.commit();
    }

    /**
     * Same as saveAlbums under the "MATERIAL_WALLS" key, which getMaterialWalls reads back.
     */
    public void saveMaterialWalls(List<Category> albums) {
        editor = prefs.edit();

        Gson gson = new Gson();

        String json = gson.toJson(albums);
        editor.putString("MATERIAL_WALLS", json);
        editor.commit();
    }

    /**
     * Stores a single Category, not a list, as JSON under "CURRENT_ALBUM"; apply updates memory at
     * once and writes to disk in the background.
     */
    public void saveCurrentAlbum(Category albums) {
        editor = prefs.edit();

        Gson gson = new Gson();

        String json = gson.toJson(albums);
        editor.putString("CURRENT_ALBUM", json);
        editor.apply();
    }

    /**
     * Like saveAlbums under "STOCK_ROM_ALBUMS", but saved with apply instead of commit.
     */
    public void saveStockRomAlbums(List<Category> albums) {
        editor = prefs.edit();

        Gson gson = new Gson();

        String json = gson.toJson(albums);
        editor.putString("STOCK_ROM_ALBUMS", json);
        editor.apply();
    }

    /**
     * Like saveAlbums under "CUSTOM_ROM_ALBUMS", saved with commit.
     */
    public void saveCustomRomAlbums(List<Category> albums) {
        editor = prefs.edit();

        Gson gson = new Gson();

        String json = gson.toJson(albums);
        editor.putString("CUSTOM_ROM_ALBUMS", json);
        editor.commit();
    }

    /**
     * Returns null when the "albums" key is absent, so callers must tell that apart from a saved
     * empty list, which comes back as an empty ArrayList. Otherwise the JSON array is copied into
     * a mutable ArrayList and sorted by title ignoring case: a saved order [beta, Alpha, gamma]
     * comes back as [Alpha, beta, gamma].
     */
    public List<Category> getAlbums() {

        List<Category> albums = new ArrayList<>();

        if (prefs.contains("albums")) {

            String json = prefs.getString("albums", null);

            Gson gson = new Gson();

            Category[] savedAlbums = gson.fromJson(json,
                    Category[].class);

            // Arrays.asList is fixed-size, so it is copied into a new ArrayList before sorting and
            // before callers add or remove entries.
            List<Category> tempAlbums = Arrays.asList(savedAlbums);

            albums = new ArrayList<>(tempAlbums);
            Collections.sort(albums, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Category album1 = (Category) o1;
                    Category album2 = (Category) o2;
                    return album1.title.compareToIgnoreCase(album2.title);
                }
            });
        } else {
            return null;
        }
        return albums;
    }

    /**
     * Reads what saveMaterialWalls wrote the same way getAlbums does: null for an absent key,
     * otherwise a mutable copy sorted by title ignoring case.
     */
    public List<Category> getMaterialWalls() {

        List<Category> albums = new ArrayList<>();

        if (prefs.contains("MATERIAL_WALLS")) {

            String json = prefs.getString("MATERIAL_WALLS", null);

            Gson gson = new Gson();

            Category[] savedAlbums = gson.fromJson(json,
                    Category[].class);

            List<Category> tempAlbums = Arrays.asList(savedAlbums);

            albums = new ArrayList<>(tempAlbums);
            Collections.sort(albums, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Category album1 = (Category) o1;
                    Category album2 = (Category) o2;
                    return album1.title.compareToIgnoreCase(album2.title);
                }
            });
        } else {
            return null;
        }
        return albums;
    }

    /**
     * Reads "STOCK_ROM_ALBUMS" with the same rules as getAlbums: null when absent, otherwise a
     * title-sorted mutable copy.
     */
    public List<Category> getStockRomAlbums() {

        List<Category> albums = new ArrayList<>();

        if (prefs.contains("STOCK_ROM_ALBUMS")) {

            String json = prefs.getString("STOCK_ROM_ALBUMS", null);

            Gson gson = new Gson();

            Category[] savedAlbums = gson.fromJson(json,
                    Category[].class);

            List<Category> tempAlbums = Arrays.asList(savedAlbums);

            albums = new ArrayList<>(tempAlbums);
            Collections.sort(albums, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Category album1 = (Category) o1;
                    Category album2 = (Category) o2;
                    return album1.title.compareToIgnoreCase(album2.title);
                }
            });
        } else {
            return null;
        }
        return albums;
    }

    /**
     * Reads "CUSTOM_ROM_ALBUMS" with the same rules as getAlbums: null when absent, otherwise a
     * title-sorted mutable copy.
     */
    public List<Category> getCustomRomAlbums() {

        List<Category> albums = new ArrayList<>();

        if (prefs.contains("CUSTOM_ROM_ALBUMS")) {

            String json = prefs.getString("CUSTOM_ROM_ALBUMS", null);

            Gson gson = new Gson();

            Category[] savedAlbums = gson.fromJson(json,
                    Category[].class);

            List<Category> tempAlbums = Arrays.asList(savedAlbums);

            albums = new ArrayList<Category>(tempAlbums);
            Collections.sort(albums, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Category album1 = (Category) o1;
                    Category album2 = (Category) o2;
                    return album1.title.compareToIgnoreCase(album2.title);
                }
            });
        } else {
            return null;
        }
        return albums;
    }

    /**
     * Name of the gallery folder, "Walloid" unless "gallery_name" holds another value; the
     * directory getters below build their paths from it.
     */
    public String getGalleryName() {
        return prefs.getString("gallery_name", "Walloid");
    }

    /**
     * Returns the stored "google_username", or the fixed numeric string when nothing is stored.
     */
    public String getGoogleUsername() {
        return prefs.getString("google_username", "100000000000000000001");
    }

    /**
     * Resolves to the public Pictures directory plus the gallery name, e.g. Pictures/Walloid when
     * no name is stored. The extra PrefManager only re-sets the static prefs before the name is
     * read.
     */
    public File getGalleryDirectory() {
        PrefManager prefManager = new PrefManager(context);
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), prefManager
                .getGalleryName());
    }

    /**
     * Same base as getGalleryDirectory with the hidden ".SetWallCache" folder inside it, e.g.
     * Pictures/Walloid/.SetWallCache.
     */
    public File getSetWallCacheDirectory() {
        PrefManager prefManager = new PrefManager(context);
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), prefManager
                .getGalleryName() + "/.SetWallCache");
    }

    /**
     * With true it gives the fixed Walloid/.thumbnails folder at the external storage root,
     * whatever the gallery name is; with false it gives a folder named after the gallery at that
     * same root, not under Pictures.
     */
    public File getThumbnailDirectory(boolean thumbnails) {
        PrefManager prefManager = new PrefManager(context);
        return thumbnails ? new File(
                Environment.getExternalStorageDirectory(), "Walloid/.thumbnails") : new File(
                Environment.getExternalStorageDirectory(), prefManager.getGalleryName());
    }

    /**
     * Builds paths under the app's external cache directory. null gives the gallery-name folder;
     * ".SetWallCache", matched ignoring case, sits directly in the cache root; any other name sits
     * inside the gallery-name folder. Here an unset gallery name falls back to ".thumbnailCache",
     * not "Walloid", so with no name stored "abc" maps to <cache>/.thumbnailCache/abc.
     */
    public File getCacheDirectory(String folderName) {
        // Its only effect is to reassign the static prefs; the new object is discarded.
        new PrefManager(context);
        return folderName == null ? new File(context.getExternalCacheDir() + "/" + prefs.getString("gallery_name", ".thumbnailCache")) :
                folderName.equalsIgnoreCase(".SetWallCache") ? new File(context.getExternalCacheDir() + "/" + folderName) :
                        new File(context.getExternalCacheDir() + "/" + prefs.getString("gallery_name", ".thumbnailCache") + "/" + folderName);
    }

    /**
     * Copies a file, or a directory tree depth-first, to the target path. A missing target
     * directory is created with mkdir, which needs its parent to exist; deeper levels are created
     * as the recursion reaches them. Existing target files are overwritten, because
     * FileOutputStream truncates them.
     */
    public void copyFiles(File sourceLocation, File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            // Each child name is joined to both the source and the target directory, so the copy
            // keeps the same relative layout.
            String[] children = sourceLocation.list();

            int numOfChildren = sourceLocation.listFiles().length;
            for (int i = 0; i < numOfChildren; i++) {

                File sFileslocation = new File(sourceLocation, children[i]);
                File tFileslocation = new File(targetLocation, children[i]);
                copyFiles(sFileslocation, tFileslocation);

            }
        } else {
            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            // Copies in 1 KB chunks until read returns -1 at the end of the file.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * Deletes only the direct children of the gallery folder. File.delete fails on a non-empty
     * subfolder, so such subfolders and their contents stay. A missing folder does nothing.
     */
    public void clearGalleryDirectory() {
        File dir = getGalleryDirectory();
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Children are deleted before their parent, so the directory is empty when its own delete
     * runs. listFiles returns null for an unreadable folder, and then only the folder's own delete
     * is tried. Failed deletes are not reported.
     */
    public void deleteRecursively(File file) {
        if (file == null)
            return;
        if (file.isDirectory() && file.listFiles() != null) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Shows a success or failure toast from File.delete's result; a file that does not exist is
     * left alone with no toast.
     */
    public void deleteWallpaperFile(File file) {
        if (file.exists()) {
            if (file.delete()) {
                Toast.makeText(context, R.string.wall_del_pos_res, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.wall_del_neg_res, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empties both cache trees from getCacheDirectory, the gallery-name folder and .SetWallCache;
     * the top folders themselves are removed as well.
     */
    public void clearCache() {
        new PrefManager(context);
        deleteRecursively(AppController.getInstance().getPrefManager()
                .getCacheDirectory(null));
        deleteRecursively(AppController.getInstance().getPrefManager().getCacheDirectory(".SetWallCache"));
    }

    /**
     * Opens this app's store page. The market: intent is resolved to every matching activity and
     * pinned to the one from package com.android.vending, so no other store app handles it. If
     * none matches, a browser intent to the web listing for context.getPackageName() is started
     * instead.
     */
    public void rateApp() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.velneria.walloid"));
        boolean marketFound = false;

        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                break;

            }
        }

        // Reached only when no activity from the Play Store package matched.
        if (!marketFound) {
            Intent webIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + context.getPackageName())
            );
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }

    }

    /**
     * Same flow as rateApp, but for the fixed "com.velneria.walloidpro" listing in both the market
     * and web URLs.
     */
    public void rateProApp() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.velneria.walloidpro"));
        boolean marketFound = false;

        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                break;

            }
        }

        if (!marketFound) {
            Intent webIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.velneria.walloidpro")
            );
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }

    }


    /**
     * Opens a chooser of apps that handle ACTION_EDIT for the image. The extension, given without
     * a dot, is mapped to a MIME type by MimeTypeMap, and an unknown extension yields null. The
     * chosen app gets read permission on the uri, and the chooser is started from the application
     * context, which is why both intents carry NEW_TASK.
     */
    public void editWallpaper(Uri uri, String title, String extension) {
        SettingsPrefs.logDebug("PrefManager", extension);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("image/*");
        // setDataAndType replaces the type set on the line above, so the intent carries mimeType,
        // which may be null.
        intent.setDataAndType(uri, mimeType);
        intent.putExtra("mimeType", mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent,
                "Edit Wallpaper: " + title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppController.appContext.startActivity(chooser);
    }

    /**
     * Same flow as editWallpaper with ACTION_ATTACH_DATA, which asks the user where to attach the
     * image, for example as a wallpaper or a contact photo.
     */
    public void setAsWallpaper(Uri uri, String name, String extension) {
        SettingsPrefs.logDebug("PrefManager", extension);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        intent.setDataAndType(uri, mimeType);
        intent.putExtra("mimeType", mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent,
                "Set Wallpaper: " + name);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets file:// uris be handed to the chooser without a FileUriExposedException
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppController.appContext.startActivity(chooser);
    }

    /**
     * True while the active network is connected or still connecting; no active network gives
     * false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Static helpers over the shared prefs: history and widget-selection lists, counters and
     * flags, plus string and HTTP utilities. Every prefs access here assumes an outer PrefManager
     * has already set prefs.
     */
    public static class SettingsPrefs {

        /**
         * Case-sensitive: only "GET" and "HEAD" return false, so "get" or "OPTIONS" return true. A
         * null method throws NullPointerException.
         */
        public static boolean isUnsafeMethod(final String str) {
            return !(str.equals("GET") || str.equals("HEAD"));
        }

        /**
         * Position of the first stored entry whose photoJson equals the argument's, reading and
         * parsing the saved list on every call. Returns -1 when there is no list or no match, and
         * on an exception, which is also recorded and toasted.
         */
        public static int getSetWallHistoryIndex(Wallpaper wallpaper) {
            try {
                ArrayList<Wallpaper> list = getSetWallHistory();
                if (list == null) {
                    return -1;
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).photoJson.equals(wallpaper.photoJson)) {
                            return i;
                        }
                    }
                    return -1;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return -1;
        }

        /**
         * Index of the exact, case-sensitive name in the saved widget selection; -1 when the name
         * is absent, nothing is saved, or reading fails.
         */
        public static int getWidgetSelectionIndex(String categoryName) {
            try {
                ArrayList<String> list = getWidgetSelection();
                if (list == null) {
                    return -1;
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(categoryName)) {
                            return i;
                        }
                    }
                    return -1;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return -1;
        }

        /**
         * Works like getSetWallHistoryIndex, but scans the widget history list.
         */
        public static int getWidgetHistoryIndex(Wallpaper wallpaper) {
            try {
                ArrayList<Wallpaper> list = getWidgetHistory();
                if (list == null) {
                    return -1;
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).photoJson.equals(wallpaper.photoJson)) {
                            return i;
                        }
                    }
                    return -1;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return -1;
        }

        /**
         * Returns the first index at or after pos holding any char from chars, or the string
         * length when none does; a pos beyond the end comes back unchanged. For "/a/b?x=1" from 0
         * with "?#" it returns 4; for "/a/b" it also returns 4, the length, so substring(pos,
         * result) takes the rest.
         */
        public static int indexOfAnyChar(String input, int pos, String chars) {
            for (int i = pos; i < input.length(); i++) {
                if (chars.indexOf(input.charAt(i)) != -1) {
                    return i;
                }
            }
            return Math.max(pos, input.length());
        }

        /**
         * Advances past spaces and tabs only; any other character, newlines included, stops it.
         * From 0 in "  \tx" it returns 3, and when only blanks remain it returns input.length().
         */
        public static int skipWhitespace(String input, int pos) {
            int i = pos;
            while (i < input.length()) {
                char c = input.charAt(i);
                if (c != ' ' && c != '\t') {
                    break;
                }
                i++;
            }
            return i;
        }

        /**
         * Stores 0 under "Widget Click Count" and commits synchronously.
         */
        public static void resetWidgetClickCount() {
            editor = prefs.edit();
            getWidgetClickCount();
            editor.putInt("Widget Click Count", 0);
            editor.commit();
        }

        /**
         * Reads the current count and writes count + 1, so a stored 4 becomes 5; an unset count
         * becomes 1.
         */
        public static void incrementWidgetClickCount() {
            editor = prefs.edit();
            int cnt = getWidgetClickCount();
            editor.putInt("Widget Click Count", cnt + 1);
            editor.commit();
        }

        /**
         * Both the slider action and the stored flag follow the value read before the write. With
         * "autocycle" false the slider starts cycling and true is stored; the next call stops it
         * and stores false. The flag defaults to false.
         */
        public static void toggleAutoCycle(SliderLayout slider) {
            if (getAutoCycle()) {
                slider.stopAutoCycle();
            } else {
                slider.startAutoCycle();
            }
            editor = prefs.edit();
            editor.putBoolean("autocycle", !getAutoCycle());
            editor.commit();
        }

        /**
         * Reports one event to three sinks in turn: the AgentCore analytics client, Google
         * Analytics with the screen name and event category, action and label, and the Facebook
         * app-events logger. The clients are initialized again on every call. Everything runs in
         * one try block, so an exception at any step skips the remaining sinks and is only
         * recorded to Crashlytics.
         */
        public static void trackScreen(String screenName, String category,
                                       String action, String label, Activity activity) {
            try {
                AgentCore.init(activity.getBaseContext(), AppConstants.analyticsApiKey);
                ModulePreloader.preloaded = true;
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("Screen Name", screenName);
                paramsMap.put("Category", category);
                paramsMap.put("Action", action);
                paramsMap.put("Label", label);
                AgentCore.logEvent(screenName, paramsMap);
                // Sends queued hits now, then sets locally stored hits to be dispatched every 3
                // seconds.
                GoogleAnalytics.getInstance(activity.getBaseContext()).dispatchLocalHits();
                GoogleAnalytics.getInstance(activity.getBaseContext()).setLocalDispatchPeriod(3);
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getBaseContext());
                analytics.setAppOptOut(false);
                Tracker tracker = ((AppController) activity
                        .getApplication()).getTracker(AppController.TrackerType.APP_TRACKER);
                // In the Measurement Protocol, &cd is the screen name and &aip=1 anonymizes the
                // sender's IP; &ec, &ea and &el below are the event category, action and label.
                tracker.set("&cd", screenName);
                tracker.enableAutoActivityTracking(true);
                tracker.set("&aip", "1");
                tracker.enableAdvertisingIdCollection(true);
                tracker.enableExceptionReporting(true);
                HitBuilders.HitBuilder<HitBuilders.EventBuilder> builder = new HitBuilders.EventBuilder();
                builder.set("&ec", category);
                builder.set("&ea", action);
                builder.set("&el", label);
                tracker.send(builder.build());
                FacebookSdk.sdkInitialize(AppController.appContext);
                AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                Bundle bundle = new Bundle();
                bundle.putString("Category", category);
                bundle.putString("Action", action);
                bundle.putString("Label", label);
                logger.logEvent(screenName, bundle);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Adds the permission to the request list whenever it is not granted. Returns false only
         * when it is not granted and no rationale should be shown, which Android reports both
         * before the first request and after the user chose not to be asked again. Granted
         * permissions, and ones that need a rationale, return true.
         */
        public static boolean checkStoragePermission(List<String> permissions, String permission, Activity context) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Moves the wallpaper to the front of the set-wall history. An entry with equal photoJson
         * is removed first, so each wallpaper appears once and the newest is first: with history
         * [A, B, C], adding B stores [B, A, C]. The list and the index come from the same stored
         * data, so the index points into this list. No size limit is applied here.
         */
        public static void addSetWallHistory(Context context, Wallpaper wallPaper) {
            try {
                ArrayList<Wallpaper> list = getSetWallHistory();
                if (list == null)
                    list = new ArrayList<Wallpaper>();
                // Each getSetWallHistoryIndex call reads and parses the stored list again.
                if (getSetWallHistoryIndex(wallPaper) != -1) {
                    list.remove(getSetWallHistoryIndex(wallPaper));
                }
                list.add(0, wallPaper);
                editor = prefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(list);
                editor.putString("Set Wall History List", json);
                editor.commit();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Prepends the name only when it is not already selected, so the list stays free of
         * duplicates. The list is saved either way.
         */
        public static void addWidgetSelection(Context context, String categoryName) {
            try {
                ArrayList<String> list = getWidgetSelection();
                if (list == null)
                    list = new ArrayList<>();
                if (!isInWidgetSelection(categoryName)) {
                    list.add(0, categoryName);
                }
                editor = prefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(list);
                editor.putString("WIDGET_SELECTION", json);
                editor.commit();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Replaces the stored selection with the given list as is, keeping its order and any
         * duplicates.
         */
        public static void saveWidgetSelection(Context context, ArrayList<String> list) {
            try {
                ArrayList<String> oldList = getWidgetSelection();
                if (oldList == null)
                    oldList = new ArrayList<>();
                editor = prefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(list);
                editor.putString("WIDGET_SELECTION", json);
                editor.commit();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Same move-to-front rule as addSetWallHistory, stored under "Widget History List".
         */
        public static void addWidgetHistory(Context context, Wallpaper wallPaper) {
            try {
                ArrayList<Wallpaper> list = getWidgetHistory();
                if (list == null)
                    list = new ArrayList<Wallpaper>();
                if (getWidgetHistoryIndex(wallPaper) != -1) {
                    list.remove(getWidgetHistoryIndex(wallPaper));
                }
                list.add(0, wallPaper);
                editor = prefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(list);
                editor.putString("Widget History List", json);
                editor.commit();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * True for POST, PUT, PATCH and DELETE, matched case-sensitively; isMutatingMethod checks
         * the same set.
         */
        public static boolean isRequestBodyMethod(final String str) {
            return isPostPutPatch(str) || str.equals("DELETE");
        }

        /**
         * Only BitmapDrawables are recycled. After this their bitmap must not be drawn again, so
         * the drawable must no longer be shown by any view.
         */
        public static void recycleBitmap(Drawable wall) {
            if (wall instanceof BitmapDrawable)
                ((BitmapDrawable) wall).getBitmap().recycle();
        }

        /**
         * Collects the read and write storage permissions that are not granted and asks for them
         * together in one dialog. Whichever branch runs, the result arrives in the activity's
         * onRequestPermissionsResult with request code 124. Nothing is requested when both are
         * already granted.
         */
        public static void requestStoragePermissions(final Activity activity) {
            final List<String> permissionsToRequest = new ArrayList<>();
            List<String> permissionFaqs = new ArrayList<>();
            if (!checkStoragePermission(permissionsToRequest, Manifest.permission.READ_EXTERNAL_STORAGE, activity)) {
                permissionFaqs.add("Read Storage");
            }
            if (!checkStoragePermission(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity)) {
                permissionFaqs.add("Write Storage");
            }
            if (permissionsToRequest.size() > 0) {
                if (permissionFaqs.size() > 0) {
                    ActivityCompat.requestPermissions(activity, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 124);
                } else {
                    ActivityCompat.requestPermissions(activity, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 124);
                }
            }
        }

        /**
         * Works on the URL text: the path runs from the first '/' after the host to the first '?'
         * or '#', and then the encoded query is appended. With scheme https, a 6-character host,
         * path "/a/b" and query "x=1", start is 14, end is 18 and the result is "/a/b?x=1". A
         * fragment is dropped.
         */
        public static String getRequestPath(final HttpUrl url) {
            // The search for '/' starts 3 characters past the length of the scheme. For a length
            // of 5 the search starts at index 8.
            int start = url.toString().indexOf('/', url.scheme().length() + 3);
            String toUrlString = url.toString();
            int end = indexOfAnyChar(toUrlString, start, "?#");
            String file = url.toString().substring(start, end);

            String query = url.encodedQuery();
            if (query != null) {
                file += "?" + query;
            }
            return file;

        }

        /**
         * okhttp3 variant: the encoded path, plus "?" and the encoded query when one exists, so
         * path "/a" and query "x=1" give "/a?x=1". A URL ending in a bare '?' has an empty,
         * non-null query and so keeps the trailing '?'.
         */
        public static String getRequestTarget(final okhttp3.HttpUrl url) {
            String file = url.encodedPath();
            String query = url.encodedQuery();
            if (query != null) {
                file += "?" + query;
            }
            return file;
        }

        /**
         * Case-sensitive match of POST, PUT or PATCH.
         */
        public static boolean isPostPutPatch(final String str) {
            return str.equals("POST") || str.equals("PUT") || str.equals("PATCH");
        }

        public static boolean isMutatingMethod(final String str) {
            return str.equals("POST") || str.equals("PATCH") || str.equals("PUT") || str.equals("DELETE");
        }

        /**
         * Writing null through putString removes the key, so later reads see no history.
         */
        public static void clearSetWallHistory() {
            String json = prefs.getString("Set Wall History List", null);
            if (json != null) {
                editor = prefs.edit();
                editor.putString("Set Wall History List", null);
                editor.commit();
            }
        }

        /**
         * Unlike the other clear methods it checks prefs for null, so it does nothing before any
         * PrefManager has been built.
         */
        public static void clearWidgetSelection() {
            try {
                if (prefs != null) {
                    String json = prefs.getString("WIDGET_SELECTION", null);
                    if (json != null) {
                        editor = prefs.edit();
                        editor.putString("WIDGET_SELECTION", null);
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Removes "Widget History List" only when a value is stored.
         */
        public static void clearWidgetHistory() {
            String json = prefs.getString("Widget History List", null);
            if (json != null) {
                editor = prefs.edit();
                editor.putString("Widget History List", null);
                editor.commit();
            }
        }

        /**
         * Removes the first position holding the exact name and saves the list back, even when
         * nothing matched. The int index selects List.remove(int), so the entry is removed by
         * position, not by value.
         */
        public static void removeWidgetSelection(Context context, String categoryName) {
            try {
                ArrayList<String> list = getWidgetSelection();
                if (list == null)
                    list = new ArrayList<>();
                if (getWidgetSelectionIndex(categoryName) != -1) {
                    list.remove(getWidgetSelectionIndex(categoryName));
                }
                editor = prefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(list);
                editor.putString("WIDGET_SELECTION", json);
                editor.commit();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Defaults to false when "autocycle" has never been written.
         */
        public static Boolean getAutoCycle() {
            return prefs.getBoolean("autocycle", false);
        }

        /**
         * Returns null when the key is absent, its value is null, or reading fails (the failure is
         * also recorded and toasted). Otherwise it returns the parsed list with null-height
         * entries removed by filterValidWallpapers.
         */
        public static ArrayList<Wallpaper> getSetWallHistory() {

            try {
                if (prefs.contains("Set Wall History List")) {
                    String json = prefs.getString("Set Wall History List", null);
                    Gson gson = new Gson();

                    if (json != null) {

                        Wallpaper[] savedWallpapers = gson.fromJson(json,
                                Wallpaper[].class);
                        List<Wallpaper> tempWallpapers = Arrays.asList(savedWallpapers);
                        ArrayList<Wallpaper> wallpapers = new ArrayList<>(tempWallpapers);
                        ArrayList<Wallpaper> validWallpapers = filterValidWallpapers(wallpapers);
                        return validWallpapers;

                    } else {
                        return null;
                    }

                } else {
                    return null;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        /**
         * Returns the stored boolean under "CRACK_CHECK_STATUS", or false when it is unset.
         */
        public static Boolean getCrackCheckStatus() {
            return prefs.getBoolean("CRACK_CHECK_STATUS", false);
        }

        /**
         * Width in pixels for dialogs. On a screen whose smallest width is under 600dp and not in
         * landscape, the dialog spans the screen less 56dp; otherwise it is a fixed 320dp. At
         * density 3 and 1080px width that is 1080 - 168 = 912; at density 2 in the other case it
         * is 640.
         */
        public static int getDialogWidth(Resources res) {
            if (res.getConfiguration().smallestScreenWidthDp < 600
                    && res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                return (int) (res.getDisplayMetrics().widthPixels - res.getDisplayMetrics().density * 56.0F);
            return (int) (res.getDisplayMetrics().density * 320.0F);
        }

        /**
         * Returns the saved category names in stored order, newest first when they were added
         * through addWidgetSelection; null when nothing is saved or reading fails.
         */
        public static ArrayList<String> getWidgetSelection() {

            try {
                if (prefs.contains("WIDGET_SELECTION")) {
                    String json = prefs.getString("WIDGET_SELECTION", null);
                    Gson gson = new Gson();

                    if (json != null) {

                        String[] savedNames = gson.fromJson(json,
                                String[].class);
                        List<String> tempNames = Arrays.asList(savedNames);
                        ArrayList<String> selection = new ArrayList<>(tempNames);
                        return selection;

                    } else {
                        return null;
                    }

                } else {
                    return null;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        /**
         * Same as getSetWallHistory over "Widget History List".
         */
        public static ArrayList<Wallpaper> getWidgetHistory() {

            try {
                if (prefs.contains("Widget History List")) {
                    String json = prefs.getString("Widget History List", null);
                    Gson gson = new Gson();

                    if (json != null) {

                        Wallpaper[] savedWallpapers = gson.fromJson(json,
                                Wallpaper[].class);
                        List<Wallpaper> tempWallpapers = Arrays.asList(savedWallpapers);
                        ArrayList<Wallpaper> wallpapers = new ArrayList<>(tempWallpapers);
                        ArrayList<Wallpaper> validWallpapers = filterValidWallpapers(wallpapers);
                        return validWallpapers;

                    } else {
                        return null;
                    }

                } else {
                    return null;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        /**
         * Size of the filtered set-wall history, 0 when there is none; entries dropped for a null
         * height are not counted.
         */
        public static int getSetWallHistoryCount() {
            try {
                List<Wallpaper> wallpaperList = getSetWallHistory();
                if (wallpaperList == null) {
                    return 0;
                } else {
                    return wallpaperList.size();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return 0;
        }

        /**
         * Number of saved widget selection names, 0 when none are saved.
         */
        public static int getWidgetSelectionCount() {
            try {
                List<String> wallpaperList = getWidgetSelection();
                if (wallpaperList == null) {
                    return 0;
                } else {
                    return wallpaperList.size();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return 0;
        }

        /**
         * Size of the filtered widget history, 0 when there is none.
         */
        public static int getWidgetHistoryCount() {
            try {
                List<Wallpaper> wallpaperList = getWidgetHistory();
                if (wallpaperList == null) {
                    return 0;
                } else {
                    return wallpaperList.size();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return 0;
        }

        /**
         * Matches on exact, case-sensitive equality of names. Returns false when the selection is
         * missing or on an error.
         */
        public static Boolean isInWidgetSelection(String categoryName) {
            try {
                ArrayList<String> list = getWidgetSelection();
                if (list == null) {
                    return Boolean.FALSE;
                }
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(categoryName)) {
                        return Boolean.TRUE;
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
                return Boolean.FALSE;
            }
            return Boolean.FALSE;
        }

        /**
         * Stored as a string and parsed, defaulting to 3 when the key is absent; a stored value
         * that is not a decimal integer makes parseInt throw to the caller.
         */
        public static int getThumbnailQuality() {
            if (prefs.contains("Thumbnail Quality For Picasa")) {
                String thumbQualityIndex = prefs.getString("Thumbnail Quality For Picasa", null);
                return Integer.parseInt(thumbQualityIndex);
            } else {
                return 3;
            }
        }

        /**
         * Defaults to 0 when never written; incrementWidgetClickCount and resetWidgetClickCount
         * update it.
         */
        public static int getWidgetClickCount() {
            return prefs.getInt("Widget Click Count", 0);
        }

        /**
         * This setter and the two below each commit one boolean synchronously under their own key.
         */
        public static void setAnnouncementStatus(Boolean status) {
            editor = prefs.edit();
            editor.putBoolean("ANNOUNCEMENT_STATUS", status);
            editor.commit();
        }

        public static void setCrackCheckStatus(Boolean status) {
            editor = prefs.edit();
            editor.putBoolean("CRACK_CHECK_STATUS", status);
            editor.commit();
        }

        public static void setSlashStatus(Boolean status) {
            editor = prefs.edit();
            editor.putBoolean("SLASH_STATUS", status);
            editor.commit();
        }

        /**
         * Builds an HTTP Basic Authorization value from "username:password" encoded in ISO-8859-1
         * and then base64, so "a" and "b" give "Basic YTpi". Every JVM supports ISO-8859-1, so the
         * catch is not expected to run; characters outside that charset become '?' before
         * encoding.
         */
        public static String basicAuthHeader(final String username, final String password) {
            try {
                return "Basic " + ByteString.of((username + ":" + password).getBytes("ISO-8859-1")).base64();
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError();
            }
        }

        /**
         * Logs only when AppConstants.debugMode is on; editWallpaper and setAsWallpaper use it to
         * log the extension.
         */
        public static void logDebug(String tag, String message) {
            if (AppConstants.debugMode) {
                Log.d(tag, message);
            }
        }

        /**
         * Same gate as logDebug, at error level.
         */
        public static void logError(String tag, String message) {
            if (AppConstants.debugMode) {
                Log.e(tag, message);
            }
        }

        // Values outside the int range are clamped to 0 and Integer.MAX_VALUE
        public static int parseIntOrDefault(String numberString, int defaultInt) {
            long l;
            try {
                // Parsing as a long lets values past the int range be clamped rather than
                // rejected: "3000000000" gives Integer.MAX_VALUE, "-7" gives 0 and "42" gives 42.
                // Text beyond the long range, null, or non-digit text gives defaultInt.
                l = Long.parseLong(numberString);
            } catch (NumberFormatException nfe) {
                return defaultInt;
            }
            if (l > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
            if (l < 0) {
                return 0;
            }
            return (int) l;
        }

        /**
         * Throws NullPointerException with the given message for null, and otherwise returns the
         * same object so it can wrap an argument inline.
         */
        public static <T> T requireNonNull(T obj, String message) {
            if (obj == null) throw new NullPointerException(message);
            return obj;
        }
    }

    /**
     * Static accessors for theme flags, credit lists, Muzei history and favourites over the same
     * shared prefs. Most keys come from AppConstants; the list keys are fixed strings.
     */
    public static class MuzeiPrefs {

        public static boolean getCrackFlag() {
            return prefs.getBoolean(AppConstants.crackKey, false);
        }

        public static boolean isDarkTheme() {
            return prefs.getBoolean(AppConstants.darkThemeKey, false);
        }

        /**
         * Defaults to true, so with nothing stored the light theme reads as set while the other
         * three theme flags read false, matching setDefaultTheme.
         */
        public static boolean isLightTheme() {
            return prefs.getBoolean(AppConstants.lightThemeKey, true);
        }

        public static boolean isMinimalDarkTheme() {
            return prefs.getBoolean(AppConstants.minimalDarkThemeKey, false);
        }

        public static boolean isMinimalLightTheme() {
            return prefs.getBoolean(AppConstants.minimalLightThemeKey, false);
        }

        /**
         * Stores the light theme as the only theme set.
         */
        public static void setDefaultTheme() {
            editor = prefs.edit();
            editor.putBoolean(AppConstants.lightThemeKey, true);
            editor.putBoolean(AppConstants.minimalLightThemeKey, false);
            editor.putBoolean(AppConstants.minimalDarkThemeKey, false);
            editor.putBoolean(AppConstants.darkThemeKey, false);
            // apply makes the four flags visible to readers at once and writes them to disk in the
            // background.
            editor.apply();
        }

        /**
         * Stores the flag with apply and returns false whatever was written; setWidgetSlider and
         * setSavedIndex below do the same.
         */
        public static boolean setAppThemePreference(boolean value) {
            editor = prefs.edit();
            editor.putBoolean(AppConstants.appThemePreferenceKey, value);
            editor.apply();
            return false;
        }

        public static boolean setWidgetSlider(boolean value) {
            editor = prefs.edit();
            editor.putBoolean(AppConstants.widgetSliderKey, value);
            editor.apply();
            return false;
        }

        public static boolean setSavedIndex(int value) {
            editor = prefs.edit();
            editor.putInt(AppConstants.savedIndexKey, value);
            editor.apply();
            return false;
        }

        /**
         * Null when no build version has been stored.
         */
        public static String getAppBuildVersion() {
            return prefs.getString(AppConstants.appBuildVersionKey, null);
        }

        /**
         * Null until a registration id has been stored.
         */
        public static String getFcmRegId() {
            return prefs.getString(AppConstants.fcmRegIdKey, null);
        }

        /**
         * Appends the credit to the end of the stored "Custom Credit List" unless an equal string
         * is already in it, then saves the list with commit. With [x, y] stored, adding z stores
         * [x, y, z], and adding y again leaves [x, y]. A missing key starts an empty list.
         */
        public static void addCustomCredit(Context context, String credit) {
            ArrayList<String> customCreditList = null;
            if (prefs.contains("Custom Credit List")) {
                String json = prefs.getString("Custom Credit List", null);
                Gson gson = new Gson();

                String[] savedCredits = gson.fromJson(json,
                        String[].class);
                List<String> tempCredits = Arrays.asList(savedCredits);
                customCreditList = new ArrayList<String>(tempCredits);

            }
            if (customCreditList == null) {
                customCreditList = new ArrayList<String>();
            }
            if (!customCreditList.contains(credit)) {
                customCreditList.add(credit);
            }
            editor = prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(customCreditList);
            editor.putString("Custom Credit List", json);
            editor.commit();

        }

        /**
         * Same rules as addCustomCredit, under "OEM Credit List".
         */
        public static void addOemCredit(Context context, String credit) {
            ArrayList<String> oemCreditList = null;
            if (prefs.contains("OEM Credit List")) {
                String json = prefs.getString("OEM Credit List", null);
                Gson gson = new Gson();

                String[] savedCredits = gson.fromJson(json,
                        String[].class);
                List<String> tempCredits = Arrays.asList(savedCredits);
                oemCreditList = new ArrayList<String>(tempCredits);

            }
            if (oemCreditList == null) {
                oemCreditList = new ArrayList<String>();
            }
            if (!oemCreditList.contains(credit)) {
                oemCreditList.add(credit);
            }
            editor = prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(oemCreditList);
            editor.putString("OEM Credit List", json);
            editor.commit();

        }

        /**
         * Same as getSetWallHistory over "Muzei History List".
         */
        public static ArrayList<Wallpaper> getMuzeiHistory() {

            try {
                if (prefs.contains("Muzei History List")) {
                    String json = prefs.getString("Muzei History List", null);
                    Gson gson = new Gson();

                    if (json != null) {

                        Wallpaper[] savedWallpapers = gson.fromJson(json,
                                Wallpaper[].class);
                        List<Wallpaper> tempWallpapers = Arrays.asList(savedWallpapers);
                        ArrayList<Wallpaper> wallpapers = new ArrayList<>(tempWallpapers);
                        ArrayList<Wallpaper> validWallpapers = filterValidWallpapers(wallpapers);
                        return validWallpapers;

                    } else {
                        return null;
                    }

                } else {
                    return null;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        /**
         * Size of the filtered Muzei history, 0 when there is none.
         */
        public static int getMuzeiHistoryCount() {
            try {
                List<Wallpaper> wallpaperList = getMuzeiHistory();
                if (wallpaperList == null) {
                    return 0;
                } else {
                    return wallpaperList.size();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return 0;
        }

        /**
         * Unlike the history getters, this returns an empty list, not null, when the key or value
         * is missing or reading fails, and it shows no toast on failure. Null-height entries are
         * filtered out.
         */
        public static ArrayList<Wallpaper> getFavourites() {
            try {
                if (prefs.contains("Favourites")) {
                    String json = prefs.getString("Favourites", null);
                    Gson gson = new Gson();
                    if (json != null) {

                        Wallpaper[] savedWallpapers = gson.fromJson(json,
                                Wallpaper[].class);
                        List<Wallpaper> tempWallpapers = Arrays.asList(savedWallpapers);
                        ArrayList<Wallpaper> wallpapers = new ArrayList<>(tempWallpapers);
                        ArrayList<Wallpaper> validWallpapers = filterValidWallpapers(wallpapers);
                        return validWallpapers;
                    } else {
                        return new ArrayList<>();
                    }
                } else {
                    return new ArrayList<>();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                return new ArrayList<>();
            }
        }

        /**
         * Returns the stored value, or 10800000 when it is unset.
         */
        public static long getMuzeiRotateTime() {
            return prefs.getLong("MUZEI_ROTATE_TIME", 10800000);
        }

        /**
         * The key is read with its trailing space, so a writer must use the identical string for
         * the value to be found; otherwise this returns false.
         */
        public static Boolean getMuzeiDataAndWifi() {
            return prefs.getBoolean("MUZEI_DATA_AND_WIFI ", false);
        }

        /**
         * Removes "Favourites" only when a value is stored; after that getFavourites returns an
         * empty list.
         */
        public static void clearFavourites() {
            String json = prefs.getString("Favourites", null);
            if (json != null) {
                editor = prefs.edit();
                editor.putString("Favourites", null);
                editor.commit();
            }
        }

        /**
         * Removes "Muzei History List" only when a value is stored.
         */
        public static void clearMuzeiHistory() {
            String json = prefs.getString("Muzei History List", null);
            if (json != null) {
                editor = prefs.edit();
                editor.putString("Muzei History List", null);
                editor.commit();
            }
        }

        /**
         * True when any favourite has an equal photoJson; the whole list is parsed on each call.
         * On an exception it records it, shows a toast and returns false.
         */
        public static boolean isFavourite(Wallpaper wallpaper) {
            try {
                ArrayList<Wallpaper> list = getFavourites();
                if (list == null) {
                    return false;
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).photoJson.equals(wallpaper.photoJson)) {
                            return true;
                        }
                    }
                    return false;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * First position of a favourite with an equal photoJson; -1 when there is none or on an
         * error.
         */
        public static int getFavouriteIndex(Wallpaper wallpaper) {
            try {
                ArrayList<Wallpaper> list = getFavourites();
                if (list == null) {
                    return -1;
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).photoJson.equals(wallpaper.photoJson)) {
                            return i;
                        }
                    }
                    return -1;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return -1;

        }

        /**
         * The inner and outer handlers both record the exception, show a toast and return -1, so a
         * failure during the scan ends the same way as a failure during the read.
         */
        public static int getMuzeiHistoryIndex(Wallpaper wallpaper) {
            try {
                ArrayList<Wallpaper> list = getMuzeiHistory();
                if (list == null) {
                    return -1;
                } else {
                    try {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).photoJson.equals(wallpaper.photoJson)) {
                                return i;
                            }
                        }
                        return -1;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (AppConstants.verboseLogging) {
                            e.printStackTrace();
                        }
                        Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    return -1;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            return -1;
        }

        /**
         * Same move-to-front rule as addSetWallHistory, stored under "Muzei History List": an
         * existing entry with equal photoJson is removed and the wallpaper is put first.
         */
        public static void addMuzeiHistory(Context context, Wallpaper wallPaper) {
            try {
                ArrayList<Wallpaper> list = getMuzeiHistory();
                if (list == null)
                    list = new ArrayList<>();
                if (getMuzeiHistoryIndex(wallPaper) != -1) {
                    list.remove(getMuzeiHistoryIndex(wallPaper));
                }
                list.add(0, wallPaper);
                editor = prefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(list);
                editor.putString("Muzei History List", json);
                editor.commit();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
                Toast.makeText(AppController.appContext, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

    }

}
