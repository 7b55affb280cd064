package com.brisarel.cherish.almighty.clean.browser.search;

/**
 * One stored bookmark. BookmarkStore keeps the list as JSON (Gson), so the field names are the
 * JSON keys.
 */
public class BookmarkItem {
    private String title;
    private String url;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
