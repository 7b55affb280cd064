package com.brisarel.cherish.almighty.clean.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root of the unlock tip. A tap is a normal click; a sideways drag moves the tip with the finger,
 * and a drag past a third of its width slides it off and reports onSlideDismiss. A shorter drag
 * springs back and, like every release that does not dismiss, reports onTouchRelease.
 */
public class MyTipSildingLayout extends FrameLayout {

    private OnSlidingListener listener;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public MyTipSildingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlidingListener(OnSlidingListener listener) {
        this.listener = listener;
    }

    /**
     * The view whose touches drive the slide; this layout is the one moved.
     */
    public void setTouchView(View touchView) {
        touchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float dx = event.getRawX() - downX;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        dragging = false;
                        if (listener != null) {
                            listener.onTouchStart();
                        }
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging && Math.abs(dx) > touchSlop) {
                            dragging = true;
                            // The drag is not a tap: the view drops its pressed state and click.
                            MotionEvent cancel = MotionEvent.obtain(event);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            v.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        if (dragging) {
                            setTranslationX(dx);
                        }
                        return dragging;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging && Math.abs(dx) > getWidth() / 3f) {
                            slideOff(dx > 0 ? getWidth() : -getWidth());
                        } else {
                            if (dragging) {
                                animate().translationX(0).setDuration(200).setListener(null).start();
                            }
                            if (listener != null) {
                                listener.onTouchRelease();
                            }
                        }
                        boolean consumed = dragging;
                        dragging = false;
                        return consumed;
                }
                return false;
            }
        });
    }

    private void slideOff(float toX) {
        animate().translationX(toX).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onSlideDismiss();
                }
                // Back in place for the next time the tip is shown.
                setTranslationX(0);
            }
        }).start();
    }

    public interface OnSlidingListener {
        void onSlideDismiss();

        void onTouchRelease();

        void onTouchStart();
    }
}
