// Stand-in for the Flutter embedding (not served by the registries): the engine's plugins; adding one attaches it.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Unlike Flutter, add does not skip a plugin already added, and ActivityAware plugins get an empty
 * binding.
 */
public class PluginRegistry {
    private final FlutterEngine engine;
    private final Context context;

    public PluginRegistry(FlutterEngine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    public void add(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), engine));
        if (plugin instanceof ActivityAware && context instanceof Activity) {
            ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding() {
            });
        }
    }
}
