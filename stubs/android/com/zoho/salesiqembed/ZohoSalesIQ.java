// Stand-in for Zoho SalesIQ (Mobilisten, served only by Zoho's own repository): page tracking is
// kept in memory.
package com.zoho.salesiqembed;

public final class ZohoSalesIQ {
    private ZohoSalesIQ() {}

    public static final class Tracking {
        private static String pageTitle;

        private Tracking() {}

        public static void setPageTitle(String title) {
            pageTitle = title;
        }
    }
}
