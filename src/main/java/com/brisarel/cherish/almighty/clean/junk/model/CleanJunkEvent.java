package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * Asks SecurityLocalService to clean one entry; action 1 is clean.
 */
public class CleanJunkEvent {
    private int action;
    private BaseJunk junk;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public BaseJunk getJunk() {
        return junk;
    }

    public void setJunk(BaseJunk junk) {
        this.junk = junk;
    }
}
