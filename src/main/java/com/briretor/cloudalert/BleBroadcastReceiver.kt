/*
 * Handles device-found broadcasts and logs the name and address of each device that reports a
 * non-empty name; a null intent and any other action are ignored.
 */
package com.briretor.cloudalert

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BleBroadcastReceiver :BroadcastReceiver(){

    companion object {
        const val TAG = "BleBroadcastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?:return
        when(intent.action){
            BluetoothDevice.ACTION_FOUND -> {
                // The device arrives as a parcelable extra under EXTRA_DEVICE; when that extra is
                // absent, the null check below ends handling.
                var device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                if (device == null){
                    return
                }
                if (device.name.isNullOrEmpty()){
                    return
                }
                Log.i(TAG, "发现设备----name["+device.name+"] address[" + device.address + "]")
            }
        }

    }
}
