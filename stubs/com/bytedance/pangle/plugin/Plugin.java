/* Stand-in for a Zeus plugin record: package name and version range. */
package com.bytedance.pangle.plugin;

public class Plugin {
    public final String mPkgName;
    public int mVersionCode;
    public int mMaxVersionCode = Integer.MAX_VALUE;
    public int mMinVersionCode;

    public Plugin(String packageName, int versionCode) {
        mPkgName = packageName;
        mVersionCode = versionCode;
    }

    public int getVersion() {
        return mVersionCode;
    }
}
