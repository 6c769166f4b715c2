/*
 * Launches the app's MainActivity through AppStart, then calls speak and stop on the
 * text_to_speech method channel as Dart would. It checks through Robolectric's TextToSpeech shadow
 * that the Chinese text was spoken and the engine stopped, and that both replies were true, in
 * order.
 */
package com.lantelio.text_to_speech;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import com.briretor.cloudalert.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechPluginTest {
    private final List<String> seen = new ArrayList<>();

    @After
    public void end() {
        AppStart.end();
    }

    @Test
    public void speaksAndStopsThroughTheAppsEngine() {
        Activity activity = AppStart.launch(MainActivity.class, seen::add);
        AppStart.call(activity, "com.lantelio/text_to_speech", "speak", Map.of("text", "工单已到达"), seen::add);
        // The last TextToSpeech created in the process, taken as the plugin's engine.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("工单已到达", tts.getLastSpokenText());
        AppStart.call(activity, "com.lantelio/text_to_speech", "stop", null, seen::add);
        assertTrue(tts.isStopped());
        assertEquals(List.of("reply speak: true", "reply stop: true"), seen);
    }
}
