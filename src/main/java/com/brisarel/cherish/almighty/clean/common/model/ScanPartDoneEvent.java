/*
 * Carries one int, fixed by the constructor and returned by getValue.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class ScanPartDoneEvent {

    int value;

    public ScanPartDoneEvent(int v) {
        value = v;
    }

    public final int getValue() {
        return value;
    }
}
