package com.tubb.calendarselector.library;

public final class R {
    public static final class attr {
        public static final int sc_draw_monthday_only = 2130772481;
        public static final int sc_firstday_week = 2130772482;
        public static final int sc_should_reset_decor = 2130772483;
        public static final int sc_selected_days = 2130772484;
        public static final int sc_month = 2130772485;
        public static final int sc_attend_days = 2130772486;
        public static final int sc_no_attend_days = 2130772487;
        public static final int sc_leave_days = 2130772488;
    }
    public static final class color {
        public static final int c_33ccff = 2131624093;
        public static final int c_dddddd = 2131624094;
        public static final int c_ffffff = 2131624095;
        public static final int color_dayview_text_selector = 2131624669;
        public static final int tv_434343 = 2131624525;
        public static final int tv_b26f00 = 2131624558;
        public static final int tv_d2c09c = 2131624569;
        public static final int tv_dcdcdc = 2131624575;
        public static final int tv_fb5a1b = 2131624596;
    }
    public static final class drawable {
        public static final int shape_dayview_text_bg_selected = 2130838262;
    }
    public static final class id {
        public static final int tv_count = 2131756255;
        public static final int ll_day = 2131756252;
        public static final int tvDay = 2131756253;
        public static final int view1 = 2131756254;
        public static final int monday = 2131755178;
        public static final int saturday = 2131755179;
        public static final int sunday = 2131755180;
    }
    public static final class layout {
        public static final int layout_dayview_default = 2130968887;
        public static final int layout_dayview_default_stubelly = 2130968888;
    }
    public static final class mipmap {
        public static final int weiwanquanshangke = 2130903280;
        public static final int cours_table_today = 2130903074;
        public static final int cours_table_today_hps = 2130903075;
        public static final int cours_table_tommorow = 2130903076;
        public static final int cours_table_tommorow_hps = 2130903077;
        public static final int cours_table_yesterday = 2130903078;
        public static final int cours_table_yesterday_hps = 2130903079;
        public static final int cours_table_yichang_hps = 2130903080;
        public static final int circular_blue = 2130903067;
        public static final int circular_red = 2130903068;
        public static final int circular_white = 2130903069;
        public static final int review_ccok = 2130903230;
        public static final int review_ccno = 2130903229;
    }
    public static final class styleable {
        public static final int[] MonthView = { 2130772481,  2130772482,  2130772483,  2130772484,  2130772485,  2130772486,  2130772487,  2130772488, };
        public static final int MonthView_sc_attend_days = 5;
        public static final int MonthView_sc_draw_monthday_only = 0;
        public static final int MonthView_sc_leave_days = 7;
        public static final int MonthView_sc_month = 4;
        public static final int MonthView_sc_no_attend_days = 6;
        public static final int MonthView_sc_selected_days = 3;
        public static final int MonthView_sc_should_reset_decor = 2;
        public static final int MonthView_sc_firstday_week = 1;
    }
}
