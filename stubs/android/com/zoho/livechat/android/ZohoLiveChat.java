// Stand-in for Zoho's live chat (Mobilisten, served only by Zoho's own repository): there is no chat
// service here, so show() only logs.
package com.zoho.livechat.android;

import android.util.Log;

public final class ZohoLiveChat {
    private ZohoLiveChat() {}

    public static final class Chat {
        private Chat() {}

        public static void show() {
            Log.i("ZohoLiveChat", "chat requested; no chat service in this build");
        }
    }
}
