package com.brisarel.cherish.almighty.clean.common.model;

public final class ScanPathEvent {
    private String path;

    public final String getPath( ) {
        return this.path;
    }

    /**
     * The path is set only here; with no setter, it is fixed for the instance.
     */
    public ScanPathEvent(String path) {
        this.path = path;
    }
}
