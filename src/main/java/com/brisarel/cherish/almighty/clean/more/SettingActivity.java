/*
 * Settings screen that shows several stored on/off settings from AppSettings as switch images and
 * lets the user toggle them. initViews reads each stored value once, at creation. It then shows or
 * hides each switch row from an AdConfigChecker flag, where only the value 2 shows the row.
 * onClick flips the matching state and swaps its image, then saves the setting, adds or removes
 * the shortcut, or posts a NotificationSwitchEvent on the default EventBus. The remaining rows
 * open the store page, an email chooser, the About screen or the privacy page.
 */
package com.brisarel.cherish.almighty.clean.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.model.NotificationSwitchEvent;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.main.AdConfigChecker;
import com.brisarel.cherish.almighty.clean.main.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity of setting
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SettingActivity.class.getSimpleName();
    private ImageView mainSwitch;
    private ImageView unlockSwitch;
    private ImageView apkCleanSwitch;
    private ImageView notificationSwitch;
    /**
     * Built in onCreate before initViews. It is read only when the main switch is toggled, to put
     * the country into the analytics event.
     */
    private LocationInfoBean locationInfo;

    /**
     * These fields hold each switch's current state between clicks. initViews replaces all four
     * starting values with stored settings before any click can arrive, so the defaults here are
     * never shown.
     */
    private boolean isOn_notification = true;
    private boolean isOn_unlock = false;
    private boolean isOn_apk = false;
    private boolean isOn_short = false;
    private ImageView shortcutSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Created before initViews so it already exists when the click handler for the main switch
        // needs it.
        locationInfo = new LocationInfoBean(this);
        try {
            Log.d("Almighty Clean",
                    Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // Reports this screen to App under TAG, the class's simple name.
        App.instance.setScreenName(TAG);
    }

    /**
     * initializing views and setting OnCLickListener
     */
    private void initViews() {
        LinearLayout titleLayout = findViewById(R.id.ll_title); // layout of title
        titleLayout.setOnClickListener(this);

        // One local is reused for the four plain rows. Each row routes to onClick, which tells
        // them apart by view id.
        RelativeLayout rl = null;
        // set OnclickListener in every item
        rl = findViewById(R.id.rl_mark);
        rl.setOnClickListener(this);
        rl = findViewById(R.id.rl_feedback);
        rl.setOnClickListener(this);
        rl = findViewById(R.id.rl_about);
        rl.setOnClickListener(this);
        rl = findViewById(R.id.rl_privacy);
        rl.setOnClickListener(this);

        mainSwitch = findViewById(R.id.img_off_on);
        mainSwitch.setOnClickListener(this);

        unlockSwitch = findViewById(R.id.img_unlock_off_on);
        unlockSwitch.setOnClickListener(this);

        apkCleanSwitch = findViewById(R.id.img_apkclean_off_on);
        apkCleanSwitch.setOnClickListener(this);

        TextView versionTextView = findViewById(R.id.tv_version);
        versionTextView.setText(AppUtil.getVersionName());

        // The main switch keeps no state field. Its state is read from AppSettings here and read
        // again on every click.
        if (AppSettings.restoreLockSwitch(this)) {
            mainSwitch.setImageResource(R.drawable.switch_on);
        } else {
            mainSwitch.setImageResource(R.drawable.switch_off);
        }

        notificationSwitch = findViewById(R.id.img_notification_off_on);
        notificationSwitch.setOnClickListener(this);
        // The notification switch starts from its stored setting. Toggling it only posts an
        // event and does not write the setting back here.
        isOn_notification = AppSettings.isNotificationSwitchOn(this);
        if (isOn_notification) {
            notificationSwitch.setImageResource(R.drawable.switch_on);
        } else {
            notificationSwitch.setImageResource(R.drawable.switch_off);
        }

        shortcutSwitch = findViewById(R.id.img_short_off_on);
        shortcutSwitch.setOnClickListener(this);
        // The shortcut state comes from AppSettings.isShortcutCreated. Toggling it calls
        // ensureShortcut or removeShortcut rather than a plain setter.
        isOn_short = AppSettings.isShortcutCreated(this);
        if (isOn_short) {
            shortcutSwitch.setImageResource(R.drawable.switch_on);
        } else {
            shortcutSwitch.setImageResource(R.drawable.switch_off);
        }

        // The unlock switch is backed by its stored setting, which is both read here and written on
        // toggle.
        isOn_unlock = AppSettings.isUnlockCleanSwitchOn(this);
        if (isOn_unlock) {
            unlockSwitch.setImageResource(R.drawable.switch_on);
        } else {
            unlockSwitch.setImageResource(R.drawable.switch_off);
        }

        // The apk-clean switch is backed by its stored setting.
        isOn_apk = AppSettings.isApkCleanSwitchOn(this);
        if (isOn_apk) {
            try {
                Log.d("Almighty Clean",
                        Log.getStackTraceString(new LinkageError()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            apkCleanSwitch.setImageResource(R.drawable.switch_on);
        } else {
            apkCleanSwitch.setImageResource(R.drawable.switch_off);
        }

        // local notification switch
        if (AdConfigChecker.getNotificationFlag(this) == 2) {
            this.findViewById(R.id.rl_notification_on_off).setVisibility(
                    View.VISIBLE);
        } else {
            this.findViewById(R.id.rl_notification_on_off).setVisibility(
                    View.GONE);
        }
        // local notification switch
        switch (AdConfigChecker.getNotificationFlag(this)) {
        case 2:
            this.findViewById(R.id.rl_notification_on_off).setVisibility(
                    View.VISIBLE);
            break;
        default:
            this.findViewById(R.id.rl_notification_on_off).setVisibility(
                    View.GONE);
            break;
        }

        // images and text in unlock panel port visible
        switch (AdConfigChecker.getUnlockCleanFlag(this)) {
        case 2:
            this.findViewById(R.id.rl_unlock_on_off).setVisibility(View.VISIBLE);
            break;
        default:
            this.findViewById(R.id.rl_unlock_on_off).setVisibility(View.GONE);
            break;
        }
        switch (AdConfigChecker.getApkCleanFlag(this)) {
        case 2:
            this.findViewById(R.id.rl_apkclean_on_off).setVisibility(View.VISIBLE);
            break;
        default:
            this.findViewById(R.id.rl_apkclean_on_off).setVisibility(View.GONE);
            break;
        }
        // The shortcut row is controlled by the shortcut flag. The other rows each use their
        // own flag.
        switch (AdConfigChecker.getShortcutFlag(this)) {
        case 2:
            this.findViewById(R.id.rl_short_cut_on_off).setVisibility(View.VISIBLE);
            break;
        default:
            this.findViewById(R.id.rl_short_cut_on_off).setVisibility(View.GONE);
            break;
        }

        // The boost-charge row is shown or hidden by the lock-screen flag rather than by a flag of
        // its own.
        switch (AdConfigChecker.getLockScreenFlag(this)) {
        case 2:
            this.findViewById(R.id.rl_boost_charge_on_off).setVisibility(View.VISIBLE);
            break;
        default:
            this.findViewById(R.id.rl_boost_charge_on_off).setVisibility(View.GONE);
            break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same slide transition as when the title row closes the screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_title:
            finish();
            // Must come right after finish() so that the transition applies to this close.
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);// add animation
            break;
        case R.id.rl_mark:
            try {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        AppUtil.getStoreUri(getApplicationContext()
                                .getPackageName()));
                // Aims the intent at the Play Store's own activity. If that component is missing,
                // startActivity throws, and the catch sends a plain VIEW intent for the same store
                // URI that any handler can take.
                i.setClassName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity");
                startActivity(i);
                System.gc();
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        AppUtil.getStoreUri(getApplicationContext()
                                .getPackageName()));
                startActivity(intent);
            }
            break;
        case R.id.rl_feedback:
            // ACTION_SEND with type message/rfc822 limits the chooser to apps that handle email.
            // The chooser title comes from a string resource.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, "");
            // the mail subject
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_CC, "");
            // Replaces the EXTRA_EMAIL value set above, because an Intent keeps only the last
            // value put for a key. Recipients are expected as a String array.
            email.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
            email.putExtra(Intent.EXTRA_TEXT, "");
            email.setType("message/rfc822");
            startActivity(Intent.createChooser(email,
                    getString(R.string.chose_the_software_to_send_email)));
            break;
        case R.id.rl_about:
            Intent about = new Intent(this, AboutActivity.class);
            startActivity(about);
            break;
        case R.id.rl_privacy:
            try {
                // If building the URI or starting the viewer fails, the stack trace is only
                // printed. The screen stays open and the user sees nothing.
                final Uri uri = AppUtil.getPrivacyUri(this);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                System.gc();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.img_short_off_on:

            // The field is flipped first. The new value then decides both the image and whether
            // the shortcut is added or removed.
            isOn_short = !isOn_short;
            if (isOn_short) {
                shortcutSwitch.setImageResource(R.drawable.switch_on);
                AppSettings.ensureShortcut(this);
            } else {
                shortcutSwitch.setImageResource(R.drawable.switch_off);
                AppSettings.removeShortcut(this);
            }
            break;
        case R.id.img_off_on:
            // The new state is the negation of the stored setting, not of a field. It therefore
            // stays correct even if the setting changed while this screen was open.
            boolean isOn_main = !AppSettings.restoreLockSwitch(this
                    .getApplicationContext());
            if (isOn_main) {
                mainSwitch.setImageResource(R.drawable.switch_on);
                AppSettings.setLockSwitch(this, true);
            } else {
                mainSwitch.setImageResource(R.drawable.switch_off);
                AppSettings.setLockSwitch(this, false);
            }

            // Sends an analytics event that carries the country from locationInfo and the new
            // state as the string "true" or "false".
            HashMap<String, String> condition = new HashMap<String, String>();
            condition.put("country",
                    locationInfo.getLocation());
            condition
                    .put("boost_charging", isOn_main + "");
            MobclickAgent.onEvent(this,
                    "entry_setting_activity_switch_count", condition);
            break;
        case R.id.img_apkclean_off_on:
            isOn_apk = !isOn_apk;
            if (isOn_apk) {
                apkCleanSwitch.setImageResource(R.drawable.switch_on);
            } else {
                apkCleanSwitch.setImageResource(R.drawable.switch_off);
            }
            // The setting is saved after the image changes, with the same value, so what is stored
            // matches what is shown.
            AppSettings.setApkCleanSwitch(this, isOn_apk);
            break;
        case R.id.img_unlock_off_on:
            isOn_unlock = !isOn_unlock;
            if (isOn_unlock) {
                unlockSwitch.setImageResource(R.drawable.switch_on);
            } else {
                unlockSwitch.setImageResource(R.drawable.switch_off);
            }
            // The unlock switch writes to its stored setting, which is the same one initViews
            // reads.
            AppSettings.setUnlockCleanSwitch(this, isOn_unlock);
            break;
        case R.id.img_notification_off_on:
            // The new state leaves this screen only through the posted event. Whatever subscribes
            // to NotificationSwitchEvent decides what to do with it.
            isOn_notification = !isOn_notification;
            if (isOn_notification) {
                notificationSwitch.setImageResource(R.drawable.switch_on);
            } else {
                notificationSwitch.setImageResource(R.drawable.switch_off);
            }
            // broadcast the notification switch state
            final NotificationSwitchEvent flagHolder = new NotificationSwitchEvent();
            flagHolder.setEnabled(isOn_notification);
            EventBus.getDefault()
                    .post(flagHolder);
            break;
        default:
            break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        {
            try {
                Log.d("Almighty Clean",
                        Log.getStackTraceString(new LinkageError()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
