package com.briretor.cloudalert.service;

import android.app.NotificationChannel;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.briretor.cloudalert.config.Config;
import com.briretor.kafkamodule.TVKafkaModule;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Bound service that polls alert job messages from Kafka on a plain thread and hands each one to
 * the registered listener.
 */
public class OrderPollService extends Service {
    private INewOrderListenter orderListener;
    private static final String TAG = OrderPollService.class.getName();
    private ScheduledExecutorService scheduledExecutorService;
    private PollOrderMsgTask task;
    private Thread pollThread;
    private NotificationChannel notificationChannel;

    public OrderPollService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StringBuilder sb = new StringBuilder();
        // The group id ends in the current time in milliseconds, so each creation of this service
        // joins as a new consumer group.
        sb.append("alert.group.").append(System.currentTimeMillis());
        // ret is only logged. The task is created whether or not initialisation succeeded.
        int ret = TVKafkaModule.getInstance().initAlertJobKafkaConsumer(Config.KAFKA_BROKER, sb.toString(), "ALERT_BUSINESS");
        Log.d(TAG, "onCreate: 工单消费者初始化-----" + ret);
        Log.d(TAG, "onCreate: -----" + Config.KAFKA_BROKER);
        // The task only runs after startPollOrderMsg is called. Creating the service does not
        // start polling.
        task = new PollOrderMsgTask();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return super.onStartCommand(intent, flags, startId);
    }


    private final IBinder mBinder = new OrderMessageBinder();

    @Override
    public void onDestroy() {
        /**
         * stopForeground(int) 需要 API 24 及以上
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        if (pollThread != null) {
            pollThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * @函数功能: 设置消息回调监听
     * @函数名称: setOrderMsgCallback
     * @入参: [listener]
     * @返回值: void
     * @返回值类型:
     */
    public void setOrderMsgCallback(INewOrderListenter listener) {
        this.orderListener = listener;
    }

    public class OrderMessageBinder extends Binder {
        /**
         * 获取当前Service的实例
         *
         * @return OrderPollService
         */
        public OrderPollService getService() {
            return OrderPollService.this;
        }
    }

    /**
     * Each call starts another thread running the same task, so it should be called once per
     * polling session. Destroying the service interrupts the last one started.
     */
    public void startPollOrderMsg() {
        pollThread = new Thread(task);
        pollThread.start();
    }


    /**
     * @函数功能: 循环拉取工单消息，无消息时等待30秒
     * @函数名称: run
     * @入参: []
     * @返回值: void
     * @返回值类型:
     */
    private class PollOrderMsgTask implements Runnable {

        @Override
        public void run() {
            try {
                // The loop ends when the thread is interrupted (also during sleep). A message the
                // listener fails on is logged and polling goes on.
                while (!Thread.currentThread().isInterrupted()) {
                    Log.d(TAG, "run: 开始拉取工单消息------");
                    byte[] msg = TVKafkaModule.getInstance().pollAlertJobMsg();
                    if (null == msg) {
                        Log.e(TAG, "没有最新的拉取工单消息----- ");
                        Thread.sleep(30000);
                        continue;
                    }
                    try {
                        handleKafkaMessage(msg);
                    } catch (RuntimeException ex) {
                        Log.e(TAG, "run: --", ex);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "run: --", ex);
            }
        }
    }

    /**
     * @函数功能: 处理Kafka工单消息
     * @函数名称: handleKafkaMessage
     * @入参: [msg]
     * @返回值: void
     * @返回值类型:
     */
    private void handleKafkaMessage(byte[] msg) {
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String kafkaMessage = new String(msg);
        Log.d(TAG, "拉取工单消息---" + kafkaMessage);
        // setOrderMsgCallback must be called before the first message arrives. Otherwise this
        // throws and the message is lost.
        orderListener.receiveKafkaAlertJob(kafkaMessage);
        String cmd = JSON.isValidObject(kafkaMessage) ? JSON.parseObject(kafkaMessage).getString("cmd") : null;
        if (Config.KAFKA_CMD_ASSIGN_JOB.equals(cmd)) {
            orderListener.receiveNewOrder(msg);
        }
        if (Config.KAFKA_CMD_ISSUE_JOB.equals(cmd)) {
            orderListener.receiveOtherOrderEvent(msg);
        }
    }
}
