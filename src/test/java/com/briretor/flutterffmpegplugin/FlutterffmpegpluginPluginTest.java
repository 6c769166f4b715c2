/*
 * Drives the video plugin through its flutterffmpegplugin channel on MainActivity. init creates a
 * texture, Dart listens on the status event channel, and play starts KafkaVideoService on topic
 * T1. Frames posted to T1 come back as status events: 1 when a frame plays, and -1 after a long
 * run of frames that fail to decode. The plugin keeps its executor, surface and task in static
 * fields, which are cleared before each case. end stops the player before shutting the app down.
 */
package com.briretor.flutterffmpegplugin;

import android.app.Activity;
import android.view.Surface;

import com.briretor.cloudalert.MainActivity;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import host.AppStart;
import host.KafkaBroker;
import host.ShadowSystemContext;
import host.ShadowTVFfmpegPlayerManager;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import static com.briretor.kafkamodule.protocol.Frames.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FlutterffmpegpluginPluginTest {
    private static final String PLUGIN = "flutterffmpegplugin";
    private static final String STATUS = "com.briretor.cloudalert.ffmpegplugin.videoplay";
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private Activity activity;
    private DartExecutor dart;

    /** Each case starts as a fresh process: nothing polled, no texture and no poll task yet. */
    @Before
    public void fresh() {
        for (String field : List.of("scheduledExecutorService", "surface", "task")) {
            ReflectionHelpers.setStaticField(FlutterffmpegpluginPlugin.class, field, null);
        }
    }

    @After
    public void end() {
        if (activity != null) {
            AppStart.call(activity, PLUGIN, "stop", null, seen::add);
        }
        AppStart.end();
    }

    /** Dart inits the texture, listens for status and plays topic T1. */
    private void play() {
        activity = AppStart.launch(MainActivity.class, seen::add);
        dart = ((FlutterActivity) activity).getFlutterEngine().getDartExecutor();
        AppStart.call(activity, PLUGIN, "init", null, seen::add);
        dart.dartListen(STATUS, null);
        // broker, group and topic name the Kafka source. The settle lets the service start.
        AppStart.call(activity, PLUGIN, "play", Map.of("broker", "localhost:9092", "group", "g", "topic", "T1"), seen::add);
        AppStart.settle(seen::add);
    }

    private static void post(byte[] frame) {
        KafkaBroker.post("T1", null, frame);
    }

    private static byte[] plain(byte[] data) {
        // An unboxed, H264-tagged frame around data, as opposed to boxed frames that carry
        // targets.
        return frame(TVVideoFrameTag.H264Tag.getValue(), h264(1, 0, data));
    }

    private List<String> events(int atLeast) {
        for (int i = 0; i < 50 && statusEvents().size() < atLeast; i++) {
            AppStart.settle(seen::add);
        }
        return statusEvents();
    }

    private List<String> statusEvents() {
        // The status value is the last space-separated word of the line.
        return seen.stream().filter(l -> l.startsWith("dart <- event " + STATUS + " "))
                .map(l -> l.substring(l.lastIndexOf(' ') + 1)).collect(Collectors.toList());
    }

    @Test
    public void playReportsStatusAndStopEndsThePlayer() {
        play();
        AppStart.call(activity, PLUGIN, "pause", null, seen::add);
        // init replies with a textureId that varies, so that part is cut off before comparing.
        assertEquals(List.of("reply init", "reply play: null", "reply pause: null"), seen.stream().filter(l -> l.startsWith("reply")).map(l -> l.replaceAll(": \\{\"textureId\":\\d+}$", ""))
                .collect(Collectors.toList()));
        assertTrue(ShadowSystemContext.running.containsKey(KafkaVideoService.class.getName()));
        post(plain(H264));
        assertEquals(List.of("1"), events(1));
        // 125 frames that do not decode are tolerated; the 126th in a row reports -1
        for (int i = 0; i < 125; i++) {
            post(plain(NOT_H264));
        }
        post(plain(H264));
        // 125 failures stay under the limit, so no -1 appears, and the good frame reports 1 again.
        assertEquals(List.of("1", "1"), events(2));
        for (int i = 0; i < 126; i++) {
            post(plain(NOT_H264));
        }
        post(plain(H264));
        // 126 failures in a row reach the limit and give -1, then 1 once a good frame plays.
        assertEquals(List.of("1", "1", "-1", "1"), events(4));

        AppStart.call(activity, PLUGIN, "stop", null, seen::add);
        AppStart.settle(seen::add);
        assertTrue(seen.contains("reply stop: null"));
        assertFalse(ShadowSystemContext.running.containsKey(KafkaVideoService.class.getName()));
        post(plain(H264));
        AppStart.settle(seen::add);
        // the poll that stop interrupts may still report -1; nothing plays any more
        List<String> events = statusEvents();
        // Only the events after the first four are checked.
        assertFalse(events.subList(4, events.size()).contains("1"));
    }

    @Test
    public void boxedFramesPlayDelayedBySixteenWithTheNewestBoxes() {
        play();
        // Reads by reflection the handler registered under the plugin's channel name, then its
        // player manager, whose shadow counts played frames and keeps the last filter string.
        Object handler = ((Map<?, ?>) ReflectionHelpers.getField(dart, "handlers")).get(PLUGIN);
        ShadowTVFfmpegPlayerManager player = Shadow.extract(ReflectionHelpers.getField(handler, "tvFfmpegPlayerManager"));
        // only the first boxed frame decodes: the 17th can play only by showing the first
        post(boxed(1, H264, targets(0, 0, 0.5, 0.5)));
        for (int i = 2; i <= 16; i++) {
            post(boxed(i, NOT_H264, targets(0, 0, 0.5, 0.5)));
        }
        post(plain(H264));
        assertEquals(List.of("1"), events(1));
        assertEquals(1, player.getFramesPlayed());
        assertNull(player.getLastFilters());
        // Frame 17 plays the first frame's picture with frame 17's boxes. Targets 0.1, 0.2, 0.5,
        // 0.6 become 0.1:0.5:0.2:0.6, taking the first, third, second and fourth values, and boxes
        // are joined by _.
        post(boxed(17, NOT_H264, targets(0.1, 0.2, 0.5, 0.6, 0.5, 0.5, 1, 1)));
        assertEquals(List.of("1", "1"), events(2));
        assertEquals(2, player.getFramesPlayed());
        assertEquals("0.1:0.5:0.2:0.6_0.5:1.0:0.5:1.0", player.getLastFilters());
    }

    @Test
    public void destroyEndsThePlayerAndReleasesTheSurface() {
        play();
        post(plain(H264));
        assertEquals(List.of("1"), events(1));
        // Read from the static field view before destroy, so its release can be checked
        // afterwards.
        Surface shown = ReflectionHelpers.getStaticField(FlutterffmpegpluginPlugin.class, "view");

        AppStart.call(activity, PLUGIN, "destroy", null, seen::add);
        AppStart.settle(seen::add);
        assertTrue(seen.contains("reply destroy: null"));
        assertFalse(ShadowSystemContext.running.containsKey(KafkaVideoService.class.getName()));
        assertFalse(shown.isValid());
        post(plain(H264));
        AppStart.settle(seen::add);
        assertFalse(statusEvents().subList(1, statusEvents().size()).contains("1"));
    }

    @Test
    public void stopBeforeTheConnectionEndsTheServiceAndAFailedCallAnswersAnError() {
        activity = AppStart.launch(MainActivity.class, seen::add);
        // play without init, then stop at once, before a connection can be made.
        AppStart.call(activity, PLUGIN, "play", Map.of("broker", "localhost:9092", "group", "g", "topic", "T1"), seen::add);
        AppStart.call(activity, PLUGIN, "stop", null, seen::add);
        assertFalse(ShadowSystemContext.running.containsKey(KafkaVideoService.class.getName()));
        AppStart.call(activity, PLUGIN, "destroy", null, seen::add);
        // The later destroy fails, and its reply carries the error code -1.
        assertTrue(seen.stream().anyMatch(l -> l.startsWith("reply destroy error -1: ")));
    }
}
