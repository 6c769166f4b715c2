/*
 * Connects a Tts instance to Flutter. Attaching to the engine builds Tts from the application
 * context, plus a MethodCallHandlerImpl that listens on the engine's binary messenger. Detaching
 * stops that listener and clears both references. The activity lifecycle callbacks are empty, so
 * no activity is held.
 */
package com.lantelio.text_to_speech

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class TextToSpeechPlugin : FlutterPlugin, ActivityAware {
    private var methodCallHandler: MethodCallHandlerImpl? = null
    private var tts: Tts? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val applicationContext = flutterPluginBinding.applicationContext
        tts = Tts(applicationContext)
        methodCallHandler = MethodCallHandlerImpl(tts!!)
        methodCallHandler!!.startListening(flutterPluginBinding.binaryMessenger)
    }

    /**
     * The null check covers a detach with no prior attach, and clearing both fields means a later
     * attach builds fresh instances.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        if (methodCallHandler != null) {
            methodCallHandler!!.stopListening()
        }
        methodCallHandler = null
        tts = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromActivity() {

    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }
}
