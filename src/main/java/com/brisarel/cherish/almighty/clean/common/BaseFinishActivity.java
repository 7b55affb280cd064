/*
 * Abstract base for the result screen shown after a cleaning or boost task. Subclasses supply the
 * title, ad position and setup, and onCreate then builds the follow-up cards, fills the header
 * from the launching intent and starts the ad requests. The 'from' intent extra drives most
 * choices: it hides the card for the feature just used and picks the header style, and together
 * with isJustCleaned it decides whether the clean ad and the exit ad are requested. resultItems is
 * filled before the adapter is created, and the adapter reads it directly on every draw.
 */
package com.brisarel.cherish.almighty.clean.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.external.logging.EventReporter;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;
import com.melrinor.clean.ggcl.internal.loader.DensityUtil;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.boost.PBActivity;
import com.brisarel.cherish.almighty.clean.common.bean.ScanResultItem;
import com.brisarel.cherish.almighty.clean.common.util.ProcessListUtil;
import com.brisarel.cherish.almighty.clean.junk.JCActivity;
import com.brisarel.cherish.almighty.clean.lock.UnLockCleanActivity;
import com.brisarel.cherish.almighty.clean.lock.state.OverlayPermission;
import com.brisarel.cherish.almighty.clean.main.AdConfigChecker;
import com.brisarel.cherish.almighty.clean.main.MainActivity;
import com.brisarel.cherish.almighty.clean.outer.OutCleanActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 完成页面的 basecontroller
 * <p>
 * Class name:BaseFinishActivity
 * </p>
 */
public abstract class BaseFinishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Simple class names used both as card type tags and as values compared with the 'from' extra,
     * so the card for the screen the user came from is skipped.
     */
    public static final String ITEM_TYPE_JUNK_CLEAN = JCActivity.class.getSimpleName();
    public static final String ITEM_TYPE_PHONE_BOOST = PBActivity.class.getSimpleName();
    /**
     * Extra put as true on every intent the cards here start.
     */
    public static final String FLAG_FROM_INNER_BUTTON = "flag_from_inner_button";
    /**
     * Analytics event sent once per onCreate, with the country and the ad position's action name
     * as attributes.
     */
    public static final String ENTER_FINISH_ACTIVITY_EVENT = "enter_finish_activity_event";
    protected ListView resultList;
    /**
     * Card data read by the adapter; it is protected, so subclasses can read it or add to it.
     */
    protected List<ScanResultItem> resultItems = new ArrayList<>();
    private BaseAdapter resultAdapter;
    private Context activityContext;
    /**
     * Extra list header that receives this screen's ad in onResume; it is null until initViews
     * runs.
     */
    private ViewGroup adContainer;
    /**
     * Never null after onCreate: the string concatenation turns a missing extra into the text
     * "null", so equals calls on it cannot throw.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_cleanfinish);


        from = "" + getIntent().getStringExtra("from");


        // Subclass setup runs first, before the cards and views below are built.
        initData();
        // Cards are added before initViews creates the adapter, so the first layout already sees
        // them.
        addResultItems();


        initViews();
        // Runs after initViews, so the preloads that initAds starts come before the request for
        // slot 11.
        loadCleanAd();
        // Country comes from LocationInfoBean, and the position attribute is the action name that
        // EventReporter maps the subclass ad position to.
        LocationInfoBean info = new LocationInfoBean(getApplication());
        HashMap<String, String> map = new HashMap<>();
        map.put("country", info.getLocation());
        map.put("position", EventReporter.getActionName(getAdPosition()));
        MobclickAgent.onEvent(this, ENTER_FINISH_ACTIVITY_EVENT, map);


    }

    /**
     * String resource id that initViews puts in the title bar.
     */
    public abstract int getTitleTextId();

    public abstract void initData();

    /**
     * Starts preloading the given position plus fixed slots 11 and 16, which loadCleanAd and
     * loadExitAd request later.
     */
    public static void initAds(int adposid) {

        AdCacheService.loadAd(adposid);
        AdCacheService.loadAd(11);
        AdCacheService.loadAd(16);
    }

    /**
     * Ad position that onResume shows in adContainer, that the analytics event reports and that
     * onDestroy releases.
     */
    public abstract int getAdPosition();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's own position is destroyed here; slots 11 and 16 are reloaded by their
        // request callbacks instead.
        AdCacheService.destroyAd(getAdPosition());
    }

    private void initViews() {
        TextView textView = findViewById(R.id.txtTitle);

        textView.setText(getTitleTextId());
        LinearLayout ll_back = findViewById(R.id.ll_title_finish);

        findViewById(R.id.tv_return).setOnClickListener(this);

        ll_back.setOnClickListener(this);

        initAds(getAdPosition());


        resultList = findViewById(R.id.result_list);

        // The header built from the intent extras sits above the cards, and the footer adds blank
        // space below them.
        resultList.addHeaderView(createHeaderView());
        resultList.addFooterView(createFooterView());

        resultAdapter = createAdapter();
        resultList.setAdapter(resultAdapter);

        // Ad holder added as a second header, so it appears after the result header and before the
        // cards.
        adContainer = new FrameLayout(this);
        resultList.addHeaderView(adContainer);
    }

    /**
     * Requests slot 11 when the always-on config is set; otherwise it requests the slot only when
     * the screen was not reached from a clean flow. Both branches use the same callback, which
     * destroys the slot after the request finishes and starts a fresh load for the next one.
     */
    private void loadCleanAd() {
        //load clean ad
        if (AdConfigChecker.isCleanAdAlwaysOn(getApplicationContext())) {
            AdCacheService.requestAd(11, getApplicationContext(), new RequestManager.FinishCallback() {
                @Override
                public void onFinish() {
                    AdCacheService.destroyAd(11);
                    AdCacheService.loadAd(11);
                }
            });
        } else {
            if (!isFromCleanFlow()) {
                AdCacheService.requestAd(11, getApplicationContext(), new RequestManager.FinishCallback() {
                    @Override
                    public void onFinish() {
                        AdCacheService.destroyAd(11);
                        AdCacheService.loadAd(11);
                    }
                });
            }
        }
    }

    /**
     * True when 'from' names the outer, quick or unlock clean activity (case ignored) or when
     * isJustCleaned is true. Example: from = "quickcleanactivity" gives true. A missing extra
     * becomes "null", which matches none of the names, so then only isJustCleaned decides.
     */
    private boolean isFromCleanFlow() {

        return OutCleanActivity.class.getSimpleName().equalsIgnoreCase(from)
                || QuickCleanActivity.class.getSimpleName().equalsIgnoreCase(from)
                || UnLockCleanActivity.class.getSimpleName().equalsIgnoreCase(from)
                || getIntent().getBooleanExtra("isJustCleaned", false);
    }

    protected View createFooterView() {
        View footView = new View(this);
        // Blank row 70dp tall, converted to pixels by DensityUtil, that pads the end of the list.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 70));
        footView.setLayoutParams(params);
        return footView;
    }

    /**
     * Chooses the header from three cases. If the screen was launched from the quick, unlock or
     * outer clean activity, a generic label is shown at 18sp and the completion tip is hidden. If
     * isJustCleaned is true, the size row is hidden and the just-cleaned tip is shown. Anything
     * else shows the 'size' extra at 36sp. Unlike isFromCleanFlow, these name checks are
     * case-sensitive and read the raw extra.
     */
    protected View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_clean_finish, null);
        TextView size = view.findViewById(R.id.size);
        TextView cleaned = view.findViewById(R.id.clean_compelete_tip);
        LinearLayout ll_clean_size = view.findViewById(R.id.ll_clean_size);
        if (getIntent() != null) {
            if (QuickCleanActivity.class.getSimpleName().equals(getIntent().getStringExtra("from")) || UnLockCleanActivity.class.getSimpleName().equals(getIntent().getStringExtra("from")) || OutCleanActivity.class.getSimpleName().equals(getIntent().getStringExtra("from"))) {
                size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                size.setText(R.string.result_label);
                cleaned.setVisibility(View.GONE);
            } else if (getIntent().getBooleanExtra("isJustCleaned", false)) {
                ll_clean_size.setVisibility(View.GONE);
                cleaned.setText(R.string.justcleaned_tip);

            } else {
                ll_clean_size.setVisibility(View.VISIBLE);
                size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                // A missing size extra passes null, which leaves the text empty.
                size.setText(getIntent().getStringExtra("size"));
            }


        }
        return view;
    }

    /**
     * Adds up to two cards, junk clean and phone boost, skipping the one whose class name exactly
     * equals 'from'.
     */
    private void addResultItems() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000L);
        alphaAnimation.setFillAfter(true);

        if (!from.equals(ITEM_TYPE_JUNK_CLEAN)) {

            ScanResultItem item = new ScanResultItem();
            item.setActionText(getTitleString(R.string.lock_clean));
            Random random = new Random();
            // The count is random from 10 to 109 (nextInt(100) gives 0 to 99, plus 10), but
            // setShowDescription(false) keeps the description hidden when the card is bound.
            item.setDescription(String.format(getTitleString(R.string.scan_result_action_junk), random.nextInt(100) + 10));
            item.setName(getString(R.string.junk_clean));
            item.setIconRes(R.drawable.lo_clean_button);
            item.setType(ITEM_TYPE_JUNK_CLEAN);
            item.setShowDescription(false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens junk clean as a new task through the two-argument startActivity below,
                    // then finishes this screen so that back does not return here.
                    Intent intent = new Intent(activityContext, JCActivity.class);
                    intent.putExtra(FLAG_FROM_INNER_BUTTON, true);
                    startActivity(activityContext, intent);
                    finish();
                }
            });
            resultItems.add(item);
        }
        if (!from.equals(ITEM_TYPE_PHONE_BOOST)) {
            ScanResultItem item = new ScanResultItem();
            item.setActionText(getTitleString(R.string.scan_finish_item_click_text_boost));
            item.setIconRes(R.drawable.lo_speed_button);
            // Running-process count for the boost description; a null result counts as 0.
            List allRunningProcesses = ProcessListUtil.getRunningProcesses(getApplicationContext());

            int size = 0;
            if (allRunningProcesses != null) {
                size = allRunningProcesses.size();
            }

            // Formatted like the junk card's description and likewise kept hidden by
            // setShowDescription(false).
            item.setDescription(String.format(getTitleString(R.string.scan_result_action_boost), size));
            item.setName(getTitleString(R.string.scan_finish_item_name_boost));
            item.setType(ITEM_TYPE_PHONE_BOOST);
            item.setShowDescription(false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activityContext, PBActivity.class);
                    intent.putExtra(FLAG_FROM_INNER_BUTTON, true);
                    startActivity(activityContext, intent);
                    finish();
                }
            });
            resultItems.add(item);
        }
    }

    protected String getTitleString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows this screen's ad in the header container on every resume; adContainer is already
        // set because initViews runs in onCreate before the first resume.
        AdCacheService.showAd(getAdPosition(), adContainer);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task, so it is
        // reused rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "finish_activity_tag");
        startActivity(intent);
        finish();
        // Runs after finish(); the request uses the application context, so it does not depend on
        // this activity staying alive.
        loadExitAd();
    }

    /**
     * Adapter with one row per entry in resultItems; it is protected so subclasses can supply
     * their own.
     */
    protected BaseAdapter createAdapter() {
        return new BaseAdapter() {
            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                ResultCardHolder holder = null;
                // A recycled row is reused only when its tag is a ResultCardHolder; any other row
                // is replaced by a new row and holder.
                if (convertView != null && convertView.getTag() instanceof ResultCardHolder) {
                    holder = (ResultCardHolder) convertView.getTag();
                }
                if (holder == null) {
                    holder = new ResultCardHolder();
                    convertView = holder.createView(parent.getContext(), parent);
                    convertView.setTag(holder);
                }
                holder.bind(getItem(i));
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the row id.
                return position;
            }

            @Override
            public Object getItem(int position) {
                return resultItems.get(position);
            }

            @Override
            public int getCount() {
                return resultItems.size();
            }
        };
    }

    /**
     * Has the public one-View-argument signature that an XML onClick attribute needs, and acts
     * like back.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Both title controls act as back.
        switch (view.getId()) {
            case R.id.ll_title_finish:
                onBackPressed();
                break;
            case R.id.tv_return:
                onBackPressed();
                break;
        }
    }

    /**
     * Caches the child views of one card row; createView must run before bind, because bind uses
     * itemView and descText without null checks.
     */
    private class ResultCardHolder {
        private View itemView;
        private ImageView icon;
        private TextView countText;
        private TextView typeText;
        private TextView cleanText;
        private TextView descText;

        public View createView(Context context, ViewGroup parent) {
            itemView = LayoutInflater.from(context).inflate(R.layout.cardview_item_scan_result, parent, false);
            icon = (ImageView) findChildView(itemView, R.id.iv_junk);
            countText = (TextView) findChildView(itemView, R.id.tv_junk_num);
            typeText = (TextView) findChildView(itemView, R.id.tv_junk_type);
            cleanText = (TextView) findChildView(itemView, R.id.tv_junk_clean);
            descText = (TextView) findChildView(itemView, R.id.tv_junk_text);
            return itemView;
        }

        private View findChildView(View parent, int id) {
            return null == parent ? null : parent.findViewById(id);
        }

        /**
         * A null or empty value leaves the earlier text in place, so a recycled row keeps that
         * field's old text.
         */
        private void setTextIfPresent(TextView text, String value) {
            if (null != text && !TextUtils.isEmpty(value)) {
                text.setText(value);
            }
        }

        /**
         * Only negative ids are skipped; zero passes the check.
         */
        private void setIconIfValid(ImageView img, int resId) {
            if (null != img && resId >= 0) {
                img.setImageResource(resId);
            }
        }

        public void bind(Object item) {
            if (null != item && item instanceof ScanResultItem) {
                final ScanResultItem scanResultItem = (ScanResultItem) item;
                setIconIfValid(icon, scanResultItem.getIconRes());
                setTextIfPresent(countText, scanResultItem.getNumText());
                setTextIfPresent(typeText, scanResultItem.getTypeText());
                setTextIfPresent(cleanText, scanResultItem.getCleanText());
                if (scanResultItem.isShowDescription()) {
                    descText.setVisibility(View.VISIBLE);
                    setTextIfPresent(descText, scanResultItem.getDescription());
                } else {
                    descText.setVisibility(View.GONE);
                }
                // Every bind replaces the row's click listener, so a recycled row acts for the
                // card it now shows.
                itemView.setOnClickListener(scanResultItem.getOnClickListener());
            }
        }

    }

    public void startActivity(Context context, Intent intent) {
        // setFlags replaces every flag already on the intent with NEW_TASK only; extras are kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * With lock state active, the exit ad is always requested. Otherwise the request needs a clean
     * flow, every config flag equal to 2 needs its matching setting turned on, and
     * needsOverlayPermission must be false.
     */
    private void loadExitAd() {
        if (AppSettings.isLockStateActive(getApplicationContext())) {
            AdCacheService.requestAd(16, getApplicationContext(), new RequestManager.FinishCallback() {
                @Override
                public void onFinish() {
                    // Once the request finishes, slot 16 is destroyed and loaded again for the
                    // next exit.
                    AdCacheService.destroyAd(16);
                    AdCacheService.loadAd(16);
                }
            });
        } else if (isFromCleanFlow()
                && (AdConfigChecker.getLockScreenFlag(getApplicationContext()) != 2
                || AppSettings.restoreLockSwitch(getApplicationContext()))
                && (AdConfigChecker.getUnlockCleanFlag(getApplicationContext()) != 2
                || AppSettings.isUnlockCleanSwitchOn(getApplicationContext()))
                && (AdConfigChecker.getApkCleanFlag(getApplicationContext()) != 2
                || AppSettings.isApkCleanSwitchOn(getApplicationContext()))
                && (AdConfigChecker.getShortcutFlag(getApplicationContext()) != 2
                || AppSettings.isShortcutCreated(getApplicationContext()))
                && (AdConfigChecker.getNotificationFlag(getApplicationContext()) != 2
                || AppSettings.isNotificationSwitchOn(getApplicationContext()))
                && !needsOverlayPermission()) {
            // Example: not in lock state, from = "UnLockCleanActivity", every config flag 0 and no
            // overlay needed; each "!= 2" test passes without reading its setting, so slot 16 is
            // requested here with the same reload callback.
            AdCacheService.requestAd(16, getApplicationContext(), new RequestManager.FinishCallback() {
                @Override
                public void onFinish() {
                    AdCacheService.destroyAd(16);
                    AdCacheService.loadAd(16);
                }
            });
        }
    }

    /**
     * True only when the lock screen is enabled and the overlay permission is not granted.
     */
    private boolean needsOverlayPermission() {
        return AdConfigChecker.isLockScreenEnabled(getApplicationContext()) && !OverlayPermission.getInstance().isEnabled(getApplicationContext());
    }

}
