/*
 * Defines a Binder IPC contract for download lifecycle callbacks: one status query plus one
 * notification per download event, each carrying a DownloadInfo and, for the three failure events,
 * also a BaseException. On the calling side, asInterface returns the local object when the binder
 * lives in the same process and otherwise wraps it in Proxy2. Proxy2 writes the arguments into a
 * Parcel and sends them with a numeric transaction code. On the receiving side, Stub.onTransact
 * reads the code, checks the interface token, rebuilds the arguments in the same order and calls
 * the abstract method. Interface tokens are stored as XOR-masked short tables and rebuilt by
 * decodeString when used, so both classes must agree on codes, tokens and argument order.
 */
package com.ss.android.socialbase.downloader.depend;

/**
 * Every method declares RemoteException because a caller may hold a Proxy2, and the remote process
 * can fail or die during the call.
 */
public interface IDownloadCallback extends android.os.IInterface
{
  /**
   * Receiving half of the contract: an implementation extends Stub and supplies the callback
   * methods. The Binder framework calls onTransact for each incoming call, and Stub turns that
   * call into a plain method call on this object.
   */
  public static abstract class Stub extends android.os.Binder implements com.ss.android.socialbase.downloader.depend.IDownloadCallback
  {
    /**
     * Masked character codes for the interface tokens this class uses. Each token is a contiguous
     * slice read by decodeString with its own seed, so changing any entry, slice bound or seed
     * changes the token that is produced.
     */
    private static short[] STRING_TABLE = {1084, 1072, 1074, 1137, 1068, 1068, 1137, 1086, 1073, 1083, 1069, 1072, 1078, 1083, 1137, 1068, 1072, 1084, 1078, 1086, 1075, 1085, 1086, 1068, 1082, 1137, 1083, 1072, 1064, 1073, 1075, 1072, 1086, 1083, 1082, 1069, 1137, 1083, 1082, 1071, 1082, 1073, 1083, 1137, 1046, 1051, 1072, 1064, 1073, 1075, 1072, 1086, 1083, 1054, 1078, 1083, 1075, 1043, 1078, 1068, 1067, 1082, 1073, 1082, 1069, 863, 851, 849, 786, 847, 847, 786, 861, 850, 856, 846, 851, 853, 856, 786, 847, 851, 863, 853, 861, 848, 862, 861, 847, 857, 786, 856, 851, 843, 850, 848, 851, 861, 856, 857, 846, 786, 856, 857, 844, 857, 850, 856, 786, 885, 888, 851, 843, 850, 848, 851, 861, 856, 893, 853, 856, 848, 880, 853, 847, 840, 857, 850, 857, 846, -14500, -14512, -14510, -14575, -14516, -14516, -14575, -14498, -14511, -14501, -14515, -14512, -14506, -14501, -14575, -14516, -14512, -14500, -14506, -14498, -14509, -14499, -14498, -14516, -14502, -14575, -14501, -14512, -14520, -14511, -14509, -14512, -14498, -14501, -14502, -14515, -14575, -14501, -14502, -14513, -14502, -14511, -14501, -14575, -14474, -14469, -14512, -14520, -14511, -14509, -14512, -14498, -14501, -14466, -14506, -14501, -14509, -14477, -14506, -14516, -14517, -14502, -14511, -14502, -14515};

    // Decodes an XOR-masked string from the table.
    private static String decodeString(int from, int to, int seed2) {
        // Builds a string of to - from chars, one per table entry in the half-open range [from,
        // to); for example, the slice 0..65 yields 65 chars. Each entry is XORed with seed2 and
        // cast to char, which keeps the low 16 bits, so negative entries and negative seeds still
        // give one char each. If from is greater than to, the array allocation throws; if to
        // exceeds the table length, the indexing throws.
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (STRING_TABLE[from + i] ^ seed2);
        }
        return new String(chars);
    }

    /**
     * Decoded once, when the class is initialized. In this class it is read only by the
     * constructor, to register this object for local lookups.
     */
    private static final java.lang.String DESCRIPTOR = decodeString(0, 65, 1119);
    /**
     * Transaction codes select the target method: Proxy2 sends them and onTransact switches on
     * them, so the two sides must stay in step. The codes run from 1 to 13 with no duplicates; 1
     * is Binder's FIRST_CALL_TRANSACTION, well below the framework-reserved INTERFACE_TRANSACTION.
     */
    static final int TRANSACTION_getStatus = 0x1;
    static final int TRANSACTION_onCancel = 0x4;
    static final int TRANSACTION_onCancelFailed = 0xc;
    static final int TRANSACTION_onPause = 0x3;
    static final int TRANSACTION_onPauseFailed = 0xb;
    static final int TRANSACTION_onPending = 0xa;
    static final int TRANSACTION_onProgress = 0x8;
    static final int TRANSACTION_onResume = 0xd;
    static final int TRANSACTION_onRetry = 0x6;
    static final int TRANSACTION_onStart = 0x2;
    static final int TRANSACTION_onStartFailed = 0x7;
    static final int TRANSACTION_onSuccess = 0x5;
    static final int TRANSACTION_onWaitingForWifi = 0x9;
    
    public Stub()
    {
      // Attaching this object under DESCRIPTOR lets queryLocalInterface in the same process return
      // this instance, so asInterface can skip parceling for in-process callers.
      attachInterface(this, DESCRIPTOR);
    }

    public static com.ss.android.socialbase.downloader.depend.IDownloadCallback asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null callback rather than a proxy, so callers must check the result
      // before use.
      if (obj == null) {
        return null;
      }
      // Asks the binder for a local implementation registered under the decoded token. The lookup
      // succeeds only for a Stub in this process whose attached descriptor equals this string.
      android.os.IInterface iin = obj.queryLocalInterface(decodeString(65, 130, 828));
      // The instanceof check guards the cast in case some other local interface was registered
      // under the same token.
      if ((iin != null) && ((iin instanceof com.ss.android.socialbase.downloader.depend.IDownloadCallback)))
      {
        return (com.ss.android.socialbase.downloader.depend.IDownloadCallback)iin;
      }
      // Any other binder, usually one from another process, is wrapped so that each call goes
      // through transact. A new Proxy2 is created on every call here, not cached.
      return new Proxy2(obj);
    }

    public static com.ss.android.socialbase.downloader.depend.IDownloadCallback getDefaultImpl()
    {
      // Returns the fallback that Proxy2 uses when the remote side reports a transaction as
      // unhandled. The result is null unless sDefaultImpl has been assigned.
      return Proxy2.sDefaultImpl;
    }

    @Override
    public android.os.IBinder asBinder()
    {
      // A Stub is itself the Binder, so this instance is the object handed to other processes.
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      // Decoded afresh on each transaction. It is used both to answer the interface-name query and
      // to check the token at the head of every method call.
      java.lang.String descriptor = decodeString(130, 195, -14529);
      
      switch (code)
      {
        // The framework's query for the interface name, answered with the token. No
        // enforceInterface check is made for this code.
        case INTERFACE_TRANSACTION:
          reply.writeString(descriptor);
          return true;
        case TRANSACTION_getStatus:
        {
          // enforceInterface reads the token Proxy2 wrote first and throws SecurityException if it
          // differs, so no argument is read from a mismatched parcel.
          data.enforceInterface(descriptor);
          int _result = getStatus();
          // writeNoException must precede the int, because Proxy2.getStatus calls readException
          // and then readInt in that order.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_onStart:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          // A nullable parcelable travels as a presence int followed by the payload. A value of 0
          // means null, and no payload is read; any non-zero value means a DownloadInfo follows.
          // Proxy2 writes 1 or 0 in the same way.
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          // If the implementation throws, the exception leaves onTransact and writeNoException is
          // never reached. The reply is completed only when the callback returns normally.
          onStart(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onStartFailed:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg1;
          if (0 != data.readInt())
          {
            _arg1 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg1 = null;
          }
          com.ss.android.socialbase.downloader.exception.BaseException _arg2;
          // The exception is read after the DownloadInfo, matching the order in which
          // Proxy2.onStartFailed writes them. Reversing the reads would parse one type's bytes as
          // the other.
          if (0 != data.readInt())
          {
            _arg2 = com.ss.android.socialbase.downloader.exception.BaseException.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg2 = null;
          }
          // Either argument may be null here, depending on the presence flags read above.
          onStartFailed(_arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPause:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          // Single-argument events such as this one share the same layout: token, presence flag,
          // then the optional DownloadInfo.
          onPause(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onCancel:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          onCancel(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSuccess:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          onSuccess(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onRetry:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          onRetry(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onProgress:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          // Handled exactly like the other single-argument events; the frequency of progress calls
          // makes no difference to the parsing.
          onProgress(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onWaitingForWifi:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          onWaitingForWifi(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPending:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          onPending(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPauseFailed:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          com.ss.android.socialbase.downloader.exception.BaseException _arg1;
          // Same two-argument layout as onStartFailed: the info flag and payload come first, then
          // the exception flag and payload.
          if (0 != data.readInt())
          {
            _arg1 = com.ss.android.socialbase.downloader.exception.BaseException.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg1 = null;
          }
          onPauseFailed(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onCancelFailed:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          com.ss.android.socialbase.downloader.exception.BaseException _arg1;
          if (0 != data.readInt())
          {
            _arg1 = com.ss.android.socialbase.downloader.exception.BaseException.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg1 = null;
          }
          // Called with whatever the flags produced, including a null info together with a
          // non-null exception.
          onCancelFailed(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onResume:
        {
          data.enforceInterface(descriptor);
          com.ss.android.socialbase.downloader.model.DownloadInfo _arg0;
          if (0 != data.readInt())
          {
            _arg0 = com.ss.android.socialbase.downloader.model.DownloadInfo.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          onResume(_arg0);
          reply.writeNoException();
          return true;
        }
      }
      // Codes not listed above go to Binder's default handling, which returns false for unknown
      // user codes. The proxy then sees a failed transact and may switch to the fallback.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Calling half of the contract: wraps a binder, usually from another process, and turns each
     * interface method into a synchronous transaction on it.
     */
    private static class Proxy2 implements com.ss.android.socialbase.downloader.depend.IDownloadCallback
    {
      /**
       * Optional fallback shared by all proxies. It is consulted only when transact returns false,
       * meaning the remote side did not handle the code.
       */
      public static com.ss.android.socialbase.downloader.depend.IDownloadCallback sDefaultImpl;

      /**
       * Binder of the receiving Stub. It is set once in the constructor and used for every
       * transaction.
       */
      private android.os.IBinder mRemote;

      /**
       * Holds one masked 65-entry token slice per interface method, 13 slices in all, each with
       * its own seed. As a result, every method decodes its own copy of the token on each call.
       */
      private static short[] STRING_TABLE = {3202, 3214, 3212, 3279, 3218, 3218, 3279, 3200, 3215, 3205, 3219, 3214, 3208, 3205, 3279, 3218, 3214, 3202, 3208, 3200, 3213, 3203, 3200, 3218, 3204, 3279, 3205, 3214, 3222, 3215, 3213, 3214, 3200, 3205, 3204, 3219, 3279, 3205, 3204, 3217, 3204, 3215, 3205, 3279, 3240, 3237, 3214, 3222, 3215, 3213, 3214, 3200, 3205, 3232, 3208, 3205, 3213, 3245, 3208, 3218, 3221, 3204, 3215, 3204, 3219, 4269, 4257, 4259, 4320, 4285, 4285, 4320, 4271, 4256, 4266, 4284, 4257, 4263, 4266, 4320, 4285, 4257, 4269, 4263, 4271, 4258, 4268, 4271, 4285, 4267, 4320, 4266, 4257, 4281, 4256, 4258, 4257, 4271, 4266, 4267, 4284, 4320, 4266, 4267, 4286, 4267, 4256, 4266, 4320, 4231, 4234, 4257, 4281, 4256, 4258, 4257, 4271, 4266, 4239, 4263, 4266, 4258, 4226, 4263, 4285, 4282, 4267, 4256, 4267, 4284, 8248, 8244, 8246, 8309, 8232, 8232, 8309, 8250, 8245, 8255, 8233, 8244, 8242, 8255, 8309, 8232, 8244, 8248, 8242, 8250, 8247, 8249, 8250, 8232, 8254, 8309, 8255, 8244, 8236, 8245, 8247, 8244, 8250, 8255, 8254, 8233, 8309, 8255, 8254, 8235, 8254, 8245, 8255, 8309, 8210, 8223, 8244, 8236, 8245, 8247, 8244, 8250, 8255, 8218, 8242, 8255, 8247, 8215, 8242, 8232, 8239, 8254, 8245, 8254, 8233, 333, 321, 323, 256, 349, 349, 256, 335, 320, 330, 348, 321, 327, 330, 256, 349, 321, 333, 327, 335, 322, 332, 335, 349, 331, 256, 330, 321, 345, 320, 322, 321, 335, 330, 331, 348, 256, 330, 331, 350, 331, 320, 330, 256, 359, 362, 321, 345, 320, 322, 321, 335, 330, 367, 327, 330, 322, 354, 327, 349, 346, 331, 320, 331, 348, 1937, 1949, 1951, 2012, 1921, 1921, 2012, 1939, 1948, 1942, 1920, 1949, 1947, 1942, 2012, 1921, 1949, 1937, 1947, 1939, 1950, 1936, 1939, 1921, 1943, 2012, 1942, 1949, 1925, 1948, 1950, 1949, 1939, 1942, 1943, 1920, 2012, 1942, 1943, 1922, 1943, 1948, 1942, 2012, 1979, 1974, 1949, 1925, 1948, 1950, 1949, 1939, 1942, 1971, 1947, 1942, 1950, 1982, 1947, 1921, 1926, 1943, 1948, 1943, 1920, 6216, 6212, 6214, 6149, 6232, 6232, 6149, 6218, 6213, 6223, 6233, 6212, 6210, 6223, 6149, 6232, 6212, 6216, 6210, 6218, 6215, 6217, 6218, 6232, 6222, 6149, 6223, 6212, 6236, 6213, 6215, 6212, 6218, 6223, 6222, 6233, 6149, 6223, 6222, 6235, 6222, 6213, 6223, 6149, 6242, 6255, 6212, 6236, 6213, 6215, 6212, 6218, 6223, 6250, 6210, 6223, 6215, 6247, 6210, 6232, 6239, 6222, 6213, 6222, 6233, 6832, 6844, 6846, 6909, 6816, 6816, 6909, 6834, 6845, 6839, 6817, 6844, 6842, 6839, 6909, 6816, 6844, 6832, 6842, 6834, 6847, 6833, 6834, 6816, 6838, 6909, 6839, 6844, 6820, 6845, 6847, 6844, 6834, 6839, 6838, 6817, 6909, 6839, 6838, 6819, 6838, 6845, 6839, 6909, 6810, 6807, 6844, 6820, 6845, 6847, 6844, 6834, 6839, 6802, 6842, 6839, 6847, 6815, 6842, 6816, 6823, 6838, 6845, 6838, 6817, 6468, 6472, 6474, 6409, 6484, 6484, 6409, 6470, 6473, 6467, 6485, 6472, 6478, 6467, 6409, 6484, 6472, 6468, 6478, 6470, 6475, 6469, 6470, 6484, 6466, 6409, 6467, 6472, 6480, 6473, 6475, 6472, 6470, 6467, 6466, 6485, 6409, 6467, 6466, 6487, 6466, 6473, 6467, 6409, 6510, 6499, 6472, 6480, 6473, 6475, 6472, 6470, 6467, 6502, 6478, 6467, 6475, 6507, 6478, 6484, 6483, 6466, 6473, 6466, 6485, 6809, 6805, 6807, 6868, 6793, 6793, 6868, 6811, 6804, 6814, 6792, 6805, 6803, 6814, 6868, 6793, 6805, 6809, 6803, 6811, 6806, 6808, 6811, 6793, 6815, 6868, 6814, 6805, 6797, 6804, 6806, 6805, 6811, 6814, 6815, 6792, 6868, 6814, 6815, 6794, 6815, 6804, 6814, 6868, 6835, 6846, 6805, 6797, 6804, 6806, 6805, 6811, 6814, 6843, 6803, 6814, 6806, 6838, 6803, 6793, 6798, 6815, 6804, 6815, 6792, 9890, 9902, 9900, 9967, 9906, 9906, 9967, 9888, 9903, 9893, 9907, 9902, 9896, 9893, 9967, 9906, 9902, 9890, 9896, 9888, 9901, 9891, 9888, 9906, 9892, 9967, 9893, 9902, 9910, 9903, 9901, 9902, 9888, 9893, 9892, 9907, 9967, 9893, 9892, 9905, 9892, 9903, 9893, 9967, 9864, 9861, 9902, 9910, 9903, 9901, 9902, 9888, 9893, 9856, 9896, 9893, 9901, 9869, 9896, 9906, 9909, 9892, 9903, 9892, 9907, 1880, 1876, 1878, 1813, 1864, 1864, 1813, 1882, 1877, 1887, 1865, 1876, 1874, 1887, 1813, 1864, 1876, 1880, 1874, 1882, 1879, 1881, 1882, 1864, 1886, 1813, 1887, 1876, 1868, 1877, 1879, 1876, 1882, 1887, 1886, 1865, 1813, 1887, 1886, 1867, 1886, 1877, 1887, 1813, 1906, 1919, 1876, 1868, 1877, 1879, 1876, 1882, 1887, 1914, 1874, 1887, 1879, 1911, 1874, 1864, 1871, 1886, 1877, 1886, 1865, 5359, 5347, 5345, 5282, 5375, 5375, 5282, 5357, 5346, 5352, 5374, 5347, 5349, 5352, 5282, 5375, 5347, 5359, 5349, 5357, 5344, 5358, 5357, 5375, 5353, 5282, 5352, 5347, 5371, 5346, 5344, 5347, 5357, 5352, 5353, 5374, 5282, 5352, 5353, 5372, 5353, 5346, 5352, 5282, 5317, 5320, 5347, 5371, 5346, 5344, 5347, 5357, 5352, 5325, 5349, 5352, 5344, 5312, 5349, 5375, 5368, 5353, 5346, 5353, 5374, 4259, 4271, 4269, 4334, 4275, 4275, 4334, 4257, 4270, 4260, 4274, 4271, 4265, 4260, 4334, 4275, 4271, 4259, 4265, 4257, 4268, 4258, 4257, 4275, 4261, 4334, 4260, 4271, 4279, 4270, 4268, 4271, 4257, 4260, 4261, 4274, 4334, 4260, 4261, 4272, 4261, 4270, 4260, 4334, 4233, 4228, 4271, 4279, 4270, 4268, 4271, 4257, 4260, 4225, 4265, 4260, 4268, 4236, 4265, 4275, 4276, 4261, 4270, 4261, 4274};

      // Decodes an XOR-masked string from the table.
      private static String decodeString(int from, int to, int seed2) {
          // Same scheme as Stub.decodeString but over this class's own table; for example,
          // decodeString(780, 845, seed) reads the last 65 entries.
          char[] chars = new char[to - from];
          for (int i = 0; i < to - from; i++) {
              chars[i] = (char) (STRING_TABLE[from + i] ^ seed2);
          }
          return new String(chars);
      }
      Proxy2(android.os.IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder()
      {
        // Returns the wrapped binder, not the proxy, so passing this callback on to another
        // process sends the original remote object.
        return mRemote;
      }

      @Override
      public int getStatus() throws android.os.RemoteException
      {
        // Parcels come from a shared pool and must be recycled exactly once. The finally block
        // returns both, even when transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try
        {
          // The token must be written first, because Stub.onTransact's enforceInterface reads it
          // before any argument.
          _data.writeInterfaceToken(decodeString(0, 65, 3297));
          // Flags 0 make a two-way call: this thread blocks until the remote onTransact returns
          // and has filled _reply.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
          // A false status means the remote Binder did not handle the code. With a fallback
          // installed, the call is served locally and the reply is left unread; without one,
          // execution continues to readException.
          if ((!_status) && (getDefaultImpl() != null))
          {
            // Returning inside try still runs the finally block, so both parcels are recycled
            // after the fallback result has been computed.
            return getDefaultImpl().getStatus();
          }
          // Rethrows any exception the remote side recorded in the reply, before the result is
          // read.
          _reply.readException();
          // Reads the int that Stub wrote right after writeNoException.
          _result = _reply.readInt();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void onStart(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(65, 130, 4302));
          // Writes presence flag 1 followed by the payload, or 0 alone for null, mirroring the
          // check in Stub.onTransact.
          if (info != null)
          {
            _data.writeInt(1);
            // Flag 0 asks for a plain write, with no return-value semantics.
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onStart(info);
            return;
          }
          // Void calls still read the reply, so an exception thrown by the remote callback reaches
          // this caller.
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onStartFailed(com.ss.android.socialbase.downloader.model.DownloadInfo info, com.ss.android.socialbase.downloader.exception.BaseException e) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(130, 195, 8283));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          // The exception flag and payload follow the DownloadInfo, because Stub reads them in
          // that order.
          if (e != null)
          {
            _data.writeInt(1);
            e.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStartFailed, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            // The fallback receives the original argument objects, not the parcel built above.
            getDefaultImpl().onStartFailed(info, e);
            return;
          }
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onPause(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          // Each method decodes its token from its own table slice and seed. The result must equal
          // what the receiving Stub expects, or enforceInterface rejects the call.
          _data.writeInterfaceToken(decodeString(195, 260, 302));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPause, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onPause(info);
            return;
          }
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onPauseFailed(com.ss.android.socialbase.downloader.model.DownloadInfo info, com.ss.android.socialbase.downloader.exception.BaseException e) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(260, 325, 2034));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          if (e != null)
          {
            _data.writeInt(1);
            // The exception is written with the same flag-then-payload pattern as the
            // DownloadInfo.
            e.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPauseFailed, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onPauseFailed(info, e);
            return;
          }
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onCancel(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(325, 390, 6187));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCancel, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onCancel(info);
            return;
          }
          // Reached only when the remote side handled the code or no fallback is set.
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onCancelFailed(com.ss.android.socialbase.downloader.model.DownloadInfo info, com.ss.android.socialbase.downloader.exception.BaseException e) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(390, 455, 6867));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          if (e != null)
          {
            _data.writeInt(1);
            e.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCancelFailed, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onCancelFailed(info, e);
            return;
          }
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onSuccess(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(455, 520, 6439));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onSuccess(info);
            return;
          }
          // Any remote exception surfaces here, after the parcels were filled and before they are
          // recycled.
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onRetry(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(520, 585, 6906));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onRetry, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onRetry(info);
            return;
          }
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onProgress(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(585, 650, 9921));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          // Each progress update costs a full blocking round trip, since flags 0 are passed here
          // as in every other transact in this class.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onProgress(info);
            return;
          }
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onWaitingForWifi(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(650, 715, 1851));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onWaitingForWifi, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onWaitingForWifi(info);
            return;
          }
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onPending(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(715, 780, 5260));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPending, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onPending(info);
            return;
          }
          // As in the other void calls, a remote failure is rethrown here rather than ignored.
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onResume(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(decodeString(780, 845, 4288));
          if (info != null)
          {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onResume, _data, _reply, 0);
          if ((!_status) && (getDefaultImpl() != null))
          {
            getDefaultImpl().onResume(info);
            return;
          }
          // Last of the proxy methods; it follows the same token, flag, transact, fallback and
          // recycle sequence as the rest.
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  /**
   * Returns an int status. Through a proxy it is the value the remote getStatus produced, read
   * after readException.
   */
  public int getStatus() throws android.os.RemoteException;

  public void onCancel(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException;

  /**
   * Either argument may be null; over IPC, nulls cross as a 0 presence flag with no payload.
   */
  public void onCancelFailed(com.ss.android.socialbase.downloader.model.DownloadInfo info, com.ss.android.socialbase.downloader.exception.BaseException e) throws android.os.RemoteException;

  public void onPause(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException;

  /**
   * Carries an optional DownloadInfo and an optional BaseException, in that parcel order.
   */
  public void onPauseFailed(com.ss.android.socialbase.downloader.model.DownloadInfo info, com.ss.android.socialbase.downloader.exception.BaseException e) throws android.os.RemoteException;

  public void onPending(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException;

  /**
   * Each call blocks a proxy caller until the remote side returns, so implementations that are
   * slow here hold up the sender.
   */
  public void onProgress(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException;

  public void onResume(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException;

  public void onRetry(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException;

  public void onStart(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException;

  /**
   * Same two-argument layout as the other failure callbacks: info first, then the exception.
   */
  public void onStartFailed(com.ss.android.socialbase.downloader.model.DownloadInfo info, com.ss.android.socialbase.downloader.exception.BaseException e) throws android.os.RemoteException;

  public void onSuccess(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException;

  /**
   * Single-argument event with a nullable DownloadInfo, sent under code 9.
   */
  public void onWaitingForWifi(com.ss.android.socialbase.downloader.model.DownloadInfo info) throws android.os.RemoteException;
}
