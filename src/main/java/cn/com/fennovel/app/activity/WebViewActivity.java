/*
 * Shows a page from a fixed base URL in a WebView, with the URL path and an optional toolbar title
 * taken from intent extras. Links inside the page stay in the same WebView, and Back moves through
 * its history before leaving the activity.
 */
package cn.com.fennovel.app.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.utils.Utils;

public class WebViewActivity extends BaseActivity {
    private WebView mCompensationWebView;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_car_outage_compensation_service, R.string.car_outage_compensation_service_introduce);
    }

    @Override
    protected void setUpView() {
        mCompensationWebView = (WebView) findViewById(R.id.mCompensationWebView);
    }

    @Override
    protected void setUpData() {
        // The action is appended to the base URL as is; a missing extra is null and becomes the
        // text "null" in the address.
        String action = getIntent().getStringExtra("key_web_view_action");
        String title = getIntent().getStringExtra("key_web_view_title");

        // The toolbar title set by setUpContentView is only replaced when a non-blank title is
        // passed.
        if (!Utils.isBlank(title)) {
            toolbar_title.setText(title);
        }

        WebSettings settings = mCompensationWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        // Without this client, link taps would be handed to another app instead of loading in
        // place.
        mCompensationWebView.setWebViewClient(new SimpleWebViewClient());

        mCompensationWebView.loadUrl("https://m.app.example/" + action);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first, and the activity closes only once there is
        // nothing to go back to.
        if (mCompensationWebView.canGoBack()) {
            mCompensationWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class SimpleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the URL here keeps each navigation inside this WebView,
            // so canGoBack() reflects it.
            return true;
        }
    }
}
