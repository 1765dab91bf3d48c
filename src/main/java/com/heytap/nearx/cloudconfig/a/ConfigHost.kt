package com.heytap.nearx.cloudconfig.a

/** Marks the object that hosts the cloud configs (the settings a report belongs to). */
interface ConfigHost
