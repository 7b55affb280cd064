package com.brisarel.cherish.almighty.clean.main;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisarel.cherish.almighty.clean.R;

import java.util.Random;

public class ScanAnimationView extends FrameLayout {

    private ImageView centerView;

    private RotateAnimation rotateAnimation;

    private boolean isAnimating = false;

    private boolean isPointsToggled = false;

    private ImageView pointView1, pointView2, pointView3, pointView4, pointView5, pointView6;

    public ScanAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScanAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        initPoints(context);
        initRotation(context);
        centerView.startAnimation(rotateAnimation);
    }

    private void initRotation(Context context) {
        rotateAnimation = new RotateAnimation(-210, 210, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(2000);
        int loopCount = 5 + (new Random()).nextInt(2);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isPointsToggled = !isPointsToggled;
                if (isPointsToggled) {
                    animatePoint(pointView1);
                    animatePoint(pointView2);
                    animatePoint(pointView3);
                    animatePoint(pointView4);
                    animatePoint(pointView5);
                    animatePoint(pointView6);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animatePoint(final View view) {
        view.setVisibility(View.VISIBLE);
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        Random random = new Random();
        int margin = (80 + random.nextInt(6) * 40);
        layoutParams.leftMargin = dpToPx(margin);
        int topMargin = (50 + random.nextInt(3) * 45);
        layoutParams.topMargin = dpToPx(topMargin);
        view.setLayoutParams(layoutParams);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, .4f, 1, .4f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, .2f);
        set.addAnimation(alphaAnimation);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
    }

    private ImageView createPoint(Context context, int resId) {
        Random random = new Random();
        ImageView pointView = new ImageView(context);
        pointView.setImageResource(resId);
        int size = 30 + random.nextInt(30);
        size = dpToPx(size);
        addView(pointView, new ViewGroup.LayoutParams(size, size));
        return pointView;
    }

    private void initPoints(final Context context) {
        pointView1 = createPoint(context, R.drawable.main_scan_point_1);
        pointView2 = createPoint(context, R.drawable.main_scan_point_2);
        pointView3 = createPoint(context, R.drawable.main_scan_point_1);
        pointView4 = createPoint(context, R.drawable.main_scan_point_2);
        pointView5 = createPoint(context, R.drawable.main_scan_point_1);
        pointView6 = createPoint(context, R.drawable.main_scan_point_2);
        centerView = new ImageView(context);
        centerView.setImageResource(R.drawable.scan_left);
        addView(centerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams layoutParams = (LayoutParams) centerView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        centerView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxDimension = Math.max(centerView.getMeasuredHeight(), centerView.getMeasuredWidth());
        setMeasuredDimension(maxDimension, maxDimension);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                .getDisplayMetrics());
    }

}
