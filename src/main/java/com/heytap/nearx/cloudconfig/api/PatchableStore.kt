package com.heytap.nearx.cloudconfig.api

import java.io.File

/** A config store that takes a patch: the new content of a type-3 (local) config. */
interface PatchableStore {
    fun applyPatch(name: String, version: Int, patch: ByteArray): File
}
