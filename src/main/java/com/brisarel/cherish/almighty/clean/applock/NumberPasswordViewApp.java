package com.brisarel.cherish.almighty.clean.applock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The keypad of the app-lock screen: verify only, whatever "is_password_set" holds. Each full
 * entry is reported with the number of tries so far.
 */
public class NumberPasswordViewApp extends NumberPasswordView {

    private int failCount = 0;
    private OnFinishInputListener listener;

    public NumberPasswordViewApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishInput(OnFinishInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPinEntered(String pin) {
        failCount++;
        if (listener != null) {
            listener.onFinishInput(pin, failCount);
        }
    }

    public interface OnFinishInputListener {
        void onFinishInput(String password, int failCount);
    }
}
