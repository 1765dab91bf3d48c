/*
 * Defines a Binder interface with one call, verifyRange, which passes a start and end position
 * plus an optional IDownloadFinishListener and gets a boolean back. Proxy2 writes the token,
 * startPos, endPos and the listener's binder in that order and sends transaction code
 * TRANSACTION_VERIFYRANGE. Stub.onTransact reads the values in the same order, turns the binder
 * back into a listener through IDownloadFinishListener.Stub.asInterface, and writes the result as
 * an int. The listener crosses processes as a live binder, so the verifying side can call onFinish
 * back on the caller. asInterface and the static sDefaultImpl fallback work the same way as in the
 * two listener interfaces.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRangeVerifier extends IInterface {
    boolean verifyRange(long startPos, long endPos, IDownloadFinishListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IRangeVerifier {
        /**
         * Token table read only through decode here. Slices [0, 73), [73, 146) and [146, 219)
         * serve the constructor, asInterface and onTransact, each with a different key.
         */
        private static short[] ENCODED = {6406, 6410, 6408, 6475, 6422, 6422, 6475, 6404, 6411, 6401, 6423, 6410, 6412, 6401,
                6475, 6422, 6410, 6406, 6412, 6404, 6409, 6407, 6404, 6422, 6400, 6475, 6401, 6410, 6418, 6411, 6409,
                6410, 6404, 6401, 6400, 6423, 6475, 6401, 6400, 6421, 6400, 6411, 6401, 6475, 6444, 6433, 6410, 6418,
                6411, 6409, 6410, 6404, 6401, 6433, 6412, 6422, 6414, 6454, 6421, 6404, 6406, 6400, 6436, 6412, 6401,
                6409, 6445, 6404, 6411, 6401, 6409, 6400, 6423, 7224, 7220, 7222, 7285, 7208, 7208, 7285, 7226, 7221,
                7231, 7209, 7220, 7218, 7231, 7285, 7208, 7220, 7224, 7218, 7226, 7223, 7225, 7226, 7208, 7230, 7285,
                7231, 7220, 7212, 7221, 7223, 7220, 7226, 7231, 7230, 7209, 7285, 7231, 7230, 7211, 7230, 7221, 7231,
                7285, 7186, 7199, 7220, 7212, 7221, 7223, 7220, 7226, 7231, 7199, 7218, 7208, 7216, 7176, 7211, 7226,
                7224, 7230, 7194, 7218, 7231, 7223, 7187, 7226, 7221, 7231, 7223, 7230, 7209, -15253, -15257, -15259,
                -15322, -15237, -15237, -15322, -15255, -15258, -15252, -15238, -15257, -15263, -15252, -15322, -15237,
                -15257, -15253, -15263, -15255, -15260, -15254, -15255, -15237, -15251, -15322, -15252, -15257, -15233,
                -15258, -15260, -15257, -15255, -15252, -15251, -15238, -15322, -15252, -15251, -15240, -15251, -15258,
                -15252, -15322, -15295, -15284, -15257, -15233, -15258, -15260, -15257, -15255, -15252, -15284, -15263,
                -15237, -15261, -15269, -15240, -15255, -15253, -15251, -15287, -15263, -15252, -15260, -15296, -15255,
                -15258, -15252, -15260, -15251, -15238};

        /**
         * Transaction code shared by Stub.onTransact and Proxy2.verifyRange; both sides must use
         * the same value for the call to be dispatched.
         */
        static final int TRANSACTION_VERIFYRANGE = 1;

        // XOR-decodes the slice [start, end) of ENCODED with the given key
        private static String decode(int start, int end, int key) {
            // Yields end - start chars, which is 73 for each call here. The XOR with the int key
            // is narrowed to char, so only the low 16 bits remain.
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        public Stub()
        {
            // Attaches the decoded descriptor, so a matching queryLocalInterface returns this
            // object directly.
            this.attachInterface(this, decode(0, 73, 6501));
        }

        public static IRangeVerifier getDefaultImpl() {
            // Returns Proxy2.sDefaultImpl, which is null until assigned.
            return Proxy2.sDefaultImpl;
        }

        /**
         * 构造 ipc 接口
         */
        public static IRangeVerifier asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(decode(73, 146, 7259));
            // A local IRangeVerifier is returned as is, so an in-process call skips parcelling and
            // the listener reaches verifyRange as the same object. Any other binder is wrapped in
            // a new Proxy2.
            return localInterface != null && localInterface instanceof IRangeVerifier? (IRangeVerifier) localInterface: new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Decoded for each transaction. It is written back for INTERFACE_TRANSACTION and
            // checked by enforceInterface for the verify code.
            String descriptor = decode(146, 219, -15352);
            if (code != TRANSACTION_VERIFYRANGE) {
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(descriptor);
                    return true;
                } else {
                    // Other codes go to Binder's default handling. A false return there makes
                    // Proxy2 try its default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            } else {
                data.enforceInterface(descriptor);
                // Java evaluates arguments left to right, so the first readLong is startPos and
                // the second is endPos, matching Proxy2's write order. Through asInterface, a null
                // binder becomes a null listener, and a binder from another process becomes an
                // IDownloadFinishListener proxy.
                boolean result = verifyRange(data.readLong(), data.readLong(), IDownloadFinishListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                // The result follows the no-exception header as 1 for true and 0 for false.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
        }

        /**
         * Calling side: holds the remote binder and marshals verifyRange into a blocking
         * transaction.
         */
        private static class Proxy2 implements IRangeVerifier {
            private static short[] ENCODED = {4225, 4237, 4239, 4300, 4241, 4241, 4300, 4227, 4236, 4230, 4240, 4237, 4235,
                    4230, 4300, 4241, 4237, 4225, 4235, 4227, 4238, 4224, 4227, 4241, 4231, 4300, 4230, 4237, 4245,
                    4236, 4238, 4237, 4227, 4230, 4231, 4240, 4300, 4230, 4231, 4242, 4231, 4236, 4230, 4300, 4267,
                    4262, 4237, 4245, 4236, 4238, 4237, 4227, 4230, 4262, 4235, 4241, 4233, 4273, 4242, 4227, 4225,
                    4231, 4259, 4235, 4230, 4238, 4266, 4227, 4236, 4230, 4238, 4231, 4240};
            private IBinder remote;
            /**
             * Static fallback, used only when remote.transact returns false.
             */
            public static IRangeVerifier sDefaultImpl;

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

            public boolean verifyRange(long startPos, long endPos, IDownloadFinishListener listener) throws RemoteException
            {
                // Pooled parcels, recycled in finally whatever path the call takes.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(decode(0, 73, 4322));
                    data.writeLong(startPos);
                    data.writeLong(endPos);
                    // Sends the listener's binder rather than the object itself. For
                    // IDownloadFinishListener's Stub that is the Stub; for its Proxy2 it is the
                    // binder the proxy wraps. A null listener is sent as a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder(): null);
                    // Starts as false and becomes true only when the reply's int is nonzero, for
                    // example the 1 that onTransact writes for a true result.
                    boolean result = false;
                    // Flags 0 block until the remote verifyRange returns. A false transact with a
                    // default implementation set forwards the same three arguments to it;
                    // otherwise the reply is read.
                    if (!remote.transact(Stub.TRANSACTION_VERIFYRANGE, data, reply, 0)&& IRangeVerifier.Stub.getDefaultImpl() != null)
                    {
                        return IRangeVerifier.Stub
                                .getDefaultImpl()
                                .verifyRange(startPos,  endPos,  listener);
                    }

                    // Must come before readInt, since onTransact writes the no-exception header
                    // before the result.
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

            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
