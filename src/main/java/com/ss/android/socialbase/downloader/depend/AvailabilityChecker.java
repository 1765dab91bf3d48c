/*
 * Defines a Binder interface with one boolean query, isAvailable, and the code to call it across
 * processes. The side that answers subclasses the abstract stub. Its onTransact unpacks
 * transaction code 1, calls the subclass's isAvailable and writes the boolean back as an int. A
 * caller wraps a received IBinder with asInterface. That returns the same-process object directly,
 * or else a proxy that packs the call into a Parcel, sends it with transact and reads the int
 * back.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AvailabilityChecker extends IInterface {
    boolean isAvailable() throws RemoteException;

    public abstract class AvailabilityCheckerStub extends Binder implements AvailabilityChecker {
        /**
         * Holds three 68-entry slices, and decode turns each one into a descriptor string with its
         * own key: 0–68 for attachInterface, 68–136 for asInterface and 136–204 for onTransact.
         */
        private static short[] encoded = {6537, 6533, 6535, 6596, 6553, 6553, 6596, 6539, 6532, 6542, 6552, 6533, 6531, 6542, 6596, 6553, 6533, 6537, 6531, 6539, 6534, 6536, 6539, 6553, 6543, 6596, 6542, 6533, 6557, 6532, 6534, 6533, 6539, 6542, 6543, 6552, 6596, 6542, 6543, 6554, 6543, 6532, 6542, 6596, 6563, 6574, 6533, 6557, 6532, 6534, 6533, 6539, 6542, 6571, 6531, 6542, 6534, 6563, 6532, 6558, 6543, 6552, 6537, 6543, 6554, 6558, 6533, 6552, 4077, 4065, 4067, 4000, 4093, 4093, 4000, 4079, 4064, 4074, 4092, 4065, 4071, 4074, 4000, 4093, 4065, 4077, 4071, 4079, 4066, 4076, 4079, 4093, 4075, 4000, 4074, 4065, 4089, 4064, 4066, 4065, 4079, 4074, 4075, 4092, 4000, 4074, 4075, 4094, 4075, 4064, 4074, 4000, 4039, 4042, 4065, 4089, 4064, 4066, 4065, 4079, 4074, 4047, 4071, 4074, 4066, 4039, 4064, 4090, 4075, 4092, 4077, 4075, 4094, 4090, 4065, 4092, -11213, -11201, -11203, -11138, -11229, -11229, -11138, -11215, -11202, -11212, -11230, -11201, -11207, -11212, -11138, -11229, -11201, -11213, -11207, -11215, -11204, -11214, -11215, -11229, -11211, -11138, -11212, -11201, -11225, -11202, -11204, -11201, -11215, -11212, -11211, -11230, -11138, -11212, -11211, -11232, -11211, -11202, -11212, -11138, -11239, -11244, -11201, -11225, -11202, -11204, -11201, -11215, -11212, -11247, -11207, -11212, -11204, -11239, -11202, -11228, -11211, -11230, -11213, -11211, -11232, -11228, -11201, -11230};

        // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
        private static String decode(int start, int end, int key) {
            // The end must not be below the start, and both must lie within the table, or array
            // creation or indexing throws. Each short is XORed and then narrowed to a 16-bit char.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        public AvailabilityCheckerStub() {
            // Registers this object under its descriptor, so queryLocalInterface on this binder in
            // the same process can hand back the object itself instead of a proxy.
            attachInterface(this, decode(0, 68, 6634));
        }

        public static AvailabilityChecker asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A null lookup, or an object that is not an AvailabilityChecker, leads to a proxy
            // that makes every call through transact. Otherwise the local object is used and no
            // parceling happens.
            IInterface localInterface = binder.queryLocalInterface(decode(68, 136, 3982));
            return (localInterface == null || !(localInterface instanceof AvailabilityChecker)) ? new AvailabilityCheckerProxy(binder) : (AvailabilityChecker) localInterface;
        }

        /**
         * Returns the proxy's static sDefaultImpl, which is null until something assigns it.
         * Proxies fall back to it when transact returns false.
         */
        public static AvailabilityChecker getDefaultImpl() {
            return AvailabilityCheckerProxy.sDefaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = decode(136, 204, -11184);
            if (code != 1) {
                // 1598968902 is the interface descriptor request
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(descriptor);
                return true;
            }
            // enforceInterface checks the caller's interface token against the descriptor before
            // anything else is read, and throws SecurityException on a mismatch.
            data.enforceInterface(descriptor);
            boolean available = isAvailable();
            reply.writeNoException();
            // The boolean travels as an int: true becomes 1 and false becomes 0. The proxy maps
            // any non-zero value back to true.
            reply.writeInt(available ? 1 : 0);
            return true;
        }

        private static class AvailabilityCheckerProxy implements AvailabilityChecker {
            public static AvailabilityChecker sDefaultImpl;
            private static short[] encoded = {2912, 2924, 2926, 2861, 2928, 2928, 2861, 2914, 2925, 2919, 2929, 2924, 2922, 2919, 2861, 2928, 2924, 2912, 2922, 2914, 2927, 2913, 2914, 2928, 2918, 2861, 2919, 2924, 2932, 2925, 2927, 2924, 2914, 2919, 2918, 2929, 2861, 2919, 2918, 2931, 2918, 2925, 2919, 2861, 2890, 2887, 2924, 2932, 2925, 2927, 2924, 2914, 2919, 2882, 2922, 2919, 2927, 2890, 2925, 2935, 2918, 2929, 2912, 2918, 2931, 2935, 2924, 2929};
            private IBinder mRemote;

            // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            AvailabilityCheckerProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.ss.android.socialbase.downloader.depend.AvailabilityChecker
            public boolean isAvailable() throws RemoteException {
                // Both Parcels come from a pool and go back to it in the finally block, after the
                // result has been read. They are released even when transact or readException
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(decode(0, 68, 2819));
                    // If transact returns false and a default implementation is set, that
                    // implementation answers the call. If none is set, the reply is parsed anyway.
                    if (!this.mRemote.transact(1, data, reply, 0) && AvailabilityCheckerStub.getDefaultImpl() != null) {
                        return AvailabilityCheckerStub.getDefaultImpl().isAvailable();
                    }
                    // Rethrows an exception that the remote side wrote in place of
                    // writeNoException. Only after that is the int read: 1 gives true, 0 gives
                    // false.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
