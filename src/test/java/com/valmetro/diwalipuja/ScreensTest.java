/*
 * Drives the app's screens under Robolectric and checks the toasts, views and shared preferences
 * they leave: the language switches, redeeming and earning ad-free credits, printing an internal
 * or a back-end picture, the web page and the billing layout. Credit tests seed the balance and
 * the ad-free end time through credits before the screen starts. They then check both the stored
 * values and what the screen shows. End times are milliseconds since the epoch, and checks against
 * the clock allow 5000 ms for the test's own running time.
 */
package com.valmetro.diwalipuja;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Languages, credits, printing, the web page and billing. */
public class ScreensTest extends AppTest {
    /**
     * 86,400,000 ms; the long literal makes the final multiplication long.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Sanskrit starts checked, and every change is stored at once with no save step. Unchecking
     * the last language still on is refused with a toast, and both the switch and its stored value
     * stay on.
     */
    @Test
    public void languageSwitchesSaveAtOnceAndTheLastOneStaysOn() {
        settings screen = start(settings.class, new Intent());
        SwitchMaterial sanskrit = screen.findViewById(R.id.swSanskrit), hindi = screen.findViewById(R.id.swHindiText);
        assertTrue(sanskrit.isChecked());
        hindi.setChecked(true);
        assertTrue(prefs().getBoolean("hinditext", false));
        sanskrit.setChecked(false);
        assertFalse(prefs().getBoolean("sanskrit", true));
        // Sanskrit is now off, so Hindi text is the last language on.
        hindi.setChecked(false);
        assertEquals("You can not hide all.", ShadowToast.getTextOfLatestToast());
        assertTrue(hindi.isChecked());
        assertTrue(prefs().getBoolean("hinditext", false));
    }

    /**
     * commit stores synchronously, so the screen finds the values when it starts. An end of 0
     * keeps the unlock line hidden, while a past nonzero end shows an expiry date.
     */
    static ManageCredits credits(int credits, long unlockUpto) {
        prefs().edit().putInt("credits", credits).putLong("unlock_upto", unlockUpto).commit();
        return start(ManageCredits.class, new Intent());
    }

    /**
     * Without redeemAll, one click buys one day for 10 credits: 25 leaves 15, and since the stored
     * end 0 is past, the new end is now plus one day.
     */
    @Test
    public void redeemingOneDaySpendsTenCreditsAndShowsTheNewDate() {
        ManageCredits screen = credits(25, 0);
        assertEquals("25", text(screen, R.id.credits));
        assertEquals(View.GONE, screen.findViewById(R.id.unlockInfo).getVisibility());
        screen.findViewById(R.id.btnRedeem).performClick();
        assertEquals("1 day credited.", ShadowToast.getTextOfLatestToast());
        assertEquals(15, prefs().getInt("credits", 0));
        assertEquals(System.currentTimeMillis() + DAY, prefs().getLong("unlock_upto", 0), 5000);
        assertEquals("15", text(screen, R.id.credits));
        assertTrue(text(screen, R.id.unlockInfo).startsWith("You can enjoy adfree version till: "));
    }

    /**
     * Redeem all turns 37 credits into 3 whole days and spends 30, leaving 7; yesterday's end is
     * past, so the days count from now.
     */
    @Test
    public void redeemingAllKeepsTheCreditsBelowTen() {
        ManageCredits screen = credits(37, System.currentTimeMillis() - DAY);
        assertTrue(text(screen, R.id.unlockInfo).startsWith("Your adfree version expired on: "));
        screen.findViewById(R.id.redeemAll).performClick();
        screen.findViewById(R.id.btnRedeem).performClick();
        assertEquals("3 day credited.", ShadowToast.getTextOfLatestToast());
        assertEquals(7, prefs().getInt("credits", 0));
        assertEquals(System.currentTimeMillis() + 3 * DAY, prefs().getLong("unlock_upto", 0), 5000);
    }

    @Test
    public void redeemRefusalsAreShownAndSpendNothing() {
        ManageCredits screen = credits(5, 0);
        screen.findViewById(R.id.btnRedeem).performClick();
        assertEquals("You need atleast 10 credits to redeem.", ShadowToast.getTextOfLatestToast());
        // The end is 6.5 days ahead: one more day would reach 7.5 days, past the 7-day cap, so the
        // end and the credits stay unchanged.
        long end = System.currentTimeMillis() + 6 * DAY + DAY / 2;
        screen = credits(20, end);
        screen.findViewById(R.id.btnRedeem).performClick();
        assertEquals("You can not unlock adfree in free version beyond 7 days at a time", ShadowToast.getTextOfLatestToast());
        assertEquals(20, prefs().getInt("credits", 0));
        assertEquals(end, prefs().getLong("unlock_upto", 0));
        // Redeeming all of 90 asks for 9 days at once, more than 7, and is refused with different
        // wording.
        screen = credits(90, 0);
        screen.findViewById(R.id.redeemAll).performClick();
        screen.findViewById(R.id.btnRedeem).performClick();
        assertEquals("You can not unlock adfree in free version for more than 7 days at a time", ShadowToast.getTextOfLatestToast());
        assertEquals(90, prefs().getInt("credits", 0));
    }

    /**
     * The stub RewardedAd grants 10 on each show, taking the balance from 0 to 10, which is enough
     * to redeem, so the redeem button is expected to be visible.
     */
    @Test
    public void rewardedAdCreditsTheRewardAndUpdatesTheScreen() {
        ManageCredits screen = credits(0, 0);
        // Runs the ad load that the stub posts to the main looper, so an ad is ready before the
        // click.
        shadowOf(getMainLooper()).idle();
        screen.findViewById(R.id.btnShowRewarded).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(10, prefs().getInt("credits", 0));
        assertEquals("10", text(screen, R.id.credits));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRedeem).getVisibility());
    }

    static PrintActivity print(Intent intent) {
        return start(PrintActivity.class, intent);
    }

    /**
     * With the internal source the picture is checked without waiting; only the print toast is
     * waited for.
     */
    @Test
    public void printShowsAnInternalPictureAndCreatesThePrintTask() {
        PrintActivity screen = print(new Intent().putExtra("IMAGE", "slide01").putExtra("IMAGESOURCE", "internal"));
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView)).getDrawable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.printButton).getVisibility());
        screen.findViewById(R.id.printButton).performClick();
        idleUntil(() -> "slide01 Print task created".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("slide01 Print task created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printLoadsAnExternalPictureFromTheBackEnd() {
        // Needs a server at contentImagesUrl that has rangoli.png and lacks missing.png; both the
        // load and the toast are waited for.
        String url = app().getString(R.string.contentImagesUrl) + "rangoli.png";
        PrintActivity screen = print(new Intent().putExtra("IMAGE", url).putExtra("IMAGESOURCE", "external")
                .putExtra("IMAGETITLE", "Rangoli"));
        ImageView image = screen.findViewById(R.id.imageView);
        idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        screen.findViewById(R.id.printButton).performClick();
        idleUntil(() -> "Rangoli Print task created".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Rangoli Print task created", ShadowToast.getTextOfLatestToast());
        // A picture the server lacks still opens the screen; the load error shows on the print
        // click.
        PrintActivity missing = print(new Intent().putExtra("IMAGE", url.replace("rangoli", "missing"))
                .putExtra("IMAGESOURCE", "external").putExtra("IMAGETITLE", "Missing"));
        missing.findViewById(R.id.printButton).performClick();
        idleUntil(() -> "Error loading image.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Error loading image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printWithoutExtrasSaysWhatIsMissing() {
        PrintActivity screen = print(new Intent());
        assertEquals("Required information missing.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.printButton).getVisibility());
    }

    @Test
    public void webPageLoadsItsAddressAndUpCloses() {
        webview screen = start(webview.class, new Intent().putExtra("URI", "https://apps.example/page.html"));
        assertEquals("https://apps.example/page.html", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        // The up arrow arrives as android.R.id.home; it must count as handled and finish the
        // screen.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webPageOfflineShowsSnackbar() {
        // With no active network, a snackbar showing ContentListTest.OFFLINE is expected some time
        // after start.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        webview screen = start(webview.class, new Intent().putExtra("URI", "https://apps.example/page.html"));
        idleUntil(() -> shows(screen.getWindow().getDecorView(), ContentListTest.OFFLINE));
        assertTrue(shows(screen.getWindow().getDecorView(), ContentListTest.OFFLINE));
    }

    @Test
    public void billingShowsItsLayout() {
        billing screen = start(billing.class, new Intent());
        assertTrue(shows(screen.findViewById(android.R.id.content), "Purchases are not available yet."));
    }
}
