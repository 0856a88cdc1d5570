/*
 * Tests the event queue kept by EventTrackingDataHome. A fresh home is opened before each test,
 * and event builds events that share the name "buy" and the classification "economy", so only the
 * identifier and the "n" data field vary. The tests show that getEvents returns a page of at most
 * 20 events while getAllEventsInQueue returns all of them. Updates and deletes match on
 * identifier, name and classification together, and rows whose data cannot be parsed are skipped.
 */
package com.meldelix.sdk.economy.localstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldelix.sdk.economy.model.TrackingEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingDataHomeTest {
    private EventTrackingDataHome home;

    @Before
    public void open() {
        home = new EventTrackingDataHome(RuntimeEnvironment.getApplication());
        home.openDatabase();
    }

    static TrackingEvent event(String id, String data) throws Exception {
        return new TrackingEvent(id, "buy", "economy", new JSONObject().put("n", data));
    }

    @Test
    public void queuesUpdatesDeletesAndWipesEvents() throws Exception {
        // 21 events is one more than the 20 that getEvents returns.
        for (int i = 0; i < 21; i++) {
            assertTrue(home.addEventToQueue(event("e" + i, "d")));
        }
        assertEquals(20, home.getEvents().size());
        assertEquals(21, home.getAllEventsInQueue().size());
        // The update replaces e0's data from "d" with "x"; e0 still comes first in getEvents
        // afterwards.
        assertTrue(home.updateEventInQueue(event("e0", "x")));
        TrackingEvent first = home.getEvents().get(0);
        assertEquals("e0 buy economy x", String.join(" ", first.getIdentifier(), first.getEventNameString(),
                first.getClassificationString(), first.getData().getString("n")));
        assertTrue(home.deleteEventInQueue(event("e0", "x")));
        assertTrue(home.deleteEventsInQueue(List.of(event("e1", "d"), event("e2", "d"))));
        // 21 queued, minus e0, minus e1 and e2, leaves 18.
        assertEquals(18, home.sizeOfEventsQueue());
        home.wipe();
        assertEquals(0, home.sizeOfEventsQueue());
    }

    @Test
    public void deleteNeedsAllThreeKeysAndListStopsAtFirstMiss() throws Exception {
        home.addEventToQueue(event("a", "d"));
        home.addEventToQueue(event("b", "d"));
        // Identifier and name match but the classification differs, so nothing is deleted.
        assertFalse(home.deleteEventInQueue("a", "buy", "other"));
        // The first element is missing, so the call returns false; the count of 2 below shows that
        // a was not deleted either. An empty list also gives false.
        assertFalse(home.deleteEventsInQueue(List.of(event("missing", "d"), event("a", "d"))));
        assertFalse(home.deleteEventsInQueue(List.of()));
        // Updating an event that is not queued reports false rather than inserting it.
        assertFalse(home.updateEventInQueue(event("missing", "d")));
        assertEquals(2, home.sizeOfEventsQueue());
    }

    @Test
    public void unparseableRowsAreSkippedAndTakeNoSlot() throws Exception {
        // Writes a raw row straight through mDatabase, bypassing addEventToQueue; its data "{" is
        // not valid JSON.
        home.mDatabase.execSQL("INSERT INTO event_queue (event_identifier, event_data) VALUES (?, ?)", new Object[] { "bad", "{" });
        for (int i = 0; i < 20; i++) {
            home.addEventToQueue(event("e" + i, "d"));
        }
        // The bad row takes no place in the page, since all 20 good events come back. The size is
        // also 20 although the table holds 21 rows.
        assertEquals(20, home.getEvents().size());
        assertEquals(20, home.sizeOfEventsQueue());
    }
}
