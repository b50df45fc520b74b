package androidx.compose.material3;

public final class R {
    private R() {}

    public static final class string {
        public static int m3c_bottom_sheet_collapse_description = 0x7f0e00cd;
        public static int m3c_bottom_sheet_dismiss_description = 0x7f0e00ce;
        public static int m3c_bottom_sheet_drag_handle_description = 0x7f0e00cf;
        public static int m3c_bottom_sheet_expand_description = 0x7f0e00d0;
        public static int m3c_bottom_sheet_pane_title = 0x7f0e00d1;
        public static int m3c_date_input_headline = 0x7f0e00d2;
        public static int m3c_date_input_headline_description = 0x7f0e00d3;
        public static int m3c_date_input_invalid_for_pattern = 0x7f0e00d4;
        public static int m3c_date_input_invalid_not_allowed = 0x7f0e00d5;
        public static int m3c_date_input_invalid_year_range = 0x7f0e00d6;
        public static int m3c_date_input_label = 0x7f0e00d7;
        public static int m3c_date_input_no_input_description = 0x7f0e00d8;
        public static int m3c_date_input_title = 0x7f0e00d9;
        public static int m3c_date_picker_headline = 0x7f0e00da;
        public static int m3c_date_picker_headline_description = 0x7f0e00db;
        public static int m3c_date_picker_navigate_to_year_description = 0x7f0e00dc;
        public static int m3c_date_picker_no_selection_description = 0x7f0e00dd;
        public static int m3c_date_picker_scroll_to_earlier_years = 0x7f0e00de;
        public static int m3c_date_picker_scroll_to_later_years = 0x7f0e00df;
        public static int m3c_date_picker_switch_to_calendar_mode = 0x7f0e00e0;
        public static int m3c_date_picker_switch_to_day_selection = 0x7f0e00e1;
        public static int m3c_date_picker_switch_to_input_mode = 0x7f0e00e2;
        public static int m3c_date_picker_switch_to_next_month = 0x7f0e00e3;
        public static int m3c_date_picker_switch_to_previous_month = 0x7f0e00e4;
        public static int m3c_date_picker_switch_to_year_selection = 0x7f0e00e5;
        public static int m3c_date_picker_title = 0x7f0e00e6;
        public static int m3c_date_picker_today_description = 0x7f0e00e7;
        public static int m3c_date_picker_year_picker_pane_title = 0x7f0e00e8;
        public static int m3c_date_range_input_invalid_range_input = 0x7f0e00e9;
        public static int m3c_date_range_input_title = 0x7f0e00ea;
        public static int m3c_date_range_picker_day_in_range = 0x7f0e00eb;
        public static int m3c_date_range_picker_end_headline = 0x7f0e00ec;
        public static int m3c_date_range_picker_scroll_to_next_month = 0x7f0e00ed;
        public static int m3c_date_range_picker_scroll_to_previous_month = 0x7f0e00ee;
        public static int m3c_date_range_picker_start_headline = 0x7f0e00ef;
        public static int m3c_date_range_picker_title = 0x7f0e00f0;
        public static int m3c_dialog = 0x7f0e00f1;
        public static int m3c_dropdown_menu_collapsed = 0x7f0e00f2;
        public static int m3c_dropdown_menu_expanded = 0x7f0e00f3;
        public static int m3c_search_bar_search = 0x7f0e00f4;
        public static int m3c_snackbar_dismiss = 0x7f0e00f5;
        public static int m3c_suggestions_available = 0x7f0e00f6;
        public static int m3c_time_picker_am = 0x7f0e00f7;
        public static int m3c_time_picker_hour = 0x7f0e00f8;
        public static int m3c_time_picker_hour_24h_suffix = 0x7f0e00f9;
        public static int m3c_time_picker_hour_selection = 0x7f0e00fa;
        public static int m3c_time_picker_hour_suffix = 0x7f0e00fb;
        public static int m3c_time_picker_hour_text_field = 0x7f0e00fc;
        public static int m3c_time_picker_minute = 0x7f0e00fd;
        public static int m3c_time_picker_minute_selection = 0x7f0e00fe;
        public static int m3c_time_picker_minute_suffix = 0x7f0e00ff;
        public static int m3c_time_picker_minute_text_field = 0x7f0e0100;
        public static int m3c_time_picker_period_toggle_description = 0x7f0e0101;
        public static int m3c_time_picker_pm = 0x7f0e0102;
        public static int m3c_tooltip_long_press_label = 0x7f0e0103;
        public static int m3c_tooltip_pane_description = 0x7f0e0104;

        private string() {}
    }
}
