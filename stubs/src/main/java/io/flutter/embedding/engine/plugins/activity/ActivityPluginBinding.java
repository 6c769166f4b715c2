// Stand-in for the Flutter embedding (not served by the registries): the activity a plugin is attached to.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityPluginBinding {
}
