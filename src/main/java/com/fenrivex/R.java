package com.fenrivex;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bkgnd=0x7f020000;
        public static final int bkgnd_normal=0x7f020001;
        public static final int bkgnd_pressed=0x7f020002;
        public static final int button_options=0x7f020003;
        public static final int button_options_bkgnd=0x7f020004;
        public static final int button_zoom_in=0x7f020005;
        public static final int button_zoom_out=0x7f020006;
        public static final int content_save=0x7f020007;
        public static final int ic_action_microphone=0x7f020008;
        public static final int ic_action_search=0x7f020009;
        public static final int marker_left=0x7f02000a;
        public static final int marker_left_focused=0x7f02000b;
        public static final int marker_left_normal=0x7f02000c;
        public static final int marker_left_pressed=0x7f02000d;
        public static final int marker_right=0x7f02000e;
        public static final int marker_right_focused=0x7f02000f;
        public static final int marker_right_normal=0x7f020010;
        public static final int marker_right_pressed=0x7f020011;
        public static final int menu_about=0x7f020012;
        public static final int menu_reset=0x7f020013;
        public static final int menu_save=0x7f020014;
        public static final int menu_show_all_audio=0x7f020015;
        public static final int navigation_expand=0x7f020016;
        public static final int ringdroidlogo=0x7f020017;
        public static final int search=0x7f020018;
        public static final int star=0x7f020019;
        public static final int type_alarm=0x7f02001a;
        public static final int type_music=0x7f02001b;
        public static final int type_notification=0x7f02001c;
        public static final int type_ringtone=0x7f02001d;
        public static final int waveform_selected=0x7f02001e;
        public static final int waveform_unselected=0x7f02001f;
        public static final int waveform_unselected_bkgnd_overlay=0x7f020020;
        public static final int selection_border = 0x7f020021;
        public static final int playback_indicator = 0x7f020022;
        public static final int grid_line = 0x7f020023;
        public static final int timecode = 0x7f020024;
        public static final int timecode_shadow = 0x7f020025;
        public static final int type_bkgnd_ringtone = 0x7f020027;
        public static final int type_bkgnd_notification = 0x7f020028;
        public static final int type_bkgnd_music = 0x7f020029;
        public static final int type_bkgnd_alarm = 0x7f020026;
        public static final int type_bkgnd_unsupported = 0x7f02002a;

    }
    public static final class id {
        public static final int action_about=0x7f07001e;
        public static final int action_privacy = 0x7f070021;
        public static final int action_record = 0x7f070020;
        public static final int action_reset=0x7f07001d;
        public static final int action_save=0x7f07001c;
        public static final int action_search_filter = 0x7f07001f;
        public static final int action_show_all_audio = 0x7f070022;
        public static final int button_choose_contact=0x7f070001;
        public static final int button_do_nothing=0x7f070002;
        public static final int button_make_default=0x7f070000;
        public static final int cancel=0x7f070016;
        public static final int endmarker=0x7f070009;
        public static final int endtext=0x7f070011;
        public static final int ffwd=0x7f07000d;
        public static final int filename=0x7f070015;
        public static final int info=0x7f07000a;
        public static final int mark_end=0x7f070010;
        public static final int mark_start=0x7f07000e;
        public static final int play=0x7f07000b;
        public static final int rew=0x7f07000c;
        public static final int ringtone_type=0x7f070014;
        public static final int row_album=0x7f070019;
        public static final int row_artist=0x7f070018;
        public static final int row_display_name = 0x7f070006;
        public static final int row_icon = 0x7f070017;
        public static final int row_options_button=0x7f07001b;
        public static final int row_ringtone=0x7f070004;
        public static final int row_starred = 0x7f070005;
        public static final int row_title=0x7f07001a;
        public static final int save=0x7f070013;
        public static final int search_filter=0x7f070003;
        public static final int startmarker=0x7f070008;
        public static final int starttext=0x7f07000f;
        public static final int waveform=0x7f070007;
        public static final int zoom_out=0x7f070012;
    }
    public static final class layout {
        public static final int after_save_action=0x7f030000;
        public static final int choose_contact=0x7f030001;
        public static final int contact_row=0x7f030002;
        public static final int editor=0x7f030003;
        public static final int file_save=0x7f030004;
        public static final int media_select=0x7f030005;
        public static final int media_select_row=0x7f030006;
    }
    public static final class menu {
        public static final int edit_options=0x7f060000;
        public static final int select_options=0x7f060001;
    }
    public static final class string {
        public static final int about_text=0x7f040055;
        public static final int about_title=0x7f040054;
        public static final int alert_no_button=0x7f04003e;
        public static final int alert_ok_button=0x7f04003c;
        public static final int alert_title_failure=0x7f04003b;
        public static final int alert_title_success=0x7f04003a;
        public static final int alert_yes_button=0x7f04003d;
        public static final int artist_name=0x7f04002f;
        public static final int bad_extension_error=0x7f04004a;
        public static final int button_options=0x7f040007;
        public static final int button_start_record_activity = 0x7f040003;
        public static final int choose_contact_ringtone_button=0x7f04000f;
        public static final int choose_contact_title=0x7f04004c;
        public static final int confirm_delete_non_fenrivex=0x7f040036;
        public static final int confirm_delete_fenrivex=0x7f040035;
        public static final int context_menu_contact=0x7f040024;
        public static final int context_menu_default_notification=0x7f040025;
        public static final int context_menu_default_ringtone=0x7f040023;
        public static final int context_menu_delete=0x7f040022;
        public static final int context_menu_edit=0x7f040021;
        public static final int default_notification_success_message=0x7f040041;
        public static final int default_ringtone_success_message=0x7f040040;
        public static final int delete_alarm=0x7f040031;
        public static final int delete_audio=0x7f040034;
        public static final int delete_cancel_button=0x7f040038;
        public static final int delete_failed=0x7f040039;
        public static final int delete_music=0x7f040033;
        public static final int delete_notification=0x7f040032;
        public static final int delete_ok_button=0x7f040037;
        public static final int delete_ringtone=0x7f040030;
        public static final int delete_tmp_error=0x7f040044;
        public static final int do_nothing_with_ringtone_button=0x7f040010;
        public static final int edit_intent=0x7f04000a;
        public static final int end_label=0x7f040009;
        public static final int end_marker=0x7f040014;
        public static final int error_server_prompt=0x7f040053;
        public static final int ffwd=0x7f040018;
        public static final int file_save_button_cancel=0x7f040028;
        public static final int file_save_button_save=0x7f040027;
        public static final int file_save_title=0x7f040026;
        public static final int main_activity_label = 0x7f040001;
        public static final int make_default_ringtone_button=0x7f04000e;
        public static final int menu_about=0x7f04001e;
        public static final int menu_privacy = 0x7f04001f;
        public static final int menu_reset=0x7f04001d;
        public static final int menu_save=0x7f04001c;
        public static final int menu_show_all_audio = 0x7f040020;
        public static final int no_extension_error=0x7f04004b;
        public static final int no_sdcard = 0x7f040005;
        public static final int no_space_error=0x7f040049;
        public static final int no_unique_filename=0x7f040043;
        public static final int play=0x7f040016;
        public static final int play_error=0x7f040042;
        public static final int progress_dialog_loading=0x7f040011;
        public static final int progress_dialog_saving=0x7f040012;
        public static final int read_error=0x7f040048;
        public static final int record_error = 0x7f040045;
        public static final int rewind=0x7f040015;
        public static final int fenrivex_app_name = 0x7f040000;
        public static final int ringtone_name_label=0x7f04002e;
        public static final int ringtone_type_label=0x7f040029;
        public static final int save_button=0x7f04001b;
        public static final int save_success_message=0x7f04003f;
        public static final int sdcard_readonly = 0x7f040004;
        public static final int sdcard_shared = 0x7f040006;
        public static final int search_edit_box = 0x7f040002;
        public static final int server_later=0x7f040051;
        public static final int server_never=0x7f040052;
        public static final int server_prompt=0x7f04004f;
        public static final int server_title = 0x7f04004e;
        public static final int server_yes=0x7f040050;
        public static final int set_default_notification=0x7f04000d;
        public static final int start_label=0x7f040008;
        public static final int start_marker=0x7f040013;
        public static final int stop=0x7f040017;
        public static final int success_contact_ringtone=0x7f04004d;
        public static final int time_seconds=0x7f04000b;
        public static final int too_small_error=0x7f040046;
        public static final int type_alarm=0x7f04002b;
        public static final int type_music=0x7f04002a;
        public static final int type_notification=0x7f04002c;
        public static final int type_ringtone=0x7f04002d;
        public static final int what_to_do_with_ringtone=0x7f04000c;
        public static final int write_error=0x7f040047;
        public static final int zoom_in=0x7f040019;
        public static final int zoom_out=0x7f04001a;
    }

    public static final class style {

        public static final int AudioFileInfoOverlayText = 0x7f050000;

        public static final int ToolbarBackground = 0x7f050001;

        public static final int ChooseContactBackground = 0x7f050002;

        public static final int VerticalDividerForList = 0x7f050003;

        public static final int VerticalDividerLeft = 0x7f050004;

        public static final int VerticalDividerRight = 0x7f050005;

        public static final int HorizontalDividerTop = 0x7f050006;

        public static final int HorizontalDividerBottom = 0x7f050007;
    }
}
