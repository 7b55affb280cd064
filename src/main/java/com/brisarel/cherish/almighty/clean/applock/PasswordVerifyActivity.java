/*
 * Checks an app-lock password against the stored app_lock_psw preference before letting the user
 * into BookmarkListActivity. The NumberPasswordView reports finished input with a count. A match
 * forwards the incoming from extra to the bookmark list, while a wrong entry with a count above 4
 * sends the user to SetPasswordActivity instead. Four EditTexts share one TextWatcher that moves
 * focus along and counts entries. Back, or a tap on the header, returns to MainActivity when the
 * screen was opened from the toolbar or lock source.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.browser.bookmark.BookmarkListActivity;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;
import com.brisarel.cherish.almighty.clean.main.MainActivity;

public class PasswordVerifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton settingButton;
    private EditText pwdInput1, pwdInput2, pwdInput3, pwdInput4;
    private TextWatcher textWatcher;
    private int attemptCount = 0;
    private NumberPasswordView passwordView;
    /**
     * The origin tag from the launching intent becomes null when the extra is absent. The equals
     * checks tolerate that because they put the literal on the left.
     */
    private String fromSource="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pwd);
        Intent intent=getIntent();
        fromSource=intent.getStringExtra("from");
        // Stores false under is_password_set while verifying; SetPasswordActivity stores true
        // under the same key.
        AppUtil.setBoolean(this, "is_password_set", false);
        Log.e("fromflssag", ""+fromSource);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("fromflssag", ""+fromSource);
    }

    private void initViews() {
        settingButton = findViewById(R.id.ib_setting);
        passwordView = findViewById(R.id.cv_password);
        Log.e("fromflssag", ""+fromSource);
        pwdInput1 = findViewById(R.id.et_input1);
        pwdInput2 = findViewById(R.id.et_input2);
        pwdInput3 = findViewById(R.id.et_input3);
        pwdInput4 = findViewById(R.id.et_input4);
        Log.e("fromflssag", ""+fromSource);
        initTextWatcher();
        pwdInput1.addTextChangedListener(textWatcher);
        pwdInput2.addTextChangedListener(textWatcher);
        pwdInput3.addTextChangedListener(textWatcher);
        pwdInput4.addTextChangedListener(textWatcher);
        Log.e("fromflssag", ""+fromSource);
        settingButton.setVisibility(View.GONE);
        findViewById(R.id.ll_lockhead).setOnClickListener(PasswordVerifyActivity.this);

        passwordView.setOnFinishInput(new NumberPasswordView.OnFinishInputListener() {
            @Override
            public void onFinishInput(String password, int count) {

                // The saved password is read fresh on every attempt, so a change stored elsewhere
                // takes effect without reopening this screen.
                String savedPassword= AppUtil.getString(PasswordVerifyActivity.this,"app_lock_psw","");

                Log.e("fromflssag", ""+fromSource);

                if (password.equals(savedPassword)) {

                    ToastHelper.showToast(R.string.password_setting_success);

                    Log.e("fromflssag", ""+fromSource);
                    Intent intent = new Intent(PasswordVerifyActivity.this, BookmarkListActivity.class);
                    intent.putExtra("from",fromSource);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the bookmark list does not
                    // return to the password prompt.
                    finish();

                } else {
                    // count comes from NumberPasswordView. For example, count 5 leads to the reset
                    // screen, while counts 1 to 4 only show a mistake toast.
                    if (count > 4) {
                        ToastHelper.showToast(R.string.password_mistake_five);
                        Intent intent = new Intent(PasswordVerifyActivity.this, SetPasswordActivity.class);
                        intent.putExtra("from",fromSource);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastHelper.showToast(R.string.password_setting_mistake);
                    }
                    Log.e("fromflssag", ""+fromSource);

                }
            }
        });


    }

    private void initTextWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("fromflssag", ""+fromSource);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                Log.e("fromflssag", ""+fromSource);

            }

            @Override
            public void afterTextChanged(Editable s) {
                {
                    // Acts only when the edited field holds exactly one character. The setText("")
                    // calls below re-enter this watcher with length 0, so they stop at this check.
                    if (s.toString().length() == 1) {
                        // Focus moves from field 1 to 2, 2 to 3 and 3 to 4 on each entry. An entry
                        // in field 4 instead counts an attempt, and an edit with no field focused
                        // empties all four.
                        if (pwdInput1.isFocused()) {
                            pwdInput1.clearFocus();
                            pwdInput2.requestFocus();
                        } else if (pwdInput2.isFocused()) {
                            pwdInput2.clearFocus();
                            pwdInput3.requestFocus();
                        } else if (pwdInput3.isFocused()) {
                            pwdInput3.clearFocus();
                            pwdInput4.requestFocus();
                        } else if (pwdInput4.isFocused()) {
                            attemptCount++;
                            Log.e("fromflssag", ""+fromSource);
                        }else{
                            pwdInput1.setText("");
                            pwdInput2.setText("");
                            pwdInput3.setText("");
                            pwdInput4.setText("");
                        }
                        // Whichever branch ran, focus is then put back on the first field.
                        pwdInput4.clearFocus();
                        pwdInput1.requestFocus();
                        Log.e("fromflssag", ""+fromSource);

                        // For example, the sixth counted entry in field 4 makes attemptCount 6 and
                        // opens SetPasswordActivity without forwarding the from extra.
                        if (attemptCount > 5) {
                            Intent intent = new Intent(PasswordVerifyActivity.this, SetPasswordActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lockhead:
                Log.e("fromflssag", ""+fromSource);
                 onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For the toolbar and lock sources, MainActivity is brought up with CLEAR_TOP, dropping
        // the activities above it, and is told it was reached via onback. The normal back handling
        // then finishes this screen.
        if ("toolbar".equals(fromSource)|| "lock".equals(fromSource)){
            Intent intent=new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Log.e("fromflssag", ""+fromSource);
            intent.putExtra("from","onback");
            startActivity(intent);
        }
      super.onBackPressed();

    }

}
