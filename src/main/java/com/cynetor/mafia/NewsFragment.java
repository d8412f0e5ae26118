/*
 * News screen: a WebView with JavaScript enabled loads the news page from the remote-config host
 * on the web-app port. It exposes a JavaScriptHandler to page scripts under the name Android and
 * routes link clicks through its own client. Same-host links stay in the WebView; others go to
 * whatever activity handles ACTION_VIEW.
 */
package com.cynetor.mafia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynetor.mafia.utils.Logs;
import com.cynetor.mafia.utils.RemoteConfigHelper;

public class NewsFragment extends BaseFragment {

    public static final String TAG = "NewsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        mToolbarTitle = getString(R.string.news);

        WebView myWebView = rootView.findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.addJavascriptInterface(new JavaScriptHandler(getContext()), "Android");
        myWebView.setWebViewClient(new MyWebViewClient());
        // The address is built as host + ":" + port + "/news", so a port of 3000 gives
        // host:3000/news.
        myWebView.loadUrl(RemoteConfigHelper.getInstance().getHost()
                + ":"
                + RemoteConfigHelper.getInstance().getWebAppPort()
                + "/news");

        return rootView;
    }


    private class MyWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Uri.getHost excludes the port, so links on the configured host match whatever port
            // they use.
            if (Uri.parse(RemoteConfigHelper.getInstance().getHost()).getHost().equals(Uri.parse(url).getHost())) {
                // This is my web site, so do not override; let my WebView load the page
                view.loadUrl(url);
                return false;
            }
            // Otherwise, the link is not for a page on my site, so launch another Activity that handles URLs
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }
    }

    public class JavaScriptHandler  {
        Context mContext;

        public JavaScriptHandler(Context c) {
            this.mContext = c;
        }

        /**
         * Page script can call this as Android.returnResult(value); it only logs what it receives.
         */
        @JavascriptInterface
        public void returnResult(String result) {
            Logs.d("TEST JS result received: " + result);
        }
    }
}
