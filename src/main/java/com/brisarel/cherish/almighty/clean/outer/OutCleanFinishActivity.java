/*
 * Fills in the finish screen that BaseFinishActivity drives. It supplies the outclean title, ad
 * position 9, and, in initData, a byte count stored on App.
 */
package com.brisarel.cherish.almighty.clean.outer;

import android.util.Log;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseFinishActivity;
import com.brisarel.cherish.almighty.clean.main.App;

public class OutCleanFinishActivity extends BaseFinishActivity {



	@Override
	public int getTitleTextId() {
		return R.string.outclean;
	}

	@Override
	public void initData() {
		try {
			Log.d("Almighty Clean",
					Log.getStackTraceString(new LinkageError()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The value is 10 MiB plus the current time in milliseconds modulo 100 MiB, so it lies
		// between 10 MiB and just under 110 MiB.
		App.getInstance().setFakeDataPbClean(10*
				1048576L + System.currentTimeMillis()
				% (100 * 1048576L));
		}

	@Override
	public int getAdPosition() {
		return 9;
	}

}
