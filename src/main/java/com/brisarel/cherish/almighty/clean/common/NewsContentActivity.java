/*
 * Shows the page named by the 'url' intent extra in a WebView, with a progress bar and an error
 * label. Links open in the same WebView, and the bar hides when progress reaches 100. A load error
 * swaps the page for a label that reloads it when tapped, and tapping the title bar closes the
 * screen. On resume the screen name is reported through App.instance.
 */
package com.brisarel.cherish.almighty.clean.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.melrinor.clean.ggcl.internal.net.DebugLog;
import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.main.App;

public class NewsContentActivity extends BaseActivity {
    private static final String simpleName = NewsContentActivity.class.getSimpleName();
    private WebView webView;
    private RelativeLayout titleLayout;
    private ProgressBar progressBar;
    private TextView errorView;
    private LocationInfoBean locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newscontent);
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationInfo = new LocationInfoBean(this);
        titleLayout = findViewById(R.id.ll_title);
        progressBar = findViewById(R.id.pb);
        webView = findViewById(R.id.webView);
        errorView = findViewById(R.id.content_label);
        WebSettings settings = webView.getSettings();
        // JavaScript and zoom are on, while file access inside the WebView is turned off.
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);
        settings.setAllowFileAccess(false);

        DebugLog.log("m", "" + simpleName);
        webView.setWebViewClient(new WebViewClient() {
            // Loads every link in this WebView instead of handing it to another app; returning
            // true tells WebView that the URL was handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the page and shows the error label, which stays until it is tapped.
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("Load failed,click to reload");
                try {
                    Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar shows for any progress below 100 and hides at 100, so a reload shows it
                // again.
                progressBar.setProgress(newProgress);
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
                else
                    progressBar.setVisibility(View.VISIBLE);

            }
        });

        // The page address comes only from the launching intent.
        webView.loadUrl(getIntent().getStringExtra("url"));

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the current page and shows the WebView again; if the load fails again,
                // onReceivedError switches back to the label.
                webView.reload();
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 发送屏幕名称
         */
        App.instance.setScreenName(simpleName);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d("Almighty Clean", Log.getStackTraceString(new LinkageError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
