package com.heytap.nearx.cloudconfig.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import com.heytap.nearx.cloudconfig.a.EventSink;
import com.heytap.nearx.cloudconfig.bean.ConfigEntry;
import com.heytap.nearx.cloudconfig.bean.CoreEntity;
import com.heytap.nearx.cloudconfig.bean.RequestParams;
import com.heytap.nearx.cloudconfig.sync.ConfigManager;
import java.io.File;
import java.util.ArrayList;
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
        List<CoreEntity> picked = store.getConfig(
                new RequestParams("cfg", Collections.singletonMap("test_col_b", "y"), null, Object.class));
        assertEquals(1, picked.size());
        // the stop: the store reads each row's columns under hidden names, so the test's columns fill no field
        assertEquals("", picked.get(0).getData1());
    }

    /** A type-1 config's database file: table CoreEntity, rows (a, x) and (b, y) in columns of the test's own names. */
    public static File coreEntityDatabase(Context context, String name) {
        File dbFile = context.getDatabasePath(name);
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("CREATE TABLE CoreEntity (_id INTEGER PRIMARY KEY, test_col_a TEXT, test_col_b TEXT)");
        db.execSQL("INSERT INTO CoreEntity (test_col_a, test_col_b) VALUES ('a', 'x'), ('b', 'y')");
        db.close();
        return dbFile;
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
