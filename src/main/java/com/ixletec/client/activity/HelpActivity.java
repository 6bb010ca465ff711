/*
 * Help screen that shows the shared title bar, whose back button finishes the activity, and loads
 * the help page URL into a WebView.
 */
package com.ixletec.client.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.Constants;
import com.ixletec.client.R;
import com.ixletec.client.view.TitleBar;

//帮助说明
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses BaseActivity's two-argument setContentView, so the title layout sits above the
        // layout holding the web view.
        setContentView(R.layout.activity_table_list, R.layout.title_back_progress);
        new TitleBar(this).setTitle("帮助说明").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.this.finish();
            }
        });
        WebView mWebView = (WebView) findViewById(R.id.wv_web);
        mWebView.setWebViewClient(new WebViewClient() {

            // Loading the URL here and returning true keeps every followed link inside this same
            // WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(Constants.ServiceID.URL_HELP);
    }
}
