// Stand-in for the Flutter embedding (not served by the registries): what channels talk through (only DartExecutor implements it here).
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
