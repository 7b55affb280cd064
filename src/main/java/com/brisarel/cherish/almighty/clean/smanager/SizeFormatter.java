/*
 * Turns byte counts into short display strings with 1024-based units. In the MB and KB ranges,
 * values above 100 drop the decimal. getUnit and formatValue split the same result into a unit
 * code and a number.
 */
package com.brisarel.cherish.almighty.clean.smanager;

public class SizeFormatter {
    public static String formatSize(long totalByte) {
        String text = "";
        // MB is 1048576 and GB is 1073741824, held as long so the comparisons work for any long
        // input.
        final long MB = (1 << 20);
        final long GB = MB << 10;
        // 1572864 gives "1.5 MB", 157286400 gives "150 MB", 2048 gives "2.0 KB" and 500 gives "500
        // B". The default locale sets the decimal separator.
        if (totalByte >= GB) {
            float gbSpace = (float) totalByte / GB;
            text = String.format("%.1f GB", gbSpace);
        } else if (totalByte >= MB) {
            float megaSpace = (float) totalByte / MB;
            if (megaSpace > 100) {
                text = String.format("%.0f MB", megaSpace);
            } else {
                text = String.format("%.1f MB", megaSpace);
            }

        } else if (totalByte >= 1024) {
            float kiloSpace = (float) totalByte / 1024;
            if (kiloSpace > 100) {
                text = String.format("%.0f KB", kiloSpace);
            } else {
                text = String.format("%.1f KB", kiloSpace);
            }
        } else {
            text = String.format("%d B", totalByte);
        }
        return text;
    }

    /**
     * Unit code for a byte count: 3 for GB, 2 for MB, 1 for KB (anything under 1 MB).
     */
    public static int getUnit(int bytes) {
        final int MB = (1 << 20);
        // MB << 10 is 1073741824, which still fits in an int.
        if (bytes >= MB << 10) {
            return 3;
        } else if (bytes >= MB) {
            return 2;
        }
        return 1;
    }

    /**
     * The number that goes with getUnit's unit, rounded as formatSize rounds it: 1572864 gives
     * "1.5", and 512 gives "0.5".
     */
    public static String formatValue(int bytes) {
        // The GB case always keeps one decimal: Integer.MAX_VALUE gives "2.0".
        switch (getUnit(bytes)) {
            case 3:
                return String.format("%.1f", (float) bytes / (1 << 30));
            case 2:
                float megaSpace = (float) bytes / (1 << 20);
                return String.format(megaSpace > 100 ? "%.0f" : "%.1f", megaSpace);
            default:
                float kiloSpace = (float) bytes / 1024;
                return String.format(kiloSpace > 100 ? "%.0f" : "%.1f", kiloSpace);
        }
    }
}
