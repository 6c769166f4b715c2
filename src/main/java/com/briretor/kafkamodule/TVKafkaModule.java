/*
 * Singleton Java front for the native tvkafka library. Each public method passes its arguments to
 * a private native method and returns its result unchanged, except consumerIsRunning, which logs
 * the native int and turns it into a boolean. getInstance creates the single instance lazily with
 * double-checked locking and, at that moment, switches Netty's internal logging to the JDK logger.
 * Separate init methods cover plain, topic-less, video and alert-job consumers and two kinds of
 * producer. These are matched by poll, post, stop and unsubscribe calls.
 */
package com.briretor.kafkamodule;

import android.util.Log;

import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

public class TVKafkaModule {

    private static final String TAG = TVKafkaModule.class.getName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile TVKafkaModule singleton = null;
    private long cppKafkaObj;

    static {
        // Runs at class initialization, before getInstance or any native method can be used; an
        // UnsatisfiedLinkError here leaves the class unusable.
        System.loadLibrary("tvkafka");
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private TVKafkaModule() {

    }

    public static TVKafkaModule getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, stops two racing threads from both constructing one.
        if (singleton == null) {
            synchronized (TVKafkaModule.class) {
                if (singleton == null) {
                    singleton = new TVKafkaModule();
                    // Inside the locked block, so it runs only on the call that creates the
                    // instance.
                    InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE);
                }
            }
        }
        return singleton;
    }


    //初始化topic
    public int initKafkaConsumer(String kafkaUrl, String groupId, String topic) {

        return initKafkaConsumerFromNative(kafkaUrl, groupId, topic);
    }

    /**
     * 阻塞拉取消息，只要消费者还监听着该条消息
     *
     * @param max_wait_time 最大阻塞时间 单位毫秒
     * @param max_msg_num   一次性最多拉取的消息数量
     * @return 消息体
     */
    public byte[] pollMessage(int max_wait_time, int max_msg_num) {
        // Arguments are not validated in Java; their units and limits are only those the doc above
        // gives.
        return pollMessageFromNative(max_wait_time, max_msg_num);
    }

    //使用本地主题去拉取消息
    public byte[] pollMessageWithTopic(String topic, int max_wait_time, int max_msg_num) {
        // Topic-taking form of pollMessage with the same wait-time and count arguments;
        // MainActivity treats a null return as no data.
        return pollMessageWithTopicFromNative(topic, max_wait_time, max_msg_num);
    }

    //动态的取消订阅该topic
    public int consumerCancelSubscript(String topic) {
        return cancelTopicSubscribe(topic);

    }

    //停止拉取消息
    public void stopPollMessage() {
        stopPollMessageFromNative();
    }

    //初始化生产者
    public int initKafkaProducer(String kafkaUrl, String topic) {
        return initKafkaProducerFromNative(kafkaUrl, topic);
    }

    //不需要输入topic的生产者初始化,post数据的时候-直接调用传入对应的topic即可
    public int initProducerWithoutTopic(String kafkaUrl) {
        return initKafkaProducerWithoutTopicFromNative(kafkaUrl);
    }

    //不需要输入topic的消费者初始化,根据传入的主题进行相应的操作拉取
    public int initConsumerWithoutTopic(String kafkaUrl, String groupId) {
        return initKafkaConsumnerWithoutTopicFromNative(kafkaUrl,groupId);
    }

    public int initAlertJobKafkaConsumer(String kafkaUrl, String groupId, String topic) {

        return initAlertJobKafkaConsumerFromNaive(kafkaUrl, groupId, topic);
    }

    //初始化拉取视频源的消费者
    public int initKafkaVideoConsumer(String kafkaUrl, String groupId, String topic) {
        return initKafkaVideoConsumerFromNative(kafkaUrl, groupId, topic);
    }

    //使用上次的初始化的视频拉取消费者进行日视频的拉取
    public byte[] pollVideoData() {
        // Takes no topic or limits; MainActivity calls it in a loop and treats null as no message.
        return pollVideoDataFromNative();
    }

    //停止视频拉取
    public void stopVideoPoll() {
        // MainActivity calls this before unsubcribeCurrentTopic, which it runs on a separate
        // thread.
        stopVideoPollFromNative();
    }


    public void unsubcribeCurrentTopic() {
        unsubcribeCurrentTopicFromNative();

    }

    //kakfa 发送消息
    public int postMessage(String topic, byte[] data) {

        return postMessageFromNative(topic, data);
    }

    //kafka 发送符合系统的通用消息
    public int postLocMessage(String topic, String devId, byte[] msg) {
        return postLocMessageFromNative(topic, devId, msg);
    }

    //kafka 发送通用数据
    public int postCommonMessageVerOne(String topic, String devId, byte[] msg) {
        // Takes the same arguments as postCommonMessage but reaches a different native function,
        // postCommonMessageFromNative rather than postMessageWithTopicFromNative.
        return postCommonMessageFromNative(topic, devId, msg);
    }

    //上传消息
    public int postCommonMessage(String topic, String devId, byte[] msg) {
        return postMessageWithTopicFromNative(topic, devId, msg);
    }

    //获取消费者当前状态
    public boolean consumerIsRunning() {

        // Any positive native result counts as running, e.g. 1 gives true while 0 or -1 gives
        // false; the raw value is logged at error level on every call.
        int ret = consumerIsRunningFromeNative();
        Log.e("TAG", "consumerIsRunning: ----" + ret);
        return ret > 0;
    }

    //拉取告警内容
    public byte[] pollAlertJobMsg(){
        return pollAlertJobMsgFromNative();
    }


    public void subscribeTopic(String topic) {
        // Returns nothing, so no status from the native subscribe reaches the caller.
        subscribeTopicFromeNative(topic);
    }

    /*sdk调用底层获取消息*/
    private native byte[] pollMessageFromNative(int max_wait_time, int max_msg_num);

    /**
     * JNI binds each private native declaration by class, name and signature to a function in
     * tvkafka, so renaming one or changing its parameters needs the same change on the native
     * side.
     */
    private native void stopPollMessageFromNative();

    //========JNI方法数据=========
    private native int initKafkaConsumerFromNative(String kafkaUrl, String groupId, String topic);

    private native void subscribeTopicFromeNative(String topic);

    private native int initKafkaProducerFromNative(String kafkaUrl, String topic);

    private native int initKafkaProducerWithoutTopicFromNative(String kafkaUrl);

    private native int initKafkaConsumnerWithoutTopicFromNative(String kafkaUrl, String groupId);

    private native int postMessageFromNative(String topic, byte[] data);

    private native int postMessageWithTopicFromNative(String topic, String devId, byte[] data);

    private native int postLocMessageFromNative(String topic, String devId, byte[] data);

    private native int postCommonMessageFromNative(String topic, String devid, byte[] data);

    private native int initAlertJobKafkaConsumerFromNaive(String kafkaUrl, String groupId, String topic);

    private native byte[] pollAlertJobMsgFromNative();

    //获取消费者的状态是否正常
    private native int consumerIsRunningFromeNative();

    //停止消息拉取
    private native void stopVideoPollFromNative();

    //初始化拉取对应的视频消费流
    private native int initKafkaVideoConsumerFromNative(String kafkaUrl, String groupId, String topic);

    private native byte[] pollVideoDataFromNative();

    //取消当前的拉取的主题
    private native void unsubcribeCurrentTopicFromNative();

    private native int cancelTopicSubscribe(String topic);

    private native byte[] pollMessageWithTopicFromNative(String topic, int max_wait_time, int max_msg_num);


}
