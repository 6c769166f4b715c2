// Stand-in for the Flutter embedding (not served by the registries): an Activity that owns a FlutterEngine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        // What Flutter's platform plugin does when Dart sets the app title.
        setTaskDescription(new ActivityManager.TaskDescription((String) null));
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No plugin here listens for permission results.
    }
}
