/*
 * Sets a wallpaper in the background from a download, a cached file or a direct URL stream, then
 * reports the outcome on the UI thread. setWallpaper starts a SetWallpaperTask. Its doInBackground
 * either queues a DownloadManager request or streams the image straight into WallpaperManager. For
 * a copy that is not kept, it waits on isDownloadComplete before handing the file to PrefManager.
 * Three fields, noInternet, completed and success, carry the result from doInBackground to
 * onPostExecute, which picks a toast or a storage-permission request from them. Failures are
 * recorded with Crashlytics and are not rethrown.
 */
package com.velneria.walloid.chirag.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Wallpaper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

public class Utils {
    /**
     * The task's toasts in onPostExecute are shown with this context.
     */
    public Context context;

    public Utils(Context context) {
        this.context = context;
        new PrefManager(context);
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR, so several wallpaper tasks can run at once rather than queue
     * on the default serial executor. saveCopy picks the download destination, cached together
     * with useUrl skips the download, and fromStorage applies the downloaded cache file.
     */
    public void setWallpaper(final Wallpaper wallpaper, boolean saveCopy, boolean cached, Boolean useUrl, Boolean fromStorage, Activity mActivity, Boolean keepWidgetWallHistory) {
        (new SetWallpaperTask(wallpaper, saveCopy, cached, useUrl, fromStorage, mActivity, keepWidgetWallHistory)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inner class, so onPostExecute can reach the enclosing Utils context.
     */
    public class SetWallpaperTask extends AsyncTask<String, Void, String> {

        /**
         * onPostExecute reads these in a fixed order. noInternet is checked first. A false
         * completed then leads to a storage-permission request, and a false success after that
         * means the set itself failed.
         */
        public Boolean success = false, completed = false, noInternet, fromStorage;
        public Wallpaper wallpaper;
        public boolean saveCopy, cached;
        public Activity mActivity;
        public Boolean keepWidgetWallHistory;
        public Boolean useUrl;

        public SetWallpaperTask(Wallpaper mWallpaper, boolean mSaveCopy, boolean mCached, Boolean useUrl, Boolean mFromStorage, Activity activity, Boolean keepWallpaperhistory) {
            wallpaper = mWallpaper;
            saveCopy = mSaveCopy;
            mActivity = activity;
            cached = mCached;
            noInternet = false;
            fromStorage = mFromStorage;
            this.useUrl = useUrl;
            keepWidgetWallHistory = keepWallpaperhistory;
        }

        /**
         * Set only when a download is queued. It stays null when cached with useUrl skips the
         * download.
         */
        public Long downloadId;
        /**
         * Filled only on the fromStorage or useUrl path, and appended to the final long toast.
         */
        public String wallpaperInfo = null;

        @Override
        public String doInBackground(String... params) {
            String url = wallpaper.fullResolutionUrl;
            String filename = wallpaper.info + wallpaper.extension;
            // Both directories are created with mkdirs just before a request that targets them, if
            // they are missing.
            File galleryDirectory = AppController.getInstance().getPrefManager().getGalleryDirectory();
            File setWallCacheDirectory = AppController.getInstance().getPrefManager().getSetWallCacheDirectory();
            if (AppController.getInstance().getPrefManager().isNetworkConnected()) {
                noInternet = false;
                PrefManager prefManager = AppController.getInstance().getPrefManager();
                // This PrefManager supplies the gallery name used in both download destinations
                // and in cachedDownloadDirectory, so the paths agree.
                PrefManager preferenceManager = new PrefManager(prefManager.context);
                // The file read back later is resolved under the gallery name's .SetWallCache
                // folder, the download destination.
                File cachedDownloadDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), preferenceManager.getGalleryName() + "/.SetWallCache");
                try {
                    // With a cached image and useUrl, nothing is queued and control falls to the
                    // streaming step below, which opens the URL directly. Favourites picked by the
                    // widget take this path.
                    if (cached && useUrl)
                        ;
                    else {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setTitle(mActivity.getString(R.string.downloading));
                        request.setVisibleInDownloadsUi(false);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        request.allowScanningByMediaScanner();
                        request.setDescription("Walloid");
                        if (saveCopy) {
                            if (!galleryDirectory.exists())
                                galleryDirectory.mkdirs();
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/" + preferenceManager.getGalleryName() + "/" + filename);
                        } else {
                            if (!setWallCacheDirectory.exists())
                                setWallCacheDirectory.mkdirs();

                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/" + preferenceManager.getGalleryName() + "/.SetWallCache/" + filename);
                        }
                        DownloadManager manager = (DownloadManager) AppController.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                        downloadId = manager.enqueue(request);
                        // Queued, so a failure from here on is the wallpaper's, not the storage's.
                        completed = true;

                        // Block until the cached download has finished; one that failed or was
                        // cancelled ends the wait with an exception.
                        while (!saveCopy && !isDownloadComplete(manager, downloadId))
                            ;

                        // A kept copy counts as done as soon as it is queued. This block does not
                        // apply it as the wallpaper.
                        if (saveCopy)
                            completed = success = true;
                        else {
                            // keepWidgetWallHistory routes the file through editWallpaper,
                            // otherwise through setAsWallpaper. With fromStorage neither runs,
                            // because the file is applied below from disk. substring(1) drops the
                            // extension's first character, so ".png" is passed as "png".
                            if (keepWidgetWallHistory && !fromStorage)
                                AppController.getInstance().getPrefManager().editWallpaper(Uri.fromFile(new File(cachedDownloadDirectory.getAbsolutePath(), filename)), wallpaper.info, wallpaper.extension.substring(1));
                            else if (!fromStorage)
                                AppController.getInstance().getPrefManager().setAsWallpaper(Uri.fromFile(new File(cachedDownloadDirectory.getAbsolutePath(), filename)), wallpaper.info, wallpaper.extension.substring(1));
                            completed = success = true;
                        }
                    }
                    // Also reached after the download block. fromStorage reads the downloaded
                    // cache file, useUrl opens the URL itself, and fromStorage wins if both are
                    // set.
                    if (fromStorage || useUrl) {
                        wallpaperInfo = wallpaper.info;
                        // Replaces each pair of spaces once, so two spaces become one and four
                        // become two.
                        wallpaperInfo = wallpaperInfo.replace("  ", " ");
                        if (fromStorage) {
                            FileInputStream fs = new FileInputStream(new File(cachedDownloadDirectory, filename));
                            WallpaperManager wm = WallpaperManager.getInstance(AppController.appContext);
                            wm.setStream(fs);
                            fs.close();
                        } else if (useUrl) {
                            URL wallpaperUrl = new URL(wallpaper.fullResolutionUrl);
                            WallpaperManager wm = WallpaperManager.getInstance(AppController.appContext);
                            InputStream wallpaperStream = wallpaperUrl.openConnection().getInputStream();
                            wm.setStream(wallpaperStream);
                            wallpaperStream.close();
                            // Only the URL path records the wallpaper in widget history. The
                            // generic catch below clears that history when a useUrl attempt fails.
                            PrefManager.SettingsPrefs.addWidgetHistory(AppController.appContext, wallpaper);
                        }
                        success = true;
                        completed = true;
                    }
                } catch (IllegalStateException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    success = completed = false;
                } catch (FileNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    success = false;
                    e.printStackTrace();

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    success = false;
                    e.printStackTrace();
                    try {
                        if (useUrl)
                            PrefManager.SettingsPrefs.clearWidgetHistory();
                    } catch (Exception e1) {
                        FirebaseCrashlytics.getInstance().recordException(e1);
                        FirebaseCrashlytics.getInstance().log("Catch's catch in LongOperation2 inspite of clear widget history.");
                    }
                }
            } else {
                // With no network nothing is queued, and onPostExecute shows only the no-internet
                // toast.
                success = completed = false;
                noInternet = true;
            }
            // The returned string carries no outcome, and onPostExecute decides from the fields
            // alone.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // The branches mirror the flag order: no network, then a queue or storage problem,
            // then a failed set, then success.
            if (noInternet) {
                Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            } else if (!completed) {
                PrefManager.SettingsPrefs.requestStoragePermissions(mActivity);
            } else if (!success) {
                Toast.makeText(context, context.getString(R.string.toast_wallpaper_set_failed), Toast.LENGTH_SHORT).show();
            } else {
                // Shown for a kept copy unless useUrl is set. In that case the set messages below
                // are shown instead.
                if (saveCopy && !useUrl) {
                    Toast.makeText(AppController.appContext, AppController.appContext.getResources().getString(R.string.download_message), Toast.LENGTH_SHORT).show();
                }
                if (fromStorage || useUrl) {
                    Toast.makeText(context, R.string.set_wall_pos_res, Toast.LENGTH_SHORT).show();
                    Toast toast = Toast.makeText(context, AppController.appContext.getResources().getString(R.string.wall_info) + wallpaperInfo, Toast.LENGTH_LONG);
                    // The message is centered only when the toast has a view (none on Android 11
                    // on) holding the standard message id.
                    TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                    if (v != null) v.setGravity(Gravity.CENTER);
                    toast.show();
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground. Both flags start false, so a path that
            // sets neither is reported as not completed.
            success = completed = false;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Returns true only when the query gives a row with STATUS_SUCCESSFUL. Pending rows return
     * false; a failed download, or a cancelled one whose row is gone, throws. The cursor is closed
     * on every path.
     */
    public Boolean isDownloadComplete(DownloadManager manager, Long id) {
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
        // A null cursor falls through to false, so the waiting loop keeps polling.
        if (c != null && c.moveToFirst()) {
            int downloadStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                c.close();
                return true;
            } else
                c.close();
            // The status is saved before the cursor is closed, so this check still works. Pending,
            // running and paused statuses fall through to false.
            if (downloadStatus == DownloadManager.STATUS_FAILED)
                throw new RuntimeException("Download " + id + " failed");
        } else if (c != null) {
            c.close();
            throw new RuntimeException("Download " + id + " was cancelled");
        }
        return false;
    }
}
