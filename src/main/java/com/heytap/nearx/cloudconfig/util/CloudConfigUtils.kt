/*
 * Provides reflection helpers for resolving generic types and validating service interfaces,
 * builders for argument-error exceptions that name a method, file and string hashing, a network
 * availability check, and zip extraction into a directory. Message text comes from decrypt, which
 * reads slices of stringTable. The type helpers recurse through ParameterizedType,
 * GenericArrayType and WildcardType until they reach a Class or a TypeVariable. The object holds
 * no state other than stringTable.
 */
package com.heytap.nearx.cloudconfig.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.heytap.cache.Logger
import com.heytap.nearx.cloudconfig.FailurePolicy
import com.heytap.nearx.cloudconfig.bean.SourceSinkUtils
import com.heytap.nearx.cloudconfig.pattern.ReportConfig
import java.io.File
import java.io.IOException
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Enumeration
import java.util.Objects
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.text.Charsets

internal object CloudConfigUtils {
    /**
     * Builds a string of length end - start by XOR-ing each entry of stringTable from start up to
     * end, exclusive, with key and converting the result to a char. The caller must keep end
     * within stringTable and start at or below end.
     */
    private fun decrypt(start: Int, end: Int, key: Int): String {
        val keyChars = CharArray(end - start)
        for (i in 0 until end - start) {
            keyChars[i] = (stringTable[i + start].toInt() xor key).toChar()
        }
        return String(keyChars)
    }

    private var stringTable = shortArrayOf()

    /**
     * Reduces any reflective Type to a Class. Types outside the five handled kinds throw
     * IllegalArgumentException carrying the type and its runtime class name.
     */
    fun getRawType(type: Type): Class<*> {
        Objects.requireNonNull(type, decrypt(4, 16, 2153))
        when (type) {
            is Class<*> -> return type
            is ParameterizedType -> {
                val rawType = type.rawType

                // A ParameterizedType whose raw type is not a Class cannot be resolved, so it is
                // rejected without a message.
                if (rawType !is Class<*>) throw IllegalArgumentException()
                return rawType
            }
            is GenericArrayType -> {
                val componentType = type.genericComponentType
                // Builds a zero-length array of the component's raw class to obtain the array
                // class, so List<String>[] resolves to the class of List[].
                return java.lang.reflect.Array.newInstance(getRawType(componentType), 0).javaClass
            }
            is TypeVariable<*> -> {
                return Any::class.java
            }
            is WildcardType -> {
                // Only the first upper bound is used. For `? super X` the upper bound is Object,
                // so the result is Object.
                val upperBound = type.upperBounds[0]
                return getRawType(upperBound)
            }
            else -> {
                val className = type.javaClass.name
                throw IllegalArgumentException(decrypt(60, 123, 4273) + type + decrypt(123, 136, 7176)
                        + className)
            }
        }
    }

    /**
     * Reports the position to the user as one-based, so paramIndex 0 appears as 1 in the message.
     */
    fun parameterError(method: Method, paramIndex: Int, message: String, vararg args: Any): RuntimeException {
        return methodError(method, "$message" + decrypt(153, 166, 3739)
        + (paramIndex + 1) + decrypt(166, 167, 5884))
    }
    fun methodError(method: Method, message: String, vararg args: Any): RuntimeException {
        return methodException(method, null, message)
    }

    /**
     * Formats message with args, then appends the declaring class's simple name and the method
     * name. The optional cause is kept as the exception's cause.
     */
    fun methodException(method: Method, cause: Throwable?, message: String, vararg args: Any): RuntimeException {
        return IllegalArgumentException(String.format(message, *args) + decrypt(239, 255, 310)
        + method.declaringClass.simpleName + decrypt(276, 277, 1804) + method.name, cause)
    }

    @Throws(IOException::class)
    fun fileMd5(file: File): String {
        val readFileSource = SourceSinkUtils.readFileSource(file)
        val md5 = SourceSinkUtils.bufferSource(readFileSource).readByteString().md5().hex()
        readFileSource.close()
        return md5
    }

    fun md52(inStr: String): String {
        try {
            // The digest algorithm name is a three-character string taken from decrypt.
            val md5: MessageDigest = MessageDigest.getInstance(decrypt(290, 293, 5488))
            val md5Bytes: ByteArray = md5.digest(inStr.toByteArray(Charsets.UTF_8))
            val hexValue = StringBuffer()
            for (i in md5Bytes.indices) {
                val `val`: Int = md5Bytes.get(i).toInt() and 0xFF
                // Integer.toHexString gives a single digit for values below 16, so a one-character
                // prefix is added first. Byte 0x0A therefore gives that prefix followed by "a",
                // and every byte takes two characters.
                if (`val` < 16) {
                    hexValue.append(decrypt(426, 427, 3920))
                }
                hexValue.append(Integer.toHexString(`val`))
            }
            return hexValue.toString()
        } catch (e: NoSuchAlgorithmException) {
            CloudConfigLogger.logInfo(decrypt(448, 453, 7868), e.message
            ?: decrypt(440, 448, 536), e)
        }
        // Reached only when the algorithm is unavailable, after the failure has been logged.
        return ""
    }

    /**
     * Returns the type argument at index. Out-of-range indexes throw with the index, the argument
     * count and the type. A wildcard is replaced by its first upper bound, so index 0 of Map<?
     * extends Number, String> gives Number.
     */
    fun getTypeArgument(index: Int, type: ParameterizedType): Type {
        val actualTypeArguments = type.actualTypeArguments
        if (index < 0 || index >= actualTypeArguments.size) {
            throw IllegalArgumentException(decrypt(514, 520, 1756) + index
            + decrypt(520, 537, 674) + actualTypeArguments.size + decrypt(537, 543, 5748) + type)
        }
        var actualArgument = actualTypeArguments[index]
        when (actualArgument) {
            is WildcardType -> {
                actualArgument = actualArgument.upperBounds[0] // [] call result is Type
            }
        }
        return actualArgument
    }

    /**
     * Accepts only a Class that is an interface and extends no other interface. Each failure
     * throws its own message.
     */
    fun <T> validateInterface(service: Class<T>) {
        if (!service.isInterface) {
            throw IllegalArgumentException(decrypt(616, 652, 9431))
        }
        if (service.interfaces.isNotEmpty()) {
            throw IllegalArgumentException(decrypt(568, 616, 5881))
        }
    }
    fun handleFailure(
            msg: String,
            failurePolicy: FailurePolicy,
            logger: Logger
    ) {
        // THROW raises IllegalArgumentException with msg through require, LOG writes msg at error
        // level, and any other policy silently ignores the failure.
        when (failurePolicy) {
            FailurePolicy.THROW -> {
                require(false) {
                    msg
                }
            }
            FailurePolicy.LOG -> logger.error(decrypt(668, 679, 8151), msg)
            else -> {}
        }
    }

    /**
     * Returns true when the active network reports either available or connected. A missing active
     * network, or any exception while querying, leaves the result false; exceptions are also
     * logged.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        var isNetwork = false
        try {
            val connectivityManager: ConnectivityManager = context.getSystemService(decrypt(686, 698, 4665))
                    as ConnectivityManager
            val networkInfo: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
            if (null != networkInfo) {
                isNetwork = networkInfo.isAvailable() || networkInfo.isConnected()
            }
        } catch (e: Exception) {
            CloudConfigLogger.logInfo(decrypt(766, 771, 5825), decrypt(771, 783, 7914), e)
        }

        return isNetwork
    }

    /**
     * Extracts every entry of zipFile under destDir, creating parent directories as needed. On any
     * exception it reports state -7 and the error to reportConfig, if one is given, and returns
     * false.
     */
    fun unzip(zipFile: File, destDir: File, reportConfig: ReportConfig?): Boolean {

        try {
            val zip = ZipFile(zipFile)
            val entries: Enumeration<out ZipEntry> = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val inputStream = zip.getInputStream(entry)
                val source = SourceSinkUtils.inputStreamSource(inputStream)
                val entryFile = File(destDir.absolutePath + File.separator + entry.name)
                // Entries whose canonical path falls outside destDir are skipped. Their streams
                // are still opened and then closed, so "../x" writes nothing.
                if (entryFile.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    if (entry.isDirectory) {
                        entryFile.mkdirs()
                    } else {
                        entryFile.parentFile?.mkdirs()
                        val sink = SourceSinkUtils.bufferSink(SourceSinkUtils.writeFileSink(entryFile))
                        // Each file entry is read fully into memory before it is written out.
                        sink.write(SourceSinkUtils.bufferSource(source).readByteArray()).flush()
                        sink.close()
                    }
                }
                source.close()
                inputStream.close()
            }
            zip.close()
        } catch (e: Exception) {
            reportConfig?.reportState(-7)
            reportConfig?.addError(e)
            return false
        }
        return true
    }

    /**
     * Parameterized types are checked only through their type arguments, recursively. Wildcards
     * count as type variables.
     */
    fun hasTypeVariable(type: Type?): Boolean {
        when (type) {
            is Class<*> -> return false
            is ParameterizedType -> {
                for (argType in type!!.actualTypeArguments) {
                    if (hasTypeVariable(argType)) {
                        return true
                    }
                }
                return false
            }
            is GenericArrayType -> return hasTypeVariable(type.genericComponentType)
            is TypeVariable<*> -> return true
            is WildcardType -> return true
            else -> {
                // A null type reaches this branch and also throws; the message uses a fixed name
                // in place of the class name.
                val className = if (type == null) decrypt(862, 866, 3792) else type.javaClass.name
                throw IllegalArgumentException(decrypt(887, 950, 7244) + type + decrypt(950, 963, 8607)
                        + className)
            }
        }
    }


}
