/*
 * Checks the main screen's list against the back end's home list of 11 rows: loading and failure
 * texts, browsing into a row's children and back, and the exit dialog. It also covers how each row
 * type is drawn under the language settings, images loaded from the back end, and the font
 * buttons. A second local HTTP server serves malformed bodies. Rows are rebuilt through the
 * adapter for each check, so they show the settings of that moment.
 */
package com.valmetro.diwalipuja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** Content list, browsing, row display and font size on the main screen. */
public class ContentListTest extends AppTest {
    /**
     * Matched as the exact text of a shown view, which is how the snackbar is found.
     */
    static final String OFFLINE = "No Internet Connectivity. Please check whether your device have an active connection.";

    /**
     * Passing null as the recycled view builds a new row that reads the current settings and font
     * size, which is why tests rebuild rows after changing them.
     */
    static View row(MainActivity main, int position) {
        return main.adapter.getView(position, null, main.recordsList);
    }

    static View view(View row, int id) {
        return row.findViewById(id);
    }

    /**
     * Waits for the child list itself, four rows whose parent is 1, because responseText is
     * already set by the home list and would not show the switch.
     */
    static MainActivity childList() {
        MainActivity main = mainScreen();
        row(main, 0).performClick();
        idleUntil(() -> main.items.size() == 4 && main.items.get(0).parent == 1);
        return main;
    }

    @Test
    public void mainScreenListsTheTopRowsOnTheHoursBackground() {
        returningUser();
        MainActivity main = mainScreen();
        assertEquals("Response is: 11 items", main.responseText.getText().toString());
        assertEquals(11, main.adapter.getCount());
        assertEquals("Lakshmi Puja Vidhi", main.adapter.getItem(0).title);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressbar).getVisibility());
        // Expected background by hour: before 10 gives background14, 10 to 14 gives background12,
        // 15 to 18 gives background08, and later hours give background13. At 16 o'clock it is
        // background08.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int background = hour < 10 ? R.drawable.background14 : hour < 15 ? R.drawable.background12
                : hour < 19 ? R.drawable.background08 : R.drawable.background13;
        assertEquals(background, shadowOf(main.findViewById(R.id.contentContainer).getBackground()).getCreatedFromResId());
    }

    @Test
    public void stoppedBackEndSaysDataNotReceived() {
        // Stopped before the screen starts, so its first fetch fails.
        server.stop();
        MainActivity main = mainScreen();
        assertEquals("Data not received!", main.responseText.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void offlineShowsSnackbarAndNoList() {
        // No active network counts as offline. The screen shows the snackbar and builds no
        // adapter, so this test waits for the snackbar rather than on responseText.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class, new Intent());
        idleUntil(() -> shows(main.getWindow().getDecorView(), OFFLINE));
        assertNull(main.adapter);
        assertTrue(shows(main.getWindow().getDecorView(), OFFLINE));
    }

    @Test
    public void fetchItemsKeepsOrClearsRowsByWhereTheBodyFails() throws Exception {
        // Port 0 takes a free loopback port. /bad-row returns a message with a row lacking fields,
        // /not-json returns plain text, and /missing returns status 500 with no body. Any other
        // path, such as /empty, returns 200 with no body.
        HttpServer odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        odd.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.equals("/bad-row") ? "{\"message\": \"one\", \"data\": [{\"id\": 1}]}"
                    : path.equals("/not-json") ? "not json" : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so writing the empty array adds
            // nothing.
            exchange.sendResponseHeaders(path.equals("/missing") ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        odd.start();
        String base = "http://127.0.0.1:" + odd.getAddress().getPort();
        try {
            MainActivity main = mainScreen();
            // A body that is not JSON keeps the 11 earlier rows and their text; the progress bar
            // going away marks the end of the fetch.
            main.fetchItems(base + "/not-json");
            idleUntil(() -> main.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
            assertEquals(11, main.adapter.getCount());
            assertEquals("Response is: 11 items", main.responseText.getText().toString());

            // Valid JSON with a bad row shows the message and still clears the rows to 0.
            main.fetchItems(base + "/bad-row");
            idleUntil(() -> main.responseText.getText().toString().equals("Response is: one"));
            assertEquals(0, main.adapter.getCount());

            main.fetchItems(base + "/empty");
            idleUntil(() -> main.responseText.getText().toString().equals("Empty response received."));
            assertEquals(View.INVISIBLE, main.findViewById(R.id.progressbar).getVisibility());

            main.fetchItems(base + "/missing");
            idleUntil(() -> main.responseText.getText().toString().equals("Data not received!"));
            assertEquals("Data not received!", main.responseText.getText().toString());
        } finally {
            // stop(0) closes at once; it sits in finally so the port is freed when an assertion
            // fails.
            odd.stop(0);
        }
    }

    @Test
    public void rowWithChildrenOpensItsListAndBackWalksTheHistory() {
        MainActivity main = childList();
        assertEquals("Ganesh Vandana", main.adapter.getItem(0).title);
        // History holds the home URL and then the child list URL.
        assertEquals(2, MainActivity.urlHistory.size());
        assertTrue(MainActivity.urlHistory.get(1).endsWith("/content/list/0/1"));
        // Back drops the last entry and fetches the home list again.
        main.onBackPressed();
        idleUntil(() -> main.adapter.getCount() == 11);
        assertEquals(1, MainActivity.urlHistory.size());
        assertEquals("Lakshmi Puja Vidhi", main.adapter.getItem(0).title);
    }

    @Test
    public void startingTheMainScreenAgainResetsTheHistoryToTheTop() {
        childList();
        // A new main screen starts from one entry even after the history grew to two.
        mainScreen();
        assertEquals(1, MainActivity.urlHistory.size());
    }

    @Test
    public void rowWithoutChildrenSaysNotAvailable() {
        MainActivity main = mainScreen();
        row(main, 1).performClick();
        assertEquals("Content Not Available", ShadowToast.getTextOfLatestToast());
        // A row without children shows the toast and adds no history entry.
        assertEquals(1, MainActivity.urlHistory.size());
    }

    @Test
    public void backAtTheTopAsksToExitAndOkOpensTheRating() {
        MainActivity main = mainScreen();
        // With one history entry, back asks to exit instead of going back; OK opens the store
        // rating and keeps the screen open.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.title_confirm_homeExit),
                ((TextView) dialog.findViewById(R.id.dialogTitleTextView)).getText().toString());
        dialog.findViewById(R.id.dialogOkButton).performClick();
        assertEquals("market://details?id=com.valmetro.diwalipuja", next(main).getDataString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitDialogCancelLeaves() {
        MainActivity main = mainScreen();
        main.onBackPressed();
        // Cancel in the exit dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancelButton).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void linkRowsShowTheTitleStyledByChildren() {
        MainActivity main = mainScreen();
        // Row 0 has children and row 1 has none. The title shows in both, in different colors, and
        // only the row with children shows an icon, whose image loads asynchronously.
        View withChildren = row(main, 0), without = row(main, 1);
        assertEquals(View.VISIBLE, view(withChildren, R.id.tvTitle).getVisibility());
        assertEquals(View.GONE, view(withChildren, R.id.tvContent1).getVisibility());
        assertEquals(Color.parseColor("#0D47A1"), ((TextView) view(withChildren, R.id.tvTitle)).getCurrentTextColor());
        assertEquals(Color.parseColor("#424242"), ((TextView) view(without, R.id.tvTitle)).getCurrentTextColor());
        assertEquals(View.GONE, view(without, R.id.contentIcon).getVisibility());
        ImageView icon = (ImageView) view(withChildren, R.id.contentIcon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        idleUntil(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void versesShowTheLanguagesThatAreOn() {
        // Across these cases: Sanskrit on shows content1 alone. Otherwise Durga Upasana on shows
        // content3, and failing that Hindi text shows content2. Each row is rebuilt after a
        // settings change so it reflects the new values.
        MainActivity main = mainScreen();
        // Type 2 with Sanskrit alone: content1 only, no title.
        View verse = row(main, 2);
        assertEquals(View.GONE, view(verse, R.id.tvTitle).getVisibility());
        assertEquals(View.VISIBLE, view(verse, R.id.tvContent1).getVisibility());
        assertEquals(View.GONE, view(verse, R.id.tvContent2).getVisibility());
        // Hindi text and Durga Upasana without Sanskrit: Durga Upasana wins.
        prefs().edit().putBoolean("sanskrit", false).putBoolean("hinditext", true).putBoolean("durgaupasana", true).commit();
        verse = row(main, 2);
        assertEquals(View.GONE, view(verse, R.id.tvContent2).getVisibility());
        assertEquals(View.VISIBLE, view(verse, R.id.tvContent3).getVisibility());
        // Hindi text alone.
        prefs().edit().putBoolean("durgaupasana", false).commit();
        verse = row(main, 3);
        assertEquals(View.VISIBLE, view(verse, R.id.tvContent2).getVisibility());
        assertEquals(View.GONE, view(verse, R.id.tvContent1).getVisibility());
        // All three: content1 alone.
        prefs().edit().putBoolean("sanskrit", true).putBoolean("durgaupasana", true).commit();
        verse = row(main, 2);
        assertEquals(View.VISIBLE, view(verse, R.id.tvContent1).getVisibility());
        assertEquals(View.GONE, view(verse, R.id.tvContent3).getVisibility());
    }

    @Test
    public void typeFourShowsEachLanguageThatIsOn() {
        // Set before the screen starts. Unlike type 2, type 4 shows every language that is on:
        // here content1 and content2, but not content3.
        prefs().edit().putBoolean("sanskrit", true).putBoolean("hinditext", true).putBoolean("durgaupasana", false).commit();
        View row = row(mainScreen(), 4);
        assertEquals(View.VISIBLE, view(row, R.id.tvContent1).getVisibility());
        assertEquals(View.VISIBLE, view(row, R.id.tvContent2).getVisibility());
        assertEquals(View.GONE, view(row, R.id.tvContent3).getVisibility());
        assertEquals(Color.parseColor("#212121"), ((TextView) view(row, R.id.tvContent1)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w480dp-h2000dp")
    public void htmlPictureAndRowImageLoadFromTheBackEnd() {
        MainActivity main = childList();
        idleUntil(() -> main.recordsList.getChildCount() == 4);
        View image = view(main.recordsList.getChildAt(1), R.id.contentImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        TextView html = (TextView) view(main.recordsList.getChildAt(2), R.id.tvContent1);
        // The HTML in the third row's content1 holds one picture as an ImageSpan; its drawable
        // bounds become 48 wide once the picture arrives from the back end.
        ImageSpan[] spans = ((Spanned) html.getText()).getSpans(0, html.getText().length(), ImageSpan.class);
        assertEquals(1, spans.length);
        idleUntil(() -> spans[0].getDrawable().getBounds().width() == 48 && ((ImageView) image).getDrawable() != null);
        assertEquals(48, spans[0].getDrawable().getBounds().width());
        assertNotNull(((ImageView) image).getDrawable());
    }

    @Test
    public void fontButtonsMoveTheSizeWithinBoundsAndRedrawRows() {
        MainActivity main = mainScreen();
        // One plus step turns 55 into 56, which is saved as FontSize and used at once as the rows'
        // text size.
        main.findViewById(R.id.floating_plus).performClick();
        assertEquals(56, prefs().getInt("FontSize", 0));
        assertEquals(56f, ((TextView) view(row(main, 0), R.id.tvTitle)).getTextSize(), 0f);
        // At 100 plus leaves the size alone, and at 30 minus does the same; neither saves, so
        // FontSize stays 56.
        MainActivity.fontSize = 100;
        main.findViewById(R.id.floating_plus).performClick();
        assertEquals(100, MainActivity.fontSize);
        MainActivity.fontSize = 30;
        main.findViewById(R.id.floating_minus).performClick();
        assertEquals(30, MainActivity.fontSize);
        assertEquals(56, prefs().getInt("FontSize", 0));
    }
}
