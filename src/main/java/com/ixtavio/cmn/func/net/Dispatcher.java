/*
 * Runs one request through a lazily created shared ResourceFetcher, held as a Loader, and returns
 * its ConfigInfo. sendRequest creates the fetcher on first use and calls load with the application
 * context. It logs any exception instead of throwing it, and always writes a debug line with the
 * request and the result.
 */
package com.ixtavio.cmn.func.net;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.cache.ResourceFetcher;

/**
 * 后台请求
 */
public final class Dispatcher
{
    private static short[] encodedStrings = {2980, 2959, 2967, 2958, 2956, 2959, 2945, 2948, 2996, 2959, 2959, 2956, 7890, 7897,
            7873, 7896, 7898, 7897, 7895, 7890, 7231, 7220, 7212, 7221, 7223, 7220, 7226, 7231, 7291, 7209, 7230, 7210,
            7214, 7230, 7208, 7215, 7270, 9367, 9356, 9365, 9365, 5977, 5895, 5904, 5894, 5893, 5914, 5915, 5894, 5904,
            5960};

    private static String unmask(int start, int end, int key)
    {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++)
        {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    public static ConfigInfo sendRequest (Context context, RequestInfo info)
    {
        ConfigInfo configInfo = null;
        final String TAG = unmask(0, 12, 3040);
        // A null context or info skips loading, so the method returns null without creating the
        // fetcher.
        if (null != context && null != info)
        {
            ensureInstance();

            try
            {
                configInfo = instance.load(context.getApplicationContext(), info);
            }
            catch (Exception e)
            {
                // A failed load leaves configInfo null, so callers see the same null as for
                // missing input.
                Logger.warn(TAG, unmask(12, 20, 7862), e);
            }
        }

        // This placeholder replaces a null request or result in the debug line below.
        final String absent = unmask(37, 41, 9465);
        Logger.debug(TAG, unmask(20, 37, 7259) + (info != null ? info.toString() : absent) + unmask(41, 51, 6005) + (configInfo != null ? configInfo.toString() : absent));
        return configInfo;
    }

    private static volatile Loader instance = null;
    private static final byte[] lock = new byte[0];

    /**
     * The volatile field and the second null check under lock ensure that concurrent first callers
     * create only one ResourceFetcher.
     */
    private static void ensureInstance()
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new ResourceFetcher();
                }
            }
        }
    }

}
