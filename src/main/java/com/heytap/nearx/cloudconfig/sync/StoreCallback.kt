package com.heytap.nearx.cloudconfig.sync

import com.heytap.nearx.cloudconfig.bean.ConfigItem

/**
 * Handed to a sync's caller with the stored configs: calling it announces them to the store's
 * status dispatcher as updated.
 */
internal class StoreCallback(
    private val storedConfigs: List<ConfigItem>,
    private val store: ConfigStore,
    private val callback: (storedConfigs: List<ConfigItem>, callback: () -> Unit) -> Unit
) : () -> Unit {
    override fun invoke() {
        store.dispatcher().onBatchUpdated(storedConfigs)
    }
}
