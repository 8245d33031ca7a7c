package com.bradero.game;

public final class R {

    private R() {
    }

    public static final class string {
        public static int achievement_angela = 2131886108;
        public static int achievement_brad = 2131886109;
        public static int achievement_brigid = 2131886110;
        public static int achievement_chuck_the_delivery_guy = 2131886111;
        public static int achievement_cruise_kids = 2131886112;
        public static int achievement_eddie_and_freddy = 2131886113;
        public static int achievement_edward_and_evelyn = 2131886114;
        public static int achievement_emily_and_patrick = 2131886115;
        public static int achievement_francois = 2131886116;
        public static int achievement_georgeopolos__jennylee = 2131886117;
        public static int achievement_harp_player = 2131886118;
        public static int achievement_ivy = 2131886119;
        public static int achievement_jimmy = 2131886120;
        public static int achievement_jimmys_parrot = 2131886121;
        public static int achievement_john_tones = 2131886122;
        public static int achievement_josh = 2131886123;
        public static int achievement_kate__jewel = 2131886124;
        public static int achievement_mousicus_olympicus = 2131886125;
        public static int achievement_robodog_3000_xt = 2131886126;
        public static int achievement_ship_decorations = 2131886127;
        public static int achievement_special_story_scene = 2131886128;
        public static int achievement_uncle_antonio = 2131886129;
        public static int app_base = 2131886188;
        public static int app_id = 2131886189;
        public static int app_name = 2131886190;
        public static int base_url = 2131886202;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886210;
        public static int default_web_client_id = 2131886230;
        public static int error_message_bad_url = 2131886234;
        public static int error_message_file_not_found = 2131886235;
        public static int error_message_general = 2131886236;
        public static int facebook_app_id = 2131886237;
        public static int gcm_defaultSenderId = 2131886241;
        public static int gms_helper_app_misconfigured = 2131886247;
        public static int gms_helper_license_failed = 2131886248;
        public static int gms_helper_sign_in_failed = 2131886249;
        public static int gms_helper_unknown_error = 2131886250;
        public static int google_api_key = 2131886251;
        public static int google_app_id = 2131886252;
        public static int google_crash_reporting_api_key = 2131886253;
        public static int google_storage_bucket = 2131886254;
        public static int language_code = 2131886261;
        public static int nexage_dcn = 2131886265;
        public static int progress_dialog_message_prefix_connecting = 2131886276;
        public static int progress_dialog_message_prefix_downloading = 2131886277;
        public static int progress_dialog_title_connecting = 2131886278;
        public static int progress_dialog_title_downloading = 2131886279;
        public static int project_id = 2131886280;
        public static int text_are_you_sure = 2131886294;
        public static int text_cancel = 2131886295;
        public static int text_canceled = 2131886296;
        public static int text_error = 2131886297;
        public static int text_no = 2131886298;
        public static int text_no_connection = 2131886299;
        public static int text_no_wifi = 2131886300;
        public static int text_not_enough_space = 2131886301;
        public static int text_not_mounted = 2131886302;
        public static int text_quit = 2131886303;
        public static int text_retry = 2131886304;
        public static int text_yes = 2131886305;
        public static int user_message_download_canceled = 2131886306;
        public static int user_message_download_complete = 2131886307;

        private string() {
        }
    }

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903042;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903043;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903044;
        public static int nexage_positions = 2130903045;

        private array() {
        }
    }

    public static final class attr {
        public static int animation = 2130968666;
        public static int position = 2130969034;
        public static int refreshInterval = 2130969052;

        private attr() {
        }
    }

    public static final class styleable {
        public static int[] com_nexage_android_NexageAdView = {2130968666, 2130969034, 2130969052};
        public static int com_nexage_android_NexageAdView_position = 1;
        public static int com_nexage_android_NexageAdView_refreshInterval = 2;
        public static int com_nexage_android_NexageAdView_animation = 0;

        private styleable() {
        }
    }

    public static final class integer {
        public static int nexage_ad_height = 2131427337;
        public static int nexage_ad_spacing_x = 2131427338;
        public static int nexage_ad_spacing_y = 2131427339;
        public static int nexage_ad_width = 2131427340;

        private integer() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_background = 2131689473;
        public static int ic_launcher_foreground = 2131689474;
        public static int ic_launcher_round = 2131689475;

        private mipmap() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132082692;
        public static int provider_paths = 2132082693;

        private xml() {
        }
    }
}
