package com.bytedance.pangle.download;

import java.util.List;

public class PluginDownloadBean {
    public String mPackageName;
    public int mVersionCode;
    public String mUrl;
    public String mMd5;
    public int mOrder;
    public boolean isOffline;
    public boolean isRevert;
    public boolean isWifiOnly;
    public int mClientVersionMin;
    public int mClientVersionMax;
    public int mDownloadType;
    public List<String> mBackupUrlList;
}
