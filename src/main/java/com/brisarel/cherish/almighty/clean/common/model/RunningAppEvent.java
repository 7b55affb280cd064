/*
 * Wraps a BoostInfoBean. The constructor replaces the default instance, so getInfo returns exactly
 * what was passed, including null.
 */
package com.brisarel.cherish.almighty.clean.common.model;

import com.brisarel.cherish.almighty.clean.boost.bean.BoostInfoBean;

public class RunningAppEvent {

    private BoostInfoBean info = new BoostInfoBean();

    public RunningAppEvent(BoostInfoBean info) {
        this.info = info;
    }

    public BoostInfoBean getInfo() {
        return info;
    }
}
