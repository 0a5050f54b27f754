package com.seldenix.app.activity;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenix.app.R;
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Presenter;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * Shows the URL passed in EXTRA_TABLE_HTML, with the "title" extra as the screen title.
 */
public class WebViewActivity extends BaseActivity implements BaseActivity.OnClickListener {
    public static final String EXTRA_TABLE_HTML = "EXTRA_TABLE_HTML";
    WebView webView;
    boolean isok = false;

    @Override
    protected int initView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initData() {
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs every time the window gains focus; the page is set up and loaded only the first
        // time, so a return keeps the page the user is on.
        if (hasFocus && webView == null) {
            String url = getIntent().getStringExtra(EXTRA_TABLE_HTML);
            // An empty extra leaves the screen blank, with no title and no back button.
            if(!url.equals("")){
                String title = getIntent().getStringExtra("title");
                setTv_title(title);
                webView = (WebView) findViewById(R.id.web_view);
                webView.getSettings().setJavaScriptEnabled(true);

                webView.setWebViewClient(new WebViewClient() {
                    /**
                     * Give the host application a chance to take over the control when a new
                     * url is about to be loaded in the current WebView.
                     *
                     * @param view    The WebView that is initiating the callback.
                     * @param url     The url to be loaded.
                     * @return True if WebView should not load your URL or false otherwise.
                     */
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links open inside this WebView instead of an outside browser.
                        view.loadUrl(url);
                        return true;
                    }
                });

                webView.loadUrl(url);

                setTopleftButton(R.drawable.qmui_icon_topbar_back,this);
            }}

    }
    @Override
    public void onClick() {
                isok = true;
                ActivityUtils.finishActivity(this);

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is set only after a non-empty URL was loaded, so it may still be null here.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected Presenter getPresenter() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first; only when there is none left does the activity handle
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
