/*
 * Exercises TVFfmpegPlayerManager directly, without Flutter. playVideoVersionOne subscribes
 * TVKafkaModule's consumer to a topic and schedules playback onto a Surface. The shadow counts
 * frames played and keeps the last drawbox filter. Playback runs off the test thread, so each case
 * polls with await. Stopping or pausing stops the consumer, and switching topic shuts down the
 * previous schedule.
 */
package com.briretor.flutterffmpegplugin;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.briretor.kafkamodule.TVKafkaModule;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import host.AppStart;
import host.KafkaBroker;
import host.ShadowTVFfmpegPlayerManager;

import static com.briretor.kafkamodule.protocol.Frames.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TVFfmpegPlayerManagerTest {

    @After
    public void end() {
        AppStart.end();
    }

    /**
     * Polls every 20 ms for up to 750 tries, about 15 s, then asserts the condition so that a
     * timeout fails the case.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void playVersionOnePlaysFramesWithDrawboxAndStopUnsubscribes() throws Exception {
        TVFfmpegPlayerManager manager = new TVFfmpegPlayerManager();
        ShadowTVFfmpegPlayerManager player = Shadow.extract(manager);
        Surface surface = new Surface(new SurfaceTexture(1));
        manager.playVideoVersionOne("localhost:9092", surface, "T2", "g");
        KafkaBroker.post("T2", null, frame(TVVideoFrameTag.H264Tag.getValue(), h264(1, 0, H264)));
        await(() -> player.getFramesPlayed() == 1);
        KafkaBroker.post("T2", null, boxed(2, H264, targets(0.1, 0.2, 0.5, 0.6, 0, 0, 1, 1)));
        await(() -> player.getFramesPlayed() == 2);
        // Targets 0.1, 0.2, 0.5, 0.6 and 0, 0, 1, 1 give 0.1:0.5:0.2:0.6_0.0:1.0:0.0:1.0. Each
        // box's values are taken first, third, second, fourth, printed as doubles and joined by _.
        assertEquals("0.1:0.5:0.2:0.6_0.0:1.0:0.0:1.0", player.getLastFilters());

        // the same topic (any case) again leaves the running schedule alone
        Object schedule = ReflectionHelpers.getField(manager, "scheduledExecutorService");
        manager.playVideoVersionOne("localhost:9092", surface, "t2", "g");
        // assertSame requires the very same executor object, not a newly created one.
        assertSame(schedule, ReflectionHelpers.getField(manager, "scheduledExecutorService"));

        assertTrue(TVKafkaModule.getInstance().consumerIsRunning());
        manager.stopVideoVersionOne();
        // Afterwards the shadow reports no frames and no filters.
        assertFalse(TVKafkaModule.getInstance().consumerIsRunning());
        assertNull(player.getLastFilters());
        assertEquals(0, player.getFramesPlayed());
    }

    @Test
    public void pauseUnsubscribesAndStopVideoEndsTheScheduleAndTheTopic() throws Exception {
        Surface surface = new Surface(new SurfaceTexture(1));
        TVFfmpegPlayerManager paused = new TVFfmpegPlayerManager();
        ShadowTVFfmpegPlayerManager pausedPlayer = Shadow.extract(paused);
        paused.playVideoVersionOne("localhost:9092", surface, "T3", "g");
        KafkaBroker.post("T3", null, frame(TVVideoFrameTag.H264Tag.getValue(), h264(1, 0, H264)));
        await(() -> pausedPlayer.getFramesPlayed() == 1);
        paused.pauseVideo();
        // Pausing alone stops the consumer. stop then ends the paused manager before the second
        // one plays.
        assertFalse(TVKafkaModule.getInstance().consumerIsRunning());
        paused.stopVideoVersionOne();

        TVFfmpegPlayerManager stopped = new TVFfmpegPlayerManager();
        stopped.playVideoVersionOne("localhost:9092", surface, "T4", "g");
        assertTrue(TVKafkaModule.getInstance().consumerIsRunning());
        stopped.stopVideo("T4");
        // stopVideo with the topic shuts down the schedule and stops the consumer.
        assertTrue(ReflectionHelpers.<ExecutorService>getField(stopped, "scheduledExecutorService").isShutdown());
        assertFalse(TVKafkaModule.getInstance().consumerIsRunning());
    }

    @Test
    public void anotherTopicMovesTheConsumerEndsTheOldScheduleAndNoTargetsPlayWithoutBoxes() throws Exception {
        TVFfmpegPlayerManager manager = new TVFfmpegPlayerManager();
        ShadowTVFfmpegPlayerManager player = Shadow.extract(manager);
        Surface surface = new Surface(new SurfaceTexture(1));
        manager.playVideoVersionOne("localhost:9092", surface, "T5", "g");
        ExecutorService first = ReflectionHelpers.getField(manager, "scheduledExecutorService");
        manager.playVideoVersionOne("localhost:9092", surface, "T6", "g");
        // Playing T6 shut down the schedule made for T5.
        assertTrue(first.isShutdown());
        KafkaBroker.post("T6", null, boxed(1, H264, targets()));
        await(() -> player.getFramesPlayed() == 1);
        // An empty target list plays the frame with no filter.
        assertNull(player.getLastFilters());
        manager.stopVideoVersionOne();
    }
}
