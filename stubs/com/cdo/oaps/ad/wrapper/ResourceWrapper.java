// Stand-in for the market deep-link library's app parameters (outside library): writes them as
// query values into the caller's map.
package com.cdo.oaps.ad.wrapper;

import com.cdo.oaps.ad.OapsWrapper;

import java.util.Map;

public class ResourceWrapper extends OapsWrapper {

    protected ResourceWrapper(Map<String, Object> map) {
        super(map);
    }

    public static ResourceWrapper wrapper(Map<String, Object> map) {
        return new ResourceWrapper(map);
    }

    public ResourceWrapper setAutoDown(boolean autoDown) {
        set("autoDown", autoDown);
        return this;
    }

    public ResourceWrapper setGoBack(String goBack) {
        set("goBack", goBack);
        return this;
    }

    public ResourceWrapper setPkgName(String pkgName) {
        set("pkg", pkgName);
        return this;
    }

    public ResourceWrapper setEnterId(String enterId) {
        set("enterId", enterId);
        return this;
    }

    public ResourceWrapper setEnterModule(String enterModule) {
        set("enterModule", enterModule);
        return this;
    }

    public ResourceWrapper setTraceId(String traceId) {
        set("traceId", traceId);
        return this;
    }

    public ResourceWrapper setChannelPkg(String channelPkg) {
        set("channelPkg", channelPkg);
        return this;
    }
}
