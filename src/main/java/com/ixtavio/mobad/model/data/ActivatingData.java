package com.ixtavio.mobad.model.data;

import com.ixtavio.mobad.proto.msg.ActivatingInfo;
import com.ixtavio.mobad.proto.msg.SignerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed app an ad activates: its package, the service action to start, the lowest version
 * code it must have and the certificates it must be signed with.
 */
public class ActivatingData extends BaseData {
    public final String packageName;
    public final String action;
    public final int minVersionCode;
    public final List<ApkSignerData> signers;

    public ActivatingData(String packageName, String action, int minVersionCode, List<ApkSignerData> signers) {
        this.packageName = packageName;
        this.action = action;
        this.minVersionCode = minVersionCode;
        this.signers = signers;
    }

    static ActivatingData of(ActivatingInfo info) {
        List<ApkSignerData> signers = new ArrayList<>();
        for (SignerInfo signer : info.signers) {
            signers.add(ApkSignerData.of(signer));
        }
        return new ActivatingData(info.packageName, info.action, info.minVersionCode != null ? info.minVersionCode : 0,
                signers);
    }
}
