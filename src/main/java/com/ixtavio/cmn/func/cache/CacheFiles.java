/*
 * Maps a RequestInfo to one of three related files: a base file, a download file and a side file.
 * The download and side files are the base name with a different fixed suffix appended. Each
 * resolver chooses the location by request.type: 0 uses content as a full path, 1 puts token under
 * the app's files directory, and 2 puts token under the private directory named by path, opened
 * with mode level. A null context or request, or any other type, gives null.
 */
package com.ixtavio.cmn.func.cache;

import android.content.Context;

import com.ixtavio.cmn.func.net.RequestInfo;

import java.io.File;

public final class CacheFiles {
    /**
     * Holds two four-character runs, one per suffix, each read with its own key.
     */
    private static short[] ENCODED = {2503, 2461, 2436, 2457, 7254, 7176, 7191, 7179};

    // XOR-decodes ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public static File resolveFile(Context context, RequestInfo request) {
        if (context != null && request != null) {
            switch (request.type) {
                case 0:
                    // content is taken as a path as it stands; a relative path resolves against
                    // the process working directory.
                    return new File(request.content);
                case 1:
                    return new File(context.getFilesDir(), request.token);
                case 2:
                    // Context.getDir creates the named directory if it does not exist yet.
                    return new File(context.getDir(request.path, request.level), request.token);
                default:
                    break;
            }
        }
        return null;
    }

    public static File resolveDownloadFile(Context context, RequestInfo request) {
        if (context != null && request != null) {
            String suffix = decode(0, 4, 2537);
            switch (request.type) {
                case 0:
                    // The suffix is appended to the path string, so the download file sits in the
                    // same directory as the base file.
                    return new File(request.content + suffix);
                case 1:
                    return new File(context.getFilesDir(), request.token + suffix);
                case 2:
                    return new File(context.getDir(request.path, request.level), request.token + suffix);
                default:
                    break;
            }
        }
        return null;
    }

    public static File resolveSideFile(Context context, RequestInfo request) {
        if (context != null && request != null) {
            String suffix = decode(4, 8, 7288);
            switch (request.type) {
                case 0:
                    return new File(request.content + suffix);
                case 1:
                    return new File(context.getFilesDir(), request.token + suffix);
                case 2:
                    return new File(context.getDir(request.path, request.level), request.token + suffix);
                default:
                    break;
            }
        }
        return null;
    }

}
