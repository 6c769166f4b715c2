package com.briretor.cloudalert.service.rammus

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry.Registrar

/**
 * Opens the push channel and hands it to RammusPushHandler.
 */
object RammusPlugin {

    @JvmStatic
    fun registerWith(registrar: Registrar) {
        RammusPushHandler.methodChannel = MethodChannel(registrar.messenger(), "com.briretor.cloudalert/rammus")
    }
}
