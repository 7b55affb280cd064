package com.melrinor.clean.ggcl.internal.scheduler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.external.logging.EventReporter;
import com.melrinor.clean.ggcl.external.logging.Logger;
import com.melrinor.clean.ggcl.internal.ad.AdFactory;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoadListener;
import com.melrinor.clean.ggcl.internal.advert.base.AdLoader;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.loader.AdListLoader;
import com.melrinor.clean.ggcl.internal.oter.StringDecryptor;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestManager {
    public static final String EVENT_START = StringDecryptor.decrypt("");
    public static final String EVENT_FAILURE = StringDecryptor.decrypt("");

    private Context context;
    private static ItemPool itemPool = new ItemPool();
    private TaskScheduler scheduler;

    public RequestManager(Context context) {
        this.context = context;
        scheduler = new TaskScheduler(this.context);
    }

    public static void reportLoaded(int type, AdSource source) {
        EventReporter.reportStateStart(source);
        source.setLoadTime(System.currentTimeMillis());
        itemPool.addItem(source);
        EventReporter.reportEventWithTypes(type, source.getPlacement().getPlacementType(), source.getPlacement().getFormat());
    }

    public static void reportError(int type, AdSource source, String message) {
        EventReporter.reportStateWithMessage(source, message);
        EventReporter.reportEventWithText(type, source.getPlacement().getPlacementType(), source.getPlacement().getFormat(), message);
    }

    public static void reportClosed(AdSource source) {
        EventReporter.reportStateEnd(source);
        EventReporter.reportEventWithDetail(source.getType(), source.getPlacement().getPlacementType(), source.getPlacement().getFormat());

        itemPool.removeItem(source);

        CloseCallback callback = closeCallbacks.get(source.getType());
        if (callback != null) {
            callback.onClose();
        }
    }

    public static void reportShown(AdSource source) {
        EventReporter.reportStateResult(source);
        EventReporter.reportEventWithLong(source.getType(), source.getPlacement().getPlacementType(), source.getPlacement().getFormat(), source.getExpireTime());

        source.setExpireTime(System.currentTimeMillis());

        ReleaseCallback callback  = releaseCallbacks.get(source.getType());
        if (callback != null) {
            callback.onRelease();
        }

        switch (source.getPlacement().getPlacementType()) {
        case 2:
        case 8:
        case 12:
            AppSettings.incrementCounter(2);
            itemPool.removeItem(source);
            break;
        case 3:
        case 9:
            AppSettings.incrementCounter(3);
            break;
        }

        if (source.getPlacement().getFormat() == 4) {
            itemPool.removeItem(source);
        }
    }

    public static void reportDismissed(AdSource source) {
        EventReporter.buildEventKey(source.getType(), source.getPlacement().getPlacementType(), source.getPlacement().getFormat());

        FinishCallback callback = finishCallbacks.get(source.getType());
        if (callback != null) {
            callback.onFinish();
        }
    }


    public void startRequest(final int type) {
        if (!AppUtil.isRequestAllowed(context)) {
            return;
        }

        itemPool.trimItems();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.logWarningAgain(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + EventReporter.getActionName(type));

                final ArrayList<Placement> list = AdListLoader.loadAdItems(type);
                if (list == null || list.size() <= 0) {
                    return;
                }

                final AtomicInteger nextPos = new AtomicInteger(0);

                // load on ui thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        requestNext(type, list, nextPos, new AdLoadListener() {
                            @Override
                            public void onError(AdLoader task, AdSource source, String message) {
                                requestNext(type, list, nextPos, this);
                            }

                            @Override
                            public void onFailed(AdLoader task) {
                                requestNext(type, list, nextPos, this);
                            }

                            @Override
                            public void onLoaded(AdLoader task, AdSource source) {
                                ResultCallback callback = resultCallbacks.get(type);
                                if (callback != null) {
                                    callback.onResult(source);
                                }
                            }
                        });
                    }
                });
            }
        }).start();

    }

    private void requestNext(int type, ArrayList<Placement> list, AtomicInteger nextPos, AdLoadListener callback) {
        if (list.size() <= nextPos.get()) {
            EventReporter.reportEventWithValue("all_request_error", EventReporter.getActionName(type));
            return;
        }
        if (itemPool.hasActiveItem(list)) {
            Logger.logWarning(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + EventReporter.getActionName(type) + StringDecryptor.decrypt(""));
            return;
        }

        Placement placement = list.get(nextPos.getAndIncrement());
        if (placement.getPlacementType() == 0) {
            return;
        }
        if (scheduler.hasPending(placement)) {
            scheduler.addCallback(placement, type, callback);
            Logger.logWarning(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + EventReporter.getActionName(type) + StringDecryptor.decrypt(""));
        } else {
            AdLoader loader = AdFactory.create(placement);
            if (loader == null) {
                HashMap<String, String> map = new HashMap<String, String>();
                PackageManager pm = this.context.getPackageManager();
                PackageInfo packageInfo;
                try {
                    packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    map.put(StringDecryptor.decrypt(""), packageInfo.versionName + StringDecryptor.decrypt("") + EventReporter.getStatusName(placement.getPlacementType()));
                } catch (Exception e) {}
                MobclickAgent.onEvent(this.context, EVENT_START, map);
                requestNext(type, list, nextPos, callback);
            } else if (!loader.hasPlacementId()) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(StringDecryptor.decrypt(""), type + StringDecryptor.decrypt("") + placement.toString());
                MobclickAgent.onEvent(this.context, EVENT_FAILURE, map);
                requestNext(type, list, nextPos, callback);
            } else {
                loader.setType(type);
                scheduler.addCallback(placement, type, callback);
                scheduler.dispatch(loader);
            }
        }
    }

    public AdSource getPendingItem(int type) {
        ArrayList<Placement> placements = AdListLoader.loadAdItems(type);
        ArrayList<AdSource> items = new ArrayList<AdSource>();
        if (placements == null) {
            return null;
        }
        for (Placement placement : placements) {
            ArrayList<AdSource> temp = itemPool.getItems(placement);
            if (temp != null) {
                items.addAll(temp);
            }
        }
        if (items.size() == 0) {
            return null;
        }
        Collections.sort(items, AdSource.EXPIRE_ORDER);

        return items.get(0);
    }


    public interface ResultCallback {
        public void onResult(AdSource source);
    }

    public interface FinishCallback {
        public void onFinish();
    }

    public interface CloseCallback {
        public void onClose();
    }

    public interface ReleaseCallback {
        public void onRelease();
    }

    private SparseArray<ResultCallback> resultCallbacks = new SparseArray<ResultCallback>();
    private static SparseArray<FinishCallback> finishCallbacks = new SparseArray<FinishCallback>();
    private static SparseArray<CloseCallback> closeCallbacks = new SparseArray<CloseCallback>();
    private static SparseArray<ReleaseCallback> releaseCallbacks = new SparseArray<ReleaseCallback>();


    public void setResultCallback(int type, ResultCallback callback) {
        resultCallbacks.put(type, callback);
    }

    public void removeResultCallback(int type) {
        resultCallbacks.remove(type);
    }

    public void setFinishCallback(int type, FinishCallback callback) {
        finishCallbacks.put(type, callback);
    }

    public void removeFinishCallback(int type) {
        finishCallbacks.remove(type);
    }

    public void removeReleaseCallback(int type) {
        releaseCallbacks.remove(type);
    }

    public void setCloseCallback(int type, CloseCallback callback) {
        closeCallbacks.put(type, callback);
    }

    public void removeCloseCallback(int type) {
        closeCallbacks.remove(type);
    }



}
