// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// the map keeps what is drawn on it (markers, polylines, the camera's last move, the info window shown) for a run or a test to read.
package com.amap.api.maps;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final ViewGroup mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraUpdate camera;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;

    AMap(ViewGroup mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** The camera's last move. */
    public CameraUpdate getCamera() {
        return camera;
    }

    /** The info window shown over the map, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** What a tap on a marker does: the adapter's window for it is shown over the map view. */
    public void showInfoWindow(Marker marker) {
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (infoWindow != null && infoWindow != view) {
            mapView.removeView(infoWindow);
        }
        if (view != null && view.getParent() == null) {
            mapView.addView(view);
        }
        infoWindow = view;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
    }

    public void setMinZoomLevel(float level) {
    }

    public void setLocationSource(LocationSource source) {
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
