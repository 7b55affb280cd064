/*
 * Runs a memory-boost screen. On each start, a background thread keeps starting
 * SecurityLocalService and posting CacheScanRequestEvent until a ScanCompleteEvent arrives, then
 * posts BoostStartEvent once. RunningAppEvent results arrive on the main thread; they are merged
 * by package into pendingItems and copied into the displayed items list in batches. A
 * BoostScanStateEvent with state 2 sorts the list, moves selected rows first, adds a clipboard row
 * when the clipboard holds text, and enables boosting. A boost, started by the button or after a
 * delay, slides the visible selected rows off to the left, posts a result for each one, and then
 * opens PBFinishActivity with the selected total.
 */
package com.brisarel.cherish.almighty.clean.boost;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.bean.BoostInfoBean;
import com.brisarel.cherish.almighty.clean.boost.bean.ItemType;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.BaseFinishActivity;
import com.brisarel.cherish.almighty.clean.common.SecurityLocalService;
import com.brisarel.cherish.almighty.clean.common.model.ReturnEvent;
import com.brisarel.cherish.almighty.clean.common.model.RunningAppEvent;
import com.brisarel.cherish.almighty.clean.common.model.BoostScanStateEvent;
import com.brisarel.cherish.almighty.clean.common.model.ClipboardTextEvent;
import com.brisarel.cherish.almighty.clean.common.model.BoostResult;
import com.brisarel.cherish.almighty.clean.common.model.SelectAppEvent;
import com.brisarel.cherish.almighty.clean.common.bean.AppProcessInfo;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.common.util.DeviceUtil;
import com.brisarel.cherish.almighty.clean.common.util.PackageScanner;
import com.brisarel.cherish.almighty.clean.common.util.ProcessComparator;
import com.brisarel.cherish.almighty.clean.common.util.PromptUtil;
import com.brisarel.cherish.almighty.clean.smanager.SizeFormatter;
import com.brisarel.cherish.almighty.clean.junk.model.BoostStartEvent;
import com.brisarel.cherish.almighty.clean.junk.model.CacheScanRequestEvent;
import com.brisarel.cherish.almighty.clean.junk.model.ScanCompleteEvent;
import com.brisarel.cherish.almighty.clean.main.App;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 首页采用Eventbus通知ui主线程更新界面
 * 更新界面后，进行自动动画，x方向的移动
 */
public class PBActivity
        extends BaseActivity
        implements View.OnClickListener {

    private static final String TAG = PBActivity.class.getSimpleName();
    /**
     * Every scanned entry collects here, merged by package name; items, which the adapter shows,
     * is refreshed from this list in batches and fully at the end of the scan.
     */
    private ArrayList<AppProcessInfo> pendingItems = null;

    private PackageManager packageManager;
    private String logTag = "123";

    private RelativeLayout scanLayout;
    private ImageView scanInnerIcon;
    private ImageView scanOuterIcon;
    private ObjectAnimator scanOuterAnimator;

    private Button boostButton;
    private ProcessAdapter adapter;
    private ListView processList;
    private PackageScanner packageScanner;
    private Drawable defaultIcon;
    private TextView loadingView;
    private TextView runningMemView;
    private TextView selectedCountView;
    private TextView memoryPercentView;
    private TextView memoryPercentScanView;
    private FrameLayout adBannerLayout;
    private FrameLayout adBannerResultLayout;
    private RelativeLayout clickBoostLayout;
    private View headerView;
    /**
     * Counts new, unmerged entries since the list was last refreshed; compared with batchSize in
     * the RunningAppEvent handler.
     */
    private int batchCount = 0;
    /**
     * With the counter logic below, the visible list is refreshed on the 8th, 15th, 22nd and later
     * new entries.
     */
    private int batchSize = 7;
    /**
     * Set in onDestroy and cleared in onStart; the polling thread started in onStart reads it to
     * stop its loop.
     */
    private boolean destroyed = false;
    private boolean boostStarted = false;
    private boolean scanFinished = false;
    /**
     * Written on an EventBus background thread by the ScanCompleteEvent handler, and read by the
     * polling thread started in onStart.
     */
    private boolean eventReceived = false;
    private int memorySize = 0;
    private long totalSize = 0;
    private BoostInfoBean boostInfo = null;

    private int scanState = 0;
    private int fromDeviceInfo = 0;
    private int fromWarning = 0;
    private LocationInfoBean locationInfo;
    private String fromSource;

    /**
     * Taken from the launching intent; when true the boost starts by itself 500 ms after the scan
     * ends, and the button path in onBoost is skipped.
     */
    private boolean quickBatteryDelayBoost = false;
    /**
     * removeStaleItems only runs its removal loop when this flag or fromRestartNotify is true, and
     * it resets this flag afterwards.
     */
    private boolean pendingRefresh = false;
    private boolean fromRestartNotify = false;

    /**
     * Filled during the boost animation with every selected non-clipboard entry; copied into
     * App.boostApkList and sent in the final BoostResult.
     */
    ArrayList<AppProcessInfo> boostedItems = new ArrayList<>();
    /**
     * Packages among the boosted entries that have a non-empty app name and are not whitelisted by
     * AppUtil.
     */
    protected ArrayList<String> boostedPackages = new ArrayList<>();
    protected int unusedCode = Build.VERSION_CODES.LOLLIPOP;
    public int screenWidth;
    private ImageView rotateIcon;
    private ObjectAnimator rotateAnimator;
    private App app = null;
    private View ramToBeCleanView;

    /**
     * 自动滚动到首次选中的条目
     */
    public void scrollToFirstSelect() {
        // Scrolls to the first selected row that is not the clipboard row; if nothing else is
        // selected the list position is left unchanged.
        for (int i = 0; i < items.size(); i++) {
            Log.e("i", "" + i);
            if (items.get(i).selected) {
                if (items.get(i).isClipboard) {
                    Log.e("i", "" + i);
                    continue;
                }
                processList.setSelection(i);
                break;
            }
        }
    }

    /**
     * 开始动画
     */
    private void startBoostAnimation() {
        // Does nothing until the end-of-scan state event has set scanFinished, so an early tap on
        // the button has no effect.
        if (scanFinished) {
            scrollToFirstSelect();
            startIconRotation();
            clickBoostLayout.setVisibility(View.VISIBLE);
            // Shows the result banner for ad slot 30+1 (slot 31), which initAdBanners loaded in
            // onCreate.
            AdCacheService.showAd(31, adBannerResultLayout);
            Runnable animRunnable = new Runnable() {

                // Both records the boost for each selected entry and collects the visible rows to
                // slide away; the animation ends by calling gotoFinishActivity.
                void animateBoostedItems() {
                    // Let's calculate which rows are visible and animate the visible ones
                    int firstVisible = processList.getFirstVisiblePosition() - processList.getHeaderViewsCount();
                    int lastVisible = processList.getLastVisiblePosition() - processList.getHeaderViewsCount();
                    ArrayList<View> itemsToAnimate = new ArrayList<>();

                    for (int i = 0; i < items.size(); i++) {
                        Log.e("i", "" + i);
                        if (items.get(i).selected) {
                            if (items.get(i).isClipboard) {
                                // A selected clipboard row is boosted by emptying the system
                                // clipboard; it is not added to boostedItems.
                                clearClip();
                            } else {
                                final AppProcessInfo appInfo = items.get(i);

                                boostedItems.add(appInfo);
                                //返回结果
                                EventBus.getDefault().post(new BoostResult(appInfo.getProcessName(), 0));
                                String appName = AppUtil.getAppName(getApplicationContext(), appInfo.packageName);
                                if (!TextUtils.isEmpty(appName)) {
                                    if (!AppUtil.isWhitelisted(appInfo.packageName)) {
                                        boostedPackages.add(appInfo.packageName);

                                        Log.e("i", "" + i);
                                    }
                                }
                                // Only rows currently on screen are animated; the adapter gives
                                // the row view for index i, and the same view is never added
                                // twice.
                                if (i >= firstVisible && i <= lastVisible) {
                                    View row = adapter.getRowView(i);
                                    if (!itemsToAnimate.contains(row)) {
                                        itemsToAnimate.add(row);
                                    }
                                }
                            }
                        }
                    }
                    /**
                     * 屏幕的宽度
                     */
                    int width = getWindowManager().getDefaultDisplay().getWidth();
                    /**
                     * 动画移动距离
                     */
                    final int toX = width + ((itemsToAnimate.size() - 1) * 200);
                    ValueAnimator animator = ValueAnimator.ofInt(0, toX);

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//开始实现动画

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {

                            int currentValue = (Integer) animator.getAnimatedValue();
                            for (int i = 0; i < itemsToAnimate.size(); i++) {
                                Log.e("j", "" + i);
                                // Row i starts moving only once the shared value passes i × 200,
                                // so the rows leave one after another; a negative translation
                                // moves them left.
                                int thisX = currentValue - (i * 200);
                                if (thisX > 0) {
                                    View view = itemsToAnimate.get(i);
                                    if (view != null) {
                                        view.setTranslationX(-thisX);
                                    }
                                }
                            }

                            // Reaching the end value once cancels the animator and opens the
                            // finish screen, so gotoFinishActivity runs once per animation.
                            if (currentValue >= toX) {
                                animator.cancel();
                                gotoFinishActivity();
                            }
                        }
                    });
                    //动画结束开始下一页面

                    animator.setDuration((long) (1000 * 100f / width * itemsToAnimate.size() + 500));
                    animator.start();
                }

                @Override
                public void run() {

                    // Disabling the list blocks touches and selection changes while rows are
                    // sliding and results are being posted.
                    processList.setEnabled(false);
                    animateBoostedItems();

                }
            };

            // Posting to the list defers the work until after its pending layout, so the first and
            // last visible positions are current.
            processList.post(animRunnable);
        }
    }

    /**
     * 启动旋转图标
     */
    private void startIconRotation() {
        // One full turn every 800 ms, repeated without end; the animator is kept so onDestroy can
        // cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rotateIcon, View.ROTATION, 0f, 360f);
        animator.setDuration(800);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        rotateAnimator = animator;
    }

    /**
     * Adds next's size to the first pending entry with the same package and rebuilds its size
     * text; returns false when no entry matches, so the caller appends next. Memory values are not
     * merged.
     */
    private boolean mergeIntoExisting(AppProcessInfo next) {
        for (AppProcessInfo existing : pendingItems) {
            if (!existing.packageName.equals(next.packageName)) {
                continue;
            }
            existing.setSize(existing.getSize() + next.getSize());
            //将字节转换成字符串进行显示
            float size = existing.getSize();
            // 1.0485E06 is just under 1024 × 1024. Above it the size is shown in MB rounded to two
            // decimals: for example, 2,097,152 bytes → 2.0 → "2.0MB". Otherwise it is shown in KB:
            // 512,000 bytes → 500.0 → "500.0KB".
            if (size > 1.0485E06) {
                size = (float) ((float) Math.round(size / (1024.0 * 1024) / 0.01) * 0.01);
                existing.setSizeText(size + "MB");
                Log.e("c1816y2", "" + existing);
            } else {
                size = (float) ((float) Math.round(size / 1024.0 / 0.01) * 0.01);
                existing.setSizeText(size + "KB");
            }
            return true;
        }
        return false;
    }

    /**
     * Two passes keep the order produced by ProcessComparator within the selected group and within
     * the unselected group; the list is then replaced in place so the adapter, which holds the
     * same list, sees it.
     */
    public void moveSelectedToTop() {
        Collection<AppProcessInfo> next = new ArrayList<>();
        for (AppProcessInfo info : items) {
            // Put the selected ones first
            if (info.selected) {
                Log.e("c1816y2", "" + info);
                next.add(info);
            }
        }
        for (AppProcessInfo info : items) {
            // Add all the unselected ones after
            if (!info.selected) {
                next.add(info);
            }
        }
        items.clear();
        items.addAll(next);
        adapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the selected count and byte total from items and writes both to the header;
     * totalSize is later passed to the finish screen.
     */
    public void updateSelectedCount() {
        int selected = 0;
        memorySize = 0;
        totalSize = 0;
        long t = 0;
        for (AppProcessInfo app : items) {
            if (app.selected) {
                Log.e("c1816y2", "" + app);
                t += app.getSize();
                selected++;
            }
        }
        selectedCountView.setText(String.valueOf(selected));
        totalSize = t;
        // Math.round receives the long converted to float, so the header value follows float
        // precision while totalSize keeps the exact sum.
        memorySize = Math.round(t);
        showMemoryValue(memorySize);
    }

    /**
     * 功能：删除过期的数据集合对象对应的APP信息，不在ListView控件显示
     */
    private synchronized void removeStaleItems() {
        // Entries are only removed when a refresh was requested; the removal uses the iterator, so
        // items can be changed during the walk.
        if (items != null && (pendingRefresh || fromRestartNotify)) {
            Iterator<AppProcessInfo> iterator = items.iterator();
            while (iterator.hasNext()) {
                AppProcessInfo item = iterator.next();
                Log.e("c1816y2", "" + item);
                // Check if this is a process that should be hidden.
                if (!packageScanner.isProcessRunning(item.packageName)
                        && !packageScanner.isServiceRunning(item.packageName)) {
                    //返回删除结果
                    EventBus.getDefault().post(new BoostResult(item.getProcessName(), 0));
                    // Each entry with neither a running process nor a running service is reported
                    // with a mode 0 BoostResult and then dropped from the list.
                    iterator.remove();
                    adapter.notifyDataSetChanged();
                    try {
                        if (getIntent().hasExtra("fromRestartServiceNotify")) {
                            fromRestartNotify = false;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            pendingRefresh = false;
        }
    }

    @SuppressLint("NewApi")
    private String readClipboardText() {
        String str = "";
        try {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            boolean validClip = clipboard != null && clipboard.hasPrimaryClip();
            String out = "";
            if (validClip) {

                ClipData clipData = clipboard.getPrimaryClip();
                ClipDescription desc = clipData.getDescription();

                if (desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    out = item.coerceToText(this).toString();
                } else {
                    out = null;
                }
                if (out == null) {
                    Log.e("str", "" + "");
                    out = "";
                }
                str = out;
            }
        } catch (Exception e) {
            str = "";
        }
        return str.trim();
    }

    /**
     * 跳转到结果页面
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    public void gotoFinishActivity() {
        // App.boostApkList is a shared static list; it is reused and cleared rather than replaced
        // when it already exists.
        if (App.boostApkList == null) {
            App.boostApkList = new ArrayList<>();
        } else {
            App.boostApkList.clear();
        }
        App.boostApkList.addAll(boostedItems);
        App.instance.getAppInstallTime();
        Locale locale = this.getResources().getConfiguration().locale;
        // The prompt counter only advances when prompts are enabled and the UI language code is
        // not "in".
        if (PromptUtil.isPromptEnabled(this) && !locale.getLanguage().equals("in")) {
            int guideCount = PromptUtil.getPromptCount(this);
            PromptUtil.setPromptCount(this, guideCount + 1);
        }
        //保留当前启动结束时间
        SharedPreferences.Editor settings = app.getGlobalSettingPreference().edit();
        settings.putLong("last_time_mem_boost", System.currentTimeMillis());
        settings.apply();
        SharedPreferences mPref = app.getGlobalSettingPreference();
        int clickCount = mPref.getInt("show_dialog_number", 0);
        mPref.edit().putInt("show_dialog_number", clickCount + 1).apply();
        Intent newActivity = new Intent(this, PBFinishActivity.class);
        newActivity.putExtra("result_mode", 1);
        // boostResult carries the raw byte total of the selected entries, and size carries the
        // same total formatted by SizeFormatter.
        newActivity.putExtra("boostResult", totalSize);
        newActivity.putExtra("fromDeviceInfo", fromDeviceInfo);
        newActivity.putExtra("fromWarning", fromWarning);
        newActivity.putExtra("size", SizeFormatter.formatSize(totalSize));
        newActivity.putExtra("quick_battery_delay_boost", quickBatteryDelayBoost);
        newActivity.putExtra("from", PBActivity.class.getSimpleName());
        newActivity.putExtra("fromTag", fromSource);
        // The inner-button flag is forwarded only when it was set on the intent that opened this
        // screen.
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            newActivity.putExtra("flag_from_inner_button", true);
        }
        newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newActivity);

        EventBus.getDefault().post(new BoostResult(boostedItems, 1));
        finish();
    }

    @SuppressLint("NewApi")
    public boolean clearClip() {
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("", ""));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    protected void showMemoryValue(int memSize) {
        TextView memUnitTextView = headerView.findViewById(R.id.tv_runningProcessMemUnit);
        // SizeFormatter.getUnit picks the unit label: 2 selects MB, 3 selects GB, and any other
        // value falls back to KB. The number itself comes from SizeFormatter.formatValue.
        switch (SizeFormatter.getUnit(memSize)) {
            case 2:
                memUnitTextView.setText(R.string.mb);
                break;
            case 3:
                memUnitTextView.setText(R.string.gb);
                Log.e("gg", "" + logTag);
                break;
            default:
                memUnitTextView.setText(R.string.kb);
                break;
        }
        runningMemView.setText(SizeFormatter.formatValue(memSize));
    }

    public void delayBoost() {
        // The Handler is created on the calling thread, which is the main thread when called from
        // the scan-state handler, so the boost starts there after 500 ms.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                startBoostAnimation();
            }
        };
        handler.postDelayed(r, 500);
    }

    /**
     * Falls back to defaultIcon for an empty package name, for a lookup that throws, or when
     * loading runs out of memory.
     */
    public Drawable getAppIcon(String packageName) {
        Drawable icon = null;
        if (TextUtils.isEmpty(packageName)) {
            icon = defaultIcon;
            Log.e("gg", "" + logTag);
        } else {
            try {
                icon = this.packageManager.getApplicationIcon(packageName);
            } catch (Exception e) {
                // NA in some cases
            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (icon == null) {
                icon = defaultIcon;
            }
        }
        return icon;
    }

    /**
     * 设置返回事件
     */
    @Override
    public void onBackPressed() {
        // Launches from the toolbar, lock screen or desktop return to MainActivity with CLEAR_TOP
        // and from=onBack instead of just closing; every path ends in onReturn.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "desktop".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onBack");
            Log.e("gg", "" + logTag);
            startActivity(intent);
            onReturn(null);
            finish();
        } else {
            super.onBackPressed();
            onReturn(null);
        }
    }

    /**
     * Skipped in delayed-boost mode, because there the scan-state handler starts the boost itself
     * through delayBoost.
     */
    public void onBoost(View v) {
        if (!quickBatteryDelayBoost) {
            startBoostAnimation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("gg", "" + logTag);
    }

    /**
     * Used memory as a whole percentage; multiplying before dividing keeps integer precision. For
     * example, a total of 4,000,000,000 with 1,000,000,000 available gives 3,000,000,000 × 100 /
     * 4,000,000,000 = 75.
     */
    private int getMemoryPercent() {
        long availableMemory = DeviceUtil.getAvailableMemory(this);
        // The total memory of the device.
        long totalMemory = DeviceUtil.getTotalMemory(this);
        // Calculate the memory percent to display.
        Log.e("gg", "" + logTag);
        return (int) ((totalMemory - availableMemory) * 100 / totalMemory);
    }

    /**
     * 继承自BaseActivity做一些通用属性的加载应用
     * <p>
     * 注册EvenBus
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_boost);
        initAdBanners();
        startScanAnimation();

        // Get the referer
        fromSource = getIntent().getStringExtra("from");
        locationInfo = new LocationInfoBean(this);

        // Registered here, before any scan event can arrive; onStart checks isRegistered first,
        // because EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseFinishActivity.initAds(2);
        app = (App) this.getApplication();
        fromDeviceInfo = this.getIntent().getIntExtra("fromDeviceInfo", 0);
        fromWarning = this.getIntent().getIntExtra("fromWarning", 0);
        // items and pendingItems must exist before updateSelectedCount runs below and before the
        // adapter is built on items.
        items = new ArrayList<>();
        pendingItems = new ArrayList<>();
        // Check if should boost after a delay
        if (getIntent() != null) {
            quickBatteryDelayBoost = getIntent().getBooleanExtra("quick_battery_delay_boost", false);
        }
        pendingRefresh = false;
        fromRestartNotify = false;
        this.findViewById(R.id.ll_title).setOnClickListener(this);
        boostButton = findViewById(R.id.speedupBoost);
        // The boost button only becomes clickable once the scan-state handler receives the
        // end-of-scan state.
        boostButton.setClickable(false);
        boostButton.setOnClickListener(this);
        rotateIcon = findViewById(R.id.boost_rotate_clean);
        packageScanner = new PackageScanner(this);
        defaultIcon = getResources().getDrawable(R.drawable.ic_not_installation);
        loadingView = findViewById(R.id.tv_loadingProcessView);
        ramToBeCleanView = findViewById(R.id.iv_ramToBeClean);
        clickBoostLayout = findViewById(R.id.click_boost_layout);
        // The header holds the memory total, unit and selected count views; it is inflated here
        // and added to the list before the adapter is set.
        headerView = LayoutInflater.from(PBActivity.this).inflate(R.layout.header_mem_boost, null);
        runningMemView = headerView.findViewById(R.id.tv_runningProcessMem);
        selectedCountView = headerView.findViewById(R.id.boost_selected_count);
        memoryPercentView = findViewById(R.id.memory_percent);
        int memoryPercent = getMemoryPercent();
        memoryPercentView.setText(String.valueOf(memoryPercent));
        memoryPercentScanView = findViewById(R.id.memory_percent_scan);
        animateMemoryPercent();
        updateSelectedCount();
        processList = findViewById(R.id.swipProcessList);
        adapter = new ProcessAdapter(this, this, items);

        processList.addHeaderView(headerView);
        processList.setAdapter(adapter);
        processList.setLayoutAnimation(createLayoutAnimation());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        packageManager = getPackageManager();
        // Opening from the toolbar stores the current time under notify_boost_tip_time in the
        // config store.
        if ("toolbar".equals(fromSource)) {
            AppUtil.putValue(this, "config", "notify_boost_tip_time", System.currentTimeMillis());
        }
    }

    /**
     * Loads ad slots 30 and 31 early; onResume shows slot 30 and the boost animation shows slot 31
     * in the result area.
     */
    private void initAdBanners() {
        // banner ad
        adBannerLayout = findViewById(R.id.ad_banner_layout);
        AdCacheService.loadAd(30);

        adBannerResultLayout = findViewById(R.id.ad_banner_result_layout);
        AdCacheService.loadAd(31);
    }

    private void showBannerAd() {
        AdCacheService.showAd(30, adBannerLayout);
    }

    private void hideAds() {
        AdCacheService.destroyAd(30);
        AdCacheService.destroyAd(31);
    }

    private void animateMemoryPercent() {
        int memoryPercent = getMemoryPercent();
        // Counts the scan-screen percentage up linearly from 0 to the current value over 2
        // seconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, memoryPercent);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int percent = (int) ((float) animation.getAnimatedValue());
                memoryPercentScanView.setText(percent + "");
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * 注意在activity回复的过程中，小火箭如果出现，则关闭并再次刷新监听正在处理的应用列表
     */
    @Override
    public void onResume() {
        super.onResume();
        showBannerAd();
        App.instance.setScreenName(PBActivity.TAG);
        try {
            PackageManager pm = getPackageManager();
            String topActName = pm.getActivityInfo(getComponentName(), 0).loadLabel(pm).toString();
            try {
                Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String SELF = this.getResources().getString(R.string.app_name);
            if ("".equals(topActName) || SELF.equals(topActName)) {
                App.closeFloatWindow();
                removeStaleItems();
            }
            // Closes the floating window and drops entries whose apps have stopped, if a refresh
            // is pending.
            App.closeFloatWindow();
            removeStaleItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        hideAds();
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ends the loop of the polling thread from onStart; without it the thread would keep
        // starting the service after the screen is gone.
        destroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.items != null) {
            this.items.clear();
        }
        if (this.pendingItems != null) {
            this.pendingItems.clear();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * 扫描完成  标志置为true
     *
     * @param scanFinishedEvent
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ScanCompleteEvent scanFinishedEvent) {
        eventReceived = true;
    }

    /**
     * 剪贴板如果有值的话则显示，创建对象显示出来，默认选中
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClipboardTextEvent event) {
        // Appends a selected clipboard row at the end without a size, unlike the end-of-scan path,
        // which inserts it first with the text length as its size.
        String clipString = event.getText();
        AppProcessInfo clipApp = new AppProcessInfo();
        clipApp.isClipboard = true;
        clipApp.clipboardText = clipString;
        clipApp.selected = true;
        clipApp.itemType = ItemType.NORMAL;
        items.add(clipApp);
        adapter.notifyDataSetChanged();
    }

    /**
     * 将对应包名的条目设为选中
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectAppEvent event) {
        // Only count 0 is handled: the first non-clipboard entry with the matching package becomes
        // selected; any other count changes nothing.
        switch (event.count) {
            case 0:
                String pkg = event.getPackageName();
                for (AppProcessInfo pi : items) {
                    if (!pi.isClipboard && pi.packageName.equals(pkg)) {
                        pi.selected = true;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RunningAppEvent event) {
        // Ignored entries start unselected in gray, and the rest start selected; system apps get
        // the SYSTEM item type.
        boostInfo = event.getInfo();
        if (boostInfo != null) {
            AppProcessInfo appInfo = new AppProcessInfo();
            if (boostInfo.isIgnored()) {
                appInfo.selected = false;
                appInfo.setTextColor(getResources().getColor(R.color.gray));
            } else {
                appInfo.selected = true;
                appInfo.setTextColor(getResources().getColor(R.color.textgray));
            }
            if (boostInfo.isSystemApp()) {
                appInfo.itemType = ItemType.SYSTEM;
            } else {
                appInfo.itemType = ItemType.NORMAL;
            }
            appInfo.label = boostInfo.getLabel();
            appInfo.packageName = boostInfo.getPackageName();

            double sizeR;
            double size = boostInfo.getMemory();
            // Memory is rounded to two decimals. For example, 12.3456 → 1234.56 → 1235 → 12.35.
            sizeR = Math.round(size / 0.01) * 0.01;
            appInfo.setMemory((float) sizeR);
            appInfo.setSize(boostInfo.getSize());
            float sizeTmp = boostInfo.getSize();
            if (sizeTmp > 1.0485E06) {
                sizeTmp = (float) ((float) Math.round(sizeTmp / (1024.0 * 1024) / 0.01) * 0.01);
                appInfo.setSizeText(sizeTmp + "MB");
            } else {
                sizeTmp = (float) ((float) Math.round(sizeTmp / 1024.0 / 0.01) * 0.01);
                appInfo.setSizeText(sizeTmp + "KB");
            }

            appInfo.detail = boostInfo.getDetail();
            // A package seen before only grows its existing entry; only new packages count toward
            // the batch and schedule the header update.
            if (!mergeIntoExisting(appInfo)) {
                pendingItems.add(appInfo);
                // The check runs before the increment, so the copy happens when seven new entries
                // have arrived since the last copy; the new entry is already in pendingItems and
                // is included.
                if (batchCount == batchSize) {
                    batchCount = 0;
                    items.clear();
                    items.addAll(pendingItems);
                    adapter.notifyDataSetChanged();
                }
                batchCount++;
                // Hides the loading text and refreshes the selected count on the main thread after
                // each new entry.
                handler.post(updateRunnable);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoostScanStateEvent event) {

        // Any state value stops the scan animation and shows the boost button; only states 1 and 2
        // change the list.
        stopScanAnimation();
        boostButton.setVisibility(View.VISIBLE);
        boostButton.setEnabled(true);
        scanState = event.getValue();
        if (scanState == 1) {//开始扫描
            items.clear();

        }
        if (scanState == 2) {//结束扫描
            items.clear();
            items.addAll(pendingItems);
            // Sort the list before displaying all elements
            Collections.sort(this.items, new ProcessComparator());
            // moveSelectedToTop keeps the comparator's order within each group and notifies the
            // adapter.
            this.moveSelectedToTop();
            boostStarted = true;
            scanFinished = true;
            // Counted before the clipboard row is inserted, so the header total and count cover
            // app entries only.
            updateSelectedCount();
            boostButton.setClickable(true);
            String clipboard = readClipboardText();
            if (!TextUtils.isEmpty(clipboard)) {
                AppProcessInfo clipApp = new AppProcessInfo();
                clipApp.isClipboard = true;
                clipApp.clipboardText = clipboard;
                clipApp.selected = true;
                clipApp.itemType = ItemType.NORMAL;
                clipApp.setTextColor(this.getResources().getColor(R.color.textgray));
                clipApp.setSize(clipboard.length());
                // Inserted at index 0, so the clipboard row is first, ahead of the selected apps.
                this.items.add(0, clipApp);
                Log.e("gg", "" + logTag);
            }

            processList.startLayoutAnimation();
            adapter.notifyDataSetChanged();
            if (quickBatteryDelayBoost) {
                delayBoost();
            }

        }
    }

    /**
     * 加载启动ListView中的动画效果
     *
     * @return
     */
    protected LayoutAnimationController createLayoutAnimation() {

        // Each row fades in over 300 ms while sliding up from one row height below its place; the
        // 0.2 delay staggers rows by 0.2 × 300 = 60 ms.
        AnimationSet set = new AnimationSet(true);
        Animation animation;
        animation = new AlphaAnimation(0.0f, 1.0f);

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setDuration(300);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        Log.e("gg", "" + logTag);
        return controller;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "desktop".equals(fromSource)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "onBack");
                    startActivity(intent);
                    onReturn(v);
                } else {
                    onReturn(v);
                }
                break;
            case R.id.speedupBoost:
                // Logs the button tap with the country from LocationInfoBean, starts the boost and
                // hides the button so it cannot be tapped again.
                HashMap<String, String> map = new HashMap<>();
                map.put("country", locationInfo.getLocation());
                MobclickAgent.onEvent(this, "click_pb_btn_count", map);
                onBoost(v);
                v.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    public void onReturn(View v) {
        // Posts ReturnEvent, then unregisters so no further scan events reach this screen before
        // it finishes.
        EventBus.getDefault().post(new ReturnEvent());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Log.e("gg", "" + logTag);
        }
        if (this.fromDeviceInfo == 1) {
                finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start resets both flags and launches a new polling thread; boostStarted is not
        // reset, so BoostStartEvent is posted at most once per screen.
        destroyed = false;
        eventReceived = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.e("gg", "" + logTag);
        }
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Wait until scanning is finished.
                while (!PBActivity.this.eventReceived && !PBActivity.this.destroyed) {
                    SystemClock.sleep(200);
                    PBActivity.this.startService(new Intent(PBActivity.this, SecurityLocalService.class));
                    EventBus.getDefault().post(new CacheScanRequestEvent());
                }
                // Check if boosting did not already start and screen was not destroyed
                if (!PBActivity.this.boostStarted && !PBActivity.this.destroyed) {
                    PBActivity.this.boostStarted = true;
                    EventBus.getDefault().post(new BoostStartEvent());
                }
            }
        }).start();
    }

    private void startScanAnimation() {
        scanLayout = findViewById(R.id.rl_boost_scan);
        scanInnerIcon = findViewById(R.id.boost_scan_inner);
        scanOuterIcon = findViewById(R.id.boost_scan_outer);
        Log.e("gg", "" + logTag);
        // The inner icon spins one turn per second around its center, while the outer icon fades
        // from opaque to clear every 500 ms.
        RotateAnimation rAnim = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim.setDuration(1000);
        rAnim.setRepeatMode(Animation.RESTART);
        rAnim.setRepeatCount(Animation.INFINITE);
        rAnim.setInterpolator(new LinearInterpolator());
        scanInnerIcon.startAnimation(rAnim);
        Log.e("gg", "" + logTag);
        ObjectAnimator animator = ObjectAnimator.ofFloat(scanOuterIcon, View.ALPHA, 1.0f, 0.0f);
        animator.setDuration(500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        scanOuterAnimator = animator;

    }

    private void stopScanAnimation() {
        // Hides the scan overlay when any BoostScanStateEvent arrives, whatever its state.
        scanLayout.setVisibility(View.GONE);
        if (scanInnerIcon != null) {
            scanInnerIcon.clearAnimation();
            Log.e("gg", "" + logTag);
        }
        if (scanOuterIcon != null) {
            scanOuterIcon.clearAnimation();
            // clearAnimation only stops view animations, so the alpha ObjectAnimator must be
            // cancelled separately.
            scanOuterAnimator.cancel();
        }

    }

    /**
     * The list the adapter displays; it is created in onCreate and replaced in place from
     * pendingItems at batch boundaries and at the end of the scan.
     */
    private ArrayList<AppProcessInfo> items = null;

    /**
     * Created with the activity, so its posts run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Hides the loading text and refreshes the selected count and total.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public final void run() {
            PBActivity.this.loadingView.setVisibility(View.GONE);
            PBActivity.this.updateSelectedCount();
        }
    };

}
