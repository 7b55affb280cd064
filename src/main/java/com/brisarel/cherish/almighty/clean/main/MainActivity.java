package com.brisarel.cherish.almighty.clean.main;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.melrinor.clean.ggcl.internal.otherapp.ForegroundAppMonitor;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.browser.navigation.BrowserNavigationActivity;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.util.DeviceUtil;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.lock.state.OverlayPermission;
import com.brisarel.cherish.almighty.clean.more.SettingActivity;
import com.brisarel.cherish.almighty.clean.smanager.AppManageActivity;
import com.brisarel.cherish.almighty.clean.smanager.BackgroundThreads;

import java.util.Date;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private ImageView giftRingView;
    private TextView storageSizeText;
    private FrameLayout adContainer;
    private long lastBackPressTime;
    private TextView memoryText;
    private Dialog exitDialog;
    private ObjectAnimator giftAnimator;
    private LocationInfoBean locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        locationInfo = new LocationInfoBean(this);
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        loadAds();
        startGiftAnimation();
        ForegroundAppMonitor monitor = ForegroundAppMonitor.getInstance(this);
        if (ForegroundAppMonitor.isAdEnabled(this)) {
            monitor.showUsageAccessDialog(this);
            monitor.start();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdCacheService.destroyAd(1);
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BackgroundThreads.getInstance().cancel(1);
        giftAnimator.cancel();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

    }

    // Refreshes the ad container every 3 seconds while resumed
    private Runnable adRefreshRunnable = new Runnable() {
        public void run() {
            AdCacheService.showAd(1, adContainer);
            adContainer.postDelayed(this, 3000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        adContainer.post(adRefreshRunnable);
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        memoryText.setText(DeviceUtil.getMemoryUsage(this));
        storageSizeText.setText((int) DeviceUtil.getStorageUsage(this) + "");
        float storage = (float) (DeviceUtil.getTotalStorage()
                - DeviceUtil.getAvailableStorage()) / DeviceUtil.getTotalStorage();
        if (AppSettings.getLastCheckTime(this) == 0) {
            long currentTime = System.currentTimeMillis();
            AppSettings.setLastCheckTime(this, currentTime);
        }
        Log.e("locationInfoBean", "" + locationInfo);
        App.instance.setScreenName(TAG);
        if (exitDialog != null && !(exitDialog.isShowing())) {
            checkFloatPermission();
        }
    }

    public void checkFloatPermission() {
        if (AdConfigChecker.isUnlockCleanEnabled(getApplicationContext())
                || AdConfigChecker.isLockScreenEnabled(getApplicationContext())) {
            OverlayPermission.getInstance().requestPermission(this);
            Log.e("locationInfoBean", "" + locationInfo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adContainer.removeCallbacks(adRefreshRunnable);
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = new Date().getTime();

        if (currentTime - lastBackPressTime < 2000) {
            finish();
        } else {
            //记录本次退出的时间
            lastBackPressTime = currentTime;
            if (this.isFinishing()) {
                return;
            }
            Log.e("locationInfoBean", "" + locationInfo);
            Toast.makeText(this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
            Log.e("locationInfoBean", "" + locationInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        ImageView setting = findViewById(R.id.img_setting);
        memoryText = findViewById(R.id.main_memory);

        Log.e("locationInfoBean", "" + locationInfo);
        setting.setOnClickListener(this);

        findViewById(R.id.ll_screaty_collection).setOnClickListener(this);
        findViewById(R.id.ll_memory_boost).setOnClickListener(this);
        findViewById(R.id.ll_garbage_collection).setOnClickListener(this);
        findViewById(R.id.ll_app_manager).setOnClickListener(this);
        ImageView gift = findViewById(R.id.img_gift);
        giftRingView = findViewById(R.id.main_huan);
        storageSizeText = findViewById(R.id.storage_size);
        gift.setOnClickListener(this);
        Log.e("locationInfoBean", "" + locationInfo);
        adContainer = findViewById(R.id.advertisement);

    }

    private void startGiftAnimation() {
        giftAnimator = ObjectAnimator.ofFloat(giftRingView, View.ROTATION, 360, 0);
        giftAnimator.setDuration(2000);
        giftAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        giftAnimator.setRepeatMode(ObjectAnimator.RESTART);
        giftAnimator.setInterpolator(new LinearInterpolator());
        giftAnimator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_setting:

                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.img_gift:

                Intent lotteryIntent = new Intent(MainActivity.this, LotteryActivity.class);
                startActivity(lotteryIntent);
                break;
            case R.id.ll_screaty_collection:
                BrowserNavigationActivity.start(this);
                break;
            case R.id.ll_memory_boost:
                Intent pbIntent = new Intent(MainActivity.this, PBActivity.class);
                pbIntent.putExtra("flag_from_inner_button", true);
                Log.e("locationInfoBean", "" + locationInfo);
                startActivity(pbIntent);
                break;
            case R.id.ll_garbage_collection:
                Intent juIntent = new Intent(MainActivity.this, JCActivity.class);
                juIntent.putExtra("flag_from_inner_button", true);
                Log.e("locationInfoBean", "" + locationInfo);
                startActivity(juIntent);
                break;
            case R.id.ll_app_manager:
                AdCacheService.loadAd(15);
                startActivity(new Intent(MainActivity.this, AppManageActivity.class));
                break;
        }
    }

    private void loadAds() {
        AdCacheService.loadAd(1);
    }

    public int dip2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        Log.e("locationInfoBean", "" + locationInfo);
        return (int) (dp * density + 0.5f);
    }

}
