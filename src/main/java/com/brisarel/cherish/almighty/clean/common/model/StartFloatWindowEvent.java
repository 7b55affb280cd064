/*
 * Holds one int, 0 by default, which only setValue changes.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class StartFloatWindowEvent {
    int value = 0;

    public final void setValue(int v) {
        this.value = v;
    }
}
