/*
 * Picks a random wallpaper source for the home-screen widget and sets a wallpaper from it.
 * loadWallpapers sends an authenticated Volley request for the folder list. The response listener
 * turns each matching folder name into a Category and keeps those in the widget selection. It then
 * draws one slot at random, counting favourites as an extra slot when they are selected. A
 * favourite is set at once through Utils.setWallpaper, while an album is handed to WallpaperLoader
 * with the shared wallpapers list.
 */
package com.velneria.walloid.chirag.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.chirag.util.Utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velneria.walloid.chirag.model.AlbumNames;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.constants.AppConstants;
import app.grid.WallpaperLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Widget {

    public Context context;
    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Passed to WallpaperLoader and returned by loadWallpapers. Nothing in this class adds to it.
     */
    public List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();

    public Widget(Context context) {
        this.context = context;
    }

    public List<Wallpaper> loadWallpapers(final Activity mActivity) {
        // replaceAll reads the placeholder as a regex, but it has no special characters, so it
        // matches literally.
        String endpoint = AppConstants.cloudinaryFoldersUrl.replaceAll("_CLOUDINARY_CLOUD_NAME", AppConstants.cloudinaryFolder);
        Request jsonReq = new JsonObjectRequest(Request.Method.GET, endpoint, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<Category> categories = new ArrayList<Category>();
                String brand = null;
                try {
                    // Parsing json array response
                    // loop through each json object
                    JSONArray folders = response.getJSONArray("folders");
                    if (folders != null) {
                        for (int i = 0; i < folders.length(); i++) {
                            JSONObject folder = (JSONObject) folders.get(i);
                            String id = folder.getString("path");
                            String folderName = folder.getString("name");
                            Category cat = new Category();
                            // Only names starting with S, C or M in either case and with '*'
                            // second are parsed. A name made of just one of these letters throws
                            // at charAt(1), which ends the loop through the catch and keeps the
                            // categories already gathered.
                            if ((folderName.charAt(0) == 'S') || (folderName.charAt(0) == 'C') || (folderName.charAt(0) == 's') || (folderName.charAt(0) == 'c') || (folderName.charAt(0) == 'M') || (folderName.charAt(0) == 'm')) {
                                if (folderName.charAt(1) == '*') {
                                    int modelEnd = folderName.length();
                                    if (folderName.contains("-"))
                                        modelEnd = folderName.lastIndexOf('-');
                                    // For "S*tag_model-artist" the type is "S", and tags run from
                                    // after '*' to the last '_', giving "tag". The model runs from
                                    // after '_' to the last '-', giving "model", and the artist
                                    // follows the '-', giving "artist". Without a '-', the model
                                    // runs to the end and the artist stays null.
                                    String type = String.valueOf(folderName.charAt(0));
                                    int underscoreIndex = folderName.lastIndexOf('_');
                                    int starIndex = folderName.indexOf('*');
                                    // A name with no '_' makes underscoreIndex -1, so substring throws
                                    // and the loop stops.
                                    String tags = folderName.substring(starIndex + 1, underscoreIndex);
                                    String model = folderName.substring(underscoreIndex + 1, modelEnd);
                                    String artistName = null;
                                    if (folderName.contains("-"))
                                        artistName = folderName.substring(modelEnd + 1);
                                    // brand is null when AlbumNames has none for these tags.
                                    if (AlbumNames.brand(tags) != null)
                                        brand = AlbumNames.brand(tags);
                                    else
                                        brand = null;
                                    cat.categoryId = id;
                                    cat.title = folderName;
                                    cat.setBrand(brand);
                                    cat.device = model;
                                    cat.type = type;
                                    cat.oem = tags;
                                    cat.badge = artistName;
                                    // Only albums whose tags are in the widget selection become
                                    // candidates.
                                    if (PrefManager.SettingsPrefs.isInWidgetSelection(tags)) {
                                        categories.add(cat);
                                        PrefManager.SettingsPrefs.logError(TAG, "Adding album");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure shows an error toast, but the selection below still runs on
                    // whatever categories were gathered before it.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (AppConstants.debugMode) e.printStackTrace();
                    Toast.makeText(context, R.string.msg_unknown_error, Toast.LENGTH_LONG).show();
                }
                Boolean favouritesSelected = PrefManager.SettingsPrefs.isInWidgetSelection("Favourites");
                // With no albums and favourites not selected, the user is asked to choose a source
                // and nothing is set.
                if (categories.size() == 0 && !favouritesSelected) {
                    if (categories.size() == 0)
                        Toast.makeText(context, AppController.appContext.getResources().getString(R.string.select_source), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, context.getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
                } else {
                    // With favourites selected and 3 albums, nextInt(4) gives 0 to 3. A 0 picks
                    // favourites, and a 2 becomes album index 1 after the decrement below. With
                    // favourites and no albums, nextInt(1) always gives 0.
                    int categoriesSize = categories.size();
                    List<Wallpaper> favList = PrefManager.MuzeiPrefs.getFavourites();
                    PrefManager.SettingsPrefs.logError(TAG, "favList.size " + favList.size());
                    Random random = new Random();
                    // Slot 0 stands for the favourites when they are selected
                    int selectedCatPos = random.nextInt(favouritesSelected ? categoriesSize + 1 : categoriesSize);

                    int favouritePosition = 0;
                    if (favouritesSelected && (favList.size() >= 0) && (selectedCatPos == 0)) {
                        // An empty favourites list only shows a hint, and no wallpaper is set.
                        if (favList.size() == 0)
                            Toast.makeText(context, AppController.appContext.getResources().getString(R.string.add_favs_walls), Toast.LENGTH_SHORT).show();
                        else {
                            if (favList.size() > 1)
                                favouritePosition = random.nextInt(favList.size());
                            else
                                favouritePosition = 0;
                            PrefManager.SettingsPrefs.logDebug("Widget", "Selected from Fav Section.");
                            Utils utils = new Utils(AppController.appContext);
                            // saveCopy, cached and useUrl are true and fromStorage is false, so
                            // the task skips the download, streams the favourite's URL into
                            // WallpaperManager and adds it to widget history.
                            utils.setWallpaper(favList.get(favouritePosition), true, true, true, false, mActivity, false);
                        }
                    } else {
                        // Shifts past the favourites slot 0, so the index matches positions in
                        // categories.
                        if (favouritesSelected)
                            selectedCatPos -= 1;
                        PrefManager.SettingsPrefs.logDebug("Widget", "Selecting from " + categories.get(selectedCatPos).oem);
                        // switchToCloudinary picks the album source. One option appends the folder
                        // path to the Cloudinary resources URL. The other builds the Picasa feed
                        // URL from the Google username and the album id.
                        if (AppConstants.switchToCloudinary) {
                            String albumUrl = AppConstants.cloudinaryResourcesUrl + categories.get(selectedCatPos).categoryId + "/";
                            albumUrl = albumUrl.replaceAll("_CLOUDINARY_CLOUD_NAME", AppConstants.cloudinaryFolder);
                            WallpaperLoader.loadCloudinaryWallpapers(context, albumUrl, categories.get(selectedCatPos), null, null, wallpapers, true, mActivity, null, 0, 0);
                        } else {
                            String albumUrl = (AppConstants.picasaFeedHost + "/data/feed/api/user/_PICASA_USER_/albumid/_ALBUM_ID_?alt=json&deprecation-extension=true").replace("_PICASA_USER_", AppController.getInstance().getPrefManager().getGoogleUsername()).replace("_ALBUM_ID_", categories.get(selectedCatPos).categoryId);
                            WallpaperLoader.loadPicasaWallpapers(context, albumUrl, categories.get(selectedCatPos), null, null, wallpapers, true, mActivity, null, 0, 0);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors are logged and passed to PrefManager.showError, and no wallpaper
                // is set.
                PrefManager.SettingsPrefs.logError(TAG, "Volley Error: " + error.getMessage());
                PrefManager.showError(error);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // Sends HTTP Basic credentials: the API key and secret joined by ':' and
                // Base64-encoded. NO_WRAP keeps a line break out of the header value.
                HashMap<String, String> headers = new HashMap<String, String>();
                String keys = String.format("%s:%s", AppConstants.cloudinaryApiKey, AppConstants.cloudinaryApiSecret);
                headers.put("Authorization", "Basic " + Base64.encodeToString(keys.getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        // The timeout is 500000 ms with no retries, so a slow server is waited on once rather than
        // asked again.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonReq.setCacheEntry(null);
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
        // Returned right after the request is queued, while it is still pending.
        return wallpapers;
    }
}
