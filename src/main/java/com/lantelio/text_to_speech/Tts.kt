/*
 * Holds one TextToSpeech engine, created with an empty init listener, and serves both speak and
 * stop.
 */
package com.lantelio.text_to_speech

import android.content.Context
import android.speech.tts.TextToSpeech

/**
 * Speaks text through Android's TextToSpeech.
 */
class Tts(context: Context) {
    private val textToSpeech = TextToSpeech(context) { }

    fun speak(text: String?) {
        // QUEUE_FLUSH drops whatever is still queued before this text is spoken.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    fun stop() {
        textToSpeech.stop()
    }
}
