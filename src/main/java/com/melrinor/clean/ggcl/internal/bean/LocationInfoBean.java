package com.melrinor.clean.ggcl.internal.bean;

import android.content.Context;

import com.melrinor.clean.ggcl.external.logging.AppSettings;

/**
 * The user's country, as the config server gave it.
 */
public class LocationInfoBean {
    private final Context context;

    public LocationInfoBean(Context context) {
        this.context = context;
    }

    /**
     * "" until a config gave a country.
     */
    public String getLocation() {
        return AppSettings.getCountry(context);
    }
}
