/*
 * Service that, on each start command, asks the system to end background processes of other apps
 * that are not system apps. Above Lollipop it calls the static killBackgroundApps, which lists
 * processes with the AndroidProcesses library and maps each one to an app through
 * InstalledAppFinder. On older versions it walks ActivityManager's running-process list and
 * resolves each process name as a package. It then skips system apps and this app's own package.
 * For every process ranked below foreground, it kills each package the process hosts and also
 * tries forceStopPackage through reflection.
 */
package com.brisarel.cherish.almighty.clean.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.brisarel.cherish.almighty.clean.main.App;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ClearMemoryService extends Service {
    private String logTag = "asd";

    @Override
    public void onCreate() {

        super.onCreate();

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Greater than LOLLIPOP means API level 22 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            killBackgroundApps();
        } else {


            Log.e("ccc", "" + logTag);
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            PackageManager packageManager = App.getContext().getPackageManager();
            try {
                Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (appProcesses != null) {
                for (int i = 0; i < appProcesses.size(); i++) {
                    ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
                    try {
                        // The process name is looked up as a package name; when that fails, the
                        // process is skipped, as the system and own-package checks can't be made.
                        ApplicationInfo info = packageManager.getApplicationInfo(appProcess.processName, 0);
                        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            continue;//If it is an internal process we don't kill it
                        }
                        if (App.getContext().getPackageName().equals(info.packageName)) {
                            continue;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    }
                    Log.e("ccc", "" + logTag);
                    // Larger importance numbers mean less important processes, so
                    // IMPORTANCE_BACKGROUND passes here, while IMPORTANCE_FOREGROUND itself does
                    // not.
                    if (appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        // One process can host several packages; each of them is handled
                        // separately.
                        for (String pkgName : appProcess.pkgList) {
                            activityManager.killBackgroundProcesses(pkgName);
                            try {
                                // forceStopPackage is not public API, so it is found by
                                // reflection; any lookup or call failure is logged, and the loop
                                // moves on to the next package.
                                Method method = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                                method.setAccessible(true);
                                method.invoke(activityManager, pkgName);
                            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }
            }

        }

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Offers no binding; the service is driven only through startService.
        return null;
    }

    /**
     * Static so it can run outside the service, using the application context from App. Processes
     * that InstalledAppFinder cannot match are skipped, as are this app's own package and apps
     * with the FLAG_SYSTEM bit.
     */
    public static void killBackgroundApps() {
        ActivityManager activityManager = (ActivityManager) App.getContext().getSystemService(ACTIVITY_SERVICE);
        InstalledAppFinder installedAppFinder = new InstalledAppFinder(App.getContext());
        List<AndroidAppProcess> processesAfterKitkat = AndroidProcesses.getRunningAppProcesses();
        // Returns at once when no processes are visible.
        if (processesAfterKitkat.isEmpty() || processesAfterKitkat.size() == 0) {
            return;
        }
        for (AndroidAppProcess process : processesAfterKitkat) {
            ApplicationInfo info = installedAppFinder.findByProcessName(process.name);
            if (info != null) {
                String pkgName = info.packageName;
                if (!App.getContext().getPackageName().equals(info.packageName)) {
                    if (((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0)) {
                        continue;
                    }
                    activityManager.killBackgroundProcesses(pkgName);
                }
            }
        }
    }

}
