/*
 * Holds one quick-link tile's title, web address and icon resource, and builds the fixed list of
 * tiles that the navigation grid shows.
 */
package com.brisarel.cherish.almighty.clean.browser.navigation;

import com.brisarel.cherish.almighty.clean.R;

import java.util.ArrayList;
import java.util.List;

public class QuickLink {
    /**
     * Public and mutable. The grid adapter reads title and iconRes when binding and url when a
     * tile is tapped.
     */
    public String title;
    public String url;
    public int iconRes;

    public QuickLink(String title, String url, int iconRes) {
        this.title = title;
        this.url = url;
        this.iconRes = iconRes;
    }

    /**
     * Each call builds a new list, so callers can change it without affecting one another. The
     * seven entries appear in the grid in this order, which at four columns puts the last three on
     * the second row.
     */
    public static final List<QuickLink> getQuickLinks() {
        List<QuickLink> links = new ArrayList<>();
        links.add(new QuickLink("Facebook","https://www.facebook.com", R.mipmap.browser_safe_facebook_icon));
        links.add(new QuickLink("Google","https://www.google.com",R.mipmap.browser_safe_google_icon));
        links.add(new QuickLink("Amazon","https://www.amazon.com",R.mipmap.browser_safe_amazon_icon));
        links.add(new QuickLink("Ebay","https://m.ebay.com",R.mipmap.browser_safe_ebay_icon));
        links.add(new QuickLink("Twitter","https://mobile.twitter.com",R.mipmap.browser_safe_twitter_icon));
        links.add(new QuickLink("Yahoo","https://www.yahoo.com",R.mipmap.browser_safe_yahoo_icon));
        links.add(new QuickLink("Booking","https://www.booking.com",R.mipmap.browser_safe_booking_icon));
        return links;
    }
}
