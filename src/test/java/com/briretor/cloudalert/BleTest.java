package com.briretor.cloudalert;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleTest {
    @Test
    public void openBleStartsAnLeScanAndListensForDiscovery() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new Ble(activity).openBle();

        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        assertEquals(1, app.getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof BleBroadcastReceiver
                && w.intentFilter.hasAction(BluetoothDevice.ACTION_FOUND)).count());
    }
}
