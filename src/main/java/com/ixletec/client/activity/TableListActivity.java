/*
 * Shows a report web page in a WebView and lets that page's script read the phone number passed in
 * the launching Intent, through a JavaScript bridge registered as "baf". The WebViewClient keeps
 * every navigation inside the WebView and records each page's URL as it starts loading. The bridge
 * compares that URL's host with the host of the first report URL, and it returns the phone number
 * only when the two match. Otherwise it returns an empty string.
 */
package com.ixletec.client.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.Constants;
import com.ixletec.client.R;
import com.ixletec.client.view.TitleBar;

//报表统计
public class TableListActivity extends BaseActivity {

    private String phone="";    //手机号

    private String reportHost;

    /**
     * This is written in onPageStarted on the UI thread and read by the bridge, which WebView
     * calls on its own background thread, so volatile makes the latest URL visible there.
     */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_list, R.layout.title_back_progress);
        new TitleBar(this).setTitle("运营统计表").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableListActivity.this.finish();
            }
        });
        phone=this.getIntent().getStringExtra("phone");
        WebView mWebView;
        mWebView = (WebView) findViewById(R.id.wv_web);
        //设置支持Javascript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置加载的页面
        String url = Constants.URL + "wap/index/app_report";
        // The host of the starting report URL is taken before loading begins, so the bridge has
        // something to compare against when the first page calls it.
        reportHost = Uri.parse(url).getHost();
        //Get请求
        mWebView.loadUrl(url);
        //设置Web视图
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps links inside the app
                // instead of handing them to an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
            }
        });
        //设置WebChromeClient类
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        mWebView.addJavascriptInterface(new AndroidtoJs(), "baf");
    }

    class AndroidtoJs  {
        @JavascriptInterface
        public String getPhone() {
            // The URL is copied to a local first, so the null check and the host parse both see
            // the same value even if a new page starts loading in between.
            String page = pageUrl;
            if (page != null && reportHost != null
                    && reportHost.equalsIgnoreCase(Uri.parse(page).getHost())) {
                return phone;
            }
            // Any page on another host, or a call made before any page has started, gets an empty
            // string instead of the number.
            return "";
        }
    }
}
