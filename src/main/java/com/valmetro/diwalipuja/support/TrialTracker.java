/*
 * Decides once, in the constructor, whether an extension of an allowed day count can be applied to
 * a stored end timestamp. refreshState sets a numeric state and an active flag. When the extension
 * is granted it also moves the timestamp forward, and callers read the outcome through the
 * getters.
 */
package com.valmetro.diwalipuja.support;

import java.util.Calendar;

public class TrialTracker {

    private int days = 0;
    private long timestamp = 0;
    private boolean active = false;
    private int state = 0;

    public TrialTracker(int allowedDays, long daysTimestamp) {

        days = allowedDays;
        timestamp = daysTimestamp;

        refreshState();
    }

    private void setState(int state) {
        this.state = state;
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    private void refreshState() {

        // 5: no days and no timestamp
        // 1: no days
        // 2: more than 7 days
        // 3: new end would lie a week or more ahead
        // 0: extended and active

        if (getDays() == 0 && getTimestamp() == 0) {
            setState(5);
            setActive(false);
            return;
        }

        // Days of 0 reach this check only when a timestamp is set; negative counts also land here.
        if (getDays() <= 0) {
            setState(1);
            setActive(false);
            return;
        }

        if (getDays() > 7) {
            setState(2);
            setActive(false);
            return;
        }

        // Days is between 1 and 7 here, so the int product days*24*60*60 stays small before the
        // long multiply by 1000.
        long beyond = getDays() * 24 * 60 * 60 * 1000L;
        long current = Calendar.getInstance().getTimeInMillis();

        // With 3 days and an end 5 days ahead, the new end would be 8 days out, which reaches the
        // 7-day limit and gives state 3.
        if ((getTimestamp() + beyond) >= current + (7 * 24 * 60 * 60 * 1000L)) {
            setState(3);
            setActive(false);
            return;
        }

        long furter;
        // Extends from the later of the stored end and now: with 3 days and an end one day past,
        // the new end is now plus 3 days; with an end 2 days ahead, it is that end plus 3 days.
        if (getTimestamp() > current) {
            furter = (getTimestamp() + beyond);
        } else {
            furter = (current + beyond);
        }

        setTimestamp(furter);

        setState(0);
        setActive(true);
    }

    public int getState() {
        return state;
    }

    public int getDays() {
        return days;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isActive() { return active; }

    public void setTimestamp(long newTimestamp) {
        timestamp = newTimestamp;
    }
}
