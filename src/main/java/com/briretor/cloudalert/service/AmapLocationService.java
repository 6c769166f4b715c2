/*
 * Runs continuous high-accuracy location through the AMap SDK inside a bound service and forwards
 * each callback to one registered listener. onCreate builds the client, applies the options from
 * setLocationFrequence (interval taken from Config.LOCATION_FREQUENCE), attaches mLocationListener
 * and starts locating; onDestroy releases the client. A caller binds, gets the instance from
 * AmapLocationServiceBinder.getService, then calls setLocationChangedListener. Results that arrive
 * before a listener is set reach nobody, though failures are still logged.
 */
package com.briretor.cloudalert.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.briretor.cloudalert.config.Config;

public class AmapLocationService extends Service {
    private static final String TAG = AmapLocationService.class.getSimpleName();

    /**
     * Stays null when construction in getPosition throws, which is why onDestroy checks it.
     */
    AMapLocationClient mLocationClient;
    private IAmapLocationChangedListener locationChangedListener;
    private AMapLocation currentLocation;
    private AMapLocation oldLocation;
    private NotificationManager mNotificationManager;
    private NotificationChannel notificationChannel;

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The listener gets every callback, failed and null results included, so it must check
            // the error code itself.
            if (locationChangedListener != null) {
                locationChangedListener.onLocationChanged(amapLocation);
            }

            // A non-zero error code marks a failed fix; it is logged after the result has already
            // been forwarded.
            if (amapLocation != null && amapLocation.getErrorCode() != 0) {
                //定位失败时，记录错误码和错误信息
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化mNotificationManager
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Location starts at creation, not on start or bind, so binding alone is enough to begin
        // receiving fixes.
        getPosition();
        Log.d(TAG, "onCreate: -----启动定位服务");
    }

    private void getPosition() {
        try {
            // The SDK constructor can throw; the early return leaves the service running with no
            // client and no location updates.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // setLocationFrequence dereferences mLocationClient, so it must run after the client is
        // constructed. The options are applied before startLocation. Without a client there is
        // no location.
        setLocationFrequence();
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        // Needed because getPosition may have returned before the client was created.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Each bind gets a new binder, but every binder hands out this same service instance.
        return new AmapLocationServiceBinder();
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding, while failures are still
     * logged.
     */
    public void setLocationChangedListener(IAmapLocationChangedListener listener) {
        this.locationChangedListener = listener;
    }


    public class AmapLocationServiceBinder extends Binder {
        /**
         * 获取当前Service的实例
         *
         * @return AmapLocationService
         */
        public AmapLocationService getService() {
            return AmapLocationService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only delegates, so the start mode is the base Service default.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Public, but it only takes effect once mLocationClient exists; called earlier, it builds the
     * options and discards them because of the null check below.
     */
    public void setLocationFrequence() {
        //声明并初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        /**
         * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
         */
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /**
         * 设置定位间隔,单位毫秒。
         */
        mLocationOption.setInterval(Config.LOCATION_FREQUENCE);
        //设置定位参数
        mLocationOption.setOnceLocation(false); // 持续定位，不使用单次定位
        mLocationOption.setOnceLocationLatest(false); // 不等待获取最新的定位结果
        // Guards calls made before the client was created or after its construction failed.
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
        }
    }
}
