// Stand-in for the Huawei scan kit (not served by any registry here): which code types to scan.
// The stand-in scanner decodes nothing, so the types are taken and not kept.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public static class Creator {
        public Creator setHmsScanTypes(int type, int... moreTypes) {
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
