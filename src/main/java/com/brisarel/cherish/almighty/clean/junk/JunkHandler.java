package com.brisarel.cherish.almighty.clean.junk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.junk.model.BaseJunk;
import com.brisarel.cherish.almighty.clean.junk.model.JunkGroup;
import com.brisarel.cherish.almighty.clean.junk.model.JunkGroupInfo;
import com.brisarel.cherish.almighty.clean.junk.model.JunkItem;

import java.lang.ref.WeakReference;

/**
 * Main-thread side of the junk scan: puts each item found into its group of JCActivity's list
 * (0 cache, 1 APKs, 2 residual, 3 ad cache, 4 memory) and keeps the sizes.
 * <p>
 * Messages: 1 total size (Long), 2/3 cache item, 4 APK, 8 residual, 12/16 ad cache, 7 memory item
 * (JunkItem), 5 what is being scanned (String), 6 scan complete. Message 0 (unknown type) is
 * dropped.
 */
public class JunkHandler extends Handler {
    private final WeakReference<JCActivity> activityRef;

    public JunkHandler(JCActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        JCActivity activity = activityRef.get();
        // A screen that has finished takes no more results.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                activity.totalBytes = (Long) msg.obj;
                activity.updateSizeText();
                break;
            case 2:
            case 3:
                addJunk(activity, 0, (JunkItem) msg.obj);
                break;
            case 4:
                addJunk(activity, 1, (JunkItem) msg.obj);
                break;
            case 8:
                addJunk(activity, 2, (JunkItem) msg.obj);
                break;
            case 12:
            case 16:
                addJunk(activity, 3, (JunkItem) msg.obj);
                break;
            case 7:
                addJunk(activity, 4, (JunkItem) msg.obj);
                break;
            case 5:
                ((TextView) activity.findViewById(R.id.junk_scan_path)).setText((String) msg.obj);
                break;
            case 6:
                activity.showScanResult();
                break;
        }
    }

    private void addJunk(JCActivity activity, int groupIndex, JunkItem item) {
        JunkGroup group = (JunkGroup) activity.junkGroups.get(groupIndex);
        BaseJunk junk = new BaseJunk();
        junk.setData(item);
        group.getItems().add(junk);
        ((JunkGroupInfo) group.getData()).size += item.size;
        activity.totalBytes += item.size;
        activity.updateSizeText();
        activity.notifyDataChanged();
    }
}
