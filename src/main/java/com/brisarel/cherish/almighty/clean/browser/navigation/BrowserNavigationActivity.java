/*
 * Shows a browser start screen with three parts: a one-page pager holding a four-column grid of
 * quick links, a search bar that either searches the typed text or opens it as a web address, and
 * an overflow menu that leads to password set-up or password entry. onCreate wires things in
 * order: initSearchBar first, so its view fields are set before showSearchBar can run, then the
 * grid, then the click handlers. The search field, the icon and the clear button share state
 * through the fields that initSearchBar fills. The ad container is passed to AdCacheService with
 * the same key in onCreate, onResume and onDestroy.
 */
package com.brisarel.cherish.almighty.clean.browser.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrinor.clean.ggcl.internal.service.AdCacheService;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.applock.PasswordVerifyActivity;
import com.brisarel.cherish.almighty.clean.applock.SetPasswordActivity;
import com.brisarel.cherish.almighty.clean.browser.search.BrowserWebActivity;
import com.brisarel.cherish.almighty.clean.browser.util.KeyboardUtil;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;

import java.util.List;

public class BrowserNavigationActivity extends BaseActivity {
    /**
     * Intent extra read in onCreate. The value 1 opens the screen with the search bar shown and
     * the keyboard requested; any other value, or no extra (read as 0), leaves the bar hidden.
     */
    public static final String EXTRA_ACTIVITY_STATE = "extra_activity_state";
    private RelativeLayout searchLayout;
    private EditText searchEditText;
    private ImageView searchIcon;
    private ImageView clearImage;
    private FrameLayout adContainer;
    /**
     * One listener is shared by the three search-bar touch areas registered at the end of
     * initSearchBar. It dispatches on the clicked view's id, and any id not listed does nothing.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.browser_safe_search_clear_layout:
                    clearSearchText(view);
                    break;
                case R.id.browser_safe_search_touch_layout:
                    hideSearchLayout(view);
                    break;
                case R.id.browser_safe_search_icon_layout:
                    onIconLayoutClick(view);
                    break;
            }
        }

        private void onIconLayoutClick(View view) {

        }

        // setText("") also fires onTextChanged, which sets the search icon back to the non-link
        // one because empty text holds no web address.
        private void clearSearchText(View view) {
            searchEditText.setText("");
            setVisibilityForClearImage(false);
        }

        // Hides the bar and the keyboard but keeps the typed text; showSearchBar clears it when
        // the bar next opens.
        private void hideSearchLayout(View view) {
            searchLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(searchEditText);
        }
    };


    /**
     * Starts the screen without the state extra, so onCreate reads 0 and the search bar stays
     * hidden.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BrowserNavigationActivity.class));
        try {
            Log.d("Almighty Clean",Log.getStackTraceString(new LinkageError()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passing 1 opens the screen with the search bar already shown. The extra is put on the intent
     * before startActivity so that onCreate can read it.
     */
    @SuppressWarnings("WeakerAccess")
    public static void start(Context context, int state) {
        Intent intent = new Intent(context, BrowserNavigationActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_STATE, state);
        try {
            Log.d("Almighty Clean",Log.getStackTraceString(new LinkageError()));
        }catch (Exception e){
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_navigation);
        // The same key 12 goes to loadAd here, showAd in onResume and destroyAd in onDestroy, so
        // all three must change together.
        AdCacheService.loadAd(12);
        // adContainer must be looked up here, before onResume hands it to showAd.
        adContainer = findViewById(R.id.ad_container);
        try {
            Log.d("Almighty Clean",Log.getStackTraceString(new LinkageError()));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Must run before showSearchBar, which is called below and by the search-text click. It
        // fills searchLayout and searchEditText, which would otherwise still be null.
        initSearchBar();

        initNavigation();
        findViewById(R.id.browser_safe_more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserNavigationActivity.onMoreClick(view);
            }
        });

        findViewById(R.id.browser_safe_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchBar();
            }
        });
        // A missing extra reads as 0, so only an explicit 1 opens the bar here.
        if (getIntent().getIntExtra(EXTRA_ACTIVITY_STATE, 0) == 1) {
            showSearchBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdCacheService.showAd(12,adContainer);
        try {
            Log.d("Almighty Clean",Log.getStackTraceString(new LinkageError()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdCacheService.destroyAd(12);
        try {
            Log.d("Almighty Clean",Log.getStackTraceString(new LinkageError()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the quick-link grid in code and gives it to the ViewPager as its only page. The link
     * list is fetched once and captured by the adapter, so the items and their order stay fixed
     * while this screen lives.
     */
    private void initNavigation() {

        final RecyclerView recyclerView = new RecyclerView(this);
        final List<QuickLink> quickLinks = QuickLink.getQuickLinks();
        // Four columns, so the seven links from getQuickLinks fill one row of four and a second
        // row of three.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough.
                // All binding looks up the child views by id in onBindViewHolder.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_browse_quicklink, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                Log.e("adContainer",""+adContainer);

                ((ImageView) holder.itemView.findViewById(R.id.quicklink_icon))
                        .setImageResource(quickLinks.get(position).iconRes);
                ((TextView) holder.itemView.findViewById(R.id.quicklink_title))
                        .setText(quickLinks.get(position).title);
                // The click reads getAdapterPosition() when it happens, not the position bound
                // here, so it follows the holder if the holder is later rebound to another item.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowserWebActivity.visit
                                (view.getContext(),quickLinks.get(holder.getAdapterPosition()).url);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return quickLinks.size();
            }
        });
        ViewPager viewPager = findViewById(R.id.browse_navigation_viewpager);
        // A single-page pager: getCount returns 1, and instantiateItem adds the one RecyclerView
        // built above and returns it as the page key.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key returned by instantiateItem is the view itself, so an identity
                // check matches them.
                return view == object;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (position == 0) {
                    container.addView(recyclerView);
                    Log.e("adContainer",""+adContainer);
                    return recyclerView;
                }
                return null;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the same RecyclerView instance be added again if the
                // pager rebuilds page 0.
                container.removeView((View) object);
                Log.e("adContainer",""+adContainer);
            }
        });
    }

    /**
     * Acts only when the bar is hidden, so a second tap keeps the current text. Focus is requested
     * before showKeyboard so that typing goes into this field.
     */
    private void showSearchBar() {
        if (searchLayout.getVisibility() != View.VISIBLE) {
            searchLayout.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            Log.e("adContainer", ""+adContainer);
            searchEditText.requestFocus();
            KeyboardUtil.showKeyboard(searchEditText);
        }
    }

    /**
     * Static, so the handler in onCreate can call it with just the tapped view; the context comes
     * from that view. It inflates the menu, wires three rows, hides two of them and shows the
     * popup anchored below the view.
     */
    public static void onMoreClick(View view) {
        final PopupWindow popupWindow = new PopupWindow(view.getContext());
        View menuView = LayoutInflater.from(view.getContext()).inflate(R.layout.browse_menu_layout, null);
        menuView.findViewById(R.id.browse_menu_bookmarks_llyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Log.e("popupWindow",""+popupWindow);
                // true is passed as the default for the "applock_isfirst" flag. While the flag
                // reads true, the user goes to set a password; once it reads false, the password
                // check screen opens instead.
                if (AppUtil.getBoolean(view.getContext(),"applock_isfirst",true)) {
                    view.getContext().startActivity(new Intent(view.getContext(), SetPasswordActivity.class));
                } else {

                    Intent intent = new Intent(view.getContext(), PasswordVerifyActivity.class);

                    Log.e("popupWindow",""+popupWindow);
                    view.getContext().startActivity(intent);
                }
            }
        });
        // This row and the next are hidden, so of the three rows wired here only bookmarks stays
        // visible. The hidden rows' listeners only close the popup.
        View menuItem = menuView.findViewById(R.id.browse_menu_add_shortcut_llyt);
        menuItem.setVisibility(View.GONE);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        menuItem = menuView.findViewById(R.id.browse_menu_open_notify_llyt);
        menuItem.setVisibility(View.GONE);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        Log.e("popupWindow",""+popupWindow);
        popupWindow.setContentView(menuView);
        // Lets a touch outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        Log.e("popupWindow",""+popupWindow);
        popupWindow.showAsDropDown(view);
    }

    /**
     * The watcher attached here uses searchIcon and clearImage. They are assigned at the end of
     * this method, before the user can type, so they are set by the time the watcher runs.
     */
    private void initSearchBar() {
        searchLayout = findViewById(R.id.browser_safe_search_layout);
        searchEditText = findViewById(R.id.browser_safe_search_etv);
        // Makes the keyboard show a Done key, which the action listener below handles.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isSoftInputConsumed = false;
                // Only Done is handled and reported as consumed; other actions return false and
                // are left to the system. Linkify.addLinks returns true when the text holds a web
                // address, and it also adds link spans to the field's text. So a typed address
                // opens as a page, and plain words such as "cheap shoes" go to search.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // input without a web link is searched, otherwise it is opened as a URL
                    if (!Linkify.addLinks(searchEditText.getText(), Linkify.WEB_URLS)) {
                        BrowserWebActivity.startSearchActivity
                                (BrowserNavigationActivity.this, searchEditText.getText().toString());
                        Log.e("searchEditTv",""+searchEditText);
                        // Both branches finish this screen, so pressing back from the web screen
                        // does not come back here.
                        BrowserNavigationActivity.this.finish();
                    } else {
                        BrowserWebActivity.visit(
                                BrowserNavigationActivity.this, searchEditText.getText().toString());
                        BrowserNavigationActivity.this.finish();
                        Log.e("searchEditTv",""+searchEditText);
                    }
                    KeyboardUtil.hideKeyboard(searchEditText);
                    isSoftInputConsumed = true;
                }
                return isSoftInputConsumed;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("searchEditTv", "" + searchEditText);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit and rescans the whole text. The web icon appears once the
                // text holds an address and is replaced as soon as it no longer does.
                if (Linkify.addLinks(searchEditText.getText(), Linkify.WEB_URLS)) {
                    searchIcon.setImageResource(R.mipmap.browser_safe_search_web_icon);
                    Log.e("searchEditTv",""+searchEditText);
                } else {
                    searchIcon.setImageResource(R.mipmap.browser_safe_search_bing_icon);
                }
                // The clear button is shown only for non-empty text. For example, it appears after
                // one letter is typed and hides again when that letter is deleted.
                setVisibilityForClearImage(!TextUtils.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchIcon = findViewById(R.id.browser_safe_search_icon_img);
        clearImage = findViewById(R.id.browser_safe_search_clear_img);
        findViewById(R.id.browser_safe_search_touch_layout).setOnClickListener(searchClickListener);
        findViewById(R.id.browser_safe_search_clear_layout).setOnClickListener(searchClickListener);
        findViewById(R.id.browser_safe_search_icon_layout).setOnClickListener(searchClickListener);
    }

    /**
     * Called by the clear click and by the text watcher. clearImage must already be set by
     * initSearchBar.
     */
    public void setVisibilityForClearImage(boolean isShow) {
        clearImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
