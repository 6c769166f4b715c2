/*
 * Runs MainActivity end to end and checks what reaches Dart when alert messages arrive on the
 * Kafka alert topic and GPS fixes move the handset around the shop's landmark. Every line Dart
 * receives passes through printer into seen. The helpers lines, trace and await read it back by
 * prefix, so each assertion sees the whole history of its case. A case must call configure or
 * start before it posts anything. end shuts the app down and restores the 30 s location interval
 * that an assigned job lowers to 5 s.
 */
package com.briretor.cloudalert;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briretor.cloudalert.config.Config;
import com.briretor.cloudalert.model.AlertHandlerJob;
import com.briretor.cloudalert.service.AmapLocationService;
import com.briretor.cloudalert.service.OrderPollService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import host.AppStart;
import host.KafkaBroker;
import host.ShadowSystemContext;
import io.flutter.embedding.android.FlutterActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    /**
     * Lines on the common channel read "dart <- <channel> <method> <payload>", so the method is
     * the fourth space-separated word, which trace relies on.
     */
    private static final String COMMON = "dart <- " + Config.COMMON_FLUTTER_METHOD_CHANNEL + " ";
    private static final String ORDER = "dart <- event " + Config.ORDER_CHANNEL + " ";
    /** The shop's landmark. */
    private static final double LAT = 31.2304, LNG = 121.4737;
    /** Lines come from the main thread and from the poll thread. */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /** Flutter's channels may only be used on the main thread: what comes from another one is marked too. */
    private final Consumer<String> printer = line -> {
        seen.add(line);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            seen.add("off main thread: " + line);
        }
    };

    @After
    public void end() {
        AppStart.end();
        // LOCATION_FREQUENCE is a static field, so restoring it keeps the 5 s interval from
        // carrying into the next case.
        Config.LOCATION_FREQUENCE = 30 * 1000;
    }

    /** Dart configures the user and listens on the order stream; the first fix is 1 km north of the shop. */
    private void start(String uid) {
        configure(uid);
        // The first fix must reach Dart as exactly one updateLocation before any job is posted.
        fix(1000);
        assertEquals(1, lines(COMMON + "updateLocation ").size());
    }

    /** Dart configures the user and listens on the order stream; no fix yet. */
    private void configure(String uid) {
        Activity activity = AppStart.launch(MainActivity.class, printer);
        // uid, user and name are all derived from uid, so each case logs in as its own user.
        AppStart.call(activity, Config.COMMON_FLUTTER_METHOD_CHANNEL, "flutterConfigIsDone",
                Map.of("user", Map.of("uid", uid, "user", uid + "-login", "name", uid + "-name")), printer);
        ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().dartListen(Config.ORDER_CHANNEL, null);
        // The order consumer reads what is posted after its service is created.
        for (int i = 0; i < 50 && !ShadowSystemContext.running.keySet().containsAll(
                List.of(OrderPollService.class.getName(), AmapLocationService.class.getName())); i++) {
            AppStart.settle(printer);
        }
        // One more settle after both services appear gives them a round to run before the case
        // continues.
        AppStart.settle(printer);
    }

    /** A GPS fix that many metres north of the shop. */
    private void fix(double metres) {
        // Dividing by 111,195 m per degree of latitude turns metres into degrees: 1000 m gives
        // about 0.008993° and 5 m about 0.000045°.
        AppStart.gps(LAT + metres / 111_195.0, LNG);
        AppStart.settle(printer);
    }

    /** The platform's server posts the message (single quotes stand for double ones); returns its text. */
    private static String post(String message) {
        // Single quotes keep the Java literals readable, but every single quote in the message
        // becomes a double one, values included.
        String text = message.replace('\'', '"');
        KafkaBroker.post(Config.KAFKA_TOPIC_ALERT_BUSINESS, null, text.getBytes(StandardCharsets.UTF_8));
        return text;
    }

    /**
     * The shop has a single landmark at LAT, LNG, the point every fix distance is measured from.
     */
    private static String assign(String id, String status) {
        return post("{'cmd':'assignAlertHandlerJob','params':{'id':'" + id + "','status':{'name':'" + status
                + "'},'shop':{'landmarkList':[{'lat':" + LAT + ",'lng':" + LNG + "}]}}}");
    }

    private static String jobEvent(String action, String handler) {
        // All events use job id J. handler is spliced in as raw JSON object text, so callers write
        // it with single quotes as well.
        return post("{'cmd':'issueAlertHandlerJobEvent','params':{'jobId':'J','action':'" + action + "','handler':" + handler + "}}");
    }

    private List<String> lines(String prefix) {
        return seen.stream().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).collect(Collectors.toList());
    }

    /** The methods called on Dart's common channel but newAlertJob, in order. */
    private List<String> trace() {
        // newAlertJob is left out because every posted message produces one, so the trace keeps
        // only the location and job reactions.
        return seen.stream().filter(l -> l.startsWith(COMMON) && !l.startsWith(COMMON + "newAlertJob"))
                .map(l -> l.split(" ")[3]).collect(Collectors.toList());
    }

    /** Lets the app run until count lines with the prefix came, for at most about 15 s. */
    private List<String> await(String prefix, int count) {
        for (int i = 0; i < 50 && lines(prefix).size() < count; i++) {
            AppStart.settle(printer);
        }
        // Returns every match so far, which can be fewer than count, and callers assert on the
        // result.
        return lines(prefix);
    }

    @Test
    public void assignedJobReachesDartAndLocatesEveryFiveSeconds() {
        start("flow-new");
        String text = assign("J-new", "assigned");
        List<String> events = await(ORDER, 1);
        List<String> received = await(COMMON + "appReceiveJob ", 1);

        // Dart gets the posted text as a JSON string literal, quoted and escaped, not as a parsed
        // object.
        assertEquals(List.of(JSON.toJSONString(text)), lines(COMMON + "newAlertJob "));
        JSONObject event = JSON.parseObject(events.get(0));
        AlertHandlerJob job = JSON.parseObject(event.getString("assignAlertHandlerJob"), AlertHandlerJob.class);
        // The order event has a single key naming the command, and its value is the job as a JSON
        // string.
        assertEquals(List.of("assignAlertHandlerJob", "J-new", "assigned"), List.of(String.join(",", event.keySet()), job.getId(), job.getStatus().getName()));
        JSONObject receive = JSON.parseObject(received.get(0));
        assertEquals("J-new", receive.getString("alertHandlerJobId"));
        assertEquals("appReceiveJob", JSON.parseObject(receive.getString("event")).getString("action"));
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The only GPS request registered uses 5000 ms, so the earlier 30 s request was replaced
        // rather than kept alongside it.
        assertEquals(5000, Config.LOCATION_FREQUENCE);
        assertEquals(List.of(5000L), shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).stream()
                .map(r -> r.getIntervalMillis()).collect(Collectors.toList()));
        assertEquals(List.of(), lines("off main thread: dart <- "));
    }

    @Test
    public void arrivesWithinTenMetresAndLeavesFromThreeHundred() {
        start("flow-shop");
        assign("J-arrive", "assigned");
        await(COMMON + "appReceiveJob ", 1);
        // At 150 m only updateLocation follows. At 5 m, within ten metres, arriveShop follows for
        // J-arrive.
        fix(150);
        fix(5);
        assign("J-leave", "arrived");
        await(COMMON + "appReceiveJob ", 2);
        // For the job in status arrived, 150 m is still short of 300 m. 400 m is past it and
        // yields leaveShop.
        fix(150);
        fix(400);

        assertEquals(List.of("updateLocation", "appReceiveJob", "updateLocation", "updateLocation", "arriveShop",
                "appReceiveJob", "updateLocation", "updateLocation", "leaveShop"), trace());
        assertEquals("J-arrive", JSON.parseObject(lines(COMMON + "arriveShop ").get(0)).getString("alertHandlerJobId"));
        assertEquals("J-leave", JSON.parseObject(lines(COMMON + "leaveShop ").get(0)).getString("alertHandlerJobId"));
    }

    @Test
    public void jobBeforeAnyFixWaitsForTheFirstFixAndItsFootprint() {
        // The job arrives while there is no fix, so nothing is judged until fix(5).
        configure("flow-early");
        assign("J-early", "assigned");
        await(ORDER, 1);
        fix(5);

        assertEquals(List.of("updateLocation", "arriveShop"), trace());
        JSONObject arrive = JSON.parseObject(lines(COMMON + "arriveShop ").get(0));
        assertEquals("J-early", arrive.getString("alertHandlerJobId"));
        // The footprint is the fix itself: 31.2304 + 5 / 111195 ≈ 31.230445.
        assertEquals(LAT + 5 / 111_195.0, JSON.parseObject(arrive.getString("event")).getJSONObject("footprint").getDoubleValue("lat"), 1e-9);
    }

    @Test
    public void jobEventNamesTheHandlerAndUnknownOrMissingActionsAreDropped() {
        start("flow-event");
        // A missing action and the unknown action dance are dropped. A handler with no name is
        // named by its user, li4. Each text is a name followed by a fixed suffix.
        post("{'cmd':'issueAlertHandlerJobEvent','params':{'jobId':'J'}}");
        jobEvent("dance", "{'name':'张三','user':'zs'}");
        jobEvent("confirmJob", "{'user':'li4'}");
        jobEvent("confirmJob", "{'name':'王五','user':'ww'}");

        assertEquals(List.of("{\"issueAlertHandlerJobEvent\":\"li4已接警\"}", "{\"issueAlertHandlerJobEvent\":\"王五已接警\"}"),
                await(ORDER, 2));
    }

    @Test
    public void everyAlertMessageGoesToDartAsNewAlertJob() {
        start("flow-all");
        // Text that is not JSON, and a command the order flow does not handle, both reach Dart as
        // newAlertJob and produce no order event.
        String text = post("heartbeat 1");
        String other = post("{'cmd':'pullVideoHeartbeat','params':{}}");

        assertEquals(List.of(JSON.toJSONString(text), JSON.toJSONString(other)), await(COMMON + "newAlertJob ", 2));
        assertEquals(List.of(), lines(ORDER));
    }
}
