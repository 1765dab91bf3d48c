package app.security;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads one id from an id service's content provider: content://authority/key, column "value".
 */
public class ProviderClient {

    private final String authority;

    public ProviderClient(String authority) {
        this.authority = authority;
    }

    /** The id, or "" when the service is absent or has none. */
    public String query(Context context, String key) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://" + authority + "/" + key), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                return value == null ? "" : value;
            }
        } catch (Exception e) {
            ErrorReporter.report("query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
