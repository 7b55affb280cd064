package com.melrinor.clean.ggcl.internal.remote;

import android.content.Context;

import com.melrinor.clean.ggcl.internal.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Calendar;

/**
 * The config server's clock: syncTime fetches it in the background, getServerTime gives its hour
 * of day (the local hour before a sync).
 */
public class TimeSyncer {
    private static final String TAG = "TimeSyncer";
    private static TimeSyncer instance;

    private final Context context;
    /**
     * Server time minus local time, in ms.
     */
    private volatile long offset;

    private TimeSyncer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TimeSyncer getInstance(Context context) {
        if (instance == null) {
            instance = new TimeSyncer(context);
        }
        return instance;
    }

    public void syncTime() {
        HttpHelper.callServer(context, TAG, new HttpHelper.ServerCall() {
            @Override
            public void run(String server) throws IOException, JSONException {
                long serverTime = new JSONObject(HttpHelper.get(server + "/time")).getLong("time");
                offset = serverTime - System.currentTimeMillis();
            }
        });
    }

    public int getServerTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + offset);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
