/*
 * Plays H.264 frames pulled from a Kafka consumer onto an Android Surface through the native
 * "tvffmpeg" library. playVideoVersionOne or playVideo records the broker, topic and surface,
 * creates one PollMessageTask and hands it to startSchedule, which runs it again and again on a
 * single-thread executor. While play_state is "playing", each run polls one message from
 * TVKafkaModule and parses it into a frame. It turns any target boxes into a scale string with
 * createDrawbox and passes data, filter and isFirstPlay to playKafkaData. stopVideoVersionOne
 * forgets the broker and topic, stops the executor, unsubscribes and calls destroyWindow.
 */
package com.briretor.flutterffmpegplugin;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import com.briretor.kafkamodule.TVKafkaModule;
import com.briretor.kafkamodule.protocol.TVKafkaDataParser;
import com.briretor.kafkamodule.protocol.bean.TVFilterObj;
import com.briretor.kafkamodule.protocol.bean.TVH264Obj;
import com.briretor.kafkamodule.protocol.bean.TVTargetObj;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TVFfmpegPlayerManager implements KafkaMessageCallback {
    private static final String TAG = TVFfmpegPlayerManager.class.getName();
    private static final String PLAY_STATE_START = "playing";
    private static final String PLAY_STATE_PAUSE = "pause";
    private static final String PLAY_STATE_STOP = "stop";
    /**
     * Surface handed to every playKafkaData call; replaced by the play methods, read on the
     * executor thread.
     */
    private Surface view;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Read by each task run with a case-insensitive compare against the three state constants.
     */
    private String play_state;
    private Context applicationContext;

    /**
     * Set true by playVideoVersionOne and cleared only when playKafkaData returns 0, so native
     * keeps getting isFirstFrame true until one frame succeeds.
     */
    private boolean isFirstPlay; //记录是否是第一次播放,因为开启第一次播放后，需要初始化相关变量，这里提供离开外部进行全局控制
    private boolean test_connected = false;

    static {
        Log.d(TAG, "static initializer: -----1.开始加载ffmpeg.so");
        // Runs once, when the class initialises, before any native method below can be called; if
        // the library cannot be found the class fails to initialise.
        System.loadLibrary("tvffmpeg");
        Log.d(TAG, "static initializer: -----2.加载完成ffmpeg.so");
    }


    ByteBuf totalBuf;


    //native function


    /**
     * @param path 视频路径
     * @param view 渲染窗口
     * @return
     */
    public native String play(String path, Surface view);

    /**
     * A return of 0 is the only result the poll loop acts on, by clearing isFirstPlay; the manager
     * itself is passed as the last argument.
     */
    public native int playKafkaData(byte[] bytes, int dataLen, Surface view, String filters, boolean isFirstFrame, TVFfmpegPlayerManager playerManager);

    public native int typeOfVideoFrame(byte[] bytes, int dataLen);

    public native void destroyWindow();//释放资源


    /**
     * Unlike playVideoVersionOne, this neither initialises the Kafka consumer nor resets
     * isFirstPlay, so it relies on a consumer set up earlier.
     */
    public void playVideo(String broker, Surface view, String topic, String groupId) {
        if (oldBroker != null && oldTopic != null) {
            oldBroker.equalsIgnoreCase(broker);
        }
        oldBroker = broker;
        oldTopic = topic;
        this.view = view;
        // The task is built once and then reused, so a later topic does not replace the topic
        // stored in it.
        if (task == null) {
            task = new PollMessageTask(totalBuf, topic);
        }
        startSchedule(task);
    }

    PollMessageTask task;
    /**
     * Pause back-off in milliseconds, kept across runs: each paused run adds 1000 before sleeping.
     */
    private long sleep_time = 1000;

    /**
     * One run handles at most one message; repetition comes only from the executor calling run
     * every 10 ms after the previous run ends.
     */
    public class PollMessageTask implements Runnable {
        private final ByteBuf totalBuf;
        private final String topic;

        public PollMessageTask(ByteBuf totalBuf, String topic) {
            this.totalBuf = totalBuf;
            this.topic = topic;
        }

        @Override
        public void run() {
            try {
                // startSchedule assigns play_state before scheduling, so it is set by the first
                // run.
                if (play_state.equalsIgnoreCase(PLAY_STATE_START)) {
                    byte[] pollMsg = TVKafkaModule.getInstance().pollVideoData();
                    if (pollMsg != null) {
                        Log.d(TAG, "run: pollMsg_size:" + pollMsg.length);
                        try {
                            TVH264Obj tvh264Obj = TVKafkaDataParser.getInstance().parseVideoFrame(pollMsg);

                            // A message that parses to no frame or no H.264 bytes is dropped; the
                            // return ends only this run, and the next poll follows 10 ms later.
                            if (tvh264Obj == null || tvh264Obj.getH264_attr() == null || tvh264Obj.getH264_attr().getData() == null) {
                                return;
                            }
                            byte[] h264_data = tvh264Obj.getH264_attr().getData();
                            int dataLen = h264_data.length;
                            //目标框坐标缩放比例 left:right:top:bottom_left:right:top:bottom ... --> 0:0.5:0:0.5_0.5:0.75:0.5:1

                            String filters = null;
                            int ret_number = -1;
                            // Without addition info, filters stays null and native draws no boxes.
                            if (tvh264Obj.getAddtion_info() == null) {

                                Log.d("TAG", "没有目标框数据---");
                                ret_number = playKafkaData(h264_data, dataLen, view, filters, isFirstPlay, TVFfmpegPlayerManager.this);
                            } else {
                                // createDrawbox returns null when the target list is empty, so
                                // this branch can also pass null.
                                filters = createDrawbox(tvh264Obj.getAddtion_info());
                                Log.d("TAG", "边框---" + filters);
                                ret_number = playKafkaData(h264_data, dataLen, view, filters, isFirstPlay, TVFfmpegPlayerManager.this);
                            }

                            if (ret_number == 0) {
                                isFirstPlay = false;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        Log.e("TAG", "onClick: 没有消息数据");
                    }
                } else if (play_state.equalsIgnoreCase(PLAY_STATE_PAUSE)) {
                    //暂停
                    sleep_time += 1000;
                    // Starting from 1000, paused runs sleep 2000, 3000, 4000 ms and so on; once
                    // the value passes 3,600,000 it drops back to 1000.
                    if (sleep_time > 3600 * 1000) {
                        sleep_time = 1000;
                    }
                    // Sleeps on the executor thread; shutdownNow interrupts it and the
                    // InterruptedException lands in the outer catch.
                    Thread.sleep(sleep_time);
                } else {
                    // The return ends only this run; the fixed-delay schedule keeps calling run
                    // until the executor is shut down.
                    Log.d(TAG, "run:----停止执行拉取消息 ");
                    //关闭循环
                    return;
                }
            } catch (Exception e) {
                // Catching here keeps the periodic task alive, since an exception escaping run
                // would stop a ScheduledExecutorService from running it again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Broker and topic of the current consumer; both null before the first play and after
     * stopVideoVersionOne.
     */
    public String oldBroker;
    public String oldTopic;

    /**
     * topic is the topic to play, and oldTopic the one last played. The first call, a call after
     * stopVideoVersionOne, or one with another broker or topic initialises the consumer.
     */
    public void playVideoVersionOne(String broker, Surface view, String topic, String groupId) {
        try {
            // Reset before the early return below, so even a repeated call for the same topic
            // makes the next frame count as first.
            isFirstPlay = true;
            if (oldBroker != null && oldTopic != null) {
                // With the same topic but another broker, the consumer is re-initialised and the
                // method then returns before broker, view or schedule are updated.
                if (!oldBroker.equalsIgnoreCase(broker) || !oldTopic.equalsIgnoreCase(topic)) {
                    TVKafkaModule.getInstance().initKafkaVideoConsumer(broker, groupId, topic);
                }
                if (oldTopic.equalsIgnoreCase(topic)) {
                    Log.d(TAG, "playVideoVersionOne: topic相同----");
                    return;
                }
            } else {
                // First call, or first call after stopVideoVersionOne: always initialise the
                // consumer.
                TVKafkaModule.getInstance().initKafkaVideoConsumer(broker, groupId, topic);
            }
            oldBroker = broker;
            oldTopic = topic;
            this.view = view;
            if (task == null) {
                task = new PollMessageTask(totalBuf, topic);
            }
            startSchedule(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopVideoVersionOne() {
        Log.d(TAG, "stopVideoVersionOne: ");
        oldTopic = null;
        oldBroker = null;
        // shutdownNow interrupts a running poll, including a pause sleep, and stops further runs.
        scheduledExecutorService.shutdownNow();

        TVKafkaModule.getInstance().unsubcribeCurrentTopic();
        destroyWindow();
    }

    /**
     * Unlike stopVideoVersionOne, keeps oldBroker, oldTopic and the native window.
     */
    public void stopVideo(String topic) {
        scheduledExecutorService.shutdownNow();

        TVKafkaModule.getInstance().consumerCancelSubscript(topic);
    }

    /**
     * Only unsubscribes; play_state stays "playing", so the task keeps polling and logs each empty
     * poll.
     */
    public void pauseVideo() {
        TVKafkaModule.getInstance().unsubcribeCurrentTopic();
    }


    @Override
    public void testCallback() {
        Log.d(TAG, "testCallback: ffmpeg收到kafka视频数据----------");
    }

    private void startServer() {
    }


    /**
     * Every call shuts the previous executor down and creates a new single-thread one.
     * scheduleWithFixedDelay waits 10 ms after each run ends, so a slow native call or a pause
     * sleep delays the next poll instead of overlapping with it.
     */
    private void startSchedule(PollMessageTask task) {
        // Set before scheduling so the first run, which starts without delay, sees "playing".
        play_state = PLAY_STATE_START;
        if (scheduledExecutorService != null) {
            // Stops the old executor from starting further runs before the new one starts.
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // 无延迟, 每隔10毫秒执行1次
        scheduledExecutorService.scheduleWithFixedDelay(task, 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds "left:right:top:bottom" per target, joined by "_". Two targets give, for example,
     * "0.0:0.5:0.0:0.5_0.5:0.75:0.5:1.0", and %s prints a Double 0 as "0.0". An empty target list
     * gives null, as native receives for a frame without boxes.
     */
    public String createDrawbox(TVFilterObj filterObj) {

        List<TVTargetObj> targetList = filterObj.getTargetList();
        StringBuffer filterStringBuffer = new StringBuffer();

        for (int i = 0; i < targetList.size(); i++) {

            TVTargetObj targetObj = targetList.get(i);
            Double scaleLeft = targetObj.getTarget().getPosition().getScaleLeft();
            Double scaleRight = targetObj.getTarget().getPosition().getScaleRight();
            Double scaleTop = targetObj.getTarget().getPosition().getScaleTop();
            Double scaleBottom = targetObj.getTarget().getPosition().getScaleBottom();

            // Each target adds a trailing "_", removed once after the loop.
            String format = String.format("%s:%s:%s:%s_",
                    scaleLeft, scaleRight, scaleTop, scaleBottom);

            Integer width = targetObj.getWidth().intValue() * 2;
            Integer height = targetObj.getHeight().intValue() * 2;

            Log.d(TAG, "width: " + width + " height: " + height + " scaleLeft: " + scaleLeft + " scaleRight: " + scaleRight + " scaleTop: " + scaleTop + " scaleBottom: " + scaleBottom);

            // 画框左上角坐标 (x, y) 与宽高 (w, h)
            int x = (int) (width * scaleLeft);
            int y = (int) (height * scaleTop);
            int w = (int) (width * (scaleRight - scaleLeft));
            int h = (int) (height * (scaleBottom - scaleTop));

            filterStringBuffer.append(format);
        }

        // Empty only when the target list was empty.
        if (filterStringBuffer.length() == 0) {
            return null;
        }
        filterStringBuffer.deleteCharAt(filterStringBuffer.length() - 1);
        Log.d("TAG", "createDrawbox: -----" + filterStringBuffer.toString());
        return filterStringBuffer.toString();

    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Turns a createDrawbox string into an ffmpeg drawbox filter chain for a frame of the given
     * size. With 1920x1080 and "0:0.5:0:0.5", x=0, y=0, w=960, h=540, giving
     * "drawbox=x=0:y=0:w=960:h=540:color=0x00FF00"; boxes are joined by commas.
     */
    private String createFilterForNative(int width, int height, String filter) {
        String[] split = filter.split("_");

        StringBuffer stringBuffer = new StringBuffer();
        for (String value : split) {
            String[] locations = value.split(":");

            double left = Double.parseDouble(locations[0]);
            double right = Double.parseDouble(locations[1]);
            double top = Double.parseDouble(locations[2]);
            double bottom = Double.parseDouble(locations[3]);

            int x = (int) (width * left);
            int y = (int) (height * top);
            int draw_width = (int) (width * (right - left));
            int draw_height = (int) (height * (bottom - top));

            // Boxes with zero or negative size after truncation to int are skipped.
            if (draw_height <= 0 || draw_width <= 0) {
                continue;
            }

            String cmdFilter = "drawbox=x=" + x + ":y=" + y + ":w=" + draw_width + ":h=" + draw_height + ":color=0x00FF00";
            stringBuffer.append(cmdFilter + ",");

        }
        // The buffer is either empty or ends with a comma after a full drawbox entry, so this
        // drops the trailing comma whenever a box was kept.
        if (stringBuffer.length() - 1 > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }

        return stringBuffer.toString();
    }
}
