package com.oplus.stdid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.oplus.stdid.sdk.IdCache;
import com.oplus.stdid.sdk.StdIdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StdIdTest {

    /** Test stand-in for the id service app: answers each key with the current id. */
    public static class IdProvider extends ContentProvider {
        static String id = "id-1";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "value" });
            cursor.addRow(new Object[] { id + ":" + uri.getLastPathSegment() });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Test
    public void withoutAnIdServiceIdsAreEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        StdIdSdk.init(context);
        assertFalse(StdIdSdk.isSupported());
        assertEquals("", StdIdSdk.getIdentifier(context));
        assertEquals("", StdIdSdk.getIdentifierCompat(context));
        assertFalse(StdIdSdk.isLimited(context));
    }

    @Test
    public void idIsFetchedFromTheServiceAndCachedUntilItExpires() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(IdProvider.class, "com.oplus.stdid");
        IdProvider.id = "id-1";
        assertEquals("id-1:KEYX", IdCache.getInstance().fetchId(context, "KEYX"));
        IdProvider.id = "id-2";
        assertEquals("id-1:KEYX", IdCache.getInstance().fetchId(context, "KEYX"));
    }
}
