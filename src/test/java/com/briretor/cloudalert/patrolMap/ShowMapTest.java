/*
 * Opens ShowMap the way the app does, through getPoints on MainActivity's amap channel, and checks
 * the AMap it builds. The cases cover the markers, the info windows, the travel-type dialog and
 * its navigation intents, the route polylines and the camera bounds. open waits for ShowMap to
 * become the newest activity and returns its map. The cases then read the map's markers,
 * polylines, info window and camera directly. seen collects Dart lines and toasts, which the route
 * cases search for failures.
 */
package com.briretor.cloudalert.patrolMap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AmapNaviPage;
import com.briretor.cloudalert.MainActivity;
import com.briretor.cloudalert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowMapTest {
    /**
     * A marker keeps this list raw as its snippet, and the info window shows it as one name:status
     * line per executor.
     */
    private static final String EXECUTORS = "[{\"executorName\":\"张三\",\"status\":\"已签到\"},{\"executorName\":\"李四\",\"status\":\"未签到\"}]";
    private final List<String> seen = new ArrayList<>();

    @After
    public void end() {
        AppStart.end();
    }

    /**
     * Coordinates are strings, and any field may be null, to see how ShowMap handles missing data.
     */
    private static Map<String, Object> point(String name, String lat, String lon, String status, String executors, String pathType) {
        Map<String, Object> point = new HashMap<>();
        point.put("name", name);
        point.put("lat", lat);
        point.put("lon", lon);
        point.put("status", status);
        point.put("executorDetails", executors);
        point.put("pathType", pathType);
        return point;
    }

    /** Opens ShowMap as the program does: Dart calls getPoints on the amap channel of MainActivity. */
    @SafeVarargs
    private final AMap open(Map<String, Object>... points) {
        Activity main = AppStart.launch(MainActivity.class, seen::add);
        // points is a JSON string of an object whose lal list holds the checkpoints in order.
        AppStart.call(main, "com.briretor.cloudalert/amap", "getPoints", Map.of("points", JSON.toJSONString(Map.of("lal", List.of(points)))), seen::add);
        // ShowMap does not exist right after the call, so this settles up to 50 times until a
        // second activity is there.
        for (int i = 0; i < 50 && AppStart.activities.size() < 2; i++) {
            AppStart.settle(seen::add);
        }
        AppStart.settle(seen::add);
        // The newest activity is the ShowMap just opened. In the last case it is the third.
        return ((ShowMap) AppStart.activities.get(AppStart.activities.size() - 1)).getAMap();
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** The intent the last tap started: click does not settle, so it is still the next started one. */
    private static Intent navigation() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Checks only the first and last points, to within 1e-9. latLngs holds the start latitude and
     * longitude, then the end latitude and longitude.
     */
    private static void assertLine(Polyline line, double... latLngs) {
        List<LatLng> points = line.getPoints();
        assertEquals(latLngs[0], points.get(0).latitude, 1e-9);
        assertEquals(latLngs[1], points.get(0).longitude, 1e-9);
        assertEquals(latLngs[2], points.get(points.size() - 1).latitude, 1e-9);
        assertEquals(latLngs[3], points.get(points.size() - 1).longitude, 1e-9);
    }

    @Test
    public void oneMarkerPerCheckpointInTheHueOfItsStatus() {
        AMap map = open(point("A", "31.2304", "121.4737", "漏签", EXECUTORS, null),
                point("B", "31.2310", "121.4740", "异常", "[]", null),
                point("C", "31.2320", "121.4750", "未签到", "[]", null),
                point("D", "31.2330", "121.4760", "已签到", "[]", null),
                point("E", "31.2340", "121.4770", null, "[]", null));
        List<Marker> markers = map.getMarkers();
        assertEquals(5, markers.size());
        // Hues by status for A to E. E has no status and gets 120, the same hue as D.
        float[] hues = {0f, 60f, 210f, 120f, 120f};
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf((char) ('A' + i)), markers.get(i).getTitle());
            assertEquals(hues[i], markers.get(i).getOptions().getIcon().hue, 0f);
        }
        assertEquals(EXECUTORS, markers.get(0).getSnippet());
        // The string coordinates "31.2304" and "121.4737" are parsed into the marker's double
        // position.
        assertEquals(31.2304, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(121.4737, markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void infoWindowListsExecutorsAndGoNavigatesToTheMarkerByEachTravelType() {
        AMap map = open(point("A", "31.2304", "121.4737", "漏签", EXECUTORS, null),
                point("B", "31.2404", "121.4837", "异常", "张三 未到", null));
        // Tapping marker A opens its info window, which fills R.id.markerTitle and R.id.snippet.
        assertTrue(AppStart.click("A"));
        View window = map.getInfoWindow();
        assertEquals("A", text(window, R.id.markerTitle));
        assertEquals("张三:已签到\n李四:未签到", text(window, R.id.snippet));

        // go opens a dialog that offers the travel types, and each tap on one starts one
        // AmapNaviPage route intent.
        assertTrue(AppStart.click("go"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<Intent> started = new ArrayList<>();
        // Nothing settles between taps, so each navigation() call takes the intent of the tap just
        // made, in order.
        for (String travel : new String[]{"walk", "ride", "drive"}) {
            assertTrue(AppStart.click(travel));
            started.add(navigation());
        }
        // drive maps to the naviType DRIVER, not DRIVE.
        String[] types = {"WALK", "RIDE", "DRIVER"};
        for (int i = 0; i < 3; i++) {
            Intent intent = started.get(i);
            assertEquals(AmapNaviPage.ACTION_ROUTE, intent.getAction());
            assertEquals("A", intent.getStringExtra("name"));
            assertEquals(31.2304, intent.getDoubleExtra("latitude", 0), 1e-9);
            assertEquals(121.4737, intent.getDoubleExtra("longitude", 0), 1e-9);
            assertEquals(types[i], intent.getStringExtra("naviType"));
        }
        assertTrue(AppStart.click("cancel"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // cancel must dismiss the dialog, not only hide it.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());

        // A snippet that is not JSON is shown as it is; go now leads to this marker.
        assertTrue(AppStart.click("B"));
        assertEquals("B", text(map.getInfoWindow(), R.id.markerTitle));
        assertEquals("张三 未到", text(map.getInfoWindow(), R.id.snippet));
        // The dialog now routes to B, the marker whose window was opened last.
        assertTrue(AppStart.click("go"));
        assertTrue(AppStart.click("drive"));
        Intent drive = navigation();
        assertEquals("B", drive.getStringExtra("name"));
        assertEquals(31.2404, drive.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("DRIVER", drive.getStringExtra("naviType"));
    }

    @Test
    public void walkingRouteDrawnBetweenEachPairAndCameraFramesIt() {
        AMap map = open(point("A", "31.2304", "121.4737", "漏签", "[]", "walk"),
                point("B", "31.2404", "121.4837", "异常", "[]", "line"),
                point("C", "31.2204", "121.4937", "未签到", "[]", null));
        List<Polyline> lines = map.getPolylines();
        // Two lines, A–B and B–C. C is the last point, so there is no third.
        assertEquals(2, lines.size());
        // start, the path's step points, target: more than the two ends
        assertEquals(4, lines.get(0).getPoints().size());
        assertLine(lines.get(0), 31.2304, 121.4737, 31.2404, 121.4837);
        assertLine(lines.get(1), 31.2404, 121.4837, 31.2204, 121.4937);
        // each result frames what its overlay drew: the last is B–C
        assertEquals(31.2204, map.getCamera().bounds.southwest.latitude, 1e-9);
        assertEquals(121.4837, map.getCamera().bounds.southwest.longitude, 1e-9);
        assertEquals(31.2404, map.getCamera().bounds.northeast.latitude, 1e-9);
        assertEquals(121.4937, map.getCamera().bounds.northeast.longitude, 1e-9);
        // B (31.2404, 121.4837) and C (31.2204, 121.4937) give southwest 31.2204, 121.4837 and
        // northeast 31.2404, 121.4937, with padding 50.
        assertEquals(50, map.getCamera().padding);
        // No toast means every route search succeeded. seen is the assertion message, so the lines
        // show if it fails.
        assertFalse(seen.toString(), seen.stream().anyMatch(line -> line.startsWith("toast")));
    }

    @Test
    public void firstCheckpointLineDrawsStraightLinesAndMissingPositionFails() {
        AMap map = open(point("A", "31.2304", "121.4737", "漏签", "[]", "line"),
                point("B", "31.2404", "121.4837", "异常", "[]", null),
                point("C", null, null, "未签到", "[]", null),
                point("D", "31.2504", "121.4937", "未签到", "[]", null));
        List<Polyline> lines = map.getPolylines();
        // Only A–B is drawn, straight with just its two ends. Both pairs that touch C, which has
        // no position, fail with the route-failure toast, two in all.
        assertEquals(1, lines.size());
        assertEquals(2, lines.get(0).getPoints().size());
        assertLine(lines.get(0), 31.2304, 121.4737, 31.2404, 121.4837);
        assertEquals(4, map.getMarkers().size());
        // C still gets a marker, with a null position.
        assertNull(map.getMarkers().get(2).getPosition());
        assertEquals(2, seen.stream().filter("toast 查询路线失败"::equals).count());
    }

    @Test
    public void pointWithoutExecutorsOrNoPointsOpenWithTheSpinnerClosed() {
        // With executorDetails null, the info window shows an empty snippet, and the spinner
        // dialog is already closed.
        AMap map = open(point("A", "31.2304", "121.4737", "漏签", null, null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppStart.click("A"));
        assertEquals("", text(map.getInfoWindow(), R.id.snippet));

        // getPoints with no arguments opens a third activity, a ShowMap with no markers, and its
        // spinner closes as well.
        AppStart.call(AppStart.activities.get(0), "com.briretor.cloudalert/amap", "getPoints", Map.of(), seen::add);
        AppStart.settle(seen::add);
        assertTrue(((ShowMap) AppStart.activities.get(2)).getAMap().getMarkers().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
