/*
 * Shows the apps that have a launcher entry and lets the user choose which of them are locked.
 * onCreate asks for usage access when the settings screen for it exists but the grant is missing.
 * It then posts message 1 to show the loading view and starts a worker thread that runs
 * loadAppList, which fills installedApps, seeds the lock store on first run and moves locked apps
 * into lockedApps. Message 2 then runs showAppList on the main thread to build the adapter over
 * both lists and wire child clicks that add or remove packages in the LockDataManager store. After
 * every change the lock service is started when at least one app is locked and stopped otherwise.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.main.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * App锁主页
 */
public class AppLockActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Reads and writes the stored set of locked package names; it must exist before the loader
     * thread starts, because loadAppList seeds and reads it.
     */
    private LockDataManager lockManager = null;

    private ExpandableListView listView = null;
    private AppSelectAdapter adapter = null;

    /**
     * Filled by queryAppInfo on the loader thread. After showAppList it holds the locked apps
     * first and then the rest, and both the adapter and the click handler index into it.
     */
    private List<AppInfo> installedApps = null;
    /**
     * Apps whose package is in the lock store, each marked selected; filled by filterLockedApps
     * and handed to the adapter, which shares the same list object.
     */
    private List<AppInfo> lockedApps = null;

    private LinearLayout loadingLayout = null;

    private TextView nameText = null;
    private TextView childCountText = null;
    private LinearLayout groupHeadLayout = null;
    /**
     * Taken from the "from" intent extra; onBackPressed reopens MainActivity only for "toolbar" or
     * "lock".
     */
    private String fromSource = "";
    private boolean isFirstRun;

    private TextView numberText = null;

    /**
     * Main-thread handler with this activity as its callback: message 1 shows the loading view and
     * message 2 shows the list.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        fromSource = getIntent().getStringExtra("from");
        try {
            android.util.Log.d("Almighty Clean", android.util.Log.getStackTraceString(new NoSuchFieldError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindViews();

        // On Lollipop and later the lock service finds the foreground app from usage stats, which
        // needs this grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If no activity handles the usage-access settings action, only an error toast is
            // shown, so no intent is started that nothing could resolve.
            if (isUsageAccessAvailable(this)) {
                if (!this.hasUsageAccess(this)) {
                    ToastHelper.showToast(R.string.app_lock_permission);
                    Intent settingIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    Log.e("fromFlag", "" + fromSource);
                    startActivity(settingIntent);
                }
            } else {
                ToastHelper.showToast(R.string.app_lock_permission_error);
            }
        }

        lockManager = new LockDataManager(this);
        installedApps = new ArrayList<AppInfo>();
        lockedApps = new ArrayList<AppInfo>();

        // Message 1 is queued before the thread starts, so loading shows first. Message 2 is sent
        // only after loadAppList returns, so showAppList sees both lists complete.
        handler = new Handler(this);
        handler.sendEmptyMessage(1);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppList();
                handler.sendEmptyMessage(2);
            }
        });
        thread.start();

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                showLoading();
                break;
            case 2:
                showAppList();

                break;
            default:

                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        isFirstRun = AppUtil.getBoolean(this, "applock_isfirst", true);
    }

    private void loadAppList() {
        queryAppInfo(); // 查询设备上已安装的应用
        try {
            android.util.Log.d("Almighty Clean", android.util.Log.getStackTraceString(new NoSuchFieldError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read here: message 1, which sets isFirstRun, may not have been handled yet.
        if (AppUtil.getBoolean(this, "applock_isfirst", true)) {
            // Each installed package that equals one of the fixed names below goes into the lock
            // store. A listed package that is not installed is never added, and an empty package
            // name is skipped.
            for (int i = 0; i < installedApps.size(); i++) {
                AppInfo app = installedApps.get(i);
                String pkg = app.packageName;
                if (!TextUtils.isEmpty(pkg)) {
                    if (pkg.equals("com.instagram.android")) {
                        lockManager.addLockedPackage(pkg);
                    }
                    if (pkg.equals("com.facebook.katana")) {
                        lockManager.addLockedPackage(pkg);
                    }
                    if (pkg.equals("com.facebook.orca")) {
                        Log.e("fromFlag", "" + fromSource);
                        lockManager.addLockedPackage(pkg);
                    }
                    if (pkg.equals("com.imo.android.imoim")) {
                        lockManager.addLockedPackage(pkg);
                    }
                    if (pkg.equals("com.snapchat.android")) {
                        lockManager.addLockedPackage(pkg);
                    }
                    if (pkg.equals("com.netflix.mediaclient")) {
                        lockManager.addLockedPackage(pkg);
                        Log.e("fromFlag", "" + fromSource);
                    }
                    if (pkg.equals("com.whatsapp")) {
                        lockManager.addLockedPackage(pkg);
                    }
                    if (pkg.equals("com.skype.polaris")) {
                        lockManager.addLockedPackage(pkg);
                        Log.e("fromFlag", "" + fromSource);
                    }
                    if (pkg.equals("com.android.contacts")) {
                        lockManager.addLockedPackage(pkg);
                        Log.e("fromFlag", "" + fromSource);
                    }
                    if (pkg.equals("com.android.email")) {
                        lockManager.addLockedPackage(pkg);
                    }
                    if (pkg.equals("com.android.mms")) {
                        lockManager.addLockedPackage(pkg);
                    }
                    if (pkg.equals("com.android.gallery3d")) {
                        lockManager.addLockedPackage(pkg);
                    }
                }
            }
        }

        // Must come after the seeding above so that seeded packages are picked up as locked.
        filterLockedApps(); // 查找已加锁的应用
    }

    private void showAppList() {
        // Once the list is shown the flag is cleared, so later loads skip the default seeding.
        AppUtil.setBoolean(this, "applock_isfirst", false);
        // Keeps the service in step with the lock store: it runs only while lockedApps is
        // non-empty.
        if (lockedApps.size() > 0) {
            AppLockManager.getInstance().startAppLock(this);
        } else {
            AppLockManager.getInstance().stopAppLock(this);
        }
        groupHeadLayout.setVisibility(View.GONE);
        // 设置列表
        installedApps.addAll(0, lockedApps); //将已加锁的应用暂时排到未加锁的应用前面

        // After the addAll, installedApps holds every app. For example, with 2 locked and 5
        // unlocked apps it has 7 entries, and the count text pairs adapter.getSelectedCount(0)
        // with that total of 7.
        adapter = new AppSelectAdapter(this, installedApps, lockedApps);
        listView.setAdapter(adapter);
        nameText.setText(getResources().getString(R.string.lock_apps));
        childCountText.setText(getResources().getString(R.string.app_selected_count, adapter.getSelectedCount(0),
                installedApps.size()));
        numberText.setText(String.valueOf(adapter.getSelectedCount(0)) + " ");
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {

                // The clicked app is read from the list the adapter returns for groupPosition.
                AppInfo info = (AppInfo) ((List) adapter.getGroup(groupPosition)).get(childPosition);

                // Locking stores the package, marks the app selected and moves it to index 0 of
                // installedApps, so locked apps stay at the front.
                if (!info.selected) {

                    lockManager.addLockedPackage(info.packageName);
                    info.selected = true;
                    lockedApps.add(info);

                    installedApps.remove(childPosition);
                    installedApps.add(0, info);

                    adapter.notifyDataSetChanged();
                    Log.e("fromFlag", "" + fromSource);

                } else {
                    // Unlocking removes the package from the store and from lockedApps, then moves
                    // the app to the end of installedApps.
                    lockManager.removeLockedPackage(info.packageName);
                    lockedApps.remove(info);
                    info.selected = false;

                    installedApps.remove(childPosition);

                    installedApps.add(info);

                    adapter.notifyDataSetChanged();

                }
                Log.e("fromFlag", "" + fromSource);
                // The header texts are refreshed only for clicks in group 0; the selected number
                // below is refreshed for every click.
                if (groupPosition == 0) {
                    nameText.setText(getResources().getString(R.string.lock_apps));
                    childCountText.setText(getResources().getString(R.string.app_selected_count, adapter.getSelectedCount(0),
                            installedApps.size()));
                }
                numberText.setText(String.valueOf(adapter.getSelectedCount(0)) + " ");

                // Same rule as at load time, re-checked after each toggle so the last unlock stops
                // the service and the first lock starts it.
                if (lockedApps.size() > 0) {
                    AppLockManager.getInstance().startAppLock(AppLockActivity.this);
                } else {
                    AppLockManager.getInstance().stopAppLock(AppLockActivity.this);
                }

                return false;
            }
        });
        // Group 0 opens when it has children; otherwise group 1 opens.
        if (adapter.getChildrenCount(0) > 0) {
            listView.expandGroup(0);
        } else {
            listView.expandGroup(1);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    private TextView titleText = null;

    /**
     * Looks up the views of activity_app_lock. It must run before the handler messages are
     * handled, because showLoading and showAppList use these fields without null checks.
     */
    private void bindViews() {
        titleText = findViewById(R.id.tv_title);
        groupHeadLayout = findViewById(R.id.layout_grouphead);
        nameText = findViewById(R.id.tv_name);
        childCountText = findViewById(R.id.tv_childcount);
        listView = findViewById(R.id.el_listview);
        loadingLayout = findViewById(R.id.rl_loading);
        groupHeadLayout.setVisibility(View.GONE);

        numberText = findViewById(R.id.tv_number);

        View backBt = findViewById(R.id.iv_back);
        backBt.setOnClickListener(this);
    }

    /**
     * Resolves every activity that matches MAIN plus LAUNCHER, so only launchable apps appear. An
     * app with several launcher activities gives one entry per activity.
     */
    public void queryAppInfo() {
        PackageManager pm = this.getPackageManager(); // 获得PackageManager对象
        // 查询所有已经安装的应用程序
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER); // 只查询LAUNCHER类型的应用程序
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resInfo : resolveInfos) {

            String pkgName = resInfo.activityInfo.packageName;

            String label = resInfo.loadLabel(pm).toString();

            // Entries with an empty package name or label are dropped, and one fixed package name
            // is always excluded.
            if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(label)) {
                if (pkgName.equals("com.auto.speed.clean")) {
                    continue;
                }
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(pkgName);
                appInfo.setLabel(label);
                try {
                    // If the package can't be found for its icon, the app's own logo drawable is
                    // used instead.
                    appInfo.setIcon(pm.getApplicationIcon(pkgName));
                } catch (PackageManager.NameNotFoundException e) {
                    appInfo.setIcon(getResources().getDrawable(R.drawable.logo));
                    e.printStackTrace();
                }
                installedApps.add(appInfo);
            }
        }
    }

    /**
     * Moves every app whose package is in the lock store from installedApps into lockedApps and
     * marks it selected. The Iterator's remove is used so the list can shrink during the walk, and
     * lockedApps keeps installedApps' order.
     */
    protected void filterLockedApps() {

        List<String> lockPkgs = lockManager.getLockedPackages();
        Iterator<AppInfo> it = installedApps.iterator();
        while (it.hasNext()) {
            AppInfo app = it.next();
            if (lockPkgs.contains(app.packageName)) {
                app.selected = true;
                lockedApps.add(app);
                it.remove();
            }
        }
    }

    /**
     * Returns true only when at least one activity resolves the usage-access settings action; any
     * exception yields false.
     */
    private boolean isUsageAccessAvailable(Context context) {
        boolean isUsageAccessAvailable = false;
        try {
            // 检查系统是否提供使用情况访问权限的设置页面
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            isUsageAccessAvailable = list != null && list.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUsageAccessAvailable;
    }

    /**
     * 权限判断
     */
    public boolean hasUsageAccess(Context context) {
        // Below KitKat this always reports no access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // return false.
        int opsmode = aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName());
        return opsmode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Public, with a single View parameter, which is the signature an android:onClick layout
     * attribute needs; it opens the lock settings screen.
     */
    public void setClick(View view) {
        Intent intent = new Intent(AppLockActivity.this, AppLockSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from "toolbar" or "lock", MainActivity is brought up with
        // CLEAR_TOP and "from" set to "onback" before this activity closes.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            try {
                android.util.Log.d("Almighty Clean", android.util.Log.getStackTraceString(new NoSuchFieldError()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drops any queued message 1 or 2 so neither is handled after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
