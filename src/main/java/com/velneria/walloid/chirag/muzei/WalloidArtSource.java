/*
 * Runs a Muzei art source that picks a wallpaper on each update. It fetches the user's album list
 * as JSON and keeps albums whose titles follow the badge format and whose OEM is chosen in the
 * widget settings. It then rolls at random between those albums and the saved favourites.
 * loadWallpaper either publishes a favourite directly or fetches the chosen album's photo feed and
 * publishes a random photo. It publishes only on Wi-Fi, or on mobile data when that setting
 * allows, records the wallpaper in history and schedules the next update after the rotate time.
 * currentWallpaper, selectedIndex and updateInterval carry the chosen item and timing between the
 * asynchronous callbacks.
 */
package com.velneria.walloid.chirag.muzei;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velneria.walloid.chirag.model.AlbumNames;
import app.constants.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Muzei calls onTryUpdate for scheduled updates and for the next-artwork command registered in
 * onCreate; each call starts a fresh album-list fetch.
 */
public class WalloidArtSource extends RemoteMuzeiArtSource {

    /**
     * Used as the tag in the error and debug log calls.
     */
    public static final String TAG = WalloidArtSource.class.getSimpleName();
    /**
     * Handed to loadWallpaper on the album path, where the fromScheduler flag is false.
     */
    public List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
    /**
     * Holds the service itself, so the anonymous Volley listeners can show toasts and read
     * resources through it; inside those listeners, this would be the listener object.
     */
    public Context context = this;
    /**
     * Starts as a blank Wallpaper, so reading its fields before the first successful fetch reads
     * an object rather than a null reference.
     */
    public Wallpaper currentWallpaper = new Wallpaper();
    /**
     * Rotate time in milliseconds, reread from prefs just before each scheduleUpdate call and
     * added to the current time; static, so all instances share it.
     */
    public static long updateInterval;
    /**
     * Index of the photo chosen from the album feed; the response handler sets it and the publish
     * step reads it for the 1-based byline.
     */
    public static int selectedIndex;

    public WalloidArtSource() {
        super("WalloidArtSource");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Register the user command offered by this source.
        setUserCommands(BUILTIN_COMMAND_ID_NEXT_ARTWORK);
    }

    /**
     * The reason argument is not read: every trigger takes the same path. This method only queues
     * the request and returns, and the rest happens in the callbacks.
     */
    @Override
    public void onTryUpdate(int reason) {

        // An exception while building or queueing the request lands in the catch at the end, which
        // shows a toast and reports it but schedules no further update.
        try {

            //Construct URL for connection.
            String feedUrl = (AppConstants.picasaFeedHost + "/data/feed/api/user/_PICASA_USER_?kind=album&alt=json&deprecation-extension=true").replace("_PICASA_USER_", AppController.getInstance().getPrefManager().getGoogleUsername());
            // Fills the user placeholder with the stored username, so a user "u" gives host +
            // "/data/feed/api/user/u?kind=album&alt=json...".
            JsonObjectRequest getFeed = new JsonObjectRequest(Request.Method.GET, feedUrl, null,

                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            // Holds only albums that pass the title and selection checks; a JSON
                            // failure leaves it with whatever was added before the failure.
                            List<Category> albums = new ArrayList<>();
                            try {
                                JSONArray jsonArray = response.getJSONObject("feed").getJSONArray("entry");


                                //Filling the album list with values.
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    // An album whose title breaks the naming rules is skipped.
                                    try {
                                    // A JSONException here is not caught by the inner try, so it
                                    // ends the whole loop; albums added so far are kept, and a
                                    // toast is shown.
                                    JSONObject entry = (JSONObject) jsonArray.get(x);
                                    JSONObject mediaGroup = entry.getJSONObject("media$group");
                                    JSONArray thumbnails = mediaGroup.getJSONArray("media$thumbnail");
                                    // The first thumbnail becomes the album icon; an empty
                                    // thumbnail array throws JSONException and ends the loop.
                                    JSONObject thumbnail = (JSONObject) thumbnails.get(0);
                                    // In this feed format each field is an object whose text sits
                                    // under "$t".
                                    String albumID = (entry.getJSONObject("gphoto$id").getString("$t"));
                                    String titleWithBadge = (entry.getJSONObject("title").getString("$t"));
                                    Category album = new Category();

                                    /*
                                     * Checking for:
                                     *      - Album Name is of the following format:
                                     *              - One Character from S, C, M (either case)
                                     *              - *
                                     *              - OEM
                                     *              - _
                                     *              - Device.
                                     *
                                     * */


                                /*
                                 * Checking for valid format.
                                 * */
                                    char badgeType = titleWithBadge.charAt(0);
                                    // Titles must start with S, C or M in either case, followed by
                                    // '*'. A title shorter than two characters throws
                                    // StringIndexOutOfBoundsException at charAt, and the album is
                                    // skipped.
                                    if ((badgeType == 'S' || badgeType == 'C' || badgeType == 's' || badgeType == 'c'
                                            || badgeType == 'M' || badgeType == 'm') && titleWithBadge.charAt(1) == '*') {

                                        // Worked example, "S*Abc_Tab-New": star 1, last underscore
                                        // 5, last dash 9, giving OEM "Abc", device "Tab" and badge
                                        // "New". Without a dash, the device runs to the end of the
                                        // title.
                                        int lastIndex = titleWithBadge.length();
                                        if (titleWithBadge.contains("-"))
                                            lastIndex = titleWithBadge.lastIndexOf('-');

                                        int indexOfUnderScore = titleWithBadge.lastIndexOf('_');
                                        // Always 1 here, because the check above requires '*' at
                                        // position 1.
                                        int indexOfStar = titleWithBadge.indexOf('*');

                                        String iconThumb = thumbnail.getString("url");
                                        // Keeps the original case, so "s*..." gives type "s" and
                                        // "S*..." gives "S".
                                        String type = String.valueOf(titleWithBadge.charAt(0));
                                        // The OEM lies between the first '*' and the last '_'. A
                                        // title without '_' gives a negative end index and throws
                                        // StringIndexOutOfBoundsException, so the album is skipped.
                                        String oem = titleWithBadge.substring(indexOfStar + 1, indexOfUnderScore);
                                        // If the last '-' comes before the last '_', the end index
                                        // is below the start index, the substring throws, and the
                                        // album is skipped.
                                        String device = titleWithBadge.substring(indexOfUnderScore + 1, lastIndex);
                                        String badge = null;

                                        // Without a dash the badge stays null; a trailing dash
                                        // gives an empty badge.
                                        if (titleWithBadge.contains("-"))
                                            badge = titleWithBadge.substring(lastIndex + 1);

                                        String brand = null;
                                        // Brand stays null when AlbumNames has no mapping for this
                                        // OEM.
                                        if (AlbumNames.brand(oem) != null) {
                                            brand = AlbumNames.brand(oem);
                                        }
                                    /*
                                     * Fill the data into  model.
                                     */
                                        album.categoryId = albumID;
                                        album.title = titleWithBadge;
                                        album.setBrand(brand);
                                        album.device = device;
                                        album.type = type;
                                        album.oem = oem;
                                        album.icon = iconThumb;
                                        album.badge = badge;


                                            // Albums whose OEM is not chosen in the widget
                                            // selection are parsed and then dropped.
                                            if (PrefManager.SettingsPrefs.isInWidgetSelection(oem)) {
                                                albums.add(album);
                                            }



                                    }
                                    } catch (StringIndexOutOfBoundsException e) {
                                        // Only this entry is lost; the loop moves on to the next
                                        // one.
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }

                            } catch (JSONException e) {
                                // After a JSON failure, control still falls through to the source
                                // checks below with the albums gathered so far.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                if (AppConstants.verboseLogging) e.printStackTrace();
                                Toast.makeText(context, context.getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                            }
                            PrefManager.SettingsPrefs.logError(TAG, "tempalbum.size " + albums.size());

                            // "Favourites" counts as one more source when it is chosen in the same
                            // widget selection.
                            Boolean favSelected = PrefManager.SettingsPrefs.isInWidgetSelection("Favourites");


                            /*
                             * Check if there is no source available.
                             */

                            if(albums.size() == 0 && !favSelected) {
                                // Reached only with no albums and Favourites not chosen. A toast
                                // asks the user to pick a source, and no next update is scheduled
                                // on this path.
                                if (albums.size() == 0) {
                                    Toast.makeText(context, AppController.appContext.getResources().getString(R.string.select_source), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
                                }
                            }else {

                                // Example: 3 albums plus Favourites gives 4 sources, so roll falls
                                // in 0..3 and favourites get a 1-in-4 chance.
                                int sourceCount = favSelected ? albums.size() + 1 : albums.size();
                                // Read even when Favourites is not chosen; it is used only in the
                                // favourites branch and in the log lines.
                                List<Wallpaper> favList = PrefManager.MuzeiPrefs.getFavourites();
                                PrefManager.SettingsPrefs.logError(TAG, "temp_album.size " + albums.size());
                                PrefManager.SettingsPrefs.logError(TAG, "favList.size " + favList.size());

                                Random rand = new Random();
                                int roll = 0;
                                // With Favourites selected, roll 0 stands for the favourites.
                                if(sourceCount > 0){
                                    roll = rand.nextInt(sourceCount);
                                }
                                //      Selecting random source every time.
                                if (favSelected && favList.size() >= 0 && roll == 0) {


                                    // Stays 0 when there is one favourite, so no random draw is
                                    // needed.
                                    int selectedFavIndex = 0;

                                    // With Favourites picked but none saved, the code retries
                                    // after the rotate time without publishing anything.
                                    if (favList.size() == 0) {
                                        Toast.makeText(context, AppController.appContext.getResources().getString(R.string.add_favs_walls), Toast.LENGTH_SHORT).show();
                                        updateInterval = PrefManager.MuzeiPrefs.getMuzeiRotateTime();
                                        scheduleUpdate(System.currentTimeMillis() + updateInterval);
                                        return;

                                    }


                                    if (favList.size() > 1) {
                                        selectedFavIndex = rand.nextInt(favList.size());
                                    }

                                    PrefManager.SettingsPrefs.logDebug("Widget", "Selected from Fav Section.");

                                    // Passing true for fromScheduler makes loadWallpaper publish
                                    // favList's item at selectedFavIndex directly, with no network
                                    // request.
                                    loadWallpaper(context, favList.get(selectedFavIndex).fullResolutionUrl,
                                            null, null, null, favList
                                            , true, true, selectedFavIndex);


                                } else {

                                    // When Favourites is selected, roll 0 is taken by the
                                    // favourites branch above, so this shift maps rolls 1..n to
                                    // album indexes 0..n-1.
                                    if(favSelected)
                                        roll = roll-1;

                                    // Continuing the example, roll 3 becomes album index 2 after
                                    // the shift.
                                    PrefManager.SettingsPrefs.logDebug("Widget", "Selecting from " + albums.get(roll).getOem());
                                    // Both placeholders are filled in: the stored username and the
                                    // chosen album's categoryId.
                                    String feedUrl = (AppConstants.picasaFeedHost + "/data/feed/api/user/_PICASA_USER_/albumid/_ALBUM_ID_?alt=json&deprecation-extension=true").replace("_PICASA_USER_", AppController.getInstance().getPrefManager().getGoogleUsername()).replace("_ALBUM_ID_", albums.get(roll).categoryId);
                                    // refresh true makes the callback publish the result and
                                    // schedule the next update; grid and progress views are null
                                    // because this service has no UI.
                                    loadWallpaper(context, feedUrl, albums.get(roll), null, null, wallpapers, true, false, 0);
                                }



                            }

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Logs the failure through the settings logger before telling the
                            // user.
                            PrefManager.SettingsPrefs.logError(TAG, "Volley Error: " + error.getMessage());

                            Toast.makeText(context, "Oops! Connection issue. Please try again after some time.", Toast.LENGTH_LONG).show();
                            // Scheduling here keeps the rotation going after a failed album-list
                            // fetch.
                            updateInterval = PrefManager.MuzeiPrefs.getMuzeiRotateTime();
                            scheduleUpdate(System.currentTimeMillis() + updateInterval);

                        }
                    });

            // A 500000 ms timeout with 0 retries gives one long attempt. A failure shows a toast
            // and schedules the next update, so the rotation goes on.
            getFeed.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getFeed.setCacheEntry(null);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(getFeed);
        } catch (Exception e) {
            // Reached when building or queueing the request fails; nothing is scheduled from here.
            Toast.makeText(AppController.appContext, getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();

        }
    }


    /**
     * With fromScheduler true, an item is taken straight from wallpapers at favIndex.
     * Otherwise feedUrl is fetched and a random photo from the album is picked. refresh decides
     * whether the result is published to Muzei and the next update scheduled.
     */
    public void loadWallpaper(final Context context, final String feedUrl, final Category category,
                              final GridView gridView, final ProgressWheel progressBar
            , final List<Wallpaper> wallpapers, final Boolean refresh, final Boolean fromScheduler,
                              final int favIndex) {

        // A single Random that the response callback below uses to pick the photo.
        final Random rand = new Random();

        // The scheduler path publishes a wallpaper from the given list without any network
        // request. favIndex must be a valid index into wallpapers.
        if (fromScheduler) {

            currentWallpaper = wallpapers.get(favIndex);
            // Publishing needs Wi-Fi, or mobile data when the data-and-Wi-Fi setting is on.
            // Without either, nothing is published, but the next update is still scheduled.
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo data = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((wifi != null && wifi.isConnected()) || (PrefManager.MuzeiPrefs.getMuzeiDataAndWifi() && data != null && data.isConnected())) {

                Artwork artwork = new Artwork.Builder()
                        .imageUri(Uri.parse(currentWallpaper.fullResolutionUrl))
                        .title(currentWallpaper.info)
                        .byline("Favourites: Wallpaper " + (favIndex + 1))
                        .viewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(currentWallpaper.fullResolutionUrl))).build();
                publishArtwork(artwork);
                // The suffix is added after publishing, so the published title lacks it and only
                // the history entry carries it.
                currentWallpaper.info = currentWallpaper.info + " Wallpaper " + (favIndex + 1);
                PrefManager.MuzeiPrefs.addMuzeiHistory(AppController.appContext, currentWallpaper);

            }

            // Runs whether or not anything was published, so a missing connection only delays the
            // wallpaper until the next turn.
            updateInterval = PrefManager.MuzeiPrefs.getMuzeiRotateTime();
            scheduleUpdate(System.currentTimeMillis() + updateInterval);

        } else {

            try {
                JsonObjectRequest getFeed;
                getFeed = new JsonObjectRequest(Request.Method.GET, feedUrl, null,

                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {


                                try {
                                    JSONArray jsonArray = response.getJSONObject("feed").getJSONArray("entry");
                                    //Select a random photo from category; the first entry is
                                    // the album's cover, taken only when the album holds nothing else.
                                    selectedIndex = jsonArray.length() > 1 ? rand.nextInt(jsonArray.length() - 1) + 1 : 0;
                                    // Example: with 5 entries, nextInt(4)+1 gives 1..4; with 1
                                    // entry the index is 0. With no entries, get(0) throws
                                    // JSONException, which is caught below.
                                    JSONObject entry = (JSONObject) jsonArray.get(selectedIndex);
                                    JSONArray contents = entry.getJSONObject("media$group").getJSONArray("media$content");
                                    // With no media content, currentWallpaper keeps its earlier
                                    // value.
                                    if (contents.length() > 0) {

                                        JSONObject content = (JSONObject) contents.get(0);
                                        String imageUrl = content.getString("url");

                                        // The full-resolution URL is the entry's id with
                                        // "&imgmax=d" appended.
                                        String fullResUrl = entry.getJSONObject("id").getString("$t") + "&imgmax=d";

                                        int image_width = content.getInt("width");
                                        int image_height = content.getInt("height");
                                        // Photo dimensions are passed to Wallpaper as the feed's
                                        // strings, not as numbers.
                                        String imagePhotoHeight = entry.getJSONObject("gphoto$height").getString("$t");
                                        String imagePhotoWidth = entry.getJSONObject("gphoto$width").getString("$t");

                                        // imageUrl is passed twice, once as the preview and once
                                        // as the last argument; the display name comes from
                                        // AlbumNames using the album and the chosen index.
                                        currentWallpaper = new Wallpaper(fullResUrl, imageUrl, imagePhotoWidth, imagePhotoHeight, AlbumNames.name(category, selectedIndex, true, true), category, imageUrl);

                                    }
                                    // Only the UI-driven case (refresh false) restores the views;
                                    // the null checks allow callers without a grid or progress
                                    // bar.
                                    if (!refresh) {
                                        if (progressBar != null) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                        if (gridView != null) {
                                            gridView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Even after this error, the finally block still runs; with
                                    // refresh true, it may publish the earlier currentWallpaper
                                    // and always schedules the next update.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (AppConstants.verboseLogging) e.printStackTrace();
                                    Toast.makeText(context, context.getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                                } finally {
                                    //Schedule changes here.
                                    if (refresh) {
                                        // Runs in finally, so a parse error cannot stop the
                                        // rotation when refresh is true.
                                        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                        NetworkInfo data = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                        // Nothing is published before a wallpaper was ever read.
                                        if (currentWallpaper.fullResolutionUrl != null && ((wifi != null && wifi.isConnected()) || (PrefManager.MuzeiPrefs.getMuzeiDataAndWifi() && data != null && data.isConnected()))) {

                                            // The byline is 1-based: selectedIndex 3 shows
                                            // "Wallpaper 4".
                                            Artwork artwork = new Artwork.Builder()
                                                    .imageUri(Uri.parse(currentWallpaper.fullResolutionUrl))
                                                    .title(currentWallpaper.info)
                                                    .byline("Wallpaper " + (selectedIndex + 1))
                                                    .viewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(currentWallpaper.fullResolutionUrl))).build();
                                            publishArtwork(artwork);
                                            // As on the favourites path, the suffix goes only into
                                            // the stored history entry, not the published title.
                                            currentWallpaper.info = currentWallpaper.info + " Wallpaper " + (selectedIndex + 1);
                                            PrefManager.MuzeiPrefs.addMuzeiHistory(AppController.appContext, currentWallpaper);

                                        }

                                        // With refresh false, nothing is published or scheduled;
                                        // the caller only wanted the wallpaper loaded.
                                        updateInterval = PrefManager.MuzeiPrefs.getMuzeiRotateTime();
                                        scheduleUpdate(System.currentTimeMillis() + updateInterval);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Shows the error through PrefManager, then keeps the rotation
                                // going like the success path does.
                                PrefManager.showError(error);
                                updateInterval = PrefManager.MuzeiPrefs.getMuzeiRotateTime();
                                scheduleUpdate(System.currentTimeMillis() + updateInterval);
                            }
                        });

                //Clearing the cache before the request.
                if (feedUrl != null)
                    AppController.getInstance().getRequestQueue().getCache().remove(feedUrl);


                // Together with the cache removal above (skipped when feedUrl is null), this makes
                // each rotation read the album's current contents rather than a stored response.
                getFeed.setShouldCache(false);
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(getFeed);
            } catch (Exception e) {
                // Failure before queueing: a toast and a report only, and no update is scheduled
                // from this path.
                Toast.makeText(AppController.appContext, getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) e.printStackTrace();
            }
        }
    }

}
