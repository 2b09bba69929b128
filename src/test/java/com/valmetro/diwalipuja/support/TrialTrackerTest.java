/*
 * Checks TrialTracker on its own, built from a number of days to add and a stored end in ms. State
 * 0 grants the days, counting from the later of now and the stored end. Other states refuse; state
 * 3, for 3 days on an end 5 days ahead, keeps the stored end.
 */
package com.valmetro.diwalipuja.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that redeeming credits rests on. */
public class TrialTrackerTest {
    static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void refusalsHaveTheirOwnStates() {
        long now = System.currentTimeMillis();
        assertEquals(5, new TrialTracker(0, 0).getState());
        assertEquals(1, new TrialTracker(0, now).getState());
        assertEquals(1, new TrialTracker(-2, now).getState());
        assertEquals(2, new TrialTracker(8, 0).getState());
        TrialTracker beyondAWeek = new TrialTracker(3, now + 5 * DAY);
        assertEquals(3, beyondAWeek.getState());
        assertFalse(beyondAWeek.isActive());
        assertEquals(now + 5 * DAY, beyondAWeek.getTimestamp());
    }

    @Test
    public void extendsFromTheLaterOfNowAndTheStoredEnd() {
        long now = System.currentTimeMillis();
        TrialTracker expired = new TrialTracker(2, now - 10 * DAY);
        assertTrue(expired.isActive());
        assertEquals(0, expired.getState());
        assertEquals(now + 2 * DAY, expired.getTimestamp(), 5000);
        TrialTracker running = new TrialTracker(2, now + DAY);
        assertEquals(0, running.getState());
        // A future end gives a result that depends only on that end, now + 1 day + 2 days, so
        // exact equality holds, unlike the 5000 ms tolerance above.
        assertEquals(now + 3 * DAY, running.getTimestamp());
    }
}
