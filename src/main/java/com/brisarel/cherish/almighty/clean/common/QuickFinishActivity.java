package com.brisarel.cherish.almighty.clean.common;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.main.App;

/**
 * Result screen of the quick clean.
 */
public class QuickFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleTextId() {
        return R.string.c_quick_clean;
    }

    @Override
    public void initData() {
        // Like the other clean results: 10 MiB plus the current millis modulo 100 MiB.
        App.getInstance().setFakeDataPbClean(System.currentTimeMillis() % (100L * 1048576L) + 10L * 1048576L);
    }

    /**
     * Position 6 is configured like the other result screens (9, 10) and used by no other screen.
     */
    @Override
    public int getAdPosition() {
        return 6;
    }
}
