/*
 * Base of the screen tests. Before each test it resets static screen and ad state that would
 * otherwise carry over, and starts ContentServer on the port contentListHome names, so the app's
 * own addresses reach it; after each test it stops it. The helpers start screens, run the main
 * looper while background work finishes, and inspect views and started intents.
 */
package com.valmetro.diwalipuja;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.ContentServer;

import com.valmetro.diwalipuja.support.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs each test against the back-end stand-in that the app's addresses point at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ContentServer server;

    @Before
    public void startBackEnd() throws IOException {
        // Static fields outlive a test, so the history is emptied, the font size put back to 55
        // and the interstitial count to zero.
        MainActivity.urlHistory.clear();
        MainActivity.fontSize = 55;
        AdManager.pendingCount = 0;
        server = ContentServer.start(Uri.parse(app().getString(R.string.contentListHome)).getPort());
    }

    @After
    public void stopBackEnd() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("GeneralSettings", 0);
    }

    /** A started user: settings written by a first start, walkthrough seen. */
    static void returningUser() {
        prefs().edit().putBoolean("FirstTimeRun", false).putBoolean("sanskrit", true).putInt("credits", 0).commit();
    }

    /** Runs the main looper, frames included, until the condition holds, waiting a bounded time for the network. */
    static void idleUntil(BooleanSupplier condition) {
        // Runs at most 250 rounds, each advancing looper time 16 ms and sleeping 20 ms so network
        // threads progress, about 5 s in all. It returns without failing, so callers assert
        // afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever is due now, even when the condition held at once.
        shadowOf(getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass overrides any target in the intent and keeps its extras; setup creates, starts
        // and resumes the screen.
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    /** The main screen once its list has arrived. */
    static MainActivity mainScreen() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Any text marks that the fetch finished, whether it succeeded or failed, e.g. Response
        // is: 11 items or Data not received!.
        idleUntil(() -> main.responseText.getText().length() > 0);
        return main;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a shown view under root carries the text, e.g. a snackbar's. */
    static boolean shows(View root, String text) {
        // A hidden or gone view hides its whole subtree, even a child that carries the text.
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    static Intent next(Activity activity) {
        // Each call takes the next intent off the queue, so repeated calls return successive
        // starts and then null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
