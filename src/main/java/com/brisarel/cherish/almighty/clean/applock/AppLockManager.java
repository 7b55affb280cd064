/*
 * Turns the app lock on or off by writing the is_applock_open preference and then starting or
 * stopping AppLockService. Each call first checks the running-service list, so the service is
 * started only when it is absent and stopped only when it is present.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.brisarel.cherish.almighty.clean.common.util.AppUtil;

import java.util.List;

public class AppLockManager {
    private static AppLockManager instance;
    private AppLockManager() {
    }

    /**
     * The method-level lock already makes first calls wait for each other, so every caller gets
     * the same lazily created object.
     */
    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager();
                }
            }
        }

        return instance;
    }

    /**
     * Scans at most 100 running services reported by ActivityManager and matches by exact class
     * name; an empty list gives false.
     */
    public boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am
                .getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (className.equals(serviceList.get(i).service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    public void startAppLock(Context context){
        // The flag is written before the service check, so it records the wanted state even when
        // the service is already running.
        AppUtil.setBoolean(context, "is_applock_open", true);
        if(!isServiceRunning(context,AppLockService.class.getName())) {
            context.startService(new Intent(context, AppLockService.class));
        }
    }
    public void stopAppLock(Context context){
        AppUtil.setBoolean(context, "is_applock_open", false);
        if(isServiceRunning(context,AppLockService.class.getName())) {
            context.stopService(new Intent(context, AppLockService.class));
        }
    }




}
