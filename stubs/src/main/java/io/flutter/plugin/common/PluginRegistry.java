// Stand-in for the Flutter embedding (not served by the registries): the old (v1) plugin registry's Registrar.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}
