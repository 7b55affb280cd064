/*
 * Runs a short cleaning screen when the device is unlocked. onCreate closes at once if it ran less
 * than 10 seconds ago, if the keyguard is locked, or if LockFlags.skipClean is set. Otherwise it
 * stamps the time and starts a rotating scan image. It then kills other apps' background
 * processes, using one of two process listings chosen by API level. After 1500 ms it hides the
 * layout, opens StartupActivity with "from" and "to" extras naming this class and
 * UnlockFinishActivity, and finishes.
 */
package com.brisarel.cherish.almighty.clean.lock;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.net.DebugLog;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.InstalledAppFinder;
import com.brisarel.cherish.almighty.clean.common.bean.AppProcessInfo;
import com.brisarel.cherish.almighty.clean.main.App;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行解锁动画的Activity
 */
public class UnLockCleanActivity extends BaseActivity {
    private ImageView cleanBackground;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long lastShownTime = AppSettings.getLastShownTime(getApplicationContext());

        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}

        // 距上次展示不足10秒、被拦截或被标记跳过时直接关闭
        if (System.currentTimeMillis() - lastShownTime < 10000L
                || LockSecurityChecker.isKeyguardLocked(getApplicationContext()) || LockFlags.skipClean) {
            finish();
        } else {
            // Both timestamps are stored before any work, so a second unlock within 10 seconds is
            // turned away by the check above.
            AppSettings.setLastShownTime(getApplicationContext(), System.currentTimeMillis());
            AppSettings.setLastShowTime(getApplicationContext(), System.currentTimeMillis());
            requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
            setContentView(R.layout.activity_unlock_clean);
            initViews();
            openBoxDialog();
            startScanAnimation();
            // API 22 and above go through the AndroidProcesses scan; API 21 and below use
            // ActivityManager. The freed-size string that killProcess returns is not used here.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP){
                killBackgroundApps();
            }else{
                List<AppProcessInfo> runningProcessList = getRunningProcessList();
                if (runningProcessList !=null && runningProcessList.size()>0){
                    killProcess(runningProcessList);
                }
            }
        }
    }


    public void openBoxDialog() {
        Dialog d = new Dialog(this, R.style.dialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initViews() {
        frameLayout = findViewById(R.id.fl_layout);
        cleanBackground = findViewById(R.id.iv_cleanbackground);
    }

    private void startScanAnimation() {
        Animation rotateScanAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_scan);
        // Overrides whatever duration the rotate_scan resource declares, so each turn lasts 450
        // ms.
        rotateScanAnim.setDuration(450);
        cleanBackground.startAnimation(rotateScanAnim);
        // Posted on the view, so it runs on the UI thread 1500 ms later. The isFinishing check
        // stops StartupActivity from opening if the screen is already closing.
        cleanBackground.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    frameLayout.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(UnLockCleanActivity.this, StartupActivity.class);
                    intent.putExtra("from", UnLockCleanActivity.class.getSimpleName());
                    intent.putExtra("to", UnlockFinishActivity.class.getSimpleName());
                    startActivity(intent);
                    finish();
                }
            }
        }, 1500);
    }

    /**
     * 获取当前运行的进程
     */
    public List<AppProcessInfo> getRunningProcessList() {

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = getPackageManager();
        List<AppProcessInfo> list = new ArrayList<>();
        DebugLog.log("image", cleanBackground + "");
        // Each process is looked up by name, so a process whose name is not a package name (for
        // example one with a ":suffix") throws NameNotFoundException and is skipped.
        List<ActivityManager.RunningAppProcessInfo> procInfos =  am.getRunningAppProcesses();
        if (procInfos != null && procInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo info : procInfos) {
                String processName = info.processName;

                Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[]{info.pid});
                // getTotalPrivateDirty reports kilobytes; for example 2048 kB × 1024 gives
                // 2,097,152 bytes.
                long totalPrivateDirty = memoryInfo[0].getTotalPrivateDirty() * 1024; // 应用所占内存，单位为字节
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(processName, 0);
                    String name = applicationInfo.loadLabel(pm).toString();//应用的程序名称
                    AppProcessInfo processInfo = new AppProcessInfo();

                    processInfo.setLabel(name);
                    processInfo.packageName = processName;
                    processInfo.setMemory(totalPrivateDirty);//该应用的内存大小
                    list.add(processInfo);//添加到全部进程的集合当中
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return list;
    }

    /**
     * 清理程序占用的内存
     */
    public String killProcess(List<AppProcessInfo> list) {
        // Empties the caller's list in place after calling killBackgroundProcesses for each entry.
        // It returns the summed memory as a readable size; for example 1,048,576 + 2,097,152 bytes
        // gives a string for 3,145,728 bytes.
        List<AppProcessInfo> removeList = new ArrayList<>();
        long totalMemSize = 0;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (AppProcessInfo info : list) {
            am.killBackgroundProcesses(info.getPackageName());
            removeList.add(info);
            totalMemSize += info.getMemory();
        }
        list.removeAll(removeList);
        DebugLog.log("image", cleanBackground + "");
        return Formatter.formatFileSize(this, totalMemSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.log("image", cleanBackground + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log("image", cleanBackground + "");
    }

    /**
     * Static and driven by App.getContext(), so it needs no activity instance. Each running
     * process is mapped to its ApplicationInfo by process name. Unknown processes, this app's own
     * package, and system apps are skipped; every other package is killed.
     */
    public static void killBackgroundApps(){
        ActivityManager mActivityManager = (ActivityManager)App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        InstalledAppFinder finder = new InstalledAppFinder(App.getContext());
        DebugLog.log("am", mActivityManager + "");
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        if(processes.isEmpty()||0==processes.size()){
            return;
        }

        for (AndroidAppProcess process:processes){
            ApplicationInfo appInfo = finder.findByProcessName(process.name);
            //找不到应用信息或是本应用时跳过
            if(appInfo == null || App.getContext().getPackageName().equals(appInfo.packageName)){
                DebugLog.log("am", mActivityManager + "");
                continue;
            }
            //系统应用不进行清理
            if((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0){
                DebugLog.log("am", mActivityManager + "");
                continue;
            }
            mActivityManager.killBackgroundProcesses(appInfo.packageName);
        }
    }
}
