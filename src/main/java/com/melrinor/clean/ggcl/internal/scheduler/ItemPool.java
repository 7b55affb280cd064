package com.melrinor.clean.ggcl.internal.scheduler;

import com.melrinor.clean.ggcl.external.logging.Logger;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.oter.StringDecryptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ItemPool {
    private static final String TAG = ItemPool.class.getSimpleName();

    HashMap<Placement, ArrayList<AdSource>> itemsByKey = new HashMap<Placement, ArrayList<AdSource>>();

    ArrayList<AdSource> getItems(Placement placement) {
        trimItems();

        return itemsByKey.get(placement);
    }

    boolean hasActiveItem(ArrayList<Placement> placements) {
        for (Placement placement : placements) {
            ArrayList<AdSource> items = getItems(placement);
            if (items == null) {
                continue;
            }
            for (AdSource item : items) {
                if (placement.equals(item.getPlacement()) && item.isNeverExpire()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void removeItem(AdSource ad) {
        Placement placement = ad.getPlacement();
        ArrayList<AdSource> list = itemsByKey.get(placement);
        if (list != null) {
            try {
                list.remove(ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ad.destroy();
    }

    public void addItem(AdSource ad) {
        Placement placement = ad.getPlacement();
        ArrayList<AdSource> list = itemsByKey.get(placement);
        if (list == null) {
            list = new ArrayList<AdSource>();
            itemsByKey.put(placement, list);
        }
        list.add(ad);
        trimItems();
    }

    public void trimItems() {
        int count = 0;
        for (ArrayList<AdSource> list : itemsByKey.values()) {
            if (list == null) {
                continue;
            }
            removeFinished(list);
            if (list.size() > 3) {
                Collections.sort(list, AdSource.EXPIRE_ORDER);
                int i = 0;
                while (list.size() > 3 && i < list.size()) {
                    AdSource item = list.get(i);
                    if (item.getExpireTime() == 0) {
                        i++;
                        continue;
                    }
                    item.destroy();
                    list.remove(i);
                    count++;
                }
            }
        }
        if (count > 0) {
            Logger.logError(TAG, StringDecryptor.decrypt("") + count);
        }
    }

    private void removeFinished(ArrayList<AdSource> list) {
        ArrayList<AdSource> toRemove = new ArrayList<AdSource>();
        for (int i = 0; i < list.size(); i++) {
            AdSource item = list.get(i);
            if (item.isExpired()) {
                toRemove.add(item);
            }
        }
        list.removeAll(toRemove);
    }
}
