/*
 * Wraps one int given at construction and returns it through getValue.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class BoostScanStateEvent

{
    int value;

    public BoostScanStateEvent(int v) {
        this.value = v;
    }

    public int getValue() {
        return value;
    }
}
