package com.brisarel.cherish.almighty.clean.common.model;

public class TextHolder {
    private String text = "";
    /**
     * Public and independent of text; starts at 0.
     */
    public int count = 0;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
