/*
 * Plays an H.264 stream from Kafka onto a Flutter texture, using KafkaVideoService as the consumer
 * over AIDL. The "flutterffmpegplugin" method channel handles init (creates a texture and returns
 * its id), play (stores broker/group/topic and binds the service), stop and destroy. When the
 * service connects, onServiceConnected initializes the consumer and schedules PollMessageTask
 * every 10 ms on one thread. Each run polls one message, parses a frame, decodes it through
 * TVFfmpegPlayerManager onto the Surface, and reports 1 or -1 on the event channel. Nearly all
 * state is static and shared across handler instances; onAttachedToEngine must run first, and init
 * must come before play.
 */
package com.briretor.flutterffmpegplugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface;
import com.briretor.kafkamodule.protocol.TVKafkaDataParser;
import com.briretor.kafkamodule.protocol.bean.TVH264Obj;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;
import io.flutter.view.TextureRegistry;
import io.netty.buffer.ByteBufUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FlutterffmpegpluginPlugin implements FlutterPlugin, MethodCallHandler {
    private static final String TAG = FlutterffmpegpluginPlugin.class.getName();
    private static EventChannel ffmpegVideoEventChannel;
    private static final String FFMPEG_VIDEO_PLAY_EVENT_CHANNEL = "com.briretor.cloudalert.ffmpegplugin.videoplay";
    /**
     * Set when Dart starts listening; until then postEvent drops status events.
     */
    private static EventChannel.EventSink eventSink;
    private static final int PLAY_STATUS_SUCCESS = 1;
    private static final int PLAY_STATUS_FAILED = -1;
    /**
     * Per instance, unlike the static fields; the handler created in onAttachedToEngine uses its
     * own manager.
     */
    private TVFfmpegPlayerManager tvFfmpegPlayerManager = new TVFfmpegPlayerManager();
    private static TextureRegistry textureRegistry;
    private static SurfaceTexture surface;
    /**
     * Surface wrapped around the current SurfaceTexture, created lazily by getValidView and
     * cleared by init and destroy.
     */
    private static Surface view;
    private static TextureRegistry.SurfaceTextureEntry surfaceTextureEntry;
    /**
     * Created on the first connection and reused by every later one.
     */
    private static PollMessageTask task;
    private static ScheduledExecutorService scheduledExecutorService;
    /**
     * True from play until the first decode that returns 0; it is passed to playKafkaData on each
     * frame.
     */
    private static boolean isFirstPlay;
    private static FlutterPlugin.FlutterPluginBinding mybinding;
    /**
     * When the cache reaches 17 frames, the oldest is played and removed, leaving 16, so boxed
     * frames are shown 16 polls after they arrive.
     */
    private static final int CACHE_FRAME_SIZE = 17;
    private static boolean isPlaying = false;
    private static List<TVH264Obj> cacheVideoFrameList = new ArrayList<>();
    /**
     * Set by playVideo so onServiceConnected, which runs later, can initialize the consumer with
     * them.
     */
    private static String sBroker;
    private static String sGroup;
    private static String sTopic;
    private static IKafkaVideoAidlInterface iKafkaVideoAidlInterface;
    /**
     * Consecutive failed decodes since the last success; status -1 is posted only once it passes
     * 125.
     */
    private static int playFailCnt = 0;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The handler is a fresh instance, but it reaches the same static state as this one.
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutterffmpegplugin");
        channel.setMethodCallHandler(new FlutterffmpegpluginPlugin());
        // Kept statically because onMethodCall needs it for the texture registry and the
        // application context.
        mybinding = flutterPluginBinding;
        ffmpegVideoEventChannel = new EventChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                FFMPEG_VIDEO_PLAY_EVENT_CHANNEL);
        ffmpegVideoEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events; // 保留EventSink，向flutter发送数据
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: ------远程服务连接成功，进程创建");
            // Wraps the binder so the calls below go through the AIDL proxy.
            iKafkaVideoAidlInterface = IKafkaVideoAidlInterface.Stub.asInterface(service);
            try {
                // Uses the values stored by playVideo; the returned code is ignored.
                iKafkaVideoAidlInterface.initKafkaVideoConsumer(sBroker, sGroup, sTopic);
                if (null == task) {
                    task = new PollMessageTask();
                }
                // Each connection creates a new single-thread executor for the shared task.
                startSchedule(task);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ------远程服务断开，进程挂了");
            // Clearing the interface makes any queued PollMessageTask run return early instead of
            // calling a dead binder.
            iKafkaVideoAidlInterface = null;
            isFirstPlay = false;
            if (!scheduledExecutorService.isShutdown()) {
                scheduledExecutorService.shutdownNow();
            }
        }
    };

    // Registration entry point for the old (v1 embedding) plugin API.
    public static void registerWith(Registrar registrar) {
        // Registers a fresh handler under the same channel name through the registrar's messenger.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutterffmpegplugin");
        channel.setMethodCallHandler(new FlutterffmpegpluginPlugin());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        try {
            // Fetched lazily and cleared by destroy, so the next call fetches it again.
            if (null == textureRegistry) {
                textureRegistry = mybinding.getTextureRegistry();
            }
            if (call.method.equals("getPlatformVersion")) {
                result.success("Android " + android.os.Build.VERSION.RELEASE);
            } else if (call.method.equals("init")) {
                Log.d(TAG, "onMethodCall: init surface");
                // Each init creates a new texture. The previous texture and the Surface on it are
                // released so getValidView rebuilds it on the new one.
                if (null != surfaceTextureEntry) {
                    surfaceTextureEntry.release();
                }
                surfaceTextureEntry = textureRegistry.createSurfaceTexture();
                surface = surfaceTextureEntry.surfaceTexture();
                if (null != view) {
                    view.release();
                    view = null;
                }
                Map<String, Object> reply = new HashMap<>();
                // Dart uses this id to show the texture the decoder draws on.
                reply.put("textureId", surfaceTextureEntry.id());
                result.success(reply);
            } else if (call.method.equals("play")) {
                String broker = call.argument("broker");
                String group = call.argument("group");
                String topic = call.argument("topic");
                // A RemoteException from re-initializing the consumer goes to the outer catch and
                // is returned as error "-1".
                playVideo(broker, group, topic);
                result.success(null);
            } else if (call.method.equals("stop")) {
                stopVideo();
                result.success(null);
            } else if (call.method.equals("pause")) {
                // pause is a no-op
                result.success(null);
            } else if (call.method.equals("destroy")) {
                Log.d(TAG, "onMethodCall: destroy surface");
                stopVideo();
                // shutdownNow does not wait, so a frame being decoded is let finish first.
                if (null != scheduledExecutorService) {
                    scheduledExecutorService.awaitTermination(1, TimeUnit.SECONDS);
                }
                // Assumes init ran earlier; otherwise this throws and the outer catch reports it
                // as an error.
                surface.release();
                surfaceTextureEntry.release();
                if (null != view) {
                    view.release();
                    view = null;
                }
                textureRegistry = null;
                result.success(null);
            } else {
                result.notImplemented();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Every exception in a method call reaches Dart as error code "-1" with the
            // exception's message.
            result.error("-1", ex.getMessage(), null);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    /**
     * Rebuilt after init or destroy cleared it, so decoding always targets the current texture.
     */
    private Surface getValidView() {
        if (view == null) {
            view = new Surface(surface);
        }
        return view;
    }

    private void playVideo(String broker, String group, String topic) throws RemoteException {
        sBroker = broker;
        sGroup = group;
        sTopic = topic;
        // Reset before the consumer is set up, so a new stream starts with an empty cache, a zero
        // failure count and the first-play flag set.
        isFirstPlay = true;
        isPlaying = true;
        playFailCnt = 0;
        cacheVideoFrameList.clear();
        if (null != scheduledExecutorService && !scheduledExecutorService.isShutdown()) {
            // Already connected and polling: onServiceConnected does not run again for a bound
            // connection, so the consumer moves to the new stream here.
            iKafkaVideoAidlInterface.initKafkaVideoConsumer(broker, group, topic);
            return;
        }
        // BIND_AUTO_CREATE creates the service if needed; the consumer is set up later and
        // asynchronously in onServiceConnected.
        Intent intent = new Intent(mybinding.getApplicationContext(), KafkaVideoService.class);
        mybinding.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Order: flags are cleared and polling stops first, then the service is unbound and stopped,
     * and finally stopPlay ends the service process. The interface is still held here because an
     * explicit unbind does not trigger onServiceDisconnected. Exceptions, such as unbinding when
     * not bound, are swallowed.
     */
    private void stopVideo() {
        try {
            isFirstPlay = false;
            isPlaying = false;
            if (null != scheduledExecutorService && !scheduledExecutorService.isShutdown()) {
                scheduledExecutorService.shutdownNow();
            }
            Intent intent = new Intent(mybinding.getApplicationContext(), KafkaVideoService.class);
            mybinding.getApplicationContext().unbindService(connection);
            mybinding.getApplicationContext().stopService(intent);
            if (null != iKafkaVideoAidlInterface) {
                iKafkaVideoAidlInterface.stopPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed delay means each run starts 10 ms after the previous one ends, so polls on the single
     * thread never overlap.
     */
    private void startSchedule(PollMessageTask task) {
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(task, 0, 10, TimeUnit.MILLISECONDS);
    }

    public class PollMessageTask implements Runnable {

        @Override
        public void run() {
            // Null after a disconnect, before the executor has been shut down.
            if (null == iKafkaVideoAidlInterface) {
                Log.e(TAG, "run: remote kafka video server is stop!!!");
                return;
            }
            try {
                // A remote call; a null result means no message, and each such poll posts status
                // -1 at once.
                byte[] msg = iKafkaVideoAidlInterface.pollMessage();
                if (null != msg) {
                    Log.d(TAG, "run: pollMsg_size:" + msg.length);
                    try {
                        TVH264Obj frame = TVKafkaDataParser.getInstance().parseVideoFrame(msg);
                        // A frame with no payload is skipped without changing the failure count or
                        // posting an event.
                        if (null != frame && null != frame.getH264_attr() && null != frame.getH264_attr().getData()) {
                            byte[] send = frame.getH264_attr().getData();
                            Log.d(TAG, "run: 视频数据-----" + ByteBufUtil.hexDump(send));
                            // Stays -1 while the box cache is still filling. For example, the
                            // first 16 boxed frames each count as a failure, which leaves
                            // playFailCnt at 16 but posts nothing.
                            int ret = -1;
                            if (frame.getAddtion_info() == null) {
                                Log.d("TAG", "没有目标框数据---");
                                // Frames without target boxes are decoded immediately, with no
                                // draw string.
                                ret = tvFfmpegPlayerManager.playKafkaData(send, send.length, getValidView(), null, isFirstPlay, tvFfmpegPlayerManager);
                            } else {
                                // frames with target boxes are played from a cache delayed by CACHE_FRAME_SIZE frames
                                cacheVideoFrameList.add(frame);
                                if (cacheVideoFrameList.size() >= CACHE_FRAME_SIZE) {
                                    byte[] fromCacheSend = cacheVideoFrameList.get(0).getH264_attr().getData();
                                    // The draw string comes from the newest frame's addition info,
                                    // while the picture data is the cached frame from 16 polls
                                    // earlier.
                                    String draw = tvFfmpegPlayerManager.createDrawbox(frame.getAddtion_info());
                                    ret = tvFfmpegPlayerManager.playKafkaData(fromCacheSend, fromCacheSend.length, getValidView(), draw, isFirstPlay, tvFfmpegPlayerManager);
                                    cacheVideoFrameList.remove(0);
                                }
                            }
                            // One success clears the first-play flag and resets the failure count.
                            if (ret == 0) {
                                isFirstPlay = false;
                                postEvent(PLAY_STATUS_SUCCESS);
                                playFailCnt = 0;
                            } else {
                                playFailCnt++;
                                // Stops the counter from overflowing; 126 is still above 125, so
                                // failure events keep being posted.
                                if (playFailCnt > (Integer.MAX_VALUE - 10)) {
                                    playFailCnt = 126;
                                }
                                // From the 126th consecutive failure on, each further failure
                                // posts -1.
                                if (playFailCnt > 125) {
                                    postEvent(PLAY_STATUS_FAILED);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                        ex.printStackTrace();
                    }
                } else {
                    Log.e("TAG", "onClick: 没有消息数据");
                    postEvent(PLAY_STATUS_FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The poll thread cannot use eventSink directly, so each event is posted to the main looper,
     * which delivers it to Dart.
     */
    private void postEvent(final int eventStatus) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != eventSink) {
                    eventSink.success(eventStatus);
                }
            }
        });
    }
}
