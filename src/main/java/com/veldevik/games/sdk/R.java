package com.veldevik.games.sdk;

public final class R {
    public static final class anim {
        public static final int veldevik_progress = 0x7f040000;
    }
    public static final class drawable {
        public static final int veldevik_bot_box = 0x7f020020;
        public static final int veldevik_bt_back = 0x7f020021;
        public static final int veldevik_bt_blue_client = 0x7f020022;
        public static final int veldevik_bt_exit = 0x7f020023;
        public static final int veldevik_bt_exit_2 = 0x7f020024;
        public static final int veldevik_bt_exit_3 = 0x7f020025;
        public static final int veldevik_bt_grey_3 = 0x7f020026;
        public static final int veldevik_bt_grey_client = 0x7f020027;
        public static final int veldevik_check_off = 0x7f020028;
        public static final int veldevik_check_on = 0x7f020029;
        public static final int veldevik_icon_loading = 0x7f02002a;
        public static final int veldevik_notice_box = 0x7f02002b;
        public static final int veldevik_popup_banner_box = 0x7f02002c;
        public static final int veldevik_popup_box = 0x7f02002d;
        public static final int veldevik_txt_cancel = 0x7f02002e;
        public static final int veldevik_txt_confirm = 0x7f02002f;
        public static final int veldevik_txt_exit = 0x7f020030;
        public static final int veldevik_txt_exit_1 = 0x7f020031;
        public static final int veldevik_txt_freedia = 0x7f020032;
        public static final int veldevik_txt_review = 0x7f020033;
        public static final int veldevik_txt_review_1 = 0x7f020034;
        public static final int veldevik_txt_todayclose = 0x7f020035;
    }
    public static final class id {
        public static final int veldevik_exit_promo = 0x7f080025;
        public static final int veldevik_free_confirm = 0x7f080027;
        public static final int veldevik_free_promo = 0x7f080026;
        public static final int veldevik_review_cancel = 0x7f080024;
        public static final int veldevik_review_confirm = 0x7f080023;
        public static final int veldevik_today_check = 0x7f080028;
        public static final int veldevik_today_check_image = 0x7f080029;
        public static final int veldevik_today_close = 0x7f08002a;
    }
    public static final class layout {
        public static final int veldevik_finish_default_layout = 0x7f030000;
        public static final int veldevik_finish_layout = 0x7f030001;
        public static final int veldevik_promofree_layout = 0x7f030002;
        public static final int veldevik_review_layout = 0x7f030003;
        public static final int veldevik_today_layout = 0x7f030004;
    }
    public static final class string {
        public static final int highborw_ads_reward_fail = 0x7f07002d;
        public static final int highborw_ads_reward_success = 0x7f07002c;
    }
    public static final class style {
        public static final int Veldevik_styles_activity = 0x7f060005;
        public static final int Veldevik_styles_promo = 0x7f060006;
    }
}
