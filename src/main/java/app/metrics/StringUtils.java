/*
 * Parses a channel configuration string into an A/B grouping: whether it is enabled, a 1-based
 * index, a value for that index and a group label. update reads a seed through Encryptor and
 * derives two fractions from its hex digits: minRate gates the whole parse and sampleRate picks an
 * entry. It then sends the channel string to the weighted or the indexed parser by prefix. Both
 * parsers split the string into six parts: a threshold in parts 2–3, weights or an index in parts
 * 0–1, and a list of ints in parts 4–5. A config change re-runs update on the single instance, and
 * isValid checks the string's shape without touching any state.
 */
package app.metrics;

import android.content.Context;
import android.text.TextUtils;

/**
 * 通道容器(容器整形数据必须大于0)**/
public class StringUtils implements ConfigListener{

    /**
     * State written by the parsers. Fields that a parse does not reassign keep their earlier
     * values, so the -1 and null defaults hold only until something is parsed.
     */
    private boolean enabled = false;
    private int value = -1;
    private int version = -1;
    private int index = -1;
    private float minRate = 0.0F;
    private float sampleRate = 0.0F;
    private String group = null;
    private Context context = null;
    private static StringUtils instance;

    private static short[] encoded = {8247, 8215, 963, 985, 983, 935, 2574, 5625, 5942, 5945, 5928, 5941, 5940, 7683, 4437,
            4469, 4086, 4076, 4066, 3988, 3990, 3651, 3673, 3671, 3623, 5133, 8391, 8389, 8385, 2565, 2567, 2563, 3759,
            3222, 3229, 3231, 6564, 6575, 6573, 3544, 4247, 4279, 9950, 9924, 9930, 9916, 9918, 4296, 4295, 4310, 4299,
            4298, 4387, 4385, 4389, 7644, 7646, 7642, 4150, 2416, 2427, 2425, 9723, 9712, 9714, 7839, 9086, 9060, 9066,
            8986, 3064, 3063, 3046, 3067, 3066, 7608, 7668, 2228, 2211, 2211, 2238, 2211, 16553, 16633, 16568, 16570,
            16563, 24398, 24350, 24414, 24409, 24404, 23683, 23763, 23756, 23759, 23754, 23744, 23770, 23705, 16493,
            16420, 16419, 16441, 16424, 16447, 16443, 16428, 16417, 16503};
    private static String decode(int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < (end - start); i++) { charArray[i] = (char) (encoded[(start + i)] ^ key); }
        return new String(charArray);
    }

    private StringUtils(final Context context, final String channel, final int version) {
        this.context = context;
        update(channel, version);
    }

    /**
     * The version passed on comes from the config's data-interval field.
     */
    public static synchronized StringUtils getInstance(Context context){
        if(instance == null){
            final ConfigStore.ConfigParams params = ConfigStore.getInstance(context).getParams();
            final String channelId = params.getChannelId(null);
            final int version = params.getDataIntervalMillis(0);
            instance = new StringUtils(context, channelId, version);
        }
        return instance;
    }

    /**
     *检查配置是否有效**/
    public static boolean isValid(final String channelId){
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        final String[] parts = channelId.split(decode(0, 2, 8299));
        if (6 != parts.length) {
            return false;
        }
        // In the first format, parts[1] and parts[5] must split into the same number of entries.
        if (parts[0].startsWith(decode(2, 6, 912))) {
            final String threshold = parts[1];
            final String[] values = parts[5].split(decode(7, 8, 5589));
            final String split = decode(6, 7, 2594);
            final String[] weights = threshold.split(split);
            if (weights.length == values.length) {
                return true;
            }
        }

        // In the second format, parts[1] is an int n with n ≥ 1, and parts[5] needs at least n
        // entries. For example, n = 2 with three entries is valid. A non-numeric parts[1] throws
        // NumberFormatException to the caller.
        if (parts[0].startsWith(decode(8, 13, 6000))) {
            final String ids = parts[5];
            final String split = decode(13, 14, 7727);
            final String[] values = ids.split(split);
            int min = Integer.parseInt(parts[1]);
            if (values.length >= min && min >= 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads five hex digits starting at char offset × 2 and divides by 1,048,576 (16^5), giving a
     * value in [0, 1). For example, "80000" gives 524,288 / 1,048,576 = 0.5.
     */
    private float readRate(final String channelId, final int offset){
        final int index = offset * 2;
        if (channelId == null) {
            return 0.0F;
        }
        final String substring = channelId.substring(index, index + 5);
        return Integer.valueOf(substring, 16) / 1048576.0f;
    }

    private void parseWeighted(final String channelId){
        if (channelId == null) {
            return;
        }
        final String[] parts = channelId.split(decode(14, 16, 4361));
        float threshold = 0.0F;
        float cumulative = 0.0F;
        if (parts[2].equals(decode(16, 21, 4005))) {
            threshold = Float.valueOf(parts[3]);
        }
        // Disables when minRate exceeds the threshold. If parts[2] lacks its label, the threshold
        // is 0, so any positive minRate disables.
        if (minRate > threshold) {
            enabled = false;
            return;
        }
        float[] weights= null;
        // If parts[0] does not match, weights stays null and the loop below throws. update catches
        // that and disables.
        if (parts[0].equals(decode(21, 25, 3600))) {
            final String[] values = parts[1].split(decode(25, 26, 5153));
            weights = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                weights[i] = Float.valueOf(values[i]);
            }
        }
        int[] defines = null;
        if (parts[4].equals(decode(26, 29, 8341))) {
            group = decode(29, 32, 2647);
            final String[] values = parts[5].split(decode(32, 33, 3715));
            defines = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                defines[i] = Integer.valueOf(values[i]);
            }
        } else if (parts[4].equals(decode(33, 36, 3282))) {
            enabled = true;
            group = decode(36, 39, 6624);
            try {
                final String[] values = parts[5].split(decode(39, 40, 3572));
                defines = new int[values.length];
                for (int i = 0; i < values.length; i++) {
                    defines[i] = Integer.valueOf(values[i]);
                }
            }
            catch (final Exception e) {}
        }

        int toggled = -1;
        // Picks the first entry whose running sum exceeds sampleRate. With weights 0.2, 0.3, 0.5
        // and sampleRate 0.4, the sums are 0.2 (no) and 0.5 (yes), so index becomes 2 and value
        // becomes defines[1].
        for (int i = 0; i < weights.length; i++) {
            cumulative += weights[i];
            if (sampleRate < cumulative) {
                toggled = i;
                break;
            }
        }
        if (toggled != -1) {
            enabled = true;
            index = toggled + 1;
            // Without a list of ints, the index is set but value keeps its earlier value.
            if (defines == null) return;
            value = defines[toggled];
        }
        else {
            // sampleRate at or above the total weight selects nothing and disables.
            enabled = false;
        }
    }

    private void parseIndexed(final String channelId){
        if (channelId == null) {
            return;
        }
        final String[] parts = channelId.split(decode(40, 42, 4299));
        float threshold = 0.0F;
        if (parts[2].equals(decode(42, 47, 9869))) {
            threshold = Float.valueOf(parts[3]);
        }
        if (minRate > threshold) {
            enabled = false;
            return;
        }
        int ret = -1;
        if (parts[0].equals(decode(47, 52, 4238))) {
            // The index is taken directly from parts[1] instead of being picked by weight.
            ret = Integer.valueOf(parts[1]);
        }
        int[] defines = null;
        if (parts[4].equals(decode(52, 55, 4465))) {
            group = decode(55, 58, 7566);
            final String[] values = parts[5].split(decode(58, 59, 4122));
            defines = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                defines[i] = Integer.valueOf(values[i]);
            }
        } else if (parts[4].equals(decode(59, 62, 2356))) {
            group = decode(62, 65, 9663);
            enabled = true;
            try {
                final String[] values = parts[5].split(decode(65, 66, 7859));
                defines = new int[values.length];
                for (int i = 0; i < values.length; i++) {
                    defines[i] = Integer.valueOf(values[i]);
                }
            }
            catch (final Exception e) {}
        }
        if (ret != -1) {
            enabled = true;
            index = ret;
            if (defines == null) return;
            // The index is 1-based. An index of 0 or one beyond the list throws
            // ArrayIndexOutOfBoundsException, which update catches and disables.
            value = defines[ret - 1];
        }
        else {
            enabled = false;
        }
    }


    public void update(String channelId, int version){
        // The version is stored before any check, so it updates even when parsing fails.
        this.version = version;
        String seed = Encryptor.load(context);
        // 非空判断
        if (TextUtils.isEmpty(seed) || TextUtils.isEmpty(channelId)) {
            enabled = false;
            return;
        }
        try {
            // 概率初始化
            minRate = readRate(seed, 6 * 2);
            sampleRate = readRate(seed, 3 * 2);
            // A string with neither prefix is not parsed, and the previous state stays.
            if (channelId.startsWith(decode(66, 70, 9005))) {
                parseWeighted(channelId);
            } else if (channelId.startsWith(decode(70, 75, 3006))) {
                parseIndexed(channelId);
            }
        }
        catch (final Exception ex) {
            enabled = false;
            // Logs a short prefix and the channel string along with the exception.
            Logger.error(decode(75, 77, 7630)
                    + channelId, ex);
        }
    }


    @Override
    public void onConfigChanged(ConfigStore.ConfigParams params) {
        update(params.getChannelId(null), params.getDataIntervalMillis(0));
    }

    /**
     * @return 是否开启AB-CH支持
     */
    public boolean isEnabled(){
        return enabled;
    }

    /**
     * @return 返回通道分组对应的值
     */
    public int getValue(){
        return value;
    }

    /**
     * @return 返回通道协议版本号
     */
    public int getVersion(){
        return version;
    }

    /**
     * @return 返回当前应用所对应的通道索引（从1开始）<br>
     * 返回为-1则代表ab通道数值未开启
     */
    public int getIndex(){
        return index;
    }

    public String getIndexString(){
        // When disabled, returns a fixed string instead of the stored index.
        if (!enabled) return decode(77, 82, 2257);
        return String.valueOf(index);
    }

    /**
     * @return 返回当前应用所对应的分组，返回空则代表ab通道数值开启失败
     */
    public String getGroup(){
        return group;
    }

    @Override
    public String toString(){
        // Joins labelled minRate, sampleRate, value and version into one line.
        return decode(82, 87, 16521) + minRate + decode(87, 92, 24430)
                + sampleRate + decode(92, 100, 23715) + value + decode(100, 110, 16461)
                + version;
    }

}
