// Stand-in for the maker's native libtvkafka (its JNI Kafka client, not usable here): a Robolectric
// shadow of TVKafkaModule's native methods and of its System.loadLibrary, working on the in-memory
// KafkaBroker. It keeps three consumers (generic, alert-job, video); broker addresses are never contacted.
package host;

import com.briretor.kafkamodule.TVKafkaModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(TVKafkaModule.class)
public class ShadowTVKafkaModule {
    private static final String GENERIC = "generic";
    private static final String ALERT_JOB = "alertJob";
    static final String VIDEO = "video";
    private static final String[] CONSUMERS = {GENERIC, ALERT_JOB, VIDEO};
    /** How long the polls without a wait time wait. */
    private static final long NO_ARG_WAIT_MS = 10000;
    private static String producerTopic;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        KafkaBroker.reset();
        producerTopic = null;
    }

    private static int initConsumer(String name, String topic) {
        KafkaBroker.Consumer consumer = KafkaBroker.newConsumer(name);
        if (topic != null) {
            consumer.subscribe(topic);
        }
        return 0;
    }

    private static byte[] poll(String name, String topic, long waitMs) {
        KafkaBroker.Consumer consumer = KafkaBroker.consumer(name);
        if (consumer == null) {
            return null;
        }
        if (topic != null) {
            consumer.subscribe(topic);
        }
        return consumer.poll(topic, waitMs);
    }

    private static int post(String topic, String key, byte[] data) {
        topic = topic != null ? topic : producerTopic;
        if (topic == null || data == null) {
            return -1;
        }
        KafkaBroker.post(topic, key, data);
        return 0;
    }

    /** Ends delivery to the consumer known by that name, if there is one. */
    static void stopConsumer(String name) {
        KafkaBroker.Consumer consumer = KafkaBroker.consumer(name);
        if (consumer != null) {
            consumer.stop();
        }
    }

    @Implementation
    protected byte[] pollMessageFromNative(int max_wait_time, int max_msg_num) {
        return poll(GENERIC, null, max_wait_time);
    }

    @Implementation
    protected void stopPollMessageFromNative() {
        stopConsumer(GENERIC);
    }

    @Implementation
    protected int initKafkaConsumerFromNative(String kafkaUrl, String groupId, String topic) {
        // Kafka consumers that share a group id split a topic's records between them; this stub
        // ignores groupId and kafkaUrl, so each named consumer reads every record posted after it
        // subscribed.
        return initConsumer(GENERIC, topic);
    }

    @Implementation
    protected void subscribeTopicFromeNative(String topic) {
        KafkaBroker.Consumer consumer = KafkaBroker.consumer(GENERIC);
        if (consumer != null && topic != null) {
            consumer.subscribe(topic);
        }
    }

    @Implementation
    protected int initKafkaProducerFromNative(String kafkaUrl, String topic) {
        producerTopic = topic;
        return 0;
    }

    @Implementation
    protected int initKafkaProducerWithoutTopicFromNative(String kafkaUrl) {
        producerTopic = null;
        return 0;
    }

    @Implementation
    protected int initKafkaConsumnerWithoutTopicFromNative(String kafkaUrl, String groupId) {
        return initConsumer(GENERIC, null);
    }

    @Implementation
    protected int postMessageFromNative(String topic, byte[] data) {
        return post(topic, null, data);
    }

    @Implementation
    protected int postMessageWithTopicFromNative(String topic, String devId, byte[] data) {
        return post(topic, devId, data);
    }

    @Implementation
    protected int postLocMessageFromNative(String topic, String devId, byte[] data) {
        return post(topic, devId, data);
    }

    @Implementation
    protected int postCommonMessageFromNative(String topic, String devid, byte[] data) {
        return post(topic, devid, data);
    }

    @Implementation
    protected int initAlertJobKafkaConsumerFromNaive(String kafkaUrl, String groupId, String topic) {
        return initConsumer(ALERT_JOB, topic);
    }

    @Implementation
    protected byte[] pollAlertJobMsgFromNative() {
        return poll(ALERT_JOB, null, NO_ARG_WAIT_MS);
    }

    @Implementation
    protected int consumerIsRunningFromeNative() {
        for (String name : CONSUMERS) {
            KafkaBroker.Consumer consumer = KafkaBroker.consumer(name);
            if (consumer != null && consumer.isRunning()) {
                return 1;
            }
        }
        return 0;
    }

    @Implementation
    protected void stopVideoPollFromNative() {
        stopConsumer(VIDEO);
    }

    @Implementation
    protected int initKafkaVideoConsumerFromNative(String kafkaUrl, String groupId, String topic) {
        return initConsumer(VIDEO, topic);
    }

    @Implementation
    protected byte[] pollVideoDataFromNative() {
        return poll(VIDEO, null, NO_ARG_WAIT_MS);
    }

    @Implementation
    protected void unsubcribeCurrentTopicFromNative() {
        KafkaBroker.Consumer consumer = KafkaBroker.consumer(VIDEO);
        if (consumer != null) {
            consumer.unsubscribe(null);
        }
    }

    /** Cancels the topic on every consumer subscribed to it; -1 when no consumer had it. */
    @Implementation
    protected int cancelTopicSubscribe(String topic) {
        boolean had = false;
        for (String name : CONSUMERS) {
            KafkaBroker.Consumer consumer = KafkaBroker.consumer(name);
            had |= topic != null && consumer != null && consumer.unsubscribe(topic);
        }
        return had ? 0 : -1;
    }

    @Implementation
    protected byte[] pollMessageWithTopicFromNative(String topic, int max_wait_time, int max_msg_num) {
        return poll(GENERIC, topic, max_wait_time);
    }
}
