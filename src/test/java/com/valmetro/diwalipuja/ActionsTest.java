/*
 * Drives the main screen against the test back end and checks what each user action starts. Row
 * clicks and drawer items are read back as the next started intent. Interstitials are counted from
 * log lines, and the update check is steered by setting the version code UpdateManager reports.
 */
package com.valmetro.diwalipuja;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.sanojpunchihewa.updatemanager.UpdateManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Row actions, the drawer, ads and the update check. */
public class ActionsTest extends AppTest {

    /**
     * Clicks a freshly built view for the row and returns the intent that click started, or null
     * when it started none.
     */
    static Intent click(MainActivity main, int position) {
        ContentListTest.row(main, position).performClick();
        return next(main);
    }

    @Test
    public void rowsOpenScreensWebPagesAndPrints() {
        MainActivity main = mainScreen();
        // Positions 5 to 9 depend on the order of the back end's home list.
        Intent opened = click(main, 5);
        assertEquals(settings.class.getName(), opened.getComponent().getClassName());
        assertEquals("settings", opened.getStringExtra("PARAM1"));
        assertEquals(ManageCredits.class.getName(), click(main, 6).getComponent().getClassName());
        assertEquals(billing.class.getName(), click(main, 7).getComponent().getClassName());
        opened = click(main, 8);
        assertEquals(webview.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://apps.example/apps/diwali-puja/about.html", opened.getStringExtra("URI"));
        opened = click(main, 9);
        assertEquals(PrintActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("slide01", opened.getStringExtra("IMAGE"));
        assertEquals("internal", opened.getStringExtra("IMAGESOURCE"));
        assertEquals("Lakshmi Yantra", opened.getStringExtra("IMAGETITLE"));
    }

    /**
     * Runs the menu item's action directly, without opening the drawer.
     */
    static Intent pick(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        return next(main);
    }

    @Test
    public void drawerOpensEachPage() {
        // Set before the screen starts, this makes app_info visible; the next test leaves it unset
        // and sees the item hidden.
        prefs().edit().putBoolean("SendToWalkthrough", true).commit();
        MainActivity main = mainScreen();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        assertFalse(menu.findItem(R.id.main).isVisible());
        assertTrue(menu.findItem(R.id.app_info).isVisible());
        assertEquals(ManageCredits.class.getName(), pick(main, R.id.app_credits).getComponent().getClassName());
        assertEquals(walkthrough.class.getName(), pick(main, R.id.app_info).getComponent().getClassName());
        assertEquals(main.getString(R.string.whatsNew), pick(main, R.id.whatsnew).getStringExtra("URI"));
        assertEquals(main.getString(R.string.feedbackForm), pick(main, R.id.feedback).getStringExtra("URI"));
        assertEquals(main.getString(R.string.privacyPolicy), pick(main, R.id.privacy_policy).getStringExtra("URI"));
        assertEquals("market://details?id=com.valmetro.diwalipuja", pick(main, R.id.rate_us).getDataString());
        assertEquals("com.android.vending", pick(main, R.id.more_apps).getPackage());
        assertEquals(Intent.ACTION_CHOOSER, pick(main, R.id.share_apps).getAction());
    }

    @Test
    public void appInfoIsHiddenUntilTheWalkthroughIsOffered() {
        Menu menu = ((NavigationView) mainScreen().findViewById(R.id.navigationView)).getMenu();
        assertFalse(menu.findItem(R.id.app_info).isVisible());
    }

    /**
     * Counts log lines tagged TAG with exactly this message; the tests take each one as a shown
     * interstitial.
     */
    static long adsShown() {
        return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.equals("The ad was shown.")).count();
    }

    @Test
    public void lockedLiteShowsBannerAndAnInterstitialEveryThirdRowClick() {
        MainActivity main = mainScreen();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        // AppTest resets the pending count to zero, so the first two clicks show nothing and the
        // third shows one. Row 1 has no children, so the clicks stay on the list.
        ContentListTest.row(main, 1).performClick();
        ContentListTest.row(main, 1).performClick();
        assertEquals(0, adsShown());
        ContentListTest.row(main, 1).performClick();
        assertEquals(1, adsShown());
    }

    @Test
    public void adFreeHidesBannerAndNeverShowsInterstitials() {
        // unlock_upto a minute ahead makes the user ad-free. If the user were locked, six clicks
        // would give two interstitials. Idling the looper lets any posted ad show before counting.
        prefs().edit().putLong("unlock_upto", System.currentTimeMillis() + 60000).commit();
        MainActivity main = mainScreen();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        for (int i = 0; i < 6; i++) ContentListTest.row(main, 1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, adsShown());
    }

    /**
     * Putting the code back to 1 in finally means later screens are offered no update, even after
     * a failed assertion. The return is null when no flow was started.
     */
    static ShadowActivity.IntentForResult updateFlow(int availableVersionCode) {
        UpdateManager.setAvailableVersionCode(availableVersionCode);
        try {
            MainActivity main = mainScreen();
            shadowOf(getMainLooper()).idle();
            return shadowOf(main).getNextStartedActivityForResult();
        } finally {
            UpdateManager.setAvailableVersionCode(1);
        }
    }

    @Test
    public void updateCheckPicksImmediateFlexibleOrNothingByVersionCode() {
        // Trace: code 3 starts request 782 with the stale toast, 2 starts 781 with the download
        // toast, and 1 starts nothing. Each toast is checked right after its call, since only the
        // latest one is read.
        assertEquals(782, updateFlow(3).requestCode);
        assertEquals("Your app version is stale and need to be updated immediately.", ShadowToast.getTextOfLatestToast());
        assertEquals(781, updateFlow(2).requestCode);
        assertEquals("A new version is available to download.", ShadowToast.getTextOfLatestToast());
        assertNull(updateFlow(1));
    }

    @Test
    public void updateResultsShowTheirMessagesAndCancellingImmediateCloses() {
        MainActivity main = mainScreen();
        // Results are fed in directly. For 782 a failure code only shows a toast, while cancel
        // shows one and also finishes the screen; neither 781 result finishes it.
        main.onActivityResult(781, Activity.RESULT_OK, null);
        assertEquals("Downloading update. You can keep using app.", ShadowToast.getTextOfLatestToast());
        main.onActivityResult(781, Activity.RESULT_CANCELED, null);
        assertEquals("Keep your app updated to receive new features and fixes.", ShadowToast.getTextOfLatestToast());
        main.onActivityResult(782, Activity.RESULT_FIRST_USER, null);
        assertEquals("Update Failed. Try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onActivityResult(782, Activity.RESULT_CANCELED, null);
        assertEquals("You need to update app to continue using it.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
