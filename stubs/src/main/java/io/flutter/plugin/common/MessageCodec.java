// Stand-in for the Flutter embedding (not served by the registries): a codec type; values are handed over in process here, so nothing is encoded.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
