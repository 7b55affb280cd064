/*
 * Lists installed apps in user and system tabs, with the app count and total storage size for the
 * shown tab. onCreate builds the views and starts loadApps on a plain thread. loadApps reads every
 * installed package and asks for each one's sizes through the reflected getPackageSizeInfo method.
 * It sorts items into userApps and systemApps, copies the user apps into items, and on the UI
 * thread creates the AppListAdapter and the summary. The tab buttons refill the shared items list
 * from one of the two lists and do nothing until the adapter exists. Ad slots 14 and 15 load in
 * onCreate; slot 15 is also requested on certain launches and destroyed in onDestroy.
 */
package com.brisarel.cherish.almighty.clean.smanager;

import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrinor.clean.ggcl.internal.service.AdCacheService;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.brisarel.cherish.almighty.clean.smanager.widget.AnimListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppManageActivity extends BaseActivity implements View.OnClickListener {
    private AppListAdapter adapter;
    /**
     * The list the adapter displays; tab clicks clear and refill this same object instead of
     * replacing it.
     */
    private List<PackageItem> items;
    private Button userButton;
    private Button systemButton;
    private AnimListView listView;
    private TextView countView;
    private TextView occupiedView;
    /**
     * Filled only on the loader thread, and read on the UI thread after loadApps posts its
     * runnable.
     */
    private List<PackageItem> userApps;
    private List<PackageItem> systemApps;
    /**
     * Found by reflection in loadApps. If the lookup fails it stays null, each invoke throws and
     * is caught, and every size stays 0.
     */
    private Method sizeInfoMethod;
    /**
     * The "from" extra; "toolbar" and "lock" move the slot 15 request to onBackPressed, where
     * going back also returns to MainActivity.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        AdCacheService.loadAd(14);
        AdCacheService.loadAd(15);

        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}


        from = getIntent().getStringExtra("from");
        items = new ArrayList<>();
        userApps = new ArrayList<>();
        systemApps = new ArrayList<>();

        listView = findViewById(R.id.user_listview);
        userButton = findViewById(R.id.user_app_btn);
        systemButton = findViewById(R.id.system_app_btn);
        countView = findViewById(R.id.app_count);
        occupiedView = findViewById(R.id.app_occupied);

        userButton.setSelected(true);
        systemButton.setSelected(false);
        // setTabSelected also sets both tab text colours, which the setSelected calls above do
        // not.
        setTabSelected(true);

        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}

        userButton.setOnClickListener(this);
        systemButton.setOnClickListener(this);

        ProgressBar progressBar = findViewById(R.id.empty_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The progress bar is the list's empty view, so it shows until the adapter supplies rows.
        listView.setEmptyView(progressBar);

        LayoutAnimationController controller = createLayoutAnimation();
        listView.setLayoutAnimation(controller);

        findViewById(R.id.user_back).setOnClickListener(this);
        // Package scanning runs off the UI thread; the list is bound only afterwards, through
        // runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                loadApps();
            }
        }).start();

        try{
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}
    }

    /**
     * Each row fades in from 0 to 1 and slides up from one row height below, both over 300 ms. The
     * 0.2 delay starts each next row 20% of the duration, 60 ms, after the previous one.
     */
    protected LayoutAnimationController createLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);
        Log.e("fromFlag",""+from);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
        animation.setDuration(300);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    private void loadApps() {
        PackageManager pm = getPackageManager();
        List<PackageInfo> listInfo = pm.getInstalledPackages(0);
        try {
            sizeInfoMethod = getPackageManager().getClass().getMethod(
                    "getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);

            try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        for (PackageInfo info : listInfo) {
            final PackageItem item = new PackageItem();
            item.setIcon(info.applicationInfo.loadIcon(pm));
            item.setInstallTime(info.firstInstallTime);
            final int flags = info.applicationInfo.flags;
            item.setUid(info.applicationInfo.uid);
            // FLAG_SYSTEM decides which tab the package lands in; FLAG_EXTERNAL_STORAGE sets
            // onExternalStorage.
            if ((flags & info.applicationInfo.FLAG_SYSTEM) != 0) {
                item.setUserApp(false);
            } else {
                item.setUserApp(true);
            }
            if ((flags & info.applicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                item.setOnExternalStorage(true);
            } else {
                item.setOnExternalStorage(false);
            }
            item.setName(info.applicationInfo.loadLabel(pm).toString());
            String packageName = info.packageName;
            // This app itself is left out, after its icon and label have already been loaded.
            if (packageName.equalsIgnoreCase(getPackageName())) {
                continue;
            }
            item.setPackageName(packageName);
            item.setVersionName(info.versionName);

            Log.e("fromFlag",""+from);
            try {
                // Sizes arrive through the observer callback rather than as a return value, so an
                // item's size can still be 0 when it is first summed or shown. The loop pauses 5
                // ms after each request.
                sizeInfoMethod.invoke(getPackageManager(), new Object[] {
                        packageName, new IPackageStatsObserver.Stub() {
                    public void onGetStatsCompleted(PackageStats pStats,
                                                    boolean succeeded) throws RemoteException {
                        synchronized (item) {
                            // Total is cache, code and data bytes: 1 MB + 20 MB + 3 MB gives 24
                            // MB.
                            long totalSize = pStats.cacheSize + pStats.codeSize + pStats.dataSize;

                            item.setSize(totalSize);

                        }
                    }
                } });
                Thread.sleep(5);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ((flags & info.applicationInfo.FLAG_SYSTEM) != 0) {
                item.setUserApp(false);
                systemApps.add(item);
            } else {
                item.setUserApp(true);
                userApps.add(item);
            }
        }

        // The user tab is the initial view.
        items.clear();
        items.addAll(userApps);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The slot 15 ad is requested here only for launches not from "toolbar" or "lock";
                // those launches request it in onBackPressed instead.
                if (!"toolbar".equals(from)&& !"lock".equals(from)) {
                    //应用管理打开穿插广告
                    AdCacheService.requestAd(15, AppManageActivity.this, null);
                }

                Log.e("fromFlag",""+from);
                adapter = new AppListAdapter(AppManageActivity.this, items);
                listView.setAdapter(adapter);
                updateSummary(items);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab switches before loadApps has created the adapter are ignored, since the lists may
        // still be filling.
        switch (v.getId()) {
            case R.id.user_back:
                finish();
                break;
            case R.id.user_app_btn:
                if (adapter != null) {
                    items.clear();
                    items.addAll(userApps);
                    listView.startLayoutAnimation();
                    adapter.notifyDataSetChanged();
                    updateSummary(items);
                    setTabSelected(true);
                }
                break;
            case R.id.system_app_btn:
                if (adapter != null) {
                    items.clear();
                    items.addAll(systemApps);
                    listView.startLayoutAnimation();
                    adapter.notifyDataSetChanged();
                    updateSummary(items);
                    setTabSelected(false);
                }
                break;
        }
    }

    /**
     * true highlights the user tab and false the system tab; selected state and text colour are
     * set together.
     */
    private void setTabSelected(boolean state) {
        userButton.setSelected(state);
        if (state) {
            systemButton.setSelected(false);
            userButton.setTextColor(getResources().getColor(R.color.white));
            systemButton.setTextColor(getResources().getColor(R.color.white_1));
        } else {

            userButton.setTextColor(getResources().getColor(R.color.white_1));
            systemButton.setTextColor(getResources().getColor(R.color.white));
            systemButton.setSelected(true);
        }
    }

    /**
     * Sums getSize over the list; items whose size callback has not yet run count as 0 bytes.
     */
    private void updateSummary(List<PackageItem> list) {
        long totalOccupied = 0;
        int count = 0;
        for (PackageItem packageItem : list) {
            long size = packageItem.getSize();
            totalOccupied += size;
            count++;
        }
        countView.setText(String.valueOf(count));
        occupiedView.setText(SizeFormatter.formatSize(totalOccupied));
    }

    @Override
    public void onBackPressed() {
        // Launches from "toolbar" or "lock" go back to MainActivity with CLEAR_TOP and "from" set
        // to "onBack", and request slot 15. Every path finishes this activity.
        if ("toolbar".equals(from)||"lock".equals(from)){
            Intent intent = new Intent(AppManageActivity.this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from","onBack");
            startActivity(intent);
            AdCacheService.requestAd(15, AppManageActivity.this, null);

        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}

        // Releases ad slot 15.
        AdCacheService.destroyAd(15);

    }
}
