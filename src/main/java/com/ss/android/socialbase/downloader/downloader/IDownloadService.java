/*
 * Defines a Binder IPC contract for controlling and querying download tasks, together with its two
 * halves: Stub, which a service extends to receive calls, and Proxy2, which asInterface hands to
 * clients in another process. A proxy method writes an interface token and its arguments into a
 * Parcel and sends them under a numeric transaction code. Stub.onTransact switches on that code,
 * reads the arguments back in the same order, calls the implementation and writes the result into
 * the reply, which the proxy then unpacks. The code numbers and the field order on both sides
 * together form the wire format, so they must change in step. When transact reports false and
 * Proxy2.sDefaultImpl is non-null, the proxy calls that object directly instead.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.depend.IDownloadCallback;
import com.ss.android.socialbase.downloader.depend.IDownloadStatusListener2;
import com.ss.android.socialbase.downloader.depend.UriProvider;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * Every method declares RemoteException because a call may cross a process boundary. When a call
 * goes through Proxy2, parcelable arguments and results are rebuilt on the far side from their
 * fields by their CREATOR objects, and callback interfaces travel as Binder references. When
 * asInterface finds a local Stub, no Parcel is involved and objects are passed as they are. Each
 * method maps to one fixed transaction code in onTransact and Proxy2; adding a method means
 * choosing an unused code and updating both sides.
 */
public interface IDownloadService extends IInterface
{
    /**
     * Sent as transaction 14: url and then savePath travel as strings, and the status comes back
     * as a bare int with no presence flag. The meaning of the int values is left to the
     * implementation.
     */
    int queryTaskStatus(String url, String savePath) throws RemoteException;

    /**
     * Transaction 12. The result is written with writeTypedList, so an implementation returning
     * null produces a null list on the client side rather than an empty one.
     */
    List<DownloadInfo> getDownloadInfosByName(String name) throws RemoteException;

    void pauseAll() throws RemoteException;

    void pauseTask(int id) throws RemoteException;

    void setPriority(int id, int priority) throws RemoteException;

    /**
     * Transaction 44 sends four ints, so value is limited to the int range. updateChunkProgress
     * carries the same first three fields but a long value under a different code.
     */
    void updateProgress(int id, int chunkIndex, int subIndex, int value) throws RemoteException;

    /**
     * Transaction 43: id, chunkIndex and subIndex as ints, then value as a long, read back in
     * exactly that order by onTransact.
     */
    void updateChunkProgress(int id, int chunkIndex, int subIndex, long value) throws RemoteException;

    /**
     * Transaction 42: two ints followed by a long offset.
     */
    void updateChunkOffset(int id, int chunkIndex, long offset) throws RemoteException;

    /**
     * Transaction 25. The wire layout is id, key, the callback's binder, type and enabled as an
     * int. unregisterCallback uses the same five fields under code 26.
     */
    void registerCallback(int id, int key, IDownloadCallback callback, int type, boolean enabled) throws RemoteException;

    /**
     * Transaction 27: the registerCallback layout followed by one more int for option, written
     * after enabled.
     */
    void registerCallbackWithOptions(int id, int key, IDownloadCallback callback, int type, boolean enabled, boolean option)
            throws RemoteException;

    void setTotalBytes(int id, long totalBytes) throws RemoteException;

    /**
     * One of the two one-way calls (transaction 29). The proxy passes no reply parcel and does not
     * wait, so an exception thrown by the implementation does not reach the caller.
     */
    void showNotification(int id, Notification notification) throws RemoteException;

    void setProgressListener(int id, IDownloadCallback listener) throws RemoteException;

    void updateChunks(int id, List<DownloadChunk> chunks) throws RemoteException;

    void setNotificationEnabled(int id, boolean enabled) throws RemoteException;

    void setDownloadListener(IDownloadCallback listener) throws RemoteException;

    void registerEventListener(IDownloadCallback listener) throws RemoteException;

    void addChunk(DownloadChunk chunk) throws RemoteException;

    void pauseUrls(List<String> urls) throws RemoteException;

    /**
     * The other one-way call (transaction 30): a single int, nonzero for true, and no reply.
     */
    void setSilentMode(boolean silent) throws RemoteException;

    /**
     * Transaction 28. downloadInfo may be null; it travels behind a presence int, and the boolean
     * result comes back as 1 or 0.
     */
    boolean addTask(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Transaction 15. A null result is sent as a lone 0 presence int and arrives on the client as
     * null.
     */
    DownloadInfo getDownloadInfoByUrlAndPath(String url, String savePath) throws RemoteException;

    List<DownloadInfo> getAllDownloadInfos() throws RemoteException;

    List<DownloadInfo> getDownloadInfosByUrl(String url) throws RemoteException;

    void unregisterCallback(int id, int key, IDownloadCallback callback, int type, boolean enabled) throws RemoteException;

    void addChunks(int id, List<DownloadChunk> chunks) throws RemoteException;

    void setWifiOnly(int id, boolean wifiOnly) throws RemoteException;

    void resumeUrls(List<String> urls) throws RemoteException;

    boolean isDownloading(int id) throws RemoteException;

    boolean updateTask(DownloadInfo downloadInfo) throws RemoteException;

    List<DownloadInfo> getDownloadInfosByPath(String path) throws RemoteException;

    void resumeTask(int id) throws RemoteException;

    void setTaskFlag(int id, boolean flag) throws RemoteException;

    boolean hasActiveTasks() throws RemoteException;

    List<DownloadInfo> getFinishedByName(String name) throws RemoteException;

    void restartTask(int id) throws RemoteException;

    void setTaskSilent(int id, boolean silent) throws RemoteException;

    boolean isAllDownloadsIdle() throws RemoteException;

    long getCurrentBytes(int id) throws RemoteException;

    List<DownloadInfo> getDownloadInfosByMime(String mimeType) throws RemoteException;

    void cancelAll() throws RemoteException;

    int getStatus(int id) throws RemoteException;

    boolean isServiceForeground() throws RemoteException;

    boolean isCompleted(int id) throws RemoteException;

    DownloadInfo getDownloadInfo(int id) throws RemoteException;

    List<DownloadChunk> getChunks(int id) throws RemoteException;

    void deleteTask(int id) throws RemoteException;

    boolean isPaused(int id) throws RemoteException;

    void cancelTask(int id) throws RemoteException;

    int getRetryCount(int id) throws RemoteException;

    boolean isFileExists(int id) throws RemoteException;

    void stopTask(int id) throws RemoteException;

    boolean isTaskRunning(int id) throws RemoteException;

    /**
     * Transaction 51. The listener comes back as a Binder reference, or as a null binder when the
     * implementation returns null.
     */
    IDownloadCallback getProgressListener(int id) throws RemoteException;

    IDownloadStatusListener2 getStatusListener(int id) throws RemoteException;

    UriProvider getDownloadSettings(int id) throws RemoteException;

    /**
     * Receiving side of the contract. A service extends Stub and implements the interface methods;
     * the constructor registers the object under its descriptor, so asInterface running in the
     * same process returns it directly and calls skip marshalling altogether.
     */
    public static abstract class Stub extends Binder implements IDownloadService
    {

        /**
         * Packed character data for the three interface descriptor strings that Stub uses.
         * decodeString turns one 68-entry slice of it into a String: entries 0 to 67 for the
         * constructor, 68 to 135 for asInterface and 136 to 203 for onTransact, each with its own
         * key.
         */
        private static short[] STRING_TABLE = {4558, 4546, 4544, 4483, 4574, 4574, 4483, 4556, 4547, 4553, 4575, 4546, 4548, 4553,
                4483, 4574, 4546, 4558, 4548, 4556, 4545, 4559, 4556, 4574, 4552, 4483, 4553, 4546, 4570, 4547, 4545,
                4546, 4556, 4553, 4552, 4575, 4483, 4553, 4546, 4570, 4547, 4545, 4546, 4556, 4553, 4552, 4575, 4483,
                4580, 4585, 4546, 4570, 4547, 4545, 4546, 4556, 4553, 4588, 4548, 4553, 4545, 4606, 4552, 4575, 4571,
                4548, 4558, 4552, 6973, 6961, 6963, 7024, 6957, 6957, 7024, 6975, 6960, 6970, 6956, 6961, 6967, 6970,
                7024, 6957, 6961, 6973, 6967, 6975, 6962, 6972, 6975, 6957, 6971, 7024, 6970, 6961, 6953, 6960, 6962,
                6961, 6975, 6970, 6971, 6956, 7024, 6970, 6961, 6953, 6960, 6962, 6961, 6975, 6970, 6971, 6956, 7024,
                6935, 6938, 6961, 6953, 6960, 6962, 6961, 6975, 6970, 6943, 6967, 6970, 6962, 6925, 6971, 6956, 6952,
                6967, 6973, 6971, -15722, -15718, -15720, -15653, -15738, -15738, -15653, -15724, -15717, -15727,
                -15737, -15718, -15716, -15727, -15653, -15738, -15718, -15722, -15716, -15724, -15719, -15721, -15724,
                -15738, -15728, -15653, -15727, -15718, -15742, -15717, -15719, -15718, -15724, -15727, -15728, -15737,
                -15653, -15727, -15718, -15742, -15717, -15719, -15718, -15724, -15727, -15728, -15737, -15653, -15684,
                -15695, -15718, -15742, -15717, -15719, -15718, -15724, -15727, -15692, -15716, -15727, -15719, -15706,
                -15728, -15737, -15741, -15716, -15722, -15728};

        /**
         * Builds a string of end - start characters, where character i is STRING_TABLE[start + i]
         * XORed with key and cast to char. For example, decodeString(0, 68, 4525) yields a
         * 68-character string. The short entry is sign-extended to int before the XOR, and the
         * cast keeps the low 16 bits, so negative keys such as -15627 also work. A fresh String is
         * built on each call. If end is less than start, the array allocation throws; if end runs
         * past the table, the loop throws ArrayIndexOutOfBoundsException.
         */
        private static String decodeString(int start, int end, int key)
        {
            char chars[] = new char[end - start];
            // The loop index counts from 0 within the result, while start + index addresses the
            // table.
            for(int index = 0; index < end - start; index++)
            {
                chars[index] = (char)(STRING_TABLE[start + index] ^ key);
            }

            return new String(chars);
        }

        /**
         * Returns null for a null binder. Otherwise it asks the binder for a local object
         * registered under the descriptor. If that object exists and implements IDownloadService,
         * it is returned as is, so a same-process caller invokes the Stub methods directly. In any
         * other case a new Proxy2 wraps the binder, and each call on it becomes a transaction. A
         * new proxy is created on each call here; nothing is cached.
         */
        public static IDownloadService asInterface(IBinder binder)
        {
            IDownloadService service;
            if(binder == null)
            {
                service = null;
            } else
            {
                // queryLocalInterface finds an object only when attachInterface was called on this
                // binder with an equal descriptor string. The local shortcut therefore depends on
                // this slice decoding to the same text that the constructor passes.
                IInterface localInterface = binder.queryLocalInterface(decodeString(68, 136, 7006));
                // The instanceof check guards against a local object that was attached under the
                // same descriptor but does not implement this interface; such an object falls
                // through to a proxy.
                if(localInterface != null && (localInterface instanceof IDownloadService))
                {
                    return (IDownloadService)localInterface;
                }
                // Reached when the binder belongs to another process or its local object is not
                // usable, so calls must be marshalled through Parcels.
                service = new Proxy2(binder);
            }
            return service;
        }

        /**
         * Exposes the fallback held in Proxy2.sDefaultImpl. Proxy methods read it each time
         * transact reports false, and a null value means there is no fallback.
         */
        public static IDownloadService getDefaultImpl()
        {
            return Proxy2.sDefaultImpl;
        }

        /**
         * A Stub is itself the Binder, so this object is what gets written into parcels when the
         * service is passed to another process.
         */
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Dispatches one incoming transaction. For INTERFACE_TRANSACTION it answers with the
         * descriptor. For codes 1 to 56 it checks the caller's interface token, reads the
         * arguments in the order the matching Proxy2 method wrote them, calls the implementation,
         * writes writeNoException followed by any result, and returns true. Codes 29 and 30 write
         * nothing into reply. Any other code goes to Binder.onTransact. Exceptions from
         * implementation methods are not caught here; for a two-way call the Binder framework
         * records them in the reply, where Proxy2's readException throws them again.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Decoded again on each transaction. enforceInterface compares it with the token the
            // caller wrote through writeInterfaceToken and throws SecurityException on a mismatch,
            // before any argument is read.
            String descriptor = decodeString(136, 204, -15627);
            // Framework query for the interface name. The reply carries only the descriptor
            // string, with no exception header and no token check.
            if(code == INTERFACE_TRANSACTION)
            {
                reply.writeString(descriptor);
                return true;
            }
            // Each numbered case sets this to true; only the default branch can return false, by
            // passing on Binder.onTransact's answer.
            boolean handled = false;
            // These five flags start true, and the case that owns each one clears it when the
            // incoming int is 0. Any nonzero int, not just 1, therefore decodes as true. Each flag
            // is used by exactly one case: 36, 30, 23, 22 and 3 respectively.
            boolean taskSilent = true;
            boolean silentMode = true;
            boolean taskFlag = true;
            boolean wifiOnly = true;
            boolean notificationEnabled = true;
            switch(code)
            {
            // Transaction 1 carries only a strong binder. It is turned back into an
            // IDownloadCallback by IDownloadCallback.Stub.asInterface before registerEventListener
            // sees it.
            case 1:
                data.enforceInterface(descriptor);
                registerEventListener(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                handled = true;
                break;

            // Commands that carry only a task id (codes 2, 5, 6, 24, 34 and 41) read a single int
            // and reply with just the success header. The code number alone decides which method
            // runs.
            case 2:
                data.enforceInterface(descriptor);
                pauseTask(data.readInt());
                reply.writeNoException();
                handled = true;
                break;

            // Reads id first and then the flag int, matching the write order in
            // Proxy2.setNotificationEnabled; for example, a flag of 0 clears notificationEnabled
            // and 7 leaves it true.
            case 3:
            {
                data.enforceInterface(descriptor);
                int id = data.readInt();
                if(data.readInt() == 0)
                {
                    notificationEnabled = false;
                }
                setNotificationEnabled(id, notificationEnabled);
                reply.writeNoException();
                handled = true;
                break;
            }

            // Boolean results go out as int 1 or 0 after the exception header; the proxy reads
            // them back as readInt() != 0.
            case 4:
            {
                data.enforceInterface(descriptor);
                boolean downloading = isDownloading(data.readInt());
                reply.writeNoException();
                reply.writeInt(downloading ? 1 : 0);
                handled = true;
                break;
            }

            case 5:
                data.enforceInterface(descriptor);
                resumeTask(data.readInt());
                reply.writeNoException();
                handled = true;
                break;

            case 6:
                data.enforceInterface(descriptor);
                restartTask(data.readInt());
                reply.writeNoException();
                handled = true;
                break;

            // No payload beyond the token, so after enforceInterface the reply contains only the
            // success header.
            case 7:
                data.enforceInterface(descriptor);
                pauseAll();
                reply.writeNoException();
                handled = true;
                break;

            // The result is a long and is written with writeLong; Proxy2.getCurrentBytes reads it
            // with readLong. Changing either side to an int would misread the reply.
            case 8:
            {
                data.enforceInterface(descriptor);
                long currentBytes = getCurrentBytes(data.readInt());
                reply.writeNoException();
                reply.writeLong(currentBytes);
                handled = true;
                break;
            }

            // The status int is copied straight into the reply, with no boolean mapping.
            case 9:
            {
                data.enforceInterface(descriptor);
                int status = getStatus(data.readInt());
                reply.writeNoException();
                reply.writeInt(status);
                handled = true;
                break;
            }

            case 10:
            {
                data.enforceInterface(descriptor);
                boolean completed = isCompleted(data.readInt());
                reply.writeNoException();
                reply.writeInt(completed ? 1 : 0);
                handled = true;
                break;
            }

            // A DownloadInfo result that may be null is sent as a presence int: 1 followed by the
            // object's fields, or 0 alone. writeToParcel receives flag 1,
            // Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a return value
            // rather than an argument.
            case 11:
            {
                data.enforceInterface(descriptor);
                DownloadInfo downloadInfo = getDownloadInfo(data.readInt());
                reply.writeNoException();
                if(downloadInfo != null)
                {
                    reply.writeInt(1);
                    downloadInfo.writeToParcel(reply, 1);
                } else
                {
                    reply.writeInt(0);
                }
                handled = true;
                break;
            }

            // writeTypedList stores the element count and then each element behind its own
            // presence marker. Proxy2 rebuilds the list with
            // createTypedArrayList(DownloadInfo.CREATOR), and a null list is written as count -1
            // and read back as null.
            case 12:
            {
                data.enforceInterface(descriptor);
                List<DownloadInfo> infos = getDownloadInfosByName(data.readString());
                reply.writeNoException();
                reply.writeTypedList(infos);
                handled = true;
                break;
            }

            // Same list encoding as the DownloadInfo queries, but with DownloadChunk elements; the
            // proxy must use DownloadChunk.CREATOR to read it.
            case 13:
            {
                data.enforceInterface(descriptor);
                List<DownloadChunk> chunks = getChunks(data.readInt());
                reply.writeNoException();
                reply.writeTypedList(chunks);
                handled = true;
                break;
            }

            // Both strings are read inside the argument list. Java evaluates arguments left to
            // right, so url is read before savePath, matching the proxy's writes.
            case 14:
            {
                data.enforceInterface(descriptor);
                int taskStatus = queryTaskStatus(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(taskStatus);
                handled = true;
                break;
            }

            // Same two-string input as case 14, but the answer is a DownloadInfo that may be null,
            // encoded with the presence int used in case 11.
            case 15:
            {
                data.enforceInterface(descriptor);
                DownloadInfo downloadInfo = getDownloadInfoByUrlAndPath(data.readString(), data.readString());
                reply.writeNoException();
                if(downloadInfo != null)
                {
                    reply.writeInt(1);
                    downloadInfo.writeToParcel(reply, 1);
                } else
                {
                    reply.writeInt(0);
                }
                handled = true;
                break;
            }

            // URL lookup that returns a typed list. The string is read as written by the proxy,
            // and null strings survive the round trip as null.
            case 16:
            {
                data.enforceInterface(descriptor);
                List<DownloadInfo> infos = getDownloadInfosByUrl(data.readString());
                reply.writeNoException();
                reply.writeTypedList(infos);
                handled = true;
                break;
            }

            // Path lookup; wire shape identical to case 16, told apart only by the code.
            case 17:
            {
                data.enforceInterface(descriptor);
                List<DownloadInfo> infos = getDownloadInfosByPath(data.readString());
                reply.writeNoException();
                reply.writeTypedList(infos);
                handled = true;
                break;
            }

            // Another single-string query returning a typed list of DownloadInfo.
            case 18:
            {
                data.enforceInterface(descriptor);
                List<DownloadInfo> infos = getFinishedByName(data.readString());
                reply.writeNoException();
                reply.writeTypedList(infos);
                handled = true;
                break;
            }

            // No input after the token; the whole result list is written back.
            case 19:
            {
                data.enforceInterface(descriptor);
                List<DownloadInfo> infos = getAllDownloadInfos();
                reply.writeNoException();
                reply.writeTypedList(infos);
                handled = true;
                break;
            }

            // createStringArrayList reads back what Proxy2.pauseUrls wrote with writeStringList,
            // so the implementation receives a list rebuilt from the parcel rather than the
            // caller's object.
            case 20:
                data.enforceInterface(descriptor);
                pauseUrls(data.createStringArrayList());
                reply.writeNoException();
                handled = true;
                break;

            // Mirror of case 20, using the same string-list encoding, for resumeUrls.
            case 21:
                data.enforceInterface(descriptor);
                resumeUrls(data.createStringArrayList());
                reply.writeNoException();
                handled = true;
                break;

            // Reads id, then the flag int; 0 turns wifiOnly off, and any other value leaves it
            // true.
            case 22:
            {
                data.enforceInterface(descriptor);
                int id = data.readInt();
                if(data.readInt() == 0)
                {
                    wifiOnly = false;
                }
                setWifiOnly(id, wifiOnly);
                reply.writeNoException();
                handled = true;
                break;
            }

            // Same id-plus-flag layout as cases 3 and 22, feeding setTaskFlag.
            case 23:
            {
                data.enforceInterface(descriptor);
                int id = data.readInt();
                if(data.readInt() == 0)
                {
                    taskFlag = false;
                }
                setTaskFlag(id, taskFlag);
                reply.writeNoException();
                handled = true;
                break;
            }

            // Id-only command routed to deleteTask.
            case 24:
                data.enforceInterface(descriptor);
                deleteTask(data.readInt());
                reply.writeNoException();
                handled = true;
                break;

            // Wire layout shared with case 26: id, key, callback binder, type, enabled. Here the
            // enabled flag is decoded the other way round from the flags above, starting false and
            // set on nonzero, with the same result.
            case 25:
            {
                data.enforceInterface(descriptor);
                int id = data.readInt();
                int key = data.readInt();
                IDownloadCallback callback = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                int type = data.readInt();
                int enabledValue = data.readInt();
                boolean enabled = false;
                if(enabledValue != 0)
                {
                    enabled = true;
                }
                registerCallback(id, key, callback, type, enabled);
                reply.writeNoException();
                handled = true;
                break;
            }

            // Reads the same five fields as case 25, in the same order, and hands them to
            // unregisterCallback.
            case 26:
            {
                data.enforceInterface(descriptor);
                int id = data.readInt();
                int key = data.readInt();
                IDownloadCallback callback = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                int type = data.readInt();
                int enabledValue = data.readInt();
                boolean enabled = false;
                if(enabledValue != 0)
                {
                    enabled = true;
                }
                unregisterCallback(id, key, callback, type, enabled);
                reply.writeNoException();
                handled = true;
                break;
            }

            // The case 25 layout followed by a sixth int for option, read after enabled; both ints
            // follow the nonzero-means-true rule.
            case 27:
            {
                data.enforceInterface(descriptor);
                int id = data.readInt();
                int key = data.readInt();
                IDownloadCallback callback = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                int type = data.readInt();
                boolean enabled;
                boolean option;
                if(data.readInt() != 0)
                {
                    enabled = true;
                } else
                {
                    enabled = false;
                }
                if(data.readInt() != 0)
                {
                    option = true;
                } else
                {
                    option = false;
                }
                registerCallbackWithOptions(id, key, callback, type, enabled, option);
                reply.writeNoException();
                handled = true;
                break;
            }

            // The DownloadInfo argument may be null. A 0 presence int means no fields follow and
            // addTask receives null; otherwise DownloadInfo.CREATOR rebuilds the object from the
            // following fields. The boolean result is written as 1 or 0.
            case 28:
            {
                data.enforceInterface(descriptor);
                DownloadInfo downloadInfo;
                if(data.readInt() != 0)
                {
                    downloadInfo = DownloadInfo.CREATOR.createFromParcel(data);
                } else
                {
                    downloadInfo = null;
                }
                boolean added = addTask(downloadInfo);
                reply.writeNoException();
                reply.writeInt(added ? 1 : 0);
                handled = true;
                break;
            }

            // One-way call from Proxy2.showNotification. No writeNoException is written, because
            // the caller passes no reply parcel and does not wait. The Notification is rebuilt
            // with its CREATOR when the presence int is nonzero, and is null otherwise.
            case 29:
            {
                data.enforceInterface(descriptor);
                int id = data.readInt();
                Notification notification;
                if(data.readInt() != 0)
                {
                    notification = Notification.CREATOR.createFromParcel(data);
                } else
                {
                    notification = null;
                }
                showNotification(id, notification);
                handled = true;
                break;
            }

            // Also one-way, so nothing goes into reply; the single int decodes to true unless it
            // is 0.
            case 30:
                data.enforceInterface(descriptor);
                if(data.readInt() == 0)
                {
                    silentMode = false;
                }
                setSilentMode(silentMode);
                handled = true;
                break;

            // No arguments; the boolean answer is written as 1 or 0.
            case 31:
            {
                data.enforceInterface(descriptor);
                boolean active = hasActiveTasks();
                reply.writeNoException();
                reply.writeInt(active ? 1 : 0);
                handled = true;
                break;
            }

            // Mime-type lookup; same single-string-in, typed-list-out shape as cases 12 and 16 to
            // 18.
            case 32:
            {
                data.enforceInterface(descriptor);
                List<DownloadInfo> infos = getDownloadInfosByMime(data.readString());
                reply.writeNoException();
                reply.writeTypedList(infos);
                handled = true;
                break;
            }

            // Per-task boolean query; the id is the only input.
            case 33:
            {
                data.enforceInterface(descriptor);
                boolean paused = isPaused(data.readInt());
                reply.writeNoException();
                reply.writeInt(paused ? 1 : 0);
                handled = true;
                break;
            }

            case 34:
                data.enforceInterface(descriptor);
                cancelTask(data.readInt());
                reply.writeNoException();
                handled = true;
                break;

            // Global boolean query with no input, like case 31.
            case 35:
            {
                data.enforceInterface(descriptor);
                boolean idle = isAllDownloadsIdle();
                reply.writeNoException();
                reply.writeInt(idle ? 1 : 0);
                handled = true;
                break;
            }

            // Reads id and the flag int for setTaskSilent; this is the per-task counterpart of the
            // one-way case 30, but it waits for a reply.
            case 36:
            {
                data.enforceInterface(descriptor);
                int id = data.readInt();
                if(data.readInt() == 0)
                {
                    taskSilent = false;
                }
                setTaskSilent(id, taskSilent);
                reply.writeNoException();
                handled = true;
                break;
            }

            // The retry count goes back as a plain int.
            case 37:
            {
                data.enforceInterface(descriptor);
                int retryCount = getRetryCount(data.readInt());
                reply.writeNoException();
                reply.writeInt(retryCount);
                handled = true;
                break;
            }

            // A single DownloadChunk that may be null, using the same presence-int scheme as case
            // 28; addChunk receives null when the flag is 0.
            case 38:
            {
                data.enforceInterface(descriptor);
                DownloadChunk chunk;
                if(data.readInt() != 0)
                {
                    chunk = DownloadChunk.CREATOR.createFromParcel(data);
                } else
                {
                    chunk = null;
                }
                addChunk(chunk);
                reply.writeNoException();
                handled = true;
                break;
            }

            // Same encoding as case 28 but calls updateTask; the boolean answer is written as 1 or
            // 0.
            case 39:
            {
                data.enforceInterface(descriptor);
                DownloadInfo downloadInfo;
                if(data.readInt() != 0)
                {
                    downloadInfo = DownloadInfo.CREATOR.createFromParcel(data);
                } else
                {
                    downloadInfo = null;
                }
                boolean updated = updateTask(downloadInfo);
                reply.writeNoException();
                reply.writeInt(updated ? 1 : 0);
                handled = true;
                break;
            }

            // Per-task boolean query answered as 1 or 0.
            case 40:
            {
                data.enforceInterface(descriptor);
                boolean exists = isFileExists(data.readInt());
                reply.writeNoException();
                reply.writeInt(exists ? 1 : 0);
                handled = true;
                break;
            }

            case 41:
                data.enforceInterface(descriptor);
                stopTask(data.readInt());
                reply.writeNoException();
                handled = true;
                break;

            // Reads id and chunkIndex as ints, then offset as a long, in argument order.
            // Reordering the reads would shift every following field.
            case 42:
                data.enforceInterface(descriptor);
                updateChunkOffset(data.readInt(), data.readInt(), data.readLong());
                reply.writeNoException();
                handled = true;
                break;

            // Three ints and a long; the long must be read last, to match
            // Proxy2.updateChunkProgress.
            case 43:
                data.enforceInterface(descriptor);
                updateChunkProgress(data.readInt(), data.readInt(), data.readInt(), data.readLong());
                reply.writeNoException();
                handled = true;
                break;

            // Four ints. The last one is an int value, whereas case 43 reads a long in that
            // position, so the two codes cannot share a reader.
            case 44:
                data.enforceInterface(descriptor);
                updateProgress(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                handled = true;
                break;

            // Per-task boolean query answered as 1 or 0.
            case 45:
            {
                data.enforceInterface(descriptor);
                boolean running = isTaskRunning(data.readInt());
                reply.writeNoException();
                reply.writeInt(running ? 1 : 0);
                handled = true;
                break;
            }

            // No arguments; the reply holds only the success header.
            case 46:
                data.enforceInterface(descriptor);
                cancelAll();
                reply.writeNoException();
                handled = true;
                break;

            // Reads id, then rebuilds the chunk list with
            // createTypedArrayList(DownloadChunk.CREATOR). Codes 47 and 48 share this layout and
            // differ only in which implementation method they call.
            case 47:
                data.enforceInterface(descriptor);
                updateChunks(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                reply.writeNoException();
                handled = true;
                break;

            case 48:
                data.enforceInterface(descriptor);
                addChunks(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                reply.writeNoException();
                handled = true;
                break;

            // Single callback binder, converted with IDownloadCallback.Stub.asInterface, as in
            // case 1.
            case 49:
                data.enforceInterface(descriptor);
                setDownloadListener(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                handled = true;
                break;

            // Reads id into a local, then the priority int, and passes both to setPriority in that
            // order.
            case 50:
            {
                data.enforceInterface(descriptor);
                int id = data.readInt();
                setPriority(id, data.readInt());
                reply.writeNoException();
                handled = true;
                break;
            }

            // Interface results go back as Binder references: asBinder of the listener, or a null
            // binder when there is none. Proxy2 turns the binder back into an interface.
            case 51:
            {
                data.enforceInterface(descriptor);
                IDownloadCallback progressListener = getProgressListener(data.readInt());
                reply.writeNoException();
                IBinder binder;
                if(progressListener != null)
                {
                    binder = progressListener.asBinder();
                } else
                {
                    binder = null;
                }
                reply.writeStrongBinder(binder);
                handled = true;
                break;
            }

            // Same binder-return pattern as case 51, for an IDownloadStatusListener2.
            case 52:
            {
                data.enforceInterface(descriptor);
                IDownloadStatusListener2 statusListener = getStatusListener(data.readInt());
                reply.writeNoException();
                IBinder binder;
                if(statusListener != null)
                {
                    binder = statusListener.asBinder();
                } else
                {
                    binder = null;
                }
                reply.writeStrongBinder(binder);
                handled = true;
                break;
            }

            // The id int is read before the binder, because it is the first argument in the call
            // expression; this matches the write order in Proxy2.setProgressListener.
            case 53:
                data.enforceInterface(descriptor);
                setProgressListener(data.readInt(), IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                handled = true;
                break;

            // Returns the UriProvider's binder, or a null binder, as in cases 51 and 52.
            case 54:
            {
                data.enforceInterface(descriptor);
                UriProvider uriProvider = getDownloadSettings(data.readInt());
                reply.writeNoException();
                IBinder binder;
                if(uriProvider != null)
                {
                    binder = uriProvider.asBinder();
                } else
                {
                    binder = null;
                }
                reply.writeStrongBinder(binder);
                handled = true;
                break;
            }

            // Global boolean query answered as 1 or 0.
            case 55:
            {
                data.enforceInterface(descriptor);
                boolean foreground = isServiceForeground();
                reply.writeNoException();
                reply.writeInt(foreground ? 1 : 0);
                handled = true;
                break;
            }

            // Reads an int id followed by a long total.
            case 56:
                data.enforceInterface(descriptor);
                setTotalBytes(data.readInt(), data.readLong());
                reply.writeNoException();
                handled = true;
                break;

            // Codes outside 1 to 56 go to Binder.onTransact, and its answer becomes this method's
            // result.
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
            }
            return handled;
        }

        /**
         * attachInterface stores this object and the descriptor on the Binder. That is what lets
         * queryLocalInterface, and so asInterface, return the Stub directly within its own
         * process.
         */
        public Stub()
        {
            attachInterface(this, decodeString(0, 68, 4525));
        }

        /**
         * Client side, used for binders that are not local Stubs. It holds only the remote binder.
         * Each method builds a fresh data Parcel and, for two-way calls, a reply Parcel. It writes
         * a token decoded from this class's own table, then its arguments, and calls transact with
         * the method's code. Both parcels are recycled in a finally block whether or not the call
         * throws.
         */
        private static class Proxy2 implements IDownloadService
        {

            /**
             * Character data for the interface tokens the proxy writes. Each of the 56 methods
             * decodes its own distinct 68-entry slice with its own key, and together the slices
             * cover entries 0 to 3807; for example, addChunk uses entries 1156 to 1223 with key
             * 351.
             */
            private static short STRING_TABLE[] = {5628, 5616, 5618, 5553, 5612, 5612, 5553, 5630, 5617, 5627, 5613, 5616, 5622,
                    5627, 5553, 5612, 5616, 5628, 5622, 5630, 5619, 5629, 5630, 5612, 5626, 5553, 5627, 5616, 5608,
                    5617, 5619, 5616, 5630, 5627, 5626, 5613, 5553, 5627, 5616, 5608, 5617, 5619, 5616, 5630, 5627,
                    5626, 5613, 5553, 5590, 5595, 5616, 5608, 5617, 5619, 5616, 5630, 5627, 5598, 5622, 5627, 5619,
                    5580, 5626, 5613, 5609, 5622, 5628, 5626, 1437, 1425, 1427, 1488, 1421, 1421, 1488, 1439, 1424,
                    1434, 1420, 1425, 1431, 1434, 1488, 1421, 1425, 1437, 1431, 1439, 1426, 1436, 1439, 1421, 1435,
                    1488, 1434, 1425, 1417, 1424, 1426, 1425, 1439, 1434, 1435, 1420, 1488, 1434, 1425, 1417, 1424,
                    1426, 1425, 1439, 1434, 1435, 1420, 1488, 1463, 1466, 1425, 1417, 1424, 1426, 1425, 1439, 1434,
                    1471, 1431, 1434, 1426, 1453, 1435, 1420, 1416, 1431, 1437, 1435, 4497, 4509, 4511, 4572, 4481,
                    4481, 4572, 4499, 4508, 4502, 4480, 4509, 4507, 4502, 4572, 4481, 4509, 4497, 4507, 4499, 4510,
                    4496, 4499, 4481, 4503, 4572, 4502, 4509, 4485, 4508, 4510, 4509, 4499, 4502, 4503, 4480, 4572,
                    4502, 4509, 4485, 4508, 4510, 4509, 4499, 4502, 4503, 4480, 4572, 4539, 4534, 4509, 4485, 4508,
                    4510, 4509, 4499, 4502, 4531, 4507, 4502, 4510, 4513, 4503, 4480, 4484, 4507, 4497, 4503, 997, 1001,
                    1003, 936, 1013, 1013, 936, 999, 1000, 994, 1012, 1001, 1007, 994, 936, 1013, 1001, 997, 1007, 999,
                    1002, 996, 999, 1013, 995, 936, 994, 1001, 1009, 1000, 1002, 1001, 999, 994, 995, 1012, 936, 994,
                    1001, 1009, 1000, 1002, 1001, 999, 994, 995, 1012, 936, 975, 962, 1001, 1009, 1000, 1002, 1001, 999,
                    994, 967, 1007, 994, 1002, 981, 995, 1012, 1008, 1007, 997, 995, 526, 514, 512, 579, 542, 542, 579,
                    524, 515, 521, 543, 514, 516, 521, 579, 542, 514, 526, 516, 524, 513, 527, 524, 542, 520, 579, 521,
                    514, 538, 515, 513, 514, 524, 521, 520, 543, 579, 521, 514, 538, 515, 513, 514, 524, 521, 520, 543,
                    579, 548, 553, 514, 538, 515, 513, 514, 524, 521, 556, 516, 521, 513, 574, 520, 543, 539, 516, 526,
                    520, 4844, 4832, 4834, 4769, 4860, 4860, 4769, 4846, 4833, 4843, 4861, 4832, 4838, 4843, 4769, 4860,
                    4832, 4844, 4838, 4846, 4835, 4845, 4846, 4860, 4842, 4769, 4843, 4832, 4856, 4833, 4835, 4832,
                    4846, 4843, 4842, 4861, 4769, 4843, 4832, 4856, 4833, 4835, 4832, 4846, 4843, 4842, 4861, 4769,
                    4806, 4811, 4832, 4856, 4833, 4835, 4832, 4846, 4843, 4814, 4838, 4843, 4835, 4828, 4842, 4861,
                    4857, 4838, 4844, 4842, 9956, 9960, 9962, 9897, 9972, 9972, 9897, 9958, 9961, 9955, 9973, 9960,
                    9966, 9955, 9897, 9972, 9960, 9956, 9966, 9958, 9963, 9957, 9958, 9972, 9954, 9897, 9955, 9960,
                    9968, 9961, 9963, 9960, 9958, 9955, 9954, 9973, 9897, 9955, 9960, 9968, 9961, 9963, 9960, 9958,
                    9955, 9954, 9973, 9897, 9934, 9923, 9960, 9968, 9961, 9963, 9960, 9958, 9955, 9926, 9966, 9955,
                    9963, 9940, 9954, 9973, 9969, 9966, 9956, 9954, 706, 718, 716, 655, 722, 722, 655, 704, 719, 709,
                    723, 718, 712, 709, 655, 722, 718, 706, 712, 704, 717, 707, 704, 722, 708, 655, 709, 718, 726, 719,
                    717, 718, 704, 709, 708, 723, 655, 709, 718, 726, 719, 717, 718, 704, 709, 708, 723, 655, 744, 741,
                    718, 726, 719, 717, 718, 704, 709, 736, 712, 709, 717, 754, 708, 723, 727, 712, 706, 708, 8977,
                    8989, 8991, 9052, 8961, 8961, 9052, 8979, 8988, 8982, 8960, 8989, 8987, 8982, 9052, 8961, 8989,
                    8977, 8987, 8979, 8990, 8976, 8979, 8961, 8983, 9052, 8982, 8989, 8965, 8988, 8990, 8989, 8979,
                    8982, 8983, 8960, 9052, 8982, 8989, 8965, 8988, 8990, 8989, 8979, 8982, 8983, 8960, 9052, 9019,
                    9014, 8989, 8965, 8988, 8990, 8989, 8979, 8982, 9011, 8987, 8982, 8990, 8993, 8983, 8960, 8964,
                    8987, 8977, 8983, 6927, 6915, 6913, 6978, 6943, 6943, 6978, 6925, 6914, 6920, 6942, 6915, 6917,
                    6920, 6978, 6943, 6915, 6927, 6917, 6925, 6912, 6926, 6925, 6943, 6921, 6978, 6920, 6915, 6939,
                    6914, 6912, 6915, 6925, 6920, 6921, 6942, 6978, 6920, 6915, 6939, 6914, 6912, 6915, 6925, 6920,
                    6921, 6942, 6978, 6949, 6952, 6915, 6939, 6914, 6912, 6915, 6925, 6920, 6957, 6917, 6920, 6912,
                    6975, 6921, 6942, 6938, 6917, 6927, 6921, 6473, 6469, 6471, 6404, 6489, 6489, 6404, 6475, 6468,
                    6478, 6488, 6469, 6467, 6478, 6404, 6489, 6469, 6473, 6467, 6475, 6470, 6472, 6475, 6489, 6479,
                    6404, 6478, 6469, 6493, 6468, 6470, 6469, 6475, 6478, 6479, 6488, 6404, 6478, 6469, 6493, 6468,
                    6470, 6469, 6475, 6478, 6479, 6488, 6404, 6499, 6510, 6469, 6493, 6468, 6470, 6469, 6475, 6478,
                    6507, 6467, 6478, 6470, 6521, 6479, 6488, 6492, 6467, 6473, 6479, 2205, 2193, 2195, 2256, 2189,
                    2189, 2256, 2207, 2192, 2202, 2188, 2193, 2199, 2202, 2256, 2189, 2193, 2205, 2199, 2207, 2194,
                    2204, 2207, 2189, 2203, 2256, 2202, 2193, 2185, 2192, 2194, 2193, 2207, 2202, 2203, 2188, 2256,
                    2202, 2193, 2185, 2192, 2194, 2193, 2207, 2202, 2203, 2188, 2256, 2231, 2234, 2193, 2185, 2192,
                    2194, 2193, 2207, 2202, 2239, 2199, 2202, 2194, 2221, 2203, 2188, 2184, 2199, 2205, 2203, 8574,
                    8562, 8560, 8499, 8558, 8558, 8499, 8572, 8563, 8569, 8559, 8562, 8564, 8569, 8499, 8558, 8562,
                    8574, 8564, 8572, 8561, 8575, 8572, 8558, 8568, 8499, 8569, 8562, 8554, 8563, 8561, 8562, 8572,
                    8569, 8568, 8559, 8499, 8569, 8562, 8554, 8563, 8561, 8562, 8572, 8569, 8568, 8559, 8499, 8532,
                    8537, 8562, 8554, 8563, 8561, 8562, 8572, 8569, 8540, 8564, 8569, 8561, 8526, 8568, 8559, 8555,
                    8564, 8574, 8568, 3151, 3139, 3137, 3074, 3167, 3167, 3074, 3149, 3138, 3144, 3166, 3139, 3141,
                    3144, 3074, 3167, 3139, 3151, 3141, 3149, 3136, 3150, 3149, 3167, 3145, 3074, 3144, 3139, 3163,
                    3138, 3136, 3139, 3149, 3144, 3145, 3166, 3074, 3144, 3139, 3163, 3138, 3136, 3139, 3149, 3144,
                    3145, 3166, 3074, 3173, 3176, 3139, 3163, 3138, 3136, 3139, 3149, 3144, 3181, 3141, 3144, 3136,
                    3199, 3145, 3166, 3162, 3141, 3151, 3145, 3837, 3825, 3827, 3760, 3821, 3821, 3760, 3839, 3824,
                    3834, 3820, 3825, 3831, 3834, 3760, 3821, 3825, 3837, 3831, 3839, 3826, 3836, 3839, 3821, 3835,
                    3760, 3834, 3825, 3817, 3824, 3826, 3825, 3839, 3834, 3835, 3820, 3760, 3834, 3825, 3817, 3824,
                    3826, 3825, 3839, 3834, 3835, 3820, 3760, 3799, 3802, 3825, 3817, 3824, 3826, 3825, 3839, 3834,
                    3807, 3831, 3834, 3826, 3789, 3835, 3820, 3816, 3831, 3837, 3835, 1482, 1478, 1476, 1415, 1498,
                    1498, 1415, 1480, 1479, 1485, 1499, 1478, 1472, 1485, 1415, 1498, 1478, 1482, 1472, 1480, 1477,
                    1483, 1480, 1498, 1484, 1415, 1485, 1478, 1502, 1479, 1477, 1478, 1480, 1485, 1484, 1499, 1415,
                    1485, 1478, 1502, 1479, 1477, 1478, 1480, 1485, 1484, 1499, 1415, 1504, 1517, 1478, 1502, 1479,
                    1477, 1478, 1480, 1485, 1512, 1472, 1485, 1477, 1530, 1484, 1499, 1503, 1472, 1482, 1484, 18, 30,
                    28, 95, 2, 2, 95, 16, 31, 21, 3, 30, 24, 21, 95, 2, 30, 18, 24, 16, 29, 19, 16, 2, 20, 95, 21, 30,
                    6, 31, 29, 30, 16, 21, 20, 3, 95, 21, 30, 6, 31, 29, 30, 16, 21, 20, 3, 95, 56, 53, 30, 6, 31, 29,
                    30, 16, 21, 48, 24, 21, 29, 34, 20, 3, 7, 24, 18, 20, 316, 304, 306, 369, 300, 300, 369, 318, 305,
                    315, 301, 304, 310, 315, 369, 300, 304, 316, 310, 318, 307, 317, 318, 300, 314, 369, 315, 304, 296,
                    305, 307, 304, 318, 315, 314, 301, 369, 315, 304, 296, 305, 307, 304, 318, 315, 314, 301, 369, 278,
                    283, 304, 296, 305, 307, 304, 318, 315, 286, 310, 315, 307, 268, 314, 301, 297, 310, 316, 314, 2422,
                    2426, 2424, 2363, 2406, 2406, 2363, 2420, 2427, 2417, 2407, 2426, 2428, 2417, 2363, 2406, 2426,
                    2422, 2428, 2420, 2425, 2423, 2420, 2406, 2416, 2363, 2417, 2426, 2402, 2427, 2425, 2426, 2420,
                    2417, 2416, 2407, 2363, 2417, 2426, 2402, 2427, 2425, 2426, 2420, 2417, 2416, 2407, 2363, 2396,
                    2385, 2426, 2402, 2427, 2425, 2426, 2420, 2417, 2388, 2428, 2417, 2425, 2374, 2416, 2407, 2403,
                    2428, 2422, 2416, 4647, 4651, 4649, 4714, 4663, 4663, 4714, 4645, 4650, 4640, 4662, 4651, 4653,
                    4640, 4714, 4663, 4651, 4647, 4653, 4645, 4648, 4646, 4645, 4663, 4641, 4714, 4640, 4651, 4659,
                    4650, 4648, 4651, 4645, 4640, 4641, 4662, 4714, 4640, 4651, 4659, 4650, 4648, 4651, 4645, 4640,
                    4641, 4662, 4714, 4621, 4608, 4651, 4659, 4650, 4648, 4651, 4645, 4640, 4613, 4653, 4640, 4648,
                    4631, 4641, 4662, 4658, 4653, 4647, 4641, 5645, 5633, 5635, 5696, 5661, 5661, 5696, 5647, 5632,
                    5642, 5660, 5633, 5639, 5642, 5696, 5661, 5633, 5645, 5639, 5647, 5634, 5644, 5647, 5661, 5643,
                    5696, 5642, 5633, 5657, 5632, 5634, 5633, 5647, 5642, 5643, 5660, 5696, 5642, 5633, 5657, 5632,
                    5634, 5633, 5647, 5642, 5643, 5660, 5696, 5671, 5674, 5633, 5657, 5632, 5634, 5633, 5647, 5642,
                    5679, 5639, 5642, 5634, 5693, 5643, 5660, 5656, 5639, 5645, 5643, 2410, 2406, 2404, 2343, 2426,
                    2426, 2343, 2408, 2407, 2413, 2427, 2406, 2400, 2413, 2343, 2426, 2406, 2410, 2400, 2408, 2405,
                    2411, 2408, 2426, 2412, 2343, 2413, 2406, 2430, 2407, 2405, 2406, 2408, 2413, 2412, 2427, 2343,
                    2413, 2406, 2430, 2407, 2405, 2406, 2408, 2413, 2412, 2427, 2343, 2368, 2381, 2406, 2430, 2407,
                    2405, 2406, 2408, 2413, 2376, 2400, 2413, 2405, 2394, 2412, 2427, 2431, 2400, 2410, 2412, 7339,
                    7335, 7333, 7398, 7355, 7355, 7398, 7337, 7334, 7340, 7354, 7335, 7329, 7340, 7398, 7355, 7335,
                    7339, 7329, 7337, 7332, 7338, 7337, 7355, 7341, 7398, 7340, 7335, 7359, 7334, 7332, 7335, 7337,
                    7340, 7341, 7354, 7398, 7340, 7335, 7359, 7334, 7332, 7335, 7337, 7340, 7341, 7354, 7398, 7297,
                    7308, 7335, 7359, 7334, 7332, 7335, 7337, 7340, 7305, 7329, 7340, 7332, 7323, 7341, 7354, 7358,
                    7329, 7339, 7341, 7061, 7065, 7067, 7128, 7045, 7045, 7128, 7063, 7064, 7058, 7044, 7065, 7071,
                    7058, 7128, 7045, 7065, 7061, 7071, 7063, 7066, 7060, 7063, 7045, 7059, 7128, 7058, 7065, 7041,
                    7064, 7066, 7065, 7063, 7058, 7059, 7044, 7128, 7058, 7065, 7041, 7064, 7066, 7065, 7063, 7058,
                    7059, 7044, 7128, 7103, 7090, 7065, 7041, 7064, 7066, 7065, 7063, 7058, 7095, 7071, 7058, 7066,
                    7077, 7059, 7044, 7040, 7071, 7061, 7059, 5896, 5892, 5894, 5957, 5912, 5912, 5957, 5898, 5893,
                    5903, 5913, 5892, 5890, 5903, 5957, 5912, 5892, 5896, 5890, 5898, 5895, 5897, 5898, 5912, 5902,
                    5957, 5903, 5892, 5916, 5893, 5895, 5892, 5898, 5903, 5902, 5913, 5957, 5903, 5892, 5916, 5893,
                    5895, 5892, 5898, 5903, 5902, 5913, 5957, 5922, 5935, 5892, 5916, 5893, 5895, 5892, 5898, 5903,
                    5930, 5890, 5903, 5895, 5944, 5902, 5913, 5917, 5890, 5896, 5902, 5441, 5453, 5455, 5388, 5457,
                    5457, 5388, 5443, 5452, 5446, 5456, 5453, 5451, 5446, 5388, 5457, 5453, 5441, 5451, 5443, 5454,
                    5440, 5443, 5457, 5447, 5388, 5446, 5453, 5461, 5452, 5454, 5453, 5443, 5446, 5447, 5456, 5388,
                    5446, 5453, 5461, 5452, 5454, 5453, 5443, 5446, 5447, 5456, 5388, 5483, 5478, 5453, 5461, 5452,
                    5454, 5453, 5443, 5446, 5475, 5451, 5446, 5454, 5489, 5447, 5456, 5460, 5451, 5441, 5447, 2735,
                    2723, 2721, 2786, 2751, 2751, 2786, 2733, 2722, 2728, 2750, 2723, 2725, 2728, 2786, 2751, 2723,
                    2735, 2725, 2733, 2720, 2734, 2733, 2751, 2729, 2786, 2728, 2723, 2747, 2722, 2720, 2723, 2733,
                    2728, 2729, 2750, 2786, 2728, 2723, 2747, 2722, 2720, 2723, 2733, 2728, 2729, 2750, 2786, 2693,
                    2696, 2723, 2747, 2722, 2720, 2723, 2733, 2728, 2701, 2725, 2728, 2720, 2719, 2729, 2750, 2746,
                    2725, 2735, 2729, 6482, 6494, 6492, 6431, 6466, 6466, 6431, 6480, 6495, 6485, 6467, 6494, 6488,
                    6485, 6431, 6466, 6494, 6482, 6488, 6480, 6493, 6483, 6480, 6466, 6484, 6431, 6485, 6494, 6470,
                    6495, 6493, 6494, 6480, 6485, 6484, 6467, 6431, 6485, 6494, 6470, 6495, 6493, 6494, 6480, 6485,
                    6484, 6467, 6431, 6520, 6517, 6494, 6470, 6495, 6493, 6494, 6480, 6485, 6512, 6488, 6485, 6493,
                    6498, 6484, 6467, 6471, 6488, 6482, 6484, 5034, 5030, 5028, 5095, 5050, 5050, 5095, 5032, 5031,
                    5037, 5051, 5030, 5024, 5037, 5095, 5050, 5030, 5034, 5024, 5032, 5029, 5035, 5032, 5050, 5036,
                    5095, 5037, 5030, 5054, 5031, 5029, 5030, 5032, 5037, 5036, 5051, 5095, 5037, 5030, 5054, 5031,
                    5029, 5030, 5032, 5037, 5036, 5051, 5095, 4992, 5005, 5030, 5054, 5031, 5029, 5030, 5032, 5037,
                    5000, 5024, 5037, 5029, 5018, 5036, 5051, 5055, 5024, 5034, 5036, 5217, 5229, 5231, 5164, 5233,
                    5233, 5164, 5219, 5228, 5222, 5232, 5229, 5227, 5222, 5164, 5233, 5229, 5217, 5227, 5219, 5230,
                    5216, 5219, 5233, 5223, 5164, 5222, 5229, 5237, 5228, 5230, 5229, 5219, 5222, 5223, 5232, 5164,
                    5222, 5229, 5237, 5228, 5230, 5229, 5219, 5222, 5223, 5232, 5164, 5195, 5190, 5229, 5237, 5228,
                    5230, 5229, 5219, 5222, 5187, 5227, 5222, 5230, 5201, 5223, 5232, 5236, 5227, 5217, 5223, 9360,
                    9372, 9374, 9437, 9344, 9344, 9437, 9362, 9373, 9367, 9345, 9372, 9370, 9367, 9437, 9344, 9372,
                    9360, 9370, 9362, 9375, 9361, 9362, 9344, 9366, 9437, 9367, 9372, 9348, 9373, 9375, 9372, 9362,
                    9367, 9366, 9345, 9437, 9367, 9372, 9348, 9373, 9375, 9372, 9362, 9367, 9366, 9345, 9437, 9402,
                    9399, 9372, 9348, 9373, 9375, 9372, 9362, 9367, 9394, 9370, 9367, 9375, 9376, 9366, 9345, 9349,
                    9370, 9360, 9366, 9605, 9609, 9611, 9672, 9621, 9621, 9672, 9607, 9608, 9602, 9620, 9609, 9615,
                    9602, 9672, 9621, 9609, 9605, 9615, 9607, 9610, 9604, 9607, 9621, 9603, 9672, 9602, 9609, 9617,
                    9608, 9610, 9609, 9607, 9602, 9603, 9620, 9672, 9602, 9609, 9617, 9608, 9610, 9609, 9607, 9602,
                    9603, 9620, 9672, 9647, 9634, 9609, 9617, 9608, 9610, 9609, 9607, 9602, 9639, 9615, 9602, 9610,
                    9653, 9603, 9620, 9616, 9615, 9605, 9603, 6056, 6052, 6054, 6117, 6072, 6072, 6117, 6058, 6053,
                    6063, 6073, 6052, 6050, 6063, 6117, 6072, 6052, 6056, 6050, 6058, 6055, 6057, 6058, 6072, 6062,
                    6117, 6063, 6052, 6076, 6053, 6055, 6052, 6058, 6063, 6062, 6073, 6117, 6063, 6052, 6076, 6053,
                    6055, 6052, 6058, 6063, 6062, 6073, 6117, 6018, 6031, 6052, 6076, 6053, 6055, 6052, 6058, 6063,
                    6026, 6050, 6063, 6055, 6040, 6062, 6073, 6077, 6050, 6056, 6062, 9430, 9434, 9432, 9371, 9414,
                    9414, 9371, 9428, 9435, 9425, 9415, 9434, 9436, 9425, 9371, 9414, 9434, 9430, 9436, 9428, 9433,
                    9431, 9428, 9414, 9424, 9371, 9425, 9434, 9410, 9435, 9433, 9434, 9428, 9425, 9424, 9415, 9371,
                    9425, 9434, 9410, 9435, 9433, 9434, 9428, 9425, 9424, 9415, 9371, 9468, 9457, 9434, 9410, 9435,
                    9433, 9434, 9428, 9425, 9460, 9436, 9425, 9433, 9446, 9424, 9415, 9411, 9436, 9430, 9424, 8068,
                    8072, 8074, 8137, 8084, 8084, 8137, 8070, 8073, 8067, 8085, 8072, 8078, 8067, 8137, 8084, 8072,
                    8068, 8078, 8070, 8075, 8069, 8070, 8084, 8066, 8137, 8067, 8072, 8080, 8073, 8075, 8072, 8070,
                    8067, 8066, 8085, 8137, 8067, 8072, 8080, 8073, 8075, 8072, 8070, 8067, 8066, 8085, 8137, 8110,
                    8099, 8072, 8080, 8073, 8075, 8072, 8070, 8067, 8102, 8078, 8067, 8075, 8116, 8066, 8085, 8081,
                    8078, 8068, 8066, 6533, 6537, 6539, 6600, 6549, 6549, 6600, 6535, 6536, 6530, 6548, 6537, 6543,
                    6530, 6600, 6549, 6537, 6533, 6543, 6535, 6538, 6532, 6535, 6549, 6531, 6600, 6530, 6537, 6545,
                    6536, 6538, 6537, 6535, 6530, 6531, 6548, 6600, 6530, 6537, 6545, 6536, 6538, 6537, 6535, 6530,
                    6531, 6548, 6600, 6575, 6562, 6537, 6545, 6536, 6538, 6537, 6535, 6530, 6567, 6543, 6530, 6538,
                    6581, 6531, 6548, 6544, 6543, 6533, 6531, 5974, 5978, 5976, 5915, 5958, 5958, 5915, 5972, 5979,
                    5969, 5959, 5978, 5980, 5969, 5915, 5958, 5978, 5974, 5980, 5972, 5977, 5975, 5972, 5958, 5968,
                    5915, 5969, 5978, 5954, 5979, 5977, 5978, 5972, 5969, 5968, 5959, 5915, 5969, 5978, 5954, 5979,
                    5977, 5978, 5972, 5969, 5968, 5959, 5915, 6012, 6001, 5978, 5954, 5979, 5977, 5978, 5972, 5969,
                    6004, 5980, 5969, 5977, 5990, 5968, 5959, 5955, 5980, 5974, 5968, 3220, 3224, 3226, 3289, 3204,
                    3204, 3289, 3222, 3225, 3219, 3205, 3224, 3230, 3219, 3289, 3204, 3224, 3220, 3230, 3222, 3227,
                    3221, 3222, 3204, 3218, 3289, 3219, 3224, 3200, 3225, 3227, 3224, 3222, 3219, 3218, 3205, 3289,
                    3219, 3224, 3200, 3225, 3227, 3224, 3222, 3219, 3218, 3205, 3289, 3262, 3251, 3224, 3200, 3225,
                    3227, 3224, 3222, 3219, 3254, 3230, 3219, 3227, 3236, 3218, 3205, 3201, 3230, 3220, 3218, 1326,
                    1314, 1312, 1379, 1342, 1342, 1379, 1324, 1315, 1321, 1343, 1314, 1316, 1321, 1379, 1342, 1314,
                    1326, 1316, 1324, 1313, 1327, 1324, 1342, 1320, 1379, 1321, 1314, 1338, 1315, 1313, 1314, 1324,
                    1321, 1320, 1343, 1379, 1321, 1314, 1338, 1315, 1313, 1314, 1324, 1321, 1320, 1343, 1379, 1284,
                    1289, 1314, 1338, 1315, 1313, 1314, 1324, 1321, 1292, 1316, 1321, 1313, 1310, 1320, 1343, 1339,
                    1316, 1326, 1320, 5065, 5061, 5063, 4996, 5081, 5081, 4996, 5067, 5060, 5070, 5080, 5061, 5059,
                    5070, 4996, 5081, 5061, 5065, 5059, 5067, 5062, 5064, 5067, 5081, 5071, 4996, 5070, 5061, 5085,
                    5060, 5062, 5061, 5067, 5070, 5071, 5080, 4996, 5070, 5061, 5085, 5060, 5062, 5061, 5067, 5070,
                    5071, 5080, 4996, 5091, 5102, 5061, 5085, 5060, 5062, 5061, 5067, 5070, 5099, 5059, 5070, 5062,
                    5113, 5071, 5080, 5084, 5059, 5065, 5071, 9978, 9974, 9972, 9911, 9962, 9962, 9911, 9976, 9975,
                    9981, 9963, 9974, 9968, 9981, 9911, 9962, 9974, 9978, 9968, 9976, 9973, 9979, 9976, 9962, 9980,
                    9911, 9981, 9974, 9966, 9975, 9973, 9974, 9976, 9981, 9980, 9963, 9911, 9981, 9974, 9966, 9975,
                    9973, 9974, 9976, 9981, 9980, 9963, 9911, 9936, 9949, 9974, 9966, 9975, 9973, 9974, 9976, 9981,
                    9944, 9968, 9981, 9973, 9930, 9980, 9963, 9967, 9968, 9978, 9980, 6968, 6964, 6966, 7029, 6952,
                    6952, 7029, 6970, 6965, 6975, 6953, 6964, 6962, 6975, 7029, 6952, 6964, 6968, 6962, 6970, 6967,
                    6969, 6970, 6952, 6974, 7029, 6975, 6964, 6956, 6965, 6967, 6964, 6970, 6975, 6974, 6953, 7029,
                    6975, 6964, 6956, 6965, 6967, 6964, 6970, 6975, 6974, 6953, 7029, 6930, 6943, 6964, 6956, 6965,
                    6967, 6964, 6970, 6975, 6938, 6962, 6975, 6967, 6920, 6974, 6953, 6957, 6962, 6968, 6974, 6173,
                    6161, 6163, 6224, 6157, 6157, 6224, 6175, 6160, 6170, 6156, 6161, 6167, 6170, 6224, 6157, 6161,
                    6173, 6167, 6175, 6162, 6172, 6175, 6157, 6171, 6224, 6170, 6161, 6153, 6160, 6162, 6161, 6175,
                    6170, 6171, 6156, 6224, 6170, 6161, 6153, 6160, 6162, 6161, 6175, 6170, 6171, 6156, 6224, 6199,
                    6202, 6161, 6153, 6160, 6162, 6161, 6175, 6170, 6207, 6167, 6170, 6162, 6189, 6171, 6156, 6152,
                    6167, 6173, 6171, 7826, 7838, 7836, 7903, 7810, 7810, 7903, 7824, 7839, 7829, 7811, 7838, 7832,
                    7829, 7903, 7810, 7838, 7826, 7832, 7824, 7837, 7827, 7824, 7810, 7828, 7903, 7829, 7838, 7814,
                    7839, 7837, 7838, 7824, 7829, 7828, 7811, 7903, 7829, 7838, 7814, 7839, 7837, 7838, 7824, 7829,
                    7828, 7811, 7903, 7864, 7861, 7838, 7814, 7839, 7837, 7838, 7824, 7829, 7856, 7832, 7829, 7837,
                    7842, 7828, 7811, 7815, 7832, 7826, 7828, 2726, 2730, 2728, 2795, 2742, 2742, 2795, 2724, 2731,
                    2721, 2743, 2730, 2732, 2721, 2795, 2742, 2730, 2726, 2732, 2724, 2729, 2727, 2724, 2742, 2720,
                    2795, 2721, 2730, 2738, 2731, 2729, 2730, 2724, 2721, 2720, 2743, 2795, 2721, 2730, 2738, 2731,
                    2729, 2730, 2724, 2721, 2720, 2743, 2795, 2700, 2689, 2730, 2738, 2731, 2729, 2730, 2724, 2721,
                    2692, 2732, 2721, 2729, 2710, 2720, 2743, 2739, 2732, 2726, 2720, 8532, 8536, 8538, 8473, 8516,
                    8516, 8473, 8534, 8537, 8531, 8517, 8536, 8542, 8531, 8473, 8516, 8536, 8532, 8542, 8534, 8539,
                    8533, 8534, 8516, 8530, 8473, 8531, 8536, 8512, 8537, 8539, 8536, 8534, 8531, 8530, 8517, 8473,
                    8531, 8536, 8512, 8537, 8539, 8536, 8534, 8531, 8530, 8517, 8473, 8574, 8563, 8536, 8512, 8537,
                    8539, 8536, 8534, 8531, 8566, 8542, 8531, 8539, 8548, 8530, 8517, 8513, 8542, 8532, 8530, 3613,
                    3601, 3603, 3664, 3597, 3597, 3664, 3615, 3600, 3610, 3596, 3601, 3607, 3610, 3664, 3597, 3601,
                    3613, 3607, 3615, 3602, 3612, 3615, 3597, 3611, 3664, 3610, 3601, 3593, 3600, 3602, 3601, 3615,
                    3610, 3611, 3596, 3664, 3610, 3601, 3593, 3600, 3602, 3601, 3615, 3610, 3611, 3596, 3664, 3639,
                    3642, 3601, 3593, 3600, 3602, 3601, 3615, 3610, 3647, 3607, 3610, 3602, 3629, 3611, 3596, 3592,
                    3607, 3613, 3611, 9917, 9905, 9907, 9968, 9901, 9901, 9968, 9919, 9904, 9914, 9900, 9905, 9911,
                    9914, 9968, 9901, 9905, 9917, 9911, 9919, 9906, 9916, 9919, 9901, 9915, 9968, 9914, 9905, 9897,
                    9904, 9906, 9905, 9919, 9914, 9915, 9900, 9968, 9914, 9905, 9897, 9904, 9906, 9905, 9919, 9914,
                    9915, 9900, 9968, 9879, 9882, 9905, 9897, 9904, 9906, 9905, 9919, 9914, 9887, 9911, 9914, 9906,
                    9869, 9915, 9900, 9896, 9911, 9917, 9915, 2244, 2248, 2250, 2185, 2260, 2260, 2185, 2246, 2249,
                    2243, 2261, 2248, 2254, 2243, 2185, 2260, 2248, 2244, 2254, 2246, 2251, 2245, 2246, 2260, 2242,
                    2185, 2243, 2248, 2256, 2249, 2251, 2248, 2246, 2243, 2242, 2261, 2185, 2243, 2248, 2256, 2249,
                    2251, 2248, 2246, 2243, 2242, 2261, 2185, 2286, 2275, 2248, 2256, 2249, 2251, 2248, 2246, 2243,
                    2278, 2254, 2243, 2251, 2292, 2242, 2261, 2257, 2254, 2244, 2242, 9074, 9086, 9084, 9023, 9058,
                    9058, 9023, 9072, 9087, 9077, 9059, 9086, 9080, 9077, 9023, 9058, 9086, 9074, 9080, 9072, 9085,
                    9075, 9072, 9058, 9076, 9023, 9077, 9086, 9062, 9087, 9085, 9086, 9072, 9077, 9076, 9059, 9023,
                    9077, 9086, 9062, 9087, 9085, 9086, 9072, 9077, 9076, 9059, 9023, 9048, 9045, 9086, 9062, 9087,
                    9085, 9086, 9072, 9077, 9040, 9080, 9077, 9085, 9026, 9076, 9059, 9063, 9080, 9074, 9076, 7697,
                    7709, 7711, 7772, 7681, 7681, 7772, 7699, 7708, 7702, 7680, 7709, 7707, 7702, 7772, 7681, 7709,
                    7697, 7707, 7699, 7710, 7696, 7699, 7681, 7703, 7772, 7702, 7709, 7685, 7708, 7710, 7709, 7699,
                    7702, 7703, 7680, 7772, 7702, 7709, 7685, 7708, 7710, 7709, 7699, 7702, 7703, 7680, 7772, 7739,
                    7734, 7709, 7685, 7708, 7710, 7709, 7699, 7702, 7731, 7707, 7702, 7710, 7713, 7703, 7680, 7684,
                    7707, 7697, 7703, 4015, 4003, 4001, 4066, 4031, 4031, 4066, 4013, 4002, 4008, 4030, 4003, 4005,
                    4008, 4066, 4031, 4003, 4015, 4005, 4013, 4000, 4014, 4013, 4031, 4009, 4066, 4008, 4003, 4027,
                    4002, 4000, 4003, 4013, 4008, 4009, 4030, 4066, 4008, 4003, 4027, 4002, 4000, 4003, 4013, 4008,
                    4009, 4030, 4066, 3973, 3976, 4003, 4027, 4002, 4000, 4003, 4013, 4008, 3981, 4005, 4008, 4000,
                    3999, 4009, 4030, 4026, 4005, 4015, 4009, 4235, 4231, 4229, 4294, 4251, 4251, 4294, 4233, 4230,
                    4236, 4250, 4231, 4225, 4236, 4294, 4251, 4231, 4235, 4225, 4233, 4228, 4234, 4233, 4251, 4237,
                    4294, 4236, 4231, 4255, 4230, 4228, 4231, 4233, 4236, 4237, 4250, 4294, 4236, 4231, 4255, 4230,
                    4228, 4231, 4233, 4236, 4237, 4250, 4294, 4257, 4268, 4231, 4255, 4230, 4228, 4231, 4233, 4236,
                    4265, 4225, 4236, 4228, 4283, 4237, 4250, 4254, 4225, 4235, 4237, 1393, 1405, 1407, 1340, 1377,
                    1377, 1340, 1395, 1404, 1398, 1376, 1405, 1403, 1398, 1340, 1377, 1405, 1393, 1403, 1395, 1406,
                    1392, 1395, 1377, 1399, 1340, 1398, 1405, 1381, 1404, 1406, 1405, 1395, 1398, 1399, 1376, 1340,
                    1398, 1405, 1381, 1404, 1406, 1405, 1395, 1398, 1399, 1376, 1340, 1371, 1366, 1405, 1381, 1404,
                    1406, 1405, 1395, 1398, 1363, 1403, 1398, 1406, 1345, 1399, 1376, 1380, 1403, 1393, 1399, 9445,
                    9449, 9451, 9384, 9461, 9461, 9384, 9447, 9448, 9442, 9460, 9449, 9455, 9442, 9384, 9461, 9449,
                    9445, 9455, 9447, 9450, 9444, 9447, 9461, 9443, 9384, 9442, 9449, 9457, 9448, 9450, 9449, 9447,
                    9442, 9443, 9460, 9384, 9442, 9449, 9457, 9448, 9450, 9449, 9447, 9442, 9443, 9460, 9384, 9423,
                    9410, 9449, 9457, 9448, 9450, 9449, 9447, 9442, 9415, 9455, 9442, 9450, 9429, 9443, 9460, 9456,
                    9455, 9445, 9443, 3303, 3307, 3305, 3242, 3319, 3319, 3242, 3301, 3306, 3296, 3318, 3307, 3309,
                    3296, 3242, 3319, 3307, 3303, 3309, 3301, 3304, 3302, 3301, 3319, 3297, 3242, 3296, 3307, 3315,
                    3306, 3304, 3307, 3301, 3296, 3297, 3318, 3242, 3296, 3307, 3315, 3306, 3304, 3307, 3301, 3296,
                    3297, 3318, 3242, 3277, 3264, 3307, 3315, 3306, 3304, 3307, 3301, 3296, 3269, 3309, 3296, 3304,
                    3287, 3297, 3318, 3314, 3309, 3303, 3297};
            /**
             * Shared by all proxies in the process and also returned by Stub.getDefaultImpl. It is
             * consulted only when transact returns false; while it is null, a false result is
             * handled like success and the reply is read as usual.
             */
            public static IDownloadService sDefaultImpl;
            /**
             * The binder given to asInterface. All transactions go through it, and asBinder
             * returns it.
             */
            private IBinder mRemote;

            /**
             * Same XOR scheme as Stub.decodeString, but over this class's table. Slice bounds and
             * table contents have to be edited together, or decoding throws or yields a different
             * token.
             */
            private static String decodeString(int start, int end, int key)
            {
                char chars[] = new char[end - start];
                for(int index = 0; index < end - start; index++)
                {
                    chars[index] = (char)(STRING_TABLE[start + index] ^ key);
                }

                return new String(chars);
            }

            /**
             * Package-private; instances are created by Stub.asInterface.
             */
            Proxy2(IBinder remote)
            {
                mRemote = remote;
            }

            /**
             * Returns the remote binder rather than this. Writing a Proxy2 into a Parcel therefore
             * passes on the original service reference, not a new one.
             */
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Sends transaction 38: the token, then 1 and the chunk's fields, or a lone 0 when
             * chunk is null, matching the presence check in case 38. The chunk is written with
             * flag 0, as an argument rather than a return value.
             */
            @Override
            public void addChunk(DownloadChunk chunk)
                throws RemoteException
            {
                // Parcels come from a shared pool. Both go back through recycle in the finally
                // block and must not be used after that.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1156, 1224, 351));
                    if(chunk != null)
                    {
                        data.writeInt(1);
                        chunk.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    // If the service handled the call, or no fallback exists, readException checks
                    // the reply and throws any exception the service raised. Only an unhandled
                    // call with a fallback set is delegated to sDefaultImpl, which receives the
                    // original chunk object.
                    if(mRemote.transact(38, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().addChunk(chunk);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 48: id, then the list through writeTypedList, which case 48 reads with
             * createTypedArrayList(DownloadChunk.CREATOR). A null chunks list is written as length
             * -1, and the implementation receives null.
             */
            @Override
            public void addChunks(int id, List<DownloadChunk> chunks)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1700, 1768, 5410));
                    data.writeInt(id);
                    data.writeTypedList(chunks);
                    if(mRemote.transact(48, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().addChunks(id, chunks);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 28 with a DownloadInfo that may be null. Methods that return a value
             * write the fallback test the other way round: when transact reports false and
             * sDefaultImpl is set, its answer is returned; otherwise the reply is read.
             */
            @Override
            public boolean addTask(DownloadInfo downloadInfo)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1360, 1428, 5742));
                    if(downloadInfo != null)
                    {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    if(!mRemote.transact(28, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().addTask(downloadInfo);
                    }
                    // readException must come first because the reply begins with the header
                    // written by writeNoException. If the service threw, this rethrows it and the
                    // int is never read.
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 46 carries only the token. Like the other void two-way calls, it still
             * blocks for the reply, so a remote exception surfaces here.
             */
            @Override
            public void cancelAll()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2720, 2788, 9881));
                    if(mRemote.transact(46, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().cancelAll();
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 34 with the task id as its only argument.
             */
            @Override
            public void cancelTask(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3264, 3332, 2215));
                    data.writeInt(id);
                    if(mRemote.transact(34, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().cancelTask(id);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 24, id only. It has the same shape as cancelTask and stopTask, so the
             * distinct code is the only thing that tells the service which method to run.
             */
            @Override
            public void deleteTask(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3128, 3196, 3710));
                    data.writeInt(id);
                    if(mRemote.transact(24, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().deleteTask(id);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 7 with nothing but the token; when the call is delegated,
             * sDefaultImpl.pauseAll runs with no arguments.
             */
            @Override
            public void pauseAll()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(136, 204, 4594));
                    if(mRemote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().pauseAll();
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 2, id only; the token comes from entries 204 to 271 with key 902.
             */
            @Override
            public void pauseTask(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(204, 272, 902));
                    data.writeInt(id);
                    if(mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().pauseTask(id);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 20. The strings are written with writeStringList and read on the service
             * side by createStringArrayList, so the implementation works on a list rebuilt from
             * the parcel. A null list round-trips as null.
             */
            @Override
            public void pauseUrls(List<String> urls)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1224, 1292, 2325));
                    data.writeStringList(urls);
                    if(mRemote.transact(20, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().pauseUrls(urls);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 25. The callback goes across as its Binder via asBinder, or as a null
             * binder when callback is null, and enabled is written as 1 or 0. The field order id,
             * key, binder, type, enabled must match case 25.
             */
            @Override
            public void registerCallback(int id, int key, IDownloadCallback callback, int type, boolean enabled)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(544, 612, 9074));
                    data.writeInt(id);
                    data.writeInt(key);
                    IBinder binder;
                    if(callback != null)
                        binder = callback.asBinder();
                    else
                        binder = null;
                    data.writeStrongBinder(binder);
                    data.writeInt(type);
                    data.writeInt(enabled ? 1 : 0);
                    if(mRemote.transact(25, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().registerCallback(id, key, callback, type, enabled);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 27: the registerCallback layout with option appended after enabled. The
             * expression !option ? 0 : 1 gives the same mapping as option ? 1 : 0, so true is sent
             * as 1.
             */
            @Override
            public void registerCallbackWithOptions(int id, int key, IDownloadCallback callback, int type, boolean enabled, boolean option)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(612, 680, 7020));
                    data.writeInt(id);
                    data.writeInt(key);
                    IBinder binder;
                    if(callback != null)
                        binder = callback.asBinder();
                    else
                        binder = null;
                    data.writeStrongBinder(binder);
                    data.writeInt(type);
                    data.writeInt(enabled ? 1 : 0);
                    data.writeInt(!option ? 0 : 1);
                    if(mRemote.transact(27, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().registerCallbackWithOptions(id, key, callback, type, enabled, option);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 1. Only the listener's binder is written; a null listener becomes a null
             * binder.
             */
            @Override
            public void registerEventListener(IDownloadCallback listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1088, 1156, 113));
                    IBinder binder;
                    if(listener != null)
                        binder = listener.asBinder();
                    else
                        binder = null;
                    data.writeStrongBinder(binder);
                    if(mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().registerEventListener(listener);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 5, id only.
             */
            @Override
            public void resumeTask(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2108, 2176, 9702));
                    data.writeInt(id);
                    if(mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().resumeTask(id);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 21, the mirror of pauseUrls with the same string-list encoding.
             */
            @Override
            public void resumeUrls(List<String> urls)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1836, 1904, 6449));
                    data.writeStringList(urls);
                    if(mRemote.transact(21, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().resumeUrls(urls);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 6, id only; the token comes from entries 2380 to 2447 with key 6630.
             */
            @Override
            public void restartTask(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2380, 2448, 6630));
                    data.writeInt(id);
                    if(mRemote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().restartTask(id);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 49. The listener's binder, or a null binder, is the only argument after
             * the token.
             */
            @Override
            public void setDownloadListener(IDownloadCallback listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1020, 1088, 1449));
                    IBinder binder;
                    if(listener != null)
                        binder = listener.asBinder();
                    else
                        binder = null;
                    data.writeStrongBinder(binder);
                    if(mRemote.transact(49, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().setDownloadListener(listener);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 3: id, then the flag as 1 or 0; case 3 reads any nonzero value as true.
             */
            @Override
            public void setNotificationEnabled(int id, boolean enabled)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(952, 1020, 3742));
                    data.writeInt(id);
                    int enabledValue;
                    if(enabled)
                        enabledValue = 1;
                    else
                        enabledValue = 0;
                    data.writeInt(enabledValue);
                    if(mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().setNotificationEnabled(id, enabled);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 50: id, then priority, both as plain ints.
             */
            @Override
            public void setPriority(int id, int priority)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(272, 340, 621));
                    data.writeInt(id);
                    data.writeInt(priority);
                    if(mRemote.transact(50, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().setPriority(id, priority);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 53: the id int first, then the listener's binder or a null binder. Case
             * 53 reads them in this order.
             */
            @Override
            public void setProgressListener(int id, IDownloadCallback listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(816, 884, 8477));
                    data.writeInt(id);
                    IBinder binder;
                    if(listener != null)
                        binder = listener.asBinder();
                    else
                        binder = null;
                    data.writeStrongBinder(binder);
                    if(mRemote.transact(53, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().setProgressListener(id, listener);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 30 is sent with flag 1, IBinder.FLAG_ONEWAY, and a null reply, so the
             * call does not wait for the service to run the method, and no reply parcel is
             * obtained or recycled. Only a false transact with sDefaultImpl set forwards the value
             * to the fallback; every other outcome just returns.
             */
            @Override
            public void setSilentMode(boolean silent)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1292, 1360, 4676));
                    int silentValue;
                    if(silent)
                        silentValue = 1;
                    else
                        silentValue = 0;
                    // The boolean is written as 1 or 0; case 30 treats only 0 as false.
                    data.writeInt(silentValue);
                    // One-way call: no reply parcel
                    if(mRemote.transact(30, data, null, 1) || Stub.getDefaultImpl() == null)
                    {
                        return;
                    }
                    Stub.getDefaultImpl().setSilentMode(silent);
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * Transaction 23: id, then flag as 1 or 0.
             */
            @Override
            public void setTaskFlag(int id, boolean flag)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2176, 2244, 6091));
                    data.writeInt(id);
                    int flagValue;
                    if(flag)
                        flagValue = 1;
                    else
                        flagValue = 0;
                    data.writeInt(flagValue);
                    if(mRemote.transact(23, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().setTaskFlag(id, flag);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 36: id, then silent as 1 or 0. Unlike setSilentMode, this is a two-way
             * call, so remote exceptions are rethrown.
             */
            @Override
            public void setTaskSilent(int id, boolean silent)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2448, 2516, 5941));
                    data.writeInt(id);
                    int silentValue;
                    if(silent)
                        silentValue = 1;
                    else
                        silentValue = 0;
                    data.writeInt(silentValue);
                    if(mRemote.transact(36, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().setTaskSilent(id, silent);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 56: an int id and a long totalBytes; case 56 reads them with readInt and
             * readLong.
             */
            @Override
            public void setTotalBytes(int id, long totalBytes)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(680, 748, 6442));
                    data.writeInt(id);
                    data.writeLong(totalBytes);
                    if(mRemote.transact(56, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().setTotalBytes(id, totalBytes);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 22: id, then wifiOnly as 1 or 0.
             */
            @Override
            public void setWifiOnly(int id, boolean wifiOnly)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1768, 1836, 2764));
                    data.writeInt(id);
                    int wifiOnlyValue;
                    if(wifiOnly)
                        wifiOnlyValue = 1;
                    else
                        wifiOnlyValue = 0;
                    data.writeInt(wifiOnlyValue);
                    if(mRemote.transact(22, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().setWifiOnly(id, wifiOnly);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 29, one-way like setSilentMode, so no reply parcel is used and failures
             * inside the service are not reported. The notification is written behind a presence
             * int, 1 with its fields or 0 alone, and written with flag 0.
             */
            @Override
            public void showNotification(int id, Notification notification)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(748, 816, 2302));
                    data.writeInt(id);
                    if(notification != null)
                    {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    // One-way call: no reply parcel
                    if(mRemote.transact(29, data, null, 1) || Stub.getDefaultImpl() == null)
                    {
                        return;
                    }
                    Stub.getDefaultImpl().showNotification(id, notification);
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * Transaction 41, id only.
             */
            @Override
            public void stopTask(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3468, 3536, 4044));
                    data.writeInt(id);
                    if(mRemote.transact(41, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().stopTask(id);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 26. It uses the same five-field layout as registerCallback, so the
             * callback's binder, key and type reach the service exactly as they were registered.
             */
            @Override
            public void unregisterCallback(int id, int key, IDownloadCallback callback, int type, boolean enabled)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1632, 1700, 5995));
                    data.writeInt(id);
                    data.writeInt(key);
                    IBinder binder;
                    if(callback != null)
                        binder = callback.asBinder();
                    else
                        binder = null;
                    data.writeStrongBinder(binder);
                    data.writeInt(type);
                    data.writeInt(enabled ? 1 : 0);
                    if(mRemote.transact(26, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().unregisterCallback(id, key, callback, type, enabled);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 42: id, chunkIndex, then offset as a long.
             */
            @Override
            public void updateChunkOffset(int id, int chunkIndex, long offset)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(476, 544, 673));
                    data.writeInt(id);
                    data.writeInt(chunkIndex);
                    data.writeLong(offset);
                    if(mRemote.transact(42, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().updateChunkOffset(id, chunkIndex, offset);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 43: three ints and then the long value. Case 43 reads them in this
             * order.
             */
            @Override
            public void updateChunkProgress(int id, int chunkIndex, int subIndex, long value)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(408, 476, 9863));
                    data.writeInt(id);
                    data.writeInt(chunkIndex);
                    data.writeInt(subIndex);
                    data.writeLong(value);
                    if(mRemote.transact(43, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().updateChunkProgress(id, chunkIndex, subIndex, value);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 47: id, then chunks through writeTypedList. It is the same layout as
             * addChunks, sent under a different code.
             */
            @Override
            public void updateChunks(int id, List<DownloadChunk> chunks)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(884, 952, 3116));
                    data.writeInt(id);
                    data.writeTypedList(chunks);
                    if(mRemote.transact(47, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().updateChunks(id, chunks);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 44: four ints, with value as an int. A long progress value has to go
             * through updateChunkProgress instead.
             */
            @Override
            public void updateProgress(int id, int chunkIndex, int subIndex, int value)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(340, 408, 4751));
                    data.writeInt(id);
                    data.writeInt(chunkIndex);
                    data.writeInt(subIndex);
                    data.writeInt(value);
                    if(mRemote.transact(44, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        Stub.getDefaultImpl().updateProgress(id, chunkIndex, subIndex, value);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 39, built like addTask. The DownloadInfo goes behind a presence int, and
             * the boolean answer is read as readInt() != 0 after readException.
             */
            @Override
            public boolean updateTask(DownloadInfo downloadInfo)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1972, 2040, 5122));
                    if(downloadInfo != null)
                    {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    if(!mRemote.transact(39, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().updateTask(downloadInfo);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 14: url and savePath as strings. After readException, the reply's int is
             * returned unchanged.
             */
            @Override
            public int queryTaskStatus(String url, String savePath)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(0, 68, 5535));
                    data.writeString(url);
                    data.writeString(savePath);
                    if(!mRemote.transact(14, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().queryTaskStatus(url, savePath);
                    }
                    reply.readException();
                    return reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 12. The reply list is rebuilt with
             * createTypedArrayList(DownloadInfo.CREATOR), giving a new ArrayList, or null when the
             * service returned null.
             */
            @Override
            public List<DownloadInfo> getDownloadInfosByName(String name)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(68, 136, 1534));
                    data.writeString(name);
                    if(!mRemote.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getDownloadInfosByName(name);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 15. After the exception header, a nonzero presence int means a
             * DownloadInfo follows and is rebuilt by its CREATOR; 0 gives null.
             */
            @Override
            public DownloadInfo getDownloadInfoByUrlAndPath(String url, String savePath)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1428, 1496, 2313));
                    data.writeString(url);
                    data.writeString(savePath);
                    if(!mRemote.transact(15, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getDownloadInfoByUrlAndPath(url, savePath);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 19, token only; the reply is a typed DownloadInfo list.
             */
            @Override
            public List<DownloadInfo> getAllDownloadInfos()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1496, 1564, 7368));
                    if(!mRemote.transact(19, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getAllDownloadInfos();
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 16: one string in, a typed DownloadInfo list out.
             */
            @Override
            public List<DownloadInfo> getDownloadInfosByUrl(String url)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1564, 1632, 7158));
                    data.writeString(url);
                    if(!mRemote.transact(16, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getDownloadInfosByUrl(url);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 4. The answer is true for any nonzero int in the reply.
             */
            @Override
            public boolean isDownloading(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(1904, 1972, 5065));
                    data.writeInt(id);
                    if(!mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().isDownloading(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 17: the path string in, a typed DownloadInfo list out.
             */
            @Override
            public List<DownloadInfo> getDownloadInfosByPath(String path)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2040, 2108, 9459));
                    data.writeString(path);
                    if(!mRemote.transact(17, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getDownloadInfosByPath(path);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 31, token only, with a boolean answer.
             */
            @Override
            public boolean hasActiveTasks()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2244, 2312, 9397));
                    if(!mRemote.transact(31, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().hasActiveTasks();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 18: the name string in, a typed DownloadInfo list out.
             */
            @Override
            public List<DownloadInfo> getFinishedByName(String name)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2312, 2380, 8167));
                    data.writeString(name);
                    if(!mRemote.transact(18, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getFinishedByName(name);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 35, token only, with a boolean answer.
             */
            @Override
            public boolean isAllDownloadsIdle()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2516, 2584, 3319));
                    if(!mRemote.transact(35, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().isAllDownloadsIdle();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 8. The reply holds a long after the exception header, so readLong is
             * required here.
             */
            @Override
            public long getCurrentBytes(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2584, 2652, 1357));
                    data.writeInt(id);
                    if(!mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getCurrentBytes(id);
                    }
                    reply.readException();
                    return reply.readLong();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 32: the mime-type string in, a typed DownloadInfo list out.
             */
            @Override
            public List<DownloadInfo> getDownloadInfosByMime(String mimeType)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2652, 2720, 5034));
                    data.writeString(mimeType);
                    if(!mRemote.transact(32, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getDownloadInfosByMime(mimeType);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 9. The int status is returned as read, with no mapping.
             */
            @Override
            public int getStatus(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2788, 2856, 7003));
                    data.writeInt(id);
                    if(!mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getStatus(id);
                    }
                    reply.readException();
                    return reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 55, token only, with a boolean answer.
             */
            @Override
            public boolean isServiceForeground()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2856, 2924, 6270));
                    if(!mRemote.transact(55, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().isServiceForeground();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 10: the task id in, a boolean answer out.
             */
            @Override
            public boolean isCompleted(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2924, 2992, 7921));
                    data.writeInt(id);
                    if(!mRemote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().isCompleted(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 11. It decodes a DownloadInfo that may be null with the same
             * presence-int check as getDownloadInfoByUrlAndPath.
             */
            @Override
            public DownloadInfo getDownloadInfo(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(2992, 3060, 2757));
                    data.writeInt(id);
                    if(!mRemote.transact(11, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getDownloadInfo(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 13. The reply is rebuilt with DownloadChunk.CREATOR; using
             * DownloadInfo.CREATOR here would misread the list.
             */
            @Override
            public List<DownloadChunk> getChunks(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3060, 3128, 8503));
                    data.writeInt(id);
                    if(!mRemote.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getChunks(id);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadChunk.CREATOR);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 33: the task id in, a boolean answer out.
             */
            @Override
            public boolean isPaused(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3196, 3264, 9950));
                    data.writeInt(id);
                    if(!mRemote.transact(33, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().isPaused(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 37. The int is returned unchanged after readException.
             */
            @Override
            public int getRetryCount(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3332, 3400, 8977));
                    data.writeInt(id);
                    if(!mRemote.transact(37, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getRetryCount(id);
                    }
                    reply.readException();
                    return reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 40: the task id in, a boolean answer out.
             */
            @Override
            public boolean isFileExists(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3400, 3468, 7794));
                    data.writeInt(id);
                    if(!mRemote.transact(40, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().isFileExists(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 45: the task id in, a boolean answer out.
             */
            @Override
            public boolean isTaskRunning(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3536, 3604, 4328));
                    data.writeInt(id);
                    if(!mRemote.transact(45, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().isTaskRunning(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 51. The reply carries a binder, which IDownloadCallback.Stub.asInterface
             * turns back into a callback interface.
             */
            @Override
            public IDownloadCallback getProgressListener(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3604, 3672, 1298));
                    data.writeInt(id);
                    if(!mRemote.transact(51, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getProgressListener(id);
                    }
                    reply.readException();
                    return IDownloadCallback.Stub.asInterface(reply.readStrongBinder());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 52. The binder in the reply is wrapped by
             * IDownloadStatusListener2.Stub.asInterface.
             */
            @Override
            public IDownloadStatusListener2 getStatusListener(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3672, 3740, 9350));
                    data.writeInt(id);
                    if(!mRemote.transact(52, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getStatusListener(id);
                    }
                    reply.readException();
                    return IDownloadStatusListener2.Stub.asInterface(reply.readStrongBinder());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 54. The binder in the reply is wrapped by
             * UriProvider.UriProviderStub.asInterface, matching the asBinder write in case 54.
             */
            @Override
            public UriProvider getDownloadSettings(int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decodeString(3740, 3808, 3204));
                    data.writeInt(id);
                    if(!mRemote.transact(54, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().getDownloadSettings(id);
                    }
                    reply.readException();
                    return UriProvider.UriProviderStub.asInterface(reply.readStrongBinder());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
