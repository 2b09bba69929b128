/*
 * Shows and spends a reward-credit balance kept in the "GeneralSettings" shared preferences. Each
 * read reloads those preferences into the shared SettingsPrefs.preferences field, then takes
 * "credits" and "unlock_upto" from it. Redeeming turns each 10 credits into one day, lets
 * TrialTracker compute the new unlock timestamp, writes both keys back, and redraws the status
 * text and the redeem controls. The static addCredits entry point depends on onCreate having
 * already set the static creditsText and rewardButton and on SettingsPrefs.preferences being
 * loaded. It ends by clicking the reward button so the screen reloads from storage.
 */
package com.valmetro.diwalipuja;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valmetro.diwalipuja.support.SettingsPrefs;
import com.valmetro.diwalipuja.support.TrialTracker;

import com.airbnb.paris.Paris;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ManageCredits extends AppCompatActivity {
    /**
     * Static balance shared by addCredits and the activity instance; refreshUnlockInfo and
     * redeemCredits reload it from preferences, so the stored value replaces any stale in-memory
     * one.
     */
    static int credits;
    /**
     * Static so addCredits can update the view without an instance; onCreate sets it.
     */
    private static TextView creditsText;
    static Button rewardButton;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
    private TextView unlockInfoText;
    private Button showRewardedButton;
    private Button redeemButton;
    private Switch redeemAllSwitch;


    /**
     * Adds the given amount as is, negative values included, persists it synchronously with
     * commit, then clicks rewardButton, whose listener calls refreshUnlockInfo to re-read storage
     * and redraw.
     */
    public static void addCredits(int someCredits) {
        credits = credits + someCredits;
        android.content.SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
        editor.putInt("credits", credits);
        editor.commit();
        creditsText.setText("Total Credits: " + credits);
        rewardButton.performClick();
    }

    /**
     * Returns the stored credit count as text, or "0" when the preferences are empty or lack the
     * key; callers turn it back into a number with Integer.parseInt.
     */
    private String readCreditsString() {
        int cred = 0;
        SettingsPrefs.preferences = getSharedPreferences("GeneralSettings",
                Context.MODE_PRIVATE);
        if (SettingsPrefs.preferences.getAll().size() > 0)
            if (SettingsPrefs.preferences.contains("credits"))
                cred = SettingsPrefs.preferences.getInt("credits", 0);
        return String.valueOf(cred);
    }

    /**
     * Returns the days granted, or 0 when fewer than 10 credits are stored or the tracker rejects
     * the request. Example with 37 stored credits: redeemAll gives 37 / 10 = 3 days and leaves 37
     * % 10 = 7 credits; otherwise 1 day is granted and 37 - 10 = 27 remain.
     */
    private int redeemCredits(boolean redeemAll) {
        int redeemDays = 0;
        try {
            SettingsPrefs.preferences = getSharedPreferences("GeneralSettings",
                    Context.MODE_PRIVATE);
            if (SettingsPrefs.preferences.getAll().size() > 0) {
                if (SettingsPrefs.preferences.contains("credits"))
                    this.credits = SettingsPrefs.preferences.getInt("credits", 0);
            }
            // Zero means no unlock end has been recorded.
            long unlockUpto = 0;
            if (SettingsPrefs.preferences.getAll().size() > 0) {
                if (SettingsPrefs.preferences.contains("unlock_upto"))
                    unlockUpto = SettingsPrefs.preferences.getLong("unlock_upto", 0);
            }
            // Below 10 credits nothing is written and no tracker is built.
            if (this.credits >= 10) {
                android.content.SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                if (redeemAll) redeemDays = (this.credits / 10);
                else redeemDays = 1;
                // The tracker gets the requested days and the current unlock end; only an active
                // tracker in state 0 leads to new values being stored.
                TrialTracker trialTracker = new TrialTracker(redeemDays, unlockUpto);
                if (trialTracker.isActive()) {
                    if (trialTracker.getState() == 0) {
                        if (redeemAll) {
                            // Only the remainder left after whole days are spent stays in the
                            // balance.
                            int mod = this.credits % 10;
                            this.credits = mod;
                            editor.putInt("credits", mod);
                            editor.putLong("unlock_upto", trialTracker.getTimestamp());
                        } else {
                            // redeemDays is 1 on this branch, so this always subtracts 10.
                            this.credits = this.credits - (redeemDays * 10);
                            editor.putInt("credits", credits);
                            editor.putLong("unlock_upto", trialTracker.getTimestamp());
                        }
                    } else {
                        // A rejection reports 0 days so the click handler shows no success toast;
                        // showRedeemError supplies the error message instead.
                        redeemDays = 0;
                        showRedeemError(trialTracker);
                    }
                } else {
                    redeemDays = 0;
                    showRedeemError(trialTracker);
                }
                // Commits on rejection too, when the editor holds no changes, then redraws so the
                // screen matches storage.
                editor.commit();
                refreshUnlockInfo();
            } else {
                redeemDays = 0;
            }
        } catch (Exception ex) {
            // Any exception while reading preferences or using the tracker ends here with a
            // generic error toast.
            FancyToast.makeText(this, "Some error during redemption.", Toast.LENGTH_LONG,
                    FancyToast.ERROR, false).show();
        }
        return redeemDays;
    }

    /**
     * Maps the tracker's non-zero state codes 1 to 5 to their own error toasts; any other code
     * shows nothing.
     */
    private void showRedeemError(TrialTracker trialTracker) {
        Toast toast;
        switch (trialTracker.getState()) {
            case 1:
                toast = FancyToast.makeText(this, "Unlock number of days not valid.", Toast.LENGTH_LONG, FancyToast.ERROR, false);
                toast.show();
                break;
            case 2:
                toast = FancyToast.makeText(this, "You can not unlock adfree in free version for more than 7 days at a time", Toast.LENGTH_LONG, FancyToast.ERROR, false);
                toast.show();
                break;
            case 3:
                toast = FancyToast.makeText(this, "You can not unlock adfree in free version beyond 7 days at a time", Toast.LENGTH_LONG, FancyToast.ERROR, false);
                toast.show();
                break;
            case 4:
                toast = FancyToast.makeText(this, "Your app already adfree beyond/upto requested period.", Toast.LENGTH_LONG, FancyToast.ERROR, false);
                toast.show();
                break;
            case 5:
                toast = FancyToast.makeText(this, "Required information not provided.", Toast.LENGTH_LONG, FancyToast.ERROR, false);
                toast.show();
                break;
        }
    }

    /**
     * Redraws the unlock status and the balance from storage. A stored end in the future is shown
     * in success style, a past one shows an expiry message in error style, and 0 hides the text.
     * The redeem button and switch appear whenever the balance is above 0, even though redeeming
     * needs at least 10.
     */
    public void refreshUnlockInfo() {
        long unlockUpto = 0;
        SettingsPrefs.preferences = getSharedPreferences("GeneralSettings",
                Context.MODE_PRIVATE);
        if (SettingsPrefs.preferences.getAll().size() > 0) {
            if (SettingsPrefs.preferences.contains("unlock_upto"))
                unlockUpto = SettingsPrefs.preferences.getLong("unlock_upto", 0);
        }
        if (unlockUpto > 0) {
            final Calendar calendar = Calendar.getInstance();
            // The current time is read before the calendar is moved to the stored end, so the
            // comparison uses the real now.
            final long now = calendar.getTimeInMillis();
            calendar.setTimeInMillis(unlockUpto);
            if (unlockUpto > now) {
                unlockInfoText.setText("You can enjoy adfree version till: " + this.dateFormat.format(calendar.getTime()));
                Paris.style(unlockInfoText)
                        .apply(com.valmetro.diwalipuja.R.style.SuccessText);
            } else {
                unlockInfoText.setText("Your adfree version expired on: " +
                        this.dateFormat.format(calendar.getTime()) +
                        "\nYou can earn and redeem credits to enjoy adfree.");
                Paris.style(unlockInfoText)
                        .apply(com.valmetro.diwalipuja.R.style.ErrorText);
            }
            unlockInfoText.setVisibility(View.VISIBLE);
        } else {
            unlockInfoText.setText("");
            unlockInfoText.setVisibility(View.GONE);
        }
        // Also overwrites the static balance, keeping it in step with storage for the check made
        // by the redeem click handler.
        credits = Integer.parseInt(readCreditsString());
        if (credits > 0) {
            redeemButton.setVisibility(View.VISIBLE);
            redeemAllSwitch.setVisibility(View.VISIBLE);
        } else {
            redeemButton.setVisibility(View.GONE);
            redeemAllSwitch.setVisibility(View.GONE);
        }
        creditsText.setText(String.valueOf(credits));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any listener here uses BaseApplication.adManager.
        BaseApplication.createAdManager();
        setContentView(com.valmetro.diwalipuja.R.layout.activity_manage_credits);
        creditsText = findViewById(com.valmetro.diwalipuja.R.id.credits);
        unlockInfoText = findViewById(com.valmetro.diwalipuja.R.id.unlockInfo);

        credits = Integer.parseInt(readCreditsString());
        creditsText.setText(String.valueOf(credits));
        rewardButton = findViewById(com.valmetro.diwalipuja.R.id.btnGetReward);
        showRewardedButton = findViewById(com.valmetro.diwalipuja.R.id.btnShowRewarded);
        redeemButton = findViewById(com.valmetro.diwalipuja.R.id.btnRedeem);
        redeemAllSwitch = findViewById(com.valmetro.diwalipuja.R.id.redeemAll);
        // Must come after all views are looked up, since it touches unlockInfoText, redeemButton
        // and redeemAllSwitch.
        refreshUnlockInfo();

        showRewardedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.adManager.showInterstitialAd();
            }
        });
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast;
                // Checks the static balance as last loaded by refreshUnlockInfo or redeemCredits.
                if (credits < 10)
                    toast = FancyToast.makeText(ManageCredits.this, "You need atleast 10 credits to redeem.", Toast.LENGTH_LONG, FancyToast.INFO, false);
                else {
                    // The switch picks between spending every whole 10 credits and spending
                    // exactly 10; a result of 0 returns without a toast because redeemCredits has
                    // already reported any problem.
                    int days = redeemCredits(redeemAllSwitch.isChecked());
                    if (days > 0)
                        toast = FancyToast.makeText(ManageCredits.this, String.valueOf(days) + " day credited.", Toast.LENGTH_LONG,
                                FancyToast.SUCCESS, false);
                    else return;
                }
                toast.show();
            }
        });
        // Also clicked in code by addCredits to trigger a reload from storage.
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshUnlockInfo();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow just closes this screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
