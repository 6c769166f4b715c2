// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// the positioning client, fed by Android's LocationManager GPS fixes at the option's interval.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private final LocationListener gpsListener = location -> {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    };
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** A started client asks again at the new interval. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
        if (started) {
            requestUpdates();
        }
    }

    public void startLocation() {
        started = true;
        requestUpdates();
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(gpsListener);
    }

    public void onDestroy() {
        stopLocation();
    }

    private void requestUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, gpsListener, Looper.getMainLooper());
    }
}
