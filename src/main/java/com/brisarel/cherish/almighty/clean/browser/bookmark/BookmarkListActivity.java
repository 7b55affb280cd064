/*
 * Screen listing the bookmarks: it sets its layout and toolbar, writes false under the
 * applock_isfirst key through AppUtil each time it is created, and fills a vertical list from a
 * new BookmarkAdapter.
 */
package com.brisarel.cherish.almighty.clean.browser.bookmark;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;

public class BookmarkListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_list);
        AppUtil.setBoolean(this, "applock_isfirst", false);
        setSupportActionBar(findViewById(R.id.browse_bookmark_toolbar));
        recyclerView = findViewById(R.id.browse_bookmark_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter each time the screen is created, so the stored bookmarks are read again
        // after a recreation.
        recyclerView.setAdapter(new BookmarkAdapter());
    }
}
