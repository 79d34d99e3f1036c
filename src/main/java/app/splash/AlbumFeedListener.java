/*
 * Parses a JSON album feed reply for the splash screen's PicasaLoadTask. Each entry whose title
 * follows the type-star naming pattern becomes a Category, which is filed into the
 * SplashActivity's shared lists by its first letter. Entries of type X set three app flags in
 * PrefManager.SettingsPrefs and do not become wallpaper albums. After the loop the lists are saved
 * through the app's PrefManager and packed into an Intent, together with any album or tag named by
 * a notification. MainActivity is then started and the splash finishes, while a failure outside a
 * single entry marks the task unsuccessful and hands control to its onPostExecute.
 */
package app.splash;

import android.content.Intent;
import android.os.Parcelable;

import app.constants.AppConstants;

import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.MainActivity;

import com.android.volley.Response;
import com.velneria.walloid.chirag.model.AlbumNames;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumFeedListener implements Response.Listener {

    /**
     * Task whose splashActivity owns the category lists filled here, and whose success flag and
     * onPostExecute receive the outcome.
     */
    public final SplashActivity.PicasaLoadTask owner;

    public AlbumFeedListener(SplashActivity.PicasaLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object jsonObject) {
        // Any failure outside the per-entry try reaches the outer catch, which sets owner.success
        // to false, runs the task's error step and does not start MainActivity.
        JSONObject object = (JSONObject) jsonObject;
        // The cast above sits outside this try, so a reply that is not a JSONObject throws out of
        // onResponse instead of reaching the catch below.
        try {
            // org.json throws when "feed" or "entry" is missing, so such a reply ends the whole
            // load here rather than launching with empty lists.
            JSONObject feedObject = object.getJSONObject("feed");
            JSONArray entryArray = feedObject.getJSONArray("entry");

            if (entryArray != null) {
                // Entries are handled in feed order and are only appended to the activity's lists,
                // which are never cleared here, so list order follows the feed.
                for (int i = 0; i < entryArray.length(); i++) {
                    PrefManager.SettingsPrefs.logDebug("CE", "Code Execution started");
                    // An entry without a thumbnail or with a title too short to read is skipped
                    // the same way.
                    try {
                    JSONObject entryObject = (JSONObject) entryArray.get(i);

                    JSONObject mediaGroup =
                            entryObject.getJSONObject("media$group");

                    JSONArray mediaContentArray = mediaGroup
                            .getJSONArray("media$thumbnail");

                    // Only the first thumbnail is read, and its "url" becomes the category icon.
                    JSONObject image = (JSONObject) mediaContentArray.get(0);

                    JSONObject albumIdObj = entryObject
                            .getJSONObject("gphoto$id");

                    // The "$t" text of gphoto$id becomes categoryId, and it is the value that
                    // notificationAlbumId is compared with.
                    String albumId = albumIdObj.getString("$t");

                    JSONObject albumTitleObj = entryObject
                            .getJSONObject("title");

                    String albumTitle = albumTitleObj.getString("$t");

                    // A title whose first character is not S, C, M or X in either case, or whose
                    // second character is not '*', leaves this Category unused, and the entry is
                    // dropped with no log.
                    Category category = new Category();

                    // Titles follow "<type>*<oem>_<device>" with an optional "-<tag>" suffix
                    if ((albumTitle.charAt(0) == 'S' || albumTitle.charAt(0) == 'C' || albumTitle.charAt(0) == 's' || albumTitle.charAt(0) == 'c'
                            || albumTitle.charAt(0) == 'M' || albumTitle.charAt(0) == 'm' || albumTitle.charAt(0) == 'x' || albumTitle.charAt(0) == 'X') && albumTitle.charAt(1) == '*') {

                    try {
                        String strTag = null;
                        int last = albumTitle.length();
                        // Worked example for "S*Foo_Bar-new": the '*' is at 1, the last '_' at 5
                        // and the last '-' at 9, so oem is "Foo" (2 to 5), device is "Bar" (6 to
                        // 9) and the tag is "new" (from 10). Without a '-', the device runs to the
                        // end and the tag stays null.
                        int indexOfPremium = albumTitle.lastIndexOf('_');
                        // Only the last '-' counts, so a hyphen after the last '_' cuts the device
                        // name short and everything after it becomes the tag.
                        if (albumTitle.contains("-")) {
                            last = albumTitle.lastIndexOf('-');
                        }

                        int indexBrand = albumTitle.indexOf('*');
                        String sUrl = String.valueOf(image.getString("url"));
                        category.icon = sUrl;

                        String type = String.valueOf(albumTitle.charAt(0));
                        category.type = type;
                        // With no '_', indexOfPremium is -1, and a '-' placed before the last '_'
                        // makes last smaller than indexOfPremium + 1. Both cases make substring
                        // throw StringIndexOutOfBoundsException, which the catch below logs as a
                        // naming issue.
                        String oem = albumTitle.substring(indexBrand + 1, indexOfPremium);
                        category.oem = oem;

                        String premium = albumTitle.substring(indexOfPremium + 1, last);
                        category.device = premium;

                        // get the custom tags
                        if (albumTitle.contains("-")) {
                            strTag = albumTitle.substring(last + 1);
                        }

                        String brand = null;

                        if (AlbumNames.brand(oem) != null) {
                            brand = AlbumNames.brand(oem);
                        }
                        category.setBrand(brand);

                        category.categoryId = albumId;
                        category.title = albumTitle;

                        category.badge = strTag;

                        // Every tagged entry, X types included, goes to customCategories, which is
                        // sent as "TAGS". It also joins materialCategories when its tag equals the
                        // notification tag, ignoring case.
                        if (strTag != null) {
                            owner.splashActivity.customCategories.add(category);
                            if (SplashActivity.notificationTag != null && SplashActivity.notificationTag.equalsIgnoreCase(strTag)) {
                                owner.splashActivity.materialCategories.add(category);
                            }
                        }

                        // If several albums match the notification id, the last one in feed order
                        // becomes selectedCategory.
                        if (SplashActivity.notificationAlbumId != null && SplashActivity.notificationAlbumId.equalsIgnoreCase(albumId)) {
                            owner.splashActivity.selectedCategory = category;
                        }

                        // "X" entries carry app flags instead of wallpapers
                        if (type.equalsIgnoreCase("X") || type.equalsIgnoreCase("x")) {
                            if (oem.equalsIgnoreCase("Announcement")) {
                                PrefManager.SettingsPrefs.logError("SplashActivity", "Announcement Status: " + premium);
                                if (premium.equalsIgnoreCase("TRUE")) {
                                    PrefManager.SettingsPrefs.setAnnouncementStatus(true);
                                } else {
                                    PrefManager.SettingsPrefs.setAnnouncementStatus(false);
                                }
                            }

                            if (oem.equalsIgnoreCase("Slash")) {
                                PrefManager.SettingsPrefs.logError("SplashActivity", "r: " + premium);
                                if (premium.equalsIgnoreCase("TRUE")) {
                                    PrefManager.SettingsPrefs.setSlashStatus(true);
                                } else {
                                    PrefManager.SettingsPrefs.setSlashStatus(false);
                                }
                            }

                            if (oem.equalsIgnoreCase("Crack")) {
                                PrefManager.SettingsPrefs.logError("SplashActivity", "Crack Status: " + premium);
                                if (premium.equalsIgnoreCase("TRUE")) {
                                    PrefManager.SettingsPrefs.setCrackCheckStatus(true);
                                } else {
                                    PrefManager.SettingsPrefs.setCrackCheckStatus(false);
                                }
                            }

                        } else {
                            // Every non-X entry, S, C and M alike, gets its info from
                            // AlbumNames.name and joins proCategories, which saveAlbums stores
                            // below.
                            category.info = AlbumNames.name(category, 0, true, true);
                            owner.splashActivity.proCategories.add(category);
                        }

                        // Matching is by exact letter in either case: S goes to allCategories and
                        // C to wallpaperCategories, each also registering its oem as a credit with
                        // MuzeiPrefs, and M goes to stockCategories.
                        if (type.equals("S") || type.equals("s")) {
                            PrefManager.MuzeiPrefs.addOemCredit(owner.splashActivity.context, category.oem);
                            owner.splashActivity.allCategories.add(category);
                        } else if (type.equals("C") || type.equals("c")) {
                            PrefManager.MuzeiPrefs.addCustomCredit(owner.splashActivity.context, category.oem);
                            owner.splashActivity.wallpaperCategories.add(category);
                        } else if (type.equals("M") || type.equals("m")) {
                            owner.splashActivity.stockCategories.add(category);
                        }
                    } catch (java.lang.StringIndexOutOfBoundsException e) {
                        // A malformed title skips just this entry. It is logged with the title and
                        // recorded in Crashlytics with a naming-convention note, and the loop goes
                        // on.
                        PrefManager.SettingsPrefs.logDebug(SplashActivity.TAG, "Issue Detected here: " + albumTitle);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (AppConstants.verboseLogging)
                            e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log("Issue Detected here: " + albumTitle + " >> " + "Album Naming Convention Issue.");

                    } catch (Exception e) {
                        // Any other failure while parsing or filing the entry is recorded and
                        // skips only that entry.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (AppConstants.verboseLogging)
                            e.printStackTrace();
                    }
                    }
                    } catch (Exception e) {
                        // Failures before the pattern check, such as a missing media$group,
                        // gphoto$id or title, are only recorded, with no debug log.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            // The lists are saved before the Intent is built, so they stay stored even if
            // launching MainActivity below throws.
            AppController.getInstance().getPrefManager().saveAlbums(owner.splashActivity.proCategories);
            PrefManager prefManager = AppController.getInstance().getPrefManager();
            prefManager.saveStockRomAlbums(owner.splashActivity.allCategories);
            prefManager.saveCustomRomAlbums(owner.splashActivity.wallpaperCategories);
            prefManager.saveMaterialWalls(owner.splashActivity.stockCategories);

            Intent i = new Intent(owner.splashActivity.getApplicationContext(), MainActivity.class);
            // The S, C and M lists travel under stockThemeKey, customThemeKey and "MATERIAL", and
            // every tagged entry travels under "TAGS".
            i.putParcelableArrayListExtra(AppConstants.stockThemeKey, (ArrayList<? extends Parcelable>) owner.splashActivity.allCategories);
            i.putParcelableArrayListExtra(AppConstants.customThemeKey, (ArrayList<? extends Parcelable>) owner.splashActivity.wallpaperCategories);
            i.putParcelableArrayListExtra("MATERIAL", (ArrayList<? extends Parcelable>) owner.splashActivity.stockCategories);
            i.putParcelableArrayListExtra("TAGS", (ArrayList<? extends Parcelable>) owner.splashActivity.customCategories);


            // A matched notification album takes precedence. The tag extras are added only when no
            // album matched, and only if at least one entry carried the notification tag.
            if (SplashActivity.notificationAlbumId != null && owner.splashActivity.selectedCategory != null) {

                i.putExtra("notificationAlbumId", SplashActivity.notificationAlbumId);
                i.putExtra("notificationAlbum", owner.splashActivity.selectedCategory);
                PrefManager.SettingsPrefs.logDebug("SendMain", "Sending AlbumId to MainActivity" + SplashActivity.notificationAlbumId);
            } else {
                if (SplashActivity.notificationTag != null && owner.splashActivity.materialCategories.size() != 0) {
                    i.putExtra("notificationTag", SplashActivity.notificationTag);
                    i.putParcelableArrayListExtra("notificationTagAlbum", (ArrayList<? extends Parcelable>) owner.splashActivity.materialCategories);
                    PrefManager.SettingsPrefs.logDebug("SendMain", "Sending TAGS to MainActivity" + SplashActivity.notificationTag);
                }
            }

            // success is set before the launch; if starting or finishing throws, the catch resets
            // it to false.
            owner.success = true;

            // The splash finishes right after handing off, so it is not left on the back stack
            // behind MainActivity.
            owner.splashActivity.startActivity(i);
            owner.splashActivity.finish();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging)
                e.printStackTrace();
            // success is set to false before onPostExecute(null), so the task already holds the
            // failure when that call runs.
            owner.success = false;
            owner.onPostExecute(null);
        }
    }
}
