// Stand-in for the Flutter embedding (not served by the registries): the messenger between platform and Dart; channels hand Java values over in process, and a caller plays Dart through the dart* hooks.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    /** Receives everything the platform sends to Dart. */
    public interface DartSide {
        void onMethod(String channel, String method, Object arguments);

        void onEvent(String channel, Object event);
    }

    /** MethodCallHandler or StreamHandler, by channel name. */
    private final Map<String, Object> handlers = new HashMap<>();
    private volatile DartSide dartSide;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setDartSide(DartSide side) {
        dartSide = side;
    }

    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The platform calls a Dart method; dropped while no Dart side is set. */
    public void send(String channel, String method, Object arguments) {
        DartSide side = dartSide;
        if (side != null) {
            side.onMethod(channel, method, arguments);
        }
    }

    /** Dart calls a platform method; the reply comes through reply. */
    public void dartInvoke(String channel, String method, Object arguments, MethodChannel.Result reply) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), reply);
        } else {
            reply.notImplemented();
        }
    }

    /** Dart listens on an event channel; its events then go to the Dart side. */
    public void dartListen(final String channel, Object arguments) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof EventChannel.StreamHandler)) {
            return;
        }
        ((EventChannel.StreamHandler) handler).onListen(arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                DartSide side = dartSide;
                if (side != null) {
                    side.onEvent(channel, event);
                }
            }
        });
    }
}
