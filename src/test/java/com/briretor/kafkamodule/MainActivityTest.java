/*
 * Robolectric tests that drive MainActivity and the TVKafkaModule singleton against the host
 * package's KafkaBroker, mostly through the AppStart harness. A test launches the activity, taps
 * buttons by id name and posts to broker topics. It then either waits on ShadowLog for a line the
 * app logs under its class-name tag, or inspects broker consumers, poll threads and the executor
 * directly. The @After hook interrupts the app's threads and resets the broker, so loops and
 * messages from one test do not reach the next.
 */
package com.briretor.kafkamodule;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;

import com.briretor.kafkamodule.protocol.data.TVVideoFrameTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

import host.AppStart;
import host.KafkaBroker;

import static com.briretor.kafkamodule.protocol.Frames.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * logged() reads only this tag, so it must match the tag MainActivity logs under.
     */
    private static final String TAG = MainActivity.class.getName();
    private final List<String> seen = new ArrayList<>();

    @After
    public void end() {
        AppStart.end();
    }

    /** Waits until the app has logged a message under its tag that starts with prefix. */
    private static void awaitLog(String prefix) throws InterruptedException {
        // Up to 750 checks 20 ms apart, about 15 s; if nothing matched, the last assert fails with
        // the prefix as its message.
        for (int i = 0; i < 750 && !logged(prefix); i++) {
            Thread.sleep(20);
        }
        assertTrue(prefix, logged(prefix));
    }

    private static boolean logged(String prefix) {
        // Rescans the whole log each time, so a match logged earlier in the same test also counts.
        return ShadowLog.getLogsForTag(TAG).stream().anyMatch(l -> l.msg.startsWith(prefix));
    }

    @Test
    public void pollButtonPollsAndPauseRestartsOnTestLive1() throws Exception {
        Activity activity = AppStart.launch(MainActivity.class, seen::add);
        for (int id : new int[]{R.id.poll_msg_btn, R.id.pause_task, R.id.stop_poll_msg_btn}) {
            assertTrue(activity.findViewById(id) instanceof Button);
        }
        // click returns performClick's result, so false means there is no such view or no click
        // listener.
        assertTrue(AppStart.click("poll_msg_btn"));
        KafkaBroker.Consumer polled = KafkaBroker.consumer("video");
        assertTrue(polled.isRunning());
        KafkaBroker.post("C82A22AFC8EADD86C7C3B96B422B8A92", null, new byte[]{1});
        awaitLog("run: -------");

        // Pausing must stop the first consumer and leave a different one in the broker, which is
        // checked by identity.
        assertTrue(AppStart.click("pause_task"));
        assertFalse(polled.isRunning());
        KafkaBroker.Consumer restarted = KafkaBroker.consumer("video");
        assertNotSame(polled, restarted);
        // the restarted loop reads TEST_LIVE_1 (it fails if stopVideo's unsubscribe thread ran after the restart)
        byte[] frame = frame(TVVideoFrameTag.H264Tag.getValue(), h264(1, 0, H264));
        KafkaBroker.post("TEST_LIVE_1", null, frame);
        awaitLog("run: pollMsg_size:" + frame.length);
        assertTrue(TVKafkaModule.getInstance().consumerIsRunning());
    }

    @Test
    public void pausingTwiceEndsTheFirstPollLoop() throws Exception {
        // Poll-loop threads already alive, so that leftovers from earlier tests are excluded
        // below.
        Set<Thread> loops = pollLoops();
        AppStart.launch(MainActivity.class, seen::add);
        assertTrue(AppStart.click("poll_msg_btn"));
        assertTrue(AppStart.click("pause_task"));
        // Waits up to 250 × 20 ms, about 5 s, for a testPollVideo thread that is not in the
        // snapshot.
        for (int i = 0; i < 250 && loops.containsAll(pollLoops()); i++) {
            Thread.sleep(20);
        }
        Set<Thread> first = pollLoops();
        first.removeAll(loops);
        assertEquals(1, first.size());
        assertTrue(AppStart.click("pause_task"));
        Thread loop = first.iterator().next();
        // join returns after 15 s even if the thread lives on, hence the isAlive check.
        loop.join(15000);
        assertFalse(loop.isAlive());
    }

    private static Set<Thread> pollLoops() {
        // Matches any thread whose current stack holds a method named testPollVideo, in any class.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
                .anyMatch(f -> f.getMethodName().equals("testPollVideo"))).map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    @Test
    public void pollAgainOrDestroyShutsDownTheExecutor() {
        // Built without AppStart so that the package-visible executor field can be read between
        // clicks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.poll_msg_btn).performClick();
        ScheduledExecutorService first = activity.scheduledExecutorService;
        activity.findViewById(R.id.poll_msg_btn).performClick();
        assertTrue(first.isShutdown());
        controller.pause().stop().destroy();
        assertTrue(activity.scheduledExecutorService.isShutdown());
    }

    @Test
    public void storagePermissionsAskedWhileEitherIsMissing() {
        // With nothing granted, both storage permissions are requested, write first, under code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(AppStart.launch(MainActivity.class, seen::add)).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(1, shadowOf(AppStart.launch(MainActivity.class, seen::add)).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(AppStart.launch(MainActivity.class, seen::add)).getLastRequestedPermission());
    }

    @Test
    public void kafkaModuleProducesPollsSubscribesCancelsAndStops() {
        TVKafkaModule kafka = TVKafkaModule.getInstance();
        byte[] a1 = "a1".getBytes(StandardCharsets.UTF_8);
        byte[] b1 = "b1".getBytes(StandardCharsets.UTF_8);
        kafka.initProducerWithoutTopic("localhost:9092");
        kafka.initConsumerWithoutTopic("localhost:9092", "g");
        assertFalse(kafka.consumerIsRunning());
        kafka.subscribeTopic("A");
        kafka.subscribeTopic("B");
        assertTrue(kafka.consumerIsRunning());
        assertEquals(0, kafka.postMessage("A", a1));
        assertEquals(0, kafka.postCommonMessage("B", "dev-1", b1));
        // The topic-specific poll takes B's message even though A's was posted first; the plain
        // poll then gets A's, and the next one times out with null.
        assertArrayEquals(b1, kafka.pollMessageWithTopic("B", 100, 1));
        assertArrayEquals(a1, kafka.pollMessage(100, 1));
        assertNull(kafka.pollMessage(50, 1));
        // After A is cancelled, a new post to A must no longer arrive.
        kafka.consumerCancelSubscript("A");
        kafka.postMessage("A", a1);
        assertNull(kafka.pollMessage(50, 1));
        kafka.stopPollMessage();
        assertFalse(kafka.consumerIsRunning());
    }
}
