// Stand-in for FastBle (com.clj.fastble, a BLE device library not served by the registries):
// scans through Android's BluetoothLeScanner, reports each result and, after the rule's timeout or on cancelScan, the devices found.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final String TAG = "FastBle";
    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application context;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private boolean enableLog;
    private Runnable finishScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        enableLog = enable;
        return this;
    }

    /**
     * Each of these four setters ignores its arguments in this stub, while FastBle stores them as
     * its reconnect, split-write and timeout settings.
     */
    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        return this;
    }

    /**
     * Only this rule's scan timeout is used here, while FastBle also filters results by the rule's
     * service UUIDs, names and MAC.
     */
    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    /**
     * One scan at a time: onScanStarted(false) when a scan is running or there is no LE scanner.
     */
    public void scan(final BleScanCallback callback) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothLeScanner scanner = manager.getAdapter() == null ? null : manager.getAdapter().getBluetoothLeScanner();
        if (scanner == null || finishScan != null) {
            callback.onScanStarted(false);
            return;
        }
        final List<BleDevice> found = new ArrayList<>();
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice());
                boolean known = false;
                for (BleDevice d : found) {
                    known |= d.getMac().equals(device.getMac());
                }
                if (!known) {
                    found.add(device);
                }
                if (enableLog) {
                    Log.d(TAG, "onScanning: " + device.getMac());
                }
                callback.onScanning(device);
            }
        };
        finishScan = new Runnable() {
            @Override
            public void run() {
                finishScan = null;
                scanner.stopScan(scanCallback);
                callback.onScanFinished(found);
            }
        };
        scanner.startScan(scanCallback);
        callback.onScanStarted(true);
        handler.postDelayed(finishScan, scanRuleConfig.getScanTimeOut());
    }

    /**
     * Ends the running scan now, reporting the devices found so far.
     */
    public void cancelScan() {
        Runnable finish = finishScan;
        if (finish != null) {
            handler.removeCallbacks(finish);
            finish.run();
        }
    }
}
