/*
 * Wraps the Flurry agent so events can be logged, and keeps a SQLite table of events whose logging
 * failed so they can be replayed later. The constructor reads configuration, builds the agent and
 * registers a listener; each time the agent reports a session start, stored events are read in the
 * background and logged again. Each replayed row is then deleted, unless it fails again while the
 * app is not active. logEvent logs directly and, on failure, saves the event in the background if
 * the app is not active. Below API level 16 the constructor returns early and nothing is logged.
 */
package com.pelvinia.analytics.flurry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelvinia.app.framework.AppSessionTracker;
import com.pelvinia.common.data.BackgroundTasks;
import com.pelvinia.common.config.ConfigFacade;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryEventRecordStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FlurryAnalytics {

	private EventStore store;
	private Context context;
	private String flurryKey;
	private boolean sessionStarted;
	/**
	 * Set by the constructor from the API level; when false, store, context and flurryKey stay
	 * null, so every other path must check it first.
	 */
	private boolean enabled = true;
	/**
	 * Read from configuration, defaulting to true; when false, failed events are neither saved nor
	 * replayed.
	 */
	private boolean storeEnabled = true;

	private static boolean isSdkSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Holds one table in flurry.db whose rows carry an event name and a Java-serialized parameter
	 * map, addressed by SQLite's implicit rowid.
	 */
	private static class EventStore extends SQLiteOpenHelper {

		private static class StoredEvent {
			private String eventName;
			private Map<String, String> eventValue;

			StoredEvent(String eventName, Map<String, String> eventValue) {
				this.eventName = eventName;
				this.eventValue = eventValue;
			}
		}

		EventStore(Context c) {
			super(c, "flurry.db", null, 1);
		}

		/**
		 * Adds a comma only while the counter is below the column count, so two columns give
		 * "(event_name text, event_value blob);". Column order follows the map's iteration order.
		 */
		private static void createTable(SQLiteDatabase database, String tableName, Map<String, String> columns) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ");
			sb.append(tableName);
			sb.append(" (");
			int size = columns.size();
			int last = 0;
			Set<String> keySet = columns.keySet();
			for (String column : keySet) {
				String type = columns.get(column);
				last++;
				sb.append(column);
				sb.append(" ");
				sb.append(type);
				if (last < size) {
					sb.append(", ");
				}
			}

			sb.append(");");
			database.execSQL(sb.toString());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The transaction commits the table creation only if execSQL returned without
			// throwing.
			db.beginTransaction();
			try {
				Map<String, String> columns = new HashMap<String, String>();
				columns.put("event_name", "text");
				columns.put("event_value", "blob");
				createTable(db, "FlurryData", columns);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Returns null when the database cannot be opened, after reporting the exception message
		 * as a Flurry event, so every caller must check for null.
		 */
		private SQLiteDatabase openDatabase() {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				Map<String, String> eventParams = new HashMap<String, String>();

				eventParams.put("Exception", e.getMessage());
				FlurryAgent.logEvent("FLURRYLOGGER_CANT_getWritableDatabase", eventParams);
			}

			return db;
		}

		/**
		 * Takes rowids as strings and deletes them in one transaction. A null or empty list
		 * returns before the database is opened.
		 */
		void deleteEvents(ArrayList<String> ids) {
			if (ids == null || ids.isEmpty()) {
				return;
			}

			SQLiteDatabase database = null;
			try {
				database = openDatabase();
				if (database == null) {
					return;
				}

				database.beginTransaction();
				for (String id : ids) {
					// The ids come from String.valueOf of Long rowids built in flushStoredEvents.
					database.delete("FlurryData", "rowid = " + id, null);
				}

				database.setTransactionSuccessful();
			} catch (Exception e) {
				Log.getStackTraceString(e);
			} finally {
				if (null != database) {
					try {
						// endTransaction commits only if setTransactionSuccessful was reached, so
						// an exception part-way through the loop rolls back every delete in the
						// batch.
						database.endTransaction();
						database.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Reads every row, deserializes each blob back into a map and keys the result by rowid. An
		 * IOException skips only that row. The database is left open here.
		 */
		private HashMap<Long, StoredEvent> readEvents(SQLiteDatabase database) {
			HashMap<Long, StoredEvent> result = new HashMap<Long, StoredEvent>();

			Cursor cursor = null;
			try {
				cursor = database.query("FlurryData", new String[]{"rowid", "event_name", "event_value"}, null, null, null, null, null);

				if (cursor != null) {

					String message = "getFlurryItems(), cursor count = " + cursor.getCount();

					while (cursor.moveToNext()) {
						byte[] eventValueBytes = cursor.getBlob(cursor.getColumnIndex("event_value"));

						ByteArrayInputStream bais = new ByteArrayInputStream(eventValueBytes);
						ObjectInputStream ois = null;

						try {
							ois = new ObjectInputStream(bais);
							Long id = cursor.getLong(cursor.getColumnIndex("rowid"));
							String name = cursor.getString(cursor.getColumnIndex("event_name"));

							String s = "id" + "   " + id + "  " + "eventName" + "  " + name;

							StoredEvent event = new StoredEvent(name, (Map<String, String>) ois.readObject());
							result.put(id, event);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							// An unreadable stored value ends the scan; rows read so far are kept
							break;
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								if (null != ois) {
									ois.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							try {
								bais.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return result;
		}

		/**
		 * Returns an empty map rather than null when the database cannot be opened, so callers can
		 * test isEmpty directly.
		 */
		HashMap<Long, StoredEvent> loadEvents() {
			HashMap<Long, StoredEvent> result = null;

			SQLiteDatabase database = openDatabase();
			if (database != null) {
				result = readEvents(database);
			} else {
				result = new HashMap<Long, StoredEvent>();
			}

			return result;
		}

		/**
		 * Returns 0 if the map cannot be serialized and -1 if the database cannot be opened.
		 * Otherwise it returns the value from insert, which is the new rowid on success.
		 */
		long saveEvent(String eventName, Map<String, String> eventValue) {
			ContentValues cv = new ContentValues();

			cv.put("event_name", eventName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(eventValue);
				cv.put("event_value", baos.toByteArray());
			} catch (IOException e1) {
				return 0;
			} finally {
				try {
					if (null != oos) {
						oos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			SQLiteDatabase database = openDatabase();
			if (database != null) {
				return database.insert("FlurryData", null, cv);
			}

			return -1;
		}
	}

	/**
	 * Initializes the Flurry agent and the local store for events that failed to log.
	 * @param context - Android context
	 */
	public FlurryAnalytics(Context context) {
		enabled = isSdkSupported();
		if (!enabled) {
			return;
		}

		this.context = context;
		store = new EventStore(context);

		// With an empty key the agent is never built, and startSession does nothing.
		flurryKey = ConfigFacade.getString("libCommons", "Analytics", "FlurryKey");
		storeEnabled = ConfigFacade.getBoolean(true, "libCommons", "Analytics", "EnableFlurryEventStore");
		if (!TextUtils.isEmpty(flurryKey)) {
			new FlurryAgent.Builder().withLogEnabled(true).withLogLevel(Log.VERBOSE).withCaptureUncaughtExceptions(true).withListener(new FlurryAgentListener() {

				@Override
				public void onSessionStarted() {
					// Runs on each session start the agent reports, so stored events are retried
					// once per session.
					flushStoredEvents();
				}
			}).build(context, flurryKey);
		}

	}

	private void flushStoredEvents() {
		if (!storeEnabled) {
			return;
		}

		// Loading, relogging and deleting run off the calling thread, since they touch the
		// database.
		BackgroundTasks.runInBackground(new Runnable() {

			@Override
			public void run() {
				HashMap<Long, EventStore.StoredEvent> events = store.loadEvents();

				if (events.isEmpty()) {
					return;
				}

				// Read once before the loop, so the same foreground state applies to every event
				// in this pass.
				boolean isAppInForeground = AppSessionTracker.isActive();

				ArrayList<String> idsToDelete = new ArrayList<String>();
				Set<Map.Entry<Long, EventStore.StoredEvent>> entrySet = events.entrySet();
				for (Map.Entry<Long, EventStore.StoredEvent> entry : entrySet) {
					Long id = entry.getKey();
					EventStore.StoredEvent value = entry.getValue();

					FlurryEventRecordStatus status = FlurryAgent.logEvent(value.eventName, value.eventValue);
					// An event that fails again is kept only while the app is not active. If it
					// fails while active, its id is still added below, so the row is deleted and
					// the event is dropped.
					if (FlurryEventRecordStatus.kFlurryEventFailed == status && !isAppInForeground) { 
						// Keep the stored event for a later retry
						continue;
					}

					idsToDelete.add(String.valueOf(id));
					String s = "logStoredFlurry() status=" + status + " " + id + "=" + value.eventName;
				}

				// All deletions happen after the loop, in one transaction.
				store.deleteEvents(idsToDelete);
			}
		});
	}

	/**
	 * A null event name is ignored. The params map is passed to the agent as given and, on
	 * failure, serialized as is.
	 */
	public void logEvent(final String eventName, final Map<String, String> params) {
		if (!enabled || eventName == null) {
			return;
		}

		final FlurryEventRecordStatus status = FlurryAgent.logEvent(eventName, params);
		String message = "logEvent() " + status + ", event name = " + eventName;

		// Only failed events are stored. The runnable checks activity again when it runs, so a
		// failure while the app is active is not saved, matching the replay rule in
		// flushStoredEvents.
		if (status == FlurryEventRecordStatus.kFlurryEventFailed && storeEnabled) {
			BackgroundTasks.runInBackground(new Runnable() {

				@Override
				public void run() {

					if (!AppSessionTracker.isActive()) {
						String s = "logEvent() cache a new FlurryItem, event id = " + eventName + ", value = " + String.valueOf(params);
						s = "logEvent() insert flurry count = " + store.saveEvent(eventName, params);
					}
				}
			});
		}
	}

	/**
	 * Requires both a key and a supported API level. The flag lets endSession skip ending a
	 * session that was never started.
	 */
	public void startSession(Context context) {
		if (!TextUtils.isEmpty(flurryKey) && enabled) {
			FlurryAgent.onStartSession(context);
			sessionStarted = true;
		}
	}

	public void endSession() {
		if (sessionStarted) {
			// Ends the session with the context saved by the constructor, not the one passed to
			// startSession.
			FlurryAgent.onEndSession(context);
			sessionStarted = false;
		}
	}
}
