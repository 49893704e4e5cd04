package com.daldavel.mlbgm.normal.freefull.google.global.android.common.resources;

public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_c2s_notification_small_icon = 2131231181;
    }

    public static final class raw {
        private raw() {}
        public static int hive_config = 2131820548;
    }

    public static final class string {

        private string() {}

        public static int SinaWeiboAppKey = 2131886516;
        public static int app_id = 2131886627;
        public static int app_misconfigured = 2131886628;
        public static int app_name = 2131886629;
        public static int app_short_name = 2131886630;
        public static int applicationId = 2131886631;
        public static int com_facebook_choose_friends = 2131886658;
        public static int com_facebook_dialogloginactivity_ok_button = 2131886660;
        public static int com_facebook_internet_permission_error_message = 2131886662;
        public static int com_facebook_internet_permission_error_title = 2131886663;
        public static int com_facebook_loading = 2131886666;
        public static int com_facebook_loginview_cancel_action = 2131886667;
        public static int com_facebook_loginview_log_in_button = 2131886668;
        public static int com_facebook_loginview_log_out_action = 2131886671;
        public static int com_facebook_loginview_log_out_button = 2131886672;
        public static int com_facebook_loginview_logged_in_as = 2131886673;
        public static int com_facebook_loginview_logged_in_using_facebook = 2131886674;
        public static int com_facebook_logo_content_description = 2131886675;
        public static int com_facebook_nearby = 2131886676;
        public static int com_facebook_picker_done_button_text = 2131886677;
        public static int com_facebook_placepicker_subtitle_catetory_only_format = 2131886678;
        public static int com_facebook_placepicker_subtitle_format = 2131886679;
        public static int com_facebook_placepicker_subtitle_were_here_only_format = 2131886680;
        public static int com_facebook_requesterror_password_changed = 2131886681;
        public static int com_facebook_requesterror_permissions = 2131886682;
        public static int com_facebook_requesterror_reconnect = 2131886683;
        public static int com_facebook_requesterror_relogin = 2131886684;
        public static int com_facebook_requesterror_web_login = 2131886685;
        public static int com_facebook_tooltip_default = 2131886693;
        public static int com_facebook_usersettingsfragment_log_in_button = 2131886694;
        public static int com_facebook_usersettingsfragment_logged_in = 2131886695;
        public static int com_facebook_usersettingsfragment_not_logged_in = 2131886696;
        public static int facebookClientToken = 2131886796;
        public static int game_view_content_description = 2131886801;
        public static int google_server_client_id = 2131886802;
        public static int hive_permission_calendar_desc = 2131886859;
        public static int hive_permission_calendar_title = 2131886860;
        public static int hive_permission_camera_desc = 2131886861;
        public static int hive_permission_camera_title = 2131886862;
        public static int hive_permission_common_desc = 2131886863;
        public static int hive_permission_common_title = 2131886864;
        public static int hive_permission_contacts_desc = 2131886865;
        public static int hive_permission_contacts_title = 2131886866;
        public static int hive_permission_location_desc = 2131886868;
        public static int hive_permission_location_title = 2131886869;
        public static int hive_permission_microphone_desc = 2131886870;
        public static int hive_permission_microphone_title = 2131886871;
        public static int hive_permission_phone_desc = 2131886873;
        public static int hive_permission_phone_title = 2131886874;
        public static int hive_permission_sensors_desc = 2131886900;
        public static int hive_permission_sensors_title = 2131886901;
        public static int hive_permission_sms_desc = 2131886904;
        public static int hive_permission_sms_title = 2131886905;
        public static int hive_permission_storage_desc = 2131886906;
        public static int hive_permission_storage_title = 2131886907;
        public static int hive_permission_ui_ok = 2131886908;
        public static int hive_permission_ui_title = 2131886909;
        public static int license_failed = 2131886957;
        public static int sign_in_failed = 2131887052;
        public static int signin_other_error = 2131887053;
    }

    public static final class xml {
        private xml() {}
        public static int provider_paths = 2132082693;
    }

}
