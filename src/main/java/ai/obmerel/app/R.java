package ai.obmerel.app;

public final class R {
    public static final class anim {
        public static final int list_anim=0x7f040000;
        public static final int list_anim_layout=0x7f040001;
    }
    public static final class attr {
        public static final int mdActiveIndicator=0x7f01000b;
        public static final int mdAllowIndicatorAnimation=0x7f010011;
        public static final int mdContentBackground=0x7f010008;
        public static final int mdDrawOverlay=0x7f010016;
        public static final int mdDrawerClosedUpContentDescription=0x7f010015;
        public static final int mdDrawerOpenUpContentDescription=0x7f010014;
        public static final int mdDropShadow=0x7f01000f;
        public static final int mdDropShadowColor=0x7f01000e;
        public static final int mdDropShadowEnabled=0x7f01000c;
        public static final int mdDropShadowSize=0x7f01000d;
        public static final int mdMaxAnimationDuration=0x7f010012;
        public static final int mdMenuBackground=0x7f010009;
        public static final int mdMenuSize=0x7f01000a;
        public static final int mdPosition=0x7f010017;
        public static final int mdSlideDrawable=0x7f010013;
        public static final int mdTouchBezelSize=0x7f010010;
        public static final int menuDrawerStyle=0x7f010007;
        public static final int rb_color=0x7f010000;
        public static final int rb_duration=0x7f010003;
        public static final int rb_radius=0x7f010002;
        public static final int rb_rippleAmount=0x7f010004;
        public static final int rb_scale=0x7f010005;
        public static final int rb_strokeWidth=0x7f010001;
        public static final int rb_type=0x7f010006;
    }
    public static final class color {
        public static final int rippelColor=0x7f060000;
        public static final int md__defaultBackground=0x7f060001;
    }
    public static final class dimen {
        public static final int rippleStrokeWidth=0x7f070000;
        public static final int rippleRadius=0x7f070001;
        public static final int activity_horizontal_margin=0x7f070002;
        public static final int activity_vertical_margin=0x7f070003;
    }
    public static final class drawable {
        public static final int btn_del=0x7f020000;
        public static final int btn_every_day_normal=0x7f020001;
        public static final int btn_every_day_pressed=0x7f020002;
        public static final int btn_every_month=0x7f020003;
        public static final int btn_every_month_normal=0x7f020004;
        public static final int btn_every_month_pressed=0x7f020005;
        public static final int btn_every_week_normal=0x7f020006;
        public static final int btn_every_week_pressed=0x7f020007;
        public static final int btn_every_year_normal=0x7f020008;
        public static final int btn_every_year_pressed=0x7f020009;
        public static final int btn_line=0x7f02000a;
        public static final int btn_never_normal=0x7f02000b;
        public static final int btn_never_pressed=0x7f02000c;
        public static final int btn_play_normal=0x7f02000d;
        public static final int btn_say_normal=0x7f02000e;
        public static final int btn_say_pressed=0x7f02000f;
        public static final int btn_say_white=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int ic_richpush_actionbar_back=0x7f020012;
        public static final int ic_richpush_actionbar_divider=0x7f020013;
        public static final int nothing=0x7f020014;
        public static final int richpush_btn_selector=0x7f020015;
        public static final int selector_btn_say=0x7f020016;
        public static final int shape_circle=0x7f020017;
        public static final int shape_line_btn=0x7f020018;
        public static final int shape_repeat_btn=0x7f020019;
        public static final int shape_say_btn=0x7f02001a;
        public static final int splash=0x7f02001b;
        public static final int wheel_bg=0x7f02001c;
        public static final int wheel_val=0x7f02001d;
    }
    public static final class id {
        public static final int btn_say=0x7f080016;
        public static final int fl_bottom=0x7f080029;
        public static final int apple_time=0x7f08002a;
        public static final int ll_bottom=0x7f080034;
        public static final int rb_bg=0x7f080035;
        public static final int btn_line=0x7f080036;
        public static final int iv_voice=0x7f080037;
        public static final int iv_say=0x7f080038;
        public static final int mdContent=0x7f080000;
        public static final int mdMenu=0x7f080001;
        public static final int md__content=0x7f080002;
        public static final int md__menu=0x7f080003;
        public static final int md__drawer=0x7f080004;
        public static final int mdActiveViewPosition=0x7f080005;
        public static final int md__translationX=0x7f080006;
        public static final int md__translationY=0x7f080007;
        public static final int fillRipple=0x7f080008;
        public static final int end=0x7f08000b;
        public static final int bottom=0x7f08000a;
        public static final int left=0x7f08000c;
        public static final int strokeRipple=0x7f080009;
        public static final int right=0x7f08000d;
        public static final int start=0x7f08000e;
        public static final int top=0x7f08000f;
        public static final int ll_init=0x7f080010;
        public static final int tv_first_fromServer=0x7f080012;
        public static final int ftv=0x7f080011;
        public static final int ll_content=0x7f080013;
        public static final int tv_state_text=0x7f080014;
        public static final int listView=0x7f080015;
        public static final int tv_time=0x7f080017;
        public static final int tv_content=0x7f080018;
        public static final int tv_repeat=0x7f080019;
        public static final int iv_play=0x7f08001a;
        public static final int in_repeat=0x7f08002b;
        public static final int tv_never=0x7f08002c;
        public static final int tv_every_day=0x7f08002d;
        public static final int tv_every_week=0x7f08002e;
        public static final int tv_every_month=0x7f08002f;
        public static final int tv_every_year=0x7f080030;
        public static final int timePicker=0x7f080032;
        public static final int datePicker=0x7f080031;
        public static final int tv_error=0x7f080033;
        public static final int stv=0x7f080028;
        public static final int et_input=0x7f080027;
        public static final int btn_ok=0x7f080026;
        public static final int btn_cancel=0x7f080025;
        public static final int head=0x7f080024;
        public static final int fullWebView=0x7f080023;
        public static final int tvRichpushTitle=0x7f080022;
        public static final int actionbarLayoutId=0x7f08001f;
        public static final int imgRichpushBtnBack=0x7f080020;
        public static final int imgView=0x7f080021;
        public static final int item_spritor=0x7f08001b;
        public static final int iv_del=0x7f08001e;
        public static final int tv_del=0x7f08001c;
        public static final int tv_play=0x7f08001d;
        public static final int action_settings=0x7f080039;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_splash=0x7f030001;
        public static final int item_task=0x7f030002;
        public static final int item_task_big=0x7f030003;
        public static final int item_task_del=0x7f030004;
        public static final int jpush_webview_layout=0x7f030005;
        public static final int menu_bottom=0x7f030006;
        public static final int popup_repeat=0x7f030007;
        public static final int view_apple_time=0x7f030008;
        public static final int view_error=0x7f030009;
        public static final int view_repeat=0x7f03000a;
        public static final int view_wave_button=0x7f03000b;
    }
    public static final class raw {
        public static final int alert=0x7f050000;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int md__drawerOpenIndicatorDesc=0x7f090000;
        public static final int md__drawerClosedIndicatorDesc=0x7f090001;
        public static final int app_name=0x7f090002;
        public static final int hello_world=0x7f090003;
        public static final int action_settings=0x7f090004;
        public static final int try_press=0x7f090005;
    }
    public static final class style {
        public static final int Widget=0x7f0a0000;
        public static final int Widget_MenuDrawer=0x7f0a0001;
        public static final int AppBaseTheme=0x7f0a0002;
        public static final int AppTheme=0x7f0a0003;
        public static final int splitor=0x7f0a0004;
    }
    public static final class styleable {
        public static final int[] MenuDrawer={
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
        };
        public static final int MenuDrawer_mdActiveIndicator=3;
        public static final int MenuDrawer_mdAllowIndicatorAnimation=9;
        public static final int MenuDrawer_mdContentBackground=0;
        public static final int MenuDrawer_mdDrawOverlay=14;
        public static final int MenuDrawer_mdDrawerClosedUpContentDescription=13;
        public static final int MenuDrawer_mdDrawerOpenUpContentDescription=12;
        public static final int MenuDrawer_mdDropShadow=7;
        public static final int MenuDrawer_mdDropShadowColor=6;
        public static final int MenuDrawer_mdDropShadowEnabled=4;
        public static final int MenuDrawer_mdDropShadowSize=5;
        public static final int MenuDrawer_mdMaxAnimationDuration=10;
        public static final int MenuDrawer_mdMenuBackground=1;
        public static final int MenuDrawer_mdMenuSize=2;
        public static final int MenuDrawer_mdPosition=15;
        public static final int MenuDrawer_mdSlideDrawable=11;
        public static final int MenuDrawer_mdTouchBezelSize=8;
        public static final int[] RippleBackground={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int RippleBackground_rb_color=0;
        public static final int RippleBackground_rb_duration=3;
        public static final int RippleBackground_rb_radius=2;
        public static final int RippleBackground_rb_rippleAmount=4;
        public static final int RippleBackground_rb_scale=5;
        public static final int RippleBackground_rb_strokeWidth=1;
        public static final int RippleBackground_rb_type=6;
    }
}
