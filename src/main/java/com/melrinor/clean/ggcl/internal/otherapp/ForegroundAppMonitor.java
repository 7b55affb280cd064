package com.melrinor.clean.ggcl.internal.otherapp;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import com.brisarel.cherish.almighty.clean.R;
import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the app in front (usage stats) and shows the out-of-app interstitial, position 2003,
 * when the user moves into another app.
 */
public class ForegroundAppMonitor {
    private static final int OUT_APP_POSITION = 2003;
    private static ForegroundAppMonitor instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Timer timer;
    private String lastPackage;

    private ForegroundAppMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ForegroundAppMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundAppMonitor(context);
        }
        return instance;
    }

    /**
     * Off unless a config turns it on.
     */
    public static boolean isAdEnabled(Context context) {
        return AppSettings.isOutAppAdEnabled(context);
    }

    /**
     * Opens the usage access settings, with a hint, when the access is not granted yet.
     */
    public void showUsageAccessDialog(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isUsageAccessAvailable(activity)
                && !hasUsageAccess(activity)) {
            Toast.makeText(activity, R.string.ggcl_usage_access_tip, Toast.LENGTH_LONG).show();
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }

    private boolean isUsageAccessAvailable(Context context) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    private boolean hasUsageAccess(Context context) {
        AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Polls the app in front every second.
     */
    public void start() {
        if (timer != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        AdCacheService.loadAd(OUT_APP_POSITION);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String current = getForegroundPackage();
                if (current == null) {
                    return;
                }
                if (lastPackage != null && !current.equals(lastPackage)
                        && !current.equals(context.getPackageName())) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showOutAppAd();
                        }
                    });
                }
                lastPackage = current;
            }
        }, 500, 1000);
    }

    private void showOutAppAd() {
        boolean shown = AdCacheService.requestAd(OUT_APP_POSITION, context, new RequestManager.FinishCallback() {
            @Override
            public void onFinish() {
                AdCacheService.destroyAd(OUT_APP_POSITION);
                AdCacheService.loadAd(OUT_APP_POSITION);
            }
        });
        if (!shown) {
            AdCacheService.loadAd(OUT_APP_POSITION);
        }
    }

    /**
     * The package used last within the past 10 s, or null.
     */
    private String getForegroundPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 10 * 1000, time);
        UsageStats latest = null;
        if (stats != null) {
            for (UsageStats usageStats : stats) {
                if (latest == null || usageStats.getLastTimeUsed() > latest.getLastTimeUsed()) {
                    latest = usageStats;
                }
            }
        }
        return latest == null ? null : latest.getPackageName();
    }
}
