package com.melrinor.clean.ggcl.internal.db;

import com.melrinor.clean.ggcl.internal.oter.StringDecryptor;

import java.io.Serializable;

public class TabGgcl implements Serializable {

    private static final long serialVersionUID = 2618376469093458290L;
    protected static final String TABLE_NAME = StringDecryptor.decrypt("");
    public static final String FIELD_KEY = StringDecryptor
            .decrypt("");

    public static final String FIELD_TAG = StringDecryptor
            .decrypt("");

    public static final String FIELD_POSITION = StringDecryptor
            .decrypt("");

    public static final String FIELD_STYLE = StringDecryptor
            .decrypt("");
    public static final String FIELD_PARTNER = StringDecryptor
            .decrypt("");
    public static final String FIELD_PRIORITY = StringDecryptor
            .decrypt("");

    public String key;
    public String tag;
    public int position;
    public int style;
    public int partner;
    public int priority;

    public TabGgcl() {}

    public TabGgcl(GgclBean bean) {
        this();
        if (bean != null) {
            this.key = bean.key;
            this.tag = bean.tag;
            this.position = bean.position;
            this.style = bean.style;
            this.partner = bean.partner;
            this.priority = bean.priority;
        }
    }
}
