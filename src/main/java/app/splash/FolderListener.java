/*
 * Parses a folder-list JSON reply for the splash screen's CloudinaryLoadTask. Each folder whose
 * name follows the type-star naming pattern becomes a Category, which is filed into
 * SplashActivity's shared lists by its first letter. Folders of type X set app flags in
 * PrefManager.SettingsPrefs and do not become albums. The lists are then saved through
 * PrefManager, and MainActivity is started with the tagged list and any notification album or tag
 * before the splash finishes. Every folder gets the same fixed icon URL. A failure that escapes
 * the per-folder handling marks the task unsuccessful and calls its onPostExecute.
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

public class FolderListener implements Response.Listener {

    /**
     * Task whose splashActivity owns the category lists filled here, and whose success flag and
     * onPostExecute receive the outcome.
     */
    public final SplashActivity.CloudinaryLoadTask owner;

    public FolderListener(SplashActivity.CloudinaryLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object jsonObject) {
        // The cast happens before the try, so a reply that is not a JSONObject throws out of
        // onResponse instead of reaching the catch below.
        JSONObject object = (JSONObject) jsonObject;
        try {
            // A reply without "folders" throws here, and the outer catch sets owner.success
            // false and runs the task's error step.
            JSONArray folderArray = object.getJSONArray("folders");

            if (folderArray != null) {
                // Folders are handled in reply order and are only appended to the activity's
                // lists, which are never cleared here.
                for (int i = 0; i < folderArray.length(); i++) {
                    // A folder whose name is too short to read is skipped.
                    try {
                    JSONObject folderObject = (JSONObject) folderArray.get(i);

                    // getString throws JSONException when "path" or "name" is missing. The catch
                    // around each folder handles only StringIndexOutOfBoundsException, so such a
                    // folder ends the whole load in the outer catch.
                    String albumId = folderObject.getString("path");

                    String albumTitle = folderObject.getString("name");

                    // A name whose first character is not S, C, M or X in either case, or whose
                    // second character is not '*', leaves this Category unused, and the folder is
                    // dropped with no log.
                    Category category = new Category();

                    // Folder names follow "<type>*<oem>_<device>" with an optional "-<tag>" suffix
                    if ((albumTitle.charAt(0) == 'S' || albumTitle.charAt(0) == 'C' || albumTitle.charAt(0) == 's' || albumTitle.charAt(0) == 'c'
                            || albumTitle.charAt(0) == 'M' || albumTitle.charAt(0) == 'm' || albumTitle.charAt(0) == 'x' || albumTitle.charAt(0) == 'X') && albumTitle.charAt(1) == '*') {

                        try {
                            String strTag = null;
                            int last = albumTitle.length();
                            // Worked example for "C*Foo_Bar": the '*' is at 1, the last '_' at 5,
                            // and with no '-' last stays at the length 9, so oem is "Foo", device
                            // is "Bar" and the tag stays null.
                            int indexOfPremium = albumTitle.lastIndexOf('_');
                            if (albumTitle.contains("-")) {
                                last = albumTitle.lastIndexOf('-');
                            }

                            int indexBrand = albumTitle.indexOf('*');

                            // No field of the folder is read for the icon, so every category
                            // shares this one value.
                            String sUrl = String.valueOf("https://lh3.googleusercontent.com/-fNywj3tpfcI/WDC5Op9DfvE/AAAAAAAA384/xxoL72HNe3sCwhsafU0ULk-G0tWNCma0wCHMYCg/s160-c/6354782735651012337");
                            category.icon = sUrl;

                            String type = String.valueOf(albumTitle.charAt(0));
                            category.type = type;
                            // With no '_', indexOfPremium is -1, and a '-' placed before the last
                            // '_' makes last smaller than indexOfPremium + 1. Both cases make
                            // substring throw, and the catch below logs the name as a naming
                            // issue.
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

                            // The folder path, not its name, becomes categoryId, and it is the
                            // value that notificationAlbumId is matched against below.
                            category.categoryId = albumId;
                            category.title = albumTitle;

                            category.badge = strTag;

                            // Every tagged folder, X types included, goes to customCategories. It
                            // also joins materialCategories when its tag equals the notification
                            // tag, ignoring case.
                            if (strTag != null) {
                                owner.splashActivity.customCategories.add(category);
                                if (SplashActivity.notificationTag != null && SplashActivity.notificationTag.equalsIgnoreCase(strTag)) {
                                    owner.splashActivity.materialCategories.add(category);
                                }
                            }

                            // If several folders match the notification id, the last one in reply
                            // order becomes selectedCategory.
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
                                // Every non-X folder, S, C and M alike, gets its info from
                                // AlbumNames.name and joins proCategories, which saveAlbums stores
                                // below.
                                category.info = AlbumNames.name(category, 0, true, true);
                                owner.splashActivity.proCategories.add(category);
                            }

                            // S folders go to allCategories and C folders to wallpaperCategories,
                            // each also registering its oem as a credit with MuzeiPrefs, and M
                            // folders go to stockCategories.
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
                            // A malformed name skips just this folder. It is logged with the name
                            // and recorded in Crashlytics with a naming-convention note, and the
                            // loop goes on.
                            PrefManager.SettingsPrefs.logDebug(SplashActivity.TAG, "Issue Detected here: " + albumTitle);
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (AppConstants.verboseLogging)
                                e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log("Issue Detected here: " + albumTitle + " >> " + "Album Naming Convention Issue.");

                        } catch (Exception e) {
                            // Any other failure while parsing or filing the folder is recorded and
                            // skips only that folder.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (AppConstants.verboseLogging)
                                e.printStackTrace();
                        }
                    }
                    } catch (java.lang.StringIndexOutOfBoundsException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            // The lists are saved before the Intent is built, so they stay stored even if the
            // launch below throws.
            AppController.getInstance().getPrefManager().saveAlbums(owner.splashActivity.proCategories);
            PrefManager prefManager = AppController.getInstance().getPrefManager();
            prefManager.saveStockRomAlbums(owner.splashActivity.allCategories);
            prefManager.saveCustomRomAlbums(owner.splashActivity.wallpaperCategories);
            prefManager.saveMaterialWalls(owner.splashActivity.stockCategories);

            Intent i = new Intent(owner.splashActivity.getApplicationContext(), MainActivity.class);
            // Only the tagged list is put in the Intent; the S, C and M lists are only saved
            // above.
            i.putParcelableArrayListExtra("TAGS", (ArrayList<? extends Parcelable>) owner.splashActivity.customCategories);


            // A matched notification album takes precedence. The tag extras are added only when no
            // album matched, and only if at least one folder carried the notification tag.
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
