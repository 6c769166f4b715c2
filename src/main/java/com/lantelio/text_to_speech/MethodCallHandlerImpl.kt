/*
 * Connects a MethodChannel to a Tts. startListening creates the channel and makes this object its
 * handler. stopListening unhooks it. Each incoming call is either passed on to the Tts and
 * answered true, or reported as not implemented.
 */
package com.lantelio.text_to_speech

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Answers the text-to-speech channel: "speak" {text} and "stop".
 */
class MethodCallHandlerImpl(private val tts: Tts) : MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null

    fun startListening(messenger: BinaryMessenger) {
        channel = MethodChannel(messenger, "com.lantelio/text_to_speech")
        channel!!.setMethodCallHandler(this)
    }

    fun stopListening() {
        // The handler is cleared before the reference is dropped, so the channel sends no more
        // calls here.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "speak" -> {
                tts.speak(call.argument<String>("text"))
                result.success(true)
            }
            "stop" -> {
                tts.stop()
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }
}
