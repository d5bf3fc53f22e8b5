package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.text.ChallengeActivity;
import app.text.ChallengeWebViewClient;
import app.text.ThreeDsServiceImpl;

/** The HTML challenge screen: the ACS page's form query is the answer. */
public class ClientWebChallengeListener extends ChallengeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateChallengeView(this, this, null);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new ChallengeWebViewClient(this));
        setContentView(webView);
        ThreeDsServiceImpl service = ThreeDsServiceImpl.INSTANCE2;
        String html = service.getSession().client == null ? "" : service.getSession().client.response.htmlText.getValue();
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /** Called by ChallengeWebViewClient with the query of the page's challenge address. */
    public void submitQuery(String query) {
        submitAnswer(query, this);
    }
}
