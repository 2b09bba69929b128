/*
 * Shows a list of content items fetched as JSON over HTTP with Volley, inside a screen with a
 * navigation drawer, banner and rewarded ads, in-app update prompts and font-size buttons. A
 * static history of content URLs drives navigation: pushUrl records a URL, and fetchItems loads it
 * into the items list that the ContentAdapter displays. The getdata button pops the newest URL and
 * reloads the one beneath it, and both the back key and the drawer's main item reuse that button.
 * onCreate must run first, because it pushes the home URL that the button and the back handling
 * expect to find. The static fontSize is changed by the floating buttons, saved to preferences and
 * followed by a list refresh.
 */
package com.valmetro.diwalipuja;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.valmetro.diwalipuja.adapter.ContentAdapter;
import com.valmetro.diwalipuja.model.ContentItem;
import com.valmetro.diwalipuja.support.MessageDialog;
import com.valmetro.diwalipuja.support.SettingsPrefs;
import com.sanojpunchihewa.updatemanager.UpdateManager;
import com.sanojpunchihewa.updatemanager.UpdateManagerConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Stack of content URLs shared by every instance because it is static; the last entry is the
     * page now shown and the first is the home list pushed in onCreate.
     */
    public static ArrayList<String> urlHistory = new ArrayList<> ();
    public static int pageOffset;
    /**
     * Starting text size, kept between 30 and 100 by the minus and plus buttons and saved under
     * the "FontSize" preference on each change.
     */
    public static int fontSize = 55;
    public DrawerLayout drawerLayout;
    ContentAdapter adapter;
    RequestQueue requestQueue;
    /**
     * Filled in place by fetchItems and handed to the adapter, so the adapter and the network
     * callback work on the same list object.
     */
    ArrayList<ContentItem> items = new ArrayList<>();
    Button getDataButton;
    TextView responseText;
    ListView recordsList;
    UpdateManager updateManager;
    public ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private ConstraintLayout contentContainer;
    private MessageDialog messageDialog;
    private SpinKitView progressBar;
    private AdView adView;
    /**
     * Captured once when the activity object is built; onCreate reads its hour to pick the
     * background.
     */
    private Calendar calendar = Calendar.getInstance();
    FloatingActionButton plusButton;
    FloatingActionButton minusButton;

    /**
     * Reveals drawer items that stay hidden unless a condition holds; it must run after
     * navigationView is assigned in onCreate.
     */
    private void updateMenuVisibility() {
        final Menu menu = navigationView.getMenu();
        if (getClass().getName() != MainActivity.class.getName())
            menu.findItem(R.id.main).setVisible(true);
        // The app_info entry, which opens the walkthrough screen, is shown only when the saved
        // "SendToWalkthrough" flag is true; the default is false.
        if (BaseApplication.settings.getSavedBoolean("SendToWalkthrough", false))
            menu.findItem(R.id.app_info).setVisible(true);
    }

    /**
     * Records a visited URL: a new URL is appended, while one already in the history trims it
     * back.
     */
    public void pushUrl(String urlToPush) {
        if (urlHistory.contains(urlToPush)) {
            for (int i = 0; i < urlHistory.size(); i++) {
                if (urlHistory.get(i) == urlToPush) {
                    List<String> list = new ArrayList<>();
                    // When the match is the first entry the history is reset to that one URL, so
                    // with [home, a, b] pushing home again leaves [home].
                    if (i == 0)
                        list.add(urlToPush);
                    else
                        list = urlHistory.subList(0, i);
                    urlHistory.clear();
                    urlHistory.addAll(list);
                    break;
                }
            }
        } else {
            // A URL not seen before becomes the newest entry, which getDataButton later treats as
            // the current page.
            urlHistory.add(urlToPush);
        }
    }

    /**
     * Starts an asynchronous GET and returns the items list at once, before any data arrives; the
     * list is filled later when the response comes back on the main thread, which is why callers
     * build the adapter on the returned list right after this call.
     */
    public ArrayList<ContentItem> fetchItems(String url) {
        // The spinner stays visible until the success or error listener hides it.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest (StringRequest.Method.GET, url, new Response.Listener<String> () {
            @Override
            public void onResponse(String response) {
                // An empty body keeps the old items and only reports the fact in responseText.
                if (!response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject (response);
                        // The body must be an object holding a "data" array and a "message" value;
                        // a missing key throws JSONException and leaves the list as it was cleared
                        // or partly filled.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        responseText.setText("Response is: " + jsonObject.get("message").toString());
                        // The previous page's items are dropped only after the response parsed as
                        // an object with "data", so a failed parse before this point keeps the old
                        // list on screen.
                        items.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ContentItem contentItem = new ContentItem ();
                            // Numeric fields arrive as any JSON value and are turned into text and
                            // then parsed, so both 5 and "5" give 5.
                            contentItem.id = Integer.parseInt(object.get("id").toString());
                            contentItem.title = object.get("title").toString();
                            contentItem.content1 = object.get("content1").toString();
                            contentItem.content2 = object.get("content2").toString();
                            contentItem.content3 = object.get("content3").toString();
                            contentItem.iconUrl = object.get("icon").toString();
                            contentItem.imageUrl = object.get("image").toString();
                            contentItem.type = Integer.parseInt(object.get("type").toString());
                            contentItem.sortOrder = Integer.parseInt(object.get("sortorder").toString());
                            contentItem.parent = Integer.parseInt(object.get("parent").toString());
                            contentItem.groupId = Integer.parseInt(object.get("groupid").toString());
                            // The server's "childcount" field is stored as linkCount.
                            contentItem.linkCount = Integer.parseInt(object.get("childcount").toString());
                            contentItem.param1 = object.get("param1").toString();
                            contentItem.param2 = object.get("param2").toString();
                            contentItem.param3 = object.get("param3").toString();
                            contentItem.param4 = object.get("param4").toString();
                            items.add(contentItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    // Runs after a parse failure too, so the adapter redraws whatever the list
                    // holds at that point.
                    adapter.notifyDataSetChanged();
                } else
                    responseText.setText("Empty response received.");
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures leave the current items untouched and only change the
                // status text.
                responseText.setText("Data not received!");
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        // Add the request to the RequestQueue, made once per screen.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(MainActivity.this);
        // The queue is built lazily on the first fetch and then reused by every later fetch of
        // this activity.
        requestQueue.add(stringRequest);
        // Returns the same list the callback later fills; it is still empty, or holds the previous
        // page, when this line runs.
        return items;
    }

    @SuppressWarnings("AccessStaticViaInstance")
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
                return true;
            else
                return false;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two request codes: a cancel under 781 only shows a reminder, while a cancel
        // under 782 closes every activity of the task.
        if (requestCode == 781) {
            if (resultCode == RESULT_OK) {
                FancyToast.makeText(MainActivity.this,
                        "Downloading update. You can keep using app.", Toast.LENGTH_SHORT, FancyToast.INFO, false).show();
            } else if (resultCode == RESULT_CANCELED) {
                FancyToast.makeText(MainActivity.this,
                        "Keep your app updated to receive new features and fixes.", Toast.LENGTH_SHORT, FancyToast.INFO, false).show();
            } else if (resultCode == RESULT_FIRST_USER) {
                FancyToast.makeText(MainActivity.this,
                        "Update Failed. Try again later.", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        } else if (requestCode == 782) {
            if (resultCode == RESULT_OK) {
                FancyToast.makeText(MainActivity.this,
                        "Updating...", Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            } else if (resultCode == RESULT_CANCELED) {
                FancyToast.makeText(MainActivity.this,
                        "You need to update app to continue using it.", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                // Closes this activity and all below it in the task, so the app cannot be used
                // after this cancel.
                finishAffinity();
            } else if (resultCode == RESULT_FIRST_USER) {
                FancyToast.makeText(MainActivity.this,
                        "Update Failed. Try again later.", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // One entry means the home list is showing, so back offers an exit dialog instead of going
        // to a previous page.
        if (urlHistory.size() <= 1) {
            messageDialog.setupDialog(getString(R.string.title_confirm_homeExit), getString(R.string.homeExit)
                    , getString(R.string.dialog_ok_home), getString(R.string.dialog_cancel_home), 2, 1);
            messageDialog.show();
            // The buttons' listeners are set after show on each back press, replacing the ones set
            // on earlier presses.
            messageDialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK opens the app's store listing and keeps the app running behind it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    messageDialog.dismiss();
                }
            });
            messageDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel runs the default back handling and then finishAffinity, so the whole
                    // task closes.
                    MainActivity.super.onBackPressed();
                    messageDialog.dismiss();
                    finishAffinity();
                }
            });
        } else
            getDataButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.createAdManager();
        setContentView(R.layout.activity_main);

        // Two-digit 24-hour clock, parsed to 0–23 to choose the background.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        int hour = Integer.parseInt(simpleDateFormat.format(calendar.getTime()));

        contentContainer = findViewById(R.id.contentContainer);
        // Hour 9 gives background14, 14 gives background12, 18 gives background08, and 19 to 23
        // give background13; the last test is always true once reached.
        if (hour < 10) {
            contentContainer.setBackground(getDrawable(R.drawable.background14));
        } else if (hour < 15) {
            contentContainer.setBackground(getDrawable(R.drawable.background12));
        } else if (hour < 19) {
            contentContainer.setBackground(getDrawable(R.drawable.background08));
        } else if (hour >= 19) {
            contentContainer.setBackground(getDrawable(R.drawable.background13));
        }

        //Initializing NavigationView
        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle links the action bar's home button to the drawer; syncState sets its icon to
        // the drawer's current state, and setDisplayHomeAsUpEnabled makes the button visible.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.nav_open, R.string.nav_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent i; //for Activity callouts
                switch (item.getItemId()) {
                    case R.id.main: {
                        // Reuses the getdata handler, which pops the newest URL and reloads the
                        // page under it.
                        getDataButton.performClick();
                        break;

                    }
                    case R.id.app_credits: {
                        i = new Intent(MainActivity.this, ManageCredits.class);
                        startActivity(i);
                        break;
                    }
                    case R.id.app_info: {
                        i = new Intent(MainActivity.this, walkthrough.class);
                        startActivity(i);
                        break;
                    }
                    case R.id.whatsnew: {
                        i = new Intent(MainActivity.this, webview.class);
                        // The webview screen receives the page to show under the "URI" extra;
                        // whatsnew, feedback and privacy_policy differ only in the string resource
                        // passed.
                        i.putExtra("URI", getString(R.string.whatsNew));
                        startActivity(i);
                        break;
                    }
                    case R.id.feedback: {
                        i = new Intent(MainActivity.this, webview.class);
                        i.putExtra("URI", getString(R.string.feedbackForm));
                        startActivity(i);
                        break;
                    }
                    case R.id.privacy_policy: {
                        i = new Intent(MainActivity.this, webview.class);
                        i.putExtra("URI", getString(R.string.privacyPolicy));
                        startActivity(i);
                        break;
                    }
                    case R.id.rate_us:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        break;
                    case R.id.more_apps: {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.developerapps)));
                        // Restricting the intent to the store package makes it open the developer
                        // page there rather than in a browser.
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                        break;
                    }
                    case R.id.share_apps:
                        // Any failure to start the share chooser is swallowed, so the tap does
                        // nothing.
                        try {
                            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareMessage)
                                    + " \n*" + getString(R.string.app_name) + "* \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(shareIntent, "Share via"));
                        } catch (Exception ignored) {

                        }
                        break;

                }
                // Runs for every item, including ones not listed in the switch, and returning true
                // marks the item as handled.
                drawerLayout.closeDrawers();
                return true;
            }
        });
        //Code to change visibility of menu item depending upon context
        updateMenuVisibility();

        // A rewarded ad is preloaded only for the "lite" build while it is still locked.
        if (BaseApplication.settings.versionInfo.versionType.equals("lite") && !BaseApplication.settings.isUnlocked())
            BaseApplication.adManager.loadRewardedAd(this);


        progressBar = findViewById(R.id.progressbar);
        getDataButton = findViewById(R.id.getdata);
        minusButton = findViewById(R.id.floating_minus);
        plusButton = findViewById(R.id.floating_plus);
        recordsList = findViewById(R.id.lvRecords);
        responseText = findViewById(R.id.textView);
        // The home URL is interned, so pushing the same resource string again gives the same
        // String object that pushUrl searches for.
        String _URL = getString(R.string.contentListHome).intern();
        pushUrl(_URL);
        // Resets the static page offset for the home list.
        pageOffset = 0;
        if (isNetworkAvailable()) {
            // fetchItems returns before the response arrives; setting the adapter here ensures it
            // exists when the callback calls notifyDataSetChanged.
            items = fetchItems(_URL);
            adapter = new ContentAdapter(this, items);
            recordsList.setAdapter(adapter);
        } else
            Snackbar.make(contentContainer, "No Internet Connectivity. Please check whether your device have an active connection.", Snackbar.LENGTH_LONG).show();


        getDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the current page but never the last entry: [home, a, b] loads a and leaves
                // [home, a], while [home] reloads home. The history must not be empty, which the
                // pushUrl in onCreate ensures.
                if (urlHistory.size() >= 2)
                    urlHistory.remove(urlHistory.size() - 1);
                final String lastSuccessfullyVisitedUrl = urlHistory.get(urlHistory.size() - 1);
                if (isNetworkAvailable()) {
                    items = fetchItems(lastSuccessfullyVisitedUrl);
                    // A fresh adapter is built on the list returned by fetchItems, replacing the
                    // one used by the font buttons.
                    adapter = new ContentAdapter(MainActivity.this, items);
                    recordsList.setAdapter(adapter);
                } else
                    Snackbar.make(contentContainer, "No Internet Connectivity. Please check whether your device have an active connection.", Snackbar.LENGTH_LONG).show();

            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decreases only while above 30, so 30 is the smallest size; from 55, twenty-five
                // presses reach 30 and further presses do nothing.
                if (fontSize > 30) {
                    fontSize--;
                    // apply writes the new size to preferences in the background and returns at
                    // once.
                    SettingsPrefs.preferences.edit().putInt("FontSize",fontSize).apply();
                    // The list redraws at the new size only when a network is available; otherwise
                    // only the connectivity message is shown, though the size has already changed
                    // and been saved.
                    if (isNetworkAvailable()) {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else
                        Snackbar.make(contentContainer, "No Internet Connectivity. Please check whether your device have an active connection.", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increases only while below 100, so 100 is the largest size; from 55, forty-five
                // presses reach it.
                if (fontSize < 100) {
                    fontSize++;
                    SettingsPrefs.preferences.edit().putInt("FontSize",fontSize).apply();
                    if (isNetworkAvailable()) {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else
                        Snackbar.make(contentContainer, "No Internet Connectivity. Please check whether your device have an active connection.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        //Instantiating Custom Alert Dialog
        messageDialog = new MessageDialog(this, false);

        //Initializing AdMob
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        // Only the "lite" build touches the banner: a locked copy loads an ad and an unlocked one
        // hides the view, while other builds leave it as laid out.
        if (BaseApplication.settings.versionInfo.versionType.equals("lite")) {
            //Ads are hidden once the app is unlocked
            if (!BaseApplication.settings.isUnlocked()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else
                adView.setVisibility(View.GONE);
        }
        e.d.b_2.c(this, "YOUR_APP_ID");
        // This first manager only delivers version information; start is called only on the
        // managers rebuilt inside the listener.
        updateManager = UpdateManager
                .Builder(this)
                .mode(UpdateManagerConstant.FLEXIBLE);

        updateManager.addUpdateInfoListener(new UpdateManager.UpdateInfoListener () {
            @Override
            public void onReceiveVersionCode(int versionCode) {

                // versionCode is the available one. With an installed versionCode of 10, a
                // value of 12 or more takes this branch, 11 takes the next one, and 10 or less
                // does nothing.
                if (versionCode > BaseApplication.settings.loadVersionInfo(MainActivity.this).versionCode + 1) {
                    FancyToast.makeText(MainActivity.this,
                            "Your app version is stale and need to be updated immediately.", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    // The field is replaced by a manager in IMMEDIATE mode before starting it, so
                    // the update runs in blocking mode rather than the flexible mode set above.
                    updateManager = UpdateManager
                            .Builder(MainActivity.this)
                            .mode(UpdateManagerConstant.IMMEDIATE);
                    updateManager.start();
                } else if (versionCode > BaseApplication.settings.loadVersionInfo(MainActivity.this).versionCode) {
                    FancyToast.makeText(MainActivity.this,
                            "A new version is available to download.", Toast.LENGTH_LONG, FancyToast.INFO, false).show();
                    // A version just one ahead gets a FLEXIBLE update, which downloads while the
                    // app stays in use.
                    updateManager = UpdateManager
                            .Builder(MainActivity.this)
                            .mode(UpdateManagerConstant.FLEXIBLE);
                    updateManager.start();
                }
            }

            @Override
            public void onReceiveStalenessDays(int stalenessDays) {
            }
        });

        updateManager.addFlexibleUpdateDownloadListener(new UpdateManager.FlexibleUpdateDownloadListener() {
            @Override
            public void onDownloadProgress(long bytesDownloaded, long totalBytes) {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the action-bar home button to open or close the drawer;
        // other items fall through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
