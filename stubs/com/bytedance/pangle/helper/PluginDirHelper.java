/* Stand-in for the Zeus framework's plugin directories: downloads go under the app's files dir. */
package com.bytedance.pangle.helper;

import com.bytedance.pangle.Zeus;

import java.io.File;

public class PluginDirHelper {
    public static String getDownloadDir() {
        File dir = new File(Zeus.getAppApplication().getFilesDir(), "plugins/download");
        dir.mkdirs();
        return dir.getPath();
    }
}
