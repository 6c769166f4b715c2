// Stand-in for FastBle (com.clj.fastble, a BLE device library not served by the registries): why a BLE operation failed.
package com.clj.fastble.exception;

public class BleException {
}
