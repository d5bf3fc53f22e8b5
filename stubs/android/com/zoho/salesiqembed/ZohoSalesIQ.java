// Stand-in for Zoho SalesIQ (Mobilisten, served only by Zoho's own repository): there is no SalesIQ
// service here, so page tracking records nothing.
package com.zoho.salesiqembed;

public final class ZohoSalesIQ {
    private ZohoSalesIQ() {}

    public static final class Tracking {
        private Tracking() {}

        public static void setPageTitle(String title) {
        }
    }
}
