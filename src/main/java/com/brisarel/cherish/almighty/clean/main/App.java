package com.brisarel.cherish.almighty.clean.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.AppCtx;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.melrinor.clean.ggcl.external.config.SdkInitializer;
import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.brisarel.cherish.almighty.clean.common.bean.AppProcessInfo;
import com.brisarel.cherish.almighty.clean.common.model.CloseFloatWindowEvent;
import com.brisarel.cherish.almighty.clean.common.model.StartFloatWindowEvent;
import com.brisarel.cherish.almighty.clean.common.util.AnalyticsInitializer;
import com.brisarel.cherish.almighty.clean.common.util.AppInitializer;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.common.util.InstalledAppInfo;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class App extends MultiDexApplication {
    public static App instance;
    public static boolean isFirstLaunch;
    public static final String UNINSTALL_RESIDUAL_CACHE = "uninstall_residual_Cache";
    public static ArrayList<AppProcessInfo> boostApkList = null;
    public static Application context;
    public static int scanProgress;
    public static int batteryTemperature;
    public static String currentScanPath;
    private Map<String, List<InstalledAppInfo>> installAppMap;
    private HashSet observerApkList;
    private boolean isServiceRunning, isDbLoadingFinished;
    private Tracker defaultTracker;
    private Set lastScanPathList;
    private long lastScanTime;
    public static AppCtx fakeContext;
    public static int serviceFlag = 0;
    private long scanIntervalMs = 3000;
    private long fakeDataJcClean = 0;
    public static String fbAppId;
    private long fakeDataPbClean = 0;

    public void setFakeDataJcClean(long fakeDataJcClean) {
        this.fakeDataJcClean = fakeDataJcClean;
    }

    public void setFakeDataPbClean(long fakeDataPbClean) {
        this.fakeDataPbClean = fakeDataPbClean;
    }

    public long getLastScanTime() {
        return lastScanTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        AppInitializer.initialize();
        instance = this;
        context = this;

        fakeContext = AppCtx.newInstance(getApplicationContext(), AppSettings.getAppPackageName(getApplicationContext()));
        fbAppId = "YOUR_FACEBOOK_APP_ID";

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        isFirstLaunch = false;
        boostApkList = null;
        initAnalytics();
        AnalyticsInitializer.init(this);
        FacebookSdk.sdkInitialize(fakeContext, AppSettings.getFacebookAppId(context));
        AppEventsLogger.activateApp(fakeContext);
        Log.e("fbAppId", "" + fbAppId);
        SdkInitializer.start(this);
        getDefaultTracker();
        AppSettings.setLockDisabled(context, false);
        AppUtil.prepare(context);
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppSettings.getLastCheckTime(context) == 0) {
            long currentTime = System.currentTimeMillis();
            AppSettings.setLastCheckTime(context, currentTime);
        }

    }

    private void initAnalytics() {
        try {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setDebugMode(false);
            try {
                Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MobclickAgent.enableEncrypt(true);
            MobclickAgent.openActivityDurationTrack(false);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public long getAppInstallTime() {
        try {
            PackageManager pm = getPackageManager();
            Log.e("fbAppId", "" + fbAppId);
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("fbAppId", "" + fbAppId);
            e.printStackTrace();
        }
        return 0;
    }

    public SharedPreferences getGlobalSettingPreference() {
        return getSharedPreferences("com.brisarel.cherish.almighty.clean.preferences",
                MODE_PRIVATE);
    }

    public static void startFloatWindow(int result) {
        StartFloatWindowEvent intSetter = new StartFloatWindowEvent();
        intSetter.setValue(result);
        Log.e("fbAppId", "" + fbAppId);
        EventBus.getDefault().post(intSetter);
    }

    public static void closeFloatWindow() {
        CloseFloatWindowEvent emptyModel = new CloseFloatWindowEvent();
        EventBus.getDefault().post(emptyModel);
    }

    public void setServiceRunning(boolean serviceRunning) {
        isServiceRunning = serviceRunning;
    }

    public void setDBLoadingFinished(boolean value) {
        isDbLoadingFinished = value;
    }

    public void setJunks(List cleanItems) {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.e("fbAppId", "" + fbAppId);
        MultiDex.install(this);
    }

    public void setLastScanTime(long lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    public static App getInstance() {
        return instance;
    }

    public Map<String, List<InstalledAppInfo>> getInstallAppMap() {
        return installAppMap;
    }

    public HashSet getObserverApkList() {
        if (observerApkList == null) {
            try {
                Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            observerApkList = new HashSet();
        }
        return observerApkList;
    }

    public Set getLastScanPathList() {
        return lastScanPathList;
    }

    public synchronized Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            if (AppUtil.isAnalyticsEnabled()) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
                analytics.setLocalDispatchPeriod(1800);
                Log.e("fbAppId", "" + fbAppId);
                defaultTracker = analytics.newTracker("");
                defaultTracker.enableAdvertisingIdCollection(true);
                defaultTracker.enableAutoActivityTracking(true);
                defaultTracker.enableExceptionReporting(true);
            }
        }
        return defaultTracker;
    }

    public synchronized void setScreenName(String screenName) {
        Tracker tracker = getDefaultTracker();
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static Context getContext() {
        return context;
    }
}
