package com.melrinor.clean.ggcl.internal.db;

import com.melrinor.clean.ggcl.internal.oter.StringDecryptor;

public class GgclBean {

    public String key;
    public String tag;
    public int position;
    public int style;
    public int partner;
    public int priority;

    public GgclBean() {
        this.key = StringDecryptor.decrypt("");
        this.tag = "";
        this.position = 0;
        this.style = 0;
        this.partner = 0;
        this.priority = 0;
    }

    public GgclBean(TabGgcl tabGgcl) {

        if (tabGgcl != null) {
            this.key = tabGgcl.key;
            this.tag = tabGgcl.tag;
            this.position = tabGgcl.position;
            this.style = tabGgcl.style;
            this.partner = tabGgcl.partner;
            this.priority = tabGgcl.priority;
        }
    }

    public GgclBean(int position, int partner, int style) {
        this.key = StringDecryptor.decrypt("");
        this.tag = "";
        this.position = position;
        this.style = style;
        this.partner = partner;
        this.priority = 0;

    }
}
