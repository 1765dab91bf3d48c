/*
 * Supplies a TrackedId whose value is read from Settings.Secure through the given context's
 * content resolver, with the tracker name and the setting key both rebuilt by XORing slices of the
 * local short table.
 */
package app.metrics;

import android.content.Context;
import android.provider.Settings;

public class SettingsIdTracker extends TrackedId {
    private static short[] encodedChars = {7192, 7191, 7197, 7179, 7190, 7184, 7197, 7206, 7184, 7197, 1362, 1373, 1367, 1345, 1372, 1370, 1367, 1388, 1370, 1367, 9100, 9091, 9097, 9119, 9090, 9092, 9097, 9138, 9092, 9097};

    private static String decode(int start, int end, int offset) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ offset);
        }
        return new String(chars);
    }

    private static String settingKey = decode(20, 30, 9197);
    private Context context;

    public SettingsIdTracker(Context context) {
        // The 10-char name decoded from indices 0 to 9 keys this tracker's record and history
        // entries when saved data is restored.
        super(decode(0, 10, 7289));
        this.context = context;
    }

    @Override
    public String fetchId() {
        String result = null;
        try {
            // Any exception during the lookup is swallowed and null is returned, which normalize
            // keeps as null, so update() leaves the record unchanged.
            result = Settings.Secure.getString(context.getContentResolver(), decode(10, 20, 1331));
        } catch (Exception e) {
        }
        return result;
    }
}
