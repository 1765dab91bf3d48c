package com.ixtavio.cmn.download.cache;

import android.content.Context;

import com.ixtavio.cmn.download.resource.ResourceRequest;

import java.io.File;

/**
 * The files of a material download: the target (by the request's type), the partial download
 * beside it and the record of its ranges.
 */
public class PathResolver {

    private static File resolve(Context context, ResourceRequest request, String suffix) {
        if (context == null || request == null) {
            return null;
        }
        switch (request.type) {
            case 0:
                return new File(request.filePath + suffix);
            case 1:
                return new File(context.getFilesDir(), request.fileName + suffix);
            case 2:
                return new File(context.getDir(request.dirPath, 0), request.fileName + suffix);
            default:
                return null;
        }
    }

    public static File getTargetFile(Context context, ResourceRequest request) {
        return resolve(context, request, "");
    }

    public static File getTempFile(Context context, ResourceRequest request) {
        return resolve(context, request, ".tmp");
    }

    public static File getRecordFile(Context context, ResourceRequest request) {
        return resolve(context, request, ".rec");
    }
}
