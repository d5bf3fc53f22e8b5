/*
 * Steers a WebView so that it never loads real content. Every resource request is answered with an
 * empty body, and every navigation is cancelled. A navigation to the one challenge endpoint,
 * matched by host, scheme and path, has its query string passed to the listener. Other navigations
 * are only logged.
 */
package app.text;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener;

import java.io.ByteArrayInputStream;

public class ChallengeWebViewClient extends WebViewClient {
    public ClientWebChallengeListener listener;

    public ChallengeWebViewClient(ClientWebChallengeListener clientChallengeListener) {
        this.listener = clientChallengeListener;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override // android.webkit.WebViewClient
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // With a null URL string, no substitute response is given, so the WebView handles the
        // request itself.
        if (url == null) {
            return null;
        }
        return buildResponse(Uri.parse(url));
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every branch returns true, so the WebView itself never follows the link.
        if (url == null || url.length() == 0) {
            return true;
        }
        Uri uri = Uri.parse(url);
        if (isChallengeUri(uri)) {
            String query = uri.getQuery();
            // A hit on the endpoint with an empty or missing query is cancelled without telling
            // the listener.
            if (query == null || query.length() <= 0) {
                return true;
            }
            this.listener.submitQuery(query);
            return true;
        }
        ThreeDsServiceImpl.INSTANCE2.logDebug(IntFormatter.decodeXorTripleC(160, 34, 89) + url);
        return true;
    }

    public boolean isChallengeUri(Uri uri) {
        String endPointHost = IntFormatter.decodeXorTripleC(127, 6, 99);
        String enPointScheme = IntFormatter.decodeXorTripleC(133, 5, 78);
        String endPointPath = IntFormatter.decodeXorTripleC(138, 10, 88);
        // All three parts are compared ignoring case. A URI that lacks any part fails the match,
        // because equalsIgnoreCase returns false for null.
        return endPointHost.equalsIgnoreCase(uri.getHost()) && enPointScheme.equalsIgnoreCase(uri.getScheme()) && endPointPath.equalsIgnoreCase(uri.getPath());
    }

    // Every request is answered with an empty body; unexpected URIs are logged.
    public final WebResourceResponse buildResponse(Uri uri) {
        if (!isChallengeUri(uri) && !isIgnoredPath(uri)) {
            ThreeDsServiceImpl.INSTANCE2.logDebug(IntFormatter.decodeXorTripleC(69, 34, 127) + uri.toString());
        }
        String mimeType = IntFormatter.decodeXorTripleC(103, 24, 112);
        String encoding = ThreeDsServiceImpl.UTF_8.toString();
        byte[] data = new byte[0];
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        return new WebResourceResponse(mimeType, encoding, in);
    }

    public final boolean isIgnoredPath(Uri uri) {
        String ignoredPath = IntFormatter.decodeXorTripleC(148, 12, 60);
        // A URI with no path counts as ignored, so buildResponse does not log it.
        if (uri.getPath() == null || uri.getPath().equals(ignoredPath)) {
            return true;
        }
        return false;
    }

    @Override // android.webkit.WebViewClient
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request-based overload is routed to the same empty response as the string overload.
        return buildResponse(request.getUrl());
    }
}
