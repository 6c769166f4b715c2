// The start: stands in for `flutter run`, Android's system and the phone. It launches the app's
// Application and an activity through Robolectric, plays Dart and the phone from lines read on
// standard input, prints everything the app sends out, and closes the app at end of input.
package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    /** Activities the app has on screen, the last on top. */
    public static final List<Activity> activities = new ArrayList<>();
    /** Intents started for something outside the app (navigation, scanner), in order. */
    public static final List<Intent> outside = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The maps on screen, with what of them is printed. */
    private static final Map<MapView, Printed> maps = new LinkedHashMap<>();
    private static ShadowActivity.IntentForResult pendingScan;
    private static int toastsSeen;
    private static int spokenSeen;
    private static boolean stopSeen;
    private static int viewId;

    private static final class Printed {
        int markers;
        int lines;
        String window;
    }

    public static void main(String[] args) {
        System.setProperty("start.activity", args.length > 0 ? args[0] : "com.briretor.cloudalert.MainActivity");
        org.junit.runner.Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace(out));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the activity as the system would and hands what the app sends out to the printer. */
    public static Activity launch(Class<? extends Activity> type, Consumer<String> printer) {
        activities.clear();
        outside.clear();
        controllers.clear();
        maps.clear();
        pendingScan = null;
        toastsSeen = 0;
        spokenSeen = 0;
        stopSeen = true;
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // Every launch stores the same fixed ANDROID_ID, so the app always sees one constant id,
        // whereas on real devices the value differs between devices.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7d2b4c60");
        KafkaBroker.setPostListener((topic, key, value) ->
                printer.accept("kafka post " + topic + " key=" + key + ": " + new String(value, StandardCharsets.UTF_8)));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).create();
        Activity activity = controller.get();
        if (activity instanceof FlutterActivity) {
            ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().setDartSide(new DartExecutor.DartSide() {
                @Override
                public void onMethod(String channel, String method, Object arguments) {
                    printer.accept("dart <- " + channel + " " + method + " " + JSON.toJSONString(arguments));
                }

                @Override
                public void onEvent(String channel, Object event) {
                    printer.accept("dart <- event " + channel + " " + JSON.toJSONString(event));
                }
            });
        }
        controller.start().postCreate(null).resume().visible();
        opened(controller);
        settle(printer);
        return activity;
    }

    private static void opened(ActivityController<? extends Activity> controller) {
        controllers.add(controller);
        activities.add(controller.get());
        watchMaps(controller.get().getWindow().getDecorView());
    }

    private static void watchMaps(View view) {
        if (view instanceof MapView) {
            maps.putIfAbsent((MapView) view, new Printed());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watchMaps(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Closes the app as a user does: the activities on top finish, then the first pauses, stops and is destroyed. */
    private static void close(Consumer<String> printer) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            if (i > 0) {
                controller.get().finish();
            }
            controller.pause().stop().destroy();
            printer.accept("destroyed " + controller.get().getClass().getName());
            settle(printer);
        }
    }

    /** Ends the app's process: its services go, its threads are stopped and the broker is emptied. */
    public static void end() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement element : thread.getStackTrace()) {
                // Only threads with an app-package frame on their stack at this moment are
                // interrupted, and an interrupt only asks them to stop; a thread that ignores it
                // keeps running, unlike a real process end, which stops every thread.
                if (element.getClassName().startsWith("com.briretor.")) {
                    thread.interrupt();
                    break;
                }
            }
        }
        ShadowSystemContext.reset();
        KafkaBroker.reset();
    }

    /** Lets the app's threads and main looper run until they are quiet, then does what the system does. */
    public static void settle(Consumer<String> printer) {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            system(printer);
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        system(printer);
    }

    private static void system(Consumer<String> printer) {
        Activity top = activities.get(activities.size() - 1);
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadowOf(top).getNextStartedActivityForResult()) != null) {
            if (forResult.requestCode >= 0 && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(forResult.intent.getAction())) {
                printer.accept("activity for result " + forResult.requestCode + ": " + describe(forResult.intent));
                pendingScan = forResult;
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            printer.accept("started " + describe(intent));
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (name != null && name.startsWith("com.briretor.")) {
                try {
                    opened(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
                } catch (ClassNotFoundException e) {
                    printer.accept("no such activity " + name);
                }
            } else if (pendingScan == null || !intent.filterEquals(pendingScan.intent)) {
                outside.add(intent);
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            printer.accept("toast " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null) {
            ShadowTextToSpeech speech = shadowOf(tts);
            for (; spokenSeen < speech.getSpokenTextList().size(); spokenSeen++) {
                printer.accept("tts speaks " + speech.getSpokenTextList().get(spokenSeen));
            }
            if (speech.isStopped() && !stopSeen) {
                printer.accept("tts stop");
            }
            stopSeen = speech.isStopped();
        }
        printMaps(printer);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            String line = "notification " + notification.getChannelId() + " " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (!line.equals(lastNotification)) {
                lastNotification = line;
                printer.accept(line);
            }
        }
    }

    private static String lastNotification;

    /** What the maps on screen show that is not printed yet: markers, lines and the info window's title and snippet. */
    private static void printMaps(Consumer<String> printer) {
        for (Map.Entry<MapView, Printed> entry : maps.entrySet()) {
            AMap map = entry.getKey().getMap();
            Printed printed = entry.getValue();
            for (; printed.markers < map.getMarkers().size(); printed.markers++) {
                Marker marker = map.getMarkers().get(printed.markers);
                printer.accept("marker " + marker.getTitle() + " hue " + marker.getOptions().getIcon().hue + " at " + point(marker.getPosition()));
            }
            for (; printed.lines < map.getPolylines().size(); printed.lines++) {
                Polyline line = map.getPolylines().get(printed.lines);
                printer.accept("line " + line.getPoints().stream().map(AppStart::point).collect(Collectors.joining(" ")));
            }
            View shown = map.getInfoWindow();
            String window = shown == null ? null : JSON.toJSONString(List.of(text(shown, "markerTitle"), text(shown, "snippet")));
            if (window != null && !window.equals(printed.window)) {
                printer.accept("info window " + window);
            }
            printed.window = window;
        }
    }

    private static String point(LatLng point) {
        return point == null ? null : point.latitude + "," + point.longitude;
    }

    private static String text(View window, String idName) {
        TextView view = window.findViewById(window.getResources().getIdentifier(idName, "id", window.getContext().getPackageName()));
        return view.getText().toString();
    }

    private static String describe(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction()));
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                sb.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return sb.toString();
    }

    /** Dart calls a platform method; the reply goes to the printer. */
    public static void call(Activity activity, String channel, String method, Object arguments, Consumer<String> printer) {
        ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().dartInvoke(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                printer.accept("reply " + method + ": " + JSON.toJSONString(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                printer.accept("reply " + method + " error " + code + ": " + message);
            }

            @Override
            public void notImplemented() {
                printer.accept("reply " + method + ": not implemented");
            }
        });
    }

    private static long fixNanos;

    /** A GPS fix from the phone. */
    public static void gps(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Every fix reports a fixed 5 m accuracy and the host's wall-clock time, while a real
        // receiver reports its own varying accuracy.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // Fixes a minute apart, so that none is dropped as faster than the client's interval.
        fixNanos = Math.max(SystemClock.elapsedRealtimeNanos(), fixNanos + 60_000_000_000L);
        location.setElapsedRealtimeNanos(fixNanos);
        shadowOf(manager).simulateLocation(location);
    }

    /** The scanner reads text, or is cancelled when text is empty. */
    public static void scan(String text) {
        if (pendingScan == null) {
            return;
        }
        // The result always goes to the first activity, while Android delivers it to the activity
        // that asked for it; pendingScan was recorded from whichever activity was on top.
        Activity caller = activities.get(0);
        Intent data = new Intent().putExtra(ScanUtil.RESULT, new HmsScan(text));
        shadowOf(caller).receiveResult(pendingScan.intent, text.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        pendingScan = null;
    }

    /** Taps the view with that id name on the top dialog or activity, or the marker with that title. */
    public static boolean click(String name) {
        Activity top = activities.get(activities.size() - 1);
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = null;
        if (id != 0 && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        if (id != 0 && view == null) {
            view = top.getWindow().getDecorView().findViewById(id);
        }
        if (view != null) {
            // Only performClick runs, with no touch events, so touch listeners and pressed states
            // are not exercised as they would be by a real tap.
            return view.performClick();
        }
        View map = top.findViewById(top.getResources().getIdentifier("map", "id", top.getPackageName()));
        if (map instanceof MapView) {
            for (Marker marker : ((MapView) map).getMap().getMarkers()) {
                if (name.equals(marker.getTitle())) {
                    marker.showInfoWindow();
                    return true;
                }
            }
        }
        return false;
    }

    /** Time passes: the main looper's clock and the app's own threads alike. */
    public static void pass(long ms, Consumer<String> printer) {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            system(printer);
            try {
                Thread.sleep(Math.min(100, ms - done));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void run() throws Exception {
        Consumer<String> printer = out::println;
        Activity activity = launch(Class.forName(System.getProperty("start.activity")).asSubclass(Activity.class), printer);
        ActivityManager.TaskDescription task = ReflectionHelpers.getField(activity, "mTaskDescription");
        out.println("started " + activity.getClass().getName() + ", task label " + (task == null ? null : task.getLabel()));
        printViews(activity.getWindow().getDecorView(), printer);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            String[] words = line.split(" ", 3);
            Activity top = activities.get(activities.size() - 1);
            switch (words[0]) {
                case "listen":
                    ((FlutterActivity) activities.get(0)).getFlutterEngine().getDartExecutor().dartListen(words[1], null);
                    break;
                case "view":
                    View view = ((FlutterActivity) activities.get(0)).getFlutterEngine().getPlatformViewsController().dartCreateView(words[1], viewId++);
                    watchMaps(view);
                    out.println("view " + words[1] + ": " + (view == null ? null : view.getClass().getName()));
                    break;
                case "click":
                    out.println("click " + words[1] + ": " + (click(words[1]) ? "tapped" : "no such view"));
                    break;
                case "gps":
                    gps(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                    break;
                case "scan":
                    scan(line.length() > 5 ? line.substring(5) : "");
                    break;
                case "kafka":
                    KafkaBroker.post(words[1], null, words[2].getBytes(StandardCharsets.UTF_8));
                    break;
                case "wait":
                    pass(Long.parseLong(words[1]), printer);
                    break;
                default:
                    Object arguments = words.length > 2 ? JSON.parse(words[2], JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask) : null;
                    call(activities.get(0), words[0], words[1], arguments, printer);
            }
            settle(printer);
            if (activities.get(activities.size() - 1) != top) {
                printViews(activities.get(activities.size() - 1).getWindow().getDecorView(), printer);
            }
        }
        close(printer);
    }

    /** Prints the views with an id on the screen, with their text. */
    public static void printViews(View root, Consumer<String> printer) {
        if (root.getId() > 0) {
            String name;
            try {
                name = root.getResources().getResourceEntryName(root.getId());
            } catch (RuntimeException e) {
                name = String.valueOf(root.getId());
            }
            printer.accept("view " + name + " " + root.getClass().getSimpleName()
                    + (root instanceof TextView ? " \"" + ((TextView) root).getText() + "\"" : ""));
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), printer);
            }
        }
    }
}
