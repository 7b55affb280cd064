/*
 * Reacts to package broadcasts by starting SecuritySupportService. If the FrequencyConfig built
 * from the stored apk clean code allows it, a worker thread looks up or recalls the affected app's
 * label. It then schedules OutCleanActivity with the package name, the label and an install flag:
 * "1" for added, "0" for removed. The worker hands the built intent to sendIntentDelayed, which
 * posts it to ReceiverHandler 200 ms later; the handler reaches the receiver through a weak
 * reference and startIntent launches the activity. The fields context and appName are written in
 * onReceive and its thread, then read by the delayed path.
 */
package com.brisarel.cherish.almighty.clean.outer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.FrequencyConfig;
import com.melrinor.clean.ggcl.internal.net.DebugLog;
import com.brisarel.cherish.almighty.clean.common.SecuritySupportService;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.main.App;

import java.lang.ref.WeakReference;

public class StateChangeReceiver extends BroadcastReceiver {
    /**
     * Context from the latest onReceive; startIntent launches with it, so a delayed message uses
     * whatever context was stored last.
     */
    private Context context;
    /**
     * Written by the worker thread before each buildIntent call and only logged elsewhere; the
     * value actually sent travels as a buildIntent argument.
     */
    private String appName;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the receiver.
     */
    private final ReceiverHandler handler = new ReceiverHandler(this);
    
    /**
     * The service is started on every broadcast, before any gate check, so even dropped broadcasts
     * start it.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intent serviceIntent;
        serviceIntent = new Intent(context, SecuritySupportService.class);

        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}
        context.startService(serviceIntent);

        // Assigned before the gates because the apk switch branch below reads this.context, and
        // startIntent needs it after the delay.
        this.context = context;
        String configCode = AppSettings.getApkCleanCode(context);
        final FrequencyConfig config = new FrequencyConfig(configCode);
        // FrequencyConfig gate: mode 0 drops the broadcast. A value of 1 requires
        // AppUtil.isTimeCheckAllowed and a firstHour that differs from endHour. Any other value requires
        // the apk clean switch. sendIntentDelayed repeats this gate.
        if (config.mode == 0) {
            return;
        } else if (config.mode == 1) {
            if (!AppUtil.isTimeCheckAllowed(context)) {
                return;
            }
            try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}

            if (config.firstHour == config.endHour) {
                return;
            }

            try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}
        } else {
            if (!AppSettings.isApkCleanSwitchOn(this.context)) {
                return;
            }
        }

        // For package broadcasts the data is a package: URI, so "package:com.example.app" yields
        // "com.example.app".
        final String pkgName = intent.getData().getSchemeSpecificPart();
        if (!TextUtils.isEmpty(pkgName)) {
            // Broadcasts about this app's own package are ignored.
            if (context.getPackageName().equals(pkgName)) {
                return;
            }

            try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}

            // Label lookup and message building run off the main thread; the Runnable captures
            // intent, context and pkgName.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String action = intent.getAction();
                    DebugLog.log("appName", "" + appName);
                    // serviceFlag becomes 3 for the custom start action and 2 for any other
                    // action, before the action branches run.
                    if (action.equals("com.brisarel.cherish.almighty.clean.start_support_service")) {
                        App.serviceFlag = 3;
                    } else {
                        App.serviceFlag = 2;
                    }
                    if (intent.getAction().equals(
                            "android.intent.action.PACKAGE_ADDED")) {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo pInfo = null;
                        try {
                            pInfo =pm.getPackageInfo(pkgName, 0);
                            ApplicationInfo info = pInfo.applicationInfo;
                            // If the package is not found, appName is null and the prompt shows the
                            // package name.
                            appName = info.loadLabel(pm).toString();

                        } catch (PackageManager.NameNotFoundException e) {
                            appName = null;
                            e.printStackTrace();
                        }

                        // The label is stored under the package name because once a package is
                        // removed PackageManager can no longer report it; the PACKAGE_REMOVED
                        // branch reads it back.
                        AppUtil.saveAppName(context, pkgName, appName);
                        sendIntentDelayed(buildIntent(context, pkgName, appName, "1"));
                    }
                    if (intent.getAction().equals(
                            "android.intent.action.PACKAGE_REMOVED")) {
                        // Removed packages take the label saved through AppUtil.saveAppName when
                        // they were installed.
                        appName = AppUtil.getAppName(context, pkgName);
                        sendIntentDelayed(buildIntent(context, pkgName, appName, "0"));
                    }
                    if (intent.getAction().equals(
                            "android.intent.action.PACKAGE_REPLACED")) {
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Re-reads the switch and config through App.context when sending, so a setting changed since
     * onReceive still cancels the launch. Mode 1 passes here without repeating the time and hour
     * checks.
     */
    private void sendIntentDelayed(Intent intent) {
        boolean isApkCleanOn = AppSettings.isApkCleanSwitchOn(App.context);
        String configCode = AppSettings.getApkCleanCode(App.context);
        FrequencyConfig config = new FrequencyConfig(configCode);
        if (config.mode == 0) {
            return;
        } else if (config.mode == 1) {
            DebugLog.log("appName", "" + appName);
        } else {
            if (!isApkCleanOn) {
                return;
            }
        }
        Message message = new Message();
        // 0x2001 is the only what value ReceiverHandler acts on.
        message.what = 0x2001;
        message.obj = intent;
        handler.sendMessageDelayed(message, 200);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context. Extras
     * are "isInstall" ("1" or "0"), "appName" (may be null) and "packageName".
     */
    private Intent buildIntent(Context context, String pkgName, String appName, String installFlag) {
        Intent outCleanActivity = new Intent(context, OutCleanActivity.class);
        outCleanActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        outCleanActivity.putExtra("isInstall", installFlag);
        outCleanActivity.putExtra("appName", appName);
        DebugLog.log("appName", "" + appName);
        outCleanActivity.putExtra("packageName", pkgName);
        return outCleanActivity;
    }

    /**
     * Holds the receiver weakly so a pending message does not keep it alive; if the receiver has
     * been collected, the message is dropped.
     */
    private static class ReceiverHandler extends Handler {
        WeakReference<StateChangeReceiver> receiverRef;
        ReceiverHandler(StateChangeReceiver receiver) {
            receiverRef = new WeakReference<StateChangeReceiver>(receiver);
        }
        @Override
        public void handleMessage(Message msg) {
            StateChangeReceiver target = receiverRef.get();
            DebugLog.log("target", "" + target);
            if (target == null) {
                return;
            }
            if (msg.what == 0x2001) {
                target.startIntent((Intent) msg.obj);
            }
        }
    }

    /**
     * Does nothing when no context has been stored yet or the intent is null.
     */
    private void startIntent(Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
