/*
 * Holds an initial int fixed at construction and a current int that is 0 until setCurrent.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class IntBox {

    int initial;
    int current;

    public IntBox(int i) {
        initial = i;
    }

    public final void setCurrent(int i ) {
        this.current = i;
    }
}
