package com.heytap.nearx.cloudconfig.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object ProcessInfoHelper {
    /**
     * Returns the first line of the file, trimmed, or null if any read fails. An empty line is
     * returned unchanged, and the reader is closed in finally in every case.
     */
    private fun readProcCmdline(pid: Int): String? {
        var bufferedReader: BufferedReader? = null
        var readLine: String? = null
        try {
            bufferedReader = BufferedReader(FileReader(decodeString(0, 6, 4685) + pid + decodeString(6, 14, 6919)))
            readLine = bufferedReader.readLine()

            if (readLine?.isNotEmpty() == true) {
                // This predicate strips every leading and trailing char whose code is at most that
                // of a space, including control chars.
                readLine = readLine.trim { it <= ' ' }
            }
        } catch (e: Exception) {
            return null
        } finally {
            try {
                bufferedReader?.close()
            } catch (ignored: IOException) {
            }

        }

        return readLine
    }

    fun getProcessName(context: Context): String? {
        try {
            val services = context.getSystemService(decodeString(21, 29, 3968)) as ActivityManager

            services.runningAppProcesses?.apply {
                for (appProcess in this) {
                    if (appProcess.pid == Process.myPid()) {
                        if (appProcess.processName?.isNotEmpty() == true) {
                            return appProcess.processName
                        }
                    }
                }
            }

            // Fall back to the process command line when the running process list has no match
            readProcCmdline(Process.myPid())?.apply {
                // The fallback line is accepted only if it contains the app's package name; any
                // other line makes the method return null.
                if (isNotEmpty() && contains(context.packageName)) {
                    return this
                }
            }
        } catch (e: Exception) {
            return null
        }

        return null
    }
    private val obfuscatedStrings = shortArrayOf(4706, 4669, 4671, 4642, 4654, 4706, 6952, 7012, 7018, 7011, 7019, 7022, 7017, 7010, 6624, 6636, 6637, 6647, 6630, 6651, 6647, 4065, 4067, 4084, 4073, 4086, 4073, 4084, 4089, 3161, 3157, 3156, 3150, 3167, 3138, 3150, 3092, 3146, 3163, 3161, 3153, 3163, 3165, 3167, 3188, 3163, 3159, 3167, 6807, 6796, 6805, 6805, 6873, 6810, 6808, 6807, 6807, 6806, 6797, 6873, 6811, 6812, 6873, 6810, 6808, 6794, 6797, 6873, 6797, 6806, 6873, 6807, 6806, 6807, 6868, 6807, 6796, 6805, 6805, 6873, 6797, 6784, 6793, 6812, 6873, 6808, 6807, 6813, 6795, 6806, 6800, 6813, 6871, 6808, 6793, 6793, 6871, 6840, 6810, 6797, 6800, 6799, 6800, 6797, 6784, 6836, 6808, 6807, 6808, 6814, 6812, 6795)
    private fun decodeString(start: Int, end: Int, key: Int): String {
        val chars = CharArray(end - start)
        for (i in 0 until end - start) {
            chars[i] = (obfuscatedStrings[start + i].toInt() xor key).toChar()
        }
        return String(chars)
    }
}
