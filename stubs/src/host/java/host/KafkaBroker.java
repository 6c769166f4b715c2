// Stand-in for the Kafka cluster behind the maker's native libtvkafka (not usable here): an in-memory
// broker in the JVM. Topics are ordered logs of (key, value) records; each consumer has a subscription
// and reads every record posted after it subscribed, once. No network address is used.
package host;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KafkaBroker {

    /** Told of every record posted, the app's posts included. */
    public interface PostListener {
        void posted(String topic, String key, byte[] value);
    }

    private static final Object LOCK = new Object();
    private static final Map<String, List<Map.Entry<String, byte[]>>> topics = new HashMap<>();
    private static final Map<String, Consumer> consumers = new HashMap<>();
    private static volatile PostListener listener;

    /** Appends a record to the topic's log and wakes the polls waiting for it. */
    public static void post(String topic, String key, byte[] value) {
        synchronized (LOCK) {
            topics.computeIfAbsent(topic, t -> new ArrayList<>()).add(new AbstractMap.SimpleImmutableEntry<>(key, value));
            LOCK.notifyAll();
        }
        PostListener l = listener;
        if (l != null) {
            l.posted(topic, key, value);
        }
    }

    public static void setPostListener(PostListener l) {
        listener = l;
    }

    /** Creates the consumer known by this name; the one it replaces is stopped. */
    public static Consumer newConsumer(String name) {
        Consumer consumer = new Consumer();
        synchronized (LOCK) {
            Consumer old = consumers.put(name, consumer);
            if (old != null) {
                old.stop();
            }
        }
        return consumer;
    }

    /** The consumer known by this name, or null. */
    public static Consumer consumer(String name) {
        synchronized (LOCK) {
            return consumers.get(name);
        }
    }

    /** Drops every topic, consumer and the listener; waiting polls return null. */
    public static void reset() {
        synchronized (LOCK) {
            for (Consumer consumer : consumers.values()) {
                consumer.stop();
            }
            consumers.clear();
            topics.clear();
            listener = null;
        }
    }

    public static class Consumer {
        /** Subscribed topics and the offset of the next record to read in each. */
        private final Map<String, Integer> offsets = new LinkedHashMap<>();
        private boolean stopped;
        /** Raised by every cancel, unsubscribe and stop, so that waiting polls end. */
        private int epoch;

        /** Reads the topic from its current end on. */
        public void subscribe(String topic) {
            synchronized (LOCK) {
                if (!offsets.containsKey(topic)) {
                    List<Map.Entry<String, byte[]>> log = topics.get(topic);
                    offsets.put(topic, log == null ? 0 : log.size());
                }
            }
        }

        /** Ends delivery from the topic, or from every topic when it is null; returns whether it was subscribed. */
        public boolean unsubscribe(String topic) {
            synchronized (LOCK) {
                boolean had = topic == null ? !offsets.isEmpty() : offsets.remove(topic) != null;
                if (topic == null) {
                    offsets.clear();
                }
                epoch++;
                LOCK.notifyAll();
                return had;
            }
        }

        public void stop() {
            synchronized (LOCK) {
                stopped = true;
                epoch++;
                LOCK.notifyAll();
            }
        }

        public boolean isRunning() {
            synchronized (LOCK) {
                return !stopped && !offsets.isEmpty();
            }
        }

        /**
         * The next record's value from the subscribed topics (only from topic when it is not null),
         * waiting up to waitMs; null when none comes or delivery ends meanwhile.
         */
        public byte[] poll(String topic, long waitMs) {
            synchronized (LOCK) {
                long deadline = System.currentTimeMillis() + waitMs;
                int start = epoch;
                while (!stopped && epoch == start) {
                    for (Map.Entry<String, Integer> entry : offsets.entrySet()) {
                        List<Map.Entry<String, byte[]>> log = topics.get(entry.getKey());
                        if ((topic == null || topic.equals(entry.getKey())) && log != null && log.size() > entry.getValue()) {
                            entry.setValue(entry.getValue() + 1);
                            return log.get(entry.getValue() - 1).getValue();
                        }
                    }
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        return null;
                    }
                    try {
                        LOCK.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
                return null;
            }
        }
    }
}
