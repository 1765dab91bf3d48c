/*
 * Loads a resource described by a RequestInfo into a local cache file and reports the outcome as a
 * ConfigInfo. load runs one HTTP request up front and reuses an existing cache file when its size
 * and optional MD5 match the response. Otherwise the body is streamed into a temp file, verified,
 * and renamed onto the cache file. Responses of at least 1 MiB that carry a particular header are
 * instead split into up to five byte ranges fetched in parallel by RangeDownloader tasks, with a
 * side log file handed to CacheWriter. Request type 0 wraps the cache check and download in a file
 * lock. Failures are recorded in a ConfigInfo.Builder as numeric codes and messages.
 */
package com.ixtavio.cmn.func.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.net.http.HttpManager;
import com.ixtavio.cmn.net.http.HttpResponse;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.storage.FileUtil2;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.func.net.ConfigInfo;
import com.ixtavio.cmn.func.net.Loader;
import com.ixtavio.cmn.func.net.RequestInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Holds no instance state; every method works only on its arguments and the static encodedStrings
 * table, which decodeString uses to build all tags, header names and log text at runtime.
 */
public class ResourceFetcher implements Loader {
  /**
   * Rounds the length up to whole 1 MiB (1048576-byte) units and caps the result at 5. For
   * example, 2621440 bytes gives 2 full units plus 1 for the remainder, so 3. A 12 MiB body gives
   * 12, capped to 5. A length of 0 gives 0.
   */
  private int calcSegmentCount(long contentLength) {
    long count = contentLength / (long) 1048576 + (contentLength % (long) 1048576 == 0 ? 0 : 1);
    if (count > 5) {
      count = 5;
    }
    Logger.debug(decodeString(12, 30, 6078), decodeString(0, 12, 6965) + count);
    return (int) count;
  }

  /**
   * Returns an even fifth of the body only when the count was capped at 5; every smaller count
   * means the body fits in count MiB, so each segment is a fixed 1 MiB. For example, 12582912
   * bytes with 5 segments gives 2516582 (integer division drops the .4).
   */
  private int calcSegmentSize(long contentLength, int segmentCount) {
    long value;
    if (5 == segmentCount) {
      value = contentLength / 5;
    } else {
      value = 1048576;
    }
    Logger.debug(decodeString(43, 61, 497), decodeString(30, 43, 1096) + value);
    return (int) value;
  }

  /**
   * Builds a path string used only in load's log messages. Type 0 uses content, type 1 uses token,
   * and type 2 joins path and token with the platform separator. A null request or any other type
   * yields an empty string.
   */
  private String getFilePath(RequestInfo requestInfo) {
    String path = "";
    if (null != requestInfo) {
      if (0 == requestInfo.type) {
        path = requestInfo.content;
      } else if (1 == requestInfo.type) {
        path = requestInfo.token;
      } else if (2 == requestInfo.type) {
        path = requestInfo.path + File.separator + requestInfo.token;
      }
    }
    return path;
  }

  /**
   * Prefers the exception's message and falls back to its toString when the message is null or
   * empty, so builder messages always get some text; a null throwable gives "".
   */
  private static String getErrorMessage(Throwable t) {
    String message = "";
    if (null != t) {
      message = t.getMessage();
      if (TextUtils.isEmpty(message)) {
        message = "" + t;
      }
    }
    return message;
  }

  // Creates the file, and its parent directory when missing, if it does not exist yet.
  private void createFileIfAbsent(File file) {
    if (file != null) {
      if (!FileUtil2.fileExists(file)) {
        if (!FileUtil2.dirExists(FileUtil2.getParentPath(file))) {
          FileUtil2.createParentDirs(file);
        }
        FileUtil2.createFile(file);
      }
    }
  }

  /**
   * An empty path is ignored. Otherwise this goes through createFileIfAbsent, so a missing file at the
   * path is created.
   */
  private void createFileByPath(String path) {
    // StringUtils.isEmpty guards against building a File from an empty path, which would not name
    // a usable lock file.
    if(!StringUtils.isEmpty(path)){
      createFileIfAbsent(new File(path));
    }
  }

  /**
   * Only type 0 is locked; load then builds the lock file path from requestInfo.content, the same
   * field getFilePath uses for type 0.
   */
  private boolean usesFileLock(int type){
    boolean result = false;
    if (0 == type){
      result = true;
    }
    Logger.debug(decodeString(81, 99, 5422), decodeString(61, 81, 5822) + result);
    return result;
  }

  /**
   * Checks whether the resolved cache file already satisfies expectedLength and the request's name
   * as MD5. It passes a null builder so that a cache miss records no error code. Because
   * verifyFileSize needs a positive matching length or the -1000 marker, an expectedLength of 0
   * (no response) never counts as a hit. Any exception is logged and treated as a miss.
   */
  private boolean tryLoadFromCache(Context context, RequestInfo requestInfo,
      long expectedLength) {
    String TAG = decodeString(99, 117, 5017);
    boolean result = false;
    try {
      if (null != context && null != requestInfo) {
        File file = CacheFiles.resolveFile(context, requestInfo);
        result = verifyFileSize(file, requestInfo.name, expectedLength, null);
      }
    } catch (Exception e) {
      Logger.warn(TAG, decodeString(117, 136, 217), e);
    }
    // Logs on every path, including null inputs, so the outcome of each cache probe can be traced.
    Logger.debug(TAG, decodeString(136, 172, 8155)
        + (null != requestInfo ? requestInfo.toString() : decodeString(172, 176, 4682))
        + decodeString(176, 191, 6235) + expectedLength + decodeString(191, 199, 5266) + result);
    return result;
  }

  /**
   * Chooses between a segmented and a single-stream download. A body under 1048576 bytes always
   * goes through loadFromNetwork. A larger body goes to downloadSegments only when a specific
   * response header is present and non-empty; otherwise it is streamed whole. Exceptions become
   * code 6 with the exception text appended to the message.
   */
  private boolean handleResponse(Context context, RequestInfo requestInfo, long requestId,
      HttpResponse response, ConfigInfo.Builder builder) {
    String TAG = decodeString(199, 217, 2746);
    boolean result = false;
    try {
      if (null != context && null != requestInfo && null != response) {
        if (response.contentLength >= 1048576) {
          Map<String, String> headers = response.headers;
          String contentRange = "";
          // Headers may be null or empty, leaving contentRange as "". Map.get can also return
          // null, which the log line below guards and the isEmpty check then treats as absent.
          if (null != headers && headers.size() > 0) {
            contentRange = headers.get(decodeString(217, 230, 2777));
          }
          Logger.debug(TAG, decodeString(230, 251, 3954) + (null != contentRange ? contentRange : ""));
          if (!StringUtils.isEmpty(contentRange)) {
            Logger.debug(TAG, decodeString(251, 288, 2946));
            result = downloadSegments(context, requestInfo, requestId, response, builder);
          } else {
            Logger.debug(TAG, decodeString(288, 355, 9178));
            result =
                loadFromNetwork(context, requestInfo, requestId, response, builder);
          }
        } else {
          Logger.debug(TAG, decodeString(355, 376, 7346) + requestInfo.content);
          result = loadFromNetwork(context, requestInfo, requestId, response, builder);
        }
      }
    } catch (Exception e) {
      Logger.warn(TAG, decodeString(376, 384, 7765), e);
      builder.setCode(6);
      builder.setMessage(decodeString(384, 413, 4432) + getErrorMessage(e));
    }
    return result;
  }

  /**
   * Derives the length that the written file must reach. It starts from contentLength and switches
   * to the -1000 no-length-check marker when a certain header equals a certain value, compared
   * without case. Only a positive length or that marker lets the body be written; anything else,
   * such as 0, records code 5 with the inputs in the message.
   */
  private boolean loadFromResponse(Context context, RequestInfo requestInfo,
      HttpResponse response, ConfigInfo.Builder builder) {
    long expectedLength = 0;
    if (null != response) {
      expectedLength = response.contentLength;
      if(null != response.headers) {
        String headerValue = response.headers.get(decodeString(413, 430, 9272));
        if(decodeString(430, 437, 1686).equalsIgnoreCase(headerValue)){
          expectedLength = -1000;
        }
      }
    }
    boolean result = false;
    if (null != context && null != requestInfo
        && null != response
        && (expectedLength > 0 || -1000 == expectedLength)) {
      // The cache file and its download temp file are resolved separately so that the body is
      // never written straight onto the cache file; writeAndVerify moves it only after
      // verification.
      File file = CacheFiles.resolveFile(context, requestInfo);
      File tempFile = CacheFiles.resolveDownloadFile(context, requestInfo);
      InputStream in = response.body;
      // The request's name is passed as the expected MD5 string; an empty name turns the hash
      // check off in checkFileMd5.
      result =
          writeAndVerify(file, tempFile, in, expectedLength, requestInfo.name, builder);
    } else {
      builder.setCode(5);
      builder.setMessage(decodeString(437, 476, 29) + context + decodeString(476, 491, 1249) + expectedLength
          + decodeString(491, 508, 7634) + requestInfo + decodeString(508, 521, 5907) + response);
    }
    Logger.debug(decodeString(577, 595, 6599), decodeString(521, 552, 8029)
        + (null != requestInfo ? requestInfo.toString() : decodeString(552, 556, 2897))
        + decodeString(556, 569, 2500)
        + (null != response ? response.toString() : decodeString(552, 556, 2897))
        + decodeString(569, 577, 7896) + result);
    return result;
  }

  /**
   * Reads the body only for HTTP 200. Any other status is copied into the builder as the code, so
   * a 404 response yields code 404 and a false result. Exceptions become code 6.
   */
  private boolean loadFromNetwork(Context context, RequestInfo requestInfo,
      long requestId, HttpResponse response, ConfigInfo.Builder builder) {
    String TAG = decodeString(1242, 1260, 4941);
    boolean result = false;
    if (null != context && null != requestInfo && null != response) {
      try {
        if (200 == response.statusCode) {
          if (loadFromResponse(context, requestInfo, response, builder)) {
            result = true;
          }
        } else {
          Logger.debug(TAG, decodeString(1260, 1316, 6105) + response.statusCode);
          builder.setCode(response.statusCode);
        }
      } catch (Exception e) {
        Logger.warn(TAG, "", e);
        builder.setCode(6);
        builder.setMessage(decodeString(1316, 1354, 3105) + getErrorMessage(e));
      } finally {
        // Runs on success, failure and exception alike, once the inputs were non-null, so the
        // request identified by requestId is always handed back to HttpManager.
        HttpManager.cleanup(requestId);
      }
    }
    Logger.debug(TAG, decodeString(1354, 1389, 1188)
        + (null != requestInfo ? requestInfo.toString() : decodeString(1389, 1393, 1259))
        + decodeString(1393, 1406, 839)
        + (null != response ? response.toString() : decodeString(1389, 1393, 1259))
        + decodeString(1406, 1414, 3093) + result);
    return result;
  }

  /**
   * Downloads a large body either fresh or by reusing the segment offsets saved in the side log
   * file. A fresh start splits the body with calcSegmentCount and calcSegmentSize. One segment
   * falls back to a single stream. Several segments run as parallel RangeDownloader tasks, and
   * success then depends on every task finishing and the temp file passing verification before it
   * is renamed onto the target.
   */
  private boolean downloadSegments(final Context context, final RequestInfo requestInfo,
      final long requestId, HttpResponse response, ConfigInfo.Builder builder) {
    String TAG = decodeString(1431, 1449, 1410);
    boolean result = false;
    if (null != context && null != requestInfo && null != response) {
      try {
        boolean downloadTotal = false;
        File targetFile = CacheFiles.resolveFile(context, requestInfo);
        File tempFile = CacheFiles.resolveDownloadFile(context, requestInfo);
        File logFile = CacheFiles.resolveSideFile(context, requestInfo);
        // Offsets are reused only when both the log file and the temp file exist; a log without
        // its temp file, or no log, forces downloadTotal.
        boolean logExists = FileUtil2.fileExists(logFile);
        int segmentCount = 0;
        long[] beginArray = null;
        long[] endArray = null;
        if(logExists){
          if(FileUtil2.fileExists(tempFile)){
            Logger.debug(TAG, decodeString(1476, 1507, 7235));
            Logger.debug(TAG, decodeString(1507, 1534, 4955));
            DataInputStream in = null;
            FileInputStream fin = null;
            boolean readFailed = false;
            // The log file holds the segment count followed by a begin/end pair per segment.
            try{
              fin = new FileInputStream(logFile);
              in = new DataInputStream(fin);
              // The fields are read in the same order the layout comment gives: one int count,
              // then begin and end as longs for each segment. A truncated log throws EOFException,
              // and a negative count throws NegativeArraySizeException; both are caught below and
              // force a full download.
              segmentCount =  in.readInt();
              Logger.debug(TAG, decodeString(1465, 1474, 6211) + segmentCount);
              beginArray = new long[segmentCount];
              endArray = new long[segmentCount];
              for(int i = 0; i < segmentCount; i++){
                beginArray[i] = in.readLong();
                Logger.debug(TAG, decodeString(1456, 1465, 5302) + i + decodeString(1474, 1476, 8520) + beginArray[i]);
                endArray[i] = in.readLong();
                Logger.debug(TAG, decodeString(1449, 1456, 6796) + i + decodeString(1474, 1476, 8520) + endArray[i]);
              }
            } catch (Exception e){
              Logger.warn(TAG, decodeString(1414, 1431, 4841), e);
              readFailed = true;
            } finally {
              // Closing the DataInputStream also closes the wrapped FileInputStream, so the second
              // close is a no-op that only matters if the wrapper was never created.
              if(null != in){
                try {
                  in.close();
                } catch (IOException e) {
                  Logger.warn(TAG, "", e);
                }
              }
              if(null != fin){
                try {
                  fin.close();
                } catch (IOException e) {
                  Logger.warn(TAG, "", e);
                }
              }
            }
            // A half-read log leaves the arrays partly filled, so it is discarded in favour of a
            // full download rather than trusted.
            if(readFailed){
              downloadTotal = true;
            }
          } else {
            downloadTotal = true;
          }
        } else {
          downloadTotal = true;
        }
        Logger.debug(TAG, decodeString(1534, 1550, 7473) + downloadTotal);
        if(downloadTotal) {
          Logger.debug(TAG, decodeString(1550, 1580, 67));
          // A full download first removes any old log and temp file, then recreates both as empty
          // files through createFileIfAbsent.
          if (FileUtil2.fileExists(logFile)) {
            FileUtil2.deleteFile(logFile);
          }
          if (FileUtil2.fileExists(tempFile)) {
            FileUtil2.deleteFile(tempFile);
          }
          createFileIfAbsent(logFile);
          createFileIfAbsent(tempFile);
          // The count is always recomputed from contentLength on a full download. For counts of 0
          // or 1 the offset arrays stay null, which is fine because those counts never index them
          // below.
          segmentCount = calcSegmentCount(response.contentLength);
          Logger.debug(TAG, decodeString(1465, 1474, 6211) + segmentCount);
          if (segmentCount > 1) {
            // Segments are inclusive byte ranges. For 2621440 bytes the count is 3 and the size
            // 1048576, giving [0,1048575], [1048576,2097151] and [2097152,2621440]. The last end
            // is set from contentLength so that it takes whatever remainder integer division left
            // over.
            int segmentSize = calcSegmentSize(response.contentLength, segmentCount);
            beginArray = new long[segmentCount];
            endArray = new long[segmentCount];
            for (int i = 0; i < segmentCount; i++) {
              beginArray[i] = i * segmentSize;
              Logger.debug(TAG, decodeString(1456, 1465, 5302) + i + decodeString(1474, 1476, 8520) + beginArray[i]);
              if (i == segmentCount - 1) {
                endArray[i] = response.contentLength;
              } else {
                endArray[i] = (i + 1) * segmentSize - 1;
              }
              Logger.debug(TAG, decodeString(1449, 1456, 6796) + i + decodeString(1474, 1476, 8520) + endArray[i]);
            }
          }
        }
        // The temp file length is taken before any segment runs, so grownBytes below counts only
        // the bytes added during this call, not those kept from an earlier run.
        long startTemp = FileUtil2.getFileLength(tempFile);
        if (segmentCount > 0) {
          // A single segment needs no range requests; the existing response body is streamed
          // through loadFromNetwork into the same temp file.
          if (1 == segmentCount) {
            Logger.debug(TAG, decodeString(1580, 1620, 4844));
            result =
                loadFromNetwork(context, requestInfo, requestId, response, builder);
          } else {
            // One latch count per segment; each RangeDownloader receives the latch and the main
            // thread waits on it below.
            final CountDownLatch latch = new CountDownLatch(segmentCount);
            final RangeDownloader[] downloaders = new RangeDownloader[segmentCount];
            for (int i = 0; i < downloaders.length; i++) {
              downloaders[i] =
                  new RangeDownloader(context, requestInfo, response.contentLength,
                      beginArray[i], endArray[i], latch);
            }
            // The writer is started before any downloader is submitted and is quit only after
            // every downloader's state has been read, so it is active for the whole parallel
            // phase.
            CacheWriter writer = new CacheWriter(logFile, segmentCount, downloaders);
            writer.start();
            for (int i = 0; i < downloaders.length; i++) {
              ExecutorHolder.getPrimaryPool().execute(downloaders[i]);
            }
            try {
              // Returns once the latch reaches zero. If the thread is interrupted, the wait ends
              // early and the method goes on to count whichever downloaders already report
              // finished.
              latch.await();
            } catch (InterruptedException e) {
              Logger.warn(TAG, decodeString(1620, 1642, 3063), e);
            }
            int finishedCount = 0;
            for (int i = 0; i < downloaders.length; i++) {
              if (downloaders[i].isFinished()) {
                Logger.debug(TAG, decodeString(1643, 1653, 1663) + i + decodeString(1642, 1643, 8172)
                    + decodeString(1653, 1671, 2360));
                finishedCount++;
              } else {
                Logger.debug(TAG, decodeString(1643, 1653, 1663) + i + decodeString(1642, 1643, 8172)
                    + decodeString(1671, 1686, 3313));
              }
            }
            Logger.debug(TAG, decodeString(1686, 1699, 7218) + finishedCount);
            writer.quit();
            long tempLength = FileUtil2.getFileLength(tempFile);
            long grownBytes = tempLength - startTemp;
            Logger.debug(TAG, decodeString(1699, 1728, 8132) + grownBytes + decodeString(1728, 1752, 9608)
                + startTemp + decodeString(1752, 1772, 5029) + requestInfo);
            // Passes the number of bytes added to the temp file in this call to the builder's
            // setExpireTime.
            builder.setExpireTime(grownBytes);
            // Only when every segment finished is the temp file considered complete. If a target
            // file already exists and verifies against contentLength and the MD5, it is kept.
            // Otherwise any stale target is deleted and the temp file is verified and renamed. A
            // failed move deletes both temp and log, so the next call starts a full download
            // instead of resuming from bad data.
            if(finishedCount == segmentCount){
              Logger.debug(TAG, decodeString(1772, 1813, 561) + requestInfo.toString());
              boolean exists = FileUtil2.fileExists(targetFile);
              if(exists){
                Logger.debug(TAG, decodeString(1836, 1855, 909));
                if(verifyFileSize(targetFile, requestInfo.name, response.contentLength, null)){
                  Logger.debug(TAG, decodeString(1855, 1902, 5062));
                  result = true;
                } else {
                  Logger.debug(TAG, decodeString(1902, 1945, 399));
                  FileUtil2.deleteFile(targetFile);
                  boolean success =
                      verifyAndMove(targetFile, tempFile, requestInfo.name, response.contentLength, builder);
                  if(!success){
                    FileUtil2.deleteFile(tempFile);
                    FileUtil2.deleteFile(logFile);
                  } else {
                    Logger.debug(TAG, decodeString(1813, 1836, 8467));
                  }
                  result = success;
                }
              } else {
                boolean success =
                    verifyAndMove(targetFile, tempFile, requestInfo.name, response.contentLength, builder);
                if(!success){
                  FileUtil2.deleteFile(tempFile);
                  FileUtil2.deleteFile(logFile);
                } else {
                  Logger.debug(TAG, decodeString(1813, 1836, 8467));
                }
                result = success;
              }
            } else {
              Logger.debug(TAG, decodeString(1945, 2016, 3022) + requestInfo.toString());
              // With some segments unfinished, the call succeeds only if a target file already
              // verifies. The builder is passed here, so a mismatch records code 3 or 4, and temp
              // and log are removed so the next call starts over.
              if(verifyFileSize(targetFile, requestInfo.name, response.contentLength, builder)){
                Logger.debug(TAG, decodeString(2016, 2063, 5819) + requestInfo.toString());
                result = true;
              } else {
                FileUtil2.deleteFile(tempFile);
                FileUtil2.deleteFile(logFile);
              }
            }
          }
          // After success the temp file and log are no longer needed; removing the log stops a
          // later call from treating this download as resumable.
          if(result){
            FileUtil2.deleteFile(tempFile);
            FileUtil2.deleteFile(logFile);
          }
        }
      } catch (Exception e){
        Logger.warn(TAG, decodeString(1414, 1431, 4841), e);
      } finally {
        HttpManager.cleanup(requestId);
      }
    }

    Logger.debug(TAG, decodeString(2063, 2096, 69)
          + (null != requestInfo ? requestInfo.toString() : decodeString(2096, 2100, 3901))
          + decodeString(2100, 2113, 6711)
          + (null != response ? response.toString() : decodeString(2096, 2100, 3901))
          + decodeString(2113, 2120, 6476) + result);
    return result;
  }

  /**
   * Produces a verified cache file from the response stream. If the file is missing, the stream
   * goes to the temp file, which is then verified and renamed. If the file exists and verifies,
   * the stream is not read at all. If it exists but fails, it is deleted and the stream is written
   * as in the first case. A failed write gives code 2, an exception code 6, and null inputs code
   * 5.
   */
  private boolean writeAndVerify(File file, File tempFile, InputStream in,
      long expectedLength, String md5, ConfigInfo.Builder builder) {
    String TAG = decodeString(595, 613, 918);
    boolean result = false;
    if (null != file && null != tempFile && null != in) {
      // The temp length is captured first, so diff is the growth caused by this write; it is
      // handed to setExpireTime on both write paths.
      long startTemp = FileUtil2.getFileLength(tempFile);
      try {
        boolean exists = FileUtil2.fileExists(file);
        if (!exists) {
          Logger.debug(TAG, decodeString(672, 695, 8443) + file.getAbsolutePath());
          boolean writeSuccess = FileUtil2.writeStreamToFile(in, tempFile);
          long tempLength = FileUtil2.getFileLength(tempFile);
          long diff = tempLength - startTemp;
          Logger.debug(TAG, decodeString(646, 672, 7521) + diff + decodeString(622, 646, 7846) + startTemp
              + decodeString(613, 622, 5564) + file.getAbsolutePath());
          builder.setExpireTime(diff);
          if(!writeSuccess){
            builder.setCode(2);
          } else {
            result = verifyAndMove(file, tempFile, md5, expectedLength, builder);
          }
        } else {
          Logger.debug(TAG, decodeString(695, 714, 7525) + file.getAbsolutePath());
          // The existing file is checked with a null builder, so a stale file that gets replaced
          // records no failure code.
          boolean verify = verifyFileSize(file, md5, expectedLength, null);
          if (verify) {
            Logger.debug(TAG, decodeString(714, 761, 1231) + file.getAbsolutePath());
            result = true;
          } else {
            Logger.debug(TAG, decodeString(761, 810, 2123));
            FileUtil2.deleteFile(file);
            boolean writeSuccess = FileUtil2.writeStreamToFile(in, tempFile);
            long tempLength = FileUtil2.getFileLength(tempFile);
            long diff = tempLength - startTemp;
            Logger.debug(TAG, decodeString(646, 672, 7521) + diff + decodeString(622, 646, 7846) + startTemp
                + decodeString(613, 622, 5564) + file.getAbsolutePath());
            builder.setExpireTime(diff);
            if(!writeSuccess){
              builder.setCode(2);
            } else {
              result = verifyAndMove(file, tempFile, md5, expectedLength, builder);
            }
          }
        }
      } catch (Exception e) {
        Logger.warn(TAG, decodeString(810, 820, 1835), e);
        builder.setCode(6);
        builder.setMessage(decodeString(820, 854, 1026) + getErrorMessage(e));
      } finally {
        // Always deletes the temp file. After a successful rename the data now lives at the cache
        // path; after a failed write or verification the partial data is removed.
        FileUtil2.deleteFile(tempFile);
      }
    } else {
      builder.setCode(5);
      builder.setMessage(decodeString(854, 894, 7969) + file + decodeString(894, 903, 3757) + tempFile
          + decodeString(903, 916, 8154) + in);
    }
    return result;
  }

  /**
   * Renames the temp file onto the cache file only after the temp file matches the expected length
   * and MD5; the rename result becomes the return value. Because of short-circuiting, a null file
   * skips verification entirely and returns false.
   */
  private boolean verifyAndMove(File file, File tempFile, String md5,
      long expectedLength, ConfigInfo.Builder builder) {
    boolean result = false;
    if (null != file && null != tempFile && verifyFileSize(tempFile, md5, expectedLength, builder)) {
      result = FileUtil2.renameFile(tempFile, file);
    }
    Logger.debug(decodeString(988, 1006, 216), decodeString(916, 948, 7683)
        + (null != file ? file.getAbsolutePath() : decodeString(948, 952, 5147)) + decodeString(952, 961, 3802)
        + (null != tempFile ? tempFile.getAbsolutePath() : decodeString(948, 952, 5147))
        + decodeString(961, 966, 1391) + (null == md5 ? decodeString(948, 952, 5147) : md5)
        + decodeString(966, 980, 8637) + expectedLength + decodeString(980, 988, 5699) + result);
    return result;
  }

  /**
   * Requires either a positive expectedLength equal to the file's length, or an existing file
   * together with the -1000 marker, before hashing. For example, expected 2048 and actual 2048
   * moves on to the MD5 check, while an expectedLength of 0 always fails. A size failure records
   * code 3 only when a builder is given, which lets callers probe without recording errors.
   */
  private boolean verifyFileSize(File file, String md5,
      long expectedLength, ConfigInfo.Builder builder) {
    boolean exists = FileUtil2.fileExists(file);
    long len = FileUtil2.getFileLength(file);
    // The existence, actual length and expected length are gathered into one text that both the
    // size failure here and an MD5 failure in checkFileMd5 add to their messages.
    String msg = decodeString(1006, 1017, 8193) + exists + decodeString(1017, 1029, 6479) + len
        + decodeString(1029, 1044, 1856) + expectedLength;
    boolean result = false;
    // -1000 marks a length that is not checked; only existence and the hash count then.
    if ((expectedLength > 0 && expectedLength == len) || (exists && expectedLength == -1000)) {
      result = checkFileMd5(file, md5, builder, msg);
    } else {
      if (null != builder) {
        builder.setCode(3);
        builder.setMessage(decodeString(1044, 1063, 8896) + msg);
      }
    }
    Logger.debug(decodeString(1124, 1142, 6943), decodeString(1063, 1092, 6211)
        + (null != file ? file.getAbsolutePath() : decodeString(1092, 1096, 9652)) + decodeString(1096, 1101, 7302)
        + (null == md5 ? decodeString(1092, 1096, 9652) : md5)
        + decodeString(1101, 1116, 9487) + expectedLength + decodeString(1116, 1124, 6621) + result);
    return result;
  }

  /**
   * Succeeds without reading the file when md5 is null or empty. Otherwise it hashes the file with
   * HashUtils and compares the result to md5 without case, so upper-case and lower-case hex both
   * match. A mismatch records code 4 with both hashes when a builder is given.
   */
  private boolean checkFileMd5(File file, String md5,
      ConfigInfo.Builder builder, String msg) {
    boolean verify = true;
    String fileMd5 = "";
    if (!StringUtils.isEmpty(md5)) {
      fileMd5 = HashUtils.getFileMd5(file);
      if (!fileMd5.equalsIgnoreCase(md5)) {
        verify = false;
      }
    }
    if (!verify) {
      if (null != builder) {
        builder.setCode(4);
        builder.setMessage(decodeString(1142, 1166, 9000) + fileMd5 + decodeString(1166, 1177, 5937) + md5
            + decodeString(1177, 1178, 2662) + msg);
      }
    }
    Logger.debug(decodeString(1224, 1242, 5299), decodeString(1178, 1207, 1288)
        + (null != file ? file.getAbsolutePath() : decodeString(1207, 1211, 1046)) + decodeString(1211, 1216, 4919)
        + (null == md5 ? decodeString(1207, 1211, 1046) : md5)
        + decodeString(1216, 1224, 6552) + verify);
    return verify;
  }

  /**
   * Runs the request once, then probes the cache. On a miss it downloads through handleResponse,
   * inside a file lock for type 0. The builder ends with code -1 and enabled true on success, or
   * code 5 and enabled false otherwise. A null context or request skips all work and reports
   * failure.
   */
  @Override
  public ConfigInfo load(Context context,
      RequestInfo requestInfo) {
    String TAG = decodeString(2120, 2138, 7427);
    ConfigInfo.Builder builder = new ConfigInfo.Builder();
    boolean result = false;
    if (null != context && null != requestInfo) {
      long requestId = HttpManager.nextId();
      // The response is obtained before the cache check and reused by every later step, so even a
      // cache hit costs one request.
      HttpResponse response = HttpManager.execute(context, requestId,
          requestInfo.config);
      long expectedLength = 0;
      if (null != response) {
        expectedLength = response.contentLength;
        if(null != response.headers) {
          // Applies the same kind of header test as loadFromResponse, with its own decoded header
          // name and value, to switch to the -1000 marker.
          String headerValue = response.headers.get(decodeString(2138, 2155, 7349));
          if(decodeString(2155, 2162, 6905).equalsIgnoreCase(headerValue)){
            expectedLength = -1000;
          }
        }
      } else {
        // A null response records code 1 and leaves expectedLength at 0, so the cache probe below
        // cannot succeed. handleResponse also returns false for a null response.
        builder.setCode(1);
      }
      Logger.debug(TAG, decodeString(2162, 2185, 1526) + expectedLength);
      // The derived expected length, or -1000, is recorded through setTimestamp before any cache
      // or download step.
      builder.setTimestamp(expectedLength);
      boolean cacheResult =
          tryLoadFromCache(context, requestInfo, expectedLength);
      if (cacheResult) {
        Logger.debug(TAG, decodeString(2185, 2239, 3063) + getFilePath(requestInfo));
        result = true;

      } else {
        Logger.debug(TAG, decodeString(2239, 2288, 1395) + getFilePath(requestInfo));
        // Without a lock, type-0 loads of the same content could write the same cache and temp
        // files at once; other types go straight to handleResponse.
        if(usesFileLock(requestInfo.type)) {
          // The lock file sits next to the content path, with a decoded suffix appended.
          String lockFilePath = requestInfo.content + decodeString(2288, 2291, 4992);
          // This call makes sure the lock file exists before the locker opens
          // it.
          createFileByPath(lockFilePath);
          Lock2 lock = new FileLocker(lockFilePath);
          try {
            // The cache is probed again after the lock is taken, because another holder may have
            // finished the same download between the first probe and this point. That hit sets
            // setExpireTime to 0 because nothing was downloaded.
            if(lock.tryLock()){
              cacheResult =
                      tryLoadFromCache(context, requestInfo, expectedLength);
              if (cacheResult) {
                Logger.debug(TAG, decodeString(2185, 2239, 3063) + getFilePath(requestInfo));
                builder.setExpireTime(0);
                result = true;
              } else {
                result =
                        handleResponse(context, requestInfo, requestId, response, builder);
              }
            } else {
              // tryLock does not wait: when another holder has the lock, this call gives up at
              // once with code 7.
              builder.setCode(7);
              builder.setMessage(decodeString(2291, 2311, 7758));
            }
          } catch (Exception e){
            builder.setCode(6);
            builder.setMessage(decodeString(2311, 2339, 6902) + getErrorMessage(e));
            Logger.warn(TAG, "", e);
          } finally {
            // The lock is released and its file deleted on every path, including exceptions, so
            // the next caller can lock and recreate the file.
            lock.release();
            FileUtil2.deletePath(lockFilePath);
          }
        } else {
          result =
                  handleResponse(context, requestInfo, requestId, response, builder);
        }
      }
    } else {
      Logger.debug(TAG, decodeString(2339, 2375, 7241));
    }
    // The final code depends only on result: -1 for success, or 5 with a fixed message for any
    // failure, whatever code earlier steps set.
    if (result) {
      builder.setCode(-1);
    } else {
      builder.setCodeAndMessage(5, decodeString(2375, 2399, 971));
    }
    builder.setEnabled(result);
    ConfigInfo configInfo = builder.build();
    Logger.debug(TAG, decodeString(2399, 2424, 8490) + (requestInfo != null ? requestInfo.toString()
                                                             : decodeString(2424, 2428, 9490))
        + decodeString(2428, 2446, 9603) + configInfo.toString());
    return configInfo;
  }
  /**
   * Source data for decodeString. Every call site names a slice by an [offset, end) index pair and
   * its own XOR key, so changing, inserting or removing any entry changes every string whose range
   * covers or follows it.
   */
  private static short[] encodedStrings = { 6994, 6992, 6977, 7031, 7001, 7002, 6998, 7006, 7035, 6976, 7000, 6920, 6138, 6097,
          6089, 6096, 6098, 6097, 6111, 6106, 6139, 6096, 6105, 6103, 6096, 6107, 6135, 6099, 6094, 6098, 1071, 1069,
          1084, 1034, 1060, 1063, 1067, 1059, 1051, 1057, 1074, 1069, 1141, 437, 414, 390, 415, 413, 414, 400, 405,
          436, 415, 406, 408, 415, 404, 440, 412, 385, 413, 5840, 5851, 5851, 5850, 5874, 5841, 5853, 5845, 5880,
          5847, 5842, 5851, 5790, 5836, 5851, 5837, 5835, 5842, 5834, 5763, 5482, 5441, 5465, 5440, 5442, 5441, 5455,
          5450, 5483, 5440, 5449, 5447, 5440, 5451, 5479, 5443, 5470, 5442, 5085, 5110, 5102, 5111, 5109, 5110, 5112,
          5117, 5084, 5111, 5118, 5104, 5111, 5116, 5072, 5108, 5097, 5109, 175, 188, 171, 176, 191, 160, 159, 176,
          181, 188, 144, 183, 173, 188, 190, 171, 176, 173, 160, 8109, 8126, 8105, 8114, 8125, 8098, 8093, 8114, 8119,
          8126, 8082, 8117, 8111, 8126, 8124, 8105, 8114, 8111, 8098, 8187, 8127, 8116, 8108, 8117, 8119, 8116, 8122,
          8127, 8073, 8126, 8106, 8110, 8126, 8104, 8111, 8166, 4644, 4671, 4646, 4646, 6263, 6200, 6196, 6197, 6191,
          6206, 6197, 6191, 6167, 6206, 6197, 6204, 6191, 6195, 6246, 5310, 5344, 5367, 5345, 5351, 5374, 5350, 5295,
          2814, 2773, 2765, 2772, 2774, 2773, 2779, 2782, 2815, 2772, 2781, 2771, 2772, 2783, 2803, 2775, 2762, 2774,
          2712, 2746, 2746, 2748, 2729, 2733, 2804, 2699, 2744, 2743, 2750, 2748, 2730, 3862, 3869, 3845, 3868, 3870,
          3869, 3859, 3862, 3922, 3859, 3857, 3857, 3863, 3842, 3846, 3872, 3859, 3868, 3861, 3863, 3919, 3057, 3047,
          3056, 3060, 3047, 3056, 2978, 3057, 3063, 3058, 3058, 3053, 3056, 3062, 2978, 3055, 3063, 3054, 3062, 3051,
          2978, 3062, 3050, 3056, 3047, 3043, 3046, 2978, 3046, 3053, 3061, 3052, 3054, 3053, 3043, 3046, 2978, 9129,
          9151, 9128, 9132, 9151, 9128, 9210, 9150, 9141, 9140, 9213, 9134, 9210, 9129, 9135, 9130, 9130, 9141, 9128,
          9134, 9210, 9143, 9135, 9142, 9134, 9139, 9210, 9134, 9138, 9128, 9151, 9147, 9150, 9210, 9150, 9141, 9133,
          9140, 9142, 9141, 9147, 9150, 9206, 9150, 9141, 9133, 9140, 9142, 9141, 9147, 9150, 9210, 9147, 9129, 9210,
          9140, 9141, 9128, 9143, 9147, 9142, 9210, 9148, 9139, 9142, 9151, 9204, 7382, 7389, 7365, 7388, 7390, 7389,
          7379, 7382, 7314, 7388, 7389, 7360, 7391, 7379, 7390, 7314, 7380, 7387, 7390, 7383, 7311, 7729, 7738, 7714,
          7739, 7737, 7738, 7732, 7729, 4389, 4414, 4411, 4414, 4415, 4391, 4414, 4464, 4405, 4392, 4403, 4405, 4384,
          4388, 4409, 4415, 4414, 4458, 4464, 4404, 4415, 4391, 4414, 4412, 4415, 4401, 4404, 4450, 4464, 9324, 9290,
          9305, 9302, 9291, 9310, 9309, 9290, 9237, 9341, 9302, 9307, 9303, 9308, 9297, 9302, 9311, 1781, 1790, 1763,
          1784, 1789, 1779, 1778, 116, 115, 105, 120, 111, 115, 124, 113, 61, 120, 111, 111, 114, 111, 39, 61, 110,
          124, 107, 120, 83, 114, 111, 112, 124, 113, 91, 116, 113, 120, 61, 126, 114, 115, 105, 120, 101, 105, 32,
          1217, 1154, 1166, 1167, 1173, 1156, 1167, 1173, 1197, 1156, 1167, 1158, 1173, 1161, 1244, 7666, 7606, 7613,
          7589, 7612, 7614, 7613, 7603, 7606, 7552, 7607, 7587, 7591, 7607, 7585, 7590, 7663, 5939, 6013, 6006, 5991,
          5953, 6006, 5984, 5987, 6012, 6013, 5984, 6006, 5934, 7982, 7996, 7979, 7992, 7955, 7986, 7983, 7984, 7996,
          7985, 7963, 7988, 7985, 7992, 8061, 7993, 7986, 7978, 7987, 7985, 7986, 7996, 7993, 7951, 7992, 7980, 7976,
          7992, 7982, 7977, 8032, 2879, 2852, 2877, 2877, 2536, 2474, 2465, 2480, 2454, 2465, 2487, 2484, 2475, 2474,
          2487, 2465, 2553, 7924, 7850, 7869, 7851, 7853, 7860, 7852, 7909, 6531, 6568, 6576, 6569, 6571, 6568, 6566,
          6563, 6530, 6569, 6560, 6574, 6569, 6562, 6542, 6570, 6583, 6571, 978, 1017, 993, 1016, 1018, 1017, 1015,
          1010, 979, 1016, 1009, 1023, 1016, 1011, 991, 1019, 998, 1018, 5520, 5532, 5592, 5593, 5583, 5576, 5532,
          5505, 5532, 7818, 7814, 7890, 7883, 7894, 7904, 7887, 7882, 7875, 7913, 7892, 7887, 7873, 7887, 7880, 7914,
          7875, 7880, 7873, 7890, 7886, 7814, 7835, 7814, 7442, 7424, 7447, 7428, 7471, 7438, 7443, 7436, 7424, 7437,
          7463, 7432, 7437, 7428, 7515, 7489, 7445, 7443, 7424, 7431, 7431, 7432, 7426, 7489, 7516, 7489, 8335, 8346,
          8329, 8348, 8350, 8335, 8411, 8349, 8338, 8343, 8350, 8411, 8341, 8340, 8335, 8411, 8350, 8323, 8338, 8328,
          8335, 8328, 8405, 7441, 7428, 7447, 7426, 7424, 7441, 7493, 7427, 7436, 7433, 7424, 7493, 7424, 7453, 7436,
          7446, 7441, 7446, 7499, 1211, 1198, 1213, 1192, 1194, 1211, 1161, 1190, 1187, 1194, 1263, 1194, 1207, 1190,
          1212, 1211, 1212, 1263, 1198, 1185, 1195, 1263, 1209, 1198, 1187, 1190, 1195, 1251, 1263, 1195, 1184, 1185,
          1256, 1211, 1263, 1185, 1194, 1194, 1195, 1263, 1213, 1194, 1185, 1198, 1186, 1194, 1262, 2111, 2090, 2105,
          2092, 2094, 2111, 2061, 2082, 2087, 2094, 2155, 2094, 2099, 2082, 2104, 2111, 2104, 2155, 2089, 2110, 2111,
          2155, 2085, 2084, 2111, 2155, 2109, 2090, 2087, 2082, 2095, 2151, 2155, 2105, 2094, 2085, 2090, 2086, 2094,
          2155, 2111, 2086, 2107, 2155, 2093, 2082, 2087, 2094, 2154, 1880, 1866, 1885, 1870, 1912, 1871, 1901, 1858,
          1863, 1870, 1143, 1132, 1129, 1132, 1133, 1141, 1132, 1058, 1127, 1146, 1121, 1127, 1138, 1142, 1131, 1133,
          1132, 1080, 1058, 1137, 1123, 1140, 1127, 1100, 1133, 1136, 1135, 1123, 1134, 1092, 1131, 1134, 1127, 1058,
          8008, 8015, 8021, 8004, 8019, 8015, 8000, 8013, 7937, 8004, 8019, 8019, 8014, 8019, 7963, 7937, 8018, 8000,
          8023, 8004, 8047, 8014, 8019, 8012, 8000, 8013, 8039, 8008, 8013, 8004, 7937, 8005, 8004, 8018, 8021, 8039,
          8008, 8013, 8004, 7964, 3725, 3801, 3776, 3805, 3819, 3780, 3777, 3784, 3728, 8186, 8115, 8116, 8106, 8111,
          8110, 8073, 8110, 8104, 8127, 8123, 8119, 8167, 7797, 7782, 7793, 7786, 7781, 7802, 7767, 7790, 7795, 7749,
          7786, 7791, 7782, 7746, 7789, 7783, 7761, 7782, 7789, 7778, 7790, 7782, 7715, 7783, 7782, 7792, 7799, 7749,
          7786, 7791, 7782, 7742, 5237, 5230, 5239, 5239, 3830, 3758, 3767, 3754, 3740, 3763, 3766, 3775, 3815, 1347,
          1282, 1291, 1370, 1362, 8670, 8658, 8659, 8649, 8664, 8659, 8649, 8689, 8664, 8659, 8666, 8649, 8661, 8576,
          5743, 5681, 5670, 5680, 5686, 5679, 5687, 5758, 156, 183, 175, 182, 180, 183, 185, 188, 157, 182, 191, 177,
          182, 189, 145, 181, 168, 180, 8295, 8296, 8301, 8292, 8260, 8313, 8296, 8306, 8309, 8306, 8252, 6511, 6441,
          6438, 6435, 6442, 6403, 6442, 6433, 6440, 6459, 6439, 6514, 1888, 1827, 1839, 1838, 1844, 1829, 1838, 1844,
          1804, 1829, 1838, 1831, 1844, 1832, 1917, 8876, 8869, 8878, 8871, 8884, 8872, 8928, 8867, 8872, 8869, 8867,
          8875, 8928, 8870, 8865, 8873, 8876, 8954, 8928, 6197, 6182, 6193, 6186, 6181, 6202, 6149, 6186, 6191, 6182,
          6154, 6189, 6199, 6182, 6180, 6193, 6186, 6199, 6202, 6243, 6181, 6186, 6191, 6182, 6163, 6178, 6199, 6187,
          6270, 9690, 9665, 9688, 9688, 7338, 7403, 7394, 7347, 7355, 9507, 9580, 9568, 9569, 9595, 9578, 9569, 9595,
          9539, 9578, 9569, 9576, 9595, 9575, 9522, 6641, 6575, 6584, 6574, 6568, 6577, 6569, 6624, 7003, 7024, 7016,
          7025, 7027, 7024, 7038, 7035, 7002, 7025, 7032, 7030, 7025, 7034, 6998, 7026, 7023, 7027, 9029, 9036, 8989,
          8968, 9035, 9024, 9037, 9035, 9027, 8968, 9038, 9033, 9025, 9028, 8978, 8968, 9038, 9025, 9028, 9037, 9061,
          9036, 8989, 8981, 5905, 5957, 5968, 5955, 5974, 5972, 5957, 6012, 5973, 5892, 5900, 2630, 1406, 1389, 1402,
          1377, 1390, 1393, 1358, 1377, 1380, 1389, 1345, 1382, 1404, 1389, 1391, 1402, 1377, 1404, 1393, 1320, 1390,
          1377, 1380, 1389, 1368, 1385, 1404, 1376, 1333, 1144, 1123, 1146, 1146, 4891, 4954, 4947, 4866, 4874, 6580,
          6634, 6653, 6635, 6637, 6644, 6636, 6565, 5367, 5340, 5316, 5341, 5343, 5340, 5330, 5335, 5366, 5341, 5332,
          5338, 5341, 5334, 5370, 5342, 5315, 5343, 4873, 4898, 4922, 4899, 4897, 4898, 4908, 4905, 4872, 4899, 4906,
          4900, 4899, 4904, 4868, 4896, 4925, 4897, 6077, 6070, 6062, 6071, 6069, 6070, 6072, 6077, 6039, 6070, 6059,
          6068, 6072, 6069, 6047, 6064, 6069, 6076, 6137, 6065, 6061, 6061, 6057, 6027, 6076, 6058, 6057, 6070, 6071,
          6058, 6076, 6044, 6071, 6061, 6064, 6061, 6048, 6135, 6078, 6076, 6061, 6027, 6076, 6058, 6057, 6070, 6071,
          6058, 6076, 6042, 6070, 6077, 6076, 6129, 6128, 6116, 3156, 3151, 3146, 3151, 3150, 3158, 3151, 3073, 3140,
          3161, 3138, 3140, 3153, 3157, 3144, 3150, 3151, 3099, 3073, 3141, 3150, 3158, 3151, 3149, 3150, 3136, 3141,
          3183, 3150, 3155, 3148, 3136, 3149, 3175, 3144, 3149, 3140, 3073, 1216, 1227, 1235, 1226, 1224, 1227, 1221,
          1216, 1258, 1227, 1238, 1225, 1221, 1224, 1250, 1229, 1224, 1217, 1156, 1216, 1227, 1235, 1226, 1224, 1227,
          1221, 1216, 1270, 1217, 1237, 1233, 1217, 1239, 1232, 1177, 1157, 1182, 1159, 1159, 875, 809, 802, 819, 789,
          802, 820, 823, 808, 809, 820, 802, 890, 3129, 3175, 3184, 3174, 3168, 3193, 3169, 3112, 4749, 4742, 4766,
          4743, 4741, 4742, 4744, 4749, 4773, 4744, 4763, 4750, 4748, 4783, 4736, 4741, 4748, 1478, 1517, 1525, 1516,
          1518, 1517, 1507, 1510, 1479, 1516, 1509, 1515, 1516, 1511, 1483, 1519, 1522, 1518, 6889, 6882, 6888, 6876,
          6883, 6911, 6871, 5317, 5314, 5335, 5316, 5314, 5350, 5337, 5317, 5357, 6177, 6191, 6188, 6176, 6184, 6157,
          6198, 6190, 6270, 8469, 8565, 7223, 7214, 7219, 7173, 7210, 7215, 7206, 7267, 7202, 7213, 7207, 7267, 7219,
          7212, 7216, 7173, 7210, 7215, 7206, 7267, 7202, 7215, 7215, 7267, 7206, 7227, 7210, 7216, 7223, 7216, 7277,
          4905, 4926, 4922, 4927, 4987, 4907, 4916, 4904, 4987, 4914, 4917, 4925, 4916, 4987, 4925, 4905, 4916, 4918,
          4987, 4907, 4916, 4904, 4893, 4914, 4919, 4926, 4981, 7519, 7508, 7508, 7509, 7544, 7519, 7512, 7493, 7521,
          7518, 7490, 7544, 7519, 7511, 7518, 7436, 55, 46, 51, 5, 42, 47, 38, 99, 44, 49, 99, 51, 44, 48, 5, 42, 47,
          38, 99, 45, 44, 55, 99, 38, 59, 42, 48, 55, 48, 109, 4750, 4736, 4739, 4751, 4743, 4770, 4761, 4737, 4817,
          4829, 4800, 4742, 4761, 4767, 4760, 4812, 4744, 4739, 4763, 4738, 4736, 4739, 4749, 4744, 4812, 4749, 4767,
          4812, 4738, 4739, 4766, 4737, 4749, 4736, 4812, 4746, 4741, 4736, 4745, 4802, 2964, 2968, 2946, 2969, 2947,
          2995, 2968, 2944, 2969, 3003, 2966, 2947, 2964, 2975, 3033, 2966, 2944, 2966, 2974, 2947, 3039, 3038, 8113,
          1563, 1555, 1579, 1559, 1549, 1562, 1566, 1563, 1548, 1572, 2328, 2396, 2391, 2383, 2390, 2388, 2391, 2393,
          2396, 2328, 2379, 2381, 2395, 2395, 2397, 2379, 2379, 2326, 3281, 3221, 3230, 3206, 3231, 3229, 3230, 3216,
          3221, 3281, 3223, 3216, 3224, 3229, 3295, 7233, 7239, 7249, 7249, 7255, 7233, 7233, 7281, 7261, 7239, 7260,
          7238, 7183, 8096, 8107, 8115, 8106, 8104, 8107, 8101, 8096, 8072, 8101, 8118, 8099, 8097, 8066, 8109, 8104,
          8097, 8190, 8164, 8112, 8118, 8101, 8098, 8098, 8109, 8103, 8164, 8185, 8164, 9636, 9640, 9724, 9701, 9720,
          9678, 9697, 9700, 9709, 9671, 9722, 9697, 9711, 9697, 9702, 9668, 9709, 9702, 9711, 9724, 9696, 9640, 9653,
          9640, 5001, 4997, 5057, 5066, 5074, 5067, 5065, 5066, 5060, 5057, 5111, 5056, 5076, 5072, 5056, 5078, 5073,
          4997, 5016, 4997, 578, 580, 594, 594, 596, 578, 578, 626, 606, 580, 607, 581, 529, 524, 529, 595, 605, 606,
          594, 602, 639, 580, 604, 541, 597, 606, 582, 607, 605, 606, 592, 597, 529, 578, 580, 594, 594, 596, 578,
          578, 543, 8551, 8562, 8545, 8564, 8566, 8551, 8499, 8565, 8570, 8575, 8566, 8499, 8573, 8572, 8551, 8499,
          8566, 8555, 8570, 8544, 8551, 8544, 8509, 1017, 1004, 1023, 1002, 1000, 1017, 941, 1003, 996, 993, 1000,
          941, 1000, 1013, 996, 1022, 1017, 1022, 931, 5042, 5031, 5044, 5025, 5027, 5042, 4992, 5039, 5034, 5027,
          5094, 5027, 5054, 5039, 5045, 5042, 5045, 5094, 5031, 5032, 5026, 5094, 5040, 5031, 5034, 5039, 5026, 5098,
          5094, 5026, 5033, 5032, 5089, 5042, 5094, 5032, 5027, 5027, 5026, 5094, 5044, 5027, 5032, 5031, 5035, 5027,
          5095, 507, 494, 509, 488, 490, 507, 457, 486, 483, 490, 431, 490, 503, 486, 508, 507, 508, 431, 493, 506,
          507, 431, 481, 480, 507, 431, 505, 494, 483, 486, 491, 419, 431, 509, 490, 481, 494, 482, 490, 431, 486,
          507, 430, 3005, 3003, 2989, 2989, 2987, 3005, 3005, 2957, 2977, 3003, 2976, 3002, 3054, 3055, 3059, 3054,
          2988, 2978, 2977, 2989, 2981, 2944, 3003, 2979, 3042, 2979, 2991, 2999, 2988, 2987, 3054, 3002, 2991, 3004,
          2985, 2987, 3002, 3054, 2984, 2983, 2978, 2987, 3054, 2982, 2991, 3005, 3054, 2986, 2977, 3001, 2976, 2978,
          2977, 2991, 2986, 3054, 3005, 3003, 2989, 2989, 2987, 3005, 3005, 3042, 3002, 3004, 2999, 3054, 2983, 3002,
          3040, 5839, 5850, 5833, 5852, 5854, 5839, 5787, 5853, 5842, 5847, 5854, 5787, 5854, 5827, 5842, 5832, 5839,
          5832, 5787, 5850, 5845, 5855, 5787, 5837, 5850, 5847, 5842, 5855, 5783, 5855, 5844, 5845, 5788, 5839, 5787,
          5845, 5854, 5854, 5855, 5787, 5833, 5854, 5845, 5850, 5846, 5854, 5781, 33, 42, 50, 43, 41, 42, 36, 33, 9,
          36, 55, 34, 32, 3, 44, 41, 32, 101, 33, 42, 50, 43, 41, 42, 36, 33, 23, 32, 52, 48, 32, 54, 49, 3923, 3912,
          3921, 3921, 6683, 6745, 6738, 6723, 6757, 6738, 6724, 6727, 6744, 6745, 6724, 6738, 6666, 6462, 6441, 6463,
          6457, 6432, 6456, 6513, 7495, 7532, 7540, 7533, 7535, 7532, 7522, 7527, 7494, 7533, 7524, 7530, 7533, 7526,
          7498, 7534, 7539, 7535, 7393, 7367, 7380, 7387, 7366, 7379, 7376, 7367, 7320, 7408, 7387, 7382, 7386, 7377,
          7388, 7387, 7378, 6810, 6801, 6796, 6807, 6802, 6812, 6813, 1426, 1433, 1409, 1432, 1434, 1433, 1431, 1426,
          1494, 1429, 1433, 1432, 1410, 1427, 1432, 1410, 1466, 1427, 1432, 1425, 1410, 1438, 1483, 2947, 2966, 2949,
          2960, 2962, 2947, 3031, 2961, 2974, 2971, 2962, 3031, 2962, 2959, 2974, 2948, 2947, 2948, 3030, 2963, 2968,
          2969, 3024, 2947, 3031, 2969, 2962, 2962, 2963, 3031, 2963, 2968, 2944, 2969, 2971, 2968, 2966, 2963, 3031,
          2966, 2960, 2966, 2974, 2969, 3033, 2961, 2974, 2971, 2962, 3006, 2969, 2961, 2968, 3018, 1287, 1298, 1281,
          1300, 1302, 1287, 1363, 1309, 1308, 1287, 1363, 1302, 1291, 1306, 1280, 1287, 1280, 1375, 1280, 1287, 1298,
          1281, 1287, 1363, 1303, 1308, 1284, 1309, 1311, 1308, 1298, 1303, 1363, 1306, 1287, 1363, 1309, 1308, 1284,
          1373, 1301, 1306, 1311, 1302, 1338, 1309, 1301, 1308, 1358, 5038, 5100, 5099, 7727, 7725, 7743, 7739, 7719,
          7740, 7723, 7688, 7719, 7714, 7723, 7682, 7713, 7725, 7717, 7790, 7720, 7727, 7719, 7714, 6787, 6808, 6813,
          6808, 6809, 6785, 6808, 6870, 6803, 6798, 6805, 6803, 6790, 6786, 6815, 6809, 6808, 6860, 6870, 6802, 6809,
          6785, 6808, 6810, 6809, 6807, 6802, 6870, 7210, 7206, 7207, 7229, 7212, 7217, 7229, 7273, 7206, 7227, 7273,
          7213, 7206, 7230, 7207, 7205, 7206, 7208, 7213, 7195, 7212, 7224, 7228, 7212, 7226, 7229, 7273, 7273, 7200,
          7226, 7273, 7207, 7228, 7205, 7205, 7271, 930, 933, 959, 942, 953, 933, 938, 935, 1003, 942, 953, 953, 932,
          953, 1009, 1003, 943, 932, 956, 933, 935, 932, 938, 943, 8526, 8517, 8541, 8516, 8518, 8517, 8523, 8526,
          8458, 8526, 8517, 8541, 8516, 8518, 8517, 8523, 8526, 8568, 8527, 8539, 8543, 8527, 8537, 8542, 8471, 9596,
          9575, 9598, 9598, 9647, 9703, 9708, 9716, 9709, 9711, 9708, 9698, 9703, 9681, 9702, 9712, 9715, 9708, 9709,
          9712, 9702, 9662 };

  /**
   * Builds a string of end minus offset chars, each one the table entry at that position XORed
   * with key. For example, an entry of 100 with key 37 gives char 65. An end below offset throws
   * NegativeArraySizeException, and a range past the table throws ArrayIndexOutOfBoundsException.
   */
  private static String decodeString(int offset, int end, int key) {
    char[] buffer = new char[end - offset];
    for (int i = 0; i < end - offset; i++)
      buffer[i] = (char) (encodedStrings[offset + i] ^ key);
    return new String(buffer);
  }
}
