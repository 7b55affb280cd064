/*
 * Records which broadcast arrived in App.serviceFlag, 3 for the custom start_support_service
 * action and 2 for any other action, then starts SecuritySupportService.
 */
package com.brisarel.cherish.almighty.clean.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brisarel.cherish.almighty.clean.main.App;

public class BootServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.brisarel.cherish.almighty.clean.start_support_service")) {
            App.serviceFlag = 3;
            try {
                Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            App.serviceFlag = 2;
        }
        // The flag is written before startService is called.
        Intent serviceIntent = new Intent(context, SecuritySupportService.class);
        context.startService(serviceIntent);
    }
}
