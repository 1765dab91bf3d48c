/*
 * Queries an identifier service in another package over a bound Binder connection and returns its
 * supplier id and tracking-limit flag as an IdResult. queryIdInfo refuses to run on the main
 * thread, confirms the service package is installed, binds with an intent aimed at that package,
 * and blocks in ServiceWaiter until a connection callback hands over a binder. IdServiceProxy then
 * makes two raw transactions with hand-built parcels. The binding is released in a finally block
 * whether the calls succeed or throw.
 */
package com.ixtavio.cmn.deviceinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixtavio.cmn.an.log.Logger;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 通过AidlBinder调用方式实现获取OpenId服务
 */
public class OpenIdServiceClient {

    private static short[] encoded = {1781, 1757, 1757, 1749, 1758, 1751, 1779, 1750, 1787, 1750, 1767, 1734, 1755, 1758,
            1729, 7224, 7194, 7189, 7189, 7188, 7183, 7259, 7192, 7194, 7191, 7191, 7259, 7186, 7189, 7259, 7183, 7187,
            7198, 7259, 7190, 7194, 7186, 7189, 7259, 7183, 7187, 7177, 7198, 7194, 7199, 7255, 7259, 7202, 7188, 7182,
            7259, 7190, 7182, 7176, 7183, 7259, 7192, 7194, 7191, 7191, 7259, 7186, 7189, 7259, 7183, 7187, 7198, 7259,
            7188, 7183, 7187, 7198, 7177, 7259, 7183, 7187, 7177, 7198, 7194, 7199, 5303, 5307, 5305, 5370, 5301, 5306,
            5296, 5286, 5307, 5309, 5296, 5370, 5282, 5297, 5306, 5296, 5309, 5306, 5299, 8841, 8837, 8839, 8900, 8845,
            8837, 8837, 8845, 8838, 8847, 8900, 8843, 8836, 8846, 8856, 8837, 8835, 8846, 8900, 8845, 8839, 8857, 8900,
            8843, 8846, 8857, 8900, 8835, 8846, 8847, 8836, 8862, 8835, 8844, 8835, 8847, 8856, 8900, 8857, 8847, 8856,
            8860, 8835, 8841, 8847, 8900, 8889, 8894, 8875, 8888, 8894, 7187, 7199, 7197, 7262, 7191, 7199, 7199, 7191,
            7196, 7189, 7262, 7185, 7198, 7188, 7170, 7199, 7193, 7188, 7262, 7191, 7197, 7171};

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * One-shot bridge from the asynchronous connection callbacks to the blocking caller, built
     * around a queue that holds at most one binder.
     */
    private static final class ServiceWaiter implements ServiceConnection {
        /**
         * Plain field, read and written only by awaitBinder.
         */
        boolean used = false;

        /**
         * Sentinel queued for a null or dead binding, since the queue cannot hold null;
         * awaitBinder maps it back to null.
         */
        private static final IBinder NO_BINDER = new Binder();

        /**
         * Capacity one, so once a binder or the sentinel is queued, later offer calls return false
         * without blocking and their values are dropped.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        /**
         * Single use: a second call throws IllegalStateException. take() has no timeout and blocks
         * until onServiceConnected delivers a binder, or returns null when the binding is null or dies.
         */
        public IBinder awaitBinder() throws InterruptedException {
            if (used) {
                throw new IllegalStateException();
            }
            used = true;
            IBinder binder = binderQueue.take();
            return binder == NO_BINDER ? null : binder;
        }

        @Override
        public void onNullBinding(ComponentName componentName) {
            binderQueue.offer(NO_BINDER);
        }

        @Override
        public void onBindingDied(ComponentName componentName) {
            binderQueue.offer(NO_BINDER);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // put waits for room, while the failure callbacks use offer, which gives up when
                // the queue is full; an interrupt here is swallowed and nothing is queued.
                binderQueue.put(iBinder);
            } catch (InterruptedException ex) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * Hand-written client side of the remote interface: each call writes a decoded interface
     * token, sends a fixed transaction code and reads the reply.
     */
    private static final class IdServiceProxy implements IInterface {

        private static short[] encoded = {9121, 9133, 9135, 9196, 9125, 9133, 9133, 9125, 9134, 9127, 9196, 9123, 9132, 9126,
                9136, 9133, 9131, 9126, 9196, 9125, 9135, 9137, 9196, 9123, 9126, 9137, 9196, 9131, 9126, 9127, 9132,
                9142, 9131, 9124, 9131, 9127, 9136, 9196, 9131, 9132, 9142, 9127, 9136, 9132, 9123, 9134, 9196, 9099,
                9091, 9126, 9140, 9127, 9136, 9142, 9131, 9137, 9131, 9132, 9125, 9099, 9126, 9105, 9127, 9136, 9140,
                9131, 9121, 9127, 8854, 8858, 8856, 8923, 8850, 8858, 8858, 8850, 8857, 8848, 8923, 8852, 8859, 8849,
                8839, 8858, 8860, 8849, 8923, 8850, 8856, 8838, 8923, 8852, 8849, 8838, 8923, 8860, 8849, 8848, 8859,
                8833, 8860, 8851, 8860, 8848, 8839, 8923, 8860, 8859, 8833, 8848, 8839, 8859, 8852, 8857, 8923, 8892,
                8884, 8849, 8835, 8848, 8839, 8833, 8860, 8838, 8860, 8859, 8850, 8892, 8849, 8870, 8848, 8839, 8835,
                8860, 8854, 8848};

        private IBinder remote;

        // XOR-decodes a slice of this proxy's encoded table
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        public IdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String queryId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(decode(0, 68, 9154));
                remote.transact(1, data, reply, 0);
                // readException rethrows any exception the remote side wrote before its result, so
                // the string is only read from a successful reply.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels go back to the pool in finally, on success or failure, and are not
                // used afterwards.
                reply.recycle();
                data.recycle();
            }
        }

        public boolean queryTrackingLimit(boolean safe) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(decode(68, 136, 8949));
                // The flag travels as an int, 1 for true and 0 for false; queryIdInfo always
                // passes true.
                data.writeInt(safe ? 0x0001 : 0x0000);
                remote.transact(2, data, reply, 0);
                reply.readException();
                // Any non-zero reply counts as true, so a reply of 2 gives true just as 1 does.
                return reply.readInt() != 0x0000;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

    }

    public static IdResult queryIdInfo(Context context) throws PackageManager.NameNotFoundException, RemoteException, InterruptedException {
        // Compares the main looper with this thread's looper; on the main thread the blocking wait
        // below would stall it, so null is returned before any binding.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // We are on the UI thread, bail out
            Logger.e(decode(0, 15, 1714), decode(15, 80, 7291));
            return null;
        }

        // The result is ignored; the call matters for its NameNotFoundException, which ends the
        // method before binding when the service package is absent.
        context.getPackageManager().getPackageInfo(decode(80, 99, 5332), 0);

        ServiceWaiter waiter = new ServiceWaiter();
        Intent intent = new Intent(decode(99, 150, 8938));
        intent.setPackage(decode(150, 172, 7280));
        // If bindService returns false, no connection was set up, and null is returned without
        // unbinding.
        if (context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
            try {
                // Blocks until a callback queues a value; a null or dead binding gives null here.
                IBinder binder = waiter.awaitBinder();
                if (binder == null) {
                    return null;
                }
                IdServiceProxy proxy = new IdServiceProxy(binder);
                // The id is queried before the tracking flag; if either transaction throws, the
                // exception propagates after the unbind in finally.
                return new IdResult(proxy.queryId(), proxy.queryTrackingLimit(true));
            } finally {
                // Runs on every path after a successful bind, including the early null return and
                // thrown exceptions.
                context.unbindService(waiter);
            }
        }
        return null;
    }

    /**
     * Immutable pair of the supplier id, which is null when the reply string is null, and the
     * tracking-limit flag.
     */
    public final static class IdResult {

        private final String supplierId;
        private final boolean trackingLimited;

        IdResult(String supplierId, boolean trackingLimited) {
            this.supplierId = supplierId;
            this.trackingLimited = trackingLimited;
        }

        public String getSupplierId() {
            return supplierId;
        }

        public boolean isTrackingLimited() {
            return trackingLimited;
        }
    }
}
