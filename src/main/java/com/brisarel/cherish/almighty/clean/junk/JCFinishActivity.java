package com.brisarel.cherish.almighty.clean.junk;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseFinishActivity;

/**
 * Result page of the junk clean; BaseFinishActivity's header shows the "size" extra.
 */
public class JCFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleTextId() {
        return R.string.b_jc_title;
    }

    @Override
    public void initData() {
    }

    @Override
    public int getAdPosition() {
        return 3;
    }
}
