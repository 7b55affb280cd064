/*
 * Keeps one static Toast built from the application-wide context, so each new message replaces the
 * one still showing instead of queueing behind it.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.widget.Toast;

import com.brisarel.cherish.almighty.clean.main.App;

public final class ToastHelper {

    static Toast toast;

    /***
     * Shows a long toast, cancelling the previous one
     */
    public static void showToast(int message){
        if(toast!=null)
            toast.cancel();

        toast = Toast.makeText(App.context, message, Toast.LENGTH_LONG);
        toast.show();
    }

}
