/*
 * Password screen shown over a locked app, which is named by the "app_letgo_packagename" extra. It
 * shows that app's icon and label, then compares the entered password with the one stored under
 * "app_lock_psw". On a match it broadcasts the let-go action to this app only, which
 * AppLockService records before this screen finishes. After more than four failures it goes to the
 * home screen, and Back also goes home rather than to the locked app.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.util.AppUtil;

/**
 * 应用解锁的密码验证页面
 */
public class AppPasswordVerifyActivity extends BaseActivity {
    /**
     * Package being unlocked, taken from the intent extra and sent back in the let-go broadcast.
     */
    private String targetPackage = "";

    private NumberPasswordViewApp passwordView = null;
    private ImageView appIconView = null;
    private TextView appNameView = null;
    private FrameLayout adContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_apppwd);

        initViews();

        try {
            android.util.Log.d("Almighty Clean", android.util.Log.getStackTraceString(new NoSuchFieldError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        targetPackage = getIntent().getStringExtra(
                "app_letgo_packagename");

        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        // If the package can't be found, the icon and name keep whatever the layout sets.
        try {
            packageInfo = pm.getPackageInfo(targetPackage, 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            Drawable appIcon = applicationInfo.loadIcon(pm);
            String appName = applicationInfo.loadLabel(pm).toString();

            appIconView.setImageDrawable(appIcon);
            appNameView.setText(appName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            android.util.Log.d("Almighty Clean", android.util.Log.getStackTraceString(new NoSuchFieldError()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        switch (keyCode) {
            // Back opens the home screen and reports the key as handled, so it never falls through
            // to the locked app behind this screen.
            case KeyEvent.KEYCODE_BACK: {
                Intent ihome = new Intent();
                ihome.setAction("android.intent.action.MAIN");
                ihome.addCategory("android.intent.category.HOME");
                ihome.addCategory("android.intent.category.DEFAULT");
                ihome.addCategory("android.intent.category.MONKEY");
                startActivity(ihome);
                handled = true;
            }
            break;

            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        appIconView = findViewById(R.id.app_icon);
        appNameView = findViewById(R.id.app_name);
        passwordView = findViewById(R.id.cv_password);
        passwordView.setOnFinishInput(new NumberPasswordViewApp.OnFinishInputListener() {
            @Override
            public void onFinishInput(String password, int failCount) {

                // When no password has been stored, the stored value reads as an empty string.
                if (password.equals(AppUtil.getString(AppPasswordVerifyActivity.this, "app_lock_psw", ""))) {
                    ToastHelper.showToast(R.string.password_setting_success);
                    // 解锁成功
                    Intent intent = new Intent();
                    intent.setAction("broadcast_action_letgo");
                    // setPackage limits delivery to this app, which is what the non-exported
                    // receiver in AppLockService accepts.
                    intent.setPackage(getPackageName());
                    intent.putExtra("app_letgo_packagename",
                            targetPackage);
                    sendBroadcast(intent);
                    finish();
                } else {
                    // 密码错误
                    if (failCount > 4) {
                        // failCount comes from the password view. A value of 5 or more goes home
                        // and closes this screen, while 1 to 4 only shows the mistake toast.
                        ToastHelper.showToast(R.string.password_mistake_five);
                        // 连续输入错误五次，返回主界面
                        Intent homeIntent = new Intent();
                        homeIntent.setAction("android.intent.action.MAIN");
                        homeIntent.addCategory("android.intent.category.HOME");
                        homeIntent.addCategory("android.intent.category.DEFAULT");
                        homeIntent.addCategory("android.intent.category.MONKEY");
                        Log.e("packagename", "" + targetPackage);
                        startActivity(homeIntent);
                        finish();

                    } else {
                        ToastHelper.showToast(R.string.password_setting_mistake);
                    }
                }
            }
        });
    }
}
