/*
 * Times named events and queues each finished one as a small JSON record until a flush stores it.
 * beginEvent stamps a start time per key in the per-instance startTimes map. endEvent removes that
 * stamp and adds a record with the elapsed milliseconds to the static pendingEvents list.
 * flushPendingEvents passes each queued record to EventStore under the current SessionTracker2
 * session id. startTimes is guarded by its own monitor, while pendingEvents is shared by all
 * instances and guarded by pendingLock.
 */
package app.metrics;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventTimer {
	private static short[] encoded = { 5668, 5685, 5683, 5681, 5643, 5690, 5685,
			5689, 5681, 6978, 6995, 6996, 6983, 6994, 6991, 6985, 6984 };

	/**
	 * Builds a string from entries i to j-1 of encoded, XORing each with k. i must not exceed j,
	 * and j must not exceed the array length.
	 */
	private static String decode(int i, int j, int k) {
		char[] ac = new char[j - i];
		for (int i1 = 0; i1 < j - i; i1++)
			ac[i1] = (char) (k ^ EventTimer.encoded[i + i1]);

		return new String(ac);
	}

	private static List<JSONObject> pendingEvents = new ArrayList<JSONObject>();

	private static final Object pendingLock = new Object();

	private final Map<String, Long> startTimes = new HashMap<String, Long>();

	/**
	 * The session id is looked up at flush time, so queued records are filed under the session
	 * current then, not the one current when each event ended.
	 */
	public static void flushPendingEvents(Context context) {
        try {
            if (context == null) return;
            synchronized (pendingLock){
                // Each event is stored on its own and then removed, so no event is stored twice.
                // If addEvent throws, that event and the ones after it are kept.
                while (pendingEvents.size() > 0){
                    EventStore.getInstance(context).addEvent(SessionTracker2.getSessionId(), pendingEvents.get(0), EventStore.EventType.TIMED_EVENT);
                    pendingEvents.remove(0);
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

	/**
	 * Picks the key with the greatest start stamp, which is the most recently begun event, not the
	 * longest-running one. Stamps of 0 or less are never chosen, and equal stamps keep the first
	 * key in map order. The lock is released before endEvent runs; if another thread ends the key
	 * in between, endEvent finds no stamp and returns.
	 */
	public void endLongestEvent() {
		String key = null;
		synchronized (startTimes) {
			long longest = 0;
			for (Map.Entry<String, Long> entry : startTimes.entrySet()) {
				if (entry.getValue() > longest) {
					longest = entry.getValue();
					key = entry.getKey();
				}
			}
		}
		if (key != null) {
			endEvent(key);
		}
	}

	/**
	 * Calling this again for a running key overwrites its stamp, which restarts the timing.
	 */
	public void beginEvent(String key) {
		if (!TextUtils.isEmpty(key)) {
			synchronized (startTimes) {
				startTimes.put(key, System.currentTimeMillis());
			}
		}
	}

	public void endEvent(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		Long beginTime;
		synchronized (startTimes) {
			beginTime = startTimes.remove(key);
		}

		if (beginTime == null) {
			return;
		}
		// Example: an event begun at 1000 and ended at 3500 records a duration of 2500 ms. If
		// building the JSON fails, the record is dropped silently.
		long duration = System.currentTimeMillis() - beginTime;
		synchronized (pendingLock) {
			try {
				// Each ended event is queued, so every event ended before the next flush is stored.
				JSONObject event = new JSONObject();
				event.put(decode(0, 9, 5716), key);
				event.put(decode(9, 17, 6950), duration);
				pendingEvents.add(event);
			} catch (Throwable e) {
			}
		}
	}
}
