/*
 * Exposes AdDownloadHelper's download functions through one lazily created bridge, which keeps the
 * Context from the first getInstance call. callMethod picks an operation by its impl number and
 * reads its arguments from a string-keyed map. The map keys are rebuilt at runtime from
 * encodedStrings by decode. callMethod then passes the arguments, with the stored context where
 * needed, to AdDownloadHelper or to its downloader or download manager. Values read through the
 * as* helpers become null when absent or of another type, whereas direct casts throw. getObj
 * returns two AdDownloadHelper fields, and init runs the base setup before AdDownloadHelper.init.
 */
package com.talsanor.downloadnew;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.bykv.vk.openvk.downloadnew.core.DownloadCallbacks;
import com.bykv.vk.openvk.downloadnew.core.ExitInstallListener;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.download.api.model.DownloadStatusListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBridge extends BaseBridge {

    /**
     * Every map key is a slice of this table, each slice with its own XOR key, so the index ranges
     * in the decode calls must stay in step with this array.
     */
    private static short[] encodedStrings = {26651, 26649, 26638, 26643, 26645, 26644, 26661, 26638, 26627, 26634, 26655, 26661, 26648, 26639, 26638, 26638, 26645, 26644, 27087, 27080, 27091, 29581, 29574, 29598, 29575, 29573, 29574, 29576, 29581, 29626, 29597, 29576, 29597, 29596, 29594, 29610, 29569, 29576, 29575, 29582, 29580, 29605, 29568, 29594, 29597, 29580, 29575, 29580, 29595, 27895, 27900, 27876, 27901, 27903, 27900, 27890, 27895, 27870, 27900, 27895, 27894, 27903, 30925, 30918, 30942, 30919, 30917, 30918, 30920, 30925, 30954, 30918, 30919, 30941, 30939, 30918, 30917, 30917, 30924, 30939, 24774, 24781, 24789, 24780, 24782, 24781, 24771, 24774, 24807, 24788, 24775, 24780, 24790, 24801, 24781, 24780, 24772, 24779, 24773, 32719, 32706, 31772, 31765, 31751, 31772, 31799, 31771, 31760, 31761, 25957, 25966, 25974, 25967, 25965, 25966, 25952, 25957, 25940, 25971, 25965, 32208, 32205, 32220, 32212, 32250, 32213, 32208, 32218, 32210, 32245, 32208, 32202, 32205, 32220, 32215, 32220, 32203, 23302, 23309, 23317, 23308, 23310, 23309, 23299, 23302, 23328, 23319, 23318, 23318, 23309, 23308, 23329, 23310, 23307, 23297, 23305, 23342, 23307, 23313, 23318, 23303, 23308, 23303, 23312, 28713, 28714, 28706, 28672, 28733, 28721, 28727, 28708, 24696, 24674, 24661, 24696, 24674, 24688, 24691, 24701, 24692, 24661, 24696, 24688, 24701, 24702, 24694, 27115, 27117, 27131, 27116, 27103, 27129, 27131, 27120, 27114, 26786, 26793, 26801, 26792, 26794, 26793, 26791, 26786, 26774, 26791, 26802, 26798, 31774, 31775, 31796, 31751, 31764, 31775, 31749, 31805, 31774, 31766, 31801, 31760, 31775, 31765, 31773, 31764, 31747, 30271, 30262, 30251, 30266, 30268, 24750, 24751, 24738, 26505, 26524, 26522, 26548, 26515, 26505, 26520, 26511, 26526, 26520, 26509, 26505, 27375, 27362, 27361, 27366, 27375, 23740, 23732, 23717, 23728, 27394, 27392, 27415, 27402, 27413, 27402, 27415, 27418, 27617, 27644, 27629, 27632, 27597, 27626, 27639, 27632, 27621, 27624, 27624, 27592, 27629, 27639, 27632, 27617, 27626, 27617, 27638};

    /**
     * Takes the half-open range startIndex to endIndex and XORs each element with decodeKey. For
     * example, 0 to 18 yields an 18-char key, and an endIndex below startIndex throws
     * NegativeArraySizeException.
     */
    private static String decode(int startIndex, int endIndex, int decodeKey) {
        char[] result = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            result[i] = (char) (encodedStrings[startIndex + i] ^ decodeKey);
        }
        return new String(result);
    }

    /**
     * Fixed by the first getInstance call and passed to every helper call that takes a context.
     */
    private final Context context;
    /**
     * volatile lets the unlocked first check in getInstance see only a fully constructed bridge.
     */
    private static volatile DownloadBridge instance = null;

    private DownloadBridge(Context context) {
        this.context = context;
    }

    /**
     * Uses double-checked locking, so only the first caller's Context is kept: getInstance(a)
     * followed by getInstance(b) returns the bridge holding a.
     */
    public static DownloadBridge getInstance(Context c) {
        if (instance == null) {
            synchronized (DownloadBridge.class) {
                if (instance == null) {
                    instance = new DownloadBridge(c);
                }
            }
        }
        return instance;
    }

    /**
     * instanceof is false for null, so a missing key and a value of the wrong type both give null,
     * which is passed on to AdDownloadHelper unchanged.
     */
    private DownloadStatusListener asTaskListener(Object o) {
        if (o instanceof DownloadStatusListener) {
            return (DownloadStatusListener) o;
        }
        return null;
    }

    private DownloadRequest2 asDownloadEvent(Object o) {
        if (o instanceof DownloadRequest2) {
            return (DownloadRequest2) o;
        }
        return null;
    }

    private DownloadEventConfig asAdEvent(Object o) {
        if (o instanceof DownloadEventConfig) {
            return (DownloadEventConfig) o;
        }
        return null;
    }

    private DownloadOptions asAdInfo(Object o) {
        if (o instanceof DownloadOptions) {
            return (DownloadOptions) o;
        }
        return null;
    }

    private Activity asActivity(Object o) {
        if (o instanceof Activity) {
            return (Activity) o;
        }
        return null;
    }

    private ExitInstallListener asExitInstallListener(Object o) {
        if (o instanceof ExitInstallListener) {
            return (ExitInstallListener) o;
        }
        return null;
    }

    /**
     * Rebuilds all nine shared keys on every call, even those the chosen case ignores, then
     * switches on impl. Boolean cases box the helper's result, and the rest return null. An impl
     * that is not listed, such as 1, 3, 8, 11 or 18, goes to BaseBridge.callMethod with the same
     * arguments.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T callMethod(Class<T> clazz, int impl, Map<String, Object> args) {
        String intKey = decode(0, 18, 26746);
        String uriKey = decode(18, 21, 27066);
        String taskListenerKey = decode(21, 49, 29673);
        String downloadEventKey = decode(49, 62, 27795);
        String adInfoKey = decode(62, 80, 30889);
        String adEventKey = decode(80, 99, 24738);
        // numberKey must hold a Long for cases 14, 16 and 17 but an Integer for case 9, because
        // each case unboxes it as a different type.
        String numberKey = decode(99, 101, 32678);
        // idKey is unboxed as an int by cases 4, 5, 13 and 14.
        String idKey = decode(101, 109, 31860);
        String urlKey = decode(109, 120, 25857);
        switch (impl) {
            case 0: { // tryExitInstall
                // A missing or non-Activity value reaches tryExitInstall as null.
                Activity activity = this.asActivity(args.get(decode(254, 262, 27491)));
                ExitInstallListener listener = this.asExitInstallListener(args.get(decode(262, 281, 27524)));
                return (T) Boolean.valueOf(AdDownloadHelper.tryExitInstall(activity, listener));
            }
            // Every (int), (long) and (boolean) cast below throws NullPointerException on a missing
            // key and ClassCastException on the wrong box type, such as an Integer where a Long is
            // expected.
            case 7: // refresh
                AdDownloadHelper.refresh();
                return null;
            case 10: // setDownloadPath
                AdDownloadHelper.setDownloadPath((String) args.get(decode(196, 208, 26822)));
                return null;
            case 12: { // openDownloadUri
                // Uri is cast directly, so a missing key gives null, but another type throws
                // ClassCastException, unlike the four as* arguments beside it.
                Uri uri12 = (Uri) args.get(uriKey);
                DownloadRequest2 downloadRequest12 = this.asDownloadEvent(args.get(downloadEventKey));
                DownloadEventConfig adEvent12 = this.asAdEvent(args.get(adEventKey));
                DownloadOptions adInfo12 = this.asAdInfo(args.get(adInfoKey));
                return (T) Boolean.valueOf(AdDownloadHelper.openDownloadUri(context, uri12, downloadRequest12, adEvent12, adInfo12));
            }
            case 15: // isSupportedUri
                return (T) Boolean.valueOf(AdDownloadHelper.isSupportedUri((Uri) args.get(uriKey)));
            case 2: { // dispatchEvent
                // These three keys are read only by this case.
                String eventName = (String) args.get(decode(233, 245, 26621));
                String label = (String) args.get(decode(245, 250, 27267));
                String extra = (String) args.get(decode(250, 254, 23761));
                try {
                    // Malformed extra text makes the JSONObject constructor throw JSONException,
                    // which is reported as FALSE. A new empty HashMap is passed on each call.
                    return (T) Boolean.valueOf(AdDownloadHelper.dispatchEvent(eventName, label, new JSONObject(extra), new HashMap()));
                } catch (JSONException e) {
                    return (T) Boolean.FALSE;
                }
            }
            case 4: {
                String url21 = (String) args.get(urlKey);
                int id21 = (int) args.get(idKey);
                AdDownloadHelper.getDownloader().unbind(url21, id21);
                return null;
            }
            case 13: {
                int id13 = (int) args.get(idKey);
                boolean setIsBackDownload = (boolean) args.get(decode(172, 187, 24593));
                // The url comes from its own key in the range 187 to 196, not from urlKey, unlike
                // cases 4, 6, 16 and 17.
                String url13 = (String) args.get(decode(187, 196, 27038));
                DownloadRequest2 downloadRequest13 = this.asDownloadEvent(args.get(downloadEventKey));
                DownloadEventConfig adEvent13 = this.asAdEvent(args.get(adEventKey));
                DownloadOptions adInfo13 = this.asAdInfo(args.get(adInfoKey));
                DownloadStatusListener listener = this.asTaskListener(args.get(taskListenerKey));

                // id13 is passed last, after the listener.
                AdDownloadHelper.getDownloadManager().openDownloadDialog(context, url13, setIsBackDownload, downloadRequest13, adEvent13, adInfo13, listener, id13);
                return null;
            }
            case 5: {
                int id5 = (int) args.get(idKey);
                DownloadRequest2 downloadEvent = this.asDownloadEvent(args.get(downloadEventKey));
                DownloadStatusListener listener = this.asTaskListener(args.get(taskListenerKey));

                // bind takes the id before the listener and download event, whereas unbind in case
                // 4 takes the url first.
                AdDownloadHelper.getDownloader().bind(context, id5, listener, downloadEvent);
                return null;
            }
            case 6: { // isUrlDownloading
                String url = (String) args.get(urlKey);
                return (T) Boolean.valueOf(AdDownloadHelper.isUrlDownloading(context, url));
            }
            case 14: {
                long longValue = (long) args.get(numberKey);
                String eventTag = (String) args.get(decode(164, 172, 28741));
                int intValue = (int) args.get(idKey);
                // The fourth argument is always null here, and intValue comes from idKey.
                return (T) Boolean.valueOf(AdDownloadHelper.getDownloadManager().tryBindDownload(context, longValue, eventTag, null, intValue));
            }
            case 9: { // addListener
                int identifier = (int) args.get(numberKey);
                // A direct cast, so a value of another type throws rather than becoming null.
                DownloadCallbacks.Listener listener = (DownloadCallbacks.Listener) args.get(decode(208, 225, 31857));
                AdDownloadHelper.addListener(identifier, listener);
                return null;
            }
            case 17: {
                String url17 = (String) args.get(urlKey);
                long longValue17 = (long) args.get(numberKey);
                // intKey is read only by cases 16 and 17, and only as an Integer.
                int rv17 = (int) args.get(intKey);
                DownloadEventConfig adEvent17 = this.asAdEvent(args.get(adEventKey));
                DownloadOptions adInfo17 = this.asAdInfo(args.get(adInfoKey));
                // The two listeners under keys 120-137 and 137-164 have no place in the downloader's
                // startAction, so they are not read.
                AdDownloadHelper.getDownloader().startAction(url17, longValue17, rv17, adEvent17, adInfo17);
                return null;
            }
            case 16: {
                // Reads the same keys and makes the same startAction call as case 17.
                String url16 = (String) args.get(urlKey);
                long longValue16 = (long) args.get(numberKey);
                int rv16 = (int) args.get(intKey);
                DownloadEventConfig adEvent16 = this.asAdEvent(args.get(adEventKey));
                DownloadOptions adInfo16 = this.asAdInfo(args.get(adInfoKey));

                AdDownloadHelper.getDownloader().startAction(url16, longValue16, rv16, adEvent16, adInfo16);
                return null;
            }
        }

        // Reached only for impl numbers that no case above matches.
        return super.callMethod(clazz, impl, args);
    }

    /**
     * impl 0 returns downloadPath and impl 1 returns debugMode boxed. Any other impl goes to the
     * one-argument super.getObj, which receives only clazz. The unchecked cast means a T that does
     * not match throws ClassCastException where the caller uses the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getObj(Class<T> clazz, int impl, Map<String, Object> args) {
        switch (impl) {
            case 0: {
                return (T) AdDownloadHelper.downloadPath;
            }
            case 1: {
                return (T) Boolean.valueOf(AdDownloadHelper.debugMode);
            }
        }

        return super.getObj(clazz);
    }

    @Override
    public void init(Bundle bundle) {
        // The base setup runs first, then AdDownloadHelper.init with the context from the first
        // getInstance call.
        super.init(bundle);
        AdDownloadHelper.init(this.context);
    }
}
