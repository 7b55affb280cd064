package com.melrinor.clean.ggcl.external.config;

import android.content.Context;
import android.text.TextUtils;

import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.melrinor.clean.ggcl.internal.net.DebugLog;
import com.melrinor.clean.ggcl.internal.oter.StringDecryptor;
import com.melrinor.clean.ggcl.internal.remote.ConfigLoader;
import com.melrinor.clean.ggcl.internal.remote.InfoReporter;
import com.melrinor.clean.ggcl.external.logging.EventReporter;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.mopub.common.MoPub;
import com.umeng.analytics.MobclickAgent;

public class SdkInitializer {
    private static String logTag = StringDecryptor.decrypt("");

    /**
     * Initialize SDK.
     */
    public static void start(Context context) {
        AppContext.appContext = context.getApplicationContext();
        initAnalytics(AppContext.appContext);
        DebugLog.log(StringDecryptor.decrypt(""), "" + logTag);

        // Init common packages
        EventReporter.init(AppContext.appContext);
        MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED);
        MoPub.setLocationPrecision(4);

        String installedPackage = AppUtil.getProcessName(context);
        String appPackage = AppUtil.getAppPackage();

        if (installedPackage != null && installedPackage.equalsIgnoreCase(appPackage)) {
            startLocationServices(context);
        }
        DebugLog.log(StringDecryptor.decrypt(""), "" + logTag);
    }

    private static void initAnalytics(Context context) {
        // Change scenario type
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // Disable debug mode
        MobclickAgent.setDebugMode(false);

        // Enable log encryption
        MobclickAgent.enableEncrypt(true);

        // Disable automatic activity duration tracking
        MobclickAgent.openActivityDurationTrack(false);

        DebugLog.log(StringDecryptor.decrypt(""), "" + logTag);
    }

    private static void startLocationServices(Context context) {
        LocationInfoBean lib = new LocationInfoBean(context);
        if(TextUtils.isEmpty(lib.getLocation())) {
            ConfigLoader loader = ConfigLoader.getInstance(context);
            loader.loadConfig();

            InfoReporter rp = InfoReporter.getInstance(context, context.getApplicationContext().getClass().getSimpleName());
            rp.reportInfo();
        } else {
            DebugLog.log(StringDecryptor.decrypt(""), "" + logTag);
            InfoReporter rp = InfoReporter.getInstance(context, context.getApplicationContext().getClass().getSimpleName());
            rp.reportInfo();
        }
    }
}
