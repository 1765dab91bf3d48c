package com.ss.android.downloadad.api.config;

import org.json.JSONObject;

import java.io.File;

/** The host's step before a file of an unknown type is offered for install: it prepares targetFile. */
public interface UnknownInstallDialogListener {
    void onPrepare(String packageName, String filePath, File targetFile, JSONObject extra);
}
