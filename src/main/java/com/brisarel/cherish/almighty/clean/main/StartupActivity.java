/*
 * Launch screen that decides which activity opens next, and when. onCreate begins loading ad slots
 * 5 and 32, reads the "from" and "to" extras, starts two services, sends a launch analytics event,
 * applies the shortcut mode and then starts a handler loop. The handler polls the keyguard every
 * 200 ms. Once the device is unlocked, it schedules a NavigationTask one second later, which may
 * first request the slot 5 ad; after 60 seconds still locked, it navigates directly.
 * navigateToTarget maps the from/to pair to the next activity, logs an event on most routes and
 * finishes this one.
 */
package com.brisarel.cherish.almighty.clean.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.FrequencyConfig;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.QuickCleanActivity;
import com.brisarel.cherish.almighty.clean.common.QuickFinishActivity;
import com.brisarel.cherish.almighty.clean.common.SecurityLocalService;
import com.brisarel.cherish.almighty.clean.common.SecuritySupportService;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.lock.LockSecurityChecker;
import com.brisarel.cherish.almighty.clean.lock.UnLockCleanActivity;
import com.brisarel.cherish.almighty.clean.lock.UnlockFinishActivity;
import com.brisarel.cherish.almighty.clean.outer.OutCleanActivity;
import com.brisarel.cherish.almighty.clean.outer.OutCleanFinishActivity;
import com.brisarel.cherish.almighty.clean.smanager.AppManageActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StartupActivity extends BaseActivity {

    private static final String TAG = StartupActivity.class.getSimpleName();

    /**
     * Runs the wait loop on the main thread. The message code is never read, so the 200 sent from
     * onCreate and the 1 sent when re-polling behave the same.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            long current = System.currentTimeMillis();
            // stop waiting after 60 seconds
            if (startTimeMillis != 0 && (current - startTimeMillis) > 60000) {
                // Dropping queued polls and any posted NavigationTask keeps this timeout path from
                // navigating a second time.
                handler.removeCallbacksAndMessages(null);
                navigateToTarget();

                try {
                    Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                boolean isKeyguardLocked = LockSecurityChecker.isKeyguardLocked(getApplicationContext());
                if (isKeyguardLocked) {
                    // Still locked: poll again in 200 ms, leaving startTimeMillis unchanged so the
                    // timeout keeps counting from the first poll.
                    handler.sendEmptyMessageDelayed(1, 200);
                } else {
                    // Clearing the queue first means only one NavigationTask is ever pending, and
                    // no further polls follow it.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new NavigationTask(StartupActivity.this), 1000);
                }
            }
        }
    };

    /**
     * Raw extras, null when the intent lacks them; a null fromPage matches no named route in
     * navigateToTarget and takes its launcher branch.
     */
    private String fromPage;
    private String toPage;
    /**
     * Baseline for the 60 second timeout; while it is zero, the handler never times out.
     */
    private long startTimeMillis;
    /**
     * Built in initServices; navigateToTarget dereferences it on most routes to tag analytics
     * events with the country.
     */
    private LocationInfoBean locationInfo;
    /**
     * True for each new instance, so the first onPause of every instance writes is_new_user=false
     * once.
     */
    private boolean isNewUser = true;

    private FrameLayout adBannerLayout;

    @Override
    protected void onDestroy() {
        // Clearing all callbacks cancels pending polls and a queued NavigationTask, so nothing
        // navigates after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

            try {
                Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            handler = null;
        }
        // Releases the two ad slots that onCreate began loading.
        AdCacheService.destroyAd(5);
        AdCacheService.destroyAd(32);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_launcher);

        adBannerLayout = findViewById(R.id.ad_banner_layout);

        // Slot 5 is later requested by NavigationTask for launcher starts, and slot 32 is shown in
        // the banner on resume; both start loading before the wait loop begins.
        AdCacheService.loadAd(5);
        AdCacheService.loadAd(32);

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        fromPage = intent.getStringExtra("from");
        toPage = intent.getStringExtra("to");

        // Must run before the first message, because it builds locationInfo, which
        // navigateToTarget reads.
        initServices();

        startTimeMillis = System.currentTimeMillis();
        handler.sendEmptyMessage(200);

        Log.e("mHander", "" + handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the slot 32 banner is shown again each time the screen returns.
        AdCacheService.showAd(32, adBannerLayout);

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        App.instance.setScreenName(TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result, whatever its request or result code, moves on to the
        // target screen.
        navigateToTarget();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Writes is_new_user=false to the config store on this instance's first pause only; later
        // pauses skip the write.
        if (isNewUser) {
            AppUtil.putValue(this, "config", "is_new_user", false);
            isNewUser = false;
        }

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the next screen from fromPage and toPage. The three finish-page routes match
     * case-insensitively and start nothing unless toPage names the expected finish activity, which
     * leaves this activity open. The toolbar, lock and desktop routes instead fall back to
     * MainActivity for an unknown toPage. A null fromPage matches no named route and reaches the
     * final launcher branch, while an empty string takes the branch just before it.
     */
    private void navigateToTarget() {

        Log.e(TAG, fromPage + " --->  " + toPage);
        if (UnLockCleanActivity.class.getSimpleName().equalsIgnoreCase(fromPage)) {
            if (UnlockFinishActivity.class.getSimpleName().equalsIgnoreCase(toPage)) {
                Intent intent = new Intent(this, UnlockFinishActivity.class);
                // NEW_TASK with CLEAR_TASK starts the finish screen in a fresh task, clearing
                // whatever the task it lands in held.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Log.e("mHander", "" + handler);

                intent.putExtra("from", fromPage);
                startActivity(intent);
                finish();
            }
        } else if (QuickCleanActivity.class.getSimpleName().equalsIgnoreCase(fromPage)) {
            if (QuickFinishActivity.class.getSimpleName().equalsIgnoreCase(toPage)) {
                Intent intent = new Intent(this, QuickFinishActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Log.e("mHander", "" + handler);

                intent.putExtra("from", fromPage);
                startActivity(intent);
                finish();
            }
        } else if (OutCleanActivity.class.getSimpleName().equalsIgnoreCase(fromPage)) {
            if (OutCleanFinishActivity.class.getSimpleName().equalsIgnoreCase(toPage)) {
                Intent intent = new Intent(this, OutCleanFinishActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Log.e("mHander", "" + handler);

                intent.putExtra("from", fromPage);
                startActivity(intent);
                finish();
            }
        } else if ("toolbar".equals(fromPage)) {
            // Each toolbar entry sends a country-tagged event named for its destination and passes
            // from=toolbar on; only MainActivity clears the task, while the others use SINGLE_TOP.
            if (MainActivity.class.getSimpleName().equals(toPage)) {
                Map<String, String> value = new HashMap<String, String>();
                value.put("country", locationInfo.getLocation());

                Log.e("mHander", "" + handler);

                MobclickAgent.onEvent(this, "entry_startup_activity_tb_main_count", value);
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "toolbar");

                Log.e("mHander", "" + handler);
                startActivity(intent);
                finish();
            } else if (PBActivity.class.getSimpleName().equals(toPage)) {
                Map<String, String> value = new HashMap<String, String>();
                value.put("country", locationInfo.getLocation());

                MobclickAgent.onEvent(this, "entry_startup_activity_tb_memory_count", value);
                Intent intent = new Intent(this, PBActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                finish();
            } else if (JCActivity.class.getSimpleName().equals(toPage)) {
                Map<String, String> value = new HashMap<String, String>();
                value.put("country", locationInfo.getLocation());

                MobclickAgent.onEvent(this, "entry_startup_activity_tb_rubbish_count", value);

                Log.e("mHander", "" + handler);

                Intent intent = new Intent(this, JCActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                finish();
            } else if (AppManageActivity.class.getSimpleName().equals(toPage)) {
                Map<String, String> value = new HashMap<String, String>();

                Log.e("mHander", "" + handler);

                value.put("country", locationInfo.getLocation());

                MobclickAgent.onEvent(this, "entry_startup_activity_tb_appmanager_count", value);
                Intent intent = new Intent(this, AppManageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        } else if ("lock".equals(fromPage)) {
            // Lock-screen entries mirror the toolbar ones, except that AppManageActivity sends no
            // event.
            if (PBActivity.class.getSimpleName().equals(toPage)) {
                Map<String, String> value = new HashMap<String, String>();
                value.put("country", locationInfo.getLocation());

                MobclickAgent.onEvent(this, "entry_startup_activity_key_memory_count", value);
                Intent intent = new Intent(this, PBActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();
            } else if (JCActivity.class.getSimpleName().equals(toPage)) {
                Map<String, String> value = new HashMap<String, String>();
                value.put("country", locationInfo.getLocation());

                MobclickAgent.onEvent(this, "entry_startup_activity_key_rubbish_count", value);
                Intent intent = new Intent(this, JCActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();
            } else if (AppManageActivity.class.getSimpleName().equals(toPage)) {
                Intent intent = new Intent(this, AppManageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        } else if ("desktop".equals(fromPage)) {
            // Desktop entries compare against fixed class names and start their target with no
            // flags and no event.
            if ("JCActivity".equals(toPage)) {
                Intent intent = new Intent(this, JCActivity.class);
                intent.putExtra("from", "desktop");
                startActivity(intent);
                finish();
            } else if ("PBActivity".equals(toPage)) {
                Intent intent = new Intent(this, PBActivity.class);
                intent.putExtra("from", "desktop");
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        } else if ("".equals(fromPage)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else { // from launcher
            // Reached for a null fromPage or any unmatched value such as "abc"; it logs the
            // app-icon event before opening MainActivity.
            Map<String, String> value = new HashMap<String, String>();
            value.put("country", locationInfo.getLocation());
            MobclickAgent.onEvent(this, "entry_startup_activity_appicon_count", value);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Static, with a weak reference, so the delayed runnable held by the handler does not keep a
     * destroyed activity alive.
     */
    private static class NavigationTask implements Runnable {

        WeakReference<StartupActivity> activityRef = null;

        private NavigationTask(StartupActivity activity) {
            activityRef = new WeakReference<StartupActivity>(activity);
        }

        @Override
        public void run() {
            if (activityRef != null) {
                StartupActivity activity = activityRef.get();
                // Does nothing if the activity has been collected or is already finishing.
                if (activity != null && !activity.isFinishing()) {
                    if (AppUtil.canShowAd(activityRef.get())) {
                        // Entries that carry a fromPage navigate at once; only starts with a null
                        // or empty fromPage try to show the slot 5 ad first.
                        if (!TextUtils.isEmpty(activity.fromPage)) {
                            activityRef.get().navigateToTarget();
                        } else {
                            // The callback navigates when the ad flow finishes; a false return
                            // means no ad was shown, so navigation happens right here instead.
                            boolean isShow = AdCacheService.requestAd(5, activity, new RequestManager.FinishCallback() {
                                @Override
                                public void onFinish() {
                                    activityRef.get().navigateToTarget();
                                }
                            });
                            if (!isShow) {
                                activityRef.get().navigateToTarget();

                                Log.e("act", "" + activityRef);
                            }
                        }
                    } else {
                        // Ads are not allowed, so it navigates without requesting one.
                        activity.navigateToTarget();
                    }
                }
            }
        }
    }

    private void initServices() {
        Intent supportIntent = new Intent(this, SecuritySupportService.class);
        App.serviceFlag = 1;
        startService(supportIntent);

        Intent localIntent = new Intent(this, SecurityLocalService.class);
        startService(localIntent);

        // Created here so every later navigateToTarget call can read the country from it.
        locationInfo = new LocationInfoBean(this);
        Map<String, String> value = new HashMap<String, String>();
        value.put("country", locationInfo.getLocation());
        MobclickAgent.onEvent(this, "entry_startup_activity_count", value);

        FrequencyConfig config = new FrequencyConfig(AppSettings.getShortcutCode(this));

        // A mode of 1 adds the shortcut and 0 removes it. Any other value leaves the shortcut
        // as it is.
        if (config.mode == 1) {
            AppSettings.ensureShortcut(this);
        } else if (config.mode == 0) {
            AppSettings.removeShortcut(this);
        }
    }
}
