/*
 * Shows the About screen. It inflates its layout, puts the version name from AppUtil into the
 * version text, and closes when the title row is tapped. The activity serves as its own click
 * listener.
 */
package com.brisarel.cherish.almighty.clean.more;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;

/**
 * Activity of About
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout titleLayout;// layout of title
    private TextView versionNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        titleLayout = findViewById(R.id.ll_title);
        // The click is handled in onClick below, where the title row's id is the only case and
        // calls finish(). Taps on any other view do nothing.
        titleLayout.setOnClickListener(this);

        try {
            Log.d("Almighty Clean",
                    Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionNameView = findViewById(R.id.tv_version_name);
        versionNameView.setText(AppUtil.getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_title:
            finish();
            break;
        }

    }

}
