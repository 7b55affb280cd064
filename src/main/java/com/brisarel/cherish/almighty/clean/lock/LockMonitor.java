/*
 * Keeps one monitor per SecuritySupportService whose receiver turns screen, unlock, power and
 * vendor cover broadcasts into lock-screen launches or unlock-clean prompts. Screen-on, and
 * power-connected while a home app is in front, read the screen-on lock config: mode 1 launches
 * only inside an hour window checked against server time, and other nonzero modes launch only when
 * the switch is on. An unlock stores its time and, once enough time has passed since the lock and
 * since the last show, hands over to scheduleUnlockClean, which picks the full activity or
 * TipWindow. A cover-closed event broadcasts a finish action. The receiver stays registered until
 * destroy, which also clears the singleton so the next getInstance builds and registers a fresh
 * monitor.
 */
package com.brisarel.cherish.almighty.clean.lock;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.FrequencyConfig;
import com.melrinor.clean.ggcl.internal.remote.TimeSyncer;
import com.brisarel.cherish.almighty.clean.common.SecuritySupportService;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class LockMonitor
{
    /**
     * The single live monitor; getInstance creates it and destroy resets it to null.
     */
    private static LockMonitor sInstance = null;

    /**
     * Last cover state reported by a vendor cover broadcast; the receiver overwrites it on each
     * such event.
     */
    private boolean coverOpen = true;
    private boolean initialized = false;
    /**
     * Registered in the constructor and unregistered in destroy; it reaches back into this monitor
     * for the service and coverOpen.
     */
    private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    private SecuritySupportService service;
    /**
     * Package names of the activities that answer the home intent, used by isHomeForeground;
     * loaded in the constructor and reloaded on each power-connected event.
     */
    private List<String> homePackages;


    /**
     * Runs after an unlock. A mode of 0 disables it. A value of 1 gates it on the server-time
     * window from firstHour to endHour. Any other value gates it on the unlock-clean switch
     * alone.
     */
    private void scheduleUnlockClean(final Context context) {
        final boolean lockSwitch = AppSettings.isUnlockCleanEnabled(context);
        String config = AppSettings.getUnlockCleanConfig(context);
        FrequencyConfig frequencyConfig = new FrequencyConfig(config);
        if (frequencyConfig.mode != 0) {
            if (frequencyConfig.mode == 1) {
                if (AppUtil.isTimeCheckAllowed(context)) {
                    final int start = frequencyConfig.firstHour;
                    final int end = frequencyConfig.endHour;

                    // Equal hours count as an empty window, so nothing is scheduled; for example
                    // firstHour 8 and endHour 8 never shows.
                    if (start != end) {

                        // new Handler() binds to the calling thread's looper, which is the main
                        // thread when called from onReceive. The 2 s delay is followed by a fresh
                        // isRecentlyShown check, because a lock screen or tip may have appeared in
                        // the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The value is compared directly with the configured hours, both
                                // ends inclusive.
                                int serverTime = TimeSyncer.getInstance(context).getServerTime();
                                if (!isRecentlyShown(context)) {
                                    // For start 9 and end 17, a value of 12 shows the prompt and
                                    // 20 does not. For a wrapped window with start 22 and end 6,
                                    // 23 matches the first clause, 3 matches the second, and 12
                                    // matches neither.
                                    if (end >= start) {

                                        if (serverTime >= start && serverTime <= end)
                                            showUnlockClean(context);

                                    } else {

                                        // Window wraps past midnight
                                        if ((serverTime >= start && serverTime <= 24)
                                                || (serverTime >= 0 && serverTime <= end))
                                            showUnlockClean(context);

                                    }
                                }
                            }
                        }, 2 * 1000);
                    }
                }
            } else if (lockSwitch) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRecentlyShown(context)) {
                            try {
                                // Any exception thrown while showing is printed and swallowed, so
                                // the posted runnable does not propagate it.
                                showUnlockClean(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 2 * 1000);
            }
        }
    }

    private void showUnlockClean(Context context) {
        // The value is in seconds. Below 1 the full activity opens; otherwise the tip auto-hides
        // after value × 1000 ms, so 5 gives 5000 ms.
        int unLockDelayTime = AppSettings.getUnlockTipDuration(context);
        if (unLockDelayTime < 1) {
            Intent intent = new Intent(context, UnLockCleanActivity.class);
            // NEW_TASK is needed because the context here comes from a receiver or service, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // If a tip is already showing, getInstance keeps its earlier context and duration and
            // only show is retried.
            TipWindow.getInstance(context, unLockDelayTime * 1000).show();
        }
    }

    private boolean isRecentlyShown(Context ctx) {
        // True while the lock screen is up or within 10 s of the stored last show time: a show 4 s
        // ago gives true, one 12 s ago gives false.
        return LockScreenLauncher.isShowing || System.currentTimeMillis() - AppSettings.getLastShowTime(ctx) < 10 * 1000;
    }

    /**
     * Construction registers the receiver at once, so getInstance returning the existing monitor
     * keeps it from being registered twice.
     */
    private LockMonitor(SecuritySupportService service) {
        this.service = service;
        coverOpen = true;
        initialized = false;
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        screenFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        screenFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        screenFilter.addAction("com.samsung.cover.OPEN");
        screenFilter.addAction("com.samsung.ssrm.COVER_OPEN");
        screenFilter.addAction("com.huawei.android.cover.STATE");
        screenFilter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        screenFilter.addAction("com.great.cleaner.PRIVATE_ACTION_USER_PRESENT");
        // Maximum priority places this receiver first among receivers of ordered broadcasts.
        screenFilter.setPriority(Integer.MAX_VALUE);
        this.service.registerReceiver(screenReceiver, screenFilter);
        homePackages = loadHomePackages();
    }

    /**
     * Once an instance exists, later calls return it and ignore their service argument.
     */
    public static LockMonitor getInstance(SecuritySupportService service) {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new LockMonitor(service);
        return sInstance;
    }

    /**
     * The singleton is cleared before unregistering. If unregistering throws, for example because
     * the receiver is already gone, the exception is printed. Runnables already posted to handlers
     * still run.
     */
    public void destroy() {
        sInstance = null;
        try {
            this.service.unregisterReceiver(this.screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A package with several home activities is added once per activity; contains() is unaffected
     * by the duplicates.
     */
    private List<String> loadHomePackages() {
        List<String> names = new ArrayList<>();
        PackageManager pm = this.service.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfos) {
            names.add(ri.activityInfo.packageName);
        }

        return names;
    }

    /**
     * Takes the app used last (usage access) on API 21 and above, as the running-process list
     * holds only this app's own processes there, and the top task below it. A null service or a
     * null or empty list gives false.
     */
    public boolean isHomeForeground() {
        boolean isHomeForeground = false;
        if (this.service != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                long now = System.currentTimeMillis();
                // Only apps used within the last 10 seconds of the daily bucket are considered.
                List<UsageStats> stats = ((UsageStatsManager) this.service.getSystemService(Context.USAGE_STATS_SERVICE)).queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 1000 * 10, now);
                UsageStats latest = null;
                if (stats != null) {
                    for (UsageStats usageStats : stats) {
                        // The comparison is strict, so on a tie the first entry with that time is
                        // kept.
                        if (latest == null || usageStats.getLastTimeUsed() > latest.getLastTimeUsed()) {
                            latest = usageStats;
                        }
                    }
                }
                isHomeForeground = latest != null && homePackages.contains(latest.getPackageName());
            } else {
                // Asks for one task, the top one; its top activity's package is matched against
                // the home list.
                List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) this.service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                isHomeForeground = tasks == null || tasks.size() == 0 ? false :
                        homePackages.contains(tasks.get(0).topActivity.getPackageName());
            }
        }
        return isHomeForeground;
    }

    /**
     * Dispatches on the broadcast action. As an inner class it also calls the outer homePackages,
     * loadHomePackages, isHomeForeground and scheduleUnlockClean directly.
     */
    class ScreenReceiver extends BroadcastReceiver {

        final LockMonitor monitor;

        ScreenReceiver(LockMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Only acts when the device is not flagged as unsecured. Unlike scheduleUnlockClean, these
            // launches do not check for a recently shown screen.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (!AppSettings.isDeviceUnsecured(context)) {
                    boolean lockSwitch = AppSettings.isScreenOnLockEnabled(context);
                    String config = AppSettings.getScreenOnLockConfig(context);
                    FrequencyConfig frequencyConfig = new FrequencyConfig(config);
                    if (frequencyConfig.mode != 0) {
                        if (frequencyConfig.mode == 1) {
                            if (AppUtil.isTimeCheckAllowed(context)) {
                                final int start = frequencyConfig.firstHour;
                                final int end = frequencyConfig.endHour;
                                if (start != end) {
                                    // Asks for a server time refresh, then reads the value 500 ms
                                    // later inside the runnable.
                                    TimeSyncer.getInstance(context).syncTime();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int serverTime = TimeSyncer.getInstance(context).getServerTime();

                                            // Uses the same inclusive and wrap-past-midnight
                                            // window rules as scheduleUnlockClean.
                                            if (end >= start) {

                                                if (serverTime >= start && serverTime <= end)
                                                    LockScreenLauncher.launch(context);

                                            } else {

                                                if ((serverTime >= start && serverTime <= 24) || (serverTime >= 0 && serverTime <= end))
                                                    LockScreenLauncher.launch(context);

                                            }
                                        }
                                    }, 500);
                                }
                            }
                        } else if (lockSwitch) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LockScreenLauncher.launch(context);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                        }
                    }
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                boolean lockSwitch = AppSettings.isScreenOnLockEnabled(context);
                String config = AppSettings.getScreenOnLockConfig(context);
                FrequencyConfig frequencyConfig = new FrequencyConfig(config);
                if (!AppSettings.isDeviceUnsecured(context)) {
                    // Reloads the home list first so a launcher that changed since construction is
                    // still recognised by isHomeForeground.
                    homePackages = loadHomePackages();
                    // The home check comes before the mode check, so charging while another app is
                    // in front never launches.
                    if (isHomeForeground() && frequencyConfig.mode != 0) {
                        if (frequencyConfig.mode == 1) {
                            if (AppUtil.isTimeCheckAllowed(context)) {
                                final int start = frequencyConfig.firstHour;
                                final int end = frequencyConfig.endHour;
                                if (start != end) {
                                    TimeSyncer.getInstance(context).syncTime();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int serverTime = TimeSyncer.getInstance(context).getServerTime();

                                            if (end >= start) {

                                                if (serverTime >= start && serverTime <= end)
                                                    LockScreenLauncher.launch(context);

                                            } else {

                                                if ((serverTime >= start && serverTime <= 24)
                                                        || (serverTime >= 0 && serverTime <= end))
                                                    LockScreenLauncher.launch(context);
                                            }
                                        }
                                    }, 500);
                                }
                            }
                        } else if (lockSwitch) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LockScreenLauncher.launch(context);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);

                        }
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

            } else if (action.equals("com.samsung.cover.OPEN")) {
                // A missing extra defaults to false, which counts as closed and sends the finish
                // broadcast.
                this.monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!monitor.coverOpen) {
                    // Broadcasts an app-defined action so listeners can close a quick-charging
                    // screen when the cover shuts.
                    this.monitor.service.sendBroadcast(new Intent("com.brisarel.cherish.almighty.clean.action_finish_quick_charging"));
                }
            } else if (action.equals("com.samsung.ssrm.COVER_OPEN")) {
                this.monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!monitor.coverOpen) {
                    this.monitor.service.sendBroadcast(new Intent("com.brisarel.cherish.almighty.clean.action_finish_quick_charging"));
                }
            } else if (action.equals("com.huawei.android.cover.STATE")) {
                this.monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!monitor.coverOpen) {
                    this.monitor.service.sendBroadcast(new Intent("com.brisarel.cherish.almighty.clean.action_finish_quick_charging"));
                }
            } else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
                // On this event a state of 0 means open, and a missing extra also reads as 0, so
                // open.
                this.monitor.coverOpen = (intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0) == 0);
                if (!monitor.coverOpen) {
                    this.monitor.service.sendBroadcast(new Intent("com.brisarel.cherish.almighty.clean.action_finish_quick_charging"));
                }
            } else if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals("com.great.cleaner.PRIVATE_ACTION_USER_PRESENT")) {
                Log.e("Lock", "unlock==");
                // Lock time as stored by AppSettings; it is compared in milliseconds against the
                // interval below.
                long lockTime = AppSettings.getLockTime(context);
                // Stores the unlock time under its own key in the default shared preferences
                // before any gating.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("action_user_present_time", System.currentTimeMillis()).apply();
                // The interval is in seconds: with 60, an unlock 30 s after the lock is skipped
                // and one 90 s after goes on.
                if (System.currentTimeMillis() - lockTime >= AppSettings.getUnlockCleanInterval(context) * 1000) {
                    long lastShowTime = AppSettings.getLastShowTime(context);
                    // Same 10 s gap that isRecentlyShown checks again after the 2 s delay.
                    if (System.currentTimeMillis() - lastShowTime >= 10 * 1000)
                        scheduleUnlockClean(context);
                }
            }
        }
    }
}
