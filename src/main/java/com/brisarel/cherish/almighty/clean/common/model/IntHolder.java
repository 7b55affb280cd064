package com.brisarel.cherish.almighty.clean.common.model;

public class IntHolder {

    /**
     * Package-private, so classes in this package can change it without a setter.
     */
    int value;

    public IntHolder(int v) {
        value = v;
    }

    public final int getValue() {
        return value;
    }
}
