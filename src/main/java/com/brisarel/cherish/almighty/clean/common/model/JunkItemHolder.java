/*
 * Wraps a single JunkItem passed at construction. getItem returns it as given, including null, and
 * nothing here replaces it.
 */
package com.brisarel.cherish.almighty.clean.common.model;

import com.brisarel.cherish.almighty.clean.junk.model.JunkItem;

public final class JunkItemHolder {
    private JunkItem item = null;

    public final JunkItem getItem() {
        return this.item;
    }

    public JunkItemHolder(JunkItem item) {
        this.item = item;
    }
}
