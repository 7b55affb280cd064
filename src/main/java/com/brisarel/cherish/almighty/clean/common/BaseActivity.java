package com.brisarel.cherish.almighty.clean.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen of the app. AppCompat, so that screens can set a support toolbar
 * (BookmarkListActivity) and look up views without casts.
 */
public class BaseActivity extends AppCompatActivity {
}
