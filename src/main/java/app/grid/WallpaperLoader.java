/*
 * Fetches a wallpaper feed as JSON over Volley, turns a window of its entries into Wallpaper
 * objects appended to a caller-supplied list, and then refreshes a grid adapter or, in wall-setter
 * mode, applies a randomly picked wallpaper. The two entry points differ in feed shape: one reads
 * a feed/entry array with media groups, the other a resources array with custom context fields and
 * sends a Basic Authorization header. Both share the Category as state across calls: each response
 * records the item count and the last requested end, and later calls use these to skip windows
 * already requested. Results arrive asynchronously, so the list is filled only when the response
 * handler runs.
 */
package app.grid;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.chirag.util.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.velneria.walloid.chirag.model.AlbumNames;
import app.constants.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperLoader {
    /**
     * Returns originalList at once, before any network reply, so a caller reading it immediately
     * sees only items from earlier calls. start and end bound the index window of feed entries to
     * convert, and an end of 0 means through the last entry.
     */
    public static List<Wallpaper> loadPicasaWallpapers(final Context mContext, String url, final Category category, final View lyt_failed, final ProgressWheel progress_wheel, final List<Wallpaper> originalList, final Boolean isForWallSetter, final Activity wallpaperSetActivity, final WallpaperGridAdapter adapter, int start, int end) {

        Request<?> request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Set only once all early-exit checks pass, so the finally block can tell a real
                // load from an early return or from a parse failure before that point.
                boolean loaded = false;
                try {
                    // Any missing key here throws JSONException, which jumps to the catch and then
                    // the finally block.
                    JSONObject objectFeed = response.getJSONObject("feed");
                    JSONArray entryArray = objectFeed.getJSONArray("entry");
                    int loopStart = start;
                    int loopEnd = end;
                    // The total count is stored before the guards, so the second guard compares
                    // the list against this response's size.
                    category.setNoOfWalls(entryArray.length());
                    PrefManager.SettingsPrefs.logError("JsonHelper", "ORIGINAL VALUE Start= " + loopStart + "  End= " + loopEnd + " category limit" + category.getLastLimit());
                    // Three guards end the call early, each only when an adapter is present: start
                    // already past the last entry; the list already holding at least as many items
                    // as the feed; or a nonzero start below the end recorded by an earlier call,
                    // e.g. lastLimit 40 and start 20. The finally block still runs after these
                    // returns.
                    if (loopStart >= entryArray.length() && adapter != null) {
                        PrefManager.SettingsPrefs.logError("JsonHelper", "REASON 1 Returning null at start= " + loopStart);
                        PrefManager.SettingsPrefs.logError("JsonHelper", loopStart + ">=" + entryArray.length());
                        adapter.notifyDataSetChanged();
                        return;
                    } else if (originalList.size() >= category.getNoOfWalls() && adapter != null) {
                        PrefManager.SettingsPrefs.logError("JsonHelper", "REASON 2 Returning null at start= " + loopStart);
                        PrefManager.SettingsPrefs.logError("JsonHelper", originalList.size() + ">=+" + category.getNoOfWalls());
                        adapter.notifyDataSetChanged();
                        return;
                    } else if (loopStart != 0 && loopStart < category.getLastLimit() && adapter != null) {
                        PrefManager.SettingsPrefs.logError("JsonHelper", "REASON 3 Returning null at start= " + loopStart + "when limit is" + category.getLastLimit());
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    // Clamps the window: with 50 entries, an end of 0 or 80 becomes 50, while an
                    // end of 40 stays 40.
                    if (loopEnd == 0 || loopEnd > entryArray.length()) loopEnd = entryArray.length();


                    // Small feeds are taken whole: with 25 entries and end 10, loopEnd becomes 25,
                    // so every entry from start onward is added.
                    if (entryArray.length() < 30) {
                        loopEnd = entryArray.length();
                    }
                    PrefManager.SettingsPrefs.logError("JsonHelper", "Modifiedz VALUE Start= " + loopStart + "  End= " + loopEnd);

                    // Records the requested end, not the clamped loopEnd, so after a call with end
                    // 0 the stored limit is 0 and the third guard cannot fire on the next call.
                    category.setLastLimit(end);
                    loaded = true;
                    for (int i = loopStart; i < loopEnd; i++) {
                        JSONObject entryObj = (JSONObject) entryArray.get(i);

                        // An entry lacking these fields throws and ends the loop, keeping the
                        // items already added.
                        JSONArray mediaThumbnailArray = entryObj.getJSONObject("media$group").getJSONArray("media$thumbnail");
                        JSONArray mediaContentArray = entryObj.getJSONObject("media$group").getJSONArray("media$content");

                        // Entries with no content item are skipped, so the list can grow by fewer
                        // than loopEnd minus loopStart.
                        if (mediaContentArray.length() > 0) {
                            JSONObject c = (JSONObject) mediaContentArray.get(0);

                            // image url
                            String url = c.getString("url");

                            // image id
                            JSONObject idObject = entryObj.getJSONObject("id");
                            // The id text with a fixed suffix appended becomes the wallpaper's
                            // identifier.
                            String imgThumbId = idObject.getString("$t") + "&imgmax=d";

                            // image width and height
                            int imgWidth = c.getInt("width");
                            int imgHeight = c.getInt("height");

                            // The dimensions passed to Wallpaper are these string values from the
                            // gphoto fields, not the integers read from the content item.
                            String gphoto_imgHeight = entryObj.getJSONObject("gphoto$height").getString("$t");
                            String gphoto_imgWidth = entryObj.getJSONObject("gphoto$width").getString("$t");

                            // image thumbnail url
                            int thumbQuality = PrefManager.SettingsPrefs.getThumbnailQuality();
                            String thumb;
                            // A quality of 0, 1 or 2 selects that index in the thumbnail array; 3
                            // or more uses the full image url as the thumbnail.
                            if (thumbQuality < 3) {
                                JSONObject thumbObj = (JSONObject) mediaThumbnailArray.get(thumbQuality);
                                thumb = thumbObj.getString("url");

                            } else {
                                thumb = url;
                            }

                            Wallpaper w = new Wallpaper(imgThumbId, url, gphoto_imgWidth, gphoto_imgHeight,
                                    AlbumNames.name(category, i, false, false), category, thumb);

                            originalList.add(w);
                        }

                    }

                    // Outside wall-setter mode, a completed parse hides the spinner and shows
                    // lyt_failed; the catch path leaves both views as they were.
                    if (!isForWallSetter) {
                        if (progress_wheel != null)
                            progress_wheel.setVisibility(View.GONE);
                        if (lyt_failed != null)
                            lyt_failed.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (AppConstants.verboseLogging) e.printStackTrace();
                    // The finally block still runs after this, so items added before the failure
                    // stay in the list and the adapter is still notified.
                    Toast.makeText(mContext, mContext.getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                } finally {
                    // When start is 0 and this call got as far as loading, the first item is
                    // removed; an early return above leaves the list as it was.
                    if (loaded && start == 0 && originalList != null && originalList.size() != 0) {
                        originalList.remove(0);
                        try {
                            // One wallpaper is chosen from what remains after the removal: with 4
                            // items, nextInt(4) gives an index from 0 to 3; with exactly 1 item,
                            // index stays 0.
                            if (isForWallSetter && originalList.size() > 0) {
                                int index = 0;
                                if (originalList.size() > 1) {
                                    Random r = new Random();
                                    index = r.nextInt(originalList.size());
                                }
                                Utils utils = new Utils(AppController.getAppContext());
                                // Failures while applying the wallpaper are caught below and only
                                // recorded, so they never undo the list changes.
                                utils.setWallpaper(originalList.get(index), true, true, true, false, wallpaperSetActivity, false);
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (AppConstants.verboseLogging) e.printStackTrace();

                        }
                    }
                    // Runs after both the success and early-return paths; an empty list skips this
                    // notification.
                    if (adapter != null && originalList.size() > 0) {
                        PrefManager.SettingsPrefs.logError("GridF", "Doing in Middle: adapter.notifyDataSetChanged()");
                        adapter.notifyDataSetChanged();

                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors go only to the shared error handler; the list, views and
                // Category are left untouched.
                PrefManager.showError(error);
            }
        });

        // drop any cached response for this url
        if (url!=null){
            // Removing any cached entry for this url, together with setShouldCache(false) below,
            // makes each call fetch a fresh response.
            AppController.getInstance().getRequestQueue().getCache().remove(url);
        }


        // A 500000 ms timeout, about eight minutes, with zero retries, so a slow or failed request
        // reaches the error listener once rather than being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setShouldCache(false);

        // Enqueuing comes last, so the listeners and policy above are in place before the request
        // can run.
        AppController.getInstance().addToRequestQueue(request);
        PrefManager.SettingsPrefs.logError("GridF", "Doing at last: Exiting JsonHelper");
        return originalList;
    }

    /**
     * Applies the same window and guard rules as the other loader to a resources array, but its
     * finally block never removes the first item, so with start 0 every parsed resource stays in
     * the list.
     */
    public static List<Wallpaper> loadCloudinaryWallpapers(final Context mContext, String url, final Category category, final View lyt_failed, final ProgressWheel progress_wheel, final List<Wallpaper> originalList, final Boolean isForWallSetter, final Activity wallpaperSetActivity, final WallpaperGridAdapter adapter, int start, int end) {

        Request<?> request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseObject) {

                try {
                    // A missing resources key throws before the count is stored, leaving the
                    // Category unchanged.
                    JSONArray resourcesArray = responseObject.getJSONArray("resources");

                    int loopStart = start;
                    int loopEnd = end;
                    category.setNoOfWalls(resourcesArray.length());
                    PrefManager.SettingsPrefs.logError("JsonHelper", "ORIGINAL VALUE Start= " + loopStart + "  End= " + loopEnd + " category limit" + category.getLastLimit());
                    // sanity checks
                    if (loopStart >= resourcesArray.length()) {
                        // The adapter check is nested here: with no adapter and start past the
                        // end, execution continues, the clamped loop adds nothing, while the last
                        // limit and the views are still updated.
                        if (adapter != null) {
                            PrefManager.SettingsPrefs.logError("JsonHelper", "REASON 1 Returning null at start= " + loopStart);
                            PrefManager.SettingsPrefs.logError("JsonHelper", loopStart + ">=" + resourcesArray.length());
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    } else if (originalList.size() >= category.getNoOfWalls() && adapter != null) {
                        PrefManager.SettingsPrefs.logError("JsonHelper", "REASON 2 Returning null at start= " + loopStart);
                        PrefManager.SettingsPrefs.logError("JsonHelper", originalList.size() + ">=+" + category.getNoOfWalls());
                        adapter.notifyDataSetChanged();
                        return;
                    } else if (loopStart != 0 && loopStart < category.getLastLimit() && adapter != null) {
                        PrefManager.SettingsPrefs.logError("JsonHelper", "REASON 3 Returning null at start= " + loopStart + "when limit is" + category.getLastLimit());
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    if (loopEnd == 0 || loopEnd > resourcesArray.length()) loopEnd = resourcesArray.length();

                    if (resourcesArray.length() < 30) {
                        loopEnd = resourcesArray.length();
                    }
                    PrefManager.SettingsPrefs.logError("JsonHelper", "Modifiedz VALUE Start= " + loopStart + "  End= " + loopEnd);
                    // Like the other loader, stores the requested end rather than the clamped one.
                    category.setLastLimit(end);

                    for (int i = loopStart; i < loopEnd; i++) {
                        JSONObject entryObj = (JSONObject) resourcesArray.get(i);
                        // Width and height are read as strings, the form the Wallpaper constructor
                        // receives in the other loader too.
                        String imgThumbId = entryObj.getString("public_id");
                        String imgWidth = entryObj.getString("width");
                        String imgHeight = entryObj.getString("height");
                        String imgLink = entryObj.getString("secure_url");
                        // Each resource must carry context.custom with both thumbnail fields; a
                        // resource missing any of them ends the loop with JSONException.
                        JSONObject imgObj = entryObj.getJSONObject("context");
                        JSONObject imgCustomObj = imgObj.getJSONObject("custom");
                        String thumb = imgCustomObj.getString("thumbnail1");
                        String thumbUrl_quality2 = imgCustomObj.getString("thumbnail2");
                        // When refreshIntervalDays equals 1 the first custom thumbnail is kept;
                        // any other value switches to the second.
                        if (AppConstants.refreshIntervalDays == 1l) {
                            thumb = thumb;
                        } else {
                            thumb = thumbUrl_quality2;
                        }
                        Wallpaper w = new Wallpaper(imgThumbId, imgLink, imgWidth, imgHeight,
                                AlbumNames.name(category, i, false, false), category, thumb);
                        originalList.add(w);
                    }

                    if (!isForWallSetter) {
                        if (progress_wheel != null)
                            progress_wheel.setVisibility(View.GONE);
                        if (lyt_failed != null)
                            lyt_failed.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (AppConstants.verboseLogging) e.printStackTrace();
                    Toast.makeText(mContext, mContext.getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                } finally {
                    // There is no loaded flag here, so this also runs after an early return: with
                    // start 0 and a non-empty list from earlier calls, wall-setter mode still
                    // picks and applies one wallpaper.
                    if (start == 0 && originalList != null && originalList.size() != 0) {
                        try {
                            if (isForWallSetter && originalList.size() > 0) {
                                int index = 0;
                                if (originalList.size() > 1) {
                                    Random r = new Random();
                                    index = r.nextInt(originalList.size());
                                }
                                Utils utils = new Utils(AppController.getAppContext());
                                utils.setWallpaper(originalList.get(index), true, true, true, false, wallpaperSetActivity, false);
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (AppConstants.verboseLogging) e.printStackTrace();

                        }
                    }

                    if (adapter != null && originalList.size() > 0) {
                        PrefManager.SettingsPrefs.logError("GridF", "Doing in Middle: adapter.notifyDataSetChanged()");
                        adapter.notifyDataSetChanged();

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                PrefManager.showError(error);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Key and secret are joined as key:secret and Base64-encoded without line breaks
                // into a Basic Authorization header, built afresh each time Volley asks for
                // headers.
                String authString = String.format("%s:%s", AppConstants.cloudinaryApiKey, AppConstants.cloudinaryApiSecret);
                String authStringBase64 = "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", authStringBase64);
                return headers;
            }
        };
        // drop any cached response for this url
        if (url!=null){
            // As in the other loader, cache removal plus setShouldCache(false) forces a network
            // fetch.
            AppController.getInstance().getRequestQueue().getCache().remove(url);
        }

        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(request);
        PrefManager.SettingsPrefs.logError("GridF", "Doing at last: Exiting JsonHelper");
        // Like the other loader, returns the list before the response arrives; it fills in only
        // when the listener runs.
        return originalList;
    }
}
