package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtavio.cmn.biz.requeststatistic.InitParams;
import com.ixtavio.cmn.biz.requeststatistic.RequestStatisticManager;
import com.ixtavio.cmn.biz.requeststatistic.StatisticEvent;
import com.ixtavio.cmn.biz.requeststatistic.storage.RequestRecord;
import com.ixtavio.cmn.biz.requeststatistic.storage.RequestStatisticManager2;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Reported statistics are stored; the due ones are uploaded and their rows deleted. */
@RunWith(RobolectricTestRunner.class)
public class RequestStatisticTest {

    @Test
    public void dueRecordsAreUploadedAndDeleted() throws Exception {
        List<String> posts = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stat", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            posts.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            InitParams params = new InitParams();
            params.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stat";
            RequestStatisticManager.getInstance().init(app, params);
            RequestStatisticManager2 store = RequestStatisticManager2.getInstance();
            long old = System.currentTimeMillis() - 120000;
            store.dbHelper.insertRecords(Collections.singletonList(new RequestRecord(0, "{\"eventId\":\"old\"}", old)));

            RequestStatisticManager.getInstance().report(
                    new StatisticEvent.Builder("load", "http://ads.test/a", 1, 20, 30, "ok").build());

            for (int i = 0; i < 200 && posts.isEmpty(); i++) {
                Thread.sleep(25);
            }
            assertEquals(1, posts.size());
            JSONArray sent = new JSONArray(posts.get(0));
            assertEquals(1, sent.length());
            assertEquals("old", sent.getJSONObject(0).getString("eventId"));
            for (int i = 0; i < 200 && !store.dbHelper.queryRecords(0, old + 1).isEmpty(); i++) {
                Thread.sleep(25);
            }
            assertTrue(store.dbHelper.queryRecords(0, old + 1).isEmpty());
            assertEquals(1, store.dbHelper.queryRecords(0, Long.MAX_VALUE).size());
        } finally {
            server.stop(0);
        }
    }

    /** On wifi, a sent batch whose rows cannot be deleted ends the round instead of sending them again. */
    @Test
    public void undeletedBatchIsNotSentAgain() throws Exception {
        List<String> posts = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stat", exchange -> {
            posts.add(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        RequestStatisticManager2 store = RequestStatisticManager2.getInstance();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                            0, true, NetworkInfo.State.CONNECTED));
            store.context = null;
            InitParams params = new InitParams();
            params.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stat";
            RequestStatisticManager.getInstance().init(app, params);
            SQLiteDatabase db = store.dbHelper.getWritableDatabase();
            String table;
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
                c.moveToFirst();
                table = c.getString(0);
            }
            db.execSQL("CREATE TRIGGER keep BEFORE DELETE ON " + table + " BEGIN SELECT RAISE(ABORT, 'kept'); END");
            long old = System.currentTimeMillis() - 120000;
            store.dbHelper.insertRecords(Collections.singletonList(new RequestRecord(0, "{\"eventId\":\"old\"}", old)));

            RequestStatisticManager.getInstance().report(
                    new StatisticEvent.Builder("load", "http://ads.test/a", 1, 20, 30, "ok").build());

            for (int i = 0; i < 200 && posts.isEmpty(); i++) {
                Thread.sleep(25);
            }
            Thread.sleep(500);
            assertEquals(1, posts.size());
            assertEquals(1, store.dbHelper.queryRecords(0, old + 1).size());
        } finally {
            server.stop(0);
            store.context = null;
        }
    }
}
