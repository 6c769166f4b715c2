/*
 * Hosts the Flutter UI and connects it to native features: an embedded map view, location
 * tracking, address-to-nearby-place lookup, QR and DataMatrix scanning, RabbitMQ publishing, NFC
 * foreground dispatch and local notifications. configureFlutterEngine registers plugins, the
 * "AMapView" platform view and three channels. Background services start only after Flutter
 * reports through flutterConfigIsDone, which leads to checkAccess and startAlarm. Each fix from
 * the bound location service enters onLocationChanged, which publishes a footprint, forwards it to
 * Flutter and checks the cached job's shop landmark for arrival or departure. Order messages are
 * parsed with fastjson, cached per user in usersJob and pushed to Flutter, with static fields such
 * as currentUser, usersJob, factory and flutterMethodChannel shared by all these paths.
 */
package com.briretor.cloudalert;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.google.android.gms.common.util.Hex;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.briretor.cloudalert.config.Config;
import com.briretor.cloudalert.location.Footprint;
import com.briretor.cloudalert.location.KafkaUploadLoc;
import com.briretor.cloudalert.model.AlertHandleEvent;
import com.briretor.cloudalert.model.AlertHandlerJob;
import com.briretor.cloudalert.model.KafkaMessage;
import com.briretor.cloudalert.model.KafkaOtherEventParams;
import com.briretor.cloudalert.model.Landmark;
import com.briretor.cloudalert.model.Owner;
import com.briretor.cloudalert.model.User;
import com.briretor.cloudalert.patrolMap.ShowMap;
import com.briretor.cloudalert.service.AmapLocationService;
import com.briretor.cloudalert.service.IAmapLocationChangedListener;
import com.briretor.cloudalert.service.INewOrderListenter;
import com.briretor.cloudalert.service.KafkVideoHeartService;
import com.briretor.cloudalert.service.OrderPollService;
import com.briretor.cloudalert.service.rammus.RammusPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.DateTimeUtil;
import util.MessageBuildUtil;
import util.OrderUtils;

/**
 * The activity itself is the listener for the map's location source, the order stream, the order
 * poll service, the location service, the common channel handler and the geocoder, so all of those
 * callbacks land on this one instance and share its fields.
 */
public class MainActivity extends FlutterActivity implements LocationSource, EventChannel.StreamHandler, INewOrderListenter, IAmapLocationChangedListener, ICommonHandlerCallBack, GeocodeSearch.OnGeocodeSearchListener  {
    private static final String TAG = MainActivity.class.getName();
    /**
     * Static copy of the listener the map hands to activate.
     */
    public static OnLocationChangedListener mListener; //定位监听器

    private MapView mapView;
    private AMapLocationClient mlocationClient;

    private EventChannel orderEventChannel;
    private EventChannel.EventSink eventSink;
    /**
     * Assigned at the end of configureFlutterEngine; the geocoding, POI, location and order
     * callbacks all invoke methods on it.
     */
    public static MethodChannel flutterMethodChannel;

    /**
     * One static factory for all publishing: initConnect fills in its host, port, credentials and
     * heartbeat during onCreate, and sendMessage opens a fresh connection from it for each
     * message.
     */
    public static ConnectionFactory factory = new ConnectionFactory();
    /**
     * Only read in this class; location reports, job caching and getShopInfo skip their
     * user-specific work when it is null.
     */
    public static User currentUser;
    public static String inOrOutShopStatus;
    /**
     * Public and static, assigned in configureFlutterEngine from a private preferences file.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * Cache of the active job per user uid. jobInProcessing and getOrderStatus fill it, and
     * onLocationChanged and getShopInfo read it. A new order for the same uid replaces the
     * previous entry.
     */
    private static HashMap<String, AlertHandlerJob> usersJob = new HashMap<>();
    /**
     * Every job parsed in receiveNewOrder is appended here.
     */
    private static List<AlertHandlerJob> beforeShopAlertJobs = new ArrayList<>();//进店前的告警工单
    private static List<AlertHandlerJob> leftShopAlertJobs = new ArrayList<>();

    private NotificationManager mNotificationManager;
    /*最近一次的位置*/
    private AMapLocation oldLocation;

    private int tmpCount=0;
    private AmapLocationService locationService;
    /**
     * Last fix from onLocationChanged. It is null until the first fix, and while it is null
     * getLineDistance and getCurrentLocation answer with error "-1" and no shop events reach
     * Flutter.
     */
    private  AMapLocation currentLocation;
    private TextToSpeech textToSpeech;
    GeocodeSearch geocodeSearch;

    public static String currentVideoIdCode;
    public static String currentVideoPlatformDeviceId;

    private boolean isServiceBound=false;

    /**
     * Request code shared by ScanUtil.startScan and onActivityResult so that scan results can be
     * recognised.
     */
    private static int REQUEST_CODE_SCAN_ONE = 1;

    /**
     * Holds the Flutter result of the pending scanCode call until onActivityResult answers it; a
     * second scanCode before the first returns replaces the stored result.
     */
    private static MethodChannel.Result channelResult;
    /**
     * Created on the first notification on Android O and later, then reused.
     */
    private NotificationChannel notificationChannel;

    /**
     * Both branches build the same label-only description, so whatever description the caller
     * passes is replaced.
     */
    @Override
    public void setTaskDescription(@Nullable ActivityManager.TaskDescription taskDescription) {
        ActivityManager.TaskDescription newDescription;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            newDescription = new ActivityManager.TaskDescription("巡检通");
        } else {
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            newDescription = new ActivityManager.TaskDescription("巡检通");
        }
        super.setTaskDescription(newDescription);
    }

    /**
     * Plugins are registered first. Then the single MapView is created and exposed as a platform
     * view, and the amap channel, the order event channel and the common channel are wired in that
     * order. flutterMethodChannel is set last, so any native callback that uses it depends on this
     * method having run.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        GeneratedPluginRegistrant.registerWith(flutterEngine);
        //在该行上添加自己的插件
        RammusPlugin.registerWith(new ShimPluginRegistry(flutterEngine).registrarFor("RammusPlugin"));
        // Built here with no saved state and shared with the platform view factory; initEvent and
        // onDestroy work on this same instance.
        mapView = new MapView(this);
        mapView.onCreate(null);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        sharedPreferences = getSharedPreferences("com.briretor.cloudalert.shared_preference_order", Context.MODE_PRIVATE);
        //platform view
        flutterEngine
                .getPlatformViewsController()
                .getRegistry()
                .registerViewFactory("AMapView", new AMapViewFactory(null,mapView));

        /*高德地图测距*/
        MethodChannel amapMethodChannel=new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),"com.briretor.cloudalert/amap");
        // The first three method names match case-insensitively and the rest match exactly.
        // getShopInfo, getPoints, addressAnalysis and sendHeartBeat answer null at once.
        // addressAnalysis reports later by invoking addressReturn on the common channel.
        amapMethodChannel.setMethodCallHandler((call, result) -> {
            //计算当前和目标位置的直线距离
            if ("getLineDistance".equalsIgnoreCase(call.method)) {
                // Each if is tested independently, so a matched name still runs through the
                // remaining tests, and a method name matching none of them gets no reply.
                calculateDistance(call, result);
            }
            if("getShopInfo".equalsIgnoreCase(call.method))
            {
                getShopInfo(call, result);
            }

            if("getCurrentLocation".equalsIgnoreCase(call.method))
            {
                getCurrentLocation(call, result);
            }

            // Opens ShowMap with the points string passed on unchanged as the "points" extra, then
            // answers null without waiting for that screen.
            if("getPoints".equals(call.method)){
                String points = call.argument("points");
                Intent intent = new Intent(this,ShowMap.class);
                intent.putExtra("points",points);
                MainActivity.this.startActivity(intent);// 启动
                result.success(null);
            }

            // The reply is deferred: the result is parked in channelResult and answered in
            // onActivityResult with the decoded text or null.
            if("scanCode".equals(call.method)){
                channelResult = result;
                // Only QR and DataMatrix codes are recognised by this scan.
                HmsScanAnalyzerOptions options =
                        new HmsScanAnalyzerOptions.Creator()
                                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                                        .create();
                        ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, options);
            }

            // The real answer arrives later through addressReturn, either the string "error" or a
            // JSON array of nearby places built in query.
            if("addressAnalysis".equals(call.method)){
                Log.d(TAG, "高德定位");
                result.success(null);
                try {
                    // A new GeocodeSearch is built for each call, with this activity as its
                    // listener, so onGeocodeSearched handles the reply.
                    geocodeSearch = new GeocodeSearch(this);
                } catch (AMapException e) {
                    e.printStackTrace();
                    flutterMethodChannel.invokeMethod("addressReturn","error");
                    return;
                }
                geocodeSearch.setOnGeocodeSearchListener(this);
                String address = call.argument("address");
                // 高德查询
                GeocodeQuery query = new GeocodeQuery(address, "021");
                // Asynchronous; completion arrives in onGeocodeSearched on this activity.
                geocodeSearch.getFromLocationNameAsyn(query);
            }

            // The argument key is "routKey". Publishing runs on the executor, so success is
            // answered before the message is actually sent.
            if("sendHeartBeat".equals(call.method)){

                String routingKey = call.argument("routKey");
                String heartMessage = call.argument("msg");
                sendMessage(heartMessage, routingKey);
                result.success(null);
            }
        });


        // Only this handler's onListen stores the sink; receiveNewOrder and receiveOtherOrderEvent
        // then push maps into it on the UI thread.
        orderEventChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.briretor.cloudalert/order");
        orderEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink sink) {
                eventSink = sink;
            }
            @Override
            public void onCancel(Object o) {
            }
        });

        flutterMethodChannel=  new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.briretor.cloudalert/common_flutter_method_channel");
        // CommonMethodCallHandler receives this activity twice, as context and as
        // ICommonHandlerCallBack, which is how flutterConfigIsDone and showAlertJobNotification
        // reach it.
        flutterMethodChannel.setMethodCallHandler(new CommonMethodCallHandler(this, this));
    }

    private void calculateDistance(MethodCall call, MethodChannel.Result result) {
        if(currentLocation==null) {
            result.error("-1", "无法获取用户当前位置", null);
        }else{

            // The arguments are cast to Double, so the Dart side has to send doubles rather than
            // ints.
            double lat = ((Double) call.argument("lat")).doubleValue();
            double lng = ((Double) call.argument("lng")).doubleValue();
            // The reply is the straight-line distance in metres as a string; for example, a target
            // about 100 m from the last fix yields a string close to "100.0".
            result.success("" + AMapUtils.calculateLineDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), new LatLng(lat, lng)));
        }
    }

    private void getCurrentLocation(MethodCall call, MethodChannel.Result result) {
        if(currentLocation==null)
        {
            result.error("-1","无法获取用户当前位置", null);
        }
        else
        {
            LatLng userLocation = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
            // All three fields are strings, for example {"lat":"31.2","lng":"121.4","addr":"..."}.
            // String concatenation turns a null address into "null".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat",""+currentLocation.getLatitude());
            jsonObject.put("lng",""+currentLocation.getLongitude());
            jsonObject.put("addr",""+currentLocation.getAddress());
            result.success(jsonObject.toJSONString());
        }
    }

    /**
     * A landmark is appended to the current user's shop whenever arguments exist, even if lat or
     * lng is missing. The whole job is then persisted by uid. result is answered null.
     */
    private void getShopInfo(MethodCall call, MethodChannel.Result result) {
        {
            // With no user, no cached job or no shop, nothing is stored, but the call still
            // succeeds with null.
            if (currentUser != null) {
                AlertHandlerJob job = usersJob.get(currentUser.getUid());
                if (job != null && job.getShop() != null) {
                    Landmark landmark = new Landmark();
                    if (call.arguments!=null){
                        Double lat = call.argument("lat");
                        Double lng = call.argument("lng");
                        if (lat != null && lng != null) {
                            landmark.setLat(lat);
                            landmark.setLng(lng);
                        }
                        job.getShop().getLandmarkList().add(landmark);
                        String s = JSON.toJSONString(job);
                        // Persists the whole job JSON under the uid; getOrderStatus parses the
                        // string that OrderUtils.getOrderStatus returns for that uid back into an
                        // AlertHandlerJob.
                        OrderUtils.configOrderStatus(currentUser.getUid(), s);
                    }

                }

            }
            result.success(null);
        }
    }

    /**
     * 测试蓝牙连接
     */
    private void testBle() {
        // Bluetooth test flow: configure the manager, scan, connect to one device chosen by its
        // MAC address, write a fixed payload on the first connection, and enable notifications on
        // a second raw GATT connection once its MTU changes.
        BleManager.getInstance().init(this.getApplication());
        // Settings: one reconnect attempt after 5000 ms, writes split into 20-byte packets, a
        // 10000 ms connect timeout and a 5000 ms operation timeout.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
        // 1,000,000,000 ms is about 11.6 days, so in practice the scan runs until cancelScan in
        // onConnectSuccess stops it.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setScanTimeOut(1000000000).build();
        BleManager.getInstance().initScanRule(scanRuleConfig);



        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Devices without a name are skipped before the address test.
                if(bleDevice.getName()!=null) {
                    Log.i(TAG, "发现设备----" + bleDevice.getName());

                    if (bleDevice.getMac().equalsIgnoreCase("14:F5:F9:D5:35:94"))
                    {
                        // autoConnect is true, so the system connects whenever the device becomes
                        // available instead of failing after a single direct attempt.
                        bleDevice.getDevice().connectGatt(MainActivity.this.getApplicationContext(), true, new BleGattCallback() {
                            @Override
                            public void onStartConnect() {
                                Log.i(TAG, "蓝牙连接开始--");
                            }

                            @Override
                            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                                Log.i(TAG, "蓝牙连接失败--");
                            }

                            @Override
                            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
                                // Stops scanning, then opens a second GATT connection to the same
                                // device with a platform callback. Notifications are set up
                                // through that second connection, while the write below goes
                                // through bluetoothGatt from the first one.
                                BleManager.getInstance().cancelScan();
                                bleDevice.getDevice().connectGatt(MainActivity.this.getApplicationContext(), true, new BluetoothGattCallback() {
                                    @Override
                                    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
                                        Log.i(TAG, "回调onPhyUpdate-----" + status + "------" + "UUId: " + gatt.toString());
                                        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
                                    }

                                    @Override
                                    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
                                        Log.i(TAG, "回调onPhyRead-----" + status + "------" + "UUId: " + gatt.toString());
                                        super.onPhyRead(gatt, txPhy, rxPhy, status);
                                    }

                                    @Override
                                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                                        Log.i(TAG, "回调onConnectionStateChange-----" + status + "------" + "UUId: " + gatt.toString());
                                        super.onConnectionStateChange(gatt, status, newState);
                                    }

                                    @Override
                                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                                        // Asks for a 200-byte MTU once services are known. A true
                                        // return only means the request was sent, and the work
                                        // continues in onMtuChanged.
                                        if (gatt.requestMtu(200)) {
                                            Log.i(TAG, "设置MTU成功-----");
                                        } else {
                                            Log.i(TAG, "设置MTU失败-----");
                                        }
                                        super.onServicesDiscovered(gatt, status);
                                    }

                                    @Override
                                    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                                        super.onCharacteristicRead(gatt, characteristic, status);

                                    }

                                    @Override
                                    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                                        Log.i(TAG, "回调onCharacteristicWrite-----" + status + "------" + "UUId: " + characteristic.getUuid().toString());
                                        super.onCharacteristicWrite(gatt, characteristic, status);
                                    }

                                    @Override
                                    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                                        // status here is the value captured from onConnectSuccess,
                                        // not one passed to this callback; the characteristic
                                        // value is logged as uppercase hex.
                                        Log.i(TAG, "回调onCharacteristicChanged-----" + status + "------" + "UUId: " + Hex.bytesToStringUppercase(characteristic.getValue()));
                                        super.onCharacteristicChanged(gatt, characteristic);
                                    }

                                    @Override
                                    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                                        super.onDescriptorRead(gatt, descriptor, status);
                                    }

                                    @Override
                                    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                                        Log.i(TAG, "回调onDescriptorWrite-----" + status + "------" + "UUId: " + descriptor.getUuid().toString());

                                        super.onDescriptorWrite(gatt, descriptor, status);
                                    }

                                    @Override
                                    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                                        Log.i(TAG, "回调onReliableWriteCompleted-----" + status + "------" + "UUId: " + gatt.toString());
                                        super.onReliableWriteCompleted(gatt, status);
                                    }

                                    @Override
                                    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                                        super.onReadRemoteRssi(gatt, rssi, status);
                                    }

                                    @Override
                                    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                                        Log.i(TAG, "回调BluetoothGatt-----" + status);
                                        {
                                            // Every characteristic with the matching UUID across
                                            // all services gets notifications enabled.
                                            Iterator<BluetoothGattService> serviceIterator = gatt.getServices().iterator();
                                            while (serviceIterator.hasNext()) {
                                                Iterator<BluetoothGattCharacteristic> characteristicIterator = serviceIterator.next().getCharacteristics().iterator();
                                                while (characteristicIterator.hasNext()) {

                                                    BluetoothGattCharacteristic characteristic = characteristicIterator.next();
                                                    if (characteristic.getUuid().toString().equalsIgnoreCase("00009999-0000-1000-8000-00805f9b34fb")) {
                                                        notifyDescription(gatt, characteristic);
                                                    }
                                                }

                                            }
                                        }
                                        super.onMtuChanged(gatt, mtu, status);
                                    }
                                });
                                Log.i(TAG, "蓝牙连接成功--" + bleDevice.getName());
                                // Logs each characteristic of the first connection and writes the
                                // payload to every one whose UUID matches.
                                Iterator<BluetoothGattService> serviceIterator = bluetoothGatt.getServices().iterator();
                                while (serviceIterator.hasNext()) {
                                    Iterator<BluetoothGattCharacteristic> characteristicIterator = serviceIterator.next().getCharacteristics().iterator();
                                    while (characteristicIterator.hasNext()) {

                                        BluetoothGattCharacteristic characteristic = characteristicIterator.next();
                                        Log.i(TAG, "特征值----" + characteristic.getUuid().toString() + "-----" + characteristic.getPermissions());
                                        if (characteristic.getUuid().toString().equalsIgnoreCase("00009999-0000-1000-8000-00805f9b34fb")) {
                                            Log.i(TAG, "准备写入-------" + characteristic.getUuid().toString());
                                            // Fixed 9-byte payload beginning with 'T' and ending
                                            // with 'V'.
                                            byte[] newValue = new byte[9];
                                            newValue[0] = 'T';
                                            newValue[1] = 0;
                                            newValue[2] = 0;

                                            newValue[3] = 0x02;
                                            newValue[4] = 3;
                                            newValue[5] = 6;
                                            newValue[6] = 1;
                                            newValue[7] = 4;
                                            newValue[8] = 'V';
                                            characteristic.setValue(newValue);//设定值，然后写入
                                            // A true return only means the write was started; its
                                            // outcome arrives asynchronously.
                                            if (bluetoothGatt.writeCharacteristic(characteristic)) {
                                                Log.i(TAG, "写入成功");
                                            } else {
                                                Log.i(TAG, "写入失败");
                                            }

                                        }

                                    }
                                }

                            }

                            @Override
                            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                Log.i(TAG, "蓝牙断开连接--");
                            }
                        });
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });

    }

    /**
     * Two steps are needed. setCharacteristicNotification makes the local stack deliver
     * onCharacteristicChanged, and writing ENABLE_NOTIFICATION_VALUE to the configuration
     * descriptor asks the peripheral to send the notifications. Without the descriptor, only a log
     * line is written.
     */
    private void notifyDescription(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
        //通过客户端特征配置描述符（0x2902）开启数据通知
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if(descriptor!=null) {
            bluetoothGatt.setCharacteristicNotification(characteristic, true);
            // 设置以通知标识位
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }else
        {
            Log.i(TAG,"描述服不存在-----");
        }
    }

    //请求修改系统设置的权限
    public void requestSetting() {
        // Below Android M nothing happens. From M on, the system screen that lets this package
        // write settings opens only if permission is missing, and its result returns with request
        // code 200, for which onActivityResult does nothing beyond calling super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 200);
            }
        }
    }


    /***
     * 地址解析结果，成功后查询周边
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // Only the first candidate address is used; none found is an error too.
        if(i==  AMapException.CODE_AMAP_SUCCESS && !geocodeResult.getGeocodeAddressList().isEmpty()){
            double lon = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
            double lat = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
            // LatLonPoint takes latitude first.
            LatLonPoint llp = new LatLonPoint(lat,lon);
            Log.d("onGeocodeSearched", llp.toString());
            // 查询周边
            try {
                query(llp);
            } catch (AMapException e) {
                e.printStackTrace();
                Log.e("AMapException","AMapException");
            }
        }else {
            // Flutter receives the plain string "error" instead of JSON here, so the Dart side has
            // to check for it before parsing.
            flutterMethodChannel.invokeMethod("addressReturn","error");
        }
    }
    //查询
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void query(LatLonPoint latLonPoint) throws AMapException {
        // Requests only page 1 with up to 100 items, so places beyond the first 100 in range are
        // not returned.
        PoiSearch.Query query = new PoiSearch.Query("", "", "021");
        query.setPageSize (100);
        query.setPageNum (1);
        PoiSearch search = new PoiSearch(this, query);
        // Limits results to a circle of 500 metres around the geocoded point.
        search.setBound(new PoiSearch.SearchBound(latLonPoint, 500));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A failure code or a null result sends nothing to Flutter.
                if (poiResult != null && i == AMapException.CODE_AMAP_SUCCESS) {
                    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                    Map<String, String> item = null;
                    // Each place becomes a map of three strings, tit, lat and lon, so Flutter
                    // receives something like [{"tit":"...","lat":"31.23","lon":"121.47"}].
                    for (PoiItem poiItem : poiResult.getPois()) {
                        LatLonPoint llp = poiItem.getLatLonPoint();
                        double  lat = llp.getLatitude();
                        double  lon = llp.getLongitude();
                        item = new HashMap<String, String>();
                        Log.d("##", "地点: " + poiItem.getTitle());
                        Log.d("##", "纬度: " + lat);
                        Log.d("##", "经度: " + lon);
                        item.put("tit", poiItem.getTitle());
                        item.put("lat", String.valueOf(lat));
                        item.put("lon",String.valueOf(lon));
                        data.add(item);
                    }
                    // The list is serialized, parsed back into a JSONArray and serialized again
                    // before it is sent as a single string.
                    JSONArray jsonArray = JSON.parseArray(JSONObject.toJSONString(data));
                    flutterMethodChannel.invokeMethod("addressReturn",jsonArray.toJSONString());
                }
            }
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        search.searchPOIAsyn();
    }

    /*启动循环任务*/
    private void checkAccess() {

        // From Android M on, startAlarm runs on a fresh thread; earlier versions run it on the
        // caller's thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startAlarm();
                }
            }).start();
        }else {
            startAlarm();
        }
    }

    /**
     * Enables the location dot with a 30000 ms style interval, a minimum zoom of 15 and this
     * activity as the location source, so the map calls activate with its listener.
     */
    private void initEvent() {

        AMap aMap = mapView.getMap();
        aMap.setMyLocationStyle(setLocationStyle(30000));
        aMap.setMyLocationEnabled(true);
        aMap.setMinZoomLevel(15);
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位模式 只定位一次

    }

    /**
     * 定位蓝点样式
     */
    private MyLocationStyle setLocationStyle(int interval) {
        MyLocationStyle myLocationStyle = new MyLocationStyle(); //初始化定位蓝点样式类
        myLocationStyle.interval(interval);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        return myLocationStyle;
    }

    /**
     * Registers this activity as the client's listener as a side effect, so mlocationClient must
     * already exist. The returned options request high-accuracy mode with the given interval in
     * milliseconds.
     */
    private AMapLocationClientOption getMapLocationClientOptions(int interval) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        mlocationClient.setLocationListener((AMapLocationListener) this);
        //设置为高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(interval);
        return option;
    }

    @Override
    protected void onDestroy() {
        // Releases the map view and the location client, stops both started services, and unbinds
        // the order poll connection only when it is bound, because unbinding a connection that is
        // not registered throws.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        stopService(new Intent(this, KafkVideoHeartService.class));
        stopService(new Intent(this, OrderPollService.class));
        if(isPollServiceBound) {
            unbindService(conn);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("TAG","onCreate: ----------------");
        // initConnect only sets fields on the shared factory; no connection is opened until
        // sendMessage runs.
        initConnect();
    }

    /**
     * Set in conn once the service binds.
     */
    private OrderPollService orderPollService;
    private boolean isPollServiceBound=false;
    /**
     * 10 core threads, 20 maximum and a 30 s keep-alive. The queue is unbounded, so once 10
     * threads are busy new tasks wait in the queue and the pool does not grow toward 20.
     */
    private Executor executor = new ThreadPoolExecutor(10, 20,
            30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    /**
     * Each call overwrites the same settings on the static factory. The port comes from Config,
     * and the requested heartbeat is 30 seconds.
     */
    private void initConnect() {
        factory.setHost("mq.example");
        factory.setPort(Config.RABBITPORT);
        factory.setUsername("<RABBITMQ_USERNAME>");
        factory.setPassword("<RABBITMQ_PASSWORD>");
        factory.setRequestedHeartbeat(30);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("TAG", "onServiceConnected:----服务已连接 ");
            // 绑定成功
            OrderPollService.OrderMessageBinder orderMessageBinder = (OrderPollService.OrderMessageBinder) service;
            // Order matters here: the callback is registered before polling starts so that the
            // first messages already reach receiveNewOrder, and isPollServiceBound is set only
            // after both steps.
            orderPollService = orderMessageBinder.getService();
            //将回调应用于服务
            orderPollService.setOrderMsgCallback(MainActivity.this);
            orderPollService.startPollOrderMsg();
            isPollServiceBound=true;

        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that onDestroy does not try to unbind a lost connection.
            isPollServiceBound=false;
            Log.d("TAG", "onServiceDisconnected: ---服务断开");
        }
    };

    /**
     * Only logs the connection.
     */
    private ServiceConnection kafkaVideoHeartConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: 视频心跳服务已连接-----");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private ServiceConnection locationConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once bound, the service delivers fixes to onLocationChanged on this activity, and
            // jobInProcessing uses this reference to change the update rate.
            locationService = ((AmapLocationService.AmapLocationServiceBinder) service).getService();
            locationService.setLocationChangedListener(MainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Each call opens and closes its own connection and channel on the executor, also when it
     * fails. exchangeDeclare with matching arguments (durable topic, not auto-delete, not internal)
     * is idempotent. If an existing exchange has different properties the declare fails and the
     * message is not published. Exceptions are only printed, and the caller is never told.
     */
    public void sendMessage(String message, String routingKey) {

        executor.execute(() -> {
            // Try-with-resources closes the channel first and then the connection, even when
            // declaring or publishing throws.
            try (Connection connection = factory.newConnection();
                 Channel channel = connection.createChannel()) {

                // 声明交换机
                channel.exchangeDeclare("iacp.topic", "topic", true, false, false, null);
                // 发布消息
                channel.basicPublish("iacp.topic", routingKey, null, message.getBytes("UTF-8"));
                // Printed to standard output only after basicPublish returns.
                System.out.println("发送心跳: " + message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
             // Kept in the static mListener.
             mListener = listener;
    }

    @Override
    public void deactivate() {
        // Turning off NFC foreground dispatch is all deactivate does, and only when the device has
        // an NFC adapter.
        if (NfcAdapter.getDefaultAdapter(this) != null) {
            NfcAdapter.getDefaultAdapter(this).disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP makes a scanned tag reach this running instance instead of starting a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        if (NfcAdapter.getDefaultAdapter(this) != null) {
            // Null filters and tech lists mean every discovered tag is dispatched to this activity
            // while it is in the foreground.
            NfcAdapter.getDefaultAdapter(this).enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Foreground dispatch has to be turned off before the activity leaves the foreground,
        // mirroring onResume.
        if (NfcAdapter.getDefaultAdapter(this) != null) {
            NfcAdapter.getDefaultAdapter(this).disableForegroundDispatch(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for these two request codes are consumed here without calling super, so
        // FlutterActivity never forwards them to plugins. Every other request code is passed on.
        switch (requestCode) {
            case Config.REQUEST_CODE_ASK_WRITE_EXTERNAL_STORAGE:
            case Config.REQUEST_CODE_ASK_BATTERY_OPTIMIZATIONS:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void startAlarm() {
        // Start-up order: order polling first, then the video heartbeat service, then the location
        // service binding that begins delivering fixes.
        startOrderService();
        startService(new Intent(MainActivity.this, KafkVideoHeartService.class));
        bindService(new Intent(MainActivity.this, AmapLocationService.class), locationConnect, BIND_AUTO_CREATE);
    }
    @Override
    public void onListen(Object o, EventChannel.EventSink sink) {
        // This method also stores the sink, but the order event channel uses the anonymous handler
        // from configureFlutterEngine.
        eventSink = sink;
    }

    private void startOrderService() {
        Intent intent = new Intent(this, OrderPollService.class);
        // From S onward the OrderPollService intent is wrapped in a repeating 5000 ms RTC_WAKEUP
        // alarm that starts the service, whose timing is inexact. Earlier versions start the service directly. bindService
        // with BIND_AUTO_CREATE runs in both cases and creates the service if needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent firstIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The first trigger is set for the current time.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, firstIntent);//循环定时器
        } else {
            startService(intent);
        }
        // conn receives the binder, registers this activity as callback and starts polling.
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    @Override
    public void receiveNewOrder(byte[] bytes) {
        if (bytes != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String s = new String(bytes);
            // The payload is a KafkaMessage envelope whose params field holds the job.
            AlertHandlerJob job = kafkaMessageTransformToJob(s);
            beforeShopAlertJobs.add(job);
            Log.d(TAG, "kafka收到指派工单事件-----" + job);
            // Switches location updates to every 5000 ms and makes this job the cached one for the
            // current user, replacing any earlier job.
            jobInProcessing(job);

            String alertHandlerJob = JSON.toJSONString(job);
            HashMap<String, Object> mMessage = new HashMap<>();
            mMessage.put("assignAlertHandlerJob", alertHandlerJob);
            // Channel calls are posted to the UI thread because Flutter channels must be used on
            // the main thread.
            runOnUiThread(() -> eventSink.success(mMessage));//处理工单消息

            // Tells Flutter the job was received. This needs a known fix and a shop with a
            // landmark; otherwise the case is only logged.
            runOnUiThread(() -> invokeFlutterForAcceptOrArriveOrLeaveShopMessage(job, currentLocation, "appReceiveJob"));
        }
    }

    @Override
    public void receiveOtherOrderEvent(byte[] bytes) {
        if (bytes != null) {
            String s = new String(bytes);
            KafkaOtherEventParams event = kafkaMessageTransformToEvent(s);
            String myEvent = generateJobEventToFlutter(event);
            // An unknown action produces an empty string, so the length test drops it. Each known
            // action yields a name plus text; for example, handler name "A" with "confirmJob"
            // gives "A已接警".
            if (myEvent.length() > 1) {
                HashMap<String, Object> mMessage = new HashMap<>();
                mMessage.put("issueAlertHandlerJobEvent", myEvent);//处理工单事件
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        eventSink.success(mMessage);
                    }
                });


            }
            Log.d(TAG, "receiveOtherOrderEvent: " + event);
        }
    }

    @Override
    public void receiveKafkaAlertJob(String alertHandlerJob) {
        Log.d(TAG, "receiveKafkaAlertJob: Java向flutter发送kafka工单消息");
        // The raw job string goes to Flutter's newAlertJob method unchanged.
        runOnUiThread(() -> flutterMethodChannel.invokeMethod("newAlertJob", alertHandlerJob));
    }

    private AlertHandlerJob kafkaMessageTransformToJob(String s) {
        // The anonymous TypeReference subclass keeps the generic argument, so fastjson builds
        // params as an AlertHandlerJob rather than a plain JSON object.
        return JSON.parseObject(s, new TypeReference<KafkaMessage<AlertHandlerJob>>() {
        }).getParams();
    }

    private KafkaOtherEventParams kafkaMessageTransformToEvent(String s) {
        return JSON.parseObject(s, new TypeReference<KafkaMessage<KafkaOtherEventParams>>() {
        }).getParams();
    }

    private String generateJobEventToFlutter(KafkaOtherEventParams event) {
        Log.d(TAG, "generateJobEventToFlutter: " + event);
        StringBuilder sb = new StringBuilder();
        // Matching is exact and case-sensitive; the confirm and app variants of arriving and
        // leaving share one text.
        switch (event.getAction()) {
            case "assign":
                sb.append("新的工单指派给了").append(getUserName(event));
                break;
            case "appReceiveJob":
                sb.append(getUserName(event)).append("收到新的工单消息");
                break;
            case "confirmJob":
                sb.append(getUserName(event)).append("已接警");
                break;
            case "confirmArriveShop":
            case "appArriveShop":
                sb.append(getUserName(event)).append("已到达店");
                break;
            case "submitData":
                sb.append(getUserName(event)).append("已提交工单处理资料");
                break;
            case "confirmLeaveShop":
            case "appLeaveShop":
                sb.append(getUserName(event)).append("已离开店");

                break;
            // Unknown actions leave the builder empty.
            default:
                Log.e(TAG, "generateJobEventToFlutter: unknown job event" + event);
                break;

        }
        return sb.toString();
    }


    private String getUserName(KafkaOtherEventParams event) {
        // Falls back to the handler's user field when the display name is null.
        if (event.getHandler().getName() != null)
            return event.getHandler().getName();
        else
            return event.getHandler().getUser();
    }

    private void showActivity(String targetPackage) {
        // Starts the launcher entry of another installed package.
        Intent intent = getPackageManager().getLaunchIntentForPackage(targetPackage);
        startActivity(intent);
    }

    private void showActivity(String targetPackage, String intentAction) {
        // The second argument becomes the class name of the component, not an intent action.
        ComponentName componentName = new ComponentName(
                //这个是另外一个应用程序的包名
                targetPackage,
                intentAction);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // NEW_TASK puts the other package's activity in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public static void getOrderStatus() {

        // Loads from storage only when a user is set and no job is cached for that uid, so a
        // cached job takes precedence over the stored one.
        if (currentUser != null && usersJob.get(currentUser.getUid()) == null)
        {
            // Runs with the user's account name before the stored status is read.
            Config.generateOrderStatus(currentUser.getUser());
            String strStatus = OrderUtils.getOrderStatus(currentUser.getUid());


            // A null string leaves the cache empty, so the next call tries again.
            if (strStatus != null) {
                AlertHandlerJob job = JSON.parseObject(strStatus, AlertHandlerJob.class);
                usersJob.put(currentUser.getUid(), job);
            }
        }
    }

    /**
     * Builds a footprint from each fix, and its distance from the previous fix, 0 for the first
     * one, travels with the report. Both location fields are updated before the shop check, so
     * makeJobEvent sees this same fix.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 存储定位服务所需要的参数。
        Footprint footprint = new Footprint();
        Owner owner = new Owner();
        if (currentUser != null) {
            owner.setId(currentUser.getUid());
            owner.setName(currentUser.getName());
        }
        // The type is set even without a user, in which case id and name stay unset.
        owner.setType("user");
        footprint.setLat(aMapLocation.getLatitude());
        footprint.setLng(aMapLocation.getLongitude());
        footprint.setEl(aMapLocation.getAltitude());
        footprint.setAddr(aMapLocation.getAddress());
        footprint.setMarkTime(DateTimeUtil.getTimeString(System.currentTimeMillis()));
        footprint.setOwner(owner);
        Log.d("TAG", "run: -------上报位置");
        //获取设备信息
        footprint.setClient(MessageBuildUtil.Companion.getClient(this));

        //与上一次位置的距离
        float distance = 0;
        if (oldLocation != null)
        {
             // Straight-line metres between the previous fix and this one; two fixes 0.001 degree
             // of latitude apart give about 111 m.
             distance = AMapUtils.calculateLineDistance(new LatLng(oldLocation.getLatitude(), oldLocation.getLongitude()), new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        }
        oldLocation=aMapLocation;
        currentLocation = aMapLocation;

        // Publishing also needs the account name, not just a user.
        if (currentUser != null && currentUser.getUser() != null) {
            KafkaUploadLoc kloc = new KafkaUploadLoc();
            kloc.setFootprint(footprint);
            kloc.setDistance(distance);
            kloc.setSpeed(aMapLocation.getSpeed());

            String locString = JSON.toJSONString(MessageBuildUtil.Companion.getBaseMessage(kloc, "reportLocation"));

            Log.e("上报位置", locString+"");
            // Sent with the outdoor user position routing key to the shared topic exchange.
            sendMessage(locString, "iacp.biz.location.position.outdoor.user");
        }

        //发送消息到flutter
        Map<String, Object> mMessage = new HashMap<>();
        String footString = JSON.toJSONString(footprint);
        mMessage.put("footprint", footString);
        // Flutter gets the footprint on every fix, with or without a user.
        flutterMethodChannel.invokeMethod("updateLocation", mMessage);


        if (currentUser != null) {
            AlertHandlerJob job = usersJob.get(currentUser.getUid());
            if (job != null) {
                // Arrival and leaving checks run only for a cached job.
                isInOrOutShop(job, aMapLocation);
            }
        }
    }

    private void jobInProcessing(AlertHandlerJob job) {
        // Sets the shared frequency to 5000 ms, then asks the bound location service to update.
        Config.LOCATION_FREQUENCE = 5000;//job处理中，5秒上传一次位置
        locationService.setLocationFrequence();
        if (currentUser != null)
            usersJob.put(currentUser.getUid(), job);
    }

    private void isInOrOutShop(AlertHandlerJob job, AMapLocation location) {
        // Only "assigned" and "arrived" trigger a distance check. Nothing here changes the job's
        // status, so each fix within range repeats the arriveShop or leaveShop call until the
        // cached job is replaced.
        switch (job.getStatus().getName()) {
            case "unhandled":
            case "confirmed":
            case "leaved":
            case "reviewing":
            case "completed":
            case "closed":
                break;
            // With status "assigned", a fix 40 m from the landmark sends arriveShop if
            // DISTANCE_ARRIVE_SHOP is 40 or more.
            case "assigned":
                postArriveShop(job, location);
                break;
            case "arrived":
                postLeaveShop(job, location);
                break;
            // An unknown status name is logged and otherwise ignored.
            default:
                Log.e(TAG, "isInOrOutShop: unknowed status" + job.getStatus());
                break;


        }
    }

    /*进入店--发送状态给flutter*/
    private void postArriveShop(AlertHandlerJob job, AMapLocation location) {
        // The action string selects the arrival branch in
        // invokeFlutterForAcceptOrArriveOrLeaveShopMessage.
        invokeFlutterForAcceptOrArriveOrLeaveShopMessage(job, location, "appArriveShop");
    }

    private void postLeaveShop(AlertHandlerJob job, AMapLocation location) {
        invokeFlutterForAcceptOrArriveOrLeaveShopMessage(job, location, "appLeaveShop");
    }

    /**
     * Requires currentUser and currentLocation to be set and the shop's first landmark to exist.
     * The footprint comes from currentLocation, not from any location given to the caller.
     */
    private AlertHandleEvent makeJobEvent(AlertHandlerJob alertHandlerJob, String action) {
        Owner alertHandlerOwner = new Owner();
        alertHandlerOwner.setId(currentUser.getUid());
        alertHandlerOwner.setName(currentUser.getName());

        AlertHandleEvent event = new AlertHandleEvent();
        // The whole user object becomes the handler, while the footprint owner holds only uid and
        // name.
        event.setHandler(currentUser);
        event.setReportTime(DateTimeUtil.getTimeString(System.currentTimeMillis()));
        event.setAction(action);
        Footprint footprint = new Footprint();
        footprint.setOwner(alertHandlerOwner);
        footprint.setLat(currentLocation.getLatitude());
        footprint.setLng(currentLocation.getLongitude());
        footprint.setAddr(currentLocation.getAddress());
        footprint.setEl(currentLocation.getAltitude());
        footprint.setMarkTime(DateTimeUtil.getTimeString(System.currentTimeMillis()));
        event.setFootprint(footprint);
        event.setLandmark(alertHandlerJob.getShop().getLandmarkList().get(0));
        // The content is a second timestamp, formatted like reportTime.
        event.setContent(DateTimeUtil.getTimeString(System.currentTimeMillis()));
        return event;
    }

    private void invokeFlutterForAcceptOrArriveOrLeaveShopMessage(AlertHandlerJob job, AMapLocation location, String action) {
        // The shop needs at least one landmark, and only landmark 0 is used for both the distance
        // and the event. makeJobEvent needs a known fix. Otherwise the case is logged and nothing
        // reaches Flutter.
        if (currentLocation != null && job.getShop() != null && job.getShop().getLandmarkList() != null && job.getShop().getLandmarkList().size() > 0) {
            Landmark shopLandMark = job.getShop().getLandmarkList().get(0);
            Double lat_shop = shopLandMark.getLat();
            Double lng_shop = shopLandMark.getLng();

            // The distance uses the location argument, while the event footprint uses
            // currentLocation; onLocationChanged sets currentLocation first, so there both are the
            // same fix.
            Double latitude = location.getLatitude();//获取纬度
            Double longitude = location.getLongitude();//获取经度
            /*计算用户位置和工作位置2点之间的直线距离*/
            float distance_shop = AMapUtils.calculateLineDistance(new LatLng(lat_shop, lng_shop), new LatLng(latitude, longitude));

            // The event is serialized before the distance test, so it is built even when nothing
            // is sent.
            String event = JSON.toJSONString(makeJobEvent(job, action));

            /*发送消息到flutter--通知用户进店，出店*/
            Map<String, Object> mMessage = new HashMap<>();
            mMessage.put("event", event);
            mMessage.put("alertHandlerJobId", job.getId());

            // Arrival fires at or below DISTANCE_ARRIVE_SHOP and leaving at or above
            // DISTANCE_LEAVED_SHOP. If the two differ, positions between them trigger neither.
            // appReceiveJob is sent whatever the distance, once a fix is known.
            if (action.equalsIgnoreCase("appArriveShop")) {
                // With a threshold of 50, arriveShop is sent at 50.0 m but not at 50.1 m.
                if (Math.abs(distance_shop) <= Config.DISTANCE_ARRIVE_SHOP)
                    flutterMethodChannel.invokeMethod("arriveShop", mMessage);
                else
                    Log.d(TAG, "postArriveShop: distance_shop:" + distance_shop);
            } else if (action.equalsIgnoreCase("appLeaveShop")) {
                if (Math.abs(distance_shop) >= Config.DISTANCE_LEAVED_SHOP)
                    flutterMethodChannel.invokeMethod("leaveShop", mMessage);
                else
                    Log.d(TAG, "postLeaveShop: distance_shop:" + distance_shop);
            } else if (action.equalsIgnoreCase("appReceiveJob")) {
                // receiveNewOrder passes currentLocation here, so this message only needs a known
                // fix and a landmark.
                flutterMethodChannel.invokeMethod("appReceiveJob", mMessage);
            }
        } else {
            Log.e(TAG, "postArriveShop: unknown shop or user latitude and longitude:" + job);
        }
    }
    private boolean isValidKafkaHost(String host) {
        // Splits on literal dots: "a.b.c.d" gives 4 parts and passes, while "a.b" fails. No part
        // is checked for digits.
        String[] hosts = host.split("\\.");
        return hosts.length == 4;
    }

    @Override
    public void flutterConfigIsDone() {
        // Background services start here, after Flutter signals that its configuration is done,
        // rather than in onCreate.
        checkAccess();
    }

    @Override
    public void showAlertJobNotification(String msg) {
        showNotification(msg);
    }

    private void showNotification(String msg) {

        Notification notification = getNotification(msg);
        // The fixed id 111 means each alert replaces the previous notification instead of
        // stacking.
        mNotificationManager.notify(111, notification);
    }

    private Notification getNotification(String msg) {

        Notification.Builder notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created and registered once per activity instance; later calls reuse it by its id.
            if (notificationChannel == null) {
                String channelId = "com.briretor.cloudalert.order";

                notificationChannel = new NotificationChannel(channelId, "order", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableVibration(true);
                notificationChannel.enableLights(true);
                // Alternating wait and vibrate durations in milliseconds, starting with a 100 ms
                // wait.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.getAudioAttributes();
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // From O on, the channel's importance, lights and vibration govern how the
            // notification behaves.
            notification = new Notification.Builder(getApplicationContext()).setChannelId(notificationChannel.getId());

        } else {

            notification = new Notification.Builder(getApplicationContext());
        }


        // Tapping opens MainActivity, and auto-cancel then removes the notification.
        notification.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.cloudalert))
                .setContentTitle("巡检通").setSmallIcon(R.mipmap.cloudalert).setContentText(msg)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true).setOngoing(false)
                .setWhen(System.currentTimeMillis());

        Notification result = notification.build();
        // Overwrites the DEFAULT_ALL set on the builder, so before O only the default sound
        // applies.
        result.defaults = Notification.DEFAULT_SOUND;
        return result;
    }

    private void configKafkaBroker() {
    }

    private void jobIsComplete() {
    }

    /**
     * The activity's own stream handler does nothing on cancel.
     */
    @Override
    public void onCancel(Object o) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called first so that FlutterActivity can still pass results for other request codes to
        // plugins.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty scan answers the pending scanCode call with null.
        if(resultCode != RESULT_OK || data == null) {
            if (requestCode == REQUEST_CODE_SCAN_ONE) channelResult.success(null);
            return;
        }
        if(requestCode == REQUEST_CODE_SCAN_ONE) {
            // 从data中获取扫描结果对象
            HmsScan obj = data.getParcelableExtra(ScanUtil.RESULT);
            // 从obj中获取二维码信息
            if (obj != null) {
                Log.d(TAG, "onServiceConnected: 扫码结果-----"+obj.originalValue);
                // The raw decoded text of the code goes back to the waiting scanCode call.
                channelResult.success(obj.originalValue);

            }
        }
    }

    /**
     * Only forward geocoding is started in this class, so this handler has nothing to do.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
