package com.heytap.nearx.cloudconfig.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import com.heytap.baselib.database.DbConfig;
import com.heytap.baselib.database.TapDatabase;
import com.heytap.baselib.database.param.QueryParam;
import com.heytap.nearx.cloudconfig.a.EventSink;
import com.heytap.nearx.cloudconfig.bean.ConfigEntry;
import com.heytap.nearx.cloudconfig.bean.CoreEntity;
import com.heytap.nearx.cloudconfig.bean.RequestParams;
import com.heytap.nearx.cloudconfig.sync.ConfigManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigQueryTest {

    @Test
    public void typeOneConfigIsReadFromItsDatabaseFile() {
        Context context = RuntimeEnvironment.getApplication();
        File dbFile = coreEntityDatabase(context, "cfg_1_3");
        ConfigEntry entry = new ConfigEntry(new ConfigManager(context, "p"), "cfg", 1, 3, false, false);
        EventSink<?> sink = EventSink.Companion.getFactory().create(context, entry);
        sink.emit("cfg", 3, dbFile.getPath());
        CoreEntityStore store = (CoreEntityStore) sink;
        assertTrue(store.getConfig(new RequestParams("cfg", null, null, Object.class)).isEmpty());

        entry.setStatus(101);
        List<CoreEntity> rows = store.getConfig(new RequestParams("cfg", null, null, Object.class));
        assertEquals(2, rows.size());
        String secondColumn = dataColumns(dbFile)[1];
        List<CoreEntity> picked = store.getConfig(
                new RequestParams("cfg", Collections.singletonMap(secondColumn, "y"), null, Object.class));
        assertEquals(1, picked.size());
        assertEquals("b", picked.get(0).getData1());
        assertEquals("y", picked.get(0).getData2());
    }

    /**
     * A type-1 config's database file as TapDatabase makes it for CoreEntity, rows (a, x) and (b, y) in its first
     * two data columns.
     */
    public static File coreEntityDatabase(Context context, String name) {
        TapDatabase tap = new TapDatabase(context, new DbConfig(name, 1, new Class<?>[] {CoreEntity.class}));
        tap.queryContent(new QueryParam(), CoreEntity.class);
        tap.close();
        File dbFile = context.getDatabasePath(name);
        String[] columns = dataColumns(dbFile);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String[] row : new String[][] {{"a", "x"}, {"b", "y"}}) {
            ContentValues values = new ContentValues();
            values.put(columns[0], row[0]);
            values.put(columns[1], row[1]);
            db.insert("CoreEntity", null, values);
        }
        db.close();
        return dbFile;
    }

    /** The data columns of the file's CoreEntity table, in the table's order (its _id left out). */
    private static String[] dataColumns(File dbFile) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.query("CoreEntity", null, null, null, null, null, null)) {
            List<String> names = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            names.remove("_id");
            return names.toArray(new String[0]);
        } finally {
            db.close();
        }
    }

    @Test
    public void fileConfigNotifiesItsListenerOnUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigEntry entry = new ConfigEntry(new ConfigManager(context, "p"), "file_cfg", 2, 1, false, false);
        FileConfigSource source = (FileConfigSource) EventSink.Companion.getFactory().create(context, entry);
        List<String> heard = new ArrayList<>();
        source.setListener((name, file) -> { heard.add(name + ":" + file.getName()); return kotlin.Unit.INSTANCE; });
        assertTrue(heard.isEmpty());

        File file = new File(context.getFilesDir(), "file_cfg_2");
        assertTrue(file.createNewFile());
        entry.path = file.getPath();
        source.emit("other", 2, file.getPath());
        source.emit("file_cfg", 2, file.getPath());
        assertEquals(Collections.singletonList("file_cfg:file_cfg_2"), heard);
    }
}
