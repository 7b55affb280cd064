package com.melrinor.clean.ggcl.internal.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.melrinor.clean.ggcl.external.logging.AppSettings;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the config server; call them off the main thread.
 */
public class HttpHelper {
    private static final int TIMEOUT_MS = 10000;

    /**
     * One exchange with the config server at the given base address.
     */
    public interface ServerCall {
        void run(String server) throws IOException, JSONException, PackageManager.NameNotFoundException;
    }

    /**
     * Runs the call on a background thread against the stored server address; with no address
     * set nothing is sent. A failure is logged under tag.
     */
    public static void callServer(Context context, final String tag, final ServerCall call) {
        final String server = AppSettings.getServerAddress(context);
        if (TextUtils.isEmpty(server)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run(server);
                } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
                    Log.w(tag, "server call failed: " + e);
                }
            }
        }).start();
    }

    public static String get(String address) throws IOException {
        HttpURLConnection connection = open(address);
        try {
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    public static String post(String address, String json) throws IOException {
        HttpURLConnection connection = open(address);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code + " from " + connection.getURL());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
