/*
 * Callback type with one no-argument method, stored and returned by KafkaVideoService.
 */
package com.briretor.flutterffmpegplugin;

public interface KafkaMessageCallback {

    void testCallback();
}
