/*
 * Probes the request URL once through a RedirectingSource to learn the final URL, content length,
 * range support and file name, and closes the source on every path. It then checks whether the
 * target file on disk is already complete and whether enough free space remains for the rest. The
 * results are written back into the shared DownloadState, so later steps and getFile see the
 * resolved name, length and URL. checkConnection is a separate gate against mobile networks that
 * can set a sticky forced flag on that state.
 */
package com.ixtavio.cmn.func.dl.base.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.io.file.FileUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;
import com.ixtavio.cmn.func.dl.base.exception.DlException;
import com.ixtavio.cmn.func.dl.base.source.LoadOptions;
import com.ixtavio.cmn.func.dl.base.source.RedirectingSource;
import com.ixtavio.cmn.func.dl.base.util.FileUtil2;

import java.io.File;
import java.io.InputStream;

public class DownloadFetcher
  {
    static final String TAG = DownloadFetcher.class.getSimpleName();
    DownloadState task;
    Context context;

    public DownloadFetcher(DownloadState state)
    {
        this.task = state;
        this.context = this.task.context;
    }

    public final FetchInfo fetch()
            throws DlException
      {
        // Decoded once and placed between the URL and the error text in both catch logs.
        String separator = decode(0, 11, 3440);
        Logger.debug(TAG,decode(11, 31, 4361));
        FetchInfo fetchInfo = new FetchInfo();
        Logger.debug(TAG,decode(31, 48, 2482));
        RedirectingSource source = new RedirectingSource(this.task.fileStorage);
        try
        {
          // The stream is opened with the config's context and with options copied from the
          // request's own requestOptions.
          InputStream stream = source.fetchStream(this.task.config.getContext(), this.task.requestUrl, new LoadOptions(this.task.request.requestOptions));
          int statusCode = source.getStatusCode();
          // A null stream is split into two failures: 1003 when no network is available, and 1001
          // otherwise, which also carries the status code and the URL the source ended on.
          if (stream == null)
          {
            boolean available = NetworkUtils.isNetworkAvailable(this.context);
            Logger.debug(TAG,decode(48, 95, 2360) + available);
            if (!available)
                throw new DlException(1003, statusCode);
            throw new DlException(1001, statusCode, source.getUrl());
          }
          // Keeps only the part of this header before the first one-character separator from the
          // table, and leaves it empty when the header is missing or empty.
          String rawHeader = source.getHeader(decode(95, 107, 409));
          String headerValue = "";
          String[] parts;
          if ((!TextUtils.isEmpty(rawHeader)) && ((parts = rawHeader.split(decode(107, 108, 251))).length > 0))
              headerValue = parts[0];
          // A header value starting with a fixed prefix aborts with 1014 before any length or name
          // is recorded.
          if ((!TextUtils.isEmpty(headerValue)) && (headerValue.toLowerCase().startsWith(decode(108, 117, 7881))))
              throw new DlException(1014);
          fetchInfo.length = source.getContentLength();
          // A 206 status alone proves range support. Otherwise a header must equal a fixed string,
          // and calling equals on the constant gives false rather than failing when the header is
          // absent.
          boolean acceptRanges = source.getStatusCode() == 206 ? true : decode(130, 135, 8098).equals(source.getHeader(decode(117, 130, 5173)));
          fetchInfo.acceptRanges = acceptRanges;
          // The location comes from the resolver after redirects, so it can differ from
          // requestUrl.
          fetchInfo.url = source.resolver.getLocation();
          fetchInfo.fileName = headerValue;
          String taskName = this.task.name;
          // Name precedence is the task's own name first, then a value extracted from a response
          // header, cut to its last path segment.
          fetchInfo.name = (TextUtils.isEmpty(taskName) ? baseName(FileUtil2.extractMatch(source.getHeader(decode(135, 154, 4793)))) : taskName);
        }
        catch (DlException e)
        {
            Logger.info(TAG,decode(241, 260, 9785) + this.task.requestUrl + separator + e.toString());
            throw e;
        }
        catch (Exception e)
        {
            Logger.info(TAG,decode(222, 241, 4364) + this.task.requestUrl + separator + e.getMessage());
            throw new DlException(1001, e);
        }
        finally
        {
            source.close();
        }
        Logger.debug(TAG,decode(154, 182, 3592));
        // When neither source gave a name, the last segment of the final URL is used, or of the
        // request URL when no final URL was recorded.
        if (TextUtils.isEmpty(fetchInfo.name))
            fetchInfo.name = baseName(FileUtil2.getFileName(TextUtils.isEmpty(fetchInfo.url) ? this.task.requestUrl : fetchInfo.url));
        Logger.debug(TAG,decode(182, 200, 265));
        long length = fetchInfo.length;
        String name = fetchInfo.name;
        File file = new File(this.task.directory, name);
        // the target file is already complete unless a new download is forced
        fetchInfo.finished = FileUtils.exists(file) && FileUtil2.checkSize(length, file)
                && FileUtil2.checkDigest(this.task.md5, file) && !this.task.request.forceRedownload;
        // The space check is skipped when the length is unknown or the file is complete, and only
        // the missing part is required. For example, a 10000-byte total with a 4000-byte part file
        // needs room for 6000 bytes.
        if (fetchInfo.length > 0L && !fetchInfo.finished)
        {
            File partFile = this.task.partFile;
            long partLength = partFile.exists() ? partFile.length() : 0L;
            if (!FileUtil2.hasEnoughSpace(fetchInfo.length - partLength))
                throw new DlException(1006);
        }
        Logger.debug(TAG,decode(200, 222, 9974));
        // Setting task.name before any getFile call makes getFile use this resolved name, because
        // getFile caches whichever name it sees first.
        this.task.name = fetchInfo.name;
        this.task.request.fileName = fetchInfo.name;
        this.task.totalLength = fetchInfo.length;
        this.task.acceptRanges = fetchInfo.acceptRanges;
        this.task.url = fetchInfo.url;
        // A complete file counts as fully downloaded. The server's length is used when it is
        // positive, otherwise the size of the file on disk.
        if (fetchInfo.finished)
        {
            File target = this.task.getFile();
            long size;
            if (fetchInfo.length > 0L)
                size = fetchInfo.length;
            else
                size = target.length();
            this.task.setProgress(size);
            this.task.downloadedLength = size;
        }
        return fetchInfo;
    }

    /**
     * Once a forced call sets state.forced, later unforced calls pass too. Without a force, the
     * request must allow mobile networks, or the device must not be on one, else 1013 is thrown.
     */
    public final void checkConnection(boolean forced)
            throws DlException
      {
          DownloadState state = this.task;
        if (forced)
            state.forced = true;
        boolean allowed = (forced) || (state.forced) || (state.request.allowMobileNetwork);
        if (!allowed && NetworkUtils.isMobileNetwork(this.context))
            throw new DlException(1013);
      }

    // keeps only the last path segment of a name derived from the response or the URL
    private static String baseName(String name)
    {
      if (name == null)
        return null;
      int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
      String base = name.substring(cut + 1);
      return (".".equals(base) || "..".equals(base)) ? "" : base;
    }

    private static short[] encodedStrings = { 3420, 3349, 3330, 3330, 3359, 3330, 3408, 3357, 3331, 3351, 3402, 4458, 4449, 4460, 4458, 4450, 4393, 4459, 4460, 4463, 4454, 4475, 4460, 4393, 4460, 4465, 4460, 4458, 4476, 4477, 4460, 2513, 2525, 2524, 2524, 2519, 2513, 2502, 2523, 2525, 2524, 2450, 2513, 2522, 2519, 2513, 2521, 2451, 2325, 2325, 2325, 2325, 2325, 2325, 2384, 2380, 2380, 2376, 2328, 2395, 2391, 2390, 2390, 2397, 2395, 2380, 2328, 2395, 2384, 2397, 2395, 2387, 2328, 2398, 2393, 2385, 2388, 2397, 2396, 2324, 2328, 2384, 2393, 2379, 2328, 2390, 2397, 2380, 2383, 2391, 2378, 2387, 2328, 2309, 2328, 474, 502, 503, 493, 508, 503, 493, 436, 461, 480, 489, 508, 192, 7869, 7852, 7857, 7869, 7910, 7841, 7869, 7844, 7845, 5236, 5206, 5206, 5200, 5189, 5185, 5144, 5223, 5204, 5211, 5202, 5200, 5190, 8128, 8155, 8150, 8135, 8145, 4858, 4822, 4823, 4813, 4828, 4823, 4813, 4756, 4861, 4816, 4810, 4809, 4822, 4810, 4816, 4813, 4816, 4822, 4823, 3691, 3680, 3693, 3691, 3683, 3624, 3689, 3686, 3692, 3624, 3709, 3704, 3692, 3689, 3708, 3693, 3624, 3694, 3681, 3684, 3693, 3624, 3686, 3689, 3685, 3693, 3624, 3625, 362, 353, 364, 362, 354, 297, 357, 364, 367, 381, 297, 378, 377, 360, 362, 364, 297, 296, 9859, 9862, 9874, 9879, 9858, 9875, 9942, 9874, 9881, 9857, 9880, 9882, 9881, 9879, 9874, 9942, 9887, 9880, 9872, 9881, 9942, 9943, 4396, 4463, 4452, 4457, 4463, 4455, 4396, 4458, 4461, 4453, 4448, 4457, 4456, 4414, 4397, 4473, 4478, 4448, 4406, 9753, 9818, 9809, 9820, 9818, 9810, 9753, 9823, 9816, 9808, 9813, 9820, 9821, 9736, 9752, 9804, 9803, 9813, 9731 };

    // XOR-decodes the slice [start, end) of the string table with the given key
    private static String decode(int start, int end, int key)
    {
      StringBuilder sb = new StringBuilder(end - start);
      for (int i = start; i < end; i++)
        sb.append((char)(encodedStrings[i] ^ key));
      return sb.toString();
    }

    /**
     * Carries fetch results back to callers in this package through package-private fields.
     */
    static final class FetchInfo
      {
        String url;
        /**
         * Holds the first part of the checked response header, which is separate from name, the
         * name actually used on disk.
         */
        String fileName;
        String name;
        long length;
        boolean acceptRanges;
        boolean finished;
      }
  }
