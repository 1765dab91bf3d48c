package com.ss.android.socialbase.appdownloader.info;

/** An installed package's version: its version name and code. */
public class PackageVersion {

    private final String name;
    private final int version;

    public PackageVersion(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
