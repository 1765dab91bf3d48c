package com.ixtavio.mobad.ads;

import com.ixtavio.mobad.model.data.SignatureInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app signatures the placeholder ads of the last content responses named, by package.
 */
final class SignatureInfoCache {
    private static final SignatureInfoCache INSTANCE = new SignatureInfoCache();
    private final Set<SignatureInfo> infos = Collections.synchronizedSet(new HashSet<SignatureInfo>());

    static SignatureInfoCache getInstance() {
        return INSTANCE;
    }

    void update(Set<SignatureInfo> signatureInfos) {
        infos.addAll(signatureInfos);
    }
}
