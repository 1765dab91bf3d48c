/*
 * Holds the per-download state shared by the task code. Construction copies fields from the
 * request and settings from the config, then derives the temp and part file paths from a digest of
 * the request URL, so the same URL and directory always map to the same files. Progress sits in an
 * AtomicLong so other threads can read it while it is updated. getFile resolves the final file
 * lazily and caches it. DownloadFetcher.fetch later overwrites name, url, totalLength,
 * acceptRanges and the progress fields.
 */
package com.ixtavio.cmn.func.dl.base.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.func.dl.base.DownloadConfig2;
import com.ixtavio.cmn.func.dl.base.DownloadRequest;
import com.ixtavio.cmn.func.dl.base.source.SourceProvider;
import com.ixtavio.cmn.func.dl.base.util.FileUtil2;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public final class DownloadState
{
  /**
   * The URL as requested. It is also the key used for the temp and part file names.
   */
  public String requestUrl;
  /**
   * Set by fetch from the content length. The space check there runs only when this value is
   * positive.
   */
  public long totalLength;
  public long downloadedLength;
  public boolean acceptRanges;
  /**
   * Set only by checkConnection, and once true it lets later mobile-network checks pass.
   */
  boolean forced;
  public int priority;
  /**
   * Its size is treated as already-downloaded bytes when fetch computes the free space still
   * needed.
   */
  public File partFile;
  public String name;
  /**
   * Set on the first getFile call and never reset.
   */
  private File cachedFile;
  public AtomicLong progress = new AtomicLong();

  public Context context;
  public DownloadConfig2 config;
  public File tempFile;
  /**
   * The location after redirects, set by fetch. It differs from requestUrl when the server
   * redirected.
   */
  public String url;
  private int bufferSize;
  public DownloadRequest request;
  private int maxRetry;
  String md5;
  String directory;
  public SourceProvider fileStorage;
  public boolean wifiOnly;
  int type;

  public DownloadState(DownloadRequest request, DownloadConfig2 config)
  {
    this.request = request;
    this.config = config;
    this.requestUrl = request.url;
    this.md5 = request.md5;
    this.type = request.type;
    this.priority = request.priority;
    this.name = request.fileName;
    this.directory = request.directory;
    this.wifiOnly = request.wifiOnly;
    this.context = config.getContext();
    this.fileStorage = config.getSourceProvider();
    this.maxRetry = config.getMaxRetry();
    this.bufferSize = config.getBufferSize();
    // The temp and part files share the URL digest and differ only by fixed suffixes from the
    // table, so a restart with the same URL and directory finds the existing partial data.
    String hash = FileUtil2.digestHex(this.requestUrl);
    this.tempFile = new File(this.directory, hash + decode(0, 4, 8651));
    this.partFile = new File(this.directory, hash + decode(4, 8, 2996));
  }

  /**
   * The first call fixes the file, so later changes to name or directory are ignored. An empty
   * name is replaced by the last segment of the request URL, which can also yield an empty name.
   */
  public final File getFile()
  {
    if (this.cachedFile != null)
      return this.cachedFile;
    if (TextUtils.isEmpty(this.name))
      this.name = baseName(FileUtil2.getFileName(this.requestUrl));
    this.cachedFile = new File(this.directory, this.name);
    return this.cachedFile;
  }

  /**
   * Updates only the atomic counter. downloadedLength is a plain field that callers set
   * separately, as fetch does.
   */
  public final void setProgress(long value)
  {
    this.progress.set(value);
  }

  // keeps only the last path segment of a name derived from the URL
  private static String baseName(String name)
  {
    if (name == null)
      return null;
    int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    String base = name.substring(cut + 1);
    return (".".equals(base) || "..".equals(base)) ? "" : base;
  }

  @Override
  public final String toString()
  {
    // Each label is decoded on every call with its own key. String fields are wrapped in single
    // quotes, and context, config, request and fileStorage appear through their own toString.
    StringBuilder sb = new StringBuilder(decode(8, 30, 21937));
    sb.append(this.context);
    sb.append(decode(30, 41, 19852));
    sb.append(this.type);
    sb.append(decode(41, 54, 22483));
    sb.append(this.priority);
    sb.append(decode(54, 62, 21394));
    sb.append(this.md5);
    sb.append('\'');
    sb.append(decode(62, 70, 29731));
    sb.append(this.requestUrl);
    sb.append('\'');
    sb.append(decode(70, 85, 21795));
    sb.append(this.url);
    sb.append('\'');
    sb.append(decode(85, 97, 30587));
    sb.append(this.directory);
    sb.append('\'');
    sb.append(decode(97, 110, 28819));
    sb.append(this.name);
    sb.append('\'');
    sb.append(decode(110, 121, 20604));
    sb.append(this.tempFile);
    sb.append(decode(121, 133, 16445));
    sb.append(this.partFile);
    sb.append(decode(133, 148, 21612));
    sb.append(this.totalLength);
    sb.append(decode(148, 163, 29692));
    sb.append(this.downloadedLength);
    sb.append(decode(163, 182, 30327));
    sb.append(this.maxRetry);
    sb.append(decode(182, 198, 17737));
    sb.append(this.acceptRanges);
    sb.append(decode(198, 214, 20914));
    sb.append(this.forced);
    sb.append(decode(214, 225, 18348));
    sb.append(this.config);
    sb.append(decode(225, 236, 30666));
    sb.append(this.request);
    sb.append(decode(236, 251, 22635));
    sb.append(this.fileStorage);
    sb.append(decode(251, 268, 19740));
    sb.append(this.progress);
    sb.append('}');
    return sb.toString();
  }

  /**
   * [0,4) and [4,8) are the temp-file and part-file suffixes. [8,268) holds the toString labels in
   * the order they are appended.
   */
  private static short[] encodedStrings = { 8677, 8635, 8612, 8632, 2970, 3008, 3033, 3012, 22005, 21982, 21958, 21983, 21981, 21982, 21968, 21973, 22008, 21983, 21975, 21982, 21962, 21980, 22002, 21982, 21983, 21957, 21972, 21961, 21957, 21900, 19872, 19884, 19964, 19966, 19941, 19939, 19966, 19941, 19960, 19957, 19889, 22527, 22515, 22455, 22460, 22436, 22461, 22463, 22460, 22450, 22455, 22426, 22455, 22510, 21438, 21426, 21503, 21471, 21494, 21415, 21423, 21429, 29711, 29699, 29774, 29814, 29777, 29775, 29726, 29700, 21775, 21763, 21838, 21873, 21830, 21831, 21841, 21834, 21824, 21847, 21878, 21841, 21839, 21790, 21764, 30551, 30555, 30486, 30527, 30482, 30473, 30507, 30490, 30479, 30483, 30534, 30556, 28863, 28851, 28926, 28885, 28922, 28927, 28918, 28893, 28914, 28926, 28918, 28846, 28852, 20560, 20572, 20497, 20524, 20499, 20495, 20538, 20501, 20496, 20505, 20545, 16401, 16413, 16464, 16489, 16472, 16464, 16461, 16507, 16468, 16465, 16472, 16384, 21568, 21580, 21505, 21560, 21507, 21528, 21517, 21504, 21536, 21513, 21506, 21515, 21528, 21508, 21585, 29648, 29660, 29585, 29615, 29576, 29597, 29582, 29576, 29616, 29593, 29586, 29595, 29588, 29576, 29633, 30299, 30295, 30208, 30213, 30238, 30211, 30226, 30243, 30239, 30213, 30226, 30230, 30227, 30260, 30232, 30210, 30233, 30211, 30282, 17765, 17769, 17696, 17722, 17672, 17706, 17706, 17708, 17721, 17725, 17691, 17704, 17703, 17710, 17708, 17780, 20894, 20882, 20947, 20958, 20958, 20957, 20933, 20982, 20957, 20933, 20956, 20958, 20957, 20947, 20950, 20879, 18304, 18316, 18369, 18401, 18381, 18370, 18381, 18379, 18377, 18398, 18321, 30694, 30698, 30631, 30616, 30639, 30651, 30655, 30639, 30649, 30654, 30711, 22599, 22603, 22534, 22568, 22532, 22533, 22533, 22573, 22538, 22536, 22559, 22532, 22553, 22546, 22614, 19760, 19772, 19825, 19807, 19817, 19822, 19822, 19833, 19826, 19816, 19792, 19833, 19826, 19835, 19816, 19828, 19745 };

  // XOR-decodes the slice [start, end) of the string table with the given key
  private static String decode(int start, int end, int key)
  {
    StringBuilder sb = new StringBuilder(end - start);
    for (int i = start; i < end; i++)
      sb.append((char)(encodedStrings[i] ^ key));
    return sb.toString();
  }
}
