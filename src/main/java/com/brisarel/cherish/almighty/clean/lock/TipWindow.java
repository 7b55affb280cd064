/*
 * Shows one overlay tip pinned to the top of the screen after an unlock. getInstance configures it
 * with a context and an auto-hide delay. show adds a freshly inflated view and slides it in; when
 * the slide-in ends, a delayed slide-out removes it. A touch holds it, releasing the touch
 * reschedules the slide-out, a swipe dismisses it, and a tap opens UnLockCleanActivity. Each show,
 * swipe and tap logs an analytics event carrying a country. The showing flag gates both show and
 * reconfiguration.
 */
package com.brisarel.cherish.almighty.clean.lock;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrinor.clean.ggcl.external.logging.AppSettings;
import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.lock.view.MyTipSildingLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TipWindow {
    private Context context;
    private WindowManager windowManager;
    private Handler handler;
    private View tipView;
    private MyTipSildingLayout slidingLayout;
    private WindowManager.LayoutParams layoutParams;
    private String[] tipTexts;
    private int tipIndex;
    /**
     * Auto-hide delay in milliseconds, replaced by getInstance's duration, which callers pass
     * already multiplied by 1000.
     */
    private long dismissDelay = 5 * 1000;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private boolean showing;

    /**
     * Created eagerly with every field null. Context, view and window fields exist only after
     * getInstance has run init, so show needs getInstance first.
     */
    private static final TipWindow instance = new TipWindow();

    private TipWindow() {
    }

    public void show() {
        long lastShowTime = AppSettings.getLastShowTime(context);

        // All four conditions must hold: at least 10 s since the last show, keyguard not locked,
        // lock screen not showing, and no tip already up.
        if (System.currentTimeMillis() - lastShowTime >= 10 * 1000 && !LockSecurityChecker.isKeyguardLocked(context) && !LockScreenLauncher.isShowing && !showing) {
            TextView tvContent = tipView.findViewById(R.id.tv_tip_content);
            // Cycles the tips 0, 1, 2. For example index 2 shows tipTexts[2] and becomes 3, and
            // the next show resets it to 0. The array needs at least three entries.
            if (tipIndex == 3)
                tipIndex = 0;
            tvContent.setText(tipTexts[tipIndex++ % 3]);
            // Removes the view if it is still attached, so addView is not called on a view that is
            // already in a window.
            dismiss();
            windowManager.addView(tipView, layoutParams);
            showing = true;
            animateIn();
            LocationInfoBean bean = new LocationInfoBean(context);
            HashMap<String, String> map = new HashMap<>();
            map.put("country", bean.getLocation());
            MobclickAgent.onEvent(context, "unlock_tips_show_conut", map);
        }
    }

    public static TipWindow getInstance(Context context, int duration) {
        // While a tip is up, its context, delay and view are kept. Otherwise every call builds new
        // layout params and inflates a new view.
        if (!instance.showing)
            instance.init(context, duration);
        return instance;
    }

    private void init(Context context, int duration) {
        this.dismissDelay = duration;
        this.context = context;
        // Bound to the context's main looper, so delayed hides run on the UI thread whatever
        // thread calls getInstance.
        handler = new Handler(this.context.getMainLooper());
        windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // System-level overlay that takes no focus, so input goes to the window beneath. No-limits
        // lets the view move above the top edge during the slide.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and content height, pinned top-centre, so translationY of −80 dp moves it up
        // and off screen.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        initView();
    }

    private void initView() {
        tipView = LayoutInflater.from(context).inflate(R.layout.unlock_clean_tip_view, null);
        slidingLayout = tipView.findViewById(R.id.tip_view);
        tipTexts = context.getResources().getStringArray(R.array.unlock_clean_tip);
        // The layout handles its own touches, which drive the sliding listener below.
        slidingLayout.setTouchView(slidingLayout);
        slidingLayout.setOnSlidingListener(new MyTipSildingLayout.OnSlidingListener() {
            @Override
            public void onSlideDismiss() {
                dismiss();
                LocationInfoBean bean = new LocationInfoBean(context);
                HashMap<String, String> map = new HashMap<>();
                map.put("country", bean.getLocation());
                MobclickAgent.onEvent(context, "unlock_tips_slidingcancel_count", map);
            }

            @Override
            public void onTouchRelease() {
                // Puts back the auto-hide that onTouchStart cleared, counting the full delay again
                // from the release.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateOut();
                    }
                }, dismissDelay);
            }

            @Override
            public void onTouchStart() {
                // Clears every pending post on this handler, including the scheduled slide-out and
                // the one the cancelled slide-in posts, so the tip stays while touched. A cancelled
                // slide-out no longer dismisses it. Releasing the touch posts a new slide-out.
                if (showAnimator != null)
                    showAnimator.cancel();
                if (hideAnimator != null) {
                    hideAnimator.removeAllListeners();
                    hideAnimator.cancel();
                }
                handler.removeCallbacksAndMessages(null);
            }
        });
        slidingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnLockCleanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "unlock");
                context.startActivity(intent);
                // Running animations and then pending hides, including the one a cancelled slide-in
                // posts, are stopped before removal so none of them acts on the detached view.
                if (showAnimator != null)
                    showAnimator.cancel();
                if (hideAnimator != null)
                    hideAnimator.cancel();
                handler.removeCallbacksAndMessages(null);
                dismiss();

                LocationInfoBean bean = new LocationInfoBean(context);
                HashMap<String, String> map = new HashMap<>();
                map.put("country", bean.getLocation());
                MobclickAgent.onEvent(context, "unlock_tips_click_conut", map);
            }
        });

    }

    private void animateIn() {
        // Slides from 80 dp above its place down to 0 over 500 ms.
        showAnimator = ObjectAnimator.ofFloat(slidingLayout, "translationY", -dpToPx(80), 0);
        showAnimator.setDuration(500);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The auto-hide is posted only once the slide-in ends. ObjectAnimator also calls
                // onAnimationEnd after a cancel, which is why a cancelled slide-in posts one too.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateOut();
                    }
                }, dismissDelay);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        showAnimator.start();
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 1.5, 80 dp gives 120.5, which becomes 120.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void animateOut() {
        hideAnimator = ObjectAnimator.ofFloat(slidingLayout, "translationY", 0, -dpToPx(80));
        hideAnimator.setDuration(500);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Removes the window when the slide-out finishes or is cancelled, unless its
                // listeners were removed first.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        hideAnimator.start();
    }

    /**
     * Clears showing even when no view is attached. The parent check skips views that are not in a
     * window, and any exception from removeView is printed.
     */
    private void dismiss() {
        showing = false;
        if (tipView != null && tipView.getParent() != null) {
            try {
                windowManager.removeView(tipView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
