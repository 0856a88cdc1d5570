package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldelix.sdk.economy.model.TrackingEvent;
import com.meldelix.sdk.economy.util.EconomyLock;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.json.JSONException;

/**
 * A concrete implementation of DataHome that handles storage of the Event Tracking data
 */
class EventTrackingDataHome extends DataHome implements LocalStorageConstants {
	
	private static final String LOG_TAG = EventTrackingDataHome.class.getSimpleName();
	
	private final Lock databaseLock = EconomyLock.getLock();

	public EventTrackingDataHome(Context applicationContext) {
		mDatabaseHelper = new EventTrackingDbHelper(applicationContext);
	}
	
	/**
	 * Adds an event to the queued local SQLite database 
	 * @param event
	 * @return
	 */
	public boolean addEventToQueue(TrackingEvent event) {
		databaseLock.lock();
		try {
			boolean success = false;
			// If anything throws before setTransactionSuccessful, endTransaction rolls the change
			// back and false is returned.
			mDatabase.beginTransaction();
			try{
				ContentValues queuedEventRecord = ModelConversionHelper.getContentValues(event);
				long id = -1;
				
				// Insert the row for queued event
				id = mDatabase.insert("event_queue", null, queuedEventRecord);
				mDatabase.setTransactionSuccessful();
				
				// insert returns -1 on failure, so only a positive row id counts as success.
				if (id > 0) {
					success = true;
				}
			} catch (Exception e) {
				EconomyLog.e(LOG_TAG, "Could not insert event into queue");
			} finally {
				mDatabase.endTransaction();
			}
			return (success);
		} finally {
			databaseLock.unlock();
		}
	}
	
	/**
	 * Deletes an event from the local queue. The identifier, event name and
	 * classification together identify the stored event.
	 * @param incomingEvent
	 * @return
	 */
	public boolean deleteEventInQueue(TrackingEvent incomingEvent) {
		return deleteEventInQueue(incomingEvent.getIdentifier(), incomingEvent.getEventNameString(), incomingEvent.getClassificationString());
	}
	
	/**
	 * Matches on classification, name and identifier together, so a row differing in any one of
	 * them stays. Any number of matching rows are removed at once, and true means at least one
	 * was.
	 */
	public boolean deleteEventInQueue(String identifier, String eventName, String classification) {
		databaseLock.lock();
		try {
			boolean success = false;
			mDatabase.beginTransaction();
			try {
				String where = "event_classification = ?" + 
                        " AND " + "event_type = ?" + 
                        " AND " + "event_identifier = ?" ;

		        String whereArgs[] = { classification,  eventName, identifier };

				int rowsDeleted = mDatabase.delete("event_queue", where, whereArgs);
				mDatabase.setTransactionSuccessful();
				
				if (rowsDeleted > 0) {
					success = true;
				}
			} catch (Exception e) {
				EconomyLog.e(LOG_TAG, "Could not delete event from local db", e);
			} finally {
				mDatabase.endTransaction();
			}
			return (success);
		} finally {
			databaseLock.unlock();
		}
	}

	/**
	 * Delete a list of event from the queue
	 * @param eventList
	 * @return
	 */
	public boolean deleteEventsInQueue(List<TrackingEvent> eventList) {
		// An empty list never sets complete, so the result is false even though no delete failed.
		boolean complete = false, noNulls = true;
		Iterator<TrackingEvent> iter = eventList.iterator();
		// Once a delete fails, the remaining events are not deleted
		while( noNulls && iter.hasNext() ) {
			// A false here also covers an event with no matching row, which stops the later
			// deletes the same way a thrown error does.
			noNulls = noNulls && deleteEventInQueue(iter.next());
			complete = true;
		}
		return (complete && noNulls);
	}
	
	/**
	 * Get all of the events currently in the queue
	 * @return
	 */
	public List<TrackingEvent> getAllEventsInQueue() {
		List<TrackingEvent> eventList = new ArrayList<TrackingEvent>();
		databaseLock.lock();
		Cursor queuedEventCursor;
		try {
			queuedEventCursor = mDatabase.query("event_queue", null, null, null, null, null, null);
		} finally {
			databaseLock.unlock();
		}
        try {
        	TrackingEvent event;
	        // Rows whose JSON cannot be parsed are logged and skipped, so the list can be shorter
	        // than the table.
	        while (queuedEventCursor.moveToNext()){
	        	try {
	        		event = ModelConversionHelper.getTrackingEvent(queuedEventCursor);  
	        		eventList.add(event);
	        	} catch (JSONException e) {
	        		EconomyLog.e(LOG_TAG, "Error parsing JSON for event tracking", e);
	        	}
	        }
        } finally {
	        if (queuedEventCursor != null) {
	        	queuedEventCursor.close();
	        }
        }
		return(eventList);
	}
	
	
	/**
	 * Get the first 20 events in the queue
	 * @return
	 */
	public List<TrackingEvent> getEvents() {
		List<TrackingEvent> eventList = new ArrayList<TrackingEvent>();
		databaseLock.lock();
		Cursor queuedEventCursor;
		try {
			queuedEventCursor = mDatabase.query("event_queue", null, null, null, null, null, null);
		} finally {
			databaseLock.unlock();
		}
        try {
        	TrackingEvent event;
        	int count = 0;
	        // count rises only for a parsed row, so rows that fail to parse do not use any of the
	        // 20 slots.
	        while (queuedEventCursor.moveToNext() && count < 20) {
	        	try {
	        		event = ModelConversionHelper.getTrackingEvent(queuedEventCursor);  
	        		eventList.add(event);
	        		count++;
	        	} catch (JSONException e) {
	        		EconomyLog.e(LOG_TAG, "Error parsing JSON for event tracking", e);
	        	}
	        }
        } finally {
	        if (queuedEventCursor != null) {
	        	queuedEventCursor.close();
	        }
        }
		return(eventList);
	}
	
	
	/**
	 * Get the number of event records that are currently queued
	 * @return
	 */
	public int sizeOfEventsQueue() {
		// Counts only rows that parse, because it builds the full event list and takes its size.
		return (getAllEventsInQueue().size());
	}
	
	/**
	 * Updates the event in local database based on the event id
	 * @param event
	 * @return
	 */
	public boolean updateEventInQueue(TrackingEvent event) {
		databaseLock.lock();
		try {
			boolean success = false;
			mDatabase.beginTransaction();
			try{
				ContentValues values = ModelConversionHelper.getContentValues(event);
				long id = -1;
				
				String identifier = event.getIdentifier();
				// Matches on identifier alone, unlike the delete, so every row sharing the
				// identifier gets the same values. update returns the number of rows changed, and
				// success needs at least one.
				id = mDatabase.update("event_queue", values, "event_identifier = ?", new String[] {identifier});
				mDatabase.setTransactionSuccessful();
				
				if (id > 0) {
					success = true;
				}
			} catch (Exception e) {
				EconomyLog.e(LOG_TAG, "Could not insert event into queue");
			} finally {
				mDatabase.endTransaction();
			}
			return (success);
		} finally {
			databaseLock.unlock();
		}
	}
	
	/**
	 * Wipes the tracking Event queue
	 */
	public void wipe() {
		databaseLock.lock();
		try {
			mDatabase.beginTransaction();
			try {
				// A null where clause deletes every row in the table.
				mDatabase.delete("event_queue", null, null);
				mDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				EconomyLog.e(LOG_TAG, "Could not wipe transaction records db", e);
			} finally {
				mDatabase.endTransaction();
			}
		} finally {
			databaseLock.unlock();
		}
	}

}
