/*
 * Installs itself as the default uncaught-exception handler and turns each uncaught throwable into
 * a stored report. init must run first, because it records the context every later step uses and
 * the handler being replaced. On a crash, handleException gathers the package version and each
 * Build field into one shared Properties object. saveCrashInfoToFile then takes one of two
 * branches. With no stored activity name, it shows the trace in toasts and blocks in a message
 * loop. Otherwise it relaunches GameSplashActivity, finishes the named activity class and writes
 * the properties to a private file. Report files are then passed to postReport in name order and
 * deleted. All text comes from XOR-decoded slices of one short table.
 */
package com.ralnotor.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ralnotor.skl.GameSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

	 // Must be initialised before the static string fields below that decode from it.
	 private static short[] encodedStrings= {

		 (short)-20992	,(short)-20969	,(short)-20991	,(short)-20985	,(short)-20962	
		 ,(short)-20986	,(short)-20913	,(short)-20913	,(short)-20913	,(short)-20913	
		 ,(short)-20913	,(short)-20913	,(short)-20913	,(short)-20913	,(short)-20913	
		 ,(short)-20913	,(short)-20913	,(short)-20913	,(short)-20913	,(short)-20913	
		 ,(short)-20913	,(short)-18367	,(short)-18355	,(short)-18363	,(short)-18366	
		 ,(short)-18325	,(short)-18355	,(short)-18367	,(short)-18359	,(short)-18317	
		 ,(short)-18323	,(short)-18353	,(short)-18344	,(short)-18363	,(short)-18342	
		 ,(short)-18363	,(short)-18344	,(short)-18347	,(short)24327	,(short)24327	
		 ,(short)24327	,(short)24327	,(short)24327	,(short)24327	,(short)24327	
	     ,(short)-24384	,(short)-32682	,(short)-32687	,(short)-32700	,(short)-32698	
		 ,(short)-32690	,(short)-32678	,(short)-32687	,(short)-32681	,(short)-32700	
		 ,(short)-32698	,(short)-32704	,(short)-17275
		 
		 ,(short)-17260	,(short)-17273	,(short)-17259	,(short)-17266	,(short)-17205
         ,(short)-18113 ,(short)-18075	,(short)-18071 ,(short)-18075  ,(short)-19766
         ,(short)-19771 ,(short)-19829 ,(short)-19762 ,(short)-19751 ,(short)-19751
         ,(short)-19772 ,(short)-19751 ,(short)-19829 ,(short)-19772 ,(short)-19768
         ,(short)-19768 ,(short)-19746 ,(short)-19751 ,(short)-19762 ,(short)-19761
         ,(short)-19829 ,(short)-19748 ,(short)-19773 ,(short)-19774 ,(short)-19769
         ,(short)-19762 ,(short)-19829 ,(short)-19748 ,(short)-19751 ,(short)-19774
         ,(short)-19745 ,(short)-19774 ,(short)-19771 ,(short)-19764 ,(short)-19829
         ,(short)-19751 ,(short)-19762 ,(short)-19749 ,(short)-19772 ,(short)-19751
         ,(short)-19745 ,(short)-19829 ,(short)-19763 ,(short)-19774 ,(short)-19769
         ,(short)-19762 ,(short)-19835 ,(short)-19835 ,(short)-19835
         
         
         ,(short)-21434 ,(short)-21385
         ,(short)-21404
         ,(short)-21386
         ,(short)-21395
         ,(short)-21427
         ,(short)-21404
         ,(short)-21397
         ,(short)-21407
         ,(short)-21399
         ,(short)-21408
         ,(short)-21385
         ,(short)-27251
         ,(short)-27204
         ,(short)-27217
         ,(short)-27203
         ,(short)-27226
         ,(short)-27258
         ,(short)-27217
         ,(short)-27232
         ,(short)-27222
         ,(short)-27230
         ,(short)-27221
         ,(short)-27204
         ,(short)-24974
         ,(short)-24991
         ,(short)-24970
         ,(short)-24969
         ,(short)-24979
         ,(short)-24981
         ,(short)-24982
         ,(short)-25014
         ,(short)-24987
         ,(short)-24983
         ,(short)-24991
         ,(short)-24616
         ,(short)-24615
         ,(short)-24638
         ,(short)-24682
         ,(short)-24635
         ,(short)-24621
         ,(short)-24638
         ,(short)-30200
         ,(short)-30181
         ,(short)-30196
         ,(short)-30195
         ,(short)-30185
         ,(short)-30191
         ,(short)-30192
         ,(short)-30147
         ,(short)-30191
         ,(short)-30182
         ,(short)-30181
         ,(short)-32127
         ,(short)-32074
         ,(short)-32074
         ,(short)-32085
         ,(short)-32074
         ,(short)-32028
         ,(short)-32077
         ,(short)-32084
         ,(short)-32083
         ,(short)-32088
         ,(short)-32095
         ,(short)-32028
         ,(short)-32089
         ,(short)-32085
         ,(short)-32088
         ,(short)-32088
         ,(short)-32095
         ,(short)-32089
         ,(short)-32080
         ,(short)-32028
         ,(short)-32076
         ,(short)-32091
         ,(short)-32089
         ,(short)-32081
         ,(short)-32091
         ,(short)-32093
         ,(short)-32095
         ,(short)-32028
         ,(short)-32083
         ,(short)-32086
         ,(short)-32094
         ,(short)-32085
         ,(short)-26209
         ,(short)-26235
         ,(short)-26209
         ,(short)-29120 ,(short)-29065 ,(short)-29065 ,(short)-29078 ,(short)-29065
         ,(short)-29147 ,(short)-29070 ,(short)-29075 ,(short)-29076 ,(short)-29079
         ,(short)-29088 ,(short)-29147 ,(short)-29082 ,(short)-29078 ,(short)-29079
         ,(short)-29079 ,(short)-29088 ,(short)-29082 ,(short)-29071 ,(short)-29147
         ,(short)-29082 ,(short)-29065 ,(short)-29084 ,(short)-29066 ,(short)-29075
         ,(short)-29147 ,(short)-29076 ,(short)-29077 ,(short)-29085 ,(short)-29078
         ,(short)15904 ,(short)15994 ,(short)15990 ,(short)15994
         ,(short)-23841 ,(short)-23848 ,(short)-23859 ,(short)-23857 ,(short)-23865
         ,(short)-23853 ,(short)-23848 ,(short)-23842 ,(short)-23859 ,(short)-23857
         ,(short)-23863
         ,(short)19375 ,(short)19358 ,(short)19341 ,(short)19359 ,(short)19332
         ,(short)19364 ,(short)19341 ,(short)19330 ,(short)19336 ,(short)19328
         ,(short)19337 ,(short)19358
         ,(short)19129 ,(short)19114 ,(short)19133 ,(short)19132 ,(short)19110
         ,(short)19104 ,(short)19105 ,(short)19084 ,(short)19104 ,(short)19115
         ,(short)19114
         ,(short)11319 ,(short)11300 ,(short)11315 ,(short)11314 ,(short)11304
         ,(short)11310 ,(short)11311 ,(short)11279 ,(short)11296 ,(short)11308
         ,(short)11300
	 };

	public static final boolean DEBUG = true;
	/**
	 * Each static string decodes a fixed [start, end) slice of encodedStrings, so inserting or
	 * removing table entries shifts every later slice and needs every offset updated.
	 */
	public static String TAG = decodeString(245, 257, 19436);
    /**
     * Created lazily by getInstance; the check and the assignment are not synchronized.
     */
    private static CrashHandler2 INSTANCE;
    /**
     * Stays null until init runs, and handleException uses it for every step.
     */
    private Context mContext;

    /**
     * Called only when handleException returns false.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    
    private static String VERSION_CODE = decodeString(257, 268, 19151);
    private static String VERSION_NAME = decodeString(268, 279, 11329);
    private static String STACK_TRACE = decodeString(234, 245, -23924);
    private static String CRASH_REPORTER_EXTENSION = decodeString(230, 234, 15886);
    
    /**
     * Shared by all crashes handled by this instance: keys from earlier crashes remain, and a
     * repeated key is overwritten.
     */
    private Properties mDeviceCrashInfo = new Properties(); 

    private CrashHandler2() {
    }

    public static CrashHandler2 getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler2();
        }
        return INSTANCE;
    }

    public void init(Context ctx) {
        mContext = ctx;
        // Captured before the replacement below, otherwise this handler would read itself back.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Every path of handleException that returns gives true, so the saved default handler is
        // not called from here.
        final boolean isHandle = handleException(ex);
        if (!isHandle) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }
    /**
     * A null throwable counts as handled without any report being made.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return true;
        }
        final String errMsg = ex.getLocalizedMessage();
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        String crashReport = result.toString();
        // Must come before saveCrashInfoToFile, which writes out the properties this fills in.
        collectCrashDeviceInfo(mContext);          
        saveCrashInfoToFile(ex);
        // Runs after the save, so the report just written is among the files sent and then
        // deleted.
        sendCrashReportsToServer(mContext);
        return true;
    }
    
    /**
     * Relies on init having set mContext.
     */
    public void sendPreviousReportsToServer() {
        sendCrashReportsToServer(mContext);
    }

    private void sendCrashReportsToServer(Context ctx) {
        String[] crFiles = getCrashReportFiles(ctx);
        if (crFiles != null && crFiles.length > 0) {
            // The TreeSet sorts names lexicographically and drops duplicates. Saved names share
            // one prefix and suffix around a millisecond count, so this order follows time while
            // the counts have the same number of digits.
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));
            for (String fileName : sortedFiles) {
                File cr = new File(ctx.getFilesDir(), fileName);
                postReport(cr);
                // Deletion follows postReport whatever that does, and a failed delete goes
                // unnoticed.
                cr.delete();
            }
        }
    }

    private void postReport(File file) {
    }

    private String[] getCrashReportFiles(Context ctx) {
        File filesDir = ctx.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            // Decoded again for each file name tested, so the extension is never kept as a plain
            // string.
            private final short[] extensionChars = {-23307, -23377, -23389, -23377};

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(decodeExtension(0, 4, -23333));
            }

            // XOR-decodes a slice of extensionChars.
            private String decodeExtension(int start, int end, int func) {
                char[] chars = new char[end - start];
                for (int j = 0; j < end - start; j++) {
                    chars[j] = (char) (extensionChars[start + j] ^ func);
                }
                return new String(chars);
            }
        };
        // File.list returns null when the directory cannot be read, which the caller checks.
        return filesDir.list(filter);
    } 

    private void restart() {
    	Intent i = ((ContextWrapper) mContext).getBaseContext().getPackageManager()  
    	      .getLaunchIntentForPackage( ((ContextWrapper) mContext).getBaseContext().getPackageName() );  
    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
    	mContext.startActivity(i);
    	
    	System.exit(0);
    	android.os.Process.killProcess(android.os.Process.myPid());
    }

    String sss = "";
    
    /**
     * Returns the saved file name, null when writing fails, or the trace text after a message loop
     * ends in the toast branch.
     */
    private String saveCrashInfoToFile(Throwable ex) {
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // The first printStackTrace already lists the cause chain; this loop then prints each
        // cause again in full.
        while (cause != null){
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = info.toString();
        System.out.println(decodeString(0, 21, -20878) + result);

        // The stored value is used as a fully qualified class name; a null selects the toast
        // branch.
        String lac=SPUtil.getValue(mContext, decodeString(21, 38, -18388), null);
        Class actClass = null;
        if (lac==null) {
        	// Gives the crashing thread a message loop, if it has none, so Toast can be shown.
        	// Looper.loop blocks until the loop quits, so the return below is reached only then.
        	if (Looper.myLooper() == null) {
        		Looper.prepare();
        	}
        	// Toasts are queued and shown one after another only once Looper.loop below starts
        	// processing messages.
        	Toast.makeText(mContext, decodeString(38, 46, -24326)+result,Toast.LENGTH_LONG).show();
        	Toast.makeText(mContext, decodeString(38, 46, -24326)+result,Toast.LENGTH_LONG).show();
        	Toast.makeText(mContext, decodeString(38, 46, -24326)+result,Toast.LENGTH_LONG).show();
        	Toast.makeText(mContext, decodeString(38, 46, -24326)+result,Toast.LENGTH_LONG).show();
			Looper.loop();
			return result;
        }else {
        	try {
				// On failure actClass stays null, so the finshActivity call below matches nothing.
				actClass=Class.forName(lac);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
        	Intent mIntent=new Intent();
     	   // The setFlags call below replaces all flags, so only FLAG_ACTIVITY_NEW_TASK is left on
     	   // the intent.
     	   mIntent.addFlags(
     			   Intent.FLAG_ACTIVITY_FORWARD_RESULT
     			   );
     	   mIntent.setClass(mContext.getApplicationContext(), GameSplashActivity.class);
             // NEW_TASK lets startActivity work from a context that is not an activity.
             mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             mContext.startActivity(mIntent);
             // Runs after the splash launch is requested, so the old screen closes once a new one
             // is on its way.
             AppManager.getInstance().finshActivity(actClass);
       }
        printWriter.close();
        // The trace replaces the one stored under the same key by any earlier crash.
        mDeviceCrashInfo.put(decodeString(46, 57, -32763), result);
        String fileName="";
        try {
            long timestamp = System.currentTimeMillis();
            // The name is a prefix, the current milliseconds and a suffix; a timestamp of 12345
            // gives prefix + "12345" + suffix.
            fileName = decodeString(57, 63, -17178) + timestamp + decodeString(63, 67, -18159);
            // Writes into the app's private files directory, the same one getCrashReportFiles
            // lists.
            FileOutputStream trace = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            mDeviceCrashInfo.store(trace, "");
            trace.flush();
            trace.close();
            return fileName;
        } catch (Exception e) {
            // fileName is still empty here if the failure came before it was built.
            Log.e(decodeString(112, 124, -21499), decodeString(67, 112, -19797) + fileName, e);
        }  
        return null;
    }
    public void collectCrashDeviceInfo(Context ctx) {
        // This local shadows the static TAG for the rest of the method.
        String TAG = decodeString(124, 136, -27186);
    	try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is replaced by a decoded fallback string.
                mDeviceCrashInfo.put(decodeString(136, 147, -25084), pi.versionName == null ? decodeString(147, 154, -24650) : pi.versionName);
                // versionCode is stored boxed as an Integer, not as text.
                mDeviceCrashInfo.put(decodeString(154, 165, -30082), pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, decodeString(165, 197, -32060), e);
        }
        // getDeclaredFields includes non-public fields; get(null) works only for static ones, and
        // any other field throws and is logged and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Needed so that non-public fields can be read.
                field.setAccessible(true);
                mDeviceCrashInfo.put(field.getName(), field.get(null));
                if (DEBUG) {
                    // Reads the field a second time just for the debug log.
                    Log.d(TAG, field.getName() + decodeString(197, 200, -26177) + field.get(null));
                }
            } catch (Exception e) {
                Log.e(TAG, decodeString(200, 230, -29179), e);
            }
        }
    }

		// XOR-decodes the slice [start, end) of encodedStrings with the given key.
		private static String decodeString(int start, int end, int func)
		{
			int best_length = end - start;
			char[] best_result = new char[best_length];
			
			for(int j = 0;j < best_length;j++)
			{
				// Same scheme as AppManager's decoder, but reading this class's own table.
				best_result[j] = (char)(CrashHandler2.encodedStrings[start + j] ^ func);
			}
				
			
			return new String(best_result);
		}

}
