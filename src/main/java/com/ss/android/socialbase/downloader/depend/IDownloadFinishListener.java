/*
 * Defines a Binder callback with a single call, onFinish, which takes no arguments and returns
 * nothing. Stub is the receiving side: a concrete subclass implements onFinish, and onTransact
 * turns transaction code 1 into a call to it. asInterface gives callers either the in-process
 * object or a Proxy2, which packs the call into a Parcel and sends it over the IBinder. If the
 * remote transact reports the code as unhandled, Proxy2 falls back to the static sDefaultImpl when
 * one is set. Each class builds its interface token strings at run time from its own ENCODED table
 * through decode.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadFinishListener extends IInterface {

    void onFinish() throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadFinishListener {
        /**
         * Character table read only by this class's decode. Each use below gives its start, end
         * and key, so changing any entry changes the token strings the Stub registers and checks.
         */
        private static short[] ENCODED = {2003, 2015, 2013, 1950, 1987, 1987, 1950, 2001, 2014, 2004, 1986, 2015, 2009, 2004,
                1950, 1987, 2015, 2003, 2009, 2001, 2012, 2002, 2001, 1987, 2005, 1950, 2004, 2015, 1991, 2014, 2012,
                2015, 2001, 2004, 2005, 1986, 1950, 2004, 2005, 1984, 2005, 2014, 2004, 1950, 2041, 2036, 2015, 1991,
                2014, 2012, 2015, 2001, 2004, 2036, 2009, 1987, 2011, 2019, 1984, 2001, 2003, 2005, 2033, 2009, 2004,
                2012, 2035, 2001, 2012, 2012, 2002, 2001, 2003, 2011, 1512, 1508, 1510, 1445, 1528, 1528, 1445, 1514,
                1509, 1519, 1529, 1508, 1506, 1519, 1445, 1528, 1508, 1512, 1506, 1514, 1511, 1513, 1514, 1528, 1518,
                1445, 1519, 1508, 1532, 1509, 1511, 1508, 1514, 1519, 1518, 1529, 1445, 1519, 1518, 1531, 1518, 1509,
                1519, 1445, 1474, 1487, 1508, 1532, 1509, 1511, 1508, 1514, 1519, 1487, 1506, 1528, 1504, 1496, 1531,
                1514, 1512, 1518, 1482, 1506, 1519, 1511, 1480, 1514, 1511, 1511, 1513, 1514, 1512, 1504, -8794, -8790,
                -8792, -8725, -8778, -8778, -8725, -8796, -8789, -8799, -8777, -8790, -8788, -8799, -8725, -8778, -8790,
                -8794, -8788, -8796, -8791, -8793, -8796, -8778, -8800, -8725, -8799, -8790, -8782, -8789, -8791, -8790,
                -8796, -8799, -8800, -8777, -8725, -8799, -8800, -8779, -8800, -8789, -8799, -8725, -8820, -8831, -8790,
                -8782, -8789, -8791, -8790, -8796, -8799, -8831, -8788, -8778, -8786, -8810, -8779, -8796, -8794, -8800,
                -8828, -8788, -8799, -8791, -8826, -8796, -8791, -8791, -8793, -8796, -8794, -8786};

        // XOR-decodes the slice [start, end) of ENCODED with the given key
        private static String decode(int start, int end, int key) {
            // The result length is end - start, so decode(0, 74, k) yields 74 chars, and an end
            // below start would give a negative array size and throw. Each short is XORed with the
            // int key, and the cast to char keeps only the low 16 bits.
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        public Stub()
        {
            // Registers this object under the decoded token, so a queryLocalInterface call with a
            // matching descriptor returns it directly instead of a proxy.
            this.attachInterface(this, decode(0, 74, 1968));
        }

        /**
         * Returns the fallback implementation kept in Proxy2.sDefaultImpl, which stays null until
         * something assigns that field.
         */
        public static IDownloadFinishListener getDefaultImpl() {
            return IDownloadFinishListener.Stub.Proxy2.sDefaultImpl;
        }

        /**
         * 构造 ipc 接口
         */
        public static IDownloadFinishListener asInterface(IBinder obj)
        {
            // A null binder gives a null listener, so callers such as IRangeVerifier's onTransact
            // can pass an absent listener straight through.
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(decode(74, 148, 1419));
            // If the binder holds a local IDownloadFinishListener under the queried descriptor,
            // calls go to it directly. Otherwise the calls are marshalled by a new Proxy2 around
            // the binder.
            return localInterface != null && localInterface instanceof IDownloadFinishListener? (IDownloadFinishListener) localInterface: new IDownloadFinishListener.Stub.Proxy2(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Decoded on every incoming transaction. It is written back for INTERFACE_TRANSACTION
            // and checked against the token at the head of the data for code 1.
            String descriptor = decode(148, 222, -8763);
            if (code != 1) {
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(descriptor);
                    return true;
                } else {
                    return super.onTransact(code, data, reply, flags);
                }
            } else {
                // enforceInterface throws a SecurityException when the caller's token differs, so
                // onFinish runs only for callers that wrote the matching token.
                data.enforceInterface(descriptor);
                onFinish();
                // Marks success in the reply; Proxy2.onFinish reads this header with
                // readException.
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Client-side half: holds the remote IBinder and turns each onFinish call into a
         * synchronous transaction with code 1 and no arguments.
         */
        private static class Proxy2 implements IDownloadFinishListener {
            private static short[] ENCODED = {1388, 1376, 1378, 1313, 1404, 1404, 1313, 1390, 1377, 1387, 1405, 1376, 1382,
                    1387, 1313, 1404, 1376, 1388, 1382, 1390, 1379, 1389, 1390, 1404, 1386, 1313, 1387, 1376, 1400,
                    1377, 1379, 1376, 1390, 1387, 1386, 1405, 1313, 1387, 1386, 1407, 1386, 1377, 1387, 1313, 1350,
                    1355, 1376, 1400, 1377, 1379, 1376, 1390, 1387, 1355, 1382, 1404, 1380, 1372, 1407, 1390, 1388,
                    1386, 1358, 1382, 1387, 1379, 1356, 1390, 1379, 1379, 1389, 1390, 1388, 1380};
            private IBinder remote;
            /**
             * Shared static fallback, used only when remote.transact returns false;
             * Stub.getDefaultImpl reads it.
             */
            public static IDownloadFinishListener sDefaultImpl;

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

            public void onFinish() throws RemoteException
            {
                // Both parcels come from the system pool and are recycled in the finally block, so
                // they are returned even if transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try{
                    data.writeInterfaceToken(decode(0, 74, 1295));
                    // Flags 0 make this a blocking two-way call. If transact succeeded, or no
                    // fallback is set, the reply header is read, which rethrows any exception the
                    // remote side wrote. Only a false return with a fallback present goes to the
                    // default implementation.
                    if (this.remote.transact(1, data, reply, 0) || IDownloadFinishListener.Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                        return;
                    }

                    IDownloadFinishListener.Stub.getDefaultImpl().onFinish();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than this proxy, so passing this
                // listener on to another process forwards the same binder.
                return remote;
            }
        }
    }
}
