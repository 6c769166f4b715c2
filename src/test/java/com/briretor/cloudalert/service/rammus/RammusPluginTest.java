/*
 * Checks that launching MainActivity wires the push handler's channel to Dart: a call on it
 * appears as one line on the rammus channel.
 */
package com.briretor.cloudalert.service.rammus;

import com.briretor.cloudalert.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AppStart;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RammusPluginTest {
    private final List<String> seen = new ArrayList<>();

    @After
    public void end() {
        AppStart.end();
    }

    @Test
    public void startOpensThePushChannelToDart() {
        // Cleared first, so a channel left over from earlier cannot make the case pass.
        RammusPushHandler.INSTANCE.setMethodChannel(null);
        AppStart.launch(MainActivity.class, seen::add);
        RammusPushHandler.INSTANCE.getMethodChannel().invokeMethod("onNotification", Map.of("title", "t"));
        assertEquals(List.of("dart <- com.briretor.cloudalert/rammus onNotification {\"title\":\"t\"}"), seen);
    }
}
