package com.ixtavio.mobad.model.loader;

import com.ixtavio.mobad.model.data.CustomInfoData;
import com.ixtavio.mobad.model.data.SignatureInfo;

import java.util.Set;

/**
 * Downloads and checks the material files of loaded ads; true when all of them are ready.
 */
public interface Preloader {
    boolean preload(Set<SignatureInfo> files, ReportCollector reportCollector);

    boolean preload(Set<SignatureInfo> files, ReportCollector reportCollector, CustomInfoData customInfoData);
}
