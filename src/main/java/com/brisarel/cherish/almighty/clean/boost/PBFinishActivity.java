package com.brisarel.cherish.almighty.clean.boost;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseFinishActivity;

/**
 * Result page of the phone boost; BaseFinishActivity's header shows the "size" extra.
 */
public class PBFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleTextId() {
        return R.string.b_pb_title;
    }

    @Override
    public void initData() {
    }

    @Override
    public int getAdPosition() {
        return 2;
    }
}
