/*
 * Shows a dialog over a bare activity that names another app and offers to clean. onCreate reads
 * the packageName, isInstall and appName extras from the intent and builds the dialog. Its message
 * uses install wording when isInstall is "1" and uninstall wording otherwise. Cancel, back, or any
 * dismissal ends the activity. Clean asks the system to kill background processes of other apps,
 * through killBackgroundApps on API levels above 21 or through getRunningProcessList and
 * killProcess below that. It then starts StartupActivity with "from" and "to" extras naming this
 * class and OutCleanFinishActivity.
 */
package com.brisarel.cherish.almighty.clean.outer;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrinor.clean.ggcl.internal.net.DebugLog;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.BaseActivity;
import com.brisarel.cherish.almighty.clean.common.InstalledAppFinder;
import com.brisarel.cherish.almighty.clean.common.bean.AppProcessInfo;
import com.brisarel.cherish.almighty.clean.main.App;
import com.brisarel.cherish.almighty.clean.main.StartupActivity;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class OutCleanActivity extends BaseActivity implements View.OnClickListener{
	
	private View dialogView = null;

	/**
	 * Created in openBoxDialog and cleared when cancel is tapped. onDestroy dismisses it if it is
	 * still showing, so its window does not outlive the activity.
	 */
	private Dialog dialog;

    private String packageName = null;
    private String isInstall = null;
    private String appName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_outclean);
        DebugLog.log("isInstall",""+isInstall);

        Intent in = getIntent();
        // Any of these extras may be missing and then reads as null. setupDialog shows appName
        // only when it is non-null, and any isInstall other than "1", null included, gets the
        // uninstall wording.
        packageName = in.getStringExtra("packageName");
        isInstall = in.getStringExtra("isInstall");
        appName = in.getStringExtra("appName");
         try {
             Log.d("Almighty Clean",
                     Log.getStackTraceString(new LinkageError()));
         } catch (Exception e) {
             e.printStackTrace();
         }
		openBoxDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Log.d("Almighty Clean",
					Log.getStackTraceString(new LinkageError()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			Log.d("Almighty Clean",
					Log.getStackTraceString(new LinkageError()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * show dialog
	 */
	public void openBoxDialog() {
		// The title feature must be requested before setupDialog calls setContentView on the
		// dialog.
		dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			Log.d("Almighty Clean",
					Log.getStackTraceString(new LinkageError()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setupDialog();
	}

	/**
	 * Converts dp to pixels, rounding to the nearest whole pixel. For example, at density 2.75,
	 * 290 dp gives 290 × 2.75 + 0.5 = 798.0, which becomes 798 px.
	 */
	public int dip2px(int dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	
	private void setupDialog() {
		// Inflated with a null parent, so no layout params from the root of the layout file are
		// applied. The dialog's width is set on its window further down instead.
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.diolog_install, null);
				if (dialogView!= null) {
					TextView descText = (TextView)dialogView. findViewById(R.id.tv_below);
                    // The four branches differ only in the name shown (appName or packageName) and
                    // in the closing string. Each one colours the name plus one leading space.
                    if("1".equals(isInstall)) {
                        if (appName != null) {

                            String prefix = getString(R.string.install_name);
                            String des = prefix+ " "+appName +" "+ getString(R.string.install_name1);

                            SpannableStringBuilder spanStyle = new SpannableStringBuilder (des);
                            // The span starts at the space after prefix and ends after the
                            // name. For example, with a 7-char prefix and "Maps", it covers 7..12,
                            // which is " Maps" in blue. SPAN_EXCLUSIVE_INCLUSIVE makes text
                            // appended at the end take the colour too.
                            spanStyle.setSpan(new ForegroundColorSpan(Color.BLUE),prefix.length(),prefix.length()+appName.length()+1,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            descText. setText(spanStyle);
                        } else {
                            String prefix = getString(R.string.install_name);
                            String des = prefix+ " "+packageName +" "+ getString(R.string.install_name1);

                            SpannableStringBuilder spanStyle = new SpannableStringBuilder (des);
                            spanStyle.setSpan(new ForegroundColorSpan(Color.BLUE),prefix.length(),prefix.length()+packageName.length()+1,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            descText. setText(spanStyle);
                        }
                    }else{
                        if (appName != null) {


                            String prefix = getString(R.string.install_name);
                            String des = prefix+ " "+appName +" "+ getString(R.string.uninstall_name1);

                            SpannableStringBuilder spanStyle = new SpannableStringBuilder (des);
                            spanStyle.setSpan(new ForegroundColorSpan(Color.BLUE),prefix.length(),prefix.length()+appName.length()+1,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            descText. setText(spanStyle);

                        }else{
                            String prefix = getString(R.string.install_name);
                            String des = prefix+ " "+packageName +" "+ getString(R.string.uninstall_name1);

                            SpannableStringBuilder spanStyle = new SpannableStringBuilder (des);
                            spanStyle.setSpan(new ForegroundColorSpan(Color.BLUE),prefix.length(),prefix.length()+1+packageName.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            descText. setText(spanStyle);
                        }
                    }


                    TextView cancel_btn = dialogView.findViewById(R.id.tv_cancle);
					TextView clean_btn = dialogView.findViewById(R.id.tv_clean);
					cancel_btn.setOnClickListener(this);
					clean_btn.setOnClickListener(this);

					dialog.setContentView(dialogView);
					dialog.getWindow().setWindowAnimations(R.style.mystyle);
					// The dialog is shown only while the activity is not finishing, because
					// showing a window for a finishing activity can fail. The window attributes
					// below are set either way.
					if (!isFinishing()) {
						dialog.show();
					}
					// The width is pinned to 290 dp, converted with dip2px, after show(). The
					// height keeps whatever the dialog's style gives it.
					WindowManager.LayoutParams attributes = dialog.getWindow()
							.getAttributes();
					attributes.width = dip2px(290);
					dialog.getWindow().setAttributes(attributes);
					// Touches outside the dialog do not close it, so the user must pick a button
					// or press back.
					dialog.setCanceledOnTouchOutside(false);
					
					// Every dismissal, including the one in the cancel branch, runs closeDialog,
					// which finishes the activity.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							closeDialog();
							
						}
					});
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			// Dismissing the dialog below fires its listener, which already calls finish(). The
			// later finish() call acts on an activity that is already finishing.
			dialogView = null;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			finish();
			break;
		case R.id.tv_clean:
			// The dialog is not dismissed in this branch. After finish(), onDestroy dismisses it
			// if it is still showing.
			dialogView = null;

            // From API 22 on, getRunningAppProcesses returns only the caller's own processes, so
            // newer releases enumerate processes in killBackgroundApps instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                killBackgroundApps();
            } else {
                killProcess(getRunningProcessList());
            }


            // StartupActivity receives the simple names of this class and of
            // OutCleanFinishActivity as the "from" and "to" extras.
            Intent in = new Intent(OutCleanActivity.this, StartupActivity.class);
            in.putExtra("from", OutCleanActivity.class.getSimpleName());
            in.putExtra("to", OutCleanFinishActivity.class.getSimpleName());
            startActivity(in);
            finish();
            break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		closeDialog();
		super.onBackPressed();
		{
			try {
				Log.d("Almighty Clean",
						Log.getStackTraceString(new LinkageError()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * release the dialog view and close the activity
	 */
	private void closeDialog() {
		// Drops only the view reference. The Dialog itself is left for onDestroy to dismiss.
		dialogView = null;
		try {
			Log.d("Almighty Clean",
					Log.getStackTraceString(new LinkageError()));
		} catch (Exception e) {
			e.printStackTrace();
		}finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null && dialog.isShowing()){
			try {
				Log.d("Almighty Clean",
						Log.getStackTraceString(new LinkageError()));
			}catch (Exception e){
				e.printStackTrace();
			}
			dialog.dismiss();
		}
	}

    /**
     * Builds the list from getRunningAppProcesses and treats each process name as a package name.
     * A name that does not resolve to an installed package, such as one with a ":suffix", throws
     * NameNotFoundException and is left out of the list.
     */
    public List<AppProcessInfo> getRunningProcessList() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = getPackageManager();
        List<AppProcessInfo> processList = new ArrayList<AppProcessInfo>();

        for (ActivityManager.RunningAppProcessInfo process : am
                .getRunningAppProcesses()) {
            int pid = process.pid;
            String pkgName = process.processName;
            // The call is made once per process, so index 0 holds the memory info for that single
            // pid.
            android.os.Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[] { pid });
            // getTotalPrivateDirty reports kilobytes, and multiplying by 1024 turns that into
            // bytes. For example, 2048 kB becomes 2097152 bytes.
            long memSize = memoryInfo[0].getTotalPrivateDirty() * 1024;
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                String appLabel = appInfo.loadLabel(pm).toString();

                AppProcessInfo appProcessInfo = new AppProcessInfo();
                appProcessInfo.setLabel(appLabel);
                appProcessInfo.packageName = pkgName;
                appProcessInfo.setMemory(memSize);
                processList.add(appProcessInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return processList;
    }

    /**
     * Asks the system to kill each listed package's background processes and adds up the memory
     * recorded for them. It returns that total as a size string formatted for the current locale.
     */
    public String killProcess(List<AppProcessInfo> processList) {
        List<AppProcessInfo> cleanList = new ArrayList<AppProcessInfo>();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        long totalMemSize = 0;

        for (AppProcessInfo appProcess : processList) {
            String packageName = appProcess.getPackageName();
            am.killBackgroundProcesses(packageName);
            cleanList.add(appProcess);

            totalMemSize += appProcess.getMemory();
        }
        // Removes every processed entry, so the caller's list ends up empty. The list passed in
        // must therefore be modifiable.
        processList.removeAll(cleanList);

        return Formatter.formatFileSize(this, totalMemSize);
    }

    /**
     * Static, so it reaches the system through App's context rather than this activity's. Each
     * running process from AndroidProcesses is matched to an installed app. A kill is requested
     * only for apps that are not this package and do not have FLAG_SYSTEM set.
     */
    public static void killBackgroundApps() {

        ActivityManager am = (ActivityManager) App.getContext().getSystemService(ACTIVITY_SERVICE);
        InstalledAppFinder apps = new InstalledAppFinder(App.getContext());
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();

        if (!processes.isEmpty() && !(processes.size() == 0)) {
            for (AndroidAppProcess process : processes) {
                // A null result, meaning no matching installed app, is skipped below.
                ApplicationInfo app = apps.findByProcessName(process.name);
                DebugLog.log("am", "" + am);
                if (app != null) {
                    // skip this app and system apps
                    if (!App.getContext().getPackageName().equals(app.packageName) &&
                            (app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        // A package that runs in several processes gets one kill request per
                        // process.
                        am.killBackgroundProcesses(app.packageName);
                    }
                }

            }
        }
    }
}
