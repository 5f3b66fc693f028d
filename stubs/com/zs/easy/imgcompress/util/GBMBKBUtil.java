// Stand-in for EasyImgCompress (not served by the registries here): see EasyImgCompress.java.
package com.zs.easy.imgcompress.util;

import java.util.Locale;

public class GBMBKBUtil {
    /**
     * A byte count as text, e.g. 1536 gives "1.50KB".
     */
    public static String getSize(long bytes) {
        if (bytes >= 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
        } else if (bytes >= 1024L * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        } else if (bytes >= 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        }
        return bytes + "B";
    }
}
