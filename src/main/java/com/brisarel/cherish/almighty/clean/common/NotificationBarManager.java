/*
 * Keeps an ongoing status-bar notification with shortcut buttons in step with a stored on/off
 * switch and with battery broadcasts. getInstance creates one instance per process for the owning
 * service, and that instance registers a receiver for battery changes, the close button and two
 * refresh actions. Every refresh request becomes message 1 on the handler, delayed by 500 ms. When
 * the message runs, the handler rebuilds the notification if the switch is on and cancels it if
 * the switch is off. The close broadcast turns the switch off, so later refreshes keep the
 * notification hidden, and destroy tears all of this down.
 */
package com.brisarel.cherish.almighty.clean.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.main.AdConfigChecker;
import com.brisarel.cherish.almighty.clean.main.App;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;
import com.brisarel.cherish.almighty.clean.smanager.AppManageActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class NotificationBarManager
{
    private static NotificationBarManager instance = null;

    /**
     * The package name is appended so the close broadcast belongs to this app. Because the static
     * initializer reads App.context, App.context must be set before this class is first used.
     */
    private static final String CLOSE_ACTION = "close_notifyation" + App.context.getPackageName();

    /**
     * The owning service is the Context used for the receiver, the resources, the PendingIntents
     * and the notification manager.
     */
    private SecuritySupportService service;

    /**
     * True when the last battery broadcast reported a status of charging or full.
     */
    private boolean charging = false;

    private long startTime = 0;

    /**
     * Battery temperature from the last broadcast, scaled to at most 100. App.batteryTemperature
     * keeps the unscaled value.
     */
    private int temperature;

    private final BroadcastReceiver statusReceiver = new StatusReceiver(this);

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * manager, so that thread must have a Looper.
     */
    private Handler handler = new NotifyHandler(this);

    private NotificationBarManager(SecuritySupportService service)
    {
        this.service = service;
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and queues a refresh immediately.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("com.notifications.intent.action.ButtonClick");
        intentFilter.addAction("stop_trickle_action");
        intentFilter.addAction("update_countdown_action");
        intentFilter.addAction(CLOSE_ACTION);
        // The receiver is registered before the first refresh is scheduled, so close and battery
        // broadcasts are caught from the start.
        this.service.registerReceiver(statusReceiver, intentFilter);
        if (AdConfigChecker.isNotificationEnabled(this.service))
        {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Builds the whole notification from scratch on every call and posts it under id 10002, which
     * replaces any earlier notification with that id. Each shortcut opens StartupActivity with
     * from=toolbar and a to extra holding the simple class name of the target activity.
     */
    private void showNotification()
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.service);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setWhen(startTime);
        RemoteViews contentView = new RemoteViews(service.getPackageName(), R.layout.notification_bar);
        contentView.setImageViewResource(R.id.imageView, R.drawable.logo);
        contentView.setTextViewText(R.id.optimize_text, service.getResources().getString(R.string.notifybar_clean));
        Intent mainIntent = new Intent(service, StartupActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // replaces any existing task for that activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.putExtra("from", "toolbar");
        mainIntent.putExtra("to", MainActivity.class.getSimpleName());
        // The four activity Intents differ only in their extras. Distinct request codes (1, 2, 5
        // and 6) keep them apart; with equal codes, FLAG_UPDATE_CURRENT would make them share one
        // PendingIntent carrying the last extras.
        contentView.setOnClickPendingIntent(R.id.liner_main, PendingIntent.getActivity(service, 1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent boostIntent = new Intent(service, StartupActivity.class);
        boostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        boostIntent.putExtra("from", "toolbar");
        boostIntent.putExtra("to", PBActivity.class.getSimpleName());
        contentView.setOnClickPendingIntent(R.id.liner_memory_speed, PendingIntent.getActivity(service, 2, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent junkIntent = new Intent(service, StartupActivity.class);
        junkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        junkIntent.putExtra("from", "toolbar");
        junkIntent.putExtra("to", JCActivity.class.getSimpleName());
        contentView.setOnClickPendingIntent(R.id.liner_rubbish_clean, PendingIntent.getActivity(service, 5, junkIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent appManagerIntent = new Intent(service, StartupActivity.class);
        appManagerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appManagerIntent.putExtra("from", "toolbar");
        appManagerIntent.putExtra("to", AppManageActivity.class.getSimpleName());
        contentView.setOnClickPendingIntent(R.id.notify_appmanager , PendingIntent.getActivity(service,6,appManagerIntent,PendingIntent.FLAG_UPDATE_CURRENT));
        Intent closeIntent = new Intent(CLOSE_ACTION);
        // This uses request code 6, like the app manager shortcut, but broadcast and activity
        // PendingIntents are kept apart, so neither replaces the other.
        contentView.setOnClickPendingIntent(R.id.fl_close, PendingIntent.getBroadcast(service, 6, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setContent(contentView);
        builder.setSmallIcon(R.drawable.notification_logo);
        Notification notification= builder.build();
        // The assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone, which
        // stops the user from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelNotification uses the same id, 10002, and the two must match.
        notificationManager.notify(10002, notification);
    }

    /**
     * Creates the instance lazily. Later calls return the existing instance and ignore the service
     * argument. After destroy, the next call builds a fresh instance and registers a new receiver.
     */
    static NotificationBarManager getInstance(SecuritySupportService service)
    {
        if (NotificationBarManager.instance != null)
        {
            return NotificationBarManager.instance;
        }
        NotificationBarManager.instance = new NotificationBarManager(service);
        return NotificationBarManager.instance;
    }

    private void cancelNotification()
    {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10002);
    }

    /**
     * The switch is saved first because the delayed refresh reads it again. Turning off cancels
     * the notification at once; turning on posts it after 500 ms through the handler.
     */
    void setNotificationEnabled(boolean isEnabled)
    {
        if (!isEnabled)
        {
            AppSettings.setNotificationSwitch(service, false);
            cancelNotification();
        }
        else
        {
            AppSettings.setNotificationSwitch(service, true);
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    private void refreshNotification()
    {
        // The check passes only above API 14, so on older versions a refresh does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (AppSettings.isNotificationSwitchOn(service))
            {
                // Any exception from building or posting is printed and swallowed, so one failed
                // refresh does not crash the handler's thread.
                try {
                    showNotification();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                cancelNotification();
            }
        }
    }

    /**
     * Clearing instance lets a later getInstance start over. Removing message 1 stops a queued
     * refresh from re-posting after the cancel. unregisterReceiver throws when the receiver is not
     * registered, and the catch absorbs that, so a second destroy call does no harm.
     */
    public void destroy()
    {
        instance = null;
        handler.removeMessages(1);
        cancelNotification();
        try
        {
            service.unregisterReceiver(statusReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A static nested class that holds the manager as an explicit field. Nothing merges queued
     * messages, so several requests within 500 ms each rebuild the notification.
     */
    private static class NotifyHandler extends Handler
    {
        final NotificationBarManager outer;

        NotifyHandler(NotificationBarManager outer)
        {
            this.outer = outer;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    // AdConfigChecker is checked again when the message runs, so the gate also
                    // covers refreshes queued by broadcasts and by setNotificationEnabled.
                    if (AdConfigChecker.isNotificationEnabled(App.context))
                    {
                        this.outer.refreshNotification();
                    }
                    break;
            }
        }
    }

    /**
     * Handles the close action first. Every other handled action ends by queuing a delayed
     * refresh.
     */
    class StatusReceiver extends BroadcastReceiver
    {
        final NotificationBarManager outer;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // TextUtils.equals accepts a null action.
            if (TextUtils.equals(action, CLOSE_ACTION))
            {
                // Cancelling and the analytics event, which carries the location string under
                // "country", happen only while a static instance exists.
                if (NotificationBarManager.instance != null)
                {
                    NotificationBarManager.instance.cancelNotification();
                    LocationInfoBean locationBean = new LocationInfoBean(App.context);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("country", locationBean.getLocation());
                    MobclickAgent.onEvent(App.context, "notifybar_close_notification_count", map);
                }
                // The switch is turned off even when no instance exists, so any refresh already
                // queued cancels the notification instead of showing it again.
                AppSettings.setNotificationSwitch(context, false);
            }
            else
            {
                switch (action)
                {
                    case Intent.ACTION_BATTERY_CHANGED:
                        // If the temperature extra is missing, the reading is 0, and the scaling
                        // loop below is skipped.
                        this.outer.temperature = intent.getIntExtra("temperature", 0);
                        // App.batteryTemperature gets the raw reading, before any scaling.
                        App.batteryTemperature = this.outer.temperature;
                        // Scale the raw reading down until it is at most 100
                        if (this.outer.temperature > 0)
                        {
                            // For example, 350 becomes 35. A reading of 1005 becomes 100 and then
                            // stops, because the test is strictly greater than 100.
                            while (this.outer.temperature > 100)
                            {
                                this.outer.temperature /= 10;
                            }
                        }
                        // A missing status extra counts as BATTERY_STATUS_UNKNOWN, which means not
                        // charging.
                        switch (intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN))
                        {
                            case BatteryManager.BATTERY_STATUS_CHARGING:
                            case BatteryManager.BATTERY_STATUS_FULL:
                                this.outer.charging = true;
                                break;
                            default:
                                this.outer.charging = false;
                        }
                        int chargePlug;
                        if (this.outer.charging)
                        {
                            chargePlug = intent.getIntExtra("plugged", 1);
                            switch (chargePlug)
                            {
                                case BatteryManager.BATTERY_PLUGGED_AC:
                                    break;
                                case BatteryManager.BATTERY_PLUGGED_USB:
                                    break;
                            }
                        }
                        // A refresh is queued for every battery broadcast, even when nothing the
                        // notification shows has changed.
                        this.outer.handler.sendEmptyMessageDelayed(1, 500);
                        return;
                    // These actions only queue a refresh. showNotification reads no broadcast
                    // extras.
                    case "update_countdown_action":
                        this.outer.handler.sendEmptyMessageDelayed(1, 500);
                        break;
                    case "stop_trickle_action":
                        this.outer.handler.sendEmptyMessageDelayed(1, 500);
                        break;

                }
            }
        }

        StatusReceiver(NotificationBarManager outer)
        {
            this.outer = outer;
        }
    }
}
