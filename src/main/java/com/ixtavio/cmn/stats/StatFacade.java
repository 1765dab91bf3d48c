/*
 * Static facade over the shared STManager that starts statistics, reports events, collects device
 * info and turns on debug logging. Every call reaches the manager through getManager, which
 * creates it on first use. init registers it twice, once for each decoded package name. Most entry
 * points catch failures, log them and return an empty string instead of throwing.
 */
package com.ixtavio.cmn.stats;

import android.content.Context;

import com.ixtavio.acs.st.InitParams;
import com.ixtavio.acs.st.STManager;
import com.ixtavio.cmn.an.device.util.SystemUtils;
import com.ixtavio.cmn.an.device.DeviceInfoUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.util.StringUtils;

import java.util.Map;

public final class StatFacade
{
    // Encoded string table read through unmask(); it must be initialised before the constants below
    private static short[] encodedStrings = {7718, 7757, 7750, 7691, 7731, 7698, 7750, 7688, 7708, 7736, 7751, 7690, 7707, 7720,
            7754, 7695, 7709, 7757, 7755, 7746, 11412, 11519, 11508, 11449, 11393, 11424, 11508, 11450, 11438, 11402,
            11509, 11448, 11412, 11519, 11508, 11448, 11433, 11402, 11419, 11448, 11433, 11406, 11512, 11429, 11415,
            11404, 11504, 11504, 4400, 4407, 4364, 4364, 4367, 7334, 7329, 7322, 7322, 7321, 4068, 4067, 4056, 4056,
            4059, 6247, 6245, 6260, 6176, 6241, 6254, 6249, 6244, 6176, 6242, 6261, 6260, 6176, 6249, 6259, 6176, 6260,
            6255, 6261, 6258, 6249, 6259, 6260, 6221, 6255, 6244, 6245, 8592, 8599, 8620, 8620, 8623};

    /**
     * Both package names are resolved once, when the class loads. A failure in SystemUtils.decodeBase64String
     * therefore surfaces as a class initialisation error rather than inside init.
     */
    private static final String primaryPkgName = SystemUtils.decodeBase64String(unmask(0, 20, 7807));
    private static final String secondaryPkgName = SystemUtils.decodeBase64String(unmask(20, 48, 11469));

    /**
     * Each character is the entry at start + index XORed with key; the static package-name
     * constants call this while the class is being initialised.
     */
    private static String unmask(int start, int end, int key)
    {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++)
        {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Unlike the other entry points, this has no try block, so any failure from the manager
     * reaches the caller.
     */
    public static int getSdkVerCode()
    {
        return getManager().getSdkVerCode();
    }

    /**
     * Ignores context and always returns an empty string.
     */
    public static String getAppInfo(Context context)
    {
        return "";
    }



    public static String reportEvent(Context context, String eventID, Map<String, String> paramsMap)
    {
        String result = "";
        // eventID is passed on unchecked; a null context or a null or empty map returns "" without
        // touching the manager, and a caught failure also returns "".
        if (context != null && paramsMap != null && paramsMap.size() > 0)
        {
            try
            {
                result =  getManager().onEvent(context, eventID, paramsMap);
            }
            catch (Throwable e)
            {
                Logger.error(unmask(48, 53, 4451), "", e);
            }
        }
        return result;
    }

    public static void init(Context context, String brand, String appKey)
    {
        try
        {
            if(context != null)
            {
                // The brand is kept, in the caller's letter case, only when it matches one of the
                // three STManager constants ignoring case. An empty or unknown brand falls back to
                // BRAND_OF_O.
                String finalBrand = !StringUtils.isEmpty(brand)
                        && (STManager.BRAND_OF_O.equalsIgnoreCase(brand)
                                || STManager.BRAND_OF_P.equalsIgnoreCase(brand)
                                || STManager.BRAND_OF_R.equalsIgnoreCase(brand)) ? brand : STManager.BRAND_OF_O;

                InitParams primaryParams = new InitParams.Builder().setPkgName(primaryPkgName).setIsLoganInit(false).build();
                // The two init calls differ only in package name; if the first throws, the catch
                // below skips the second.
                getManager().init(context, finalBrand, appKey, primaryParams);

                InitParams secondeParams = new InitParams.Builder().setPkgName(secondaryPkgName).setIsLoganInit(false).build();
                getManager().init(context, finalBrand, appKey, secondeParams);
            }
        }
        catch (Throwable e)
        {
            Logger.error(unmask(53, 58, 7413), "", e);
        }
    }

    public static String getDeviceInfo(Context context)
    {
        final String tag = unmask(58, 63, 4023);
        // Logger.isDebuggable runs before the null check on context, and a true result returns ""
        // without collecting any device info.
        if(Logger.isDebuggable(context))
        {
            Logger.debug(tag, unmask(63, 90, 6144));
            return "";
        }

        String deviceInfo = "";

        try
        {
            if (context != null)
            {
                deviceInfo = DeviceInfoUtils.getDeviceInfo(context);
            }
        }
        catch (Throwable e)
        {
            Logger.error(tag, "", e);
        }
        return deviceInfo;
    }

    public static void enableDebug()
    {
        try
        {
            getManager().enableDebugLog();
        }
        catch (Exception e)
        {
            // Only Exception is caught here, so an Error from the manager propagates, unlike the
            // Throwable catches in the other methods.
            Logger.error(unmask(90, 95, 8643), "", e);
        }
    }

    private static final byte[] lock = new byte[0];

    private static volatile STManager instance = null;

    /**
     * Reads the volatile field once into a local, so an existing manager costs one volatile read.
     * The recheck under lock keeps concurrent first callers to a single STManager.getInstance
     * call.
     */
    private static STManager getManager()
    {
        STManager st = instance;
        if (st == null)
        {
            synchronized (lock)
            {
                st = instance;
                if (st == null)
                {
                    instance = st = STManager.getInstance();
                }
            }
        }
        return st;
    }
}
