package com.velneria.walloid.havan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.RemoteConfigServer;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.SplashActivity;

import app.constants.AppConstants;

import feedserver.FeedServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test rule for the main screen: the stand-in feed server on a copy of stubs/feed-data with one
 * more Google device (so an OEM has two), and MainActivity started with the intent SplashActivity
 * sends it.
 */
public class MainScreen extends ExternalResource {

    /**
     * Created in before() and deleted in after(), not run as a rule of its own.
     */
    public final TemporaryFolder data = new TemporaryFolder();
    public FeedServer server;
    public String base;
    /**
     * The defaults of the static URLs the rule points at the local server. after() puts them back
     * so other tests see them unchanged.
     */
    private final String host = AppConstants.picasaFeedHost, docs = AppConstants.baseUrl,
            folders = AppConstants.cloudinaryFoldersUrl, resources = AppConstants.cloudinaryResourcesUrl;

    @Override
    protected void before() throws Throwable {
        // Firebase keeps its default app (and so Remote Config's fetched values) across tests: start afresh
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        data.create();
        Path source = Paths.get("stubs/feed-data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists a directory before its entries. Copying the directory creates it
            // empty, ready for the files after it.
            for (Path p : (Iterable<Path>) files::iterator) {
                if (!p.equals(source)) Files.copy(p, data.getRoot().toPath().resolve(source.relativize(p).toString()));
            }
        }
        // A copy of the Pixel2 album's three images becomes a second Google device.
        Path pixel2 = data.getRoot().toPath().resolve("albums/S*Google_Pixel2-Oreo");
        Path pixel3 = Files.createDirectory(data.getRoot().toPath().resolve("albums/S*Google_Pixel3"));
        for (String name : new String[]{"1.png", "2.png", "3.png"}) Files.copy(pixel2.resolve(name), pixel3.resolve(name));
        server = new FeedServer(data.getRoot());
        base = server.start();
        // base ends in "/", and the host is kept without it.
        AppConstants.picasaFeedHost = base.substring(0, base.length() - 1);
        AppConstants.baseUrl = base + "docs/";
        AppConstants.cloudinaryFoldersUrl = base + "v1_1/_CLOUDINARY_CLOUD_NAME/folders";
        AppConstants.cloudinaryResourcesUrl = base + "v1_1/_CLOUDINARY_CLOUD_NAME/resources/image/upload?context=true&max_results=500&prefix=";
    }

    @Override
    protected void after() {
        FirebaseApp.clearInstancesForTest();
        RemoteConfigServer.setServerValues(new HashMap<>());
        server.stop();
        data.delete();
        AppConstants.picasaFeedHost = host;
        AppConstants.baseUrl = docs;
        AppConstants.cloudinaryFoldersUrl = folders;
        AppConstants.cloudinaryResourcesUrl = resources;
        // Put back to false whatever a test switched it to.
        AppConstants.switchToCloudinary = false;
    }

    /** Wi-Fi up, as a device reports it (Robolectric's default networks have no type name). */
    public static void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection; newInstance has no parameter for it.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper, with short sleeps for the network, until done holds (30 s at most). */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 30000 ms at most. The short sleep gives the server's threads time to answer between
        // idles.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle and check, so a result that arrives just at the deadline still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The intent SplashActivity opens MainActivity with, after fetching the catalogue. */
    public Intent splashIntent() throws InterruptedException {
        connectWifi();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes once it has started MainActivity, so its next started intent is the
        // one wanted.
        if (!idleUntil(splash::isFinishing)) throw new AssertionError("the splash did not finish");
        return shadowOf(splash).getNextStartedActivity();
    }

    /** MainActivity as the splash opens it, Wi-Fi up. */
    public MainActivity launch() throws InterruptedException {
        Intent intent = splashIntent();
        // Wi-Fi is up and storage granted right before the start, so the no-network and permission
        // dialogs do not appear.
        connectWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Idling first commits pending fragment transactions, so the current section's fragment is
     * found.
     */
    public static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
