package com.velneria.walloid.chirag.muzei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.internal.SourceState;
import com.google.gson.Gson;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;

import app.constants.AppConstants;
import feedserver.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WalloidArtSourceTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private FeedServer server;
    private final String savedHost = AppConstants.picasaFeedHost;

    @Before
    public void startFeedOnWifi() throws Exception {
        server = new FeedServer(new File("stubs/feed-data"));
        AppConstants.picasaFeedHost = server.start().replaceFirst("/$", "");
        ConnectivityManager cm = (ConnectivityManager) AppController.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the Wi-Fi slot and the active network are set, so a lookup by either way finds a
        // connected Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @After
    public void stopFeed() {
        server.stop();
        AppConstants.picasaFeedHost = savedHost;
    }

    /** Subscribes as Muzei does, which makes the source fetch its first artwork. */
    private static void subscribe() {
        Context context = AppController.getAppContext();
        Intent subscribe = new Intent("com.google.android.apps.muzei.api.action.SUBSCRIBE")
                .setComponent(new ComponentName(context, WalloidArtSource.class))
                .putExtra("com.google.android.apps.muzei.api.extra.SUBSCRIBER_COMPONENT",
                        new ComponentName("net.nurik.roman.muzei", "com.google.android.apps.muzei.SourceSubscriberService"))
                .putExtra("com.google.android.apps.muzei.api.extra.TOKEN", "token");
        Robolectric.buildService(WalloidArtSource.class, subscribe).create().startCommand(0, 1);
    }

    /** The artwork the source sends to its subscriber (Volley and the source use their own threads). */
    private static Artwork published() throws InterruptedException {
        // There are up to 500 rounds of 20 ms, about 10 seconds; each round drains every started
        // service and skips publishes without artwork.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent sent;
            while ((sent = shadowOf(AppController.getInstance()).getNextStartedService()) != null) {
                if ("com.google.android.apps.muzei.api.action.PUBLISH_UPDATE".equals(sent.getAction())) {
                    Artwork artwork = SourceState.fromBundle(sent.getBundleExtra("com.google.android.apps.muzei.api.extra.STATE")).getCurrentArtwork();
                    if (artwork != null) return artwork;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no artwork published");
    }

    /**
     * Asks for the next artwork, as Muzei's next button does, and returns the one this draw
     * publishes, not the current state that a new source sends when it starts.
     */
    private static Artwork next() throws InterruptedException {
        Context context = AppController.getAppContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The draw counts as done when a different alarm object is scheduled, since the comparison
        // is by reference.
        ShadowAlarmManager.ScheduledAlarm before = shadowOf(alarms).peekNextScheduledAlarm();
        // Earlier publishes are dropped so that only this draw's remain.
        shadowOf(AppController.getInstance()).clearStartedServices();
        WalloidArtSource source = Robolectric.buildService(WalloidArtSource.class, new Intent("com.google.android.apps.muzei.api.action.HANDLE_COMMAND")
                .setComponent(new ComponentName(context, WalloidArtSource.class))
                .putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", 1001)).create().startCommand(0, 1).get();
        // each draw schedules the next update after it publishes
        for (int i = 0; i < 500 && shadowOf(alarms).peekNextScheduledAlarm() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the source sends what it publishes from its own thread
        shadowOf((Looper) ReflectionHelpers.getField(source, "mServiceLooper")).idle();
        Artwork last = null;
        Intent sent;
        while ((sent = shadowOf(AppController.getInstance()).getNextStartedService()) != null) {
            if ("com.google.android.apps.muzei.api.action.PUBLISH_UPDATE".equals(sent.getAction())) {
                // The last publish is kept, because it is this draw's and not the start-up state.
                last = SourceState.fromBundle(sent.getBundleExtra("com.google.android.apps.muzei.api.extra.STATE")).getCurrentArtwork();
            }
        }
        if (last == null) throw new AssertionError("no artwork published");
        return last;
    }

    private static void awaitAlarm() throws InterruptedException {
        AlarmManager alarms = (AlarmManager) AppController.getAppContext().getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 500 && shadowOf(alarms).peekNextScheduledAlarm() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static long nextUpdateIn() {
        AlarmManager alarms = (AlarmManager) AppController.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // This is the time left until the next alarm, and callers allow 60 s of slack for the time
        // since scheduling.
        return shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void settingsIntervalThenMuzeiGetsArtworkFromChosenOemAndNextUpdate() throws Exception {
        // The interval is set in Muzei's settings screen for this source: 45 minutes.
        ActivityController<MuzeiSettingsActivity> settings = Robolectric.buildActivity(MuzeiSettingsActivity.class).setup();
        // It opens on the interval in force, 3 hours.
        assertTrue(settings.get().hourRadio.isChecked());
        assertEquals(3, settings.get().numberPicker.getValue());
        settings.get().minuteRadio.performClick();
        settings.get().numberPicker.setValue(45);
        settings.get().saveButton.performClick();
        // 45 minutes is 45 × 60 × 1000 = 2,700,000 ms.
        assertEquals(45 * 60 * 1000L, PrefManager.MuzeiPrefs.getMuzeiRotateTime());
        assertTrue(settings.get().isFinishing());
        // Saving restarts the source, marking the intent with service=restarted.
        Intent restart = shadowOf(settings.get()).getNextStartedService();
        assertEquals(WalloidArtSource.class.getName(), restart.getComponent().getClassName());
        assertEquals("restarted", restart.getStringExtra("service"));
        // "Paranoid" selects the album C*Paranoid_OnePlus5-Hot by the name between "*" and "_".
        PrefManager.SettingsPrefs.saveWidgetSelection(null, new ArrayList<>(Arrays.asList("Paranoid")));

        subscribe();
        Artwork artwork = published();

        String image = artwork.getImageUri().toString();
        // The album id is the title's String.hashCode read as unsigned 32 bits, e.g. a hash of -1
        // gives 4294967295.
        String albumId = Long.toString("C*Paranoid_OnePlus5-Hot".hashCode() & 0xffffffffL);
        assertTrue(image, image.startsWith(server.baseUrl() + "img/" + albumId + "/"));
        assertTrue(artwork.getByline(), artwork.getByline().matches("Wallpaper [23]"));
        assertNotNull(artwork.getTitle());
        assertEquals(Intent.ACTION_VIEW, artwork.getViewIntent().getAction());
        assertEquals(image, artwork.getViewIntent().getDataString());
        Wallpaper history = PrefManager.MuzeiPrefs.getMuzeiHistory().get(0);
        assertEquals(image, history.fullResolutionUrl);
        // The history info is the title and byline joined by one space.
        assertEquals(artwork.getTitle() + " " + artwork.getByline(), history.info);
        assertEquals(45 * 60 * 1000L, nextUpdateIn(), 60 * 1000L);
    }

    @Test
    public void hourIntervalIsKeptAndFavouritesAloneAreTheDraw() throws Exception {
        MuzeiSettingsActivity settings = Robolectric.buildActivity(MuzeiSettingsActivity.class).setup().get();
        settings.hourRadio.performClick();
        settings.numberPicker.setValue(2);
        settings.saveButton.performClick();
        // 2 hours is 2 × 60 × 60 × 1000 = 7,200,000 ms.
        assertEquals(2 * 60 * 60 * 1000L, PrefManager.MuzeiPrefs.getMuzeiRotateTime());
        // A fresh screen shows the saved interval reopens in hour mode at 2.
        settings = Robolectric.buildActivity(MuzeiSettingsActivity.class).setup().get();
        assertTrue(settings.hourRadio.isChecked() && !settings.minuteRadio.isChecked());
        assertEquals(2, settings.numberPicker.getValue());

        Category album = new Category();
        album.title = "M*Material_Flat";
        Wallpaper favourite = new Wallpaper("fav-1", server.baseUrl() + "img/1/s0/1.png", "8", "8", "Flat 1", album, null);
        PrefManager.SettingsPrefs.saveWidgetSelection(null, new ArrayList<>(Arrays.asList("Favourites")));
        // none saved yet: nothing is drawn, and the next update is still scheduled
        subscribe();
        awaitAlarm();
        assertEquals(2 * 60 * 60 * 1000L, nextUpdateIn(), 60 * 1000L);

        // Favourites are written straight to prefs as a Gson JSON list under "Favourites", and
        // commit makes it visible before the next draw.
        PrefManager.prefs.edit().putString("Favourites", new Gson().toJson(Arrays.asList(favourite))).commit();
        Artwork artwork = next();

        // Favourite bylines carry the "Favourites: " prefix and the favourite's 1-based position.
        assertEquals("Favourites: Wallpaper 1", artwork.getByline());
        assertEquals("Flat 1", artwork.getTitle());
        assertEquals(favourite.fullResolutionUrl, artwork.getImageUri().toString());
        assertEquals("Flat 1 Wallpaper 1", PrefManager.MuzeiPrefs.getMuzeiHistory().get(0).info);
        assertEquals(2 * 60 * 60 * 1000L, nextUpdateIn(), 60 * 1000L);

        // with two saved, the last one can be drawn too
        Wallpaper second = new Wallpaper("fav-2", server.baseUrl() + "img/1/s0/2.png", "8", "8", "Flat 2", album, null);
        PrefManager.prefs.edit().putString("Favourites", new Gson().toJson(Arrays.asList(favourite, second))).commit();
        // This runs up to 40 draws and stops at the first that shows the second favourite.
        for (int i = 0; i < 40 && !"Favourites: Wallpaper 2".equals(artwork.getByline()); i++) {
            artwork = next();
        }
        assertEquals("Favourites: Wallpaper 2", artwork.getByline());
    }

    /** Albums whose titles break the naming rules are skipped; an album of one photo has it drawn. */
    @Test
    public void badlyNamedAlbumsAreSkippedAndALonePhotoIsDrawn() throws Exception {
        // The default feed is replaced by one served from the temporary folder.
        server.stop();
        // "S" has no "*", and "S*Acme" has no "_"; only "S*Acme_Solo" has both and can be drawn.
        for (String title : new String[]{"S", "S*Acme", "S*Acme_Solo"}) {
            Path album = Files.createDirectories(folder.getRoot().toPath().resolve("albums/" + title));
            Files.copy(Paths.get("stubs/feed-data/albums/M*Material_Flat/1.png"), album.resolve("1.png"));
        }
        server = new FeedServer(folder.getRoot());
        AppConstants.picasaFeedHost = server.start().replaceFirst("/$", "");
        PrefManager.SettingsPrefs.saveWidgetSelection(null, new ArrayList<>(Arrays.asList("Acme")));

        subscribe();
        Artwork artwork = published();

        String albumId = Long.toString("S*Acme_Solo".hashCode() & 0xffffffffL);
        assertTrue(artwork.getImageUri().toString().startsWith(server.baseUrl() + "img/" + albumId + "/"));
        assertEquals("Wallpaper 1", artwork.getByline());
    }

    @Test
    public void failedFeedRequestStillSchedulesTheNextUpdate() throws Exception {
        // Every feed request answers 500.
        server.setStatus(500);
        PrefManager.SettingsPrefs.saveWidgetSelection(null, new ArrayList<>(Arrays.asList("Paranoid")));

        subscribe();
        awaitAlarm();
        // 3 hours, the interval the settings screen opens on, is still scheduled when the fetch
        // fails.
        assertEquals(3 * 60 * 60 * 1000L, nextUpdateIn(), 60 * 1000L);
    }
}
