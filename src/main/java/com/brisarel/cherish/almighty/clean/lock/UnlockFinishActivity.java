/*
 * Result page shown after unlock cleaning. It supplies the title string and ad position 10 to
 * BaseFinishActivity, and stores a time-derived value on App when its data is set up.
 */
package com.brisarel.cherish.almighty.clean.lock;

import android.util.Log;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseFinishActivity;
import com.brisarel.cherish.almighty.clean.main.App;

/**
 * 解锁清理完成后的结果页面
 */

public class UnlockFinishActivity extends BaseFinishActivity{

    @Override
    public int getTitleTextId() {
        return R.string.unlock;
    }

    @Override
    public void initData() {
        try{Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));}catch(Exception e){e.printStackTrace();}
        // The current millis mod 104,857,600, plus 10,485,760. For example, a remainder of
        // 5,242,880 stores 15,728,640, and the result always lies between 10,485,760 and
        // 115,343,359.
        App.getInstance().setFakeDataPbClean(System.currentTimeMillis() % (100L * 1048576L) + 10L * 1048576L);
    }

    @Override
    public int getAdPosition() {
        return 10;
    }
}
