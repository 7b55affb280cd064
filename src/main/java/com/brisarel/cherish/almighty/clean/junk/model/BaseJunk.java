package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * A node of the junk tree: a group's data is its JunkGroupInfo, an entry's data is its JunkItem.
 */
public class BaseJunk {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
