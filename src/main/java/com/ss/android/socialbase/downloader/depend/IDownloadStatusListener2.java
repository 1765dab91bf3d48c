/*
 * Defines a Binder callback with two calls about a DownloadInfo: onStatusChanged, which returns
 * nothing, and shouldRetry, which returns a boolean. Stub dispatches transaction code 1 to
 * onStatusChanged and code 2 to shouldRetry. Proxy2, on the calling side, sends the same codes
 * with a matching argument layout: the interface token, an int presence flag, then the parcelled
 * DownloadInfo when the flag is 1. asInterface returns the local object when queryLocalInterface
 * finds one and otherwise wraps the binder in Proxy2. When the remote side does not handle a
 * transaction, Proxy2 calls the static sDefaultImpl instead, if one is set.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadStatusListener2 extends IInterface {

    void onStatusChanged(DownloadInfo downloadInfo) throws RemoteException;

    boolean shouldRetry(DownloadInfo downloadInfo) throws RemoteException;


    public static abstract class Stub extends Binder implements IDownloadStatusListener2 {
        /**
         * Token characters read only through this class's decode. Slices [0, 72), [72, 144) and
         * [144, 216) feed the constructor, asInterface and onTransact respectively, each with its
         * own key.
         */
        private static short[] ENCODED = {985, 981, 983, 916, 969, 969, 916, 987, 980, 990, 968, 981, 979, 990, 916, 969, 981,
                985, 979, 987, 982, 984, 987, 969, 991, 916, 990, 981, 973, 980, 982, 981, 987, 990, 991, 968, 916, 990,
                991, 970, 991, 980, 990, 916, 1011, 1022, 981, 973, 980, 982, 981, 987, 990, 1017, 981, 983, 970, 982,
                991, 974, 991, 1019, 979, 990, 982, 1010, 987, 980, 990, 982, 991, 968, 3899, 3895, 3893, 3958, 3883,
                3883, 3958, 3897, 3894, 3900, 3882, 3895, 3889, 3900, 3958, 3883, 3895, 3899, 3889, 3897, 3892, 3898,
                3897, 3883, 3901, 3958, 3900, 3895, 3887, 3894, 3892, 3895, 3897, 3900, 3901, 3882, 3958, 3900, 3901,
                3880, 3901, 3894, 3900, 3958, 3857, 3868, 3895, 3887, 3894, 3892, 3895, 3897, 3900, 3867, 3895, 3893,
                3880, 3892, 3901, 3884, 3901, 3865, 3889, 3900, 3892, 3856, 3897, 3894, 3900, 3892, 3901, 3882, -7165,
                -7153, -7155, -7090, -7149, -7149, -7090, -7167, -7154, -7164, -7150, -7153, -7159, -7164, -7090, -7149,
                -7153, -7165, -7159, -7167, -7156, -7166, -7167, -7149, -7163, -7090, -7164, -7153, -7145, -7154, -7156,
                -7153, -7167, -7164, -7163, -7150, -7090, -7164, -7163, -7152, -7163, -7154, -7164, -7090, -7127, -7132,
                -7153, -7145, -7154, -7156, -7153, -7167, -7164, -7133, -7153, -7155, -7152, -7156, -7163, -7148, -7163,
                -7135, -7159, -7164, -7156, -7128, -7167, -7154, -7164, -7156, -7163, -7150};

        // XOR-decodes the slice [start, end) of ENCODED with the given key
        private static String decode(int start, int end, int key) {
            // Allocates end - start chars, which is 72 for every call here. Each short is XORed
            // with the key and narrowed to char, keeping the low 16 bits.
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        public Stub()
        {
            // Binds this Stub to the decoded descriptor, so queryLocalInterface with a matching
            // string returns it without a proxy.
            this.attachInterface(this, decode(0, 72, 954));
        }

        public static IDownloadStatusListener2 getDefaultImpl() {
            // Null unless Proxy2.sDefaultImpl has been assigned.
            return IDownloadStatusListener2.Stub.Proxy2.sDefaultImpl;
        }

        public static IDownloadStatusListener2 asInterface(IBinder obj)
        {
            // A null binder maps to a null listener rather than to a proxy.
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(decode(72, 144, 3928));
            // The instanceof check guards the cast: a local interface of another type falls
            // through to a new Proxy2 around the same binder.
            return localInterface != null && localInterface instanceof IDownloadStatusListener2 ? (IDownloadStatusListener2) localInterface: new IDownloadStatusListener2.Stub.Proxy2(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Decoded anew for each transaction. It serves as the reply for INTERFACE_TRANSACTION
            // and as the token that enforceInterface checks.
            String descriptor = decode(144, 216, -7072);
            switch (code)
            {
                case 1:
                    data.enforceInterface(descriptor);
                    // Reads the int flag written by Proxy2. A value of 0 means a null
                    // DownloadInfo; any other value means a parcelled DownloadInfo follows,
                    // rebuilt with DownloadInfo.CREATOR. These reads must stay in the same order
                    // as the proxy's writes.
                    onStatusChanged(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data): null);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    // Decodes the argument the same way as code 1. The boolean answer is sent
                    // after the no-exception header as an int, 1 for true and 0 for false.
                    boolean result = shouldRetry(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data): null);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                // Lets a client ask the binder for its descriptor without running either listener
                // method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling. When that returns false,
                    // Proxy2 treats it as the cue to use the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling-side implementation that marshals each method into a blocking transaction on the
         * held IBinder.
         */
        private static class Proxy2 implements IDownloadStatusListener2 {
            private static short[] ENCODED = {6318, 6306, 6304, 6371, 6334, 6334, 6371, 6316, 6307, 6313, 6335, 6306, 6308,
                    6313, 6371, 6334, 6306, 6318, 6308, 6316, 6305, 6319, 6316, 6334, 6312, 6371, 6313, 6306, 6330,
                    6307, 6305, 6306, 6316, 6313, 6312, 6335, 6371, 6313, 6312, 6333, 6312, 6307, 6313, 6371, 6276,
                    6281, 6306, 6330, 6307, 6305, 6306, 6316, 6313, 6286, 6306, 6304, 6333, 6305, 6312, 6329, 6312,
                    6284, 6308, 6313, 6305, 6277, 6316, 6307, 6313, 6305, 6312, 6335, 451, 463, 461, 398, 467, 467, 398,
                    449, 462, 452, 466, 463, 457, 452, 398, 467, 463, 451, 457, 449, 460, 450, 449, 467, 453, 398, 452,
                    463, 471, 462, 460, 463, 449, 452, 453, 466, 398, 452, 453, 464, 453, 462, 452, 398, 489, 484, 463,
                    471, 462, 460, 463, 449, 452, 483, 463, 461, 464, 460, 453, 468, 453, 481, 457, 452, 460, 488, 449,
                    462, 452, 460, 453, 466};
            private IBinder remote;
            /**
             * Process-wide fallback listener, consulted only after remote.transact returns false.
             */
            public static IDownloadStatusListener2 sDefaultImpl;

            // XOR-decodes the slice [start, end) of ENCODED with the given key
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }

            Proxy2(IBinder remote)
            {
                this.remote = remote;
            }

            public void onStatusChanged(DownloadInfo downloadInfo) throws RemoteException {
                // Pooled parcels. The finally block recycles both whether the call returns, falls
                // back or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decode(0, 72, 6349));
                    // The int presence flag lets null cross the binder. For example, a null
                    // downloadInfo is sent as just the token and 0, and onTransact then hands null
                    // to onStatusChanged.
                    if (downloadInfo != null)
                    {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }

                    // Flags 0 block until the remote side answers. Only a false return combined
                    // with a non-null default implementation redirects the call; in every other
                    // case the reply header is checked.
                    if (!remote.transact(1, data, reply, 0) && IDownloadStatusListener2.Stub.getDefaultImpl() != null)
                    {
                        IDownloadStatusListener2.Stub
                                .getDefaultImpl()
                                .onStatusChanged(downloadInfo);
                        return;
                    }

                    // Rethrows any exception the remote onTransact recorded in the reply.
                    // Otherwise it returns normally with nothing else to read.
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Exposes the remote binder, so the listener can be forwarded to another process
                // unchanged.
                return remote;
            }

            public boolean shouldRetry(DownloadInfo downloadInfo) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decode(72, 144, 416));
                    if (downloadInfo != null)
                    {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    // Stays false unless the reply's int is nonzero. A reply of 0 yields false,
                    // and a reply of 1 yields true.
                    boolean result = false;
                    // Follows the same fallback rule as onStatusChanged, but uses code 2 and
                    // returns the default implementation's boolean directly.
                    if (!remote.transact(2, data, reply, 0) && IDownloadStatusListener2.Stub
                            .getDefaultImpl() != null)
                    {
                        return IDownloadStatusListener2.Stub
                                .getDefaultImpl()
                                .shouldRetry(downloadInfo);
                    }
                    // The header must be read before the int result, because onTransact calls
                    // writeNoException first and writes the result second.
                    reply.readException();
                    if (reply.readInt() != 0)
                    {
                        result = true;
                    }

                    return result;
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
