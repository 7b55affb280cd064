// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): takes the init call and
// logs it. No network.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init key " + appKey + " channel " + channel + " device type " + deviceType);
    }
}
