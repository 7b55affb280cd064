package com.brisarel.cherish.almighty.clean.applock;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;

/**
 * 4-digit PIN keypad. When "is_password_set" is true (SetPasswordActivity) the PIN is entered
 * twice and, if both entries match, stored under "app_lock_psw" in the default preferences that
 * AppUtil.getString reads. Otherwise (PasswordVerifyActivity) each full entry is reported with the
 * number of tries so far, and the screen decides whether it is right.
 */
public class NumberPasswordView extends LinearLayout implements View.OnClickListener {

    private static final int PIN_LENGTH = 4;

    private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    private final StringBuilder input = new StringBuilder();
    private TextView promptText;
    private TextView dotsText;
    /** The first entry in set mode, waiting for its confirmation. */
    private String firstEntry = null;
    private int count = 0;

    private OnFinishInputListener finishInputListener;
    private OnCompletedListener completedListener;

    public NumberPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_number_password, this);
        promptText = findViewById(R.id.tv_pin_prompt);
        dotsText = findViewById(R.id.tv_pin_dots);
        for (int i = 0; i < KEY_IDS.length; i++) {
            View key = findViewById(KEY_IDS[i]);
            key.setTag(String.valueOf(i));
            key.setOnClickListener(this);
        }
        findViewById(R.id.key_delete).setOnClickListener(this);
        showDots();
    }

    public void setOnFinishInput(OnFinishInputListener listener) {
        finishInputListener = listener;
    }

    public void setCompletedListener(OnCompletedListener listener) {
        completedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.key_delete) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
            showDots();
            return;
        }
        input.append((String) v.getTag());
        showDots();
        if (input.length() == PIN_LENGTH) {
            String pin = input.toString();
            input.setLength(0);
            showDots();
            onPinEntered(pin);
        }
    }

    /**
     * Called with each full entry; the dots are already cleared.
     */
    protected void onPinEntered(String pin) {
        if (AppUtil.getBoolean(getContext(), "is_password_set", false)) {
            if (firstEntry == null) {
                firstEntry = pin;
                promptText.setText(R.string.c_pin_confirm);
            } else if (firstEntry.equals(pin)) {
                firstEntry = null;
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("app_lock_psw", pin).apply();
                if (completedListener != null) {
                    completedListener.onCompleted(true);
                }
            } else {
                // The two entries differ: start over from the first entry.
                firstEntry = null;
                promptText.setText(R.string.c_pin_mismatch);
                if (completedListener != null) {
                    completedListener.onCompleted(false);
                }
            }
        } else {
            count++;
            if (finishInputListener != null) {
                finishInputListener.onFinishInput(pin, count);
            }
        }
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        dotsText.setText(dots);
    }

    public interface OnFinishInputListener {
        void onFinishInput(String password, int count);
    }

    public interface OnCompletedListener {
        void onCompleted(boolean completed);
    }
}
