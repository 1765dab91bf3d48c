package com.ixtavio.mobad.model.data;

import com.ixtavio.mobad.proto.msg.SignerInfo;

/**
 * Digests of one signing certificate the activated app must carry; an empty digest is not
 * checked.
 */
public class ApkSignerData extends BaseData {
    public final String primaryDigest;
    public final String secondaryDigest;
    public final String tertiaryDigest;

    public ApkSignerData(String primaryDigest, String secondaryDigest, String tertiaryDigest) {
        this.primaryDigest = primaryDigest;
        this.secondaryDigest = secondaryDigest;
        this.tertiaryDigest = tertiaryDigest;
    }

    static ApkSignerData of(SignerInfo info) {
        return new ApkSignerData(info.primaryDigest, info.secondaryDigest, info.tertiaryDigest);
    }
}
