/*
 * Hosts the NumberPasswordView that sets the app-lock password. Once the view reports completion,
 * it opens BookmarkListActivity with CLEAR_TOP and the incoming from extra, then finishes. It
 * stores true under is_password_set on creation. Back, or a tap on the title bar, returns to
 * MainActivity first when the source is toolbar or lock.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.browser.bookmark.BookmarkListActivity;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.main.MainActivity;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private NumberPasswordView passwordView;
    private int pwdStep = 1;
    private String fromSource = "";

    /**
     * Launches without a from extra, so fromSource ends up null and back skips the MainActivity
     * redirect.
     */
    public static void start(Activity activity, int reqId) {
        activity.startActivity(new Intent(activity, SetPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_password_set);

        Intent intent = getIntent();
        fromSource = intent.getStringExtra("from");
        try {
            // Logs the current call stack at debug level by building an error that is never
            // thrown, just for its trace.
            Log.d("Almighty Clean", Log.getStackTraceString(new NoSuchFieldError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtil.setBoolean(this, "is_password_set", true);
        Log.e("fromFlag", "" + passwordView);

        findViewById(R.id.rl_title).setOnClickListener(this);
        passwordView = findViewById(R.id.cv_password);
        // A false completion is ignored, so the screen stays open until the view reports a
        // completed entry.
        passwordView.setCompletedListener(new NumberPasswordView.OnCompletedListener() {
            @Override
            public void onCompleted(boolean completed) {
                if (completed) {
                    Intent intent = new Intent(SetPasswordActivity.this, BookmarkListActivity.class);
                    // If a bookmark list is already in the task, CLEAR_TOP drops the activities
                    // above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", fromSource);
                    startActivity(intent);
                    finish();
                    Log.e("fromFlag", "" + String.valueOf(passwordView));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
        }
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new NoSuchFieldError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
