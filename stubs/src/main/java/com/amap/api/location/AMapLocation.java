// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// a location result, made from a GPS fix (latitude, longitude, altitude, speed); its address is that of
// the nearest place in PlaceList within 200 m, else "".
package com.amap.api.location;

import android.location.Location;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

public class AMapLocation extends Location {
    private String address = "";

    public AMapLocation(Location location) {
        super(location);
        LatLonPoint here = new LatLonPoint(getLatitude(), getLongitude());
        float nearest = 200;
        for (JSONObject place : PlaceList.load()) {
            float distance = PlaceList.distance(here, PlaceList.point(place));
            if (distance <= nearest) {
                nearest = distance;
                address = place.getString("address");
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
