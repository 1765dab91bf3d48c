package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.a.ConfigHost

/** The cloud-config host that converters are created for. */
class CloudConfig : ConfigHost
