package com.galvivo.iapv4.repayment;

public final class R {
    private R() {}

    public static final class attr {

        private attr() {}

        public static int com_galvivo_repayment_bg = 2130968768;
        public static int com_galvivo_repayment_item_bg = 2130968769;
        public static int com_galvivo_repayment_item_button = 2130968770;
        public static int com_galvivo_repayment_item_non_payable_product_font = 2130968771;
        public static int com_galvivo_repayment_item_start_game_button = 2130968772;
        public static int com_galvivo_repayment_refresh_button = 2130968773;
    }

    public static final class color {

        private color() {}

        public static int com_galvivo_repayment_bg_color = 2131099765;
        public static int com_galvivo_repayment_bg_color_dark = 2131099766;
        public static int com_galvivo_repayment_item_bg = 2131099767;
        public static int com_galvivo_repayment_item_bg_dark = 2131099768;
        public static int com_galvivo_repayment_item_non_payable_product_font = 2131099769;
        public static int com_galvivo_repayment_item_non_payable_product_font_dark = 2131099770;
        public static int com_galvivo_repayment_item_start_game_button_bg = 2131099771;
        public static int com_galvivo_repayment_item_start_game_button_bg_dark = 2131099772;
    }

    public static final class dimen {

        private dimen() {}

        public static int com_galvivo_sdk_repayment_button_font = 2131165383;
        public static int com_galvivo_sdk_repayment_button_height = 2131165384;
        public static int com_galvivo_sdk_repayment_button_refresh_padding = 2131165385;
        public static int com_galvivo_sdk_repayment_button_width = 2131165386;
        public static int com_galvivo_sdk_repayment_content_font = 2131165387;
        public static int com_galvivo_sdk_repayment_cs_code_font = 2131165388;
        public static int com_galvivo_sdk_repayment_cs_code_height = 2131165389;
        public static int com_galvivo_sdk_repayment_cs_code_layout_margin = 2131165390;
        public static int com_galvivo_sdk_repayment_rectangle_2_content_layout_margin = 2131165391;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_button_font = 2131165392;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_font = 2131165393;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_height = 2131165394;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_margin_bottom = 2131165395;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_margin_left = 2131165396;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_margin_right = 2131165397;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_margin_top = 2131165398;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_refund_time_height = 2131165399;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_title_height = 2131165400;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_title_margin_right = 2131165401;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_title_width = 2131165402;
        public static int com_galvivo_sdk_repayment_rectangle_2_item_width = 2131165403;
        public static int com_galvivo_sdk_repayment_rectangle_between_margin = 2131165404;
        public static int com_galvivo_sdk_repayment_rectangle_height = 2131165405;
        public static int com_galvivo_sdk_repayment_rectangle_layout_margin = 2131165406;
        public static int com_galvivo_sdk_repayment_rectangle_width = 2131165407;
        public static int com_galvivo_sdk_repayment_title_font = 2131165408;
        public static int com_galvivo_sdk_repayment_title_height = 2131165409;
    }

    public static final class drawable {

        private drawable() {}

        public static int hive_repayment_item_start_game_button = 2131231171;
        public static int hive_repayment_item_start_game_button_dark = 2131231172;
        public static int hive_repayment_refresh_dark = 2131231173;
        public static int hive_repayment_refresh_light = 2131231174;
    }

    public static final class id {

        private id() {}

        public static int hive_repayment = 2131362173;
        public static int hive_repayment_button_layout = 2131362174;
        public static int hive_repayment_rectangle_1_content = 2131362175;
        public static int hive_repayment_rectangle_1_title = 2131362176;
        public static int hive_repayment_rectangle_2_cs_code = 2131362177;
        public static int hive_repayment_rectangle_2_inquire_button = 2131362178;
        public static int hive_repayment_rectangle_2_item_button = 2131362179;
        public static int hive_repayment_rectangle_2_item_refund_time = 2131362180;
        public static int hive_repayment_rectangle_2_item_title = 2131362181;
        public static int hive_repayment_rectangle_2_recycler_view = 2131362182;
        public static int hive_repayment_rectangle_2_refresh = 2131362183;
        public static int hive_repayment_rectangle_2_start_game_button = 2131362184;
        public static int hive_repayment_rectangle_2_title = 2131362185;
    }

    public static final class integer {

        private integer() {}

        public static int com_galvivo_sdk_repayment_orientation = 2131427347;
    }

    public static final class layout {

        private layout() {}

        public static int hive_repayment = 2131558474;
        public static int hive_repayment_rectangle_1 = 2131558475;
        public static int hive_repayment_rectangle_2 = 2131558476;
        public static int hive_repayment_rectangle_2_item = 2131558477;
    }

    public static final class string {

        private string() {}

        public static int hive_repayment_cases = 2131886937;
        public static int hive_repayment_customer_support = 2131886938;
        public static int hive_repayment_non_payable_product = 2131886939;
        public static int hive_repayment_repayment = 2131886940;
        public static int hive_repayment_repayment_complete = 2131886941;
        public static int hive_repayment_repayment_item = 2131886942;
        public static int hive_repayment_start_game = 2131886943;
    }

    public static final class style {

        private style() {}

        public static int HiveColorDark_Repayment = 2131951825;
        public static int HiveColorLight_Repayment = 2131951829;
    }
}
