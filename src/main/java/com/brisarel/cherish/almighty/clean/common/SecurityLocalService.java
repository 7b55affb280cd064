/*
 * Runs the junk and boost scans on background threads and carries out the clean actions, with
 * every request and result passing over the default EventBus. A map of installed packages and
 * their labels is filled once by loadPackageCache. Its cacheReady flag gates the cache request,
 * and its keys sort app data folders into live app caches and residuals. Each storage scan is tied
 * to a scanId: a new scan captures a fresh id and checks it between items, and stopping or
 * destroying the service moves the id on so the loops return early. scanRequested makes repeated
 * ScanRequestEvents start a single scan until a ScanDoneEvent or a stop clears it.
 */
package com.brisarel.cherish.almighty.clean.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.IBinder;

import com.brisarel.cherish.almighty.clean.boost.bean.BoostInfoBean;
import com.brisarel.cherish.almighty.clean.common.model.RunningAppEvent;
import com.brisarel.cherish.almighty.clean.common.model.BoostScanStateEvent;
import com.brisarel.cherish.almighty.clean.common.model.ScanPartDoneEvent;
import com.brisarel.cherish.almighty.clean.common.model.JunkItemHolder;
import com.brisarel.cherish.almighty.clean.common.model.BoostResult;
import com.brisarel.cherish.almighty.clean.common.model.ScanStoppedEvent;
import com.brisarel.cherish.almighty.clean.common.model.ScanPathEvent;
import com.brisarel.cherish.almighty.clean.common.model.WhitelistPackages;
import com.brisarel.cherish.almighty.clean.common.util.AppState;
import com.brisarel.cherish.almighty.clean.common.util.PackageScanner;
import com.brisarel.cherish.almighty.clean.common.util.ProcessListUtil;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.junk.model.BoostStartEvent;
import com.brisarel.cherish.almighty.clean.junk.model.CacheScanRequestEvent;
import com.brisarel.cherish.almighty.clean.junk.model.CleanJunkEvent;
import com.brisarel.cherish.almighty.clean.junk.model.JunkItem;
import com.brisarel.cherish.almighty.clean.junk.model.ScanCompleteEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ScanDoneEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ScanReadyEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ScanRequestEvent;
import com.brisarel.cherish.almighty.clean.junk.model.StopScanEvent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The scan and clean engine of the junk clean and phone boost screens, driven over EventBus.
 * <p>
 * ScanRequestEvent starts a storage scan (answered with ScanReadyEvent), which posts a
 * ScanPathEvent for what it is scanning, a JunkItemHolder per item found and ScanPartDoneEvent 2
 * (app cache), 3 (residual), 4 (APKs) and 5 (ad cache) as each part ends. CacheScanRequestEvent is
 * answered with ScanCompleteEvent once the package cache is ready. BoostStartEvent lists the
 * running apps: BoostScanStateEvent(1), a RunningAppEvent per app, BoostScanStateEvent(2), then
 * ScanPartDoneEvent(1). CleanJunkEvent and BoostResult clean files and stop apps.
 */
public class SecurityLocalService extends Service {
    /**
     * Folder names that ad SDKs keep their cache in.
     */
    private static final Set<String> AD_CACHE_FOLDERS = new HashSet<>(Arrays.asList(
            "adcache", ".adcache", "ad_cache", ".ad_cache", "ads_cache", ".ads_cache"));

    /**
     * Installed packages and their labels; PackageInstallOrRemovedReceiver keeps it current.
     */
    public Map<String, String> packageCache = new ConcurrentHashMap<>();
    /**
     * Volatile because the loader thread sets it and the CacheScanRequestEvent handler reads it on
     * the posting thread.
     */
    public volatile boolean cacheReady = false;
    private PackageInstallOrRemovedReceiver packageReceiver;
    /**
     * Set by the first ScanRequestEvent of a handshake, so the repeated requests start one scan.
     */
    private boolean scanRequested = false;
    /**
     * A storage scan runs while its id is the current one; stopping moves the id on.
     */
    private volatile int scanId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the loader thread starts, so events are received at once; a
        // CacheScanRequestEvent that arrives before the cache is ready gets no reply.
        EventBus.getDefault().register(this);
        packageReceiver = new PackageInstallOrRemovedReceiver();
        // Gives the receiver a reference back to this service.
        packageReceiver.securityService = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // Reading every app's label can be slow, so it runs off the main thread; the scans call
        // the same synchronized method and wait for this load instead of repeating it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPackageCache();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Moving the id on makes any running storage scan return at its next check.
        scanId++;
        EventBus.getDefault().unregister(this);
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Synchronized and guarded by cacheReady, so the map is filled once: a second caller blocks
     * until the first has finished, then returns at once.
     */
    private synchronized void loadPackageCache() {
        if (cacheReady) {
            return;
        }
        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            packageCache.put(info.packageName, info.loadLabel(pm).toString());
        }
        // Set after the loop, so any reader that sees true sees the whole map.
        cacheReady = true;
    }

    /**************************************
     * Events. The light ones run on the poster's thread; scans run on their own threads.
     **************************************/
    @Subscribe
    public void onEvent(ScanRequestEvent event) {
        // The lock makes the check and set of scanRequested and the id increment a single step
        // relative to stopScan and the ScanDoneEvent handler.
        synchronized (this) {
            if (!scanRequested) {
                scanRequested = true;
                // The scan thread keeps this id; a later stopScan or a new scan changes scanId,
                // and the thread then stops at its next check.
                final int id = ++scanId;
                AppState.junksCached = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        scanStorage(id);
                    }
                }).start();
            }
        }
        // Posted for every request, including repeats that start no new scan, so each requester
        // gets its reply.
        EventBus.getDefault().post(new ScanReadyEvent());
    }

    @Subscribe
    public void onEvent(ScanDoneEvent event) {
        synchronized (this) {
            scanRequested = false;
        }
    }

    @Subscribe
    public void onEvent(CacheScanRequestEvent event) {
        // While the cache is still loading, the event is dropped without a reply.
        if (cacheReady) {
            EventBus.getDefault().post(new ScanCompleteEvent());
        }
    }

    @Subscribe
    public void onEvent(StopScanEvent event) {
        stopScan();
    }

    @Subscribe
    public void onEvent(ScanStoppedEvent event) {
        stopScan();
    }

    /**
     * Moving the id on ends any running scan, and clearing scanRequested lets the next
     * ScanRequestEvent start a new one.
     */
    private synchronized void stopScan() {
        scanId++;
        scanRequested = false;
    }

    @Subscribe
    public void onEvent(BoostStartEvent event) {
        // A new thread for each event; the running-app scan has no id or request flag, so once
        // started it runs to the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanRunningApps();
            }
        }).start();
    }

    /**
     * BACKGROUND mode keeps file deletion and process stopping off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(CleanJunkEvent event) {
        // Only action 1 cleans; any other action is ignored.
        if (event.getAction() != 1) {
            return;
        }
        JunkItem item = (JunkItem) event.getJunk().getData();
        // Type 4 items are running apps or the clipboard: the clipboard is emptied by setting an
        // empty plain-text clip, and an app is stopped by its title, which must be its package
        // name. Every other type is a file or folder deleted at its path.
        if (item.type == 4) {
            if (item.fromClipboard) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            } else {
                getActivityManager().killBackgroundProcesses(item.title);
            }
        } else {
            // Deletes recursively; a missing path has no children, and a failed delete is ignored.
            delete(new File(item.path));
        }
    }

    /**
     * Type 0 carries one boosted app's process name, which is its package.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(BoostResult result) {
        if (result.getType() == 0) {
            // killBackgroundProcesses takes a package name and acts only on that package's
            // background processes.
            getActivityManager().killBackgroundProcesses(result.getTitle());
        }
    }

    /**************************************
     * Storage scan
     **************************************/
    /**
     * Parts that JCActivity marks as already finished (cleaned within the last five minutes) are
     * not scanned again; their ScanPartDoneEvent is still posted.
     */
    private void scanStorage(int id) {
        // Blocks until the package map is loaded, so the cache and residual checks below always
        // see the whole map.
        loadPackageCache();
        // The flags are read once at the start, so a change during the scan does not affect it.
        boolean skipCache = JCActivity.isStopCacheScan;
        boolean skipResidual = JCActivity.isStopResidualScan;
        boolean skipApk = JCActivity.isStopApkScan;
        boolean skipAdCache = JCActivity.isStopAdCacheScan;
        List<String> roots = new PackageScanner(this).getStoragePaths();

        // Each part covers every storage root before its done event, so part 2 is posted only
        // after the caches on all roots have been scanned.
        for (String root : roots) {
            if (!skipCache) {
                scanAppCaches(id, new File(root, "Android/data"));
            }
        }
        // A stopped scan returns without posting its part event, so listeners get no completion
        // from a cancelled scan.
        if (id != scanId) {
            return;
        }
        EventBus.getDefault().post(new ScanPartDoneEvent(2));

        for (String root : roots) {
            if (!skipResidual) {
                scanResiduals(id, new File(root, "Android/data"));
                scanResiduals(id, new File(root, "Android/obb"));
            }
        }
        if (id != scanId) {
            return;
        }
        EventBus.getDefault().post(new ScanPartDoneEvent(3));

        for (String root : roots) {
            if (!skipApk || !skipAdCache) {
                // The walk starts at the root and skips root/Android, which the earlier parts
                // cover through Android/data and Android/obb.
                scanFolder(id, new File(root), new File(root, "Android"), skipApk, skipAdCache, 0);
            }
        }
        if (id != scanId) {
            return;
        }
        EventBus.getDefault().post(new ScanPartDoneEvent(4));
        // APKs and ad caches share one walk, so both parts end together.
        EventBus.getDefault().post(new ScanPartDoneEvent(5));
    }

    /**
     * The cache folder of each installed app, <root>/Android/data/<package>/cache.
     */
    private void scanAppCaches(int id, File dataDir) {
        File[] appDirs = dataDir.listFiles();
        if (appDirs == null) {
            return;
        }
        for (File appDir : appDirs) {
            if (id != scanId) {
                return;
            }
            String pkg = appDir.getName();
            // Only folders named after installed packages count here; scanResiduals takes the
            // rest, so no folder is reported by both.
            if (!appDir.isDirectory() || !packageCache.containsKey(pkg)) {
                continue;
            }
            EventBus.getDefault().post(new ScanPathEvent(pkg));
            File cacheDir = new File(appDir, "cache");
            long size = sizeOf(cacheDir);
            // Empty or missing cache folders have size 0 and are not reported.
            if (size > 0) {
                postJunk(new JunkItem(1, null, size, packageCache.get(pkg), 1, true,
                        cacheDir.getAbsolutePath(), pkg, null, null));
            }
        }
    }

    /**
     * Folders under Android/data or Android/obb of packages that are no longer installed.
     */
    private void scanResiduals(int id, File baseDir) {
        File[] appDirs = baseDir.listFiles();
        if (appDirs == null) {
            return;
        }
        for (File appDir : appDirs) {
            if (id != scanId) {
                return;
            }
            String pkg = appDir.getName();
            // The reverse test of scanAppCaches; unlike app caches, these folders are reported
            // even when they are empty.
            if (!appDir.isDirectory() || packageCache.containsKey(pkg)) {
                continue;
            }
            EventBus.getDefault().post(new ScanPathEvent(pkg));
            postJunk(new JunkItem(5, null, sizeOf(appDir), pkg, 0, true,
                    appDir.getAbsolutePath(), pkg, null, null));
        }
    }

    /**
     * Walks the storage outside its Android folder for .apk files and ad cache folders.
     */
    private void scanFolder(int id, File dir, File skipped, boolean skipApk, boolean skipAdCache, int depth) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Path events go out only for the root (depth 0) and its direct subfolders (depth 1), so
        // deep folders post none.
        if (depth < 2) {
            EventBus.getDefault().post(new ScanPathEvent(dir.getAbsolutePath()));
        }
        for (File file : files) {
            if (id != scanId) {
                return;
            }
            String name = file.getName();
            if (file.isDirectory()) {
                // File.equals compares path names, so the match relies on both paths being built
                // from the same root string.
                if (file.equals(skipped)) {
                    continue;
                }
                // Matched without regard to case, so "AdCache" counts; a matched folder is
                // reported whole, or skipped, and is never descended into.
                if (AD_CACHE_FOLDERS.contains(name.toLowerCase())) {
                    if (!skipAdCache) {
                        postJunk(new JunkItem(8, null, sizeOf(file), name, 0, true,
                                file.getAbsolutePath(), name, null, null));
                    }
                } else {
                    scanFolder(id, file, skipped, skipApk, skipAdCache, depth + 1);
                }
            } else if (!skipApk && name.toLowerCase().endsWith(".apk")) {
                postJunk(new JunkItem(3, null, file.length(), name, 0, true,
                        file.getAbsolutePath(), name, null, null));
            }
        }
    }

    private void postJunk(JunkItem item) {
        EventBus.getDefault().post(new JunkItemHolder(item));
    }

    /**
     * A file gives its length, and a folder the sum of everything under it; an unreadable folder
     * gives 0, and so does a missing path, since File.length returns 0 for it.
     */
    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Children go first because File.delete removes only empty folders; failures are silent.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    /**************************************
     * Running apps
     **************************************/
    private void scanRunningApps() {
        // Waits until the package map is loaded before listing.
        loadPackageCache();
        EventBus.getDefault().post(new BoostScanStateEvent(1));
        ActivityManager am = getActivityManager();
        PackageManager pm = getPackageManager();
        Set<String> whitelist = WhitelistPackages.getPackages();
        // Keyed by package, so all processes of one app merge into a single entry, kept in the
        // order their first process was listed.
        Map<String, BoostInfoBean> apps = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = ProcessListUtil.getRunningProcesses(this);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String pkg = ProcessListUtil.getPackageName(process);
                BoostInfoBean info = apps.get(pkg);
                // The first process of a package builds the entry; if the package manager does not
                // know the package, the label stays the package name and the app is marked not
                // installed.
                if (info == null) {
                    info = new BoostInfoBean();
                    info.setPackageName(pkg);
                    info.setLabel(pkg);
                    info.setIgnored(whitelist.contains(pkg));
                    info.setDetail(process.processName);
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                        info.setLabel(appInfo.loadLabel(pm).toString());
                        info.setInstalled(true);
                        info.setSystemApp((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                        info.setSource(appInfo.sourceDir);
                    } catch (PackageManager.NameNotFoundException e) {
                        info.setInstalled(false);
                    }
                    apps.put(pkg, info);
                } else {
                    // Later processes of the same app only add their names, giving for example
                    // "pkg, pkg:remote".
                    info.setDetail(info.getDetail() + ", " + process.processName);
                }
                // Proportional set size, in kB.
                Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[]{process.pid});
                if (memoryInfo != null && memoryInfo.length > 0 && memoryInfo[0] != null) {
                    // PSS is converted from kB to bytes and summed over the app's processes: 2048
                    // kB and 1024 kB give 3145728 bytes.
                    info.setSize(info.getSize() + memoryInfo[0].getTotalPss() * 1024L);
                }
                // Recomputed after each process so it always matches size: 3145728 bytes gives 3.0
                // MB.
                info.setMemory(info.getSize() / 1024.0 / 1024.0);
            }
        }
        // Apps are posted only after every process has been read, so each RunningAppEvent carries
        // the final size and detail.
        for (BoostInfoBean info : apps.values()) {
            EventBus.getDefault().post(new RunningAppEvent(info));
        }
        EventBus.getDefault().post(new BoostScanStateEvent(2));
        EventBus.getDefault().post(new ScanPartDoneEvent(1));
    }

    private ActivityManager getActivityManager() {
        return (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }
}
