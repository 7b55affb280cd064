package com.brisarel.cherish.almighty.clean.common.model;

import com.brisarel.cherish.almighty.clean.boost.bean.BoostInfoBean;

public class InfoHolder {

    private BoostInfoBean info = new BoostInfoBean();

    /**
     * The default BoostInfoBean is replaced by the argument, even when the argument is null.
     */
    public InfoHolder(BoostInfoBean info) {
        this.info = info;
    }

    public BoostInfoBean getInfo() {
        return info;
    }
}
