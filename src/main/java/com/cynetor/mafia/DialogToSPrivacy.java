/*
 * Dialog that shows the terms of use or the privacy policy in a WebView, with a title and a close
 * button. showToS and showPrivacyPolicy set the title and page path for the current language and
 * then call show(). The first show runs onCreate, which reads them. The page address is the host
 * plus the path from the remote config, followed by that page path.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.RemoteConfigHelper;

public class DialogToSPrivacy extends Dialog {

    /**
     * Default page, used when show() is called directly instead of through showToS or
     * showPrivacyPolicy; the title then stays null.
     */
    private String url = "/web_pages/tos_ru.html";
    private String dialogTitle;
    private RemoteConfigHelper mRemoteConfigHelper = RemoteConfigHelper.getInstance();
    private TextView dialogTitleText;

    public DialogToSPrivacy(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tos);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        dialogTitleText = findViewById(R.id.dialog_title_text);
        // onCreate runs only once per dialog instance, so the title and URL are fixed at the first
        // show; the sign-up screen builds a new dialog for each click.
        dialogTitleText.setText(dialogTitle);

        WebView myWebView = findViewById(R.id.webView);
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.loadUrl(mRemoteConfigHelper.getHost() + mRemoteConfigHelper.getPath() + url);

        TextView tvSubmit = findViewById(R.id.button_submit);
        tvSubmit.setOnClickListener((view) -> dismiss());
    }

    public void showToS() {
        dialogTitle = getContext().getString(R.string.terms_of_use);
        // Only the exact value RUS picks the Russian page; any other language gets the English
        // one.
        if (Config.getCurrentLanguage().equals("RUS")) {
            url = "/web_pages/tos_ru.html";
        } else {
            url = "/web_pages/tos_eng.html";
        }
        show();
    }

    public void showPrivacyPolicy() {
        dialogTitle = getContext().getString(R.string.privacy_policy);
        if (Config.getCurrentLanguage().equals("RUS")) {
            url = "/web_pages/privacy_ru.html";
        } else {
            url = "/web_pages/privacy_eng.html";
        }
        show();
    }

    private class MyWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only host names are compared, so ports and paths do not affect whether a link stays
            // in this WebView.
            if (Uri.parse(mRemoteConfigHelper.getHost()).getHost().equals(Uri.parse(url).getHost())) {
                // This is my web site, so do not override; let my WebView load the page
                view.loadUrl(url);
                return false;
            }
            // Links to other sites are blocked
            return true;
        }
    }
}
