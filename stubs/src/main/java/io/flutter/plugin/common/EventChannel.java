// Stand-in for the Flutter embedding (not served by the registries): an event channel whose events are Java values passed in process.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public final class EventChannel {
    private final DartExecutor messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = (DartExecutor) messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
