/*
 * Defines a Binder interface that takes two strings and returns a Uri or null, with a stub for the
 * answering side and a proxy for callers. Under transaction code 1, the proxy writes the interface
 * token and then the two strings in order. The stub's onTransact reads them in the same order,
 * calls the subclass's query and writes a presence flag followed by the Uri. asInterface returns
 * the same-process object when one is registered, and otherwise a proxy over transact.
 */
package com.ss.android.socialbase.downloader.depend;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UriProvider extends IInterface {
    Uri query(String first, String second) throws RemoteException;

    public abstract class UriProviderStub extends Binder implements UriProvider {
        /**
         * Three 69-entry slices decode to descriptors, each with its own key: 0–69 for
         * attachInterface, 69–138 for asInterface and 138–207 for onTransact.
         */
        private static short[] encoded = {4410, 4406, 4404, 4471, 4394, 4394, 4471, 4408, 4407, 4413, 4395, 4406, 4400, 4413, 4471, 4394, 4406, 4410, 4400, 4408, 4405, 4411, 4408, 4394, 4412, 4471, 4413, 4406, 4398, 4407, 4405, 4406, 4408, 4413, 4412, 4395, 4471, 4413, 4412, 4393, 4412, 4407, 4413, 4471, 4368, 4381, 4406, 4398, 4407, 4405, 4406, 4408, 4413, 4376, 4400, 4413, 4405, 4383, 4400, 4405, 4412, 4361, 4395, 4406, 4399, 4400, 4413, 4412, 4395, 1810, 1822, 1820, 1887, 1794, 1794, 1887, 1808, 1823, 1813, 1795, 1822, 1816, 1813, 1887, 1794, 1822, 1810, 1816, 1808, 1821, 1811, 1808, 1794, 1812, 1887, 1813, 1822, 1798, 1823, 1821, 1822, 1808, 1813, 1812, 1795, 1887, 1813, 1812, 1793, 1812, 1823, 1813, 1887, 1848, 1845, 1822, 1798, 1823, 1821, 1822, 1808, 1813, 1840, 1816, 1813, 1821, 1847, 1816, 1821, 1812, 1825, 1795, 1822, 1799, 1816, 1813, 1812, 1795, -9792, -9780, -9778, -9843, -9776, -9776, -9843, -9790, -9779, -9785, -9775, -9780, -9782, -9785, -9843, -9776, -9780, -9792, -9782, -9790, -9777, -9791, -9790, -9776, -9786, -9843, -9785, -9780, -9772, -9779, -9777, -9780, -9790, -9785, -9786, -9775, -9843, -9785, -9786, -9773, -9786, -9779, -9785, -9843, -9750, -9753, -9780, -9772, -9779, -9777, -9780, -9790, -9785, -9758, -9782, -9785, -9777, -9755, -9782, -9777, -9786, -9741, -9775, -9780, -9771, -9782, -9785, -9786, -9775};

        // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        public UriProviderStub() {
            // Registering the descriptor lets a same-process lookup return this object without any
            // parceling.
            attachInterface(this, decode(0, 69, 4441));
        }

        /**
         * Returns the proxy's static sDefaultImpl, which is null until something assigns it, and
         * which the proxy uses when transact returns false.
         */
        public static UriProvider getDefaultImpl() {
            return UriProviderProxy.sDefaultImpl;
        }

        public static UriProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A failed lookup, or an object of another type, leads to a proxy that sends each
            // query through transact.
            IInterface localInterface = binder.queryLocalInterface(decode(69, 138, 1905));
            return (localInterface == null || !(localInterface instanceof UriProvider)) ? new UriProviderProxy(binder) : (UriProvider) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = decode(138, 207, -9821);
            if (code != 1) {
                // 1598968902 is the interface descriptor request
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(descriptor);
                return true;
            }
            data.enforceInterface(descriptor);
            // Java evaluates arguments left to right, so the first readString becomes first and
            // the second becomes second, mirroring the proxy's write order.
            Uri uri = query(data.readString(), data.readString());
            reply.writeNoException();
            // The leading int marks presence: 1 followed by the Uri's own parcel form, or 0 alone
            // for null, so a null result survives the trip.
            if (uri != null) {
                reply.writeInt(1);
                // Flag value 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the Uri as
                // a return value.
                uri.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class UriProviderProxy implements UriProvider {
            public static UriProvider sDefaultImpl;
            /**
             * A single 69-entry slice, which decode turns with its key into the token written
             * before each query.
             */
            private static short[] encoded = {265, 261, 263, 324, 281, 281, 324, 267, 260, 270, 280, 261, 259, 270, 324, 281, 261, 265, 259, 267, 262, 264, 267, 281, 271, 324, 270, 261, 285, 260, 262, 261, 267, 270, 271, 280, 324, 270, 271, 282, 271, 260, 270, 324, 291, 302, 261, 285, 260, 262, 261, 267, 270, 299, 259, 270, 262, 300, 259, 262, 271, 314, 280, 261, 284, 259, 270, 271, 280};
            private IBinder mRemote;

            // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            UriProviderProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.ss.android.socialbase.downloader.depend.UriProvider
            public Uri query(String first, String second) throws RemoteException {
                // The pooled Parcels are recycled in finally, after the Uri has been rebuilt, so
                // they are freed even if transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decode(0, 69, 362));
                    data.writeString(first);
                    data.writeString(second);
                    // The reply is parsed when transact succeeds, or when there is no default.
                    // Only a failed transact with a default set hands the query to that default
                    // with the same two strings.
                    if (this.mRemote.transact(1, data, reply, 0) || UriProviderStub.getDefaultImpl() == null) {
                        reply.readException();
                        // Reads the presence flag first. A 0 yields null without reading further,
                        // and any other value rebuilds the Uri through Uri.CREATOR.
                        return reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(reply) : null;
                    }
                    return UriProviderStub.getDefaultImpl().query(first, second);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
