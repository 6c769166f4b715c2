/*
 * Robolectric tests that launch MainActivity through the AppStart host and call its Flutter method
 * channels. Everything observed lands as text lines in seen: replies to the tests' calls, the
 * activity's calls into Dart and Kafka posts. The tests cover channel and plugin registration, NFC
 * dispatch and service shutdown, fixes reaching Dart and RabbitMQ, video heartbeats, address
 * lookup, per-user job storage and scanning. Work that finishes later is waited for by polling
 * seen or a queue against a deadline. Static MainActivity state is reset after each test.
 */
package com.briretor.cloudalert;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.nfc.NfcAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.briretor.cloudalert.service.AmapLocationService;
import com.briretor.cloudalert.service.KafkVideoHeartService;
import com.briretor.cloudalert.service.OrderPollService;
import com.briretor.cloudalert.service.PostKafkaVideoHeartMsgTask;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

import host.AppStart;
import host.KafkaBroker;
import host.ShadowSystemContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * COMMON is also the channel the activity uses to call Dart, as the "dart <- COMMON
     * updateLocation" lines show.
     */
    private static final String AMAP = "com.briretor.cloudalert/amap";
    private static final String COMMON = "com.briretor.cloudalert/common_flutter_method_channel";
    /**
     * The routing key for footprint reports; receivedLocation requires every location message to
     * start with it.
     */
    private static final String LOCATION_KEY = "iacp.biz.location.position.outdoor.user";
    /** Written from the app's threads too (Kafka posts, calls to Dart from the poll thread). */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @After
    public void end() {
        // These static fields persist between tests in one JVM. Without this reset, a later test
        // would start with an earlier test's user or current video.
        MainActivity.currentVideoIdCode = null;
        MainActivity.currentVideoPlatformDeviceId = null;
        MainActivity.currentUser = null;
        AppStart.end();
    }

    /** Launches MainActivity, lets Dart say configuration is done for uid and waits for the three services. */
    private Activity configured(String uid) {
        Activity activity = AppStart.launch(MainActivity.class, seen::add);
        // With a null uid the arguments carry no user, which
        // fixBeforeAnyUserReachesDartWithoutOwner relies on. Otherwise the user is sent as a map,
        // which CommonMethodCallHandler serialises to JSON before parsing it into a User.
        AppStart.call(activity, COMMON, "flutterConfigIsDone", uid == null ? Map.of() : Map.of("user", Map.of("uid", uid, "user", uid + "-login", "name", "张三")), seen::add);
        // Removing this reply keeps it out of replies();
        // lineDistanceAndCurrentLocationFollowTheFix later expects exactly three replies of its
        // own.
        assertTrue(seen.remove("reply flutterConfigIsDone: null"));
        List<String> services = List.of(OrderPollService.class.getName(), KafkVideoHeartService.class.getName(), AmapLocationService.class.getName());
        // The services start after the call returns, so settle is run up to 50 times until all
        // three are running. The assertion below prints the running set if they never are.
        for (int i = 0; i < 50 && !ShadowSystemContext.running.keySet().containsAll(services); i++) {
            AppStart.settle(seen::add);
        }
        assertTrue(ShadowSystemContext.running.keySet().toString(), ShadowSystemContext.running.keySet().containsAll(services));
        return activity;
    }

    /** The rest of the first line seen that starts with prefix, waiting up to the given seconds. */
    private String await(String prefix, int seconds) {
        // Converts seconds to milliseconds as a long, so 15 becomes 15000.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        // With do-while, seen is scanned and settle runs at least once, even when seconds is 0.
        do {
            for (String line : seen) {
                if (line.startsWith(prefix)) {
                    // Only the text after the prefix is returned, for example the JSON arguments
                    // of an updateLocation call.
                    return line.substring(prefix.length());
                }
            }
            AppStart.settle(seen::add);
        } while (System.currentTimeMillis() < deadline);
        // The message lists everything seen, to show what arrived instead.
        throw new AssertionError("not seen: " + prefix + " in " + seen);
    }

    private List<String> replies() {
        // These are answers to the tests' own channel calls, in the form "reply <method>: <value>"
        // or "reply <method> error <code>: <message>".
        return seen.stream().filter(line -> line.startsWith("reply ")).collect(Collectors.toList());
    }

    @Test
    public void startRegistersChannelsPluginsAndMapView() {
        Activity activity = AppStart.launch(MainActivity.class, seen::add);
        // getLineDistance, called with no arguments and before any fix, must fail with code -1.
        // The flutterffmpegplugin reply shows that the registrant's plugin answers.
        AppStart.call(activity, "com.briretor.cloudalert/amap", "getLineDistance", null, seen::add);
        AppStart.call(activity, "flutterffmpegplugin", "getPlatformVersion", null, seen::add);
        // Because the whole of seen is compared, this also proves that launching alone sends
        // nothing to Dart.
        assertEquals(List.of("reply getLineDistance error -1: 无法获取用户当前位置", "reply getPlatformVersion: \"Android 15\""), seen);
        // The AMapView that Dart creates must be the very object held in the activity's mapView
        // field.
        assertSame(ReflectionHelpers.<MapView>getField(activity, "mapView"),
                ((FlutterActivity) activity).getFlutterEngine().getPlatformViewsController().dartCreateView("AMapView", 0));
        assertEquals("巡检通", ReflectionHelpers.<ActivityManager.TaskDescription>getField(activity, "mTaskDescription").getLabel());
    }

    @Test
    public void nfcDispatchFollowsResumeAndDestroyStopsTheServices() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Both the NFC hardware flag and the feature flag are set, so getDefaultAdapter returns an
        // adapter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.activities.add(controller.get());
        Object nfc = shadowOf(NfcAdapter.getDefaultAdapter(controller.get()));
        // Foreground dispatch must be enabled for this activity after setup resumes it, and
        // disabled for it on pause.
        assertEquals(controller.get(), ReflectionHelpers.getField(nfc, "enabledActivity"));
        controller.pause();
        assertEquals(controller.get(), ReflectionHelpers.getField(nfc, "disabledActivity"));
        AppStart.call(controller.get(), COMMON, "flutterConfigIsDone", Map.of("user", Map.of("uid", "u-destroy", "user", "d", "name", "d")), seen::add);
        // Waits up to 50 settles for three running services, before their internals are read.
        for (int i = 0; i < 50 && ShadowSystemContext.running.size() < 3; i++) {
            AppStart.settle(seen::add);
        }
        // The poll thread and the heartbeat executor are captured before destroy, because both
        // services leave the running map afterwards.
        Thread poll = ReflectionHelpers.getField(ShadowSystemContext.running.get(OrderPollService.class.getName()).get(), "pollThread");
        ScheduledExecutorService heartbeats = ReflectionHelpers.getField(
                ShadowSystemContext.running.get(KafkVideoHeartService.class.getName()).get(), "scheduledExecutorService");
        // Destroying the activity must remove the poll and heartbeat services, shut the executor
        // down and let the poll thread end.
        controller.stop().destroy();
        assertFalse(ShadowSystemContext.running.containsKey(OrderPollService.class.getName()));
        assertFalse(ShadowSystemContext.running.containsKey(KafkVideoHeartService.class.getName()));
        assertTrue(heartbeats.isShutdown());
        // join waits up to 5000 ms, so a thread that is still finishing does not fail the test.
        poll.join(5000);
        assertFalse(poll.isAlive());
        // The location service goes once nothing is bound to it: it stops locating.
        ShadowSystemContext.running.get(AmapLocationService.class.getName()).destroy();
        LocationManager manager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        // An empty list of GPS requests shows the service removed its location updates on destroy.
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void configurationDoneStartsServicesAndHandsFixesToTheActivity() {
        Activity activity = configured("u-config");
        assertEquals("u-config", MainActivity.currentUser.getUid());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm must fire a service intent, which shows configuration also
        // schedules work through AlarmManager.
        assertTrue(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).isServiceIntent());
        AppStart.gps(31.2304, 121.4737);
        // The updateLocation argument is JSON whose footprint field is itself a JSON string, hence
        // the two parses.
        JSONObject footprint = JSON.parseObject(JSON.parseObject(await("dart <- " + COMMON + " updateLocation ", 15)).getString("footprint"));
        assertEquals(31.2304, footprint.getDoubleValue("lat"), 1e-9);
        assertEquals("u-config", footprint.getJSONObject("owner").getString("id"));
    }

    @Test
    public void fixBeforeAnyUserReachesDartWithoutOwner() {
        configured(null);
        AppStart.gps(31.2304, 121.4737);
        JSONObject footprint = JSON.parseObject(JSON.parseObject(await("dart <- " + COMMON + " updateLocation ", 15)).getString("footprint"));
        assertEquals(31.2304, footprint.getDoubleValue("lat"), 1e-9);
        // Without a user, the owner still carries type "user" but no id; the whole object is
        // compared as text.
        assertEquals("{\"type\":\"user\"}", footprint.getString("owner"));
    }

    @Test
    public void alertJobNotificationIsPosted() {
        Activity activity = AppStart.launch(MainActivity.class, seen::add);
        AppStart.call(activity, COMMON, "showAlertJobNotification", Map.of("msg", "新工单"), seen::add);
        // The notification under id 111 must be on the order channel, with the app name as title,
        // msg as text and the app's icon.
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
        assertEquals("com.briretor.cloudalert.order", n.getChannelId());
        assertEquals("巡检通", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("新工单", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.cloudalert, n.getSmallIcon().getResId());
    }

    @Test
    public void videoHeartbeatIsPostedOnlyWhileAVideoIsCurrent() throws Exception {
        Activity activity = configured("u-video");
        ScheduledExecutorService heartbeats = ReflectionHelpers.getField(
                ShadowSystemContext.running.get(KafkVideoHeartService.class.getName()).get(), "scheduledExecutorService");
        // Its one thread, once the first run (with no video) is done.
        Thread own = heartbeats.submit(Thread::currentThread).get();
        // A log from the task's class shows it has already run once without a video.
        assertFalse("the heartbeat task ran with no video", ShadowLog.getLogsForTag(PostKafkaVideoHeartMsgTask.class.getName()).isEmpty());
        // That run posted nothing to VIDEO_BUSINESS, because no video was current.
        assertTrue(seen.stream().noneMatch(line -> line.startsWith("kafka post VIDEO_BUSINESS")));
        // Only this service's posts count, not those of a task an earlier test left running.
        KafkaBroker.setPostListener((topic, key, value) -> {
            // Only posts made on the executor's own thread are recorded, so another service's
            // leftover task cannot satisfy the await.
            if (Thread.currentThread() == own) {
                seen.add("own post " + topic + " key=" + key + ": " + new String(value, StandardCharsets.UTF_8));
            }
        });
        // From now on each run posts under key platformDeviceId with idCode in params. The post
        // can come up to 30 s later, so the wait below allows 40 s.
        AppStart.call(activity, COMMON, "setCurrentVideo", Map.of("idCode", "v-7", "platformDeviceId", "dev-42"), seen::add);
        // The next run of the 30 s task.
        JSONObject heartbeat = JSON.parseObject(await("own post VIDEO_BUSINESS key=dev-42: ", 40));
        assertEquals("pullVideoHeartbeat", heartbeat.getString("cmd"));
        // idCode is the one set by setCurrentVideo, carried in the message's params.
        assertEquals("v-7", heartbeat.getJSONObject("params").getString("idCode"));
    }

    /**
     * The next message in the queue holding marker, as "ROUTING_KEY BODY", waiting up to 15 s; footprints
     * that earlier tests' fixes publish late are passed over.
     */
    private String received(Channel channel, String queue, String marker) throws Exception {
        // Polls without blocking until 15000 ms have passed.
        for (long deadline = System.currentTimeMillis() + 15000; System.currentTimeMillis() < deadline; ) {
            // With autoAck true, basicGet removes the message from the queue, so each message is
            // examined only once.
            GetResponse response = channel.basicGet(queue, true);
            // A null response means the queue is empty. Otherwise the line is the routing key, a
            // space and the UTF-8 body, for example "k.1 hb".
            String message = response == null ? null : response.getEnvelope().getRoutingKey() + " " + new String(response.getBody(), StandardCharsets.UTF_8);
            if (message != null && message.contains(marker)) {
                return message;
            } else if (message == null) {
                // settle runs only when the queue was empty; a message without the marker is
                // dropped and the next one is fetched at once.
                AppStart.settle(seen::add);
            }
        }
        throw new AssertionError("nothing received from RabbitMQ");
    }

    private JSONObject receivedLocation(Channel channel, String queue) throws Exception {
        // The marker is the quoted uid "u-mq", so only this test's footprints match.
        String message = received(channel, queue, "\"u-mq\"");
        assertTrue(message, message.startsWith(LOCATION_KEY + " "));
        // The body begins after the key and its space, LOCATION_KEY.length() + 1 characters in.
        JSONObject report = JSON.parseObject(message.substring(LOCATION_KEY.length() + 1));
        assertEquals("reportLocation", report.getString("cmd"));
        return report.getJSONObject("params");
    }

    @Test
    public void heartbeatAndFootprintsArePublishedToRabbitMq() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("mq.example");
        factory.setPort(4004);
        factory.setUsername("<RABBITMQ_USERNAME>");
        factory.setPassword("<RABBITMQ_PASSWORD>");
        try (Connection connection = factory.newConnection()) {
            Channel channel = connection.createChannel();
            // Declares a durable topic exchange; declaring it again with the same arguments
            // succeeds when it already exists.
            channel.exchangeDeclare("iacp.topic", "topic", true, false, false, null);
            // A no-argument queueDeclare gives a server-named, exclusive, auto-delete queue. It is
            // bound to both keys before the activity starts, so no early message is missed.
            String queue = channel.queueDeclare().getQueue();
            channel.queueBind(queue, "iacp.topic", "k.1");
            channel.queueBind(queue, "iacp.topic", LOCATION_KEY);

            Activity activity = configured("u-mq");
            // sendHeartBeat publishes msg under routKey, so the queue must receive "k.1 hb".
            AppStart.call(activity, AMAP, "sendHeartBeat", Map.of("routKey", "k.1", "msg", "hb"), seen::add);
            assertEquals("k.1 hb", received(channel, queue, "k.1 "));

            AppStart.gps(31.2304, 121.4737);
            JSONObject first = receivedLocation(channel, queue);
            JSONObject footprint = first.getJSONObject("footprint");
            // The first fix has no previous fix, so its distance is 0.
            assertEquals(0, first.getDoubleValue("distance"), 0);
            assertEquals("u-mq", footprint.getJSONObject("owner").getString("id"));
            assertEquals("cloudalert", footprint.getJSONObject("client").getString("type"));
            assertEquals("1.0.0", footprint.getJSONObject("client").getString("version"));
            // markTime uses the yyyy-MM-dd HH:mm:ss.SSS pattern of DateTimeUtil.getTimeString and
            // must lie within 30 s of now.
            long markTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(footprint.getString("markTime")).getTime();
            assertEquals(System.currentTimeMillis(), markTime, 30000);

            AppStart.gps(31.2404, 121.4737);
            // Latitude moved by 0.01°; at about 111.2 km per degree that is 1112 m, checked to ±1
            // m.
            assertEquals(1112, receivedLocation(channel, queue).getDoubleValue("distance"), 1);
        }
    }

    @Test
    public void lineDistanceAndCurrentLocationFollowTheFix() {
        // Line distance before any fix: startRegistersChannelsPluginsAndMapView.
        Activity activity = configured("u-amap");
        // Called before any fix, getCurrentLocation must fail with the same -1 error as
        // getLineDistance.
        AppStart.call(activity, AMAP, "getCurrentLocation", null, seen::add);
        AppStart.gps(31.2304, 121.4737);
        // Waits until Dart has received the fix, so the activity holds a location for the next two
        // calls.
        await("dart <- " + COMMON + " updateLocation ", 15);
        // The target is 0.01° north of the fix, which gives about 1112 m.
        AppStart.call(activity, AMAP, "getLineDistance", Map.of("lat", 31.2404, "lng", 121.4737), seen::add);
        AppStart.call(activity, AMAP, "getCurrentLocation", null, seen::add);
        List<String> replies = replies();
        assertEquals(3, replies.size());
        assertEquals("reply getCurrentLocation error -1: 无法获取用户当前位置", replies.get(0));
        // Each reply value is a JSON string that holds the number or object, so it is first parsed
        // as a String.
        assertEquals(1112, Double.parseDouble(JSON.parseObject(replies.get(1).substring("reply getLineDistance: ".length()), String.class)), 1);
        JSONObject here = JSON.parseObject(JSON.parseObject(replies.get(2).substring("reply getCurrentLocation: ".length()), String.class));
        // lat and lng come back as the text of the fix's coordinates.
        assertEquals("31.2304", here.getString("lat"));
        assertEquals("121.4737", here.getString("lng"));
        assertEquals("上海市黄浦区人民大道120号", here.getString("addr"));
    }

    @Test
    public void addressAnalysisReturnsPlacesWithin500mOrError() {
        Activity activity = AppStart.launch(MainActivity.class, seen::add);
        String addressReturn = "dart <- " + COMMON + " addressReturn ";
        // addressAnalysis answers through an addressReturn call into Dart, not through its reply.
        AppStart.call(activity, AMAP, "addressAnalysis", Map.of("address", "上海市黄浦区人民大道120号"), seen::add);
        // The argument is a JSON string that holds an array of places, each with tit, lat and lon.
        JSONArray places = JSON.parseArray(JSON.parseObject(await(addressReturn, 15), String.class));
        // From the place list: the four within 500 m of 人民广场, and itself; 南京路步行街 (791 m) is not.
        assertEquals(Set.of("人民广场", "上海大剧院", "上海博物馆", "上海市历史博物馆", "来福士广场"),
                places.stream().map(place -> ((JSONObject) place).getString("tit")).collect(Collectors.toSet()));
        // The looked-up place itself must be in the list, with its coordinates as text.
        JSONObject square = (JSONObject) places.stream().filter(place -> ((JSONObject) place).getString("tit").equals("人民广场")).findFirst().get();
        assertEquals("31.2304", square.getString("lat"));
        assertEquals("121.4737", square.getString("lon"));
        // seen is cleared so that await finds the second addressReturn and not the first.
        seen.clear();
        AppStart.call(activity, AMAP, "addressAnalysis", Map.of("address", "火星路1号"), seen::add);
        // An address that cannot be resolved gives the JSON string "error" instead of an array.
        assertEquals("\"error\"", await(addressReturn, 15));
    }

    /** The latitudes of the landmarks of the job stored for uid. */
    private List<Double> storedLandmarkLats(Activity activity, String uid) {
        // Every job is kept in one shared-preferences file, under a key that embeds the uid, so
        // each user keeps a separate job.
        String job = activity.getSharedPreferences("com.briretor.cloudalert.shared_preference_order", 0)
                .getString("com.briretor.cloudalert." + uid + ".order_status", null);
        assertEquals("job-1", JSON.parseObject(job).getString("id"));
        List<Double> lats = new ArrayList<>();
        // Latitudes are collected in stored order, so appended landmarks come after the job's own.
        for (Object landmark : JSON.parseObject(job).getJSONObject("shop").getJSONArray("landmarkList")) {
            lats.add(((JSONObject) landmark).getDouble("lat"));
        }
        return lats;
    }

    @Test
    public void shopLandmarkIsStoredPerUserAndRestoredOnANewStart() {
        Activity activity = configured("u-shop");
        ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().dartListen("com.briretor.cloudalert/order", null);
        AppStart.gps(31.2304, 121.4737);
        await("dart <- " + COMMON + " updateLocation ", 15);
        // An assignAlertHandlerJob post with one landmark on ALERT_BUSINESS must reach Dart as
        // appReceiveJob.
        KafkaBroker.post("ALERT_BUSINESS", null, ("{\"cmd\":\"assignAlertHandlerJob\",\"params\":{\"id\":\"job-1\",\"status\":{\"name\":\"assigned\"},"
                + "\"shop\":{\"landmarkList\":[{\"lat\":31.2304,\"lng\":121.4737}]}}}").getBytes(StandardCharsets.UTF_8));
        await("dart <- " + COMMON + " appReceiveJob ", 15);
        // getShopInfo appends a landmark at the given point to the user's stored job and replies
        // null.
        AppStart.call(activity, AMAP, "getShopInfo", Map.of("lat", 31.23, "lng", 121.47), seen::add);
        assertEquals(List.of("reply getShopInfo: null"), replies());
        // The job's own landmark, 31.2304, is followed by the appended 31.23.
        assertEquals(List.of(31.2304, 31.23), storedLandmarkLats(activity, "u-shop"));

        // A new start: the process's memory is gone, the stored job is not.
        AppStart.end();
        // Clearing the static usersJob map drops the job held in memory, so the next getShopInfo
        // has only the stored copy to work from.
        ReflectionHelpers.<Map<?, ?>>getStaticField(MainActivity.class, "usersJob").clear();
        activity = configured("u-shop");
        AppStart.call(activity, AMAP, "getShopInfo", Map.of("lat", 31.24, "lng", 121.48), seen::add);
        // Three latitudes show that the restored job kept both earlier landmarks and gained the
        // new one.
        assertEquals(List.of(31.2304, 31.23, 31.24), storedLandmarkLats(activity, "u-shop"));
    }

    @Test
    public void scanAnswersTheCallWithTheCodeOrNullWhenCancelled() {
        Activity activity = AppStart.launch(MainActivity.class, seen::add);
        AppStart.call(activity, AMAP, "scanCode", null, seen::add);
        AppStart.settle(seen::add);
        AppStart.scan("QR-0042");
        AppStart.settle(seen::add);
        AppStart.call(activity, AMAP, "scanCode", null, seen::add);
        AppStart.settle(seen::add);
        // This second scan gives no code, and the pending call must be answered with null.
        AppStart.scan("");
        AppStart.settle(seen::add);
        // Two starts with request code 1 show that each scanCode launches the scanner again.
        assertEquals(2, seen.stream().filter(line -> line.startsWith("activity for result 1:")).count());
        // The first call is answered with the scanned text and the second with null, in that
        // order.
        assertEquals(List.of("reply scanCode: \"QR-0042\"", "reply scanCode: null"), replies());
    }
}
