package com.SylaNia.NavRemote;

public final class R {
    private R() {}

    public static final class attr {
        public static int metaButtonBarButtonStyle=0x7f010013;
        public static int metaButtonBarStyle=0x7f010014;
        private attr() {}
    }

    public static final class color {
        public static int black_overlay=0x7f020000;
        public static int ic_launcher_background=0x7f020001;
        private color() {}
    }

    public static final class drawable {
        public static int about=0x7f040000;
        public static int about_background=0x7f040001;
        public static int about_on=0x7f040002;
        public static int btn_back_00=0x7f040003;
        public static int btn_back_01=0x7f040004;
        public static int btn_background=0x7f040005;
        public static int btn_base_normal_day=0x7f040006;
        public static int btn_base_push_day=0x7f040007;
        public static int btn_home_00=0x7f040008;
        public static int btn_home_01=0x7f040009;
        public static int btn_long_00=0x7f04000a;
        public static int btn_long_01=0x7f04000b;
        public static int btn_mode_00=0x7f04000c;
        public static int btn_mode_01=0x7f04000d;
        public static int btn_mode_cl_00=0x7f04000e;
        public static int btn_mode_cl_01=0x7f04000f;
        public static int btn_roto_00=0x7f040010;
        public static int btn_roto_01=0x7f040011;
        public static int high_quality=0x7f040012;
        public static int high_quality_on=0x7f040013;
        public static int ic_launcher=0x7f040014;
        public static int ic_launcher_background=0x7f040015;
        public static int img_about=0x7f040016;
        public static int img_mes_bg=0x7f040017;
        public static int img_setting=0x7f040018;
        public static int instruction=0x7f040019;
        public static int low_quality=0x7f04001a;
        public static int low_quality_on=0x7f04001b;
        public static int middle_quality=0x7f04001c;
        public static int middle_quality_on=0x7f04001d;
        public static int network=0x7f04001e;
        public static int network_on=0x7f04001f;
        public static int primary=0x7f04002c;
        public static int primary_on=0x7f04002d;
        public static int secondary=0x7f04002e;
        public static int secondary_on=0x7f04002f;
        public static int start=0x7f040030;
        public static int transparent_gray=0x7f040031;
        private drawable() {}
    }

    public static final class id {
        public static int about_button=0x7f050000;
        public static int backButton=0x7f050009;
        public static int button_bar=0x7f05000c;
        public static int confirm_button=0x7f050014;
        public static int disp_view=0x7f050015;
        public static int home_button=0x7f05001c;
        public static int instruction_OK=0x7f050020;
        public static int message=0x7f050026;
        public static int mode_button=0x7f050027;
        public static int network_button=0x7f050028;
        public static int noservermessage=0x7f05002b;
        public static int ps_button=0x7f05002f;
        public static int quality_button=0x7f050030;
        public static int server1=0x7f050034;
        public static int server2=0x7f050035;
        public static int server3=0x7f050036;
        public static int server4=0x7f050037;
        public static int server5=0x7f050038;
        public static int server6=0x7f050039;
        public static int server_back_button=0x7f05003a;
        public static int verView=0x7f050045;
        private id() {}
    }

    public static final class layout {
        public static int about=0x7f070000;
        public static int instruction=0x7f070001;
        public static int remote=0x7f070011;
        public static int select_server=0x7f070012;
        public static int setting=0x7f070013;
        public static int start=0x7f070014;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f080000;
        public static int ic_launcher_foreground=0x7f080001;
        public static int ic_launcher_round=0x7f080002;
        private mipmap() {}
    }

    public static final class string {
        public static int OK=0x7f090000;
        public static int app_name=0x7f090001;
        public static int button_about=0x7f090002;
        public static int button_back=0x7f090003;
        public static int button_cancel=0x7f090004;
        public static int button_howto=0x7f090005;
        public static int button_noservermessage=0x7f090006;
        public static int button_oK=0x7f090007;
        public static int button_otherApp=0x7f090008;
        public static int button_product=0x7f090009;
        public static int button_qualityH=0x7f09000a;
        public static int button_qualityL=0x7f09000b;
        public static int button_qualityM=0x7f09000c;
        public static int button_selectServer=0x7f09000d;
        public static int connStatus_NoConnection=0x7f09000e;
        public static int connStatus_auth=0x7f09000f;
        public static int connStatus_authFailed=0x7f090010;
        public static int connStatus_cannotSearch=0x7f090011;
        public static int connStatus_connectWait=0x7f090012;
        public static int connStatus_connecting=0x7f090013;
        public static int connStatus_imageWait=0x7f090014;
        public static int connStatus_searchServer=0x7f090015;
        public static int dummy_button=0x7f090016;
        public static int dummy_content=0x7f090017;
        public static int label_quality=0x7f090018;
        public static int message_otherApp=0x7f090019;
        public static int message_product=0x7f09001a;
        private string() {}
    }

    public static final class style {
        public static int AppBaseTheme=0x7f0a0000;
        public static int AppTheme=0x7f0a0001;
        public static int ButtonBar=0x7f0a0002;
        public static int ButtonBarButton=0x7f0a0003;
        public static int FullscreenActionBarStyle=0x7f0a0004;
        public static int FullscreenTheme=0x7f0a0005;
        public static int about_dialog=0x7f0a0013;
        private style() {}
    }

    public static final class styleable {
        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle;
        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;
        public static int[] ButtonBarContainerTheme = {
            0x7f010013, 0x7f010014
        };
        private styleable() {}
    }
}
