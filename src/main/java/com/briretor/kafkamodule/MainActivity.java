/*
 * Drives a native Kafka video consumer through the TVKafkaModule singleton and pulls H.264 frames
 * from it. The poll button initializes a consumer and schedules PollMessageTask on a one-thread
 * scheduled executor. The pause button instead calls stopVideo and then startVideo, which runs
 * testPollVideo on its own thread. Polling threads share the volatile isPolling and pollThread
 * fields, so a loop sees a stop or a newer thread and exits. Parsed frame payloads pass through a
 * shared Netty buffer, and onDestroy calls stopVideo to end polling.
 */
package com.briretor.kafkamodule;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.briretor.kafkamodule.protocol.TVKafkaDataParser;
import com.briretor.kafkamodule.protocol.bean.TVH264Obj;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getName();



    private long sleep_time = 1000;
    /**
     * Volatile because the UI thread writes it in startVideo and stopVideo while the polling
     * thread reads it; while it is false, the next startVideo re-initializes the consumer.
     */
    volatile boolean isPolling = false;

    private boolean videoConsumerIsExist = false;

    /**
     * Created once in onCreate; each loop writes a frame payload and then reads every readable
     * byte back out, so between iterations it normally holds no unread data.
     */
    ByteBuf totalBuf ;


    private static final String PLAY_STATE_PAUSE = "pause";
    private static final String PLAY_STATE_START = "playing";
    private static final String PLAY_STATE_STOP = "stop";
    private String play_state;

    private long videoConsumerObj;


    /**
     * Created once in onCreate and reused by every poll click, so each new executor runs the same
     * Runnable instance.
     */
    private PollMessageTask task;
    /**
     * Replaced on each poll click after the previous one is shut down; stopVideo shuts down
     * whichever one is current.
     */
    ScheduledExecutorService scheduledExecutorService;
    /**
     * Volatile handle to the newest polling thread; testPollVideo compares it with its own thread
     * on each pass.
     */
    private volatile Thread pollThread;


    /**
     * The consumer is initialized only when not already polling, but every call starts a new
     * polling thread running testPollVideo; it replaces pollThread, which ends the previous loop.
     */
    private void startVideo(String topic) {

        if (!isPolling) {
            //初始化kafka
            TVKafkaModule.getInstance().initKafkaVideoConsumer("192.168.1.22:9092", "android.kafka.test4", topic);
            // Set on the UI thread before the new thread starts, so that thread's first check
            // passes.
            isPolling = true;
        }

        try {
            // Exceptions from testPollVideo, including the InterruptedException its sleep can
            // throw, are only printed, so the thread simply ends.
            pollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        testPollVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            pollThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void stopVideo() {
        // Cleared first so a running testPollVideo loop exits at its next check; a loop blocked in
        // pollVideoData or in its 1000 ms sleep notices only after that returns.
        isPolling = false;
        try {
            if (scheduledExecutorService != null) {
                // shutdownNow interrupts a running PollMessageTask and cancels further runs; the
                // field is not nulled, and calling it again has no effect.
                scheduledExecutorService.shutdownNow();
            }

            // The native poll is stopped on the UI thread before the unsubscribe thread starts;
            // that thread is not joined, so stopVideo returns before the unsubscribe completes.
            TVKafkaModule.getInstance().stopVideoPoll();

            //停止polling之后，再unsubcribe
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TVKafkaModule.getInstance().unsubcribeCurrentTopic();
                }
            }).

                    start();

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The permission request is asynchronous, so the rest of onCreate runs before the user
        // answers.
        checkAccess();

        try {
            // Opening in append mode and closing at once creates test.h264 in the app's private
            // files directory if it is absent, without changing existing content.
            openFileOutput("test.h264",Context.MODE_APPEND).close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (totalBuf == null){
            // Unpooled heap buffer with 2*1024*1024 = 2,097,152 bytes of initial capacity;
            // writeBytes can still grow it past that.
            totalBuf = Unpooled.buffer(2*1024*1024);
        }

        Button poll_msg_btn = findViewById(R.id.poll_msg_btn);
        task = new PollMessageTask();
        poll_msg_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 开始拉取消息");
                //初始化kafka
                TVKafkaModule.getInstance().initKafkaVideoConsumer("203.0.113.34:59092","android.kafka.test4","C82A22AFC8EADD86C7C3B96B422B8A92");

                // The consumer is re-initialized on every click, and any executor from an earlier
                // click is shut down before being replaced, so at most one scheduled poller
                // remains.
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdownNow();
                }
                scheduledExecutorService = Executors.newScheduledThreadPool(1);
                // First run starts immediately, then 10 ms after each run ends; PollMessageTask
                // catches its own exceptions, so a failing poll does not cancel the schedule.
                scheduledExecutorService.scheduleWithFixedDelay(task,0,10, TimeUnit.MILLISECONDS);

            }
        });


        //暂停，非停止
        Button pause_btn = findViewById(R.id.pause_task);
        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Restarts rather than stops: polling is cleared and the executor shut down,
                    // then startVideo re-initializes on a fixed topic and starts a new poll
                    // thread.
                    stopVideo();
                    // Sleeps 6 ms on the UI thread; this does not wait for the unsubscribe thread
                    // that stopVideo started.
                    Thread.sleep(6);

                        startVideo("TEST_LIVE_1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        Button stop_task_btn = findViewById(R.id.stop_poll_msg_btn);
        stop_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "停止onClick: --------");


            }
        });


        Log.d(TAG, "消费者地址-----" + videoConsumerObj);


    }

    @Override
    protected void onDestroy() {
        // stopVideo checks the executor for null, so this also works when the poll button was
        // never pressed.
        stopVideo();
        super.onDestroy();
    }

    /**
     * 使用定时器线程池来进行kafka消息拉取
     *
     */
    public class PollMessageTask implements Runnable {


        @Override
        public void run() {
            try {
                Log.d(TAG, "run: ==============");
                    // Each run polls once through the consumer the click handler set up; the
                    // result is only checked for null and is not parsed or buffered.
                    byte[] videoData = TVKafkaModule.getInstance().pollVideoData();
                    if (videoData!=null){
                        Log.d(TAG, "run: -------");
                    }else {
                        Log.e("TAG", "onClick: 拉取消息失败");
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    public native String stringFromJNI();

    private void startSchedule(PollMessageTask task) {
        if (scheduledExecutorService == null) {
            play_state = PLAY_STATE_START;
            // Runs only while the field holds no executor, at a 1000 ms fixed delay; the executor
            // created here is not assigned to the field, so shutdownNow elsewhere does not reach
            // it.
            Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(task, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    //长时间的消息拉取模拟
    private void testPollVideo() throws Exception {

        // Only the latest thread from startVideo loops, so a stop or a newer start ends this one.
        Thread self = Thread.currentThread();
        //如果是以longPoll的方式进行消息的拉取的话，那么就启一个后台的线程去进行消息的监听拉取
        //如果有消息到返回消息
        //如果没有消息没有的话，定时去拉取一次消息

        while (true) {
            if (!isPolling || pollThread != self) {
                break;
            }

            if (!isPolling) {
                Log.d(TAG, "testPollVideo: 停止卡拉取消息----" );
                return;
            }

            // No wait or count is passed; on null the loop sleeps 1000 ms before checking the
            // flags again, so a stop can take about a second to take effect.
            byte[] videoData = TVKafkaModule.getInstance().pollVideoData();
            if (videoData != null) {
                Log.d(TAG, "run: pollMsg_size:" + videoData.length);
                //解析视频数据帧
                try {
                    // A message that fails to parse is logged by the catch below and skipped, so
                    // the loop goes on to the next poll.
                    TVH264Obj tvh264Obj = TVKafkaDataParser.getInstance().parseVideoFrame(videoData);
                    if (tvh264Obj != null && tvh264Obj.getH264_attr() != null) {
                        if (tvh264Obj.getH264_attr().getData() != null) {
                            byte[] data = tvh264Obj.getH264_attr().getData();

                            //将其加入到buf中
                            if (!totalBuf.isWritable()){
                                // isWritable is false only when the writer index has reached
                                // capacity; clear then resets both indexes to 0, e.g. after writes
                                // total exactly 2,097,152 bytes.
                                totalBuf.clear();
                            }
                            // writeBytes grows the capacity when the data exceeds the writable
                            // space, so a frame larger than 2 MB still fits.
                            totalBuf.writeBytes(data);

                            // Since the previous pass read everything, this copies just the frame
                            // written above, e.g. a 1500-byte frame gives a 1500-byte array and
                            // leaves readerIndex equal to writerIndex.
                            byte[] videoBuf = new byte[totalBuf.readableBytes()];
                            totalBuf.readBytes(videoBuf);
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "testPollVideo: ");
                    e.printStackTrace();
                }


            } else {
                Log.e("TAG", "onClick: 没有消息数据");
                Thread.sleep(1000);
            }
        }

        Log.d(TAG, "testPollVideo: 线程执行结束-------");
    }

    private void testPollVideoWithTopic() throws Exception {

        // Sets isPolling itself and, unlike testPollVideo, ignores pollThread, so only a stop ends
        // this loop.
        isPolling = true;
        //如果是以longPoll的方式进行消息的拉取的话，那么就启一个后台的线程去进行消息的监听拉取
        //如果有消息到返回消息
        //如果没有消息没有的话，定时去拉取一次消息

        while (true) {
            if (!isPolling) {
                break;
            }

            if (!isPolling) {
                Log.d(TAG, "testPollVideo: 停止卡拉取消息----" );
                return;
            }

            // The two 1000 arguments follow pollMessage's documented order: maximum wait in
            // milliseconds, then maximum message count.
            byte[] videoData = TVKafkaModule.getInstance().pollMessageWithTopic("TEST_LIVE_0", 1000, 1000);
            if (videoData != null) {
                Log.d(TAG, "run: pollMsg_size:" + videoData.length);
                //解析视频数据帧
                try {
                    TVH264Obj tvh264Obj = TVKafkaDataParser.getInstance().parseVideoFrame(videoData);
                    if (tvh264Obj != null && tvh264Obj.getH264_attr() != null) {
                        if (tvh264Obj.getH264_attr().getData() != null) {
                            byte[] data = tvh264Obj.getH264_attr().getData();

                            //将其加入到buf中
                            if (!totalBuf.isWritable()){
                                // Same buffer steps as testPollVideo; both loops share totalBuf,
                                // so they should not run at the same time.
                                totalBuf.clear();
                            }
                            totalBuf.writeBytes(data);

                            byte[] videoBuf = new byte[totalBuf.readableBytes()];
                            totalBuf.readBytes(videoBuf);
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "testPollVideo: ");
                    e.printStackTrace();
                }


            } else {
                Log.e("TAG", "onClick: 没有消息数据");
                Thread.sleep(1000);
            }
        }

        Log.d(TAG, "testPollVideo: 线程执行结束-------");
    }



    //单次从服务器拉取视频帧数据
    private void pollMsgOnce() {

        // Same parse-and-buffer steps as testPollVideo, but there is no sleep on a null result, so
        // the caller sets the retry pace.
        byte[] videoData = TVKafkaModule.getInstance().pollVideoData();
        if (videoData != null) {
            Log.d(TAG, "run: pollMsg_size:" + videoData.length);
            //解析视频数据帧
            try {
                TVH264Obj tvh264Obj = TVKafkaDataParser.getInstance().parseVideoFrame(videoData);
                if (tvh264Obj != null && tvh264Obj.getH264_attr() != null) {
                    if (tvh264Obj.getH264_attr().getData() != null) {
                        byte[] data = tvh264Obj.getH264_attr().getData();

                        //将其加入到buf中
                        if (!totalBuf.isWritable()){
                            totalBuf.clear();
                        }
                        totalBuf.writeBytes(data);

                        byte[] videoBuf = new byte[totalBuf.readableBytes()];
                        totalBuf.readBytes(videoBuf);
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, "testPollVideo: ");
                e.printStackTrace();
            }


        } else {
            Log.e("TAG", "onClick: 没有消息数据");
        }
    }


    private void checkAccess() {

        // Runtime permission checks exist only from API 23; below that, manifest permissions are
        // granted at install and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_EXTERNAL_STORAGE = 1;
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            int writePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission =  ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            // Permissions are requested while either one is denied.
            if (writePermission != PackageManager.PERMISSION_GRANTED||readPermission !=PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        MainActivity.this,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }

        }
    }

}
