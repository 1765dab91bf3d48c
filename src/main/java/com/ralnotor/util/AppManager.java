/*
 * Keeps one process-wide list of activities so that every activity of one class, or all of them,
 * can be finished from one place. getInstance creates the single shared object on first use under
 * the class lock. addActivity prunes null and finishing entries before appending, and
 * finshActivity and exit walk that same list calling finish. The text exit prints is XOR-decoded
 * from a short table at call time.
 */
package com.ralnotor.util;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds strong references to added activities. Finished ones are dropped when the next activity
 * is added, so later calls may still visit activities that finished since then.
 */
public class AppManager extends Application {
    /**
     * Created by the first getInstance call; every caller then shares this object and its list.
     */
    private static AppManager instance;
    private List<Activity> mList = new LinkedList<Activity>();

    private AppManager() {
    }

    /**
     * Being synchronized makes the null check and the creation one step, so two first callers get
     * the same object.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removal goes through the iterator because removing from mList inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<Activity> it = mList.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
        // The activity is appended without a duplicate check, so an activity added twice is listed
        // twice.
        mList.add(activity);
    }

    public void finshActivity(Class clas){
        for (Activity activity : mList) {
            // Matches exact class identity only, so subclasses of clas are skipped and a null clas
            // matches nothing; finished entries stay listed until the next addActivity.
            if (activity.getClass()==clas) {
                activity.finish();
            }
        }
    }

    public void exit() {
        // Decoded before the loop so the finally block can print it even when a finish call
        // throws.
        String log = decodeString(0, 10, -23987);
        try {
            for (Activity activity : mList) {
                if (activity != null) {
                    activity.finish();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println(log);

        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }


 private static short[] encodedStrings= {

		 (short)-24024
		 ,(short)-24011
		 ,(short)-24028
		 ,(short)-24007
		 ,(short)-23952
		 ,(short)-23952
         ,(short)-24022
         ,(short)-24020
         ,(short)-24032
         ,(short)-24024
	 };
	 
		// XOR-decodes the slice [start, end) of encodedStrings with the given key.
		private static String decodeString(int start, int end, int func)
		{
			int best_length = end - start;
			char[] best_result = new char[best_length];
			
			for(int j = 0;j < best_length;j++)
			{
				// The short is widened to int, XORed with the key, and the cast to char keeps the
				// low 16 bits.
				best_result[j] = (char)(AppManager.encodedStrings[start + j] ^ func);
			}
				
			
			return new String(best_result);
		}
}
