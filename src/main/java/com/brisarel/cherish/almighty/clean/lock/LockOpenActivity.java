/*
 * Asks the user to turn the lock-screen feature on. The ok button sets the lock switch to true in
 * AppSettings, reports a Umeng event carrying only the country, and closes. The cancel icon and
 * the back key both close the screen without changing the switch.
 */
package com.brisarel.cherish.almighty.clean.lock;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.main.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LockOpenActivity extends BaseActivity implements View.OnClickListener {

    private static final String screenName = LockOpenActivity.class.getSimpleName();
    private LocationInfoBean locationInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);

        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}
        // Created in onCreate so that the ok handler can read the country on the first click.
        locationInfo = new LocationInfoBean(this);
        initViews();
        App.instance.setScreenName(screenName);
    }

    private void initViews() {
        ImageView cancel = findViewById(R.id.cancel_button);
        TextView ok = findViewById(R.id.ok_button);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                // The setting is written before the event is sent, so it is saved regardless of
                // the analytics outcome.
                AppSettings.setLockSwitch(LockOpenActivity.this, true);
                HashMap<String, String> map = new HashMap<>();
                map.put("country", locationInfo.getLocation());
                MobclickAgent.onEvent(LockOpenActivity.this,"entry_lockopen_activity_ok_btn_count", map);
                finish();
                break;
            case R.id.cancel_button:
                finish();
                break;
        }
    }

    /**
     * Back behaves like the cancel icon: the screen closes and the lock switch is left as it was.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}
    }
}
