/*
 * Server addresses, read from the settings file com/galvivo/network.properties that ships with the
 * SDK.
 */
package com.galvivo.protocol

import com.galvivo.core.Network

object UrlManager {
    object LebiWeb {
        val charge: String
            get() = Network.settings.getProperty("lebi.charge")
    }

    object LebiApiV2 {
        val purchase: String
            get() = Network.settings.getProperty("lebi.api")
    }
}
