package com.melrinor.clean.ggcl.internal.scheduler;

import android.content.Context;
import android.util.SparseArray;

import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.external.logging.EventReporter;
import com.melrinor.clean.ggcl.external.logging.Logger;
import com.melrinor.clean.ggcl.internal.oter.StringDecryptor;

import java.util.HashMap;

public class TaskScheduler {
    private Context context;
    private HashMap<Placement, AdLoader> pendingItems = new HashMap<Placement, AdLoader>();
    private HashMap<Placement, Long> expireTimes = new HashMap<Placement, Long>();
    private HashMap<Placement, SparseArray<AdLoadListener>> callbacksByKey = new HashMap<Placement, SparseArray<AdLoadListener>>();

    AdLoadListener callback = new AdLoadListener() {
        @Override
        public void onError(AdLoader task, AdSource source, String message) {
            recordExpire(task);
            source.setType(task.getType());
            RequestManager.reportError(task.getType(), source, message);
            SparseArray<AdLoadListener> callbacks = getCallbacks(task);
            callbacksByKey.remove(task.getPlacement());
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.valueAt(i).onError(task, source, message);
            }
        }

        @Override
        public void onFailed(AdLoader task) {
            pendingItems.remove(task.getPlacement());
            SparseArray<AdLoadListener> callbacks = getCallbacks(task);
            callbacksByKey.remove(task.getPlacement());
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.valueAt(i).onFailed(task);
            }
        }

        @Override
        public void onLoaded(AdLoader task, AdSource source) {
            recordExpire(task);
            source.setType(task.getType());
            RequestManager.reportLoaded(task.getType(), source);
            SparseArray<AdLoadListener> callbacks = getCallbacks(task);
            callbacksByKey.remove(task.getPlacement());
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.valueAt(i).onLoaded(task, source);
            }
        }

        private void recordExpire(AdLoader task) {
            pendingItems.remove(task.getPlacement());
            long expire = task.getExpireDuration();
            if (expire != 0) {
                expireTimes.put(task.getPlacement(), expire + System.currentTimeMillis());
            }
        }

        SparseArray<AdLoadListener> getCallbacks(AdLoader task) {
            SparseArray<AdLoadListener> callbacks = callbacksByKey.get(task.getPlacement());
            if (callbacks == null) {
                callbacks = new SparseArray<AdLoadListener>();
                callbacksByKey.put(task.getPlacement(), callbacks);
            }
            return callbacks;
        }

    };


    public TaskScheduler(Context context) {
        this.context = context;
    }

    public boolean hasPending(Placement placement) {
        return pendingItems.containsKey(placement);
    }

    void dispatch(AdLoader task) {
        if (expireTimes.containsKey(task.getPlacement())) {
            if (System.currentTimeMillis() < expireTimes.get(task.getPlacement())) {
                Logger.logWarning(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + EventReporter.getActionName(task.getType()) + StringDecryptor.decrypt(""));
                callback.onFailed(task);
                return;
            } else {
                expireTimes.remove(task.getPlacement());
            }
        }

        pendingItems.put(task.getPlacement(), task);
        task.loadIfAllowed(context, callback);

        Logger.logWarningAgain(StringDecryptor.decrypt(""), task.getClass().getSimpleName() + StringDecryptor.decrypt("") + task.getPlacement().toString() + StringDecryptor.decrypt("") + pendingItems.containsKey(task.getPlacement()));
    }

    void addCallback(Placement placement, int type, AdLoadListener callback) {
        SparseArray<AdLoadListener> callbacks = callbacksByKey.get(placement);
        if (callbacks == null) {
            callbacks = new SparseArray<AdLoadListener>();
            callbacksByKey.put(placement, callbacks);
        }
        callbacks.put(type, callback);
    }
}
