/*
 * Forwards every DownloadApi call to one delegate chosen when the object is built. If the given
 * service class is a DownloadService subtype, the delegate is a DownloadRemoteManager bound to the
 * application context. Otherwise, including when that remote path throws NoClassDefFoundError, the
 * delegate is an in-process DownloadConfig2. A non-null context is a precondition for every later
 * call, because with a null context only a warning is logged and no delegate is set.
 */
package com.ixtavio.cmn.func.dl;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.DownloadApi;
import com.ixtavio.cmn.func.dl.base.DownloadConfig;
import com.ixtavio.cmn.func.dl.base.DownloadConfig2;
import com.ixtavio.cmn.func.dl.base.DownloadListener2;
import com.ixtavio.cmn.func.dl.base.DownloadRequest;
import com.ixtavio.cmn.func.dl.service.DownloadRemoteManager;
import com.ixtavio.cmn.func.dl.service.DownloadService;

public final class DownloadManager implements DownloadApi
  {
    private static final String TAG = DownloadManager.class.getSimpleName();
    private DownloadApi delegate;
    
    public DownloadManager(Context context)
    {
        this(context, null);
    }

    public DownloadManager(Context context, Class serviceClass)
    {
        if (context == null)
            Logger.warn(TAG,decode(0, 27, 6345));
        else
        {
            try
            {
                // A null serviceClass, or one that does not extend DownloadService, leaves the
                // delegate unset here, so the finally block picks the in-process implementation.
                if ((serviceClass != null) && (DownloadService.class.isAssignableFrom(serviceClass)))
                    this.delegate =  new DownloadRemoteManager( context.getApplicationContext(),serviceClass);
            }
            catch (NoClassDefFoundError e)
            {
                Logger.warn(TAG,decode(27, 55, 10029));
            }
            finally
            {
                // fall back to the in-process implementation
                if (this.delegate == null)
                    this.delegate =  new DownloadConfig2(context);
            }
        }
    }

    @Override
    public final void init(DownloadConfig config)
    {
        // The delegate is initialised first, and the info line is logged only if init returns
        // without throwing.
        this.delegate.init(config);
        Logger.info(TAG,decode(55, 76, 8844));
    }

    @Override
    public final void enqueue(DownloadRequest request)
    {
        this.delegate.enqueue(request);
    }

    @Override
    public final void addListener(DownloadListener2 listener)
    {
        this.delegate.addListener(listener);
    }

    @Override
    public final void pause(DownloadRequest request)
    {
        this.delegate.pause(request);
    }

    @Override
    public final void removeListener(DownloadListener2 listener)
    {
        this.delegate.removeListener(listener);
    }

    @Override
    public final void cancel(DownloadRequest request)
    {
        this.delegate.cancel(request);
    }

    @Override
    public final void remove(DownloadRequest request)
    {
        this.delegate.remove(request);
    }

    /**
     * Each message is a contiguous slice with its own key: [0,27) for the null-context warning,
     * [27,55) for the linkage warning and [55,76) for the init log. The slice length equals the
     * message length, so [55,76) yields 21 characters.
     */
    private static short[] encodedStrings = { 6282, 6310, 6311, 6333, 6316, 6321, 6333, 6377, 6330, 6305, 6310, 6332, 6309, 6317, 6377, 6311, 6310, 6333, 6377, 6315, 6316, 6377, 6311, 6332, 6309, 6309, 6376, 10049, 10052, 10063, 10079, 10060, 10079, 10068, 9997, 10078, 10056, 10079, 10075, 10052, 10062, 10056, 9997, 10051, 10050, 10073, 9997, 10052, 10051, 10062, 10049, 10072, 10057, 10056, 9996, 8904, 8931, 8955, 8930, 8928, 8931, 8941, 8936, 8897, 8941, 8930, 8941, 8939, 8937, 8958, 8876, 8933, 8930, 8933, 8952, 8877 };

    // XOR-decodes the slice [start, end) of the string table with the given key
    private static String decode(int start, int end, int key)
    {
      StringBuilder sb = new StringBuilder(end - start);
      for (int i = start; i < end; i++)
        sb.append((char)(encodedStrings[i] ^ key));
      return sb.toString();
    }
  }
