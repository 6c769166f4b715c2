/*
 * Robolectric tests for Ble. With Bluetooth enabled, calling openBle twice must leave one LE scan
 * callback and one receiver for ACTION_FOUND. With Bluetooth disabled or unsupported, each openBle
 * must still register its receiver. The receiver must log a found device only when the device has
 * a name, in a fixed name and address format.
 */
package com.briretor.cloudalert;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleTest {
    @Test
    public void openBleStartsAnLeScanAndListensForDiscovery() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is enabled before the activity and the Ble exist, so openBle sees it on.
        shadowOf(adapter).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Ble ble = new Ble(activity);
        ble.openBle();
        // The second call checks that a repeated open adds neither a second scan callback nor a
        // second discovery receiver.
        ble.openBle();

        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        // Only BleBroadcastReceivers whose filter has ACTION_FOUND are counted, so other
        // registered receivers cannot change the expected count of 1.
        assertEquals(1, app.getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof BleBroadcastReceiver
                && w.intentFilter.hasAction(BluetoothDevice.ACTION_FOUND)).count());
    }

    @Test
    public void openBleWithBluetoothOffOrAbsentStillListens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        new Ble(activity).openBle();
        // The second Ble is made after Bluetooth is marked unsupported, so the two openBle calls
        // cover the off case and the absent case in turn.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        new Ble(activity).openBle();

        // Two receivers in total, one for each Ble, shows that neither case skips registration.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void discoveredDevicesAreLoggedOnlyWithAName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Ble(activity).openBle();
        BluetoothDevice named = adapter.getRemoteDevice("14:F5:F9:D5:35:94");
        shadowOf(named).setName("巡检标签");
        // One device has a name and the other has none; both are broadcast as found.
        for (BluetoothDevice device : List.of(named, adapter.getRemoteDevice("00:11:22:33:44:55"))) {
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // Broadcasts are delivered through the main looper, so the looper is idled before the log
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the named device is logged, which shows that the nameless one is skipped.
        assertEquals(List.of("发现设备----name[巡检标签] address[14:F5:F9:D5:35:94]"),
                ShadowLog.getLogsForTag(BleBroadcastReceiver.TAG).stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
