/*
 * Runs the clean screen's animation and then hands off to the result page. An icon spins while the
 * number shown counts down from the "size" extra to 0 over two seconds. When that count ends,
 * goFinish marks JunkState.cleaned, starts JCFinishActivity and closes this screen. The size and
 * unit read in onCreate are kept in fields so that goFinish reports the same amount that was
 * shown.
 */
package com.brisarel.cherish.almighty.clean.junk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;

/**
 * Shows the clean running: the size given by JCActivity counts down to 0 while SecurityLocalService
 * deletes the items, then JCFinishActivity shows the freed size.
 */
public class CleaningJunkActivity extends BaseActivity {
    private int size;
    private String unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_junk);
        // A missing extra gives 0; the countdown then runs from 0 to 0 and still reaches
        // onAnimationEnd after its duration, so the finish page opens.
        size = getIntent().getIntExtra("size", 0);
        unit = getIntent().getStringExtra("unit");
        final TextView sizeText = findViewById(R.id.cleaning_size);
        ((TextView) findViewById(R.id.cleaning_unit)).setText(unit);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(findViewById(R.id.cleaning_icon), View.ROTATION, 0f, 360f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();

        ValueAnimator countDown = ValueAnimator.ofInt(size, 0);
        countDown.setDuration(2000);
        countDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sizeText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        countDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                goFinish();
            }
        });
        countDown.start();
    }

    private void goFinish() {
        JunkState.cleaned = true;
        Intent intent = new Intent(this, JCFinishActivity.class);
        // Size and unit are joined with no space: 120 and "MB" give "120MB", which the finish page
        // shows in its header.
        intent.putExtra("size", size + unit);
        intent.putExtra("from", JCActivity.class.getSimpleName());
        // The inner-button flag is passed on only when it was set, so the finish page sees the
        // same origin as this screen.
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            intent.putExtra("flag_from_inner_button", true);
        }
        startActivity(intent);
        finish();
    }
}
