/*
 * Starts ClearMemoryService at once and keeps the spinning scan image on screen for a fixed 1.5
 * seconds, whatever the service does in that time. It then passes the simple class names of this
 * screen and of QuickFinishActivity as the from and to extras, so StartupActivity knows where to
 * go next.
 */
package com.brisarel.cherish.almighty.clean.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;

/**
 * Opened by the home-screen shortcut: has ClearMemoryService stop the background apps, shows the
 * scan animation, then goes through StartupActivity to QuickFinishActivity.
 */
public class QuickCleanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_clean);
        startService(new Intent(this, ClearMemoryService.class));

        final ImageView scanImage = findViewById(R.id.iv_quick_clean);
        scanImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_scan));
        scanImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed runnable still runs if the user leaves within the 1.5 seconds; this
                // check stops a screen that is finishing from opening the next one.
                if (!isFinishing()) {
                    Intent intent = new Intent(QuickCleanActivity.this, StartupActivity.class);
                    intent.putExtra("from", QuickCleanActivity.class.getSimpleName());
                    intent.putExtra("to", QuickFinishActivity.class.getSimpleName());
                    startActivity(intent);
                    finish();
                }
            }
        }, 1500);
    }
}
