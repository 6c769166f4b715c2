/*
 * Scans for Bluetooth LE devices from an activity and logs each named result. It also registers a
 * BleBroadcastReceiver for device-found broadcasts. openBle drives both: it starts the scan that
 * feeds mScanCallback, and on its first call it registers the receiver, which bleBroadcastReceiver
 * keeps for later calls.
 */
package com.briretor.cloudalert

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.IntentFilter
import android.util.Log

class Ble(private val context: Activity) {


    /**
     * Null when the device has no Bluetooth adapter, and then the null-checked chain in openBle
     * skips the scan.
     */
    private val mBluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()


    companion object {
        const val OPEN_BLE_REQUEST_CODE = 123
        const val TAG = "BLE"
    }


    private var bleBroadcastReceiver: BleBroadcastReceiver? = null

    /**
     * Starts the LE scan with mScanCallback (Bluetooth off or absent: no scan), and registers one
     * receiver however often it is called.
     */
    fun openBle() {
        mBluetoothAdapter?.bluetoothLeScanner?.startScan(mScanCallback)
        var intentFilter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        if (bleBroadcastReceiver == null) {
            bleBroadcastReceiver = BleBroadcastReceiver()
            context.registerReceiver(bleBroadcastReceiver, intentFilter)
        }
    }

    /**
     * Drops results that have no device or whose device name is null or empty, so only named
     * devices reach the log.
     */
    private val mScanCallback :ScanCallback = object : ScanCallback(){
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            if (result == null){
                return
            }
            if (result.device==null){
                return
            }
            if (result.device.name.isNullOrEmpty()){
                return
            }
            Log.i(TAG, "扫描到设备： name[" + result.device.name + " uuid[" + result.device.uuids + "]]")

        }

    }

}
