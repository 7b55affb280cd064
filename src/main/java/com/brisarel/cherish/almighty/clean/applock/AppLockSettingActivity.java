/*
 * Lock settings screen with a switch row and a row that opens SetPasswordActivity. The switch
 * toggles AppLockService through AppLockManager, and its image shows whether the service is
 * running when the screen opens and after each toggle.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;

public class AppLockSettingActivity extends Activity implements View.OnClickListener {

    private TextView titleText = null;
    private ImageButton settingButton = null;
    private ImageView backButton = null;
    private ImageView lockSwitchImage = null;

    private RelativeLayout lockServiceLayout = null;
    private RelativeLayout resetPasswordLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock);

        initViews();
        Log.e("tv_title", "" + titleText);
        refreshSwitchState();
    }

    /**
     * 刷新app锁开关状态
     */
    private void refreshSwitchState() {
        // The image follows the service's actual running state from AppLockManager rather than any
        // stored setting.
        if (AppLockManager.getInstance().isServiceRunning(AppLockSettingActivity.this,
                AppLockService.class.getName())) {
            lockSwitchImage.setImageResource(R.drawable.switch_on);
            Log.e("tv_title", "" + titleText);
        } else {
            lockSwitchImage.setImageResource(R.drawable.switch_off);
        }
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        settingButton = findViewById(R.id.ib_setting);
        backButton = findViewById(R.id.iv_back);
        lockSwitchImage = findViewById(R.id.iv_applock);

        lockServiceLayout = findViewById(R.id.rl_lock_service);
        resetPasswordLayout = findViewById(R.id.rl_reset_password);

        Log.e("tv_title", "" + titleText);
        // The settings button is hidden on this screen.
        settingButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        lockServiceLayout.setOnClickListener(this);
        resetPasswordLayout.setOnClickListener(this);
    }

    /**
     * 改变app锁状态（开启或关闭Service）
     */
    public void changeApplockStatus() {

        // Each tap re-checks whether the service is running and does the opposite. The image is
        // set right after the call, without checking again.
        if (AppLockManager.getInstance().isServiceRunning(AppLockSettingActivity.this,
                AppLockService.class.getName())) {
            AppLockManager.getInstance().stopAppLock(AppLockSettingActivity.this);
            lockSwitchImage.setImageResource(R.drawable.switch_off);
            Log.e("tv_title", "" + titleText);

        } else {
            AppLockManager.getInstance().startAppLock(AppLockSettingActivity.this);
            lockSwitchImage.setImageResource(R.drawable.switch_on);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_lock_service:
                changeApplockStatus();
                break;
            case R.id.rl_reset_password:
                // 对应密码页面
                Log.e("tv_title", "" + titleText);
                Intent intent = new Intent(this, SetPasswordActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }
    }
}
