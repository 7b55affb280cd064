/*
 * Runs in the background and shows the password screen whenever a locked app is in the foreground.
 * It keeps a cached list of locked packages, reloaded by a content observer on the lock store's
 * URI, and a list of packages already unlocked since the screen last turned on. A Timer ticks
 * every 200 ms after a 500 ms delay. Each tick finds the foreground package, from running tasks
 * before Lollipop and from the most recent usage stats from Lollipop on, and starts
 * AppPasswordVerifyActivity when that package is locked and not yet unlocked. A receiver records
 * let-go broadcasts, stops polling and clears the unlocked list on screen off, and restarts
 * polling on screen on.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * App锁服务
 */
public class AppLockService extends Service {
    private LockDataManager lockManager = null;
    private ContentObserver lockStoreObserver = null;
    private BroadcastReceiver screenReceiver = null;

    private Intent passwordIntent = null;

    private Timer pollTimer = null;
    private TimerTask pollTask = null;

    /**
     * Foreground package found by the latest tick; written and read only on the timer thread.
     */
    private String currentPackage = null;
    /**
     * Cached copy of the lock store, refreshed by lockStoreObserver and read by the timer thread on
     * every tick.
     */
    private List<String> lockedPackages = null;

    /**
     * Most recently used package from updateForegroundPackage. When a query finds nothing it keeps
     * its previous value, and it stays null until the first match.
     */
    private String latestUsedPackage;

    /**
     * Synchronized because the receiver changes it on the main thread while timer ticks read it on
     * the Timer thread.
     */
    private List<String> unlockedPackages = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("timer", "" + pollTimer);
        super.onCreate();
        // The Handler is created on the thread running onCreate, so onChange runs there. Both
        // overloads reload the full list from the store.
        lockStoreObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                lockedPackages = lockManager.getLockedPackages();
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                lockedPackages = lockManager.getLockedPackages();
            }
        };
        // With notifyForDescendants set to true, a change notified on this URI or any path below
        // it triggers a reload.
        Uri uri = Uri.parse("content://" + LockDataManager.class.getName());
        Log.e("timer", "" + pollTimer);
        getContentResolver().registerContentObserver(uri, true, lockStoreObserver);

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("broadcast_action_letgo".equals(intent.getAction())) {
                    String pkgName = intent.getStringExtra("app_letgo_packagename");
                    unlockedPackages.add(pkgName);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    startPolling();
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    // Clearing the unlocked list on screen off means every locked app asks for the
                    // password again after the screen has been off.
                    unlockedPackages.clear();
                    Log.e("timer", "" + pollTimer);
                    stopPolling();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_action_letgo");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Android 13 and later need an export flag for non-system actions. With
        // RECEIVER_NOT_EXPORTED, only this app's own broadcasts, such as the let-go one, can reach
        // the receiver. Earlier releases get the same from a signature permission that only this
        // app (and the system, for the screen actions) holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(screenReceiver, intentFilter, getPackageName() + ".permission.LETGO", null);
        }
        Log.e("timer", "" + pollTimer);

        lockManager = new LockDataManager(getBaseContext());
        // Fills the cache before startPolling, so the first tick can call contains on it.
        lockedPackages = lockManager.getLockedPackages();

        startPolling();
    }

    @SuppressWarnings("deprecation")
    private void startPolling() {
        try {
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    boolean isLock;

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        currentPackage = getTopPackageName(getBaseContext());
                    } else {
                        updateForegroundPackage();
                        currentPackage = latestUsedPackage;
                    }

                    // A null currentPackage matches nothing here, so no password screen is shown.
                    isLock = lockedPackages.contains(currentPackage);
                    Log.e("timer", "" + pollTimer);
                    if (isLock) {
                        // A package let go since screen on passes. Otherwise the password activity
                        // is started again on each tick for as long as this package is reported as
                        // the foreground one.
                        if (unlockedPackages.contains(currentPackage)) {
                            // 如果已输入过密码,让APP通过
                            Log.d("APPLOCK", "let it go");
                        } else {
                            passwordIntent = new Intent(getBaseContext(), AppPasswordVerifyActivity.class);
                            Log.e("timer", "" + pollTimer);
                            passwordIntent.putExtra("app_letgo_packagename", currentPackage);
                            // NEW_TASK is required to start an activity from a service context.
                            passwordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(passwordIntent);
                        }
                    }
                }
            };

            pollTimer = new Timer();
            // First tick after 500 ms, then every 200 ms, on the Timer's own background thread.
            pollTimer.schedule(pollTask, 500, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("deprecation")
    private void stopPolling() {
        try {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
                Log.e("timer", "" + pollTimer);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @SuppressLint("NewApi")
    public void updateForegroundPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> stats = usageStatsManager
                    .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
            if (stats != null) {
                SortedMap<Long, UsageStats> runningTask = new TreeMap<>();
                for (UsageStats usageStats : stats) {
                    runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                }
                Log.e("timer", "" + pollTimer);
                if (!runningTask.isEmpty()) {
                    latestUsedPackage = runningTask.get(runningTask.lastKey()).getPackageName();
                }
            }
        }
    }

    /**
     * Pre-Lollipop path: returns the package of the top activity of the first running task.
     */
    public static String getTopPackageName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Log.e("am", "" + am);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;

        return componentName.getPackageName();
    }

    @Override
    public void onDestroy() {
        // Polling stops first, then the receiver and observer registered in onCreate are removed.
        stopPolling();
        Log.e("timer", "" + pollTimer);

        unregisterReceiver(screenReceiver);
        getContentResolver().unregisterContentObserver(lockStoreObserver);
    }
}
