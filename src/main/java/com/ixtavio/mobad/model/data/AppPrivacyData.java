package com.ixtavio.mobad.model.data;

/**
 * The privacy and permission pages of the app an ad promotes: their titles and the URLs the
 * privacy and permission dialogs open.
 */
public class AppPrivacyData extends BaseData {
    public String privacyInfo;
    public String permissionInfo;
    public String privacyUrl;
    public String permissionUrl;
}
