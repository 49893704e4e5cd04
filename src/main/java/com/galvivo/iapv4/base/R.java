package com.galvivo.iapv4.base;

public final class R {
    private R() {}

    public static final class string {

        private string() {}

        public static int hive_iap_market_selection_body_line1 = 2131886826;
        public static int hive_iap_market_selection_body_line2 = 2131886827;
        public static int hive_iap_market_selection_body_line3 = 2131886828;
        public static int hive_iap_market_selection_googleplay = 2131886829;
        public static int hive_iap_market_selection_lebi = 2131886830;
        public static int hive_iap_market_selection_title = 2131886831;
        public static int hive_iap_market_selection_warning_msg = 2131886832;
        public static int hive_iapv4_dialog_loading = 2131886833;
    }
}
