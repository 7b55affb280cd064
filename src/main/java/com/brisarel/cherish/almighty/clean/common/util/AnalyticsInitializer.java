/*
 * Adds Umeng session tracking to every activity by registering one lifecycle callback on the
 * application, so no screen needs tracking code of its own. Only resume and pause are passed on,
 * each to the matching MobclickAgent call, and the other callbacks are empty. Each call to init
 * registers another callback, so calling it twice in a process would double every report.
 */
package com.brisarel.cherish.almighty.clean.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng session statistics: every screen of the app reports its resume and pause.
 */
public class AnalyticsInitializer {

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                MobclickAgent.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MobclickAgent.onPause(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
