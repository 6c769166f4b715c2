/*
 * Adds two plugins to the engine's plugin registry. Each sits in its own try block, so an
 * exception while creating or adding one is logged under TAG with the plugin's name and does not
 * stop registration.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with the engine, as Flutter's generated registrant does.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      // MainActivityTest's flutterffmpegplugin call expects a reply, and that reply depends on
      // this plugin being added.
      flutterEngine.getPlugins().add(new com.briretor.flutterffmpegplugin.FlutterffmpegpluginPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutterffmpegplugin, com.briretor.flutterffmpegplugin.FlutterffmpegpluginPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.lantelio.text_to_speech.TextToSpeechPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin text_to_speech, com.lantelio.text_to_speech.TextToSpeechPlugin", e);
    }
  }
}
