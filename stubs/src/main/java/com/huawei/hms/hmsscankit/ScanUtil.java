// Stand-in for HMS ScanKit (Huawei's camera code scanner, not served here; the camera is played by the start's `scan TEXT`):
// startScan asks for a scan through an activity result, which comes back as an HmsScan under RESULT.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String ACTION_SCAN = "com.huawei.hms.hmsscankit.SCAN";
    public static final String SCAN_TYPES = "SCAN_TYPES";
    public static final String RESULT = "SCAN_RESULT";

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra(SCAN_TYPES, options.getScanTypes());
        activity.startActivityForResult(intent, requestCode);
    }
}
