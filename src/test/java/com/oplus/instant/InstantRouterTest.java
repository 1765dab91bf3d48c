package com.oplus.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.oplus.instant.router.app.ContentRouter;
import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.observer.UriObserver;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstantRouterTest {

    /** Test stand-in for the instant host app: each insert is answered with a code/msg row. */
    public static class HostProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "code", "msg" });
            cursor.addRow(new Object[] { 1, "started " + uri.getLastPathSegment() });
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static class Recorder extends Callback {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Response> response = new AtomicReference<Response>();

        @Override
        public void onResponse(Response r) {
            response.set(r);
            done.countDown();
        }
    }

    @Test
    public void withoutTheHostAppDispatchAnswersError() throws Exception {
        Recorder recorder = new Recorder();
        HashMap<String, String> none = new HashMap<String, String>();
        ContentRouter.dispatch(RuntimeEnvironment.getApplication(), "game://play/level?id=1", none, none, none, none, recorder);
        assertTrue(recorder.done.await(5, TimeUnit.SECONDS));
        assertEquals(-8, recorder.response.get().getCode());
    }

    @Test
    public void hostAnswerReachesTheCallbackThroughTheObserver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(HostProvider.class, "instant.host.test");
        Uri uri = Uri.parse("content://instant.host.test/token42");
        Recorder recorder = new Recorder();
        context.getContentResolver().registerContentObserver(uri, false, new UriObserver(context, new HashMap<String, Object>(), recorder, uri));
        context.getContentResolver().insert(uri, new ContentValues());
        for (int i = 0; i < 50 && recorder.done.getCount() > 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            recorder.done.await(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, recorder.response.get().getCode());
        assertEquals("started token42", recorder.response.get().getMsg());
    }
}
