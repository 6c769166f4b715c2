// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// geocoding against the place list, answered on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

import java.util.Collections;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The first place whose address or name holds the query's address, or is held by it. */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String wanted = query.getLocationName();
        GeocodeResult result = null;
        if (wanted != null && !wanted.isEmpty()) {
            for (JSONObject place : PlaceList.load()) {
                String address = place.getString("address");
                String name = place.getString("name");
                if (address.contains(wanted) || wanted.contains(address) || name.contains(wanted) || wanted.contains(name)) {
                    result = new GeocodeResult(Collections.singletonList(new GeocodeAddress(PlaceList.point(place))));
                    break;
                }
            }
        }
        GeocodeResult found = result;
        int code = found != null ? AMapException.CODE_AMAP_SUCCESS : AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        new Handler(Looper.getMainLooper()).post(() -> listener.onGeocodeSearched(found, code));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
