/*
 * Shows a full-screen payment page in a WebView, starting from the URL passed in the launching
 * Intent's "url" extra. The WebViewClient decides where each navigation goes: payment-app schemes
 * are handed to other apps, and pages on the start URL's host and on one payment host stay in the
 * WebView. Everything else opens outside. The page reports the outcome by calling onResult through
 * the JavaScript bridge named "zhangyu", which notifies the SDK and closes the activity. Both
 * clients drive the shared progress bar, and the back key walks WebView history before leaving.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.utils.string.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class PayWebActivity extends Activity {
    public static final String TAG = PayWebActivity.class
            .getName();
    private WebView browser;
    private Activity instance;
    private ProgressBar progressBar;// 进度条
    private String newUrl = "";
    private String url = "";
    /**
     * Referer header sent on the next load of the payment host; after each such load it is
     * replaced by that URL, so later loads send the previous payment page.
     */
    String referer = "https://payment.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws; the
        // fullscreen flag hides the status bar as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is looked up by name at runtime, so renaming the resource breaks this lookup
        // without a compile error.
        setContentView(getResources().getIdentifier("zy_webview_commen", "layout",
                getPackageName()));
        instance = this;
        // Read before initViews, which loads this URL and later compares link hosts against it.
        url = getIntent().getStringExtra("url");
        initViews();
    }

    protected void initViews() {
        browser = (WebView) findViewById(getResources().getIdentifier("webview", "id",
                getPackageName()));
        progressBar = (ProgressBar) findViewById(getResources().getIdentifier("progressbar", "id",
                getPackageName()));
        findViewById(ResourceUtil.getId(instance, "zy_head")).setVisibility(View.GONE);
        // Only methods annotated with @JavascriptInterface (here onResult) are callable from page
        // script as window.zhangyu.
        browser.addJavascriptInterface(PayWebActivity.this, "zhangyu");
        browser.setWebViewClient(webViewClient);
        browser.setWebChromeClient(webChromeClient);
        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持js，
        browser.getSettings().setDomStorageEnabled(true);// 设置支持dom
        browser.loadUrl(url);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(true);// 启用内置缩放装置
        webSettings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
    }

    // Web视图
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            // This one address is swallowed: returning true without loading keeps the current
            // page.
            if (url.equals("http://www.google.com/")) {
                return true;
            }
            LogUtil.e("ewweurl ==" + url);
            try {
                // WebView cannot load these app schemes, so they go to whichever app handles them;
                // if startActivity throws, returning false lets WebView handle the URL itself.
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }

            // Loads with an explicit Referer and then remembers this URL: the first load sends the
            // field's initial value, a second sends the first URL, and so on.
            if (url.startsWith("https://wx.tenpay.com/")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                referer = url;
                return true;

            } else if (Uri.parse(PayWebActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
                return true;
            } else {
                // Pages of other sites would reach the "zhangyu" bridge, so they open outside.
                try {
                    // The WebView never loads it; if no app can open it, the exception is only
                    // logged and the current page stays.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, JsResult result) {
            // Shows the message natively and confirms at once, so the script resumes without
            // waiting for the user to press the button.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("pay_web", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and matches the bar's default maximum.
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * Substring match anywhere in the URL, not just the scheme, so a query string containing
     * either token also matches.
     */
    private boolean parseScheme(String url) {
        if (url.contains("weixin:") || url.contains("platformapi/start")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("pay_web", "是否有上一个页面:" + browser.canGoBack());
        // Back steps through WebView history; only when there is none does the default handling
        // run, which finishes the activity.
        if (browser.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            browser.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by page script as zhangyu.onResult(...) on the WebView's bridge thread, not the UI
     * thread. Only the exact string "1" counts as success. Null or any other value makes the SDK
     * look up the order instead. Either way the activity closes.
     */
    @JavascriptInterface
    public void onResult(String res) {
        LogUtil.d("Js调用android方法:" + res);
        if (null != res && res.equals("1")) {
            SDKGamesManager.getInstance().getSdkManager().getPayCallBack().paySuccess();
            finish();
        } else {
            SDKGamesManager.getInstance().searchOrderPay();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is gone.
        browser.destroy();
        browser = null;
    }

}
