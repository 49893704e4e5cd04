package com.galvivo.iapv4.market.lebi;

public final class R {
    private R() {}

    public static final class string {

        private string() {}

        public static int hive_lebistore_charge_dialog_btn_left = 2131886852;
        public static int hive_lebistore_charge_dialog_btn_right = 2131886853;
        public static int hive_lebistore_charge_dialog_message = 2131886854;
        public static int hive_lebistore_charge_dialog_title = 2131886855;
        public static int hive_lebistore_purchase_error_dialog_btn = 2131886856;
        public static int hive_lebistore_purchase_error_dialog_message = 2131886857;
    }
}
