/*
 * Displays a frameless, full-screen web page inside a DialogFragment, built from the arguments
 * bundle given to newInstance. onCreate picks the dialog style and onStart stretches the window.
 * onCreateView inflates the layout, sets the title and close button, and starts the page load. The
 * close view's click dismisses the fragment.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.landeza.sdk.utils.string.ResourceUtil;

/**
 * Shows a web page in a full-screen dialog. Arguments: "url"; optional "title"; optional
 * "postdata", which is sent as a POST body to the url instead of a plain GET.
 */
public class WebViewDialog extends DialogFragment {
    /**
     * Set in onCreate from getActivity() and used for every resource lookup after that, so
     * resource IDs resolve against the hosting activity.
     */
    private Activity instance;

    public static WebViewDialog newInstance(Bundle args) {
        WebViewDialog webViewDialog = new WebViewDialog();
        // The arguments go through setArguments, so the framework restores them when it recreates
        // the fragment, which constructor parameters would not survive.
        webViewDialog.setArguments(args);
        return webViewDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = getActivity();
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(instance, "dialog"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A web page has no content size of its own, so the window fills the screen.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(instance, "fragment_webview"), container, false);
        Bundle args = getArguments();
        // Precondition: newInstance was given a non-null bundle that holds a url.
        String url = args.getString("url");
        String title = args.getString("title");
        String postData = args.getString("postdata");

        TextView titleTv = (TextView) rootView.findViewById(ResourceUtil.getId(instance, "zy_tv_title"));
        // Without a title argument, the text from the layout stays.
        if (title != null) {
            titleTv.setText(title);
        }
        rootView.findViewById(ResourceUtil.getId(instance, "zy_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WebView webView = (WebView) rootView.findViewById(ResourceUtil.getId(instance, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps links inside this view instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        if (postData != null) {
            // String.getBytes() uses the platform charset, which is UTF-8 on Android. postUrl
            // sends the bytes as form data, so the string is expected in a form like a=1&b=2.
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
        return rootView;
    }
}
