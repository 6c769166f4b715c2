// Stand-in for HMS ScanKit (Huawei's camera code scanner, not served here): the code types a scan looks for, as a bit mask.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    private final int scanTypes;

    private HmsScanAnalyzerOptions(int scanTypes) {
        this.scanTypes = scanTypes;
    }

    public int getScanTypes() {
        return scanTypes;
    }

    public static class Creator {
        private int scanTypes;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            scanTypes = type;
            for (int t : moreTypes) {
                scanTypes |= t;
            }
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes);
        }
    }
}
