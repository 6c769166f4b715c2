package com.briretor.cloudalert.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Started service that sends a video heartbeat every 30 seconds on one background thread. The
 * first heartbeat is sent immediately; a new start replaces the schedule, and destroy ends it.
 */
public class KafkVideoHeartService extends Service {

    private static final String TAG = KafkVideoHeartService.class.getName();
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ------");
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Fixed delay is counted from the end of one run, so a slow post pushes the next one back.
        scheduledExecutorService.scheduleWithFixedDelay(new PostKafkaVideoHeartMsgTask(), 0, 30, TimeUnit.SECONDS);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

}
