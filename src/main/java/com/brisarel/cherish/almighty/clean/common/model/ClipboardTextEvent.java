package com.brisarel.cherish.almighty.clean.common.model;

public class ClipboardTextEvent {
    /**
     * Package-private and never set here, so getText returns null unless package code assigns it.
     */
    String text;

    public String getText() {
        return this.text;
    }
}
