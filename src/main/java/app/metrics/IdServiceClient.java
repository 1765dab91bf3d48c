/*
 * Fetches an identifier string from another app's bound service and returns it, or null on any
 * failure. fetchId calls bindForId, which first checks that a package is installed and then binds
 * to a service by action and package. It waits for the binder through ServiceConnector, wraps it
 * in IdServiceProxy and makes two synchronous Binder transactions: getId, then isEnabled. The
 * answers go into an IdResult, and the service is unbound whether those calls succeed or throw.
 * Every string the code needs comes from decode over the class's own table.
 */
package app.metrics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class IdServiceClient {

    /**
     * Holds the characters of several strings in one table. Each string occupies its own index
     * range and has its own XOR key.
     */
    private static short[] encoded = {1222, 1226, 1224, 1163, 1220, 1227, 1217, 1239, 1226, 1228, 1217, 1163, 1235, 1216,
            1227, 1217, 1228, 1227, 1218, 9171, 9183, 9181, 9118, 9175, 9183, 9183, 9175, 9180, 9173, 9118, 9169, 9182,
            9172, 9154, 9183, 9177, 9172, 9118, 9175, 9181, 9155, 9118, 9169, 9172, 9155, 9118, 9177, 9172, 9173, 9182,
            9156, 9177, 9174, 9177, 9173, 9154, 9118, 9155, 9173, 9154, 9158, 9177, 9171, 9173, 9118, 9187, 9188, 9201,
            9186, 9188, 7880, 7876, 7878, 7813, 7884, 7876, 7876, 7884, 7879, 7886, 7813, 7882, 7877, 7887, 7897, 7876,
            7874, 7887, 7813, 7884, 7878, 7896, 9389, 9349, 9349, 9357, 9350, 9359, 9418, 9402, 9350, 9355, 9363, 9418,
            9353, 9349, 9348, 9348, 9359, 9353, 9374, 9347, 9349, 9348, 9418, 9356, 9355, 9347, 9350, 9359, 9358};
    /**
     * Builds a string of end minus start chars from the half-open range [start, end). Each char is
     * the stored short XORed with key and then cast to char.
     */
    private static String decode(int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < (end - start); i++) { charArray[i] = (char) (encoded[(start + i)] ^ key); }
        return new String(charArray);
    }

    /**
     * Returns null on any failure: package absent, bind refused, remote error, timeout or interrupt.
     */
    public static String fetchId(final Context context) {
        try {
            // bindForId either returns a result or throws; the throw is caught below and turned
            // into null.
            final IdResult idResult = bindForId(context);
            if (idResult == null) {
                return null;
            }
            // Only the id reaches the caller; the result's second field is not read here.
            return idResult.getId();
        }
        catch (Exception e) {
            return null;
        }
    }

    private static IdResult bindForId(Context context) throws Exception {
        try {
            // getPackageInfo throws when the package is not installed. That aborts before any bind
            // is attempted, and fetchId then returns null.
            context.getPackageManager().getPackageInfo(decode(0, 19, 1189), 0);
        } catch (Exception e) { throw e; }

        final ServiceConnector connection = new ServiceConnector();
        final Intent intent = new Intent(decode(19, 70, 9136));
        // Setting a package makes the intent explicit, so only that app's service can answer the
        // bind.
        intent.setPackage(decode(70, 92, 7851));
        // BIND_AUTO_CREATE starts the service if needed. A false return means the system found no
        // service to bind.
        boolean binded = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Unbinding even after a refused bind clears the connection the system may still hold; the
        // IOException then surfaces as null from fetchId.
        if (!binded) { context.unbindService(connection); throw new IOException(decode(92, 121, 9450)); }
        // The unbind in the finally block runs after both transactions, so the binder is used only
        // while the binding is held.
        try {
            // Blocks until the service connects or the wait times out. ServiceConnection callbacks
            // arrive on the main thread, so calling this on the main thread always times out.
            final IBinder iBinder = connection.awaitBinder();
            final IdServiceProxy service = new IdServiceProxy(iBinder);
            // Both calls go to the same binder in this order. isEnabled is always sent true, and
            // any RemoteException propagates to fetchId.
            return new IdResult(service.getId(), service.isEnabled(true));
        } catch (Exception e) { throw e; }
        finally { context.unbindService(connection); }
    }

    /**
     * Hands the binder from the connection callback to the thread waiting in awaitBinder through a
     * one-slot queue. It serves a single wait.
     */
    private static final class ServiceConnector implements ServiceConnection{

        /**
         * Capacity 1: the first binder delivered is kept until awaitBinder takes it.
         */
        private final LinkedBlockingQueue<IBinder> binders;
        /**
         * Set on the first awaitBinder call. A second call throws IllegalStateException, so each
         * connector serves one bind.
         */
        boolean bound;

        private ServiceConnector() {
            bound = false;
            binders = new LinkedBlockingQueue<IBinder>(1);
        }

        public IBinder awaitBinder() throws InterruptedException, TimeoutException {
            if (this.bound) {
                throw new IllegalStateException();
            }
            this.bound = true;
            // Waits at most 10 seconds. A null from poll means no connection callback arrived in
            // time and becomes a TimeoutException.
            IBinder binder = this.binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException();
            }
            return binder;
        }


        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // put blocks while the slot is full, for example if the service reconnects before
                // the first binder was taken. An interrupt here is swallowed.
                this.binders.put(binder);
            }
            catch (final InterruptedException ex) {}
        }

        /**
         * A disconnect is ignored; a binder already queued stays in the queue.
         */
        @Override
        public void onServiceDisconnected(final ComponentName name) {
        }
    }

    /**
     * Client side of a Binder interface. Each call writes an interface token and its arguments,
     * transacts synchronously with flags 0, reads the exception header and then the return value.
     */
    private static final class IdServiceProxy implements IInterface {

        /**
         * Its own table, separate from the outer class's, holding the two interface tokens.
         */
        private static short[] encoded = {8818, 8830, 8828, 8767, 8822, 8830, 8830, 8822, 8829, 8820, 8767, 8816, 8831, 8821,
                8803, 8830, 8824, 8821, 8767, 8822, 8828, 8802, 8767, 8816, 8821, 8802, 8767, 8824, 8821, 8820, 8831,
                8805, 8824, 8823, 8824, 8820, 8803, 8767, 8824, 8831, 8805, 8820, 8803, 8831, 8816, 8829, 8767, 8792,
                8784, 8821, 8807, 8820, 8803, 8805, 8824, 8802, 8824, 8831, 8822, 8792, 8821, 8770, 8820, 8803, 8807,
                8824, 8818, 8820, 1390, 1378, 1376, 1315, 1386, 1378, 1378, 1386, 1377, 1384, 1315, 1388, 1379, 1385,
                1407, 1378, 1380, 1385, 1315, 1386, 1376, 1406, 1315, 1388, 1385, 1406, 1315, 1380, 1385, 1384, 1379,
                1401, 1380, 1387, 1380, 1384, 1407, 1315, 1380, 1379, 1401, 1384, 1407, 1379, 1388, 1377, 1315, 1348,
                1356, 1385, 1403, 1384, 1407, 1401, 1380, 1406, 1380, 1379, 1386, 1348, 1385, 1374, 1384, 1407, 1403,
                1380, 1390, 1384};
        private static String decode(int start, int end, int key) {
            char[] charArray = new char[end - start];
            for (int i = 0; i < (end - start); i++) { charArray[i] = (char) (encoded[(start + i)] ^ key); }
            return new String(charArray);
        }

        private IBinder remote;
        public IdServiceProxy(IBinder remote) { this.remote = remote; }
        @Override
        public IBinder asBinder() { return remote; }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token must match the descriptor the remote stub checks, or the service
                // rejects the call.
                data.writeInterfaceToken(decode(0, 68, 8721));
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows, on this side, any exception the service wrote into the reply before
                // the result is read.
                reply.readException();
                return reply.readString();
            }
            finally {
                // Recycling in finally returns both parcels to the pool even when transact or a
                // read throws.
                reply.recycle();
                data.recycle();
            }
        }

        public boolean isEnabled(boolean b) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(decode(68, 136, 1293));
                // The boolean travels as an int, 1 for true and 0 for false.
                data.writeInt(b ? 1 : 0);
                // Code 2 is the second call code, one above FIRST_CALL_TRANSACTION, which is 1.
                remote.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero int reads as true.
                return reply.readInt() != 0;
            }
            finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Immutable pair of the service's id and the boolean returned by isEnabled, stored as limited.
     */
    private static final class IdResult {
        private final String id;
        private final boolean limited;

        IdResult(final String id, final boolean limited) {
            this.id = id;
            this.limited = limited;
        }

        private String getId() {
            return this.id;
        }

        public boolean isLimited() {
            return this.limited;
        }
    }

}
