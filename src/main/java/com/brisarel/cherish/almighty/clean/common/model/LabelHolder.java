package com.brisarel.cherish.almighty.clean.common.model;

public class LabelHolder {
    /**
     * Package-private and never set here, so getLabel returns null unless package code assigns it.
     */
    String label;

    public String getLabel() {
        return this.label;
    }
}
