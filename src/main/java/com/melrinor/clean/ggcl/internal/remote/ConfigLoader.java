package com.melrinor.clean.ggcl.internal.remote;

import android.content.Context;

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
        HttpHelper.callServer(context, TAG, new HttpHelper.ServerCall() {
            @Override
            public void run(String server) throws IOException, JSONException {
                String body = HttpHelper.get(server + "/config?package="
                        + URLEncoder.encode(context.getPackageName(), "UTF-8"));
                AppSettings.applyConfig(context, new JSONObject(body));
            }
        });
    }
}
