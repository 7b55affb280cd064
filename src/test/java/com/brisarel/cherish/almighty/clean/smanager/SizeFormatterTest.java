package com.brisarel.cherish.almighty.clean.smanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The unit and number the phone boost header shows for a byte count. */
public class SizeFormatterTest {

    private static String shown(int bytes) {
        return SizeFormatter.formatValue(bytes) + " " + new String[]{"", "KB", "MB", "GB"}[SizeFormatter.getUnit(bytes)];
    }

    @Test
    public void unitsChangeAtOneMegabyteAndOneGigabyteAndWholeNumbersAboveAHundred() {
        assertEquals("0.5 KB", shown(512));
        assertEquals("150 KB", shown(150 << 10));
        assertEquals("1024 KB", shown((1 << 20) - 1));
        assertEquals("1.0 MB", shown(1 << 20));
        assertEquals("150 MB", shown(150 << 20));
        assertEquals("1.0 GB", shown(1 << 30));
        assertEquals("2.0 GB", shown(Integer.MAX_VALUE));
    }
}
