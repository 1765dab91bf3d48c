// Stand-in: ad request slot of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

public class TTAdSlot {
    String codeId;
    int adCount = 1;
    int imgAcceptedWidth;
    int imgAcceptedHeight;
    float expressViewAcceptedWidth;
    float expressViewAcceptedHeight;
    boolean supportDeepLink;
    int downloadType;
    String userID;
    int orientation;
    TTAdLoadType adLoadType = TTAdLoadType.LOAD;

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public TTAdLoadType getAdLoadType() {
        return adLoadType;
    }
}
