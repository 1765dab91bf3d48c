/*
 * Defines a Binder interface for storing and fetching a string and for fetching an int array, with
 * a stub for the serving side and a proxy for callers. Three transaction codes identify the calls:
 * 1 for setText, 2 for getText and 3 for getIds. The stub's onTransact and the proxy methods must
 * agree on these numbers and on the order of values in each Parcel. asInterface chooses between
 * the local object and a proxy, and each proxy method falls back to a static default
 * implementation when transact returns false.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TextStore extends IInterface {
    int[] getIds() throws RemoteException;

    String getText() throws RemoteException;

    void setText(String text) throws RemoteException;

    public abstract class TextStoreStub extends Binder implements TextStore {
        /**
         * Three 70-entry slices decode to descriptors, each with its own key: 0–70 for
         * attachInterface, 70–140 for asInterface and 140–210 for onTransact.
         */
        private static short[] encoded = {5009, 5021, 5023, 5084, 4993, 4993, 5084, 5011, 5020, 5014, 4992, 5021, 5019, 5014, 5084, 4993, 5021, 5009, 5019, 5011, 5022, 5008, 5011, 4993, 5015, 5084, 5014, 5021, 4997, 5020, 5022, 5021, 5011, 5014, 5015, 4992, 5084, 5014, 5015, 4994, 5015, 5020, 5014, 5084, 5051, 5046, 5021, 4997, 5020, 5022, 5021, 5011, 5014, 5043, 5019, 5014, 5022, 5055, 5021, 5020, 5019, 4998, 5021, 4992, 5046, 5015, 4994, 5015, 5020, 5014, 8138, 8134, 8132, 8071, 8154, 8154, 8071, 8136, 8135, 8141, 8155, 8134, 8128, 8141, 8071, 8154, 8134, 8138, 8128, 8136, 8133, 8139, 8136, 8154, 8140, 8071, 8141, 8134, 8158, 8135, 8133, 8134, 8136, 8141, 8140, 8155, 8071, 8141, 8140, 8153, 8140, 8135, 8141, 8071, 8160, 8173, 8134, 8158, 8135, 8133, 8134, 8136, 8141, 8168, 8128, 8141, 8133, 8164, 8134, 8135, 8128, 8157, 8134, 8155, 8173, 8140, 8153, 8140, 8135, 8141, -7112, -7116, -7114, -7051, -7128, -7128, -7051, -7110, -7115, -7105, -7127, -7116, -7118, -7105, -7051, -7128, -7116, -7112, -7118, -7110, -7113, -7111, -7110, -7128, -7106, -7051, -7105, -7116, -7124, -7115, -7113, -7116, -7110, -7105, -7106, -7127, -7051, -7105, -7106, -7125, -7106, -7115, -7105, -7051, -7150, -7137, -7116, -7124, -7115, -7113, -7116, -7110, -7105, -7142, -7118, -7105, -7113, -7146, -7116, -7115, -7118, -7121, -7116, -7127, -7137, -7106, -7125, -7106, -7115, -7105};

        // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
        private static String decode(int start, int end, int key) {
            // The start and end must satisfy start <= end, and both must lie within the table, or
            // this throws. Each short is XORed with the key and narrowed to a char.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        public TextStoreStub() {
            // Attaching the descriptor lets asInterface hand this same object back to callers in
            // the same process.
            attachInterface(this, decode(0, 70, 5106));
        }

        public static TextStore asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Anything that is not a local TextStore, including a failed lookup, is wrapped in a
            // proxy, so each call becomes a transact on the binder.
            IInterface localInterface = binder.queryLocalInterface(decode(70, 140, 8105));
            return (localInterface == null || !(localInterface instanceof TextStore)) ? new TextStoreProxy(binder) : (TextStore) localInterface;
        }

        /**
         * Returns the proxy's static sDefaultImpl, which stays null until something assigns it.
         */
        public static TextStore getDefaultImpl() {
            return TextStoreProxy.sDefaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor is rebuilt on every transaction. It is used both to check incoming
            // tokens and to answer the descriptor request.
            String descriptor = decode(140, 210, -7077);
            if (code == 1) {
                // Each branch checks the interface token first, so a caller that wrote a different
                // token gets a SecurityException before any argument is read.
                data.enforceInterface(descriptor);
                // setText sends nothing back, so the reply carries only the no-exception marker,
                // which the proxy's readException consumes.
                setText(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface(descriptor);
                String text = getText();
                reply.writeNoException();
                // A null result is written as a null string, and the proxy's readString reads it
                // back as null.
                reply.writeString(text);
                return true;
            } else if (code != 3) {
                // 1598968902 is the interface descriptor request
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(descriptor);
                return true;
            } else {
                data.enforceInterface(descriptor);
                int[] ids = getIds();
                reply.writeNoException();
                // writeIntArray writes the length and then the elements. A null array is written
                // as length -1, which createIntArray turns back into null.
                reply.writeIntArray(ids);
                return true;
            }
        }

        private static class TextStoreProxy implements TextStore {
            public static TextStore sDefaultImpl;
            /**
             * Three 70-entry slices, one for each proxy method's token: getText uses 0–70, setText
             * uses 70–140 and getIds uses 140–210.
             */
            private static short[] encoded = {9579, 9575, 9573, 9510, 9595, 9595, 9510, 9577, 9574, 9580, 9594, 9575, 9569, 9580, 9510, 9595, 9575, 9579, 9569, 9577, 9572, 9578, 9577, 9595, 9581, 9510, 9580, 9575, 9599, 9574, 9572, 9575, 9577, 9580, 9581, 9594, 9510, 9580, 9581, 9592, 9581, 9574, 9580, 9510, 9537, 9548, 9575, 9599, 9574, 9572, 9575, 9577, 9580, 9545, 9569, 9580, 9572, 9541, 9575, 9574, 9569, 9596, 9575, 9594, 9548, 9581, 9592, 9581, 9574, 9580, 2460, 2448, 2450, 2513, 2444, 2444, 2513, 2462, 2449, 2459, 2445, 2448, 2454, 2459, 2513, 2444, 2448, 2460, 2454, 2462, 2451, 2461, 2462, 2444, 2458, 2513, 2459, 2448, 2440, 2449, 2451, 2448, 2462, 2459, 2458, 2445, 2513, 2459, 2458, 2447, 2458, 2449, 2459, 2513, 2486, 2491, 2448, 2440, 2449, 2451, 2448, 2462, 2459, 2494, 2454, 2459, 2451, 2482, 2448, 2449, 2454, 2443, 2448, 2445, 2491, 2458, 2447, 2458, 2449, 2459, 1435, 1431, 1429, 1494, 1419, 1419, 1494, 1433, 1430, 1436, 1418, 1431, 1425, 1436, 1494, 1419, 1431, 1435, 1425, 1433, 1428, 1434, 1433, 1419, 1437, 1494, 1436, 1431, 1423, 1430, 1428, 1431, 1433, 1436, 1437, 1418, 1494, 1436, 1437, 1416, 1437, 1430, 1436, 1494, 1457, 1468, 1431, 1423, 1430, 1428, 1431, 1433, 1436, 1465, 1425, 1436, 1428, 1461, 1431, 1430, 1425, 1420, 1431, 1418, 1468, 1437, 1416, 1437, 1430, 1436};
            private IBinder mRemote;

            // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            TextStoreProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.ss.android.socialbase.downloader.depend.TextStore
            public String getText() throws RemoteException {
                // The pooled Parcels are recycled in finally, only after the string has been read
                // out of the reply.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decode(0, 70, 9480));
                    // The reply is parsed when transact succeeds, or when it fails with no default
                    // set. Only a failed transact with a default set hands the call to that
                    // default.
                    if (this.mRemote.transact(2, data, reply, 0) || TextStoreStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return TextStoreStub.getDefaultImpl().getText();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.ss.android.socialbase.downloader.depend.TextStore
            public void setText(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decode(70, 140, 2559));
                    // The text follows the token, which matches the stub's single readString for
                    // code 1.
                    data.writeString(text);
                    if (this.mRemote.transact(1, data, reply, 0) || TextStoreStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        TextStoreStub.getDefaultImpl().setText(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.ss.android.socialbase.downloader.depend.TextStore
            public int[] getIds() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decode(140, 210, 1528));
                    if (this.mRemote.transact(3, data, reply, 0) || TextStoreStub.getDefaultImpl() == null) {
                        reply.readException();
                        // createIntArray allocates a new array sized from the length the stub
                        // wrote. For example, length 3 followed by three ints gives a
                        // three-element array.
                        return reply.createIntArray();
                    }
                    return TextStoreStub.getDefaultImpl().getIds();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
