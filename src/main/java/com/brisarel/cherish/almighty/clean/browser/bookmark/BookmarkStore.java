/*
 * Keeps the bookmark list as one JSON array in the app's default SharedPreferences under the key
 * browse_book_marks, using Gson. Every operation loads the whole list afresh, changes it in memory
 * and writes the whole list back, so nothing is cached between calls. URL lookups compare strings
 * exactly.
 */
package com.brisarel.cherish.almighty.clean.browser.bookmark;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brisarel.cherish.almighty.clean.browser.search.BookmarkItem;
import com.brisarel.cherish.almighty.clean.main.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BookmarkStore {


    /**
     * Exact, case-sensitive comparison; the item's URL must not be null.
     */
    private static boolean matchesUrl(String url, BookmarkItem item) {
        return item.getUrl().equals(url);
    }

    public static boolean containsBookmark(String url) {
        ArrayList<BookmarkItem> bookmarkItems = loadBookmarks();
        if (bookmarkItems != null) {
            for (BookmarkItem i : bookmarkItems) {
                if (matchesUrl(url, i)) return true;
            }
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when nothing has been saved, so callers must check;
     * otherwise Gson builds a new list on each call.
     */
    public static ArrayList<BookmarkItem> loadBookmarks() {
        ArrayList<BookmarkItem> bookmarkItems = null;
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        String json = spf.getString("browse_book_marks", "");
        if (!TextUtils.isEmpty(json)) {
            bookmarkItems = new Gson().fromJson(json, new TypeToken<ArrayList<BookmarkItem>>() {
            }.getType());
            return bookmarkItems;
        }
        return bookmarkItems;
    }

    public static void saveBookmarks(List<BookmarkItem> bookmarkItems) {
        Gson gson = new Gson();
        String json = gson.toJson(bookmarkItems);
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after sees the new list.
        spf.edit().putString("browse_book_marks", json).apply();
    }

    /**
     * Removes only the first item with this URL; if none matches, null is passed to remove and the
     * list is saved again.
     */
    public static void removeBookmark(String url) {
        ArrayList<BookmarkItem> bookmarkItems = loadBookmarks();
        if (bookmarkItems != null) {
            BookmarkItem targetItem = null;
            for (BookmarkItem item : bookmarkItems) {
                if (matchesUrl(url, item)) {
                    targetItem = item;
                    break;
                }
            }
            bookmarkItems.remove(targetItem);
            saveBookmarks(bookmarkItems);
        }
    }

    /**
     * Appends without looking for an existing entry, so adding the same URL twice stores two
     * bookmarks; isBookmark becomes the item's checked flag.
     */
    public static void addBookmark(String title, String url, boolean isBookmark) {
        BookmarkItem item = new BookmarkItem();
        item.setTitle(title);
        item.setUrl(url);
        item.setChecked(isBookmark);
        ArrayList<BookmarkItem> bookmarkItems = loadBookmarks();
        if (bookmarkItems == null) {
            bookmarkItems = new ArrayList<>();
        }
        bookmarkItems.add(item);
        saveBookmarks(bookmarkItems);
    }
}
