package com.brisarel.cherish.almighty.clean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;

import java.util.Random;

public class LotteryActivity extends BaseActivity implements View.OnClickListener {
    private ObjectAnimator dialAnimator;
    private ValueAnimator bulbAnimator;
    private ImageView bulbView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupViews();
        bulbAnimator = ValueAnimator.ofFloat(0, 1);
        bulbAnimator.setDuration(300);
        bulbAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bulbAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                bulbView.setRotation(bulbView.getRotation() + 9);
            }
        });
        bulbAnimator.setStartDelay(200);
        bulbAnimator.start();
    }

    private void setupViews() {
        AdCacheService.loadAd(13);
        findViewById(R.id.icon_back).setOnClickListener(this);
        ImageView pointerView = findViewById(R.id.lottery_pointer);
        pointerView.setOnClickListener(this);
        ImageView dialView = findViewById(R.id.lottery_dial);
        bulbView = findViewById(R.id.lottery_bulb);
        dialAnimator = createDialAnimator(dialView);
        dialAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AdCacheService.requestAd(13, getApplicationContext(), new RequestManager.FinishCallback() {
                    @Override
                    public void onFinish() {
                        AdCacheService.destroyAd(13);
                        AdCacheService.loadAd(13);
                        if (bulbAnimator != null && !bulbAnimator.isStarted()) {
                            bulbAnimator.start();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            case R.id.lottery_pointer:
                if (dialAnimator != null && !dialAnimator.isStarted()) {
                    dialAnimator.start();
                    if (bulbAnimator != null && bulbAnimator.isStarted()) {
                        bulbAnimator.cancel();
                    }
                }
                break;
        }
    }

    private ObjectAnimator createDialAnimator(View dial) {
        int extraDuration = new Random().nextInt(1000);
        int duration = 5000 + extraDuration;

        int extraAngle = new Random().nextInt(500);
        float angle = 2000 + extraAngle;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dial,
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0, 0),
                        Keyframe.ofFloat(1, angle)));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialAnimator != null && dialAnimator.isStarted()) {
            dialAnimator.cancel();
        }
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bulbAnimator != null && bulbAnimator.isStarted()) {
            bulbAnimator.cancel();
        }
    }
}
