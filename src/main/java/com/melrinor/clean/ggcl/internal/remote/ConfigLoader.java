package com.melrinor.clean.ggcl.internal.remote;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Fetches the config from the config server in the background and stores it in AppSettings.
 * With no server address set nothing is fetched and the defaults hold.
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";
    private static ConfigLoader instance;

    private final Context context;

    private ConfigLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigLoader(context);
        }
        return instance;
    }

    public void loadConfig() {
        final String server = AppSettings.getServerAddress(context);
        if (TextUtils.isEmpty(server)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = HttpHelper.get(server + "/config?package="
                            + URLEncoder.encode(context.getPackageName(), "UTF-8"));
                    AppSettings.applyConfig(context, new JSONObject(body));
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "config not loaded: " + e);
                }
            }
        }).start();
    }
}
