/*
 * Manages the lock screen's lifetime and its buttons. onCreate sets LockScreenLauncher.isShowing,
 * clears LockFlags.skipClean and registers the finish receiver; onDestroy removes the receiver and
 * resets the flag. Each shortcut except turn off sets skipClean, starts its target in a new task
 * and closes this screen. Turn off instead waits for LockCloseActivity's result.
 */
package com.brisarel.cherish.almighty.clean.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.applock.AppLockActivity;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;
import com.brisarel.cherish.almighty.clean.smanager.AppManageActivity;

/**
 * The lock screen that LockMonitor opens on screen-on and power-connected. It offers phone boost,
 * junk clean and app manager (through StartupActivity with from=lock), the app lock, and "turn
 * off" (LockCloseActivity; its result 2 means the switch was turned off). It closes on the
 * action_finish_quick_charging broadcast.
 */
public class LockScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action that closes this screen when broadcast; the receiver below listens for it from
     * onCreate until onDestroy.
     */
    public static final String ACTION_FINISH = "com.brisarel.cherish.almighty.clean.action_finish_quick_charging";

    /**
     * Request code that matches LockCloseActivity's result in onActivityResult.
     */
    private static final int REQUEST_TURN_OFF = 1;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the reset in onDestroy, so the flag is true for this activity's whole
        // lifetime.
        LockScreenLauncher.isShowing = true;
        // A new lock screen starts with no shortcut chosen; each shortcut sets the flag again just
        // before leaving.
        LockFlags.skipClean = false;
        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_screen);
        findViewById(R.id.btn_lock_boost).setOnClickListener(this);
        findViewById(R.id.btn_lock_junk).setOnClickListener(this);
        findViewById(R.id.btn_lock_app_manager).setOnClickListener(this);
        findViewById(R.id.btn_lock_app_lock).setOnClickListener(this);
        findViewById(R.id.tv_lock_turn_off).setOnClickListener(this);
        registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lock_boost:
                openThroughStartup(PBActivity.class.getSimpleName());
                break;
            case R.id.btn_lock_junk:
                openThroughStartup(JCActivity.class.getSimpleName());
                break;
            case R.id.btn_lock_app_manager:
                openThroughStartup(AppManageActivity.class.getSimpleName());
                break;
            case R.id.btn_lock_app_lock:
                // The app lock opens directly rather than through StartupActivity, but it carries
                // the same from=lock extra.
                LockFlags.skipClean = true;
                Intent lockIntent = new Intent(this, AppLockActivity.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.putExtra("from", "lock");
                startActivity(lockIntent);
                // Closing after the choice keeps the lock screen from staying behind the opened
                // screen.
                finish();
                break;
            case R.id.tv_lock_turn_off:
                startActivityForResult(new Intent(this, LockCloseActivity.class), REQUEST_TURN_OFF);
                break;
        }
    }

    /**
     * StartupActivity waits for the keyguard to go, then opens the target.
     */
    private void openThroughStartup(String target) {
        // Set before the start so that the unlock clean is already told to stay away when the
        // target appears.
        LockFlags.skipClean = true;
        Intent intent = new Intent(this, StartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "lock");
        intent.putExtra("to", target);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED (0) from a back press, leaves the lock screen
        // up.
        if (requestCode == REQUEST_TURN_OFF && resultCode == 2) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver is tied to this activity's lifetime.
        unregisterReceiver(finishReceiver);
        LockScreenLauncher.isShowing = false;
    }
}
