package com.velneria.walloid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.havan.MainActivity;
import com.velneria.walloid.havan.MainScreen;

import app.constants.AppConstants;

import feedserver.FeedServer;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README), not part of the test suite: starts the stand-in feed server, launches
 * the app as Android does (AppController, then SplashActivity), follows the splash into MainActivity
 * and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        FeedServer server = new FeedServer(new File("stubs/feed-data"));
        String base = server.start();
        AppConstants.picasaFeedHost = base.substring(0, base.length() - 1);
        AppConstants.baseUrl = base + "docs/";
        try {
            System.out.println("Feed server: " + base);
            MainScreen.connectWifi();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("Splash: version " + ((TextView) splash.findViewById(R.id.textView5)).getText());
            // The splash finishes once it has opened the next screen or given up, and idleUntil
            // bounds the wait.
            idleUntil(splash::isFinishing);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // No started activity means the splash ended without opening main, and the latest
            // toast tells why.
            if (next == null) {
                System.out.println("The splash opened nothing; latest message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                return;
            }
            System.out.println("Splash opened " + next.getComponent().getShortClassName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Rows fill in asynchronously, so the screen is read only once some list has children.
            idleUntil(() -> list(main.getWindow().getDecorView()) != null);
            System.out.println("Main screen: " + main.getToolbar().getTitle());
            System.out.println("Drawer sections:");
            for (MaterialSection section : main.getSectionList()) {
                System.out.println("  " + (section.isSelected() ? "* " : "  ") + section.getTitle());
            }
            ViewGroup list = list(main.getWindow().getDecorView());
            System.out.println("First list's rows:");
            // If the wait ran out, list is still null and no rows are printed.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                System.out.println("  " + texts(list.getChildAt(i)).trim());
            }
        } finally {
            server.stop();
        }
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // There are at most 500 rounds of 10 ms, about 5 seconds, and it returns without failing
        // if done never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs what is still posted, even when done held from the start and the loop
        // never ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first list or recycler view holding rows, depth first. */
    private static ViewGroup list(View view) {
        // An empty list is passed over so that the search reaches one that has rows.
        if ((view instanceof AbsListView || view instanceof RecyclerView) && ((ViewGroup) view).getChildCount() > 0) {
            return (ViewGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The texts a row shows. */
    private static String texts(View view) {
        // Each text is prefixed with a space so that a row's texts read space-separated, and the
        // caller trims the first.
        if (view instanceof TextView) return " " + ((TextView) view).getText();
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
