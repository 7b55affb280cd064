package com.melrinor.clean.ggcl.internal.remote;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melrinor.clean.ggcl.internal.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Sends the app's package, version and Application class name to the config server in the
 * background. With no server address set nothing is sent.
 */
public class InfoReporter {
    private static final String TAG = "InfoReporter";
    private static InfoReporter instance;

    private final Context context;
    private final String appClassName;

    private InfoReporter(Context context, String appClassName) {
        this.context = context.getApplicationContext();
        this.appClassName = appClassName;
    }

    public static synchronized InfoReporter getInstance(Context context, String appClassName) {
        if (instance == null) {
            instance = new InfoReporter(context, appClassName);
        }
        return instance;
    }

    public void reportInfo() {
        HttpHelper.callServer(context, TAG, new HttpHelper.ServerCall() {
            @Override
            public void run(String server) throws IOException, JSONException, PackageManager.NameNotFoundException {
                JSONObject info = new JSONObject();
                info.put("package", context.getPackageName());
                info.put("version", context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName);
                info.put("app", appClassName);
                HttpHelper.post(server + "/report", info.toString());
            }
        });
    }
}
