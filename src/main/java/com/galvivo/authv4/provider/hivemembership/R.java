package com.galvivo.authv4.provider.hivemembership;

public final class R {
    private R() {}

    public static final class id {

        private id() {}

        public static int hive_authv4_close_button = 2131362149;
        public static int hive_authv4_webview = 2131362150;
        public static int hive_authv4_webview_spinner = 2131362151;
        public static int leftCutoutLayout = 2131362220;
        public static int rightCutoutLayout = 2131362561;
        public static int topCutoutLayout = 2131362683;
    }

    public static final class layout {

        private layout() {}

        public static int hive_authv4_membership_dialog = 2131558464;
    }
}
