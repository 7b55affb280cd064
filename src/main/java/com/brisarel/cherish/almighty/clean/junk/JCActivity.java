/*
 * Runs a five-part junk scan (cache, obsolete APKs, residual files, ad cache, memory), shows the
 * results in a sticky-header list, and then hands the selected items off for cleaning. onCreate
 * builds the five groups, registers on EventBus and calls checkRecentScan, which either jumps to
 * the finish page or calls startScan. startScan starts a thread that re-posts scan requests every
 * 200 ms until both the ready and complete events have arrived. Scan events are turned into
 * numbered messages for JunkHandler, and the public static flags record which parts have finished.
 * startCleaning posts a CleanJunkEvent for each checked item and then opens CleaningJunkActivity.
 */
package com.brisarel.cherish.almighty.clean.junk;

import android.animation.ObjectAnimator;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.melrinor.clean.ggcl.external.logging.EventReporter;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.BaseFinishActivity;
import com.brisarel.cherish.almighty.clean.common.SecurityLocalService;
import com.brisarel.cherish.almighty.clean.common.model.RunningAppEvent;
import com.brisarel.cherish.almighty.clean.common.model.ScanPartDoneEvent;
import com.brisarel.cherish.almighty.clean.common.model.JunkItemHolder;
import com.brisarel.cherish.almighty.clean.common.model.ScanStoppedEvent;
import com.brisarel.cherish.almighty.clean.common.model.ScanPathEvent;
import com.brisarel.cherish.almighty.clean.common.bean.AppProcessInfo;
import com.brisarel.cherish.almighty.clean.common.util.AppState;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.common.util.PackageScanner;
import com.brisarel.cherish.almighty.clean.junk.model.BaseJunk;
import com.brisarel.cherish.almighty.clean.junk.model.BoostStartEvent;
import com.brisarel.cherish.almighty.clean.junk.model.CacheScanRequestEvent;
import com.brisarel.cherish.almighty.clean.junk.model.CleanJunkEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ExpandableContent;
import com.brisarel.cherish.almighty.clean.junk.model.JunkGroup;
import com.brisarel.cherish.almighty.clean.junk.model.JunkGroupInfo;
import com.brisarel.cherish.almighty.clean.junk.model.JunkItem;
import com.brisarel.cherish.almighty.clean.junk.model.ScanCompleteEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ScanDoneEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ScanReadyEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ScanRequestEvent;
import com.brisarel.cherish.almighty.clean.junk.model.SelectionSizeEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ShowResultEvent;
import com.brisarel.cherish.almighty.clean.junk.model.StopScanEvent;
import com.brisarel.cherish.almighty.clean.main.App;
import com.brisarel.cherish.almighty.clean.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JCActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each part's done flag: startScan seeds it, and the matching ScanPartDoneEvent case sets it
     * to true. Because the flags are static, they outlive the activity instance and are shared
     * with any other class that reads them.
     */
    public static boolean isStopCacheScan = false;
    public static boolean isStopResidualScan = false;
    public static boolean isStopApkScan = false;
    public static boolean isStopAdCacheScan = false;
    public static boolean isFinishMemScan = false;
    public static List<String> sJunkCleanCheckTableType0 = new ArrayList<>();
    public static List<String> sJunkCleanCheckTableType1 = new ArrayList<>();
    public static List<String> sJunkCleanCheckTableType2 = new ArrayList<>();
    /**
     * Five entries, read by index in startScan: 0 cache, 1 apk, 2 residual, 3 ad cache, 4 memory.
     * startCleaning replaces it with the adapter's groupChecked array, and checkRecentScan clears
     * it to null once the five-minute window has passed.
     */
    public static boolean[] lastCleanChecked = {false, false, false, false, false};

    /**
     * Passed to App.instance.setScreenName on every onResume.
     */
    private static final String screenName = JCActivity.class.getSimpleName();


    /**
     * Holds five JunkGroup objects in the order buildJunkGroups adds them. The same list instance
     * is given to JunkAdapter, and showScanResult stores it in App. Index 0 is the cache group,
     * which showScanResult reorders.
     */
    ArrayList<BaseJunk> junkGroups = new ArrayList<>();
    public long totalBytes;
    private JunkAdapter junkAdapter;

    private PackageScanner storageHelper;
    private App app;
    // 获取到的item
    private List resultList;
    private ExpandableStickyListHeadersListView junkListView;
    /**
     * Every scan event handler forwards its data here as a Message whose what code is chosen in
     * this class. onDestroy clears all of its pending messages and runnables.
     */
    private JunkHandler uiHandler;
    private RelativeLayout scanningLayout;
    private TextView junkSizeText;
    private TextView unitText;
    private TextView scanSizeText;
    private TextView scanUnitText;
    private ImageView waveIcon; // 旋转圆圈图标
    private ObjectAnimator rotateAnimator;
    /**
     * Comes from the "from" extra. The values toolbar, lock and desktop make back and title clicks
     * open MainActivity.
     */
    private String fromTag;
    private LocationInfoBean locationInfo;
    private FrameLayout adBannerLayout; // Banner广告容器

    /**
     * The polling thread in startScan loops until both of these are true. They are set only by the
     * ScanReadyEvent and ScanCompleteEvent handlers.
     */
    private boolean junkScanReady;
    private boolean scanCompleted;

    /**
     * showScanResult reads these two flags. While both stay false, as they start, the scan results
     * are stored in App and AppState.junksCached is set.
     */
    private boolean clearSave;
    /**
     * stopScan sets this to true, after which RunningAppEvents are dropped.
     */
    private Boolean cleanStopped = false;
    private boolean skipSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clear);

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化广告横幅
        initAdBanner();
        // fromTag is read here, before buildJunkGroups and the later logging read it.
        fromTag = getIntent().getStringExtra("from");
        locationInfo = new LocationInfoBean(this);

        app = (App) getApplication();
        // The handler is created before checkRecentScan, because scan events can arrive as soon as
        // scanning starts and their handlers post to uiHandler.
        uiHandler = new JunkHandler(this);
        BaseFinishActivity.initAds(3);
        buildJunkGroups();
        storageHelper = new PackageScanner(this);

        // Registration happens before checkRecentScan starts the service, so early scan events are
        // not missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Opening from the toolbar stores the current time under notify_optimize_tip_time in the
        // "config" store.
        if ("toolbar".equals(fromTag)) {
            AppUtil.putValue(this, "config", "notify_optimize_tip_time", System.currentTimeMillis());
        }
        // Views have to exist before startIconRotation, which animates waveIcon, and before
        // checkRecentScan, whose goFinish reads junkSizeText and unitText.
        initViews();
        startIconRotation();
        checkRecentScan();
    }

    /**
     * 初始化广告横幅
     */
    private void initAdBanner() {
        // Ad slot 28 is loaded early so that onResume can show it in this container. onDestroy
        // destroys the same slot.
        adBannerLayout = findViewById(R.id.ad_banner_layout);
        // 预加载Banner广告
        AdCacheService.loadAd(28);
    }

    /**
     * 显示Banner广告
     */
    private void showBannerAd() {
        AdCacheService.showAd(28, adBannerLayout);
    }

    /**
     * 隐藏Banner广告
     */
    private void hideBannerAd() {
        AdCacheService.destroyAd(28);
    }

    /**
     * Within five minutes of the last clean, continues from the previous scan state.
     */
    private void checkRecentScan() {
        // The last clean time is written by startCleaning through AppUtil.setLastCleanTime.
        long last = AppUtil.getLastCleanTime(this);
        //last可以理解一次闪电检测结束时间
        if (System.currentTimeMillis() - last < 5 * 60 * 1000) {
            if (lastCleanChecked != null) {
                int num = 0;
                for (int i = 0; i < lastCleanChecked.length; i++) {
                    if (lastCleanChecked[i]) {
                        num++;
                    }
                }
                // Example: {true,true,true,true,true} gives 5, so the finish page opens directly.
                // {true,true,false,true,true} gives 4, so startScan runs with every part except
                // residual already marked done.
                if(num == 5){
                    goFinish();
                    finish();
                }else {
                    startService(new Intent(this, SecurityLocalService.class));
                    startScan(lastCleanChecked);
                }
            }
        }else {
            // The window has passed, so the old selection is dropped and every part is scanned
            // from scratch.
            lastCleanChecked = null;
            startService(new Intent(this, SecurityLocalService.class));
            startScan(null);
        }
    }

    private void initViews() {
        scanningLayout = findViewById(R.id.rl_junk_scaning);
        findViewById(R.id.junk_clear_bottom_button).setOnClickListener(this);
        findViewById(R.id.ll_title).setOnClickListener(this);
        waveIcon = findViewById(R.id.wave_4);
        junkListView = findViewById(R.id.list);
        junkListView.setDivider(null);
        // The adapter gets the same junkGroups list, so changes to groups show after
        // notifyDataChanged.
        junkAdapter = new JunkAdapter(this, junkGroups);
        if (junkListView != null) {
            junkListView.setAdapter(junkAdapter);
            // Layout of children is blocked while scanning. showScanResult unblocks it.
            junkListView.setBlockLayoutChildren(true);
            junkListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                                                      @Override
                                                      public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                                                          // An expanded header's icon ends at 90 degrees and a
                                                          // collapsed one at 0. The header is toggled first
                                                          // and the rotation is then set to match its new
                                                          // state.
                                                          int degrees = 0;
                                                          if (!junkListView.isHeaderCollapsed(headerId)) {
                                                              junkListView.collapse(headerId);
                                                          } else {
                                                              junkListView.expand(headerId);
                                                              degrees = 90;
                                                          }
                                                          header.findViewById(R.id.icon).setRotation(degrees);
                                                      }
                                                  }

            );
        }

        junkSizeText = findViewById(R.id.junk_size_text);
        unitText = findViewById(R.id.unit);
        scanSizeText = findViewById(R.id.junk_scan_size);
        scanUnitText = findViewById(R.id.junk_scan_unit);

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // For entries from the toolbar, lock screen or desktop, MainActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP instead of relying on the back stack. Both branches go through
        // the overridden finish, which calls stopScan.
        if ("toolbar".equals(fromTag) || "lock".equals(fromTag) || "desktop".equals(fromTag)) {
            returnToMain();
            try {
                Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    // Groups: cache junk, obsolete APKs, residual files, ad cache, memory boost
    private void buildJunkGroups() {
        junkGroups.clear();
        JunkState.cleaned = false;
        JunkGroup group = new JunkGroup();
        JunkGroupInfo headerInfo = new JunkGroupInfo();
        headerInfo.titleRes = R.string.cache_junk;
        headerInfo.size = 0;
        group.setData(headerInfo);
        group.setChecked(true);
        group.open();

        junkGroups.add(group);

        group = new JunkGroup();
        headerInfo = new JunkGroupInfo();
        headerInfo.titleRes = R.string.obsolete_apks;
        headerInfo.size = 0;
        group.setData(headerInfo);
        group.setChecked(true);
        group.open();
        junkGroups.add(group);

        group = new JunkGroup();
        headerInfo = new JunkGroupInfo();
        headerInfo.titleRes = R.string.redisual_junk_files;
        Log.e("fromFlag", fromTag + "");
        headerInfo.size = 0;
        group.setData(headerInfo);
        group.setChecked(true);
        group.open();

        junkGroups.add(group);
        group = new JunkGroup();
        headerInfo = new JunkGroupInfo();
        headerInfo.titleRes = R.string.ad_cache;
        headerInfo.size = 0;
        group.setData(headerInfo);
        group.setChecked(true);
        Log.e("fromFlag", fromTag + "");
        group.open();

        junkGroups.add(group);
        group = new JunkGroup();
        headerInfo = new JunkGroupInfo();
        headerInfo.titleRes = R.string.memory_boost;
        headerInfo.size = 0;
        group.setData(headerInfo);
        Log.e("fromFlag", fromTag + "");
        group.setChecked(true);
        group.close();

        junkGroups.add(group);
    }


    @Override
    protected void onDestroy() {
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 隐藏Banner广告
        hideBannerAd();

        // Removing all callbacks and messages also cancels the 15-second timeout posted by
        // startScan, so it cannot fire after destroy. The rotation animator repeats forever and is
        // cancelled here.
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 显示Banner广告
        showBannerAd();

        App.instance.setScreenName(screenName);
        // EventBus throws if a subscriber registers twice, so the check is needed when onCreate
        // has already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        App.closeFloatWindow();

    }

    @Override
    protected void onPause() {

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * With null, every flag is reset and all five parts are treated as not done. Otherwise each
     * flag is copied from the array by index. The App cache and last scan time are cleared so that
     * stale results are not reused.
     */
    private void startScan(final boolean[] lastCleanChecked) {
        if (lastCleanChecked != null) {
            isStopCacheScan = lastCleanChecked[0];
            isStopApkScan = lastCleanChecked[1];
            isStopResidualScan = lastCleanChecked[2];
            isStopAdCacheScan = lastCleanChecked[3];
            isFinishMemScan = lastCleanChecked[4];
        } else {
            isFinishMemScan = false;
            isStopCacheScan = false;
            isStopResidualScan = false;
            isStopApkScan = false;
            isStopAdCacheScan = false;
        }
        app.setJunks(null);
        app.setLastScanTime(0);
        // 启动完扫描服务，通过消息驱动进行扫描
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop sends a fresh ScanRequestEvent and CacheScanRequestEvent about every
                // 200 ms until both flags become true. The exit order of the two events does not
                // matter.
                while (!junkScanReady || !scanCompleted) {
                    SystemClock.sleep(200);
                    requestScanData();
                }

                Log.e("fromFlag", fromTag + "");
                // Runs on the polling thread. EventBus still delivers to MAIN-mode subscribers on
                // the main thread.
                postScanFinishedEvents();
            }
        }

        ).

        start();


        // Hard limit: after 15 s, StopScanEvent and message 6 are sent whatever the parts have
        // reported. Message 6 can therefore arrive twice, once from the ScanPartDoneEvent handler and
        // once from here.
        uiHandler.

        postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new StopScanEvent());
                            sendScanCompleteMessage();
                        }
                    }

                ,

                15 * 1000);

    }

    private void postScanFinishedEvents() {
        // ScanDoneEvent is posted on every call, unlike BoostStartEvent below.
        EventBus.getDefault().post(new ScanDoneEvent());
        // The boost is skipped when the memory part is already finished, for example when it was
        // restored from lastCleanChecked[4].
        if (!isFinishMemScan) {
            EventBus.getDefault().post(new BoostStartEvent());
        }
    }

    private void requestScanData() {
        // Calling startService on a service that is already running delivers another start to it
        // rather than creating a second instance, so calling this on each poll is allowed.
        startService(new Intent(this, SecurityLocalService.class));
        EventBus.getDefault().post(new ScanRequestEvent());
        EventBus.getDefault().post(new CacheScanRequestEvent());
        Log.e("fromFlag", fromTag + "");
    }

    /**************************************
     * Events
     **************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanReadyEvent event) {
        junkScanReady = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanCompleteEvent event) {
        scanCompleted = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanPathEvent event) {
        String path = event.getPath();
        // Message 5 carries the package or folder being scanned as obj.
        Message message = Message.obtain(null, 5);
        message.obj = path;
        Log.e("fromFlag", fromTag + "");
        uiHandler.sendMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RunningAppEvent event) {

        // These events are ignored after stopScan, and after showScanResult has cached results
        // (junksCached). The float size is truncated to long, so 1536.9 becomes 1536.
        if (!cleanStopped && !AppState.junksCached) {
            float size = event.getInfo().getSize();
            String serviceName = event.getInfo().getServiceName();
            String packageName = event.getInfo().getPackageName();
            boolean installed = event.getInfo().isInstalled();

            Message message = Message.obtain(null, 5);
            Log.e("fromFlag", fromTag + "");
            message.obj = packageName;
            uiHandler.sendMessage(message);

            // Message 7 carries this JunkItem as obj. Its installed flag, detail and source are
            // copied from the event info below.
            JunkItem item = new JunkItem(4, null, (long) size,
                    serviceName, 2, true, "", packageName, null, null);

            item.installed = installed;
            item.detail = event.getInfo().getDetail();
            item.source = event.getInfo().getSource();
            Message itemMessage = Message.obtain(null, 7);
            Log.e("fromFlag", fromTag + "");
            itemMessage.obj = item;
            uiHandler.sendMessage(itemMessage);

        }
    }

    // True when the path lies in the Android/data folder of an installed app
    private boolean isInstalledAppDataPath(String path) {
        boolean installed = false;
        try {
            List<String> storageList = storageHelper.getStoragePaths();
            for (String storage : storageList) {
                String dataPathPrefix = storage + "/Android/data/";
                if (path.startsWith(dataPathPrefix) && path.length() > dataPathPrefix.length()) {
                    Log.e("fromFlag", fromTag + "");
                    String appName = path.substring(dataPathPrefix.length());
                    if (appName.contains("/")) {
                        if (app.getInstallAppMap().containsKey(appName.substring(0, appName.indexOf("/")))) {
                            installed = true;
                            Log.e("fromFlag", fromTag + "");
                        }
                    } else {
                        if (app.getInstallAppMap().containsKey(appName))
                            installed = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanPartDoneEvent event) {

        // Value 1 is memory, 2 cache, 3 residual, 4 APK and 5 ad cache. Each case sets its own
        // flag and sends message 6 only when the other four flags are already true, so the part
        // that finishes last triggers it.
        switch (event.getValue()) {
            case 1:

                String clipboardText = readClipboardText();

                // Non-empty clipboard text is added as an item whose size is its character count.
                // For example, "hello" gives 5.
                if (!TextUtils.isEmpty(clipboardText)) {
                    JunkItem currentItem = new JunkItem(4, null,
                            clipboardText.length(), null, 2, true, "",
                            getString(R.string.clipboard), null, null);
                    Log.e("fromFlag", fromTag + "");
                    currentItem.fromClipboard = true;
                    currentItem.clipboardText = clipboardText;
                    Message itemMessage = Message.obtain(null, 7);
                    itemMessage.obj = currentItem;
                    uiHandler.sendMessage(itemMessage);
                }

                isFinishMemScan = true;

                if (isStopCacheScan && isStopResidualScan && isStopApkScan && isStopAdCacheScan) {
                    sendScanCompleteMessage();
                    Log.e("fromFlag", fromTag + "");
                }
                break;

            case 2:
                if (isStopAdCacheScan) {
                }
                isStopCacheScan = true;

                if (isFinishMemScan && isStopResidualScan && isStopApkScan && isStopAdCacheScan) {
                    sendScanCompleteMessage();
                    Log.e("fromFlag", fromTag + "");
                }
                break;

            case 3:
                isStopResidualScan = true;

                if (isStopCacheScan && isFinishMemScan && isStopApkScan && isStopAdCacheScan) {
                    sendScanCompleteMessage();
                    Log.e("fromFlag", fromTag + "");
                }
                break;

            case 4:
                isStopApkScan = true;

                if (isStopCacheScan && isStopResidualScan && isFinishMemScan && isStopAdCacheScan) {
                    sendScanCompleteMessage();
                    Log.e("fromFlag", fromTag + "");
                }
                break;
            case 5:

                if (isStopCacheScan) {
                }
                isStopAdCacheScan = true;
                if (isStopCacheScan && isStopResidualScan && isFinishMemScan && isStopApkScan) {
                    sendScanCompleteMessage();
                    Log.e("fromFlag", fromTag + "");
                }
                break;
        }

    }


    private void sendScanCompleteMessage() {
        // 所有数据都ok了，通知界面显示result and data
        uiHandler.sendEmptyMessage(6);
    }


    public void notifyDataChanged() {
        junkAdapter.notifyDataSetChanged();
    }


    /**
     * Items in the cache group are bucketed by JunkItem.category and put back in this order:
     * categories 1 and 7, then 41, then 0, then all others. HashMap key order is not fixed, so
     * order within the first and last buckets can vary. Example: categories [0,41,1,0] come out as
     * [1,41,0,0].
     */
    void showScanResult() {
        scanningLayout.setVisibility(View.GONE);
        final TextView bottomButton = findViewById(R.id.junk_clear_bottom_button);
        // Visibility is set in a posted runnable, so the button appears after the current layout
        // pass.
        bottomButton.post(new Runnable() {
                              @Override
                              public void run() {
                                  bottomButton.setVisibility(View.VISIBLE);
                              }
                          }

        );

        bottomButton.setEnabled(true);
        bottomButton.setText(R.string.lock_clean);
        junkListView.setBlockLayoutChildren(false);

        try {
            EventBus.getDefault().post(new ShowResultEvent());

            try {
                Log.e("fromFlag", fromTag + "");
                Map<Integer, List<BaseJunk>> map = new HashMap<>();
                if (junkGroups != null && junkGroups.get(0) != null) {
                    List<BaseJunk> tmpJunkList = ((JunkGroup) junkGroups.get(0)).getItems();
                    if (tmpJunkList != null) {
                        for (BaseJunk junk : tmpJunkList) {

                            if (map.keySet().contains(((JunkItem) junk.getData()).category)) {
                                map.get(((JunkItem) junk.getData()).category).add(junk);
                            } else {
                                // JunkGroupList starts with this item, so later items of the same
                                // category are appended to it.
                                map.put(((JunkItem) junk.getData()).category, new JunkGroupList(junk));
                            }

                        }
                    }
                }

                // The total and checked sizes are read before clearItems and are written back into
                // the header info after the items are re-added.
                Long totalSize = 0l;
                if (junkGroups != null) {
                    totalSize = ((JunkGroup) junkGroups.get(0)).getTotalSize();
                }

                Long checkedSize = null;
                if (junkGroups != null) {
                    Log.e("fromFlag", fromTag + "");
                    checkedSize = ((JunkGroup) junkGroups.get(0)).getExtraSize();
                }

                if (junkGroups != null) {
                    ((JunkGroup) junkGroups.get(0)).clearItems();
                }

                for (Integer type : map.keySet()) {
                    if (type == 1 || (type == 7)) {
                        Log.e("fromFlag", fromTag + "");
                        ((JunkGroup) junkGroups.get(0)).getItems().addAll(map.get(type));
                    }
                }

                for (Integer type : map.keySet()) {
                    if (type == 41)
                        ((JunkGroup) junkGroups.get(0)).getItems().addAll(map.get(type));
                }

                for (Integer type : map.keySet()) {
                    if (type == 0) {
                        Log.e("fromFlag", fromTag + "");
                        ((JunkGroup) junkGroups.get(0)).getItems().addAll(map.get(type));
                    }
                }


                for (Integer type : map.keySet()) {
                    if (type != 0 && type != 1 && type != 41 && type != 7) {
                        Log.e("fromFlag", fromTag + "");
                        ((JunkGroup) junkGroups.get(0)).getItems().addAll(map.get(type));
                    }
                }

                ((JunkGroupInfo) junkGroups.get(0).getData()).size = totalSize;
                ((JunkGroupInfo) junkGroups.get(0).getData()).extraSize = checkedSize;
                ((JunkGroup) junkGroups.get(0)).open();
                ((JunkGroup) junkGroups.get(0)).loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Setting junksCached also makes later RunningAppEvents be ignored.
            if (!skipSave) {
                // clearSave wipes the App cache instead of storing the groups. skipSave leaves the
                // cache unchanged.
                if (clearSave) {
                    app.setJunks(null);
                    app.setLastScanTime(0);
                } else {
                    app.setJunks(junkGroups);
                    Log.e("fromFlag", fromTag + "");
                    app.setLastScanTime(System.currentTimeMillis());
                    AppState.junksCached = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Both stop events are posted to the scan side. finish calls this method, so every path that
     * closes the activity stops the scan.
     */
    public void stopScan() {
        EventBus.getDefault().post(new StopScanEvent());
        EventBus.getDefault().post(new ScanStoppedEvent());
        cleanStopped = true;
        Log.e("fromFlag", fromTag + "");
    }

    /**
     * Returns trimmed text, so whitespace-only content counts as empty to the caller. A missing
     * clipboard, no text, or any exception gives "".
     */
    private String readClipboardText() {
        String clipboardText = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasText()) {
                clipboardText = String.valueOf(clipboard.getText());
                Log.e("fromFlag", fromTag + "");
                if (clipboardText == null) {
                    clipboardText = "";
                }
            } else {
                clipboardText = "";
            }
        } catch (Exception e) {
            clipboardText = "";
        }
        return clipboardText.trim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkItemHolder holder) {

        // Item types map to messages as follows: 1 to 3, 2 to 2, 3 to 4, 5 to 8, 8 to 12 and 10 to
        // 16. Any other type leaves handlerMsg at 0 and still sends message 0 with the item.
        int handlerMsg = 0;
        switch (holder.getItem().type) {

            case 1:
                handlerMsg = 3;
                Log.e("fromFlag", fromTag + "");
                break;
            case 2:
                handlerMsg = 2;
                resultList = holder.getItem().children;
                break;
            case 3:
                handlerMsg = 4;
                break;
            case 5:
                // Type-5 items whose path lies in the Android/data folder of an installed app are
                // dropped without sending a message.
                if (holder.getItem().path != null && isInstalledAppDataPath(holder.getItem().path)) {
                    return;
                }
                handlerMsg = 8;
                break;
            case 8:
                handlerMsg = 12;
                break;
            case 10:
                handlerMsg = 16;
                break;
        }

        Message message = Message.obtain(null, handlerMsg);
        message.obj = holder.getItem();
        uiHandler.sendMessage(message);
    }

    /**
     * Scroll to first selected item.
     */
    public void scrollToFirstSelection() {
        // position counts the items of every earlier group. Example: if group 0 has 3 unselected
        // items and the second item of group 1 is selected, setSelection(3 + 1 = 4) is called.
        int position = 0;
        for (int i = 0; i < junkGroups.size(); i++) {
            JunkGroup group = (JunkGroup) junkGroups.get(i);
            for (int j = 0; j < group.items.size(); j++) {
                BaseJunk item = group.items.get(j);
                Log.e("fromFlag", fromTag + "");
                // isChecked receives null when the item is null.
                boolean isSelected = junkAdapter.isChecked(item != null ? (JunkItem) item.getData() : null);
                if (isSelected) {
                    junkListView.setSelection(position + j);
                    return;
                }
            }
            position += group.items.size();
        }
    }


    /**
     * The list is disabled at once, and the real work runs in a posted runnable after the scroll.
     * Saving lastCleanChecked and the clean time comes before goCleaning, so reopening within five
     * minutes resumes from this selection.
     */
    protected void startCleaning() {
        scrollToFirstSelection();
        junkListView.setEnabled(false);
        junkListView.post(new Runnable() {
            @Override
            public void run() {
                // The adapter's array itself is assigned, so later changes to groupChecked are
                // seen through lastCleanChecked.
                lastCleanChecked = junkAdapter.groupChecked;
                AppUtil.setLastCleanTime(App.context, System.currentTimeMillis());
                Log.e("fromFlag", fromTag + "");
                addSelectedJunk();
            }

            private void addSelectedJunk() {

                for (int i = 0; i < junkGroups.size(); i++) {
                    JunkGroup group = (JunkGroup) junkGroups.get(i);
                    for (int j = 0; j < group.items.size(); j++) {
                        BaseJunk item = group.items.get(j);
                        Log.e("fromFlag", fromTag + "");
                        boolean isSelected = junkAdapter.isChecked(item != null ? (JunkItem) item.getData() : null);
                        if (isSelected) {
                            postCleanItem(item);
                        }
                    }
                }

                // Called only after every selected item has been posted, so all CleanJunkEvents
                // are queued before goCleaning finishes the activity.
                cleanSelected();
            }

            private void cleanSelected() {
                goCleaning();
            }
        });
    }

    // Posts a clean request for the junk item
    private void postCleanItem(BaseJunk junk) {
        CleanJunkEvent event = new CleanJunkEvent();
        event.setAction(1);
        event.setJunk(junk);
        EventBus.getDefault().post(event);
    }

    /**
     * Copies the label, package name and icon from the process info into a new entry that starts
     * expanded.
     */
    public static ExpandableContent toExpandableContent(AppProcessInfo info) {
        ExpandableContent data = new ExpandableContent();
        data.expanded = true;
        data.label = info.label;
        data.packageName = info.packageName;
        data.icon = info.icon;
        return data;
    }

    public void setHeadSize(long size) {
        // Message 1 carries the size boxed as a Long in obj.
        Message message = Message.obtain(null, 1);
        message.obj = size;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_title:
                // The title bar behaves like back. Entries from the toolbar, lock screen or
                // desktop reopen MainActivity, and all others just finish.
                if ("toolbar".equals(fromTag) || "lock".equals(fromTag) || "desktop".equals(fromTag)) {
                    returnToMain();
                    Log.e("fromFlag", fromTag + "");
                    finish();
                } else {
                    finish();
                }
                break;

            case R.id.junk_clear_bottom_button:

                // The button is hidden after cleaning starts so it cannot be pressed a second
                // time.
                startCleaning();
                EventReporter.reportEvent("click_jc_btn_count");
                Log.e("fromFlag", fromTag + "");
                view.setVisibility(View.GONE);
                break;
        }
    }

    private void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.e("fromFlag", fromTag + "");
        intent.putExtra("from", "onBack");
        startActivity(intent);
    }


    public void updateSizeText() {
        // Each tier shifts right, so the value is truncated, not rounded. Example: 1536 bytes
        // becomes 1536 >> 10 = 1 KB, and 3221225472 becomes 3 GB. 1024 * 1024 * 1024 is
        // 1073741824, which still fits in an int.
        if (totalBytes >= 1024 * 1024 * 1024) {
            junkSizeText.setText(String.format(Locale.getDefault(), "%d", totalBytes >> 30));
            unitText.setText(R.string.gb);

            scanSizeText.setText(String.format(Locale.getDefault(), "%d", totalBytes >> 30));
            scanUnitText.setText(R.string.gb);

        } else if (totalBytes >= 1024 * 1024) {
            junkSizeText.setText(String.format(Locale.getDefault(), "%d", totalBytes >> 20));
            unitText.setText(R.string.mb);

            scanSizeText.setText(String.format(Locale.getDefault(), "%d", totalBytes >> 20));
            scanUnitText.setText(R.string.mb);

        } else if (totalBytes >= 1024) {
            junkSizeText.setText(String.format(Locale.getDefault(), "%d", totalBytes >> 10));
            Log.e("fromFlag", fromTag + "");
            unitText.setText(R.string.kb);

            scanSizeText.setText(String.format(Locale.getDefault(), "%d", totalBytes >> 10));
            scanUnitText.setText(R.string.kb);

        } else {

            junkSizeText.setText(String.format(Locale.getDefault(), "%d", totalBytes));

            unitText.setText(R.string.b);

            scanSizeText.setText(String.format(Locale.getDefault(), "%d", totalBytes));
            scanUnitText.setText(R.string.b);

        }

    }


    /**
     * With no threadMode, EventBus uses POSTING and runs this on the poster's thread. Because it
     * updates views, callers must post from the main thread.
     */
    @Subscribe
    public void onEventMainThread(SelectionSizeEvent event) {
        long sizeToShow;
        String unit;

        // This uses the same truncating tiers as updateSizeText but hard-coded unit strings.
        // Example: 5242880 gives 5 MB.
        if (event.size >= 1024 * 1024 * 1024) {
            sizeToShow = event.size >> 30;
            unit = "GB";

        } else if (event.size >= 1024 * 1024) {
            Log.e("fromFlag", fromTag + "");
            sizeToShow = event.size >> 20;
            unit = "MB";

        } else if (event.size >= 1024) {
            sizeToShow = event.size >> 10;
            unit = "KB";

        } else {

            sizeToShow = event.size;
            unit = "B";

        }


        junkSizeText.setText(String.format(Locale.getDefault(), "%d", sizeToShow));

        unitText.setText(unit);

        scanSizeText.setText(String.format(Locale.getDefault(), "%d", sizeToShow));
        scanUnitText.setText(unit);

    }


    public static void postSelectChangeEvent(long size) {
        // Being static, this lets other classes post a size change without a reference to the
        // activity.
        EventBus.getDefault().post(new SelectionSizeEvent(size));
    }

    //用于显示清理列表

    public void goCleaning() {
        // The size goes as an Integer parsed from junkSizeText, which holds only the %d value, and
        // the unit goes as its own extra. The inner-button flag is forwarded only when it is true.
        Intent intent = new Intent(this, CleaningJunkActivity.class);
        intent.putExtra("size", Integer.valueOf(junkSizeText.getText().toString()));
        intent.putExtra("unit", unitText.getText().toString());
        Log.e("fromFlag", fromTag + "");
        intent.putExtra("from", JCActivity.class.getSimpleName());
        if (getIntent().getBooleanExtra("flag_from_inner_button",false)){
            intent.putExtra("flag_from_inner_button",true);
        }

        startActivity(intent);

        finish();
    }

    //用于显示清理后的完成页

    public void goFinish() {
        Intent intent = new Intent(this, JCFinishActivity.class);
        // The size is sent as one string, for example "12" plus "MB" gives "12MB". isJustCleaned
        // is always true from here.
        intent.putExtra("size", junkSizeText.getText().toString() + unitText.getText().toString());
        intent.putExtra("from", JCActivity.class.getSimpleName());
        intent.putExtra("fromTag", fromTag);
        Log.e("fromFlag", fromTag + "");
        intent.putExtra("isJustCleaned", true);
        intent.putExtra("flag_from_inner_button",false);
        startActivity(intent);

        finish();
    }

    private void startIconRotation() {
        // One full turn each second at constant speed, repeating until onDestroy cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(waveIcon, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        Log.e("fromFlag", fromTag + "");
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    @Override
    public void finish() {
        Log.e("fromFlag", fromTag + "");
        super.finish();
        // stopScan runs after super.finish, so every exit path (back, title, goCleaning, goFinish)
        // posts the stop events.
        stopScan();
    }

    /**
     * Single-element list used as a value when grouping junk items by category.
     */
    private final class JunkGroupList extends ArrayList<BaseJunk> {
        private JunkGroupList(BaseJunk junk) {
            this.add(junk);
        }
    }


}
