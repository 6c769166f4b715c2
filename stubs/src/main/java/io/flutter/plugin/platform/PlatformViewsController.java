// Stand-in for the Flutter embedding (not served by the registries): the engine's platform views; Dart creates one by type through dartCreateView.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;

public class PlatformViewsController {
    private final Context context;
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public PlatformViewsController(Context context) {
        this.context = context;
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** Dart creates a platform view of that type. */
    public View dartCreateView(String type, int id) {
        PlatformViewFactory factory = registry.factories.get(type);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + type);
        }
        return factory.create(context, id, null).getView();
    }
}
