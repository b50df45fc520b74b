package ir.garlavo;

public final class R {

    private R() {}

    public static final class color {
        private color() {}
        public static int accent             = 0x7F060019;
        public static int badge_active_bg    = 0x7F060022;
        public static int badge_active_text  = 0x7F060023;
        public static int badge_background   = 0x7F060024;
        public static int badge_inactive_bg  = 0x7F060025;
        public static int badge_inactive_text = 0x7F060026;
        public static int badge_text         = 0x7F060027;
        public static int badge_warning_bg   = 0x7F060028;
        public static int badge_warning_text = 0x7F060029;
        public static int card_background    = 0x7F060034;
        public static int card_stroke        = 0x7F060035;

        // Material 3 system colors
        public static int m3_sys_color_background                 = 0x7F060164;
        public static int m3_sys_color_error                      = 0x7F0601D7;
        public static int m3_sys_color_error_container            = 0x7F0601D8;
        public static int m3_sys_color_on_background              = 0x7F0601FB;
        public static int m3_sys_color_on_error                   = 0x7F0601FC;
        public static int m3_sys_color_on_error_container         = 0x7F0601FD;
        public static int m3_sys_color_on_primary                 = 0x7F0601FE;
        public static int m3_sys_color_on_primary_container       = 0x7F0601FF;
        public static int m3_sys_color_on_secondary               = 0x7F060202;
        public static int m3_sys_color_on_secondary_container     = 0x7F060203;
        public static int m3_sys_color_on_success                 = 0x7F060206;
        public static int m3_sys_color_on_success_container       = 0x7F060207;
        public static int m3_sys_color_on_surface                 = 0x7F060208;
        public static int m3_sys_color_on_surface_variant         = 0x7F060209;
        public static int m3_sys_color_on_tertiary                = 0x7F06020A;
        public static int m3_sys_color_on_tertiary_container      = 0x7F06020B;
        public static int m3_sys_color_on_warning                 = 0x7F06020E;
        public static int m3_sys_color_on_warning_container       = 0x7F06020F;
        public static int m3_sys_color_outline                    = 0x7F060210;
        public static int m3_sys_color_outline_variant            = 0x7F060211;
        public static int m3_sys_color_primary                    = 0x7F060212;
        public static int m3_sys_color_primary_container          = 0x7F060213;
        public static int m3_sys_color_ripple                     = 0x7F060216;
        public static int m3_sys_color_secondary                  = 0x7F060217;
        public static int m3_sys_color_secondary_container        = 0x7F060218;
        public static int m3_sys_color_success                    = 0x7F06021B;
        public static int m3_sys_color_success_container          = 0x7F06021C;
        public static int m3_sys_color_surface                    = 0x7F06021D;
        public static int m3_sys_color_surface_container          = 0x7F06021E;
        public static int m3_sys_color_surface_container_high     = 0x7F06021F;
        public static int m3_sys_color_surface_container_highest  = 0x7F060220;
        public static int m3_sys_color_surface_container_low      = 0x7F060221;
        public static int m3_sys_color_surface_container_lowest   = 0x7F060222;
        public static int m3_sys_color_surface_variant            = 0x7F060223;
        public static int m3_sys_color_tertiary                   = 0x7F060224;
        public static int m3_sys_color_tertiary_container         = 0x7F060225;
        public static int m3_sys_color_warning                    = 0x7F060228;
        public static int m3_sys_color_warning_container          = 0x7F060229;

        public static int primary           = 0x7F060320;
        public static int primary_dark      = 0x7F060321;
        public static int text_primary      = 0x7F060336;
        public static int text_secondary    = 0x7F060337;
        public static int window_background = 0x7F06033C;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_badge           = 0x7F080079;
        public static int bg_badge_active    = 0x7F08007A;
        public static int bg_badge_inactive  = 0x7F08007B;
        public static int bg_badge_warning   = 0x7F08007C;
        public static int bg_card            = 0x7F08007D;
        public static int bg_icon_circle     = 0x7F08007E;
        public static int bg_m3_badge_active     = 0x7F08007F;
        public static int bg_m3_badge_inactive   = 0x7F080080;
        public static int bg_m3_badge_warning    = 0x7F080081;
        public static int bg_m3_card             = 0x7F080082;
        public static int bg_m3_card_tonal       = 0x7F080083;
        public static int bg_m3_chip             = 0x7F080084;
        public static int bg_m3_icon_box_primary   = 0x7F080085;
        public static int bg_m3_icon_box_secondary = 0x7F080086;
        public static int bg_m3_icon_box_tertiary  = 0x7F080087;
        public static int bg_m3_ripple_card        = 0x7F080088;
        public static int bg_m3_segment_active     = 0x7F080089;
        public static int bg_m3_segment_inactive   = 0x7F08008A;
        public static int bg_m3_segmented_container = 0x7F08008B;

        // Icons
        public static int ic_add                = 0x7F080099;
        public static int ic_apps               = 0x7F08009A;
        public static int ic_arrow_back         = 0x7F08009B;
        public static int ic_block              = 0x7F08009D;
        public static int ic_chevron_right      = 0x7F0800A4;
        public static int ic_close              = 0x7F0800A7;
        public static int ic_delete             = 0x7F0800A8;
        public static int ic_dot                = 0x7F0800A9;
        public static int ic_file_download      = 0x7F0800AA;
        public static int ic_file_upload        = 0x7F0800AB;
        public static int ic_github             = 0x7F0800AC;
        public static int ic_info               = 0x7F0800AD;
        public static int ic_launcher           = 0x7F0800AF;
        public static int ic_link               = 0x7F0800B0;
        public static int ic_notification_ghost = 0x7F0800B8;
        public static int ic_notifications      = 0x7F0800B9;
        public static int ic_open_in_new        = 0x7F0800BA;
        public static int ic_public             = 0x7F0800BB;
        public static int ic_restore            = 0x7F0800BC;
        public static int ic_search             = 0x7F0800BD;
        public static int ic_shield_check       = 0x7F0800BF;
        public static int ic_translate          = 0x7F0800C0;
        public static int ic_tune               = 0x7F0800C1;

        // Switch
        public static int m3_switch_thumb       = 0x7F0800CA;
        public static int m3_switch_track       = 0x7F0800CB;
    }

    public static final class id {
        private id() {}
        public static int btn_lang_en                 = 0x7F090059;
        public static int btn_lang_fa                 = 0x7F09005A;
        public static int card_advanced               = 0x7F09005D;
        public static int card_github                 = 0x7F09005E;
        public static int iv_status_dot               = 0x7F0900D3;
        public static int layout_status_badge         = 0x7F0900D8;
        public static int switch_restore_notification = 0x7F090190;
        public static int tv_status_badge             = 0x7F0901C2;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7F0C001C;
    }

    public static final class string {
        private string() {}

        // Generic / app
        public static int app_name = 0x7F0F001D;
        public static int app_subtitle = 0x7F0F001E;
        public static int hint_search_apps = 0x7F0F005F;

        // Section titles
        public static int title_section_status              = 0x7F0F0155;
        public static int title_section_settings            = 0x7F0F0154;
        public static int title_section_per_app             = 0x7F0F0153;
        public static int title_section_language            = 0x7F0F0151;
        public static int title_section_data                = 0x7F0F014F;
        public static int title_section_backup              = 0x7F0F014D;
        public static int title_section_how_it_works        = 0x7F0F0150;
        public static int title_section_links               = 0x7F0F0152;
        public static int title_section_community           = 0x7F0F014E;

        // Settings card titles
        public static int title_my_parameters    = 0x7F0F0147;
        public static int title_bypass_mode      = 0x7F0F0140;
        public static int title_exceptions       = 0x7F0F0141;
        public static int title_advanced_settings = 0x7F0F013F;
        public static int title_pick_bypass      = 0x7F0F0149;
        public static int title_how_it_works     = 0x7F0F0144;
        public static int title_github           = 0x7F0F0143;
        public static int title_per_app_enable   = 0x7F0F0148;
        public static int title_pick_per_app     = 0x7F0F014A;
        public static int title_restore_defaults = 0x7F0F014C;
        public static int title_export_json      = 0x7F0F0142;
        public static int title_import_json      = 0x7F0F0146;
        public static int title_import_dialog    = 0x7F0F0145;
        public static int title_show_notification = 0x7F0F0156;
        public static int title_redirect          = 0x7F0F014B;

        public static int desc_my_parameters    = 0x7F0F0046;
        public static int desc_bypass_mode      = 0x7F0F003E;
        public static int desc_exceptions       = 0x7F0F003F;
        public static int desc_exceptions_websites = 0x7F0F0040;
        public static int desc_advanced_settings = 0x7F0F003D;
        public static int desc_pick_bypass      = 0x7F0F0048;
        public static int desc_how_it_works     = 0x7F0F0043;
        public static int desc_github           = 0x7F0F0042;
        public static int desc_per_app_enable   = 0x7F0F0047;
        public static int desc_pick_per_app     = 0x7F0F0049;
        public static int desc_export_json      = 0x7F0F0041;
        public static int desc_import_json      = 0x7F0F0044;
        public static int desc_show_notification = 0x7F0F004B;
        public static int desc_redirect          = 0x7F0F004A;
        public static int desc_language_selection = 0x7F0F0045;
        public static int label_default         = 0x7F0F0067;
        public static int label_custom          = 0x7F0F0066;
        public static int label_choose_apps     = 0x7F0F0065;
        public static int label_no_apps         = 0x7F0F0069;
        public static int label_empty_list      = 0x7F0F0068;

        public static int status_active         = 0x7F0F0135;
        public static int status_inactive       = 0x7F0F0138;
        public static int status_needs_reboot   = 0x7F0F0139;
        public static int status_checking       = 0x7F0F0137;
        public static int label_no_apps_selected = 0x7F0F006A;
        public static int fmt_apps_selected     = 0x7F0F005A;

        // Language
        public static int lang_persian = 0x7F0F006E;
        public static int lang_english = 0x7F0F006D;

        // Dialogs / common
        public static int btn_add                      = 0x7F0F0026;
        public static int btn_cancel                   = 0x7F0F0028;
        public static int btn_restore                  = 0x7F0F002A;
        public static int btn_yes                      = 0x7F0F002B;
        public static int btn_no                       = 0x7F0F0029;
        public static int hint_search_parameters       = 0x7F0F0060;
        public static int hint_parameter_name          = 0x7F0F005E;
        public static int hint_domain                  = 0x7F0F005D;
        public static int btn_add_parameter            = 0x7F0F0027;
        public static int label_show_system            = 0x7F0F006C;
        public static int title_add_parameter          = 0x7F0F013E;
        public static int title_add_domain             = 0x7F0F013D;
        public static int err_import_not_json          = 0x7F0F0051;
        public static int err_import_read              = 0x7F0F0052;
        public static int err_import_structure         = 0x7F0F0053;
        public static int err_import_version           = 0x7F0F0054;
        public static int action_restore               = 0x7F0F001B;

        // Toast / dialog messages — backup & restore
        public static int msg_export_done              = 0x7F0F00D0;
        public static int msg_export_failed            = 0x7F0F00D1;
        public static int msg_import_done              = 0x7F0F00D4;
        public static int msg_import_skipped           = 0x7F0F00D5;
        public static int msg_import_dialog            = 0x7F0F00D2;
        public static int msg_import_dialog_hint       = 0x7F0F00D3;
        public static int msg_restore_defaults         = 0x7F0F00DE;

        // Toast messages — inline validation
        public static int msg_invalid_parameter        = 0x7F0F00D7;
        public static int msg_invalid_domain           = 0x7F0F00D6;
        public static int msg_already_exists           = 0x7F0F00CE;

        // Notification permission dialog and other messages
        public static int dialog_notif_permission_title    = 0x7F0F004F;
        public static int dialog_notif_permission_message  = 0x7F0F004C;
        public static int dialog_notif_permission_positive = 0x7F0F004E;
        public static int dialog_notif_permission_negative = 0x7F0F004D;
        public static int msg_notif_permission_denied      = 0x7F0F00DC;
        public static int msg_notif_permission_settings_guide = 0x7F0F00DD;
        public static int msg_notif_enabled                = 0x7F0F00DB;
        public static int msg_notif_disabled               = 0x7F0F00DA;
        public static int msg_link_restored                = 0x7F0F00D9;
        public static int msg_lang_changed                 = 0x7F0F00D8;
        public static int msg_browser_not_found            = 0x7F0F00CF;

        // Notification
        public static int notif_channel_name              = 0x7F0F0121;
        public static int notif_channel_desc              = 0x7F0F0120;
        public static int notif_title                     = 0x7F0F0124;
        public static int notif_text_with_package         = 0x7F0F0123;
        public static int notif_text_generic              = 0x7F0F0122;

        // GitHub card
        public static int github_repo_tag                 = 0x7F0F005B;

        // Common labels
        public static int label_no_results                = 0x7F0F006B;
        public static int cd_remove                       = 0x7F0F0034;
        public static int cd_back                         = 0x7F0F0033;
        public static int tracker_google                  = 0x7F0F0159;
        public static int tracker_youtube                 = 0x7F0F0161;
        public static int tracker_instagram               = 0x7F0F015A;
        public static int tracker_twitter                 = 0x7F0F0160;
        public static int tracker_reddit                  = 0x7F0F015C;
        public static int tracker_spotify                 = 0x7F0F015E;
        public static int tracker_tiktok                  = 0x7F0F015F;
        public static int tracker_soundcloud              = 0x7F0F015D;
        public static int tracker_pinterest               = 0x7F0F015B;

        public static int note_parameter_wildcard         = 0x7F0F011F;

        // Xposed
        public static int module_description              = 0x7F0F00CD;
    }

    public static final class style {
        private style() {}
        public static int Theme_GarlaVo = 0x7F10022A;
        public static int Theme_Invisible  = 0x7F10022B;
    }

    public static final class array {
        private array() {}
        public static int xposed_scope = 0x7F030000;
    }
}
