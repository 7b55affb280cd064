package com.melrinor.clean.ggcl.internal.loader;

import com.melrinor.clean.ggcl.external.config.AdUnitIds;
import com.melrinor.clean.ggcl.external.config.PartnerConfig;
import com.melrinor.clean.ggcl.internal.advert.base.Placement;
import com.melrinor.clean.ggcl.internal.db.GgclBean;

import java.util.ArrayList;

public class AdListLoader {

    /**
     * The waterfall of a position, in the order PartnerConfig gives it: each bean's style is the
     * placement format, its partner the placement type (network), and AdUnitIds its id.
     */
    public static ArrayList<Placement> loadAdItems(int pos) {
        ArrayList<Placement> placements = new ArrayList<Placement>();
        for (GgclBean bean : PartnerConfig.createBeansForPosition(pos)) {
            placements.add(new Placement(bean.style, bean.partner, AdUnitIds.getAdUnitId(bean)));
        }
        return placements;
    }
}
