/*
 * Runs splash and the screens it leads to, in a build whose version is 1.0, code 1. splashOpens
 * starts splash and advances the main looper 100 ms so its delayed hand-off runs. It then requires
 * splash to be finishing and returns the intent splash started next. A splash with no FirstTimeRun
 * stored is a first start: it writes the defaults and goes to the walkthrough even for a deep
 * link, and only later starts follow the link.
 */
package com.valmetro.diwalipuja;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.time.Duration;

/** Splash on a first start, a later start and a deep link; the walkthrough; the deep-linked list. */
public class StartTest extends AppTest {
    /**
     * Its last path segment, 1, is the CONTENT_ID that a later start passes on.
     */
    static final Uri LINK = Uri.parse("https://apps.example/apps/diwali-puja/content/1");

    static Intent splashOpens(Intent intent) {
        splash screen = start(splash.class, intent);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        return next(screen);
    }

    @Test
    public void firstStartWritesDefaultsRecordsVersionAndOpensWalkthrough() {
        splash screen = start(splash.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(text(screen, R.id.splashFooter).endsWith(" ver: 1.0"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(walkthrough.class.getName(), next(screen).getComponent().getClassName());
        assertFalse(prefs().getBoolean("FirstTimeRun", true));
        assertTrue(prefs().getBoolean("SendToWalkthrough", false));
        assertEquals(55, prefs().getInt("FontSize", 0));
        assertEquals(1, prefs().getInt("VersionCode", 0));
    }

    /**
     * The stored 0.9 and 0 differ from the running 1.0 and 1, so both are overwritten, while the
     * font size 70 survives and no credits entry is created.
     */
    @Test
    public void laterStartOpensMainKeepingSettingsAndSavesAChangedVersion() {
        prefs().edit().putBoolean("FirstTimeRun", false).putInt("FontSize", 70)
                .putString("VersionName", "0.9").putInt("VersionCode", 0).commit();
        assertEquals(MainActivity.class.getName(), splashOpens(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
        assertEquals(70, prefs().getInt("FontSize", 0));
        assertFalse(prefs().contains("credits"));
        assertEquals("1.0", prefs().getString("VersionName", ""));
        assertEquals(1, prefs().getInt("VersionCode", 0));
    }

    /**
     * The second splashOpens shares the first one's prefs, so it is a later start and opens the
     * link; a link without a content path falls back to MainActivity.
     */
    @Test
    public void deepLinkOpensTheContentOnceTheFirstStartIsDone() {
        Intent first = splashOpens(new Intent(Intent.ACTION_VIEW, LINK));
        assertEquals(walkthrough.class.getName(), first.getComponent().getClassName());
        assertNull(first.getStringExtra("CONTENT_ID"));
        Intent later = splashOpens(new Intent(Intent.ACTION_VIEW, LINK));
        assertEquals(DeeplinkContent.class.getName(), later.getComponent().getClassName());
        assertEquals("1", later.getStringExtra("CONTENT_ID"));
        Intent bare = splashOpens(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example")));
        assertEquals(MainActivity.class.getName(), bare.getComponent().getClassName());
    }

    /**
     * Id 1 is expected to give 4 rows, each with parent 1. Back is expected to replace them with
     * the 11 top-level rows, whose parent is 0.
     */
    @Test
    public void deepLinkedContentShowsItsListWhichHomeDoesNotReplace() {
        DeeplinkContent screen = start(DeeplinkContent.class, new Intent().putExtra("CONTENT_ID", "1"));
        idleUntil(() -> screen.responseText.getText().length() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Response is: 4 items", screen.responseText.getText().toString());
        assertEquals(1, screen.adapter.getItem(0).parent);
        Menu menu = ((NavigationView) screen.findViewById(R.id.navigationView)).getMenu();
        assertTrue(menu.findItem(R.id.main).isVisible());
        screen.onBackPressed();
        idleUntil(() -> screen.adapter.getCount() == 11);
        assertEquals(0, screen.adapter.getItem(0).parent);
    }

    /**
     * From the last of the four slides, index 3, the skip button opens MainActivity and finishes
     * the walkthrough.
     */
    @Test
    public void walkthroughShowsFourSlidesAndGetStartedOpensMain() {
        walkthrough screen = start(walkthrough.class, new Intent());
        ViewPager slides = screen.findViewById(R.id.vp_pager);
        assertEquals(4, slides.getAdapter().getCount());
        slides.setCurrentItem(3);
        screen.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
