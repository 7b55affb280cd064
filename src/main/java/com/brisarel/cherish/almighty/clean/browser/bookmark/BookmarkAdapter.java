/*
 * Shows saved bookmarks as a list of titles and lets each one be edited, opened or deleted through
 * a dialog. The list is read once from BookmarkStore when the adapter is built and is then the
 * adapter's own copy: each change made in the dialog is written back by saving the whole list and
 * refreshing every row. A row tap opens the dialog for that row, and its buttons act on the
 * holder's adapter position at the moment of the press.
 */
package com.brisarel.cherish.almighty.clean.browser.bookmark;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.browser.search.BookmarkItem;
import com.brisarel.cherish.almighty.clean.browser.search.BrowserWebActivity;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {

    /**
     * Loaded at construction; it is null when nothing has been stored, which the constructor turns
     * into an empty list so the other methods need no null checks.
     */
    List<BookmarkItem> bookmarks = BookmarkStore.loadBookmarks();

    public BookmarkAdapter() {
        if (bookmarks == null) {
            bookmarks = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_bookmark_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only one view type is ever created, so the cast holds. The listener passes the holder,
        // not position, so the dialog reads the row's current position rather than the one at
        // binding.
        final BookmarkViewHolder vh = (BookmarkViewHolder) holder;
        vh.titleView.setText(bookmarks.get(position).getTitle());
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog(vh);
            }
        });

    }

    /**
     * Builds a new dialog on each tap, with the row's title and URL in editable fields. Each
     * button reads the holder's position again when pressed, so edits land on the row the holder
     * shows then.
     */
    private void showSettingsDialog(final BookmarkViewHolder vh) {
        final Dialog dialog = new Dialog(vh.itemView.getContext());
        View view = LayoutInflater.from(vh.itemView.getContext()).inflate(R.layout.browse_bookmark_item_setting_layout, null);
        final TextView titleText = view.findViewById(R.id.browse_bookmark_setting_title);
        titleText.setText(bookmarks.get(vh.getAdapterPosition()).getTitle());
        final TextView urlText = view.findViewById(R.id.browse_bookmark_setting_url);
        urlText.setText(bookmarks.get(vh.getAdapterPosition()).getUrl());
        view.findViewById(R.id.browse_bookmark_setting_visit).requestFocus();
        view.findViewById(R.id.browse_bookmark_setting_visit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True only if the whole text, spaces around it aside, is a web URL. The title and
                // URL are then copied back, saved and the list is refreshed before the page is
                // opened. The dialog stays open.
                if (Patterns.WEB_URL.matcher(urlText.getText().toString().trim()).matches()) {
                    bookmarks.get(vh.getAdapterPosition()).setTitle(titleText.getText().toString());
                    bookmarks.get(vh.getAdapterPosition()).setUrl(urlText.getText().toString());
                    BookmarkStore.saveBookmarks(bookmarks);
                    notifyDataSetChanged();
                    // Opens the URL text as typed, untrimmed, the same text that was just stored.
                    BrowserWebActivity.visit(v.getContext(), urlText.getText().toString());
                } else {
                    try {
                        // The error shows on the URL field, and the bookmark stays unchanged.
                        urlText.setError("invalid url");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // This button deletes the bookmark at the holder's position, saves the shorter list,
        // refreshes the rows and closes the dialog.
        view.findViewById(R.id.browse_bookmark_setting_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarks.remove(vh.getAdapterPosition());
                BookmarkStore.saveBookmarks(bookmarks);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    private class BookmarkViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.browse_bookmark_title);
        }
    }
}
