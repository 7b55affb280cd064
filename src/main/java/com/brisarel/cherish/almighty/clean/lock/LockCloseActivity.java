/*
 * Lets the user turn the lock-screen feature off. onCreate reads the optional "start_from" extra
 * and builds the location helper before any click can arrive. Tapping disable clears the lock
 * switch in AppSettings, sends a Umeng event tagged with country and start source, sets result
 * code 2 and closes. "Not now" closes without touching the setting or the result.
 */
package com.brisarel.cherish.almighty.clean.lock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.melrinor.clean.ggcl.internal.net.DebugLog;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.main.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LockCloseActivity extends BaseActivity implements View
        .OnClickListener{

    private static final String screenName = LockCloseActivity.class.getSimpleName();
    /**
     * Taken from the launching intent and null when the extra is absent; a null is then put into
     * the event map as is.
     */
    private String startFrom;

    private LocationInfoBean locationInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_off);
        locationInfo = new LocationInfoBean(this);
        startFrom = getIntent().getStringExtra("start_from");
        initViews();
        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}
        App.instance.setScreenName(screenName);
    }

    private void initViews() {
        TextView mDisable = findViewById(R.id.tv_disable);
        LinearLayout mNotNow= findViewById(R.id.ll_not_now);
        mDisable.setOnClickListener(this);
        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}
        mNotNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disable:
                // The switch is cleared first, so the setting changes even if the later analytics
                // call fails.
                AppSettings.setLockSwitch(LockCloseActivity.this, false);
                HashMap<String, String> map = new HashMap<>();
                map.put("country", locationInfo.getLocation());
                map.put("start_from", startFrom);
                MobclickAgent.onEvent(LockCloseActivity.this,"entry_lockclose_activity_disable_count", map);
                Intent intent = new Intent();
                // A caller that used startActivityForResult sees 2 only on this path; the "not
                // now" path leaves the default cancelled result.
                setResult(2, intent);
                // Appending "" turns a null startFrom into the text "null", so the log always gets
                // a non-null string.
                DebugLog.log("startFrom", startFrom + "");
                finish();
                break;
            case R.id.ll_not_now:
                finish();
                break;
        }
    }
}
